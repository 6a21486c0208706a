/*
 * Shows a live camera preview through CameraView, takes pictures into files and keeps a thumbnail
 * of the newest picture that opens ImageDetailActivity when tapped. onResume starts the preview
 * and onPause stops it; onDestroy destroys the view. A capture goes through onClick: the button is
 * disabled and the chosen flash and HDR are applied before capturePicture. The listener registered
 * in initialize then writes the bytes to a file, shows the thumbnail, stores the path under
 * "captured_camera_image" and enables the button again. pictureFile is shared: both that listener
 * and getLastTakenPic set it, and the thumbnail click reads it.
 */
package com.vallenor.steptouch.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.helper.customcamera.cameraView.CameraListener;
import com.vallenor.steptouch.controller.helper.customcamera.cameraView.CameraLogger;
import com.vallenor.steptouch.controller.helper.customcamera.cameraView.CameraView;
import com.vallenor.steptouch.controller.helper.customcamera.cameraView.Facing;
import com.vallenor.steptouch.controller.helper.customcamera.cameraView.Flash;
import com.vallenor.steptouch.controller.helper.customcamera.cameraView.Hdr;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.CameraPreview;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.controller.util.TopCropImageview;
import com.vallenor.steptouch.model.screen.Gallery;
import com.vallenor.steptouch.view.activity.ImageDetailActivity;
import com.vallenor.steptouch.view.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class NewCameraFragment extends Fragment implements View.OnClickListener, ControlView.Callback {
    private Vibrator vibrator;
    private ImageView imgFlipCamera;
    private FrameLayout imgCaptureCamera;
    private ImageView img_camera_menu, img_flash;
    private TextView text_hdr;
    private CameraView camera_preview;
    private static final int PERMISSION_ALL = 1;
    private String[] PERMISSIONS;
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final String FRAGMENT_DIALOG = "dialog";
    /**
     * isCameraFacingFront is toggled by the flip button. isHdrOnOff is toggled by the HDR label
     * and read on each capture.
     */
    private boolean isCameraFacingFront,isHdrOnOff;
    private CameraPreview mPreview;
    /**
     * Static, so every instance of this fragment shares it; only getCameraInstance assigns it.
     */
    private static Camera mCamera;
    private Handler mBackgroundHandler;
    private int cameraId;
    private boolean mCapturingPicture;
    private TopCropImageview imgCaptured;
    private FrameLayout imgPreview;
    private int mHeight, mWidth;
    private int orgWidth = 0, newHeigth = 0, orgHeight = 0;
    private FrameLayout frameCameraPreview;
    private String TAG = "Camera";
    /**
     * Path string read from the "captured_camera_image" preference in onCreateView and passed on
     * when pictureFile is null.
     */
    private String previouslyEncodedImage;
    private LinearLayout linearLayoutBackPress;
    private ImageView back_button;
    private final int MY_REQUEST_CODE = 9999;
    private int delay;
    private boolean flashmode = false;
    private boolean isLivePhotobooth = false;
    /**
     * Flash choice that cycles 1 → 2 → 0 → 1 on each flash tap; flashOnButton maps 0 to TORCH, 1
     * to OFF and 2 to AUTO.
     */
    private int flashvalue = 1;
    /**
     * Newest picture, set by a finished capture or by the MediaStore query in getLastTakenPic;
     * stays null if neither has produced one.
     */
    private File pictureFile = null;
    public final int MEDIA_TYPE_IMAGE = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_camera_fragment, container, false);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        initialize(rootView);
        fontStyle();
        imgFlipCamera.setOnClickListener(this);
        imgCaptureCamera.setOnClickListener(this);
        text_hdr.setOnClickListener(this);
        img_flash.setOnClickListener(this);
        img_camera_menu.setOnClickListener(this);
        linearLayoutBackPress.setOnClickListener(this);

        // A stored path goes straight to Glide; otherwise the newest image in MediaStore supplies
        // the thumbnail.
        previouslyEncodedImage = SharePreference.getdata(getActivity(), "captured_camera_image");
        if (!previouslyEncodedImage.equalsIgnoreCase("")) {
            Glide.with(getActivity()).load(previouslyEncodedImage)
                    .placeholder(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                    .into(img_camera_menu);
        } else {
            getLastTakenPic();
        }

        // Passed to Camera.open by getCameraInstance, so the legacy path opens camera 0.
        cameraId = 0;

        // Sizes are read only after layout, because getWidth and getHeight return 0 before
        // imgCaptured has been measured.
        imgCaptured.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeight = imgCaptured.getHeight();
                mWidth = imgCaptured.getWidth();

                orgWidth = imgCaptured.getMeasuredWidth();
                orgHeight = imgCaptured.getMeasuredHeight();

                Log.e(TAG, "onGlobalLayout: height : " + imgCaptured.getHeight());

                imgPreview.setVisibility(View.GONE);
                // Uses 63% of the measured width, e.g. 1080 px gives (int) 680.4 = 680; the
                // preview frame itself is set to MATCH_PARENT on both axes.
                newHeigth = (int) (orgWidth * 0.63);
                FrameLayout.LayoutParams layoutParamsNew = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParamsNew.gravity = Gravity.CENTER;
                frameCameraPreview.setLayoutParams(layoutParamsNew);

                // Global layout fires on every layout pass, so the listener removes itself;
                // without this the preview frame's params would be reset on each pass.
                imgCaptured.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return rootView;
    }

    private void initialize(View rootView) {
        CameraLogger.setLogLevel(0);
        imgCaptured = (TopCropImageview) rootView.findViewById(R.id.img_captured);
        imgPreview = (FrameLayout) rootView.findViewById(R.id.img_preview);
        frameCameraPreview = (FrameLayout) rootView.findViewById(R.id.frame_camera_preview);
        imgFlipCamera = (ImageView) rootView.findViewById(R.id.imgFlipCamera);
        camera_preview = (CameraView) rootView.findViewById(R.id.camera_preview);
        imgCaptureCamera = (FrameLayout) rootView.findViewById(R.id.img_capture_camera);
        img_camera_menu = (ImageView) rootView.findViewById(R.id.img_camera_menu);
        text_hdr = rootView.findViewById(R.id.text_hdr);
        img_flash = rootView.findViewById(R.id.img_flash);
        back_button = rootView.findViewById(R.id.back_button);
        linearLayoutBackPress = (LinearLayout) rootView.findViewById(R.id.linearLayoutBackPress);
        img_flash.setBackgroundResource(R.drawable.ic_flashoff);
        // Runs when CameraView delivers the bytes of a capture started in onClick; each exit path
        // re-enables the capture button disabled there.
        camera_preview.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull byte[] picture) {
                super.onPictureTaken(picture);
                flashOffButton();
                pictureFile = AppUtil.getOutputMediaFile(getActivity(), MEDIA_TYPE_IMAGE);
                // With no output file the picture is dropped and the capture button is
                // re-enabled here.
                if (pictureFile == null) {
                    Log.d(TAG, "Error creating media file, check storage permissions: ");
                    imgCaptureCamera.setClickable(true);
                    return;
                }
                try {
                    // The raw bytes are written unchanged to the file from
                    // AppUtil.getOutputMediaFile; an IOException lands in the catch below, which
                    // still re-enables the button.
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    fos.write(picture);
                    fos.flush();
                    fos.close();
                    Glide.with(getActivity()).load(pictureFile)
                            .placeholder(getResources().getDrawable(R.drawable.galleryimg_bg))
                            .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                            .into(img_camera_menu);
                    // Saving the path lets the next onCreateView show this picture without
                    // querying MediaStore.
                    SharePreference.putdata(getActivity(), "captured_camera_image", String.valueOf(pictureFile));
                    imgCaptured.setVisibility(View.GONE);
                    imgPreview.setVisibility(View.GONE);
                    camera_preview.setVisibility(View.VISIBLE);
                    imgCaptureCamera.setClickable(true);
                    // Resets the flash after each shot; flashOnButton applies the chosen mode
                    // again right before the next capture.
                    camera_preview.setFlash(Flash.OFF);
                } catch (IOException e) {
                    Log.e(TAG, "onPictureTaken: error writing picture", e);
                    imgCaptureCamera.setClickable(true);
                }
            }
        });
    }

    private void fontStyle() {
        // Only the first typeface, built from the NotoSans-Bold asset, is applied, and only to the
        // HDR label.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");
        text_hdr.setTypeface(typeface);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume; onClick sets it to true right after requesting a capture.
        Global.photoCaptured = false;
        try {
            // If the preview cannot start, the hosting activity is finished and an error toast is
            // shown.
            camera_preview.start();
        } catch (Exception o) {
            o.printStackTrace();
            getActivity().finish();
            Toast.makeText(getActivity(), getResources().getString(R.string.ecamera_error), Toast.LENGTH_SHORT).show();

        }

        if (getView() == null) {
            return;
        }

        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press triggers handleBackPress once even
                // though both down and up events arrive.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBackPress();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Runs on every resume, so pictureFile and the thumbnail are replaced by the newest
        // MediaStore image, overriding the capture stored earlier.
        getLastTakenPic();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        super.onDestroy();
        if (camera_preview != null) {
            camera_preview.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here releases the preview while the fragment is hidden; onResume starts it
        // again.
        if (camera_preview != null) {
            camera_preview.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This method is called when the permissions are ready.
        boolean valid = true;
        // valid stays true only if every result is PERMISSION_GRANTED; an empty results array also
        // leaves it true.
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }

        // isStarted guards against starting a preview that onResume already started.
        if (valid && !camera_preview.isStarted()) {
            camera_preview.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFlipCamera:
                // Switching to front needs FEATURE_CAMERA_FRONT; without it a toast is shown and
                // isCameraFacingFront stays false, so the next tap tries again.
                if (!isCameraFacingFront) {
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                        camera_preview.setFacing(Facing.FRONT);
                        isCameraFacingFront = true;
                    } else {
                        Toast.makeText(getContext(), R.string.feature_not_supported, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    camera_preview.setFacing(Facing.BACK);
                    isCameraFacingFront = false;
                }
                break;

            case R.id.linearLayoutBackPress:
                handleBackPress();
                break;

            case R.id.img_camera_menu:
                // With a file, its absolute path goes out as a one-item Gallery list under
                // "SELECTED_IMAGE" with key "imagepath"; otherwise the stored path string goes
                // with key "imageString".
                if (pictureFile != null) {
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    intent.putExtra("key", "imagepath");
                    intent.putExtra("SELECTED_BUCKET_NAME", "StepPrintImages");
                    intent.putExtra("image", pictureFile);
                    Gallery item = new Gallery();
                    item.setImg_id(AppUtil.getUniqueId());
                    item.setFilePath(pictureFile.getAbsolutePath().toString());
                    ArrayList<Gallery> data = new ArrayList<Gallery>();
                    data.add(item);
                    Bundle args = new Bundle();
                    args.putSerializable("SELECTED_IMAGE", (Serializable) data);
                    intent.putExtras(args);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);

                } else {
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    intent.putExtra("key", "imageString");
                    intent.putExtra("image", previouslyEncodedImage);
                    intent.putExtra("SELECTED_BUCKET_NAME", "StepPrintImages");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                }


                break;

            case R.id.img_capture_camera:
                if (camera_preview != null) {
                    try {
                        // Vibrates for 100 ms as feedback for the tap.
                        vibrator.vibrate(100);
                        // The button stays unclickable until the CameraListener in initialize
                        // handles the picture, which blocks a second capture in the meantime.
                        imgCaptureCamera.setClickable(false);
                        flashOnButton();
                        // HDR is set on every capture, so the current label state always wins over
                        // what the camera had before.
                        if (isHdrOnOff) {
                            turnOnHDR();
                        } else {
                            camera_preview.setHdr(Hdr.OFF);
                        }

                        camera_preview.capturePicture();
                        // Set as soon as the capture is requested, before the picture has been
                        // written.
                        Global.photoCaptured = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            case R.id.text_hdr:
                tvHDROnClick();
                break;

            case R.id.img_flash:
                imgFlashOnClick();
                break;

            default:
                break;
        }
    }

    /**
     * mCapturingPicture guards against overlapping requests; once it is true every later call
     * returns without capturing.
     */
    private void capturePhoto() {
        if (mCapturingPicture) {
            return;
        }
        mCapturingPicture = true;
        camera_preview.capturePicture();
    }

    /**
     * Assumes the host activity is a MainActivity and selects its item 0.
     */
    private void handleBackPress() {
        ((MainActivity) getActivity()).setCurrentItem(0);
    }

    /**
     * Nulls camera_preview after stopping it, so the null checks in onPause, onDestroy and onClick
     * then skip their work.
     */
    private void releaseCameraAndPreview() {
        try {
            if (camera_preview != null) {
                camera_preview.stop();
                camera_preview = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables the capture button only while a CameraView is still held.
     */
    private void reSetCamera() {
        try {
            if (camera_preview != null) {
                imgCaptureCamera.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public Camera getCameraInstance() {
        // Opens the camera lazily; because mCamera is static, the first successful open is reused
        // by later calls and other instances.
        try {
            if (mCamera == null) {
                try {
                    mCamera = Camera.open(cameraId);

                    Log.e("cameraID", "" + cameraId);
                } catch (Exception e) {
                    Log.e(TAG, "getCameraInstance: " + e.getMessage());
                    e.printStackTrace();
                    // Camera is not available (in use or does not exist)
                }
            }
            return mCamera;
        } catch (Exception e) {
            e.printStackTrace();
            return mCamera;
        }
    }

    private void flashOffButton() {
        try {
            // Works on the legacy Camera object only, not on CameraView; if getCameraInstance
            // never succeeded, nothing happens.
            Camera camera = mCamera;
            if (camera != null) {
                try {
                    Camera.Parameters param;
                    param = camera.getParameters();
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void tvHDROnClick() {
        try {
            // The HDR state is derived from the label text; if the text matches neither string,
            // neither the label nor isHdrOnOff changes.
            if (text_hdr.getText().toString().equals(getString(R.string.str_hdr_on))) {
                text_hdr.setText(getString(R.string.str_hdr_off));
                isHdrOnOff = false;
            } else if (text_hdr.getText().toString().equals(getString(R.string.str_hdr_off))) {
                text_hdr.setText(getString(R.string.str_hdr_on));
                isHdrOnOff = true;


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void turnOnHDR() {
        camera_preview.setHdr(Hdr.ON);
    }

    private void imgFlashOnClick() {
        try {
            // Each tap moves to the next mode and shows its icon: starting at 1 (off icon), one
            // tap gives 2 (auto), the next 0 (on), the next 1 again.
            flashmode = true;
            if (flashvalue == 0) {
                flashvalue = 1;
                img_flash.setBackgroundResource(R.drawable.ic_flashoff);
            } else if (flashvalue == 1) {
                flashvalue = 2;
                img_flash.setBackgroundResource(R.drawable.ic_flashauto);
            } else if (flashvalue == 2) {
                flashvalue = 0;
                img_flash.setBackgroundResource(R.drawable.ic_flashon);
            } else {
                // Reached only if flashvalue has left the range 0 to 2, which this cycle never
                // produces.
                Toast.makeText(getContext(), R.string.feature_not_supported, Toast.LENGTH_SHORT).show();
                img_flash.setBackgroundResource(R.drawable.ic_flashoff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void flashOnButton() {
        if (camera_preview != null) {
            try {
                // Mode 0 uses TORCH rather than a single flash, so the light stays on until
                // onPictureTaken sets OFF.
                if (flashvalue == 0) {
                    camera_preview.setFlash(Flash.TORCH);
                } else if (flashvalue == 1) {
                    camera_preview.setFlash(Flash.OFF);
                } else if (flashvalue == 2) {
                    camera_preview.setFlash(Flash.AUTO);
                } else {
                    camera_preview.setFlash(Flash.OFF);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void getLastTakenPic() {
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.MIME_TYPE
        };
        // Sorting by DATE_TAKEN descending makes the first row the newest image.
        final Cursor cursor = getContext().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                        null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        if (cursor.moveToFirst()) {
            // Index 1 is the DATA column in the projection above, i.e. the image's file path.
            String imageLocation = cursor.getString(1);

            pictureFile = new File(imageLocation);
            // pictureFile is assigned even when the file is missing; only the thumbnail load is
            // skipped then.
            if (pictureFile.exists()) {
                Glide.with(getActivity()).load(pictureFile)
                        .placeholder(getResources().getDrawable(R.drawable.galleryimg_bg))
                        .error(getResources().getDrawable(R.drawable.galleryimg_bg))
                        .into(img_camera_menu);
            }
        }
        cursor.close();
    }
    @Override
    public boolean onValueChanged(Control control, Object value, String name) {
        // A positive WIDTH or HEIGHT is applied only when the view is hardware accelerated; other
        // controls, or values of 0 or less, always apply. For example, WIDTH 300 on a
        // software-drawn view returns false, while WIDTH -1 is applied.
        if (camera_preview.isHardwareAccelerated() ||
                (control != Control.WIDTH && control != Control.HEIGHT) ||
                (int) value <= 0) {
            control.applyValue(camera_preview, value);
            return true;
        }
        return false;
    }

}
