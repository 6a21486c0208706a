/*
 * Shows one photo full-screen and offers close, edit, collage, print preview and share actions.
 * getDataFromBundle reads the intent in one of three ways. With key "imagepath" it reads a File
 * plus a Gallery list; otherwise it reads a Gallery; and if either throws, it falls back to a
 * String path. From these it fills camerapictureFile, filepath, the two single-entry selection
 * lists and pictureList, which the action handlers forward to other screens. When the Gallery path
 * contains "https", the photo is downloaded and those fields are repointed at the local copy.
 * onCreate reads the data before initialize loads the image, and handleOverlay runs after
 * initialize because it needs relative_print_overlay.
 */
package com.vallenor.steptouch.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.analytics.TapCreateCollageEvent;
import com.vallenor.steptouch.controller.analytics.TapEditPhotoEvent;
import com.vallenor.steptouch.controller.analytics.TapPrintPreviewEvent;
import com.vallenor.steptouch.controller.analytics.TapSharePhotoEvent;
import com.vallenor.steptouch.controller.helper.DownloadManager;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.model.screen.Gallery;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_cross, img_share, camera_image;
    private RelativeLayout layout_cross, layout_share, relative_print_overlay;
    private LinearLayout linearlayout_edit_photo, linearlayout_create_collage, linearlayout_print_preview;
    private TextView text_edit_photo, text_create_collage, text_print_preview, text_print_overlay, text_tap_icon,
            text_overlay_print_preview;

    /**
     * imageKey selects the branch in getDataFromBundle. selectedBucketName names the download
     * subfolder and is forwarded to the collage screen.
     */
    private String imageKey, collageKey, selectedBucketName, socialMediaAlbumName;
    private File camerapictureFile;
    /**
     * Stays -1 when the intent has no SOCIAL_MEDIA_ALBUM_ID extra, or when the String fallback
     * path is taken.
     */
    private long socialMediaAlbumId = -1;
    private String filepath;
    private Gallery picture;

    /**
     * Both lists describe the same single photo: this one as a plain path, and
     * selectedImageFilePath1 as a Gallery with a position. They are sent together to
     * CollageLayoutActivity.
     */
    ArrayList<String> selectedImageFilePath = new ArrayList<String>();
    ArrayList<Gallery> selectedImageFilePath1 = new ArrayList<>();
    /**
     * Forwarded as SELECTED_IMAGE to the edit and print-preview screens. The "imagepath" branch
     * replaces it with the list from the intent.
     */
    private ArrayList<Gallery> pictureList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.image_detail_screen, null));
        // Logs a screen-load event labelled "photo" each time the activity is created.
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("photo"));
        getDataFromBundle();
        initialize();
        fontStyle();
        handleOverlay();
        // The "imagepath" branch never assigns picture, so a camera File is never downloaded. Only
        // a Gallery whose path contains "https" is fetched.
        if (null != picture && picture.getFilePath().contains("https"))
            downloadGooglePhoto();
    }

    private void downloadGooglePhoto() {
        try {
            if (picture.getFilePath().contains("https")) {
                DownloadManager.downloadSingleURL(picture.getFilePath(), picture.getFileName(), "/" + selectedBucketName, ImageDetailActivity.this, new DownloadManager.DownloadingListener() {
                    @Override
                    public void onDownloadComplete(ArrayList<String> listOfPaths) {
                        if (!AppUtil.isCollectionEmpty(listOfPaths)) {
                            picture.setFilePath(listOfPaths.get(0));
                            filepath = picture.getFilePath();
                            String replace = filepath.replace("file://", "");
                            camerapictureFile = new File(replace);
                            Gallery selectedPicture = new Gallery();
                            selectedPicture.setPosition(picture.getPosition());
                            selectedPicture.setFilePath(replace);
                            selectedImageFilePath.clear();
                            selectedImageFilePath.add(replace);
                            selectedImageFilePath1.clear();
                            selectedImageFilePath1.add(selectedPicture);
                            // The downloaded picture is added to pictureList only if
                            // getDataFromBundle has not already added it.
                            if (!pictureList.contains(picture))
                                pictureList.add(picture);
                            Glide.with(ImageDetailActivity.this).load(listOfPaths.get(0)).fitCenter().error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(camera_image);
                        }
                    }

                    @Override
                    public void onDownloadFail(Exception e) {
                        if (picture != null)
                            Glide.with(ImageDetailActivity.this).load(picture.getFilePath()).fitCenter().error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(camera_image);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by handleprintPreview. The returned "Image" Gallery is
        // passed straight back to this screen's caller, and this screen then closes.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Gallery image = (Gallery) data.getSerializableExtra("Image");
            Intent intent = new Intent();
            intent.putExtra("Image", image);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private void getDataFromBundle() {
        // Both lists are cleared first, so each call leaves them holding just this photo.
        selectedImageFilePath.clear();
        selectedImageFilePath1.clear();
        // Any exception in this block (for example, a missing "key" extra making equals throw, or
        // an "image" extra that is not a Gallery) sends control to the catch. The catch then reads
        // "image" as a String path.
        try {
            imageKey = getIntent().getStringExtra("key");
            collageKey = getIntent().getStringExtra("COLLAGE_KEY");
            if (imageKey.equals("imagepath")) {
                camerapictureFile = (File) getIntent().getSerializableExtra("image");
                // The camera path replaces pictureList with the list sent by the caller rather
                // than adding to it.
                pictureList = (ArrayList<Gallery>) getIntent().getSerializableExtra("SELECTED_IMAGE");
                filepath = camerapictureFile.getAbsolutePath();
                selectedImageFilePath.add(filepath);

                Gallery selectedPicture = new Gallery();
                // A camera File has no gallery position, so 0 is used.
                selectedPicture.setPosition(0);
                selectedPicture.setFilePath(filepath);
                selectedImageFilePath1.add(selectedPicture);
            } else {
                picture = (Gallery) getIntent().getSerializableExtra("image");
                filepath = picture.getFilePath();
                String replace = filepath.replace("file://", "");
                camerapictureFile = new File(replace);
                selectedImageFilePath.add(replace);

                Gallery selectedPicture = new Gallery();
                selectedPicture.setPosition(picture.getPosition());
                selectedPicture.setFilePath(replace);
                selectedImageFilePath1.add(selectedPicture);
                // pictureList keeps the original Gallery with its unstripped path, while the
                // selection lists get the stripped one.
                pictureList.add(picture);
            }
            selectedBucketName = getIntent().getStringExtra("SELECTED_BUCKET_NAME");
            socialMediaAlbumName = getIntent().getStringExtra("SOCIAL_MEDIA_ALBUM_NAME");
            socialMediaAlbumId = getIntent().getLongExtra("SOCIAL_MEDIA_ALBUM_ID", -1);
        } catch (Exception e) {
            // The bucket and social-album extras are not read on this path, so they keep their
            // defaults.
            filepath = (String) getIntent().getSerializableExtra("image");
            String replace = filepath.replace("file://", "");
            camerapictureFile = new File(replace);
            selectedImageFilePath.add(replace);

            Gallery selectedPicture = new Gallery();
            selectedPicture.setPosition(0);
            selectedPicture.setFilePath(replace);
            selectedImageFilePath1.add(selectedPicture);
            // Here the same position-0 Gallery serves as both the selection entry and the
            // pictureList entry.
            pictureList.add(selectedPicture);
        }
    }


    private void initialize() {
        camera_image = findViewById(R.id.camera_image);
        image_cross = findViewById(R.id.image_cross);
        img_share = findViewById(R.id.img_share);
        layout_cross = findViewById(R.id.layout_cross);
        layout_share = findViewById(R.id.layout_share);
        relative_print_overlay = findViewById(R.id.relative_print_overlay);


        text_edit_photo = findViewById(R.id.text_edit_photo);
        text_create_collage = findViewById(R.id.text_create_collage);
        text_print_preview = findViewById(R.id.text_print_preview);
        text_print_overlay = findViewById(R.id.text_print_overlay);
        text_tap_icon = findViewById(R.id.text_tap_icon);
        text_overlay_print_preview = findViewById(R.id.text_overlay_print_preview);


        linearlayout_edit_photo = findViewById(R.id.linearlayout_edit_photo);
        linearlayout_create_collage = findViewById(R.id.linearlayout_create_collage);
        linearlayout_print_preview = findViewById(R.id.linearlayout_print_preview);


        layout_share.setOnClickListener(this);
        layout_cross.setOnClickListener(this);
        relative_print_overlay.setOnClickListener(this);
        linearlayout_edit_photo.setOnClickListener(this);
        linearlayout_create_collage.setOnClickListener(this);
        linearlayout_print_preview.setOnClickListener(this);

        // The File is preferred when present. Glide shows the galleryimg_bg drawable if loading
        // fails.
        try {
            if (camerapictureFile != null) {
                Glide.with(this).load(camerapictureFile).fitCenter().error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(camera_image);
            } else {
                Glide.with(this).load(filepath).fitCenter().error(getResources().getDrawable(R.drawable.galleryimg_bg)).into(camera_image);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fontStyle() {
        // Both typefaces are loaded from assets on each creation. Only the overlay heading is
        // bold; the other labels use the regular face.
        Typeface fromAsset = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");

        text_edit_photo.setTypeface(tf_regular);
        text_create_collage.setTypeface(tf_regular);
        text_print_preview.setTypeface(tf_regular);
        text_print_overlay.setTypeface(fromAsset);
        text_tap_icon.setTypeface(tf_regular);
        text_overlay_print_preview.setTypeface(tf_regular);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.layout_cross:
                handleBack();
                break;

            case R.id.linearlayout_edit_photo:
                Copilot.getInstance().Report.logEvent(new TapEditPhotoEvent());
                navigateToEditPhotoActivity();
                break;

            case R.id.linearlayout_create_collage:
                Copilot.getInstance().Report.logEvent(new TapCreateCollageEvent());
                handleCreateCollage();
                break;

            case R.id.linearlayout_print_preview:
                Copilot.getInstance().Report.logEvent(new TapPrintPreviewEvent());
                handleprintPreview();
                break;

            case R.id.relative_print_overlay:
                // Tapping the overlay logs the same print-preview event, but it only dismisses the
                // overlay and does not open the preview.
                Copilot.getInstance().Report.logEvent(new TapPrintPreviewEvent());
                showOverlay();
                break;

            case R.id.layout_share:
                Copilot.getInstance().Report.logEvent(new TapSharePhotoEvent());
                handleSharePhotos();
                break;


        }

    }

    private void handleCreateCollage() {
        // A collage opens only when fewer than five paths are selected; otherwise a limit toast
        // appears.
        if (selectedImageFilePath.size() < 5) {
            Intent createCollage = new Intent(getApplicationContext(), CollageLayoutActivity.class);
            Bundle bundle = new Bundle();
            createCollage.putExtra("SELECT_IMAGE_FILE_PATH_LIST", selectedImageFilePath);
            createCollage.putExtra("SELECTED_BUCKET_NAME", selectedBucketName);
            createCollage.putExtra("SELECT_IMAGE_FILE_PATH_LIST1", selectedImageFilePath1);
            createCollage.putExtra("SOCIAL_MEDIA_ALBUM_NAME", socialMediaAlbumName);
            createCollage.putExtra("SOCIAL_MEDIA_ALBUM_ID", socialMediaAlbumId);
            createCollage.putExtras(bundle);
            startActivity(createCollage);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_cross_collage_selected_image_limit), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * When the FINISH_ACTIVITY_ON_BACK_STACK extra equals "yes" (case-insensitive), this also
     * finishes the activities held in four screens' static clearBackStack fields. If any of those
     * throws, the catch still finishes this screen but skips the back animation.
     */
    private void handleBack() {

        try {
            if (getIntent().getStringExtra("FINISH_ACTIVITY_ON_BACK_STACK") != null) {
                if (getIntent().getStringExtra("FINISH_ACTIVITY_ON_BACK_STACK").toLowerCase().equals("yes")) {
                    PhotoboothEditActivity.clearBackStack.finish();
                    PhotoboothGallaryActivity.clearBackStack.finish();
                    CollageLayoutActivity.clearBackStack.finish();
                    MainSelectActivity.clearBackStack.finish();
                    this.finish();
                } else
                    this.finish();
            } else
                this.finish();
            overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
        } catch (Exception e) {
            this.finish();
            e.printStackTrace();
        }

    }

    private void navigateToEditPhotoActivity() {
        Intent intent = new Intent(this, DemoEditPhotoActivity.class);
        intent.putExtra("key", "imageString");
        intent.putExtra("image", filepath);
        intent.putExtra("SELECTED_IMAGE", pictureList);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    private void handleprintPreview() {
        Intent intent = new Intent(getBaseContext(), SelectPrintAreaActivity.class);
        // The File is sent as a Serializable extra. The chosen image comes back through
        // onActivityResult with code 101.
        intent.putExtra("PRINTIMAGE", camerapictureFile);
        intent.putExtra("SELECTED_IMAGE", pictureList);
        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);

    }

    private void handleSharePhotos() {

        try {
            Uri imageUri;
            if (Build.VERSION.SDK_INT < 24) {
                imageUri = Uri.parse("file://" + camerapictureFile);
            } else {
                imageUri = FileProvider.getUriForFile(this, "com.vallenor.steptouch.provider", new File(camerapictureFile.getAbsolutePath()));
            }


            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            // Lets the receiving app read the content Uri without holding storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share image File"));
        } catch (Exception e) {
            // Failures, such as a null camerapictureFile or a path outside the provider's
            // configured paths, are only printed, so the user sees nothing.
            e.printStackTrace();
        }
    }

    private void showOverlay() {
        // Hides the overlay and persists the flag, so handleOverlay keeps it hidden on later
        // visits.
        relative_print_overlay.setVisibility(View.GONE);
        SharePreference.putBoolean(getBaseContext(), "image_preview_overlay", true);
    }

    /**
     * The print-preview hint overlay stays visible until the stored "image_preview_overlay" flag
     * becomes true.
     */
    private void handleOverlay() {
        if (!SharePreference.getBoolean(getBaseContext(), "image_preview_overlay"))
            relative_print_overlay.setVisibility(View.VISIBLE);
        else
            relative_print_overlay.setVisibility(View.GONE);
    }

}
