/*
 * Pairs each camera choice with the Android Camera API's facing constant, kept in cameraFacing.
 */
package com.vallenor.steptouch.controller.helper.customcamera.cameraView;

import android.hardware.Camera;

/**
 * Which camera the CameraView opens.
 */
public enum Facing {
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT);

    final int cameraFacing;

    Facing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }
}
