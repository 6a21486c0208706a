package com.vallenor.steptouch.view.activity;

import android.view.View;

import com.vallenor.steptouch.model.screen.Gallery;

import java.util.ArrayList;

/**
 * Base of the collage editor: renders and saves the collage.
 */
public class PhotoboothBaseActivity extends BaseActivity {

    public void onSaveClick(View view, String bucketName, String socialMediaAlbumName,
                            ArrayList<String> selectedImagePathList, ArrayList<Gallery> selectedImageList) {
    }
}
