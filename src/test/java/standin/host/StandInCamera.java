/*
 * Stand-in for the phone's cameras (android.hardware.Camera) under Robolectric: a back camera (id 0) and
 * a front camera (id 1). Robolectric's ShadowCamera hands the JPEG callback an empty array; this one
 * delivers the JPEG bytes (made with Bitmap.compress) of a plain picture of the picture size set, on the
 * looper of the thread that opened the camera, as a camera does.
 * As a camera does, getParameters hands out a copy and setParameters applies one; the camera offers the
 * flash modes off, auto, on and torch and the scene modes auto and hdr. A test reads what the app applied
 * from lastOpened(): getFlashMode(), getSceneMode(), getFacing().
 *
 * Registered with @Config(shadows = StandInCamera.class).
 */
package standin.host;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class StandInCamera extends ShadowCamera {
    private static final int PICTURE_COLOUR = Color.rgb(0x4F, 0x86, 0xC6);
    private static StandInCamera lastOpened;
    private static Application openedIn;

    @RealObject
    private Camera realCamera;
    private int cameraId;
    private Handler events;
    private Camera.Parameters applied;

    /** The camera the app opened last in this test (Robolectric keeps a custom shadow's statics), or null. */
    public static StandInCamera lastOpened() {
        // A previous test's camera belongs to another Application instance, so it gives null here.
        return openedIn == RuntimeEnvironment.getApplication() ? lastOpened : null;
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The back camera is mounted at 90 degrees, the front at 270.
        info.orientation = cameraId == 0 ? 90 : 270;
        info.canDisableShutterSound = true;
    }

    /** Opens the first back-facing camera. */
    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        StandInCamera shadow = Shadow.extract(camera);
        shadow.cameraId = cameraId;
        // Callbacks run on the opening thread's looper. A thread without a looper gets the main
        // looper instead.
        shadow.events = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        lastOpened = shadow;
        openedIn = RuntimeEnvironment.getApplication();
        return camera;
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        if (applied == null) {
            // Built once, on first use. It sets the offered flash and scene modes and their
            // defaults, both off and auto, which setParameters then replaces whole.
            applied = copy(super.getParameters());
            applied.set("flash-mode-values", "off,auto,on,torch");
            applied.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            applied.set("scene-mode-values", "auto,hdr");
            applied.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }
        // A copy, so a change to the returned object counts only once it is passed to
        // setParameters.
        return copy(applied);
    }

    @Implementation
    protected void setParameters(Camera.Parameters params) {
        // Copied so later edits to the caller's object are not applied.
        applied = copy(params);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    /** The preview stops for the shot, as on a camera; the app starts it again. */
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        // The preview stops at once, before any callback runs.
        stopPreview();
        Camera.Size size = getParameters().getPictureSize();
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICTURE_COLOUR);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The bytes are made now, but the callbacks run only when the opener's looper is idled.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, picture);
        events.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                // raw and postview get null data, as when a camera has no such image.
                raw.onPictureTaken(null, realCamera);
            }
            if (postview != null) {
                postview.onPictureTaken(null, realCamera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture.toByteArray(), realCamera);
            }
        });
    }

    public String getFlashMode() {
        return getParameters().getFlashMode();
    }

    public String getSceneMode() {
        return getParameters().getSceneMode();
    }

    /** Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT. */
    public int getFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        getCameraInfo(cameraId, info);
        return info.facing;
    }

    private static Camera.Parameters copy(Camera.Parameters params) {
        Camera.Parameters copy = Camera.getEmptyParameters();
        // Round-trips every key and value, including the lists of offered modes.
        copy.unflatten(params.flatten());
        return copy;
    }
}
