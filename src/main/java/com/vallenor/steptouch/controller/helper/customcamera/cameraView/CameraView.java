/*
 * Coordinates two pieces of state, the open camera and whether the SurfaceView's surface exists,
 * so that the preview starts from whichever comes second: start() when the surface is already
 * ready, or surfaceCreated when the camera is already open. Facing, flash and HDR are held in
 * fields and pushed to the camera through applyParameters on every open, so values set before
 * start() take effect once it runs. A captured picture first restarts the preview, then goes to
 * the listeners in the order they were added.
 */
package com.vallenor.steptouch.controller.helper.customcamera.cameraView;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera preview on android.hardware.Camera. start() opens the camera of the chosen facing and
 * shows its preview on a SurfaceView once the surface exists; stop() releases it. capturePicture()
 * takes a JPEG, hands it to every CameraListener and carries on previewing. Flash and HDR apply
 * to the open camera when it supports them, and to the next one opened.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private final List<CameraListener> listeners = new ArrayList<>();
    private Camera camera;
    /**
     * -1 when no camera of the chosen facing exists; the default camera is then opened and
     * applyParameters leaves orientation untouched.
     */
    private int cameraId = -1;
    /**
     * Set and cleared only by the surface callbacks.
     */
    private boolean isSurfaceReady;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private Hdr hdr = Hdr.OFF;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Opens the camera; throws a RuntimeException when it cannot be opened.
     */
    public void start() {
        // A second start while open does nothing, which is why setFacing calls stop first.
        if (camera != null) {
            return;
        }
        cameraId = findCameraId(facing);
        // Camera.open() without an id opens the first back-facing camera and returns null when
        // there is none, which the check below turns into an exception.
        camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        if (camera == null) {
            throw new RuntimeException("No camera facing " + facing);
        }
        CameraLogger.v("start: camera " + cameraId + " facing " + facing);
        applyParameters();
        if (isSurfaceReady) {
            startPreview();
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        CameraLogger.v("stop: camera " + cameraId);
        camera.stopPreview();
        camera.release();
        // Clearing the field makes isStarted false and makes capturePicture and the setters skip
        // the camera.
        camera = null;
    }

    /**
     * Releases the camera and forgets the listeners.
     */
    public void destroy() {
        stop();
        listeners.clear();
    }

    public boolean isStarted() {
        return camera != null;
    }

    /**
     * Takes a picture with the open camera; the listeners get it as JPEG bytes.
     */
    public void capturePicture() {
        if (camera == null) {
            return;
        }
        CameraLogger.v("capturePicture: flash " + flash + ", hdr " + hdr);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                // The preview stops after takePicture, so it is restarted here, only while the
                // camera is still open and the surface exists, before the listeners run.
                if (camera != null && isSurfaceReady) {
                    camera.startPreview();
                }
                // Looping over a copy lets a listener add or remove listeners from its callback
                // without breaking the iteration.
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(data);
                }
            }
        });
    }

    /**
     * Switches camera; an open one is closed and the other opened.
     */
    public void setFacing(Facing facing) {
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
        }
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        if (camera != null) {
            applyParameters();
        }
    }

    public void setHdr(Hdr hdr) {
        this.hdr = hdr;
        if (camera != null) {
            applyParameters();
        }
    }

    private static int findCameraId(Facing facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            // Returns the first id whose facing matches.
            if (info.facing == facing.cameraFacing) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Flash and scene mode where the camera lists them as supported, and the turn of preview and
     * JPEG for the display's rotation.
     */
    private void applyParameters() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        // An unsupported mode is skipped without error; the stored value stays and is tried again
        // on the next camera opened.
        if (flashModes != null && flashModes.contains(flash.flashMode)) {
            parameters.setFlashMode(flash.flashMode);
        }
        List<String> sceneModes = parameters.getSupportedSceneModes();
        if (sceneModes != null && sceneModes.contains(hdr.sceneMode)) {
            parameters.setSceneMode(hdr.sceneMode);
        }
        if (cameraId >= 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int degrees = displayRotationDegrees();
            // Example: a front camera mounted at 270 with the display at 90 gets JPEG rotation
            // (270 - 90 + 360) % 360 = 180 and display orientation (360 - (270 + 90) % 360) % 360
            // = 0; a back camera at 90 with the display at 0 gets 90 for both.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                parameters.setRotation((info.orientation - degrees + 360) % 360);
                camera.setDisplayOrientation((360 - (info.orientation + degrees) % 360) % 360);
            } else {
                parameters.setRotation((info.orientation + degrees) % 360);
                camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
            }
        }
        // All changes are sent in one setParameters call after they are gathered.
        camera.setParameters(parameters);
    }

    private int displayRotationDegrees() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // A failure is only logged; the camera stays open with no preview.
            CameraLogger.e("startPreview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the camera stays open so a new surfaceCreated can restart it.
        isSurfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
