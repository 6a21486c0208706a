package com.vallenor.steptouch.controller.helper.customcamera.cameraView;

/**
 * Hears the CameraView's results; a subclass overrides what it needs.
 */
public class CameraListener {

    /**
     * A picture taken with capturePicture(), as JPEG bytes.
     */
    public void onPictureTaken(byte[] jpeg) {
    }
}
