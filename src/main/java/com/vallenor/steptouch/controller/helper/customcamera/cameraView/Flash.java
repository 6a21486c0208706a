package com.vallenor.steptouch.controller.helper.customcamera.cameraView;

import android.hardware.Camera;

/**
 * The flash mode of the CameraView; TORCH keeps the light on.
 */
public enum Flash {
    OFF(Camera.Parameters.FLASH_MODE_OFF),
    AUTO(Camera.Parameters.FLASH_MODE_AUTO),
    TORCH(Camera.Parameters.FLASH_MODE_TORCH);

    /**
     * The Camera.Parameters flash mode string; a device's camera may not support every mode.
     */
    final String flashMode;

    Flash(String flashMode) {
        this.flashMode = flashMode;
    }
}
