package com.vallenor.steptouch.controller.util;

/**
 * The type of NewCameraFragment's preview field, which the fragment never fills: its preview is
 * the CameraView.
 */
public class CameraPreview {
}
