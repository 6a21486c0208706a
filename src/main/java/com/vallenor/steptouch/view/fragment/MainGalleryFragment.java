package com.vallenor.steptouch.view.fragment;

import androidx.fragment.app.Fragment;

import com.vallenor.steptouch.view.activity.BaseActivity;

/**
 * The gallery page of the home screen.
 */
public class MainGalleryFragment extends Fragment implements BaseActivity.Messanger {

    public static String socialMedia = "";
    public static Object nextPageRequest;

    @Override
    public void onMessageReceived(int requestCode, byte[] msg) {
    }

    @Override
    public void onMessageBTDisconnected() {
    }
}
