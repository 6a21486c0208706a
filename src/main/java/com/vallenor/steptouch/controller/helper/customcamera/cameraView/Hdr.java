package com.vallenor.steptouch.controller.helper.customcamera.cameraView;

import android.hardware.Camera;

/**
 * Whether the CameraView shoots in the camera's HDR scene mode.
 */
public enum Hdr {
    OFF(Camera.Parameters.SCENE_MODE_AUTO),
    ON(Camera.Parameters.SCENE_MODE_HDR);

    /**
     * The Camera.Parameters scene mode; OFF means auto, not a separate "off" mode.
     */
    final String sceneMode;

    Hdr(String sceneMode) {
        this.sceneMode = sceneMode;
    }
}
