package com.vallenor.steptouch.view.fragment;

import android.view.ViewGroup;

import com.vallenor.steptouch.controller.helper.customcamera.cameraView.CameraView;

/**
 * Camera view settings that a ControlView.Callback applies: the view's width and height, in
 * pixels (or a ViewGroup.LayoutParams constant such as MATCH_PARENT).
 */
public enum Control {
    WIDTH,
    HEIGHT;

    public void applyValue(CameraView cameraView, Object value) {
        ViewGroup.LayoutParams params = cameraView.getLayoutParams();
        if (this == WIDTH) {
            // The cast unboxes an Integer; a value of any other type throws ClassCastException.
            params.width = (int) value;
        } else {
            params.height = (int) value;
        }
        // The params are set again so that the new size takes effect on the next layout.
        cameraView.setLayoutParams(params);
    }
}
