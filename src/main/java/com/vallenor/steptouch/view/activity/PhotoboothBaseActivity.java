package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.manager.BitmapManager;
import com.vallenor.steptouch.controller.manager.MediaManager;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.model.screen.Gallery;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the collage editor: renders and saves the collage.
 */
public class PhotoboothBaseActivity extends BaseActivity {

    /**
     * Draws the collage shown in R.id.ll_photobooth into one picture, saves it in the app's gallery
     * folder and opens it in ImageDetailActivity as a collage. The collage screens stay behind it:
     * going back from there with FINISH_ACTIVITY_ON_BACK_STACK closes them too.
     */
    public void onSaveClick(View view, String bucketName, String socialMediaAlbumName,
                            ArrayList<String> selectedImagePathList, ArrayList<Gallery> selectedImageList) {
        // The picture is taken from the collage container exactly as it is laid out when Save is
        // pressed.
        Bitmap collage = BitmapManager.getBitmapFromView(findViewById(R.id.ll_photobooth));
        // The returned path serves twice: as the gallery entry's file path and as the File handed
        // to the detail screen.
        String savedImagePath = MediaManager.saveImageToFile(this, false, collage, true, "StepPrintImages");

        Gallery savedImage = new Gallery();
        savedImage.setFilePath(savedImagePath);
        savedImage.setImg_id(AppUtil.getUniqueId());
        ArrayList<Gallery> pictureList = new ArrayList<>();
        // The detail screen receives a one-item list holding only the saved collage, with a fresh
        // unique id.
        pictureList.add(savedImage);

        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("key", "imagepath");
        intent.putExtra("image", new File(savedImagePath));
        intent.putExtra("SELECTED_IMAGE", pictureList);
        intent.putExtra("SELECTED_BUCKET_NAME", bucketName);
        intent.putExtra("SOCIAL_MEDIA_ALBUM_NAME", socialMediaAlbumName);
        // Both flags are passed as the string "yes", not as booleans, so the receiving screen has
        // to compare strings.
        intent.putExtra("COLLAGE_KEY", "yes");
        intent.putExtra("FINISH_ACTIVITY_ON_BACK_STACK", "yes");
        startActivity(intent);
    }
}
