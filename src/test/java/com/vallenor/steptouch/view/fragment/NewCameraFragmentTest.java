/*
 * Robolectric test of the camera page, NewCameraFragment, hosted in a plain FragmentActivity on a
 * 360x640 dp screen with StandInCamera as the camera and PhotoLibrary as the phone's media
 * provider. It toggles flash and HDR, takes a photo and checks the parameters the camera got and
 * the JPEG saved at the path in the captured_camera_image preference. It also checks the
 * thumbnail's colour and that tapping the thumbnail opens ImageDetailActivity with that file, both
 * before and after a pause and resume. Finally HDR is turned off again and the camera is flipped
 * to the front one.
 */
package com.vallenor.steptouch.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.manager.BitmapManager;
import com.vallenor.steptouch.view.activity.ImageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.host.PhotoLibrary;
import standin.host.StandInCamera;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StandInCamera.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCameraFragmentTest {

    private static void assertPictureColour(Bitmap picture) {
        // The stand-in camera's pictures are plain #4F86C6.
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // A tolerance of 4 per channel allows for the small colour shifts of JPEG compression.
        assertEquals(0x4F, Color.red(pixel), 4);
        assertEquals(0x86, Color.green(pixel), 4);
        assertEquals(0xC6, Color.blue(pixel), 4);
    }

    @Test
    public void takesAPhotoWithTheChosenSettingsAndOpensItFromTheThumbnail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhotoLibrary.register(app);
        // The package manager reports a front camera, which the flip at the end switches to.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // MainActivity, the camera page's host, is a skeleton yet: a plain activity hosts the page.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = screen.get();
        // commitNow adds the page at once, so its views exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewCameraFragment()).commitNow();
        // The root view spans the whole window, so all of the page's views can be found from it.
        View page = host.findViewById(R.id.camera_preview).getRootView();

        // Flash off -> auto; HDR off -> on.
        page.findViewById(R.id.img_flash).performClick();
        page.findViewById(R.id.text_hdr).performClick();
        page.findViewById(R.id.img_capture_camera).performClick();
        // lastOpened is the camera the page opened, holding the parameters the page set on it.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, StandInCamera.lastOpened().getFlashMode());
        assertEquals(Camera.Parameters.SCENE_MODE_HDR, StandInCamera.lastOpened().getSceneMode());
        // Eight rounds of 100 ms of looper time, each with a 40 ms real sleep, let the capture
        // callback and the saving of the file finish before the file is read.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }

        File photo = new File(SharePreference.getdata(app, "captured_camera_image"));
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        // A JPEG file starts with the bytes 0xFF 0xD8.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        assertPictureColour(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        ImageView thumbnail = page.findViewById(R.id.img_camera_menu);
        assertPictureColour(BitmapManager.drawableToBitmap(thumbnail.getDrawable()));
        thumbnail.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the saved File itself as its image extra.
        assertEquals(photo, detail.getSerializableExtra("image"));
        // Back on the page, the thumbnail is still the shot: the newest photo of the phone's library.
        screen.pause().resume();
        thumbnail.performClick();
        assertEquals(photo, shadowOf(host).getNextStartedActivity().getSerializableExtra("image"));

        page.findViewById(R.id.text_hdr).performClick();
        page.findViewById(R.id.img_capture_camera).performClick();
        // With HDR off again, the scene mode is back to auto once the next shot is taken.
        assertEquals(Camera.Parameters.SCENE_MODE_AUTO, StandInCamera.lastOpened().getSceneMode());
        page.findViewById(R.id.imgFlipCamera).performClick();
        // After the flip, the camera opened last faces the front.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, StandInCamera.lastOpened().getFacing());
    }
}
