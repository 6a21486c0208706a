/*
 * Lets the user choose the print crop for one or more selected photos, one at a time, and then
 * opens the print preview with the results. onCreate reads the intent extras, picks a starting
 * finder shape from the first photo's aspect, loads the first image into a gesture-driven image
 * view through Glide and sizes the finder frame; for a Google album the photos are downloaded
 * first and their local paths swapped in. Each Next tap crops the view, scales large crops down
 * for the current StepTouchType, records a PrintPreview, and then either moves to the next path or
 * passes the collected list to PrintPreviewActivity. currentImage, imageCount, finderShape and
 * isResizeSelected are shared by the click handlers and the loaders, and applyFinderShape has to
 * run after the fit settings change so the frame and zoom follow them.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.commons.FinderView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.DownloadManager;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.Gallery;
import com.vallenor.steptouch.model.screen.PrintImageData;
import com.vallenor.steptouch.model.screen.PrintPreview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ly.kite.socialmedia.common.UIUtil;

public class SelectPrintAreaActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title;
    private TextView tvSetFormat;
    private TextView text_adjust_photo;
    private ImageView back_button;
    private ImageView image_vertical;
    private ImageView image_horizontal;
    private ImageView image_resize;
    private LinearLayout toolbarlinearlayout;
    private Button button_next;
    private TextView text_select_print_overlay;
    private RelativeLayout relative_print_overlay;
    private GestureImageView imageView;
    private FinderView finderView;
    /**
     * Holds either the marker value "isFromMultiSelect" or stays empty; onResume compares against
     * that marker to decide whether to relaunch.
     */
    private String isFromMultiSelect = "";
    private ArrayList<Gallery> pictureList;
    /**
     * Index of the image being cropped, used both in finalImagesPathArrayList and in pictureList,
     * so the two lists are expected to line up by position.
     */
    private int currentImage = 0;
    private String socialMediaAlbumName;
    private String socialMediaName;
    /*file of image*/
    private File imagesprintfile;
    /*imagelist*/
    private ArrayList<String> selectedImagesPathArrayList = new ArrayList<>();
    private final ArrayList<PrintImageData> selectedImageList = new ArrayList<>();
    /**
     * Paths shown one after another; when the intent list exists this is that same list object,
     * not a copy of it.
     */
    private ArrayList<String> finalImagesPathArrayList = new ArrayList<>();

    /*bitmap selected image*/
    private Bitmap editedBitmap;

    /*Cropped Image*/
    private final ArrayList<Bitmap> croppedImageList = new ArrayList<>();
    /**
     * One entry per Next tap, in crop order; this is the list handed to the preview screen.
     */
    private final ArrayList<PrintPreview> printImageList = new ArrayList<>();

    /**
     * Replaced by setImageAndResize from the decoded photo's aspect before the views are set up.
     */
    private FinderShape finderShape = FinderShape.SQUARE;
    /*Initially Fit to crop frame option selected*/
    private boolean isResizeSelected = true;
    /**
     * Counts Next taps; it is incremented before handleNext, so setImageAndResize then reads the
     * next picture, e.g. index 1 after the first tap.
     */
    private int imageCount = 0;
    private RelativeLayout relative_back_btn_layout;

    /**
     * Looks up the platform dimen by name and returns its pixel size, or 0 when the resource id is
     * not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.select_print_area_layout, null));
        //log screen name
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("select_print_area"));
        Global.mGlobalContext = this;
        // Extras are read before the views are found; that is safe only because setImageAndResize
        // sets fields and touches no view.
        getDataFromBundle();
        initialize();
        // Needs relative_print_overlay, so it must run after initialize.
        handleOverlay();
        // Applies the shape without animation; the resize branch below then switches to the
        // OUTSIDE fit and animates the frame into place.
        initializeCropArea();
        if (isResizeSelected) {
            image_resize.setBackground(getResources().getDrawable(R.drawable.fit_to_frame_select));
            handleResizeImage();
            applyFinderShape(true);
        }
        fontStyle();
        isDataFromGoogleSelection();
    }

    private void isDataFromGoogleSelection() {
        // Runs only for the "Google" source; local photos are already loaded by
        // initializeCropArea.
        if (socialMediaName != null && socialMediaName.equalsIgnoreCase("Google")) {
            try {
                if (!AppUtil.isCollectionEmpty(pictureList)) {
                    Log.d("Download", "***");
                    DownloadManager.downloadURL(pictureList, "/" + socialMediaAlbumName, this, new DownloadManager.DownloadingListener() {
                        @Override
                        public void onDownloadComplete(final ArrayList<String> newFilePathArray) {
                            // From here on, finalImagesPathArrayList points to the downloaded
                            // paths once initializeCropArea runs again below.
                            selectedImagesPathArrayList = newFilePathArray;
                            // Copies each downloaded path into the matching Gallery entry by
                            // index, so newFilePathArray must have at least as many entries as
                            // pictureList.
                            for (int i = 0; i < pictureList.size(); i++) {
                                pictureList.get(i).setFilePath(newFilePathArray.get(i));
                            }
                            String filePath = pictureList.get(0).getFilePath();
                            filePath = filePath.replace("file://", "");
                            BitmapFactory.Options options;
                            options = new BitmapFactory.Options();
                            File imgFile = new File(filePath);
                            editedBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                            // Reloads the crop view so that the first downloaded file is shown.
                            initializeCropArea();
                        }

                        @Override
                        public void onDownloadFail(Exception error) {
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void getDataFromBundle() {
        try {
            imagesprintfile = (File) getIntent().getSerializableExtra("PRINTIMAGE");
            pictureList = (ArrayList<Gallery>) getIntent().getSerializableExtra("SELECTED_IMAGE");
            // Any exception in these reads is caught below, which stops the reads at that point
            // and leaves the remaining fields at their defaults.
            selectedImagesPathArrayList = (ArrayList<String>) getIntent().getExtras().getSerializable("IMAGESLISTTOCROP");

            if (getIntent().getStringExtra("isFromMultiSelect") != null && getIntent().getStringExtra("isFromMultiSelect").equals("isFromMultiSelect")) {
                isFromMultiSelect = getIntent().getStringExtra("isFromMultiSelect");
            }
            socialMediaAlbumName = getIntent().getStringExtra("SELECTED_BUCKET_NAME");
            socialMediaName = getIntent().getStringExtra("SOCIAL_MEDIA_ALBUM_NAME");

            // Picks the starting finder shape from picture 0, since imageCount is still 0 here.
            setImageAndResize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //find id
    private void initialize() {
        text_title = findViewById(R.id.text_title);
        tvSetFormat = findViewById(R.id.tvSetFormat);
        text_adjust_photo = findViewById(R.id.text_adjust_photo);
        text_select_print_overlay = findViewById(R.id.text_select_print_overlay);
        button_next = findViewById(R.id.button_next);
        back_button = findViewById(R.id.back_button);
        image_vertical = findViewById(R.id.image_vertical);
        image_horizontal = findViewById(R.id.image_horizontal);
        image_resize = findViewById(R.id.image_resize);
        imageView = findViewById(R.id.cropping_image);
        finderView = findViewById(R.id.cropping_finder);
        // Dashed outline for the finder frame, with dash and gap lengths taken from the float
        // array.
        finderView.setPaintStrokePathEffect(new DashPathEffect(new float[]{5, 10, 15}, 0));
        toolbarlinearlayout = findViewById(R.id.toolbarlinearlayout);
        relative_print_overlay = findViewById(R.id.relative_print_overlay);
        toolbarlinearlayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        relative_back_btn_layout = findViewById(R.id.relative_back_btn_layout);
        relative_back_btn_layout.setOnClickListener(this);
        button_next.setOnClickListener(this);
        image_vertical.setOnClickListener(this);
        image_horizontal.setOnClickListener(this);
        image_resize.setOnClickListener(this);
        relative_print_overlay.setOnClickListener(this);
    }

    private void initializeCropArea() {
        finderView.setSettings(imageView.getController().getSettings());
        finderView.setPaintStrokePathEffect(new DashPathEffect(new float[]{5, 10, 15}, 0));
        // Both branches set the same settings: the whole image fitted inside, the viewport filled,
        // and rotation enabled.
        if (finderShape.name().equalsIgnoreCase("SQUARE")) {
            imageView.getController().getSettings().setFitMethod(Settings.Fit.INSIDE).setFillViewport(true).setRotationEnabled(true);
        } else {
            imageView.getController().getSettings().setFitMethod(Settings.Fit.INSIDE).setFillViewport(true).setRotationEnabled(true);
        }
        applyFinderShape(false);

        // Source priority: the path list from the intent, then a single print file, then an
        // already decoded bitmap.
        if (selectedImagesPathArrayList != null) {
            finalImagesPathArrayList = selectedImagesPathArrayList;
        } else if (imagesprintfile != null) {
            finalImagesPathArrayList.add(String.valueOf(imagesprintfile));
        } else if (editedBitmap != null) {
            imageView.setImageBitmap(editedBitmap);
        }

        // The field starts as an empty list, so with no paths get(0) throws and the catch below
        // leaves any bitmap set above on screen.
        if (finalImagesPathArrayList != null) {
            try {
                String filePath = finalImagesPathArrayList.get(0);
                filePath = filePath.replace("file://", "");
                if (filePath.contains("http")) {
                    Glide.with(SelectPrintAreaActivity.this)
                            .load(filePath)
                            .into(imageView);
                } else {
                    File imgFile = new File(filePath);
                    Glide.with(SelectPrintAreaActivity.this)
                            .load(imgFile)
                            .into(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void fontStyle() {
        //Font
        Typeface Roboto_bold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface Roboto_regular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");

        text_title.setTypeface(Roboto_bold);
        button_next.setTypeface(Roboto_regular);
        tvSetFormat.setTypeface(Roboto_regular);
        text_adjust_photo.setTypeface(Roboto_bold);
        text_select_print_overlay.setTypeface(Roboto_regular);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:
                // Incremented first so that handleNext and setImageAndResize see the number of
                // crops done, counting this one.
                imageCount += 1;
                handleNext();
                break;
            case R.id.image_vertical:
                image_vertical.setBackground(getResources().getDrawable(R.drawable.select_print_vertical_background));
                image_horizontal.setBackground(getResources().getDrawable(R.drawable.deselect_print_horizontal_background));
                image_resize.setBackground(getResources().getDrawable(R.drawable.fit_to_frame_deselect));
                imageView.getController().getSettings().setFitMethod(Settings.Fit.INSIDE).setFillViewport(true).setRotationEnabled(true);
                // image_vertical selects the SQUARE shape, and it also turns the fit-to-frame
                // option off.
                setFinderShape(FinderShape.SQUARE);
                isResizeSelected = false;
                break;
            case R.id.image_horizontal:
                image_vertical.setBackground(getResources().getDrawable(R.drawable.deselect_print_vertical_background));
                image_horizontal.setBackground(getResources().getDrawable(R.drawable.select_print_horizontal_background));
                image_resize.setBackground(getResources().getDrawable(R.drawable.fit_to_frame_deselect));
                imageView.getController().getSettings().setFitMethod(Settings.Fit.INSIDE).setFillViewport(true).setRotationEnabled(true);
                // image_horizontal selects the RECT shape, and it also turns the fit-to-frame
                // option off.
                setFinderShape(FinderShape.RECT);
                isResizeSelected = false;
                break;
            case R.id.image_resize:
                // Toggles fit-to-frame and then reapplies the frame with animation so the zoom
                // follows the new fit.
                if (!isResizeSelected) {
                    image_resize.setBackground(getResources().getDrawable(R.drawable.fit_to_frame_select));
                    isResizeSelected = true;
                    handleResizeImage();
                } else {
                    image_resize.setBackground(getResources().getDrawable(R.drawable.fit_to_frame_deselect));
                    isResizeSelected = false;
                    handleResizeImage();
                }
                applyFinderShape(true);
                break;
            case R.id.relative_back_btn_layout:
                handleBack();
                break;
            case R.id.relative_print_overlay:
                showOverlay();
                break;
        }
    }

    /*Handle method for resize button*/
    private void handleResizeImage() {
        // OUTSIDE scales the image to cover the movement area, while INSIDE keeps the whole image
        // visible inside it.
        if (isResizeSelected) {
            imageView.getController().getSettings().setFitMethod(Settings.Fit.OUTSIDE).setFillViewport(true).setRotationEnabled(true);
        } else {
            imageView.getController().getSettings().setFitMethod(Settings.Fit.INSIDE).setFillViewport(true).setRotationEnabled(true);
        }
    }

    private void setImageAndResize() {
        // Bounds check on imageCount; past the end of the list the previous bitmap and shape stay.
        // A null pictureList throws here.
        if (pictureList.size() > imageCount) {
            String filePath = pictureList.get(imageCount).getFilePath();
            filePath = filePath.replace("file://", "");
            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            File imgFile = new File(filePath);
            editedBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            if (editedBitmap != null) {
                // Portrait photos get SQUARE; landscape and exactly square photos get RECT. A
                // failed decode leaves the shape as it was.
                if (editedBitmap.getHeight() > editedBitmap.getWidth()) {
                    finderShape = FinderShape.SQUARE;
                } else {
                    finderShape = FinderShape.RECT;
                }
            }
        }
    }

    private void handleNext() {
        Bitmap cropAtResolution = imageView.crop();
        // A null crop makes the tap do nothing beyond the imageCount increment already done.
        if (cropAtResolution != null) {
            if (Global.StepTouchType.equals("Snap Touch")) {
                // Only crops longer than 3000 on their long side are scaled. For example, a 2500
                // wide by 4000 tall crop becomes 816 by 1280. A crop with equal sides above 3000
                // is left as is.
                if (cropAtResolution.getHeight() > 3000 && cropAtResolution.getHeight() > cropAtResolution.getWidth()) {
                    cropAtResolution = getResizedBitmap(cropAtResolution, 1280, 816);
                } else if (cropAtResolution.getWidth() > 3000 && cropAtResolution.getWidth() > cropAtResolution.getHeight()) {
                    cropAtResolution = getResizedBitmap(cropAtResolution, 816, 1280);
                }
            } else if (Global.StepTouchType.equals("ZIP")) {
                if (cropAtResolution.getHeight() > 3000 && cropAtResolution.getHeight() > cropAtResolution.getWidth()) {
                    cropAtResolution = getResizedBitmap(cropAtResolution, 980, 640);
                } else if (cropAtResolution.getWidth() > 3000 && cropAtResolution.getWidth() > cropAtResolution.getHeight()) {
                    cropAtResolution = getResizedBitmap(cropAtResolution, 640, 980);
                }
            }

            croppedImageList.add(cropAtResolution);
            if (pictureList != null) {
                Log.e(SelectPrintAreaActivity.class.getSimpleName(), "handleNext: pictureList != null");
                // Uses currentImage before it moves on, so the entry matches the crop just taken.
                preparePrintImageList(cropAtResolution, pictureList.get(currentImage).getImg_id(), pictureList.get(currentImage).getFilePath());
            }

            if (AppUtil.isCollectionEmpty(finalImagesPathArrayList)) {
                /*navigate to Print Preview Screen*/
                PrintPreviewActivity.show(this, printImageList);
            } else {
                // The last image is detected by comparing path strings, so a path that equals the
                // last one also ends the loop and opens the preview.
                if (finalImagesPathArrayList.get(currentImage).equals(finalImagesPathArrayList.get(finalImagesPathArrayList.size() - 1))) {
                    PrintPreviewActivity.show(this, printImageList);
                } else {
                    // Reads pictureList at imageCount, which is already one ahead, to choose the
                    // shape for the coming image. Fit-to-frame is then forced back on for that
                    // image.
                    setImageAndResize();
                    isResizeSelected = true;
                    handleResizeImage();
                    applyFinderShape(true);
                    // With three paths, the taps move currentImage from 0 to 1 and then to 2; the
                    // third tap finds the last path and opens the preview instead.
                    currentImage = ++currentImage % finalImagesPathArrayList.size();
                    Glide.with(getBaseContext())
                            .load(finalImagesPathArrayList.get(currentImage))
                            .into(imageView);
                }
            }

        }
    }

    /**
     * Runs the scale on an AsyncTask and blocks until it finishes, first waiting 200 ms and then
     * for the rest of the scale. On interruption or failure the result is null, and that null is
     * what handleNext adds to the crop and print lists. The arguments are height first, then width. Example: a
     * 4000x3000 crop resized to 1280 high by 816 wide scales by 816/4000 = 0.204 across and
     * 1280/3000 ≈ 0.427 down, so the aspect ratio is not kept.
     */
    public Bitmap getResizedBitmap(final Bitmap bm, final int newHeight, final int newWidth) {
        AsyncTask<Void, Void, Bitmap> task;
        task = new AsyncTask<Void, Void, Bitmap>() {
            Dialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = UIUtil.showProgressDialog(SelectPrintAreaActivity.this, false);
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                int width = bm.getWidth();
                int height = bm.getHeight();
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                // CREATE A MATRIX FOR THE MANIPULATION
                Matrix matrix = new Matrix();
                // RESIZE THE BIT MAP
                matrix.postScale(scaleWidth, scaleHeight);
                // "RECREATE" THE NEW BITMAP
                Bitmap resizedBitmap = null;

                // Drawing the full source through the scale matrix gives a bitmap of about
                // newWidth by newHeight; false turns off bilinear filtering.
                resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
                return resizedBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                UIUtil.dismissDialog(dialog);
            }
        }.execute();
        Bitmap bitmap = null;
        try {
            bitmap = task.get(200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            try {
                bitmap = task.get();
            } catch (InterruptedException | ExecutionException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    private void preparePrintImageList(Bitmap cropImage, String imageID, String fileAbsolutePath) {
        PrintPreview printPreview = new PrintPreview();
        printPreview.setImageId(imageID);
        printPreview.setImagebitmap(cropImage);
        printPreview.setPageCount(1);
        printPreview.setTimeStampStatus(false);
        printPreview.setTimeStamp("");
        // Saves the gesture zoom as it was at the moment Next was tapped.
        printPreview.setZoomScale(imageView.getController().getState().getZoom());
        // The image URL is set only for a non-empty path and is left unset otherwise.
        if (!AppUtil.isStringEmpty(fileAbsolutePath)) {
            printPreview.setImageUrl(fileAbsolutePath);
        }
        printImageList.add(printPreview);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both exits use the same slide-back transition; called right after finishing, it
        // overrides the default close animation.
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    private void handleBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    private void applyFinderShape(final boolean animate) {
        // Only CIRCLE makes the frame rounded.
        finderView.setRounded(finderShape == FinderShape.CIRCLE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int areaX = 0;
        int areaY = 0;

        // Also syncs the two toggle buttons with the shape, so callers need not set them. Each
        // side uses a fixed size and drops to a smaller fixed size when the display is narrower or
        // shorter in pixels.
        if (finderShape == FinderShape.RECT) {
            image_vertical.setBackground(getResources().getDrawable(R.drawable.deselect_print_vertical_background));
            image_horizontal.setBackground(getResources().getDrawable(R.drawable.select_print_horizontal_background));
            areaY = 571;
            if (areaY > metrics.heightPixels) {
                areaY = 489;
            }
            areaX = 896;
            if (areaX > metrics.widthPixels) {
                areaX = 768;
            }
        }
        // SQUARE uses a frame that is taller than it is wide. A shape other than RECT or SQUARE
        // leaves both sizes at 0.
        if (finderShape == FinderShape.SQUARE) {
            image_vertical.setBackground(getResources().getDrawable(R.drawable.select_print_vertical_background));
            image_horizontal.setBackground(getResources().getDrawable(R.drawable.deselect_print_horizontal_background));
            areaX = 693;
            if (areaX > metrics.widthPixels) {
                areaX = 612;
            }
            areaY = 1088;
            if (areaY > metrics.heightPixels) {
                areaY = 960;
            }
        }
        final GestureController controller = imageView.getController();

        finderView.setClipToOutline(true);

        // The movement area defines the crop region that the finder draws and that crop() cuts.
        controller.getSettings().setMovementArea(areaX, areaY);

        if (animate) {
            int centerX = controller.getSettings().getViewportW() / 2;
            int centerY = controller.getSettings().getViewportH() / 2;
            State state = controller.getState().copy();
            // Asks for a near-zero zoom centered on the viewport on a copy of the state, so the
            // animation heads toward the smallest zoom the settings allow.
            state.zoomTo(0.001f, centerX, centerY);
            controller.setPivot(centerX, centerY);
            controller.animateStateTo(state);
        } else {
            // Without animation the new settings are applied to the current state at once.
            controller.updateState();
        }
        finderView.update(animate);
    }

    private void setFinderShape(final FinderShape shape) {
        finderShape = shape;
        applyFinderShape(true);
        // Makes the options menu rebuild for the new shape.
        supportInvalidateOptionsMenu();
    }

    private void showOverlay() {
        relative_print_overlay.setVisibility(View.GONE);
        // Stores the dismissal, so handleOverlay hides the overlay on every later launch.
        SharePreference.putBoolean(getBaseContext(), "select_print_preview_overlay", true);
    }

    private void handleOverlay() {
        if (SharePreference.getBoolean(getBaseContext(), "select_print_preview_overlay")) {
            relative_print_overlay.setVisibility(View.GONE);
        } else {
            relative_print_overlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Global.isBackFromPrintPreviewScreen) {
            Global.isBackFromPrintPreviewScreen = false;
            // On return from the preview in multi-select mode, this screen restarts with the same
            // extras, and so with fresh crop state, including any downloaded paths and updated
            // pictureList.
            if (isFromMultiSelect.equals("isFromMultiSelect")) {

                Intent selectPrintAreaActivity = new Intent(getBaseContext(), SelectPrintAreaActivity.class);
                selectPrintAreaActivity.putExtra("IMAGESLISTTOCROP", selectedImagesPathArrayList);
                selectPrintAreaActivity.putExtra("SELECTED_IMAGE", pictureList);
                selectPrintAreaActivity.putExtra("SELECTED_BUCKET_NAME", socialMediaAlbumName);
                selectPrintAreaActivity.putExtra("PRINTIMAGE", imagesprintfile);
                selectPrintAreaActivity.putExtra("SOCIAL_MEDIA_ALBUM_NAME", socialMediaName);
                selectPrintAreaActivity.putExtra("isFromMultiSelect", isFromMultiSelect);
                startActivity(selectPrintAreaActivity);
                finish();
                overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
            } else {
                // Otherwise the old crops are dropped, so the next preview gets only new entries;
                // croppedImageList is not cleared.
                printImageList.clear();
            }
        }
    }

    /**
     * The value decides the frame size in applyFinderShape, and CIRCLE also rounds the frame.
     */
    private enum FinderShape {RECT, CIRCLE, SQUARE}
}
