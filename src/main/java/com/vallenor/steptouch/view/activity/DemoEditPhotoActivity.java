/*
 * Runs a one-photo editor. A background task loads the photo, then the user opens one of nine
 * editing options at a time, previews a change and either commits or discards it before saving.
 * editedBitmap holds the committed image that every option starts from. A commit replaces it, and
 * a discard redraws the views from it. previousEditingOptionPosition (0 filters to 8 paint)
 * chooses the branch in both the commit and the discard switches, and opening a new option first
 * discards the open one. Stickers, text and paint are flattened onto the image by StickerTask
 * subclasses.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.commons.FinderView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.ColorsHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.adapter.EditingOptionsHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.adapter.FiltersEditingOptionHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.adapter.FontsHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.adapter.FramesEditingOptionHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.adapter.PaintStrokesHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.adapter.StickerByFolderHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.adapter.StickersFolderEditingOptionHorizontalRecyclerAdapter;
import com.vallenor.steptouch.controller.analytics.EditPhotoEvent;
import com.vallenor.steptouch.controller.analytics.TapFrameAnalyticsEvent;
import com.vallenor.steptouch.controller.async.StickerTask;
import com.vallenor.steptouch.controller.callback.FingerLiftListener;
import com.vallenor.steptouch.controller.cropper.CropImageView;
import com.vallenor.steptouch.controller.dialog.SaveEditAndPrintDialog;
import com.vallenor.steptouch.controller.editor.TextEditorDialogFragment;
import com.vallenor.steptouch.controller.editor.TextStickerView;
import com.vallenor.steptouch.controller.editor.paint.CustomPaintView;
import com.vallenor.steptouch.controller.editor.paint.PaintModeView;
import com.vallenor.steptouch.controller.editor.zoomimage.ImageViewTouch;
import com.vallenor.steptouch.controller.editor.zoomimage.sticker.StickerItem;
import com.vallenor.steptouch.controller.editor.zoomimage.sticker.StickerView;
import com.vallenor.steptouch.controller.helper.ColorFiltersController;
import com.vallenor.steptouch.controller.helper.DownloadManager;
import com.vallenor.steptouch.controller.helper.FrameManager;
import com.vallenor.steptouch.controller.helper.blur.NewBlurView;
import com.vallenor.steptouch.controller.helper.dragandzoomimageview.widget.ZoomImageView;
import com.vallenor.steptouch.controller.helper.dragandzoomimageview.widget.ZoomImageViewFilter;
import com.vallenor.steptouch.controller.helper.lutimagefilter.EasyLUT;
import com.vallenor.steptouch.controller.helper.lutimagefilter.filter.Filter;
import com.vallenor.steptouch.controller.helper.lutimagefilter.lutimage.CoordinateToColor;
import com.vallenor.steptouch.controller.manager.Assetmanager;
import com.vallenor.steptouch.controller.manager.BitmapManager;
import com.vallenor.steptouch.controller.manager.MediaManager;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.model.screen.Gallery;
import com.vallenor.steptouch.model.screen.StickerDetails;
import com.vallenor.steptouch.model.screen.edit.Colors;
import com.vallenor.steptouch.model.screen.edit.EditingOptions;
import com.vallenor.steptouch.model.screen.edit.Filters;
import com.vallenor.steptouch.model.screen.edit.Fonts;
import com.vallenor.steptouch.model.screen.edit.Frames;
import com.vallenor.steptouch.model.screen.edit.PaintStrokes;
import com.vallenor.steptouch.model.screen.edit.StickersByFolder;
import com.vallenor.steptouch.model.screen.edit.StickersFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ly.kite.socialmedia.common.UIUtil;

/**
 * Serves as the listener for every adapter, dialog and custom view on this screen. Their clicks,
 * finger lifts, crop moves, blur moves and text changes all arrive in the callbacks below, and
 * those callbacks read and write the shared fields declared here.
 */
public class DemoEditPhotoActivity extends BaseActivity implements View.OnClickListener, EditingOptionsHorizontalRecyclerAdapter.OnEditingClickListener, FiltersEditingOptionHorizontalRecyclerAdapter.OnFilterClickListener, FramesEditingOptionHorizontalRecyclerAdapter.OnFrameClickListener, SaveEditAndPrintDialog.onSaveAndPrintDialogClickListener, StickersFolderEditingOptionHorizontalRecyclerAdapter.OnStickerFolderClickListener, StickerByFolderHorizontalRecyclerAdapter.OnStickerByFolderClickListener, TextEditorDialogFragment.OnTextLayerCallback, ColorsHorizontalRecyclerAdapter.OnColorClickListener, FontsHorizontalRecyclerAdapter.OnFontClickListener, PaintStrokesHorizontalRecyclerAdapter.OnPaintStrokesClickListener, TextStickerView.OnTextStickerClick, FingerLiftListener, View.OnTouchListener, CropImageView.OnSetCropOverlayMovedListener, NewBlurView.OnFingerMovementListener {

    /**
     * Set by LoadImageAsync.onPostExecute when the loaded bitmap is wider than it is tall. Both
     * save paths pass it to MediaManager.saveImageToFile together with the edited bitmap.
     */
    private boolean isImageLandScape = false;
    public String text;
    private Typeface typeface;
    /**
     * The "key" extra chooses how the photo arrives. The value "imagepath" means the intent
     * carries a File. Any other value means the "image" extra is a path or URL string.
     */
    private String imageKey;
    private File camerapictureFile;
    /**
     * Remembers the last view name reported through onFingerLifter. Only "custom_paint_view"
     * changes the UI.
     */
    private String viewType;
    /**
     * Snapshot of blurImageFrameLayout taken on each blur finger move. applyBlurEditing turns it
     * into editedBitmap unless isNoBlur is set.
     */
    Bitmap blurBitmap;
    private String filepath;
    /**
     * Set by the blur undo button and cleared by the blur circle button. While it is true,
     * applyBlurEditing keeps editedBitmap and ignores blurBitmap.
     */
    private boolean isNoBlur = false;
    /**
     * One-shot flag set by applyTemperatureEditing just before it moves the seek bar back to 100.
     * If that move fires the listener, the listener skips building a preview and clears the flag.
     */
    private boolean isTemperatureApplied = false;

    /**
     * Chooses the outline and movement area that applyFinderShape gives to croppingFinderView and
     * the gesture controller.
     */
    private enum FinderShape {
        RECT,
        CIRCLE,
        SQUARE,
    }

    //Cropping
    private GestureImageView croppingImageView;
    private FinderView croppingFinderView;
    private String selectedBucketName;

    private FinderShape finderShape = FinderShape.SQUARE;

    private RecyclerView editingOptionRecyclerView;

    private EditingOptionsHorizontalRecyclerAdapter editingOptionsHorizontalRecyclerAdapter;
    private ArrayList<EditingOptions> editingOptionsList;
    /**
     * The array index is the editing-option position used by every switch in this class: 0
     * filters, 1 frames, 2 stickers, 3 brightness, 4 temperature, 5 adjust/crop, 6 blur, 7 text, 8
     * paint. addAllEditingOptionsImagesIntoList reads this array, the rejected array and the
     * string resource with the same index, so all three must stay in the same order and length.
     */
    private int[] editingOptionsSelectedImageArray = {
            R.drawable.ic_edit_filters_selected,
            R.drawable.ic_edit_borders_selected,
            R.drawable.ic_edit_stickers_selected,
            R.drawable.ic_edit_brightness_selected,
            R.drawable.ic_edit_temperature_selected,
            R.drawable.ic_edit_crop_selected,
            R.drawable.ic_edit_blur_selected,
            R.drawable.ic_edit_text_selected,
            R.drawable.ic_edit_paint_selected,
    };

    /**
     * Unselected icon for each option. It is parallel to editingOptionsSelectedImageArray, one
     * entry per position.
     */
    private int[] editingOptionsRejectedImageArray = {
            R.drawable.ic_edit_filters_rejected,
            R.drawable.ic_edit_borders_rejected,
            R.drawable.ic_edit_stickers_rejected,
            R.drawable.ic_edit_brightness_rejected,
            R.drawable.ic_edit_temperature_rejected,
            R.drawable.ic_edit_crop_rejected,
            R.drawable.ic_edit_blur_rejected,
            R.drawable.ic_edit_text_rejected,
            R.drawable.ic_edit_paint_rejected,
    };

    /**
     * Sized from the icon array only as a starting value. getEditingOptionsStringArrayFromResource
     * replaces it with the string-array resource.
     */
    private String[] editingOptionsStringArray = new String[editingOptionsSelectedImageArray.length];

    private RecyclerView subEffectEditingOptionsRecyclerView;
    private FiltersEditingOptionHorizontalRecyclerAdapter filtersEditingOptionHorizontalRecyclerAdapter;
    private ArrayList<Filters> filterEditingOptionsList;
    private int[] filterOptionsImageArray = {
            R.drawable.edit_filter_placeholder,
    };

    private FramesEditingOptionHorizontalRecyclerAdapter framesEditingOptionHorizontalRecyclerAdapter;
    private ArrayList<Frames> framesEditingOptionsList;
    private Integer[] framesOptionsImageArray = {
            R.drawable.transparent_image,
            R.drawable.frame_bright,
            R.drawable.frame_bw,
            R.drawable.frame_geometric,
            R.drawable.frame_tropic,
            R.drawable.frame_white,
    };

    private StickersFolderEditingOptionHorizontalRecyclerAdapter stickersFolderEditingOptionHorizontalRecyclerAdapter;
    private ArrayList<StickersFolder> stickerFolderList;
    /**
     * One thumbnail per sticker folder. The positions line up with the folder names in
     * stickerByFolderFromAssetsEditingOptionImagesIntoList (0 Summer to 6 Words) and with the
     * sticker_folder_array strings.
     */
    private Integer[] stickerFolderOptionsImageArray = {
            R.drawable.summer_sticker_1_tree,
            R.drawable.camera_emoji_160_01,
            R.drawable.objects_01,
            R.drawable.persons_02,
            R.drawable.shapes_01,
            R.drawable.sports_family_08,
            R.drawable.words_08
    };
    /**
     * Replaced by the resource array in getStickerFolderStringArrayFromResource before it is read.
     */
    private String[] stickerFolderStringArray = new String[stickerFolderOptionsImageArray.length];

    private StickerByFolderHorizontalRecyclerAdapter stickerByFolderHorizontalRecyclerAdapter;
    private ArrayList<StickersByFolder> stickerByFolderList;

    private LinearLayout linearLayoutBack;
    private ImageView backEditImageView;
    private ImageView toBeEditedImageView;
    private FrameLayout subEffectEditingOptionsFrameLayout;
    private FrameLayout brightnessFrameLayout;
    private SeekBar brightnessSeekbar;
    private SeekBar temperatureSeekbar;
    private ImageView undoBrightnessImageView;
    private FrameLayout blurFrameLayout;
    private ImageView adjustmirrorImageView;
    private ImageView adjustflipImageView;
    private ImageView adjustrotateImageView;
    private FrameLayout temperatureFrameLayout;
    /**
     * Written on the background thread by LoadImageAsync.doInBackground and read in onPostExecute
     * on the main thread. It stays null if the Glide load fails.
     */
    Bitmap theBitmap = null;
    private FrameLayout cancelEditFrameLayout;
    private FrameLayout backButtonEditFrameLayout;
    private Button saveEditingButton;
    public CustomPaintView customPaintView;
    private ImageView cancelEditImageView;
    private FrameLayout stickerEditingOptionFrameLayout;
    private ImageView backToStickerFoldersImageView;
    private RecyclerView stickerRecyclerView;
    private RecyclerView stickerUnderFolderRecyclerView;
    private FrameLayout stickerUnderFolderFrameLayout;
    private FrameLayout stickerFrameLayout;
    private FrameLayout borderFrameLayout;
    private FrameLayout paintEditingOptionFrameLayout;
    private FrameLayout colorPaintFrameLayout;
    private RecyclerView colorPaintRecyclerView;
    private RecyclerView colorRecyclerView;

    private String fontStringName;
    private ImageView strokeImageView;
    private ImageView blurEditedImageView;
    private ImageView selectedColorImageView;
    private FrameLayout strokeFrameLayout;
    private FrameLayout textEditingOptionFrameLayout;
    private RecyclerView strokeRecyclerView;
    private ImageView selectedColorPaintImageView;
    private FrameLayout fontFrameLayout;
    private RecyclerView fontRecyclerView;

    /**
     * Latest RGB_565 snapshot of the view handled by onTouch. It is redrawn on every touch event.
     */
    private Bitmap bmap;
    private ImageView cancelRecentEditImageView;
    private ImageView saveRecentEditImageView;
    private FrameLayout colorFrameLayout;
    private TextView fontTextView;
    /**
     * Set to editedBitmap when blurring starts and cleared again by applyBlurEditing.
     */
    private Bitmap texture;
    private FrameLayout framelayoutMain, adjustImageViewFrameLayout;
    private ImageView fin;

    /**
     * Position (0–8) of the option now open. It starts at 0, which matches LoadImageAsync showing
     * the filter view first. Commit, discard and the touch listeners all branch on it.
     */
    private int previousEditingOptionPosition;
    private int previousFilterPosition;
    private int previousFramePosition;
    private int previousStickerFolderPosition;
    public TextStickerView textStickerView;
    private StickerView stickerView;
    private TextView editPhotoTextView;

    /**
     * Preview surface for filters. Committing a filter copies this view's pixels through
     * BitmapManager.getBitmapFromView rather than reusing filterAppliedToImageBitmap directly.
     */
    private ZoomImageViewFilter toBeEditedFilterImageViewTouch;
    private ZoomImageView dragAndZoomImageView;
    private NewBlurView blurView;
    /**
     * Main display of editedBitmap. Its image matrix is handed to every StickerTask so overlays
     * are mapped onto the bitmap.
     */
    private ImageViewTouch toBeEditedImageViewTouch;

    /**
     * Shows the frame composite built in onFrameItemClick on top of dragAndZoomImageView inside
     * borderFrameLayout.
     */
    private ImageView borderAppliedToImageView;
    private FrameLayout blurImageFrameLayout;
    private ImageViewTouch borderImageViewTouch;
    private ImageView undoBlurImageView;
    private FrameLayout adjustViewFrameLayout;
    private ImageView undoPaintImageView;

    private ImageView blurCircleImageView;
    private ImageView view;

    private CropImageView cropImageView;
    /**
     * The loaded bitmap after any landscape rotation but before BitmapManager.combineImages. It is
     * also shown in toBeEditedImageView.
     */
    private Bitmap originalBitmap;

    private RelativeLayout saveOrCancelEditingRelativeLayout;

    private ArrayList<Gallery> pictureList = new ArrayList<>();
    private Bitmap adjustBitmap;
    private ImageView undoTemperatureImageView;
    private Bitmap temperatureBimtap;
    private Bitmap brightnessBitmap;

    // Static final constants
    private static final int DRAG = 1;
    private static final int NONE = 0;
    private static final int ZOOM = 2;

    /**
     * matrix is the live transform. savedMatrix is copied from it when a gesture starts, and each
     * move rebuilds matrix from that copy, so deltas apply to the gesture's starting pose instead
     * of piling up.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    //for starting finger position for blurring
    private float lastTouchedPositionX;
    private float lastTouchedPositionY;
    /**
     * Finger spacing captured on the second finger down. A pinch scale is newDist / oldDist.
     */
    private float oldDist = 1f;
    private float startRotation = 0f;
    private float newRot = 0f;
    /**
     * X and Y of both fingers captured on the second finger down. When it is non-null with two
     * pointers, onTouch also rotates.
     */
    private float[] lastEvent = null;

    /**
     * The last paint, text and sticker flattening tasks. Each apply method cancels the previous
     * task before starting a new one.
     */
    private SaveCustomPaintTask mSavePaintImageTask;
    SaveTextStickerTask saveTextStickerTask;
    private SaveStickersTask mSaveStickerTask;
    /**
     * Mirrors the visibility of the save/cancel bar. It is only written by
     * setSaveOrCancelEditingRelativeLayoutVisibility and adjustImageView.
     */
    private boolean isImageEdited;

    /**
     * The committed image. Every option previews from it, every apply path replaces it, and the
     * save callbacks write it to a file.
     */
    private Bitmap editedBitmap;
    Bitmap filterAppliedToImageBitmap;
    /**
     * Becomes true after any commit. onBackPressed then asks before discarding instead of leaving
     * at once.
     */
    private boolean isImageEditedForFurtherSave;

    /**
     * Measured size of blurEditedImageView, captured once per setBlurEditing call on the next
     * pre-draw and exposed through getWidth/getHeight.
     */
    private int finalHeight, finalWidth;
    private Bitmap bluredTexture;

    /**
     * Filters in list order. A filter's index here is its position in the filter strip, and index
     * 0 is the non-filter added first by setFilterArrayList.
     */
    private final List<Filter> effectItems = new ArrayList<>();
    private ArrayList<Colors> colorsEditingOptionsList;
    private ArrayList<Fonts> fontsEditingOptionsList;

    //Life Cycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be inflated before initalizeViews looks up views. registerEvents needs those
        // views, and getDataFromBundle starts LoadImageAsync, whose onPostExecute writes into
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_edit_photo);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("edit_photo"));
        initalizeViews();
        registerEvents();
        getDataFromBundle();
        // Only a path containing "http" is downloaded; a local path was already loaded by
        // getDataFromBundle.
        if (filepath != null && selectedBucketName != null) {
            // A remote image is downloaded into a folder named after the bucket. Only then are
            // camerapictureFile and the preview replaced, so the first load runs on whatever
            // getDataFromBundle set up.
            if(filepath.contains("http")){
                try {
                    DownloadManager.downloadSingleURL(filepath, "", "/" + selectedBucketName, this, new DownloadManager.DownloadingListener() {
                        @Override
                        public void onDownloadComplete(ArrayList<String> filelist) {
                            if (!AppUtil.isCollectionEmpty(filelist)) {
                                filepath = filelist.get(0);
                                String localPath = filepath.replace("file://", "");
                                camerapictureFile = new File(localPath);
                                Bitmap imgBmp = BitmapFactory.decodeFile(camerapictureFile.getAbsolutePath());
                                editedBitmap = imgBmp;
                                // The argument is ignored by setToBeEditedImageViewTouchBitmap.
                                // LoadImageAsync reloads camerapictureFile and replaces
                                // editedBitmap with its own result.
                                setToBeEditedImageViewTouchBitmap(imgBmp);
                            }
                        }

                        @Override
                        public void onDownloadFail(Exception e) {
                            Toast.makeText(DemoEditPhotoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getDataFromBundle() {
        // Any exception here (missing extras, unreadable file) is printed and swallowed, which
        // leaves camerapictureFile, filepath and pictureList as they were.
        try {
            imageKey = getIntent().getStringExtra("key");
            if (imageKey.equals("imagepath")) {
                camerapictureFile = (File) getIntent().getSerializableExtra("image");
            }else{
                filepath = getIntent().getStringExtra("image");
                selectedBucketName = getIntent().getStringExtra("SELECTED_BUCKET_NAME");
                String localPath = filepath.replace("file://", "");
                camerapictureFile = new File(localPath);
            }
            // This decode is only provisional. LoadImageAsync, started on the next line of this
            // method, reloads camerapictureFile with Glide and replaces editedBitmap.
            Bitmap imgBmp = BitmapFactory.decodeFile(camerapictureFile.getAbsolutePath());
            editedBitmap = imgBmp;
            pictureList = (ArrayList<Gallery>) getIntent().getSerializableExtra("SELECTED_IMAGE");
            setToBeEditedImageViewTouchBitmap(imgBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap argument is not read. LoadImageAsync loads from camerapictureFile, so that field
     * must be set before this is called.
     */
    private void setToBeEditedImageViewTouchBitmap(Bitmap imgBmp) {
        new LoadImageAsync().execute();
    }

    @Override
    public void onFingerLifter(String view) {
        // Stored for later use. Of the names this switch checks, only the paint view shows the
        // save/cancel bar when a finger lifts.
        this.viewType = view;
        switch (view) {
            case "custom_paint_view":
                setSaveOrCancelEditingRelativeLayoutVisibility(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCropOverlayMoved(Rect rect) {
        setSaveOrCancelEditingRelativeLayoutVisibility(true);
    }

    @Override
    public void onFingerMove() {
        // Each blur finger move takes a new snapshot, so blurBitmap always matches what the blur
        // layout shows when the user commits.
        blurBitmap = loadBitmapFromView();
        setSaveOrCancelEditingRelativeLayoutVisibility(true);
    }

    public Bitmap loadBitmapFromView() {
        // setWillNotDraw(false) and a software layer let the frame layout render into its drawing
        // cache. createBitmap then builds the returned bitmap from that cache.
        blurImageFrameLayout.setWillNotDraw(false);
        blurImageFrameLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        blurImageFrameLayout.setDrawingCacheEnabled(true);
        Bitmap loadedBMap = Bitmap.createBitmap(blurImageFrameLayout.getDrawingCache());
        return loadedBMap;
    }

    public float convertDpToPixel(float dp) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Multiplies by densityDpi / 160. For example, 289 dp at 320 dpi becomes 289 × 2 = 578 px.
        // LoadImageAsync uses this to size the combined image.
        return dp * (metrics.densityDpi / 160f);
    }

    public float convertPixelsToDp(float px) {
        // Inverse of convertDpToPixel, since DENSITY_DEFAULT is 160. For example, 578 px at 320
        // dpi becomes 289 dp.
        return px / ((float) this.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private void initalizeViews() {
        toBeEditedImageView = (ImageView) findViewById(R.id.toBeEditedImageView);
        backEditImageView = (ImageView) findViewById(R.id.backEditImageView);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        editingOptionRecyclerView = (RecyclerView) findViewById(R.id.editingOptionRecyclerView);
        subEffectEditingOptionsRecyclerView = (RecyclerView) findViewById(R.id.subEffectEditingOptionsRecyclerView);
        subEffectEditingOptionsFrameLayout = (FrameLayout) findViewById(R.id.subEffectEditingOptionsFrameLayout);
        brightnessFrameLayout = (FrameLayout) findViewById(R.id.brightnessFrameLayout);
        adjustViewFrameLayout = (FrameLayout) findViewById(R.id.adjustViewFrameLayout);
        stickerEditingOptionFrameLayout = (FrameLayout) findViewById(R.id.stickerEditingOptionFrameLayout);
        brightnessSeekbar = (SeekBar) findViewById(R.id.brightnessSeekbar);
        temperatureSeekbar = (SeekBar) findViewById(R.id.temperatureSeekbar);
        undoBrightnessImageView = (ImageView) findViewById(R.id.undoBrightnessImageView);
        blurFrameLayout = (FrameLayout) findViewById(R.id.blurFrameLayout);
        adjustmirrorImageView = (ImageView) findViewById(R.id.adjustmirrorImageView);
        adjustflipImageView = (ImageView) findViewById(R.id.adjustflipImageView);
        adjustrotateImageView = (ImageView) findViewById(R.id.adjustrotateImageView);
        temperatureFrameLayout = (FrameLayout) findViewById(R.id.temperatureFrameLayout);
        cancelEditFrameLayout = (FrameLayout) findViewById(R.id.cancelEditFrameLayout);
        backButtonEditFrameLayout = (FrameLayout) findViewById(R.id.backButtonEditFrameLayout);
        saveEditingButton = (Button) findViewById(R.id.saveEditingButton);
        cancelEditImageView = (ImageView) findViewById(R.id.cancelEditImageView);
        backToStickerFoldersImageView = (ImageView) findViewById(R.id.backToStickerFoldersImageView);
        editPhotoTextView = (TextView) findViewById(R.id.editPhotoTextView);
        fontTextView = (TextView) findViewById(R.id.fontTextView);
        stickerRecyclerView = (RecyclerView) findViewById(R.id.stickerRecyclerView);
        borderAppliedToImageView = (ImageView) findViewById(R.id.borderAppliedToImageView);

        textStickerView = (TextStickerView) findViewById(R.id.textStickerView);
        textStickerView.setOnTextStickerClick(this);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        blurView = (NewBlurView) findViewById(R.id.blurView);
        toBeEditedImageViewTouch = (ImageViewTouch) findViewById(R.id.toBeEditedImageViewTouch);
        toBeEditedFilterImageViewTouch = (ZoomImageViewFilter) findViewById(R.id.toBeEditedFilterImageViewTouch);
        borderImageViewTouch = (ImageViewTouch) findViewById(R.id.borderImageViewTouch);
        stickerUnderFolderRecyclerView = (RecyclerView) findViewById(R.id.stickerUnderFolderRecyclerView);
        stickerFrameLayout = (FrameLayout) findViewById(R.id.stickerFrameLayout);
        stickerUnderFolderFrameLayout = (FrameLayout) findViewById(R.id.stickerUnderFolderFrameLayout);
        // Forces left-to-right layout on the sticker row, whatever the locale's direction.
        stickerUnderFolderFrameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        borderFrameLayout = (FrameLayout) findViewById(R.id.borderFrameLayout);

        paintEditingOptionFrameLayout = (FrameLayout) findViewById(R.id.paintEditingOptionFrameLayout);
        colorPaintFrameLayout = (FrameLayout) findViewById(R.id.colorPaintFrameLayout);
        colorPaintRecyclerView = (RecyclerView) findViewById(R.id.colorPaintRecyclerView);
        strokeImageView = (ImageView) findViewById(R.id.strokeImageView);
        blurEditedImageView = (ImageView) findViewById(R.id.blurEditedImageView);
        selectedColorImageView = (ImageView) findViewById(R.id.selectedColorImageView);
        strokeFrameLayout = (FrameLayout) findViewById(R.id.strokeFrameLayout);
        textEditingOptionFrameLayout = (FrameLayout) findViewById(R.id.textEditingOptionFrameLayout);
        selectedColorPaintImageView = (ImageView) findViewById(R.id.selectedColorPaintImageView);
        strokeRecyclerView = (RecyclerView) findViewById(R.id.strokeRecyclerView);
        colorRecyclerView = (RecyclerView) findViewById(R.id.colorRecyclerView);
        fontRecyclerView = (RecyclerView) findViewById(R.id.fontRecyclerView);
        cancelRecentEditImageView = (ImageView) findViewById(R.id.cancelRecentEditImageView);
        saveRecentEditImageView = (ImageView) findViewById(R.id.saveRecentEditImageView);
        colorFrameLayout = (FrameLayout) findViewById(R.id.colorFrameLayout);
        fontFrameLayout = (FrameLayout) findViewById(R.id.fontFrameLayout);
        undoPaintImageView = (ImageView) findViewById(R.id.undoPaintImageView);
        customPaintView = (CustomPaintView) findViewById(R.id.customPaintView);
        // The paint view reports finger lifts back to onFingerLifter, which shows the save/cancel
        // bar.
        customPaintView.setFingerLiftListener(this);
        paintModeView = (PaintModeView) findViewById(R.id.paintModeView);

        adjustImageViewFrameLayout = (FrameLayout) findViewById(R.id.adjustImageViewFrameLayout);
        blurImageFrameLayout = (FrameLayout) findViewById(R.id.blurImageFrameLayout);
        dragAndZoomImageView = (ZoomImageView) findViewById(R.id.dragAndZoomImageView);
        undoBlurImageView = (ImageView) findViewById(R.id.undoBlurImageView);
        blurCircleImageView = (ImageView) findViewById(R.id.blurCircleImageView);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        saveOrCancelEditingRelativeLayout = (RelativeLayout) findViewById(R.id.saveOrCancelEditingRelativeLayout);
        croppingFinderView = (FinderView) findViewById(R.id.croppingFinderView);
        croppingFinderView.setPaintStrokePathEffect(null);
        croppingImageView = (GestureImageView) findViewById(R.id.croppingImageView);
        undoTemperatureImageView = (ImageView) findViewById(R.id.undoTemperatureImageView);

        // Loads the heading typeface from the app's assets folder.
        Typeface myNewFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        editPhotoTextView.setTypeface(myNewFont);

        framelayoutMain = (FrameLayout) findViewById(R.id.framelayoutMain);
        // Fixes the main frame at 734 by 1152 pixels (not dp), centred. onFrameItemClick scales
        // frame bitmaps to the same 734 × 1152 so the frame fits this area exactly.
        FrameLayout.LayoutParams params_main = new FrameLayout.LayoutParams(734, 1152);
        params_main.gravity = Gravity.CENTER;
        framelayoutMain.setLayoutParams(params_main);

        blurView.setOnFingerMovementListener(this);

        // These listeners return false so the zoom views still handle the touch themselves. They
        // only show the save/cancel bar, and only while their own option is open: 0 for the filter
        // and main views, 1 for the frame view.
        toBeEditedFilterImageViewTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (previousEditingOptionPosition == 0)
                    saveOrCancelEditingRelativeLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        toBeEditedImageViewTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (previousEditingOptionPosition == 0)
                    saveOrCancelEditingRelativeLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        dragAndZoomImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (previousEditingOptionPosition == 1)
                    saveOrCancelEditingRelativeLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    /**
     * Applies an EXIF-style orientation code to the bitmap; the source is recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        // Each supported orientation code builds one matrix. Flips use scale −1 on x, and mixed
        // cases rotate first, then flip. For example, code 6 becomes a 90° rotation. Any other
        // code returns the input unchanged and not recycled.
        switch (orientation) {
            case 2:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.setRotate(90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // If allocation fails the error is printed and null is returned, and the source bitmap is
        // left unrecycled.
        try {
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap rotate(Bitmap source, int angle) {
        // Rotates into a new filtered bitmap, so a quarter turn swaps the sides. A 4000×3000
        // source rotated by −90 gives 3000×4000. LoadImageAsync uses this to make landscape photos
        // portrait.
        int w = source.getWidth();
        int h = source.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
    }


    private float spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1. For example, fingers at (0,0) and
        // (30,40) give 50. It needs at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers into point, e.g. (0,0) and (100,40) give (50,20). It is
        // the pivot for pinch scaling.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        // Angle of the line from pointer 1 to pointer 0, in degrees from −180 to 180, via atan2.
        // onTouch subtracts the start angle from it to get the twist.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);

        return (float) Math.toDegrees(radians);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // v must be an ImageView because of the cast. The matrix is applied to it on every event,
        // and its pixels are re-rendered into bmap.
        view = (ImageView) v;
        int maskAction = event.getAction() & MotionEvent.ACTION_MASK;
        switch (maskAction) {
            case MotionEvent.ACTION_DOWN:
                // One finger down starts a drag from the current pose and clears the rotation
                // snapshot.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Only a spacing over 10 px switches to ZOOM. This keeps the later newDist /
                // oldDist away from a near-zero divisor. The rotation start angle is recorded
                // either way.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                startRotation = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. The next move does nothing until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // A drag translates from the saved pose. Moving from (100,100) to (130,90)
                    // posts a (30, −10) translation on savedMatrix.
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // The pinch scale is relative to the spacing at gesture start. For example,
                    // oldDist 100 and newDist 150 scale by 1.5 about the midpoint.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    // The && binds first, so this rotates with two pointers when lastEvent is set,
                    // or with three pointers in any case.
                    if (lastEvent != null && event.getPointerCount() == 2 || event.getPointerCount() == 3) {
                        newRot = rotation(event);
                        float r = newRot - startRotation;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        // Pivot is the current translation plus half the view size times the x
                        // scale. The y offset also uses the x scale, values[0].
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }
                    saveOrCancelEditingRelativeLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The view is redrawn into an RGB_565 bitmap, which has no alpha channel, on every event,
        // including ACTION_DOWN and ACTION_UP. Returning true consumes the whole gesture.
        view.setImageMatrix(matrix);
        bmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmap);
        view.draw(canvas);
        return true;
    }

    private void registerEvents() {
        // The brightness listener is attached once here. The temperature listener is attached each
        // time option 4 opens.
        setImageBrightnessChangeOnSeekBar();
        setFinderShape(FinderShape.SQUARE);
        linearLayoutBack.setOnClickListener(this);
        undoBrightnessImageView.setOnClickListener(this);
        adjustmirrorImageView.setOnClickListener(this);
        adjustflipImageView.setOnClickListener(this);
        adjustrotateImageView.setOnClickListener(this);
        saveEditingButton.setOnClickListener(this);
        cancelEditImageView.setOnClickListener(this);
        backToStickerFoldersImageView.setOnClickListener(this);
        selectedColorPaintImageView.setOnClickListener(this);
        strokeImageView.setOnClickListener(this);
        saveRecentEditImageView.setOnClickListener(this);
        cancelRecentEditImageView.setOnClickListener(this);
        undoPaintImageView.setOnClickListener(this);
        selectedColorImageView.setOnClickListener(this);
        fontTextView.setOnClickListener(this);
        adjustmirrorImageView.setOnClickListener(this);
        adjustflipImageView.setOnClickListener(this);
        adjustrotateImageView.setOnClickListener(this);
        adjustmirrorImageView.setOnClickListener(this);
        adjustflipImageView.setOnClickListener(this);
        adjustrotateImageView.setOnClickListener(this);
        undoTemperatureImageView.setOnClickListener(this);
        blurCircleImageView.setOnClickListener(this);
        undoBlurImageView.setOnClickListener(this);

        cropImageView.setOnSetCropOverlayMovedListener(this);
    }

    //Seekbar ranges
    int step = 1;
    /**
     * With step 1 and these bounds, both seek bars run from 0 to 200 and actualProgress equals
     * progress. For example, progress 150 gives 0 + 150 × 1 = 150 passed to
     * ColorFiltersController.
     */
    int maxBrightness = 200;
    int minBrightness = 0;
    int maxTemperature = 200;
    int minTemperature = 0;


    private void setImageBrightnessChangeOnSeekBar() {
        // brightnessBitmap stays null until the bar moves. applyBrightnessEditing then keeps
        // editedBitmap as it is.
        brightnessBitmap = null;
        brightnessSeekbar.setProgress(0);
        brightnessSeekbar.setMax((maxBrightness / step));
        brightnessSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float actualProgress = minBrightness + (progress * step);
                // Each change recomputes from editedBitmap rather than the last preview, so
                // sliding back and forth never stacks adjustments. The preview is only committed
                // by applyBrightnessEditing.
                brightnessBitmap = ColorFiltersController.changeLightAndDarkColor(editedBitmap, actualProgress);
                toBeEditedImageViewTouch.setImageBitmap(brightnessBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSaveOrCancelEditingRelativeLayoutVisibility(true);
            }
        });
    }

    private void setImageTemperatureChangeOnSeekBar() {
        // Starts at 100, the midpoint of 0–200. Apply and discard both move the bar back to 100.
        temperatureSeekbar.setProgress(100);
        temperatureSeekbar.setMax((maxTemperature / step));
        temperatureSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Like brightness, the preview is computed from editedBitmap each time and kept in
                // temperatureBimtap until committed.
                if (!isTemperatureApplied) {
                    float actualProgress = minTemperature + (progress * step);
                    temperatureBimtap = ColorFiltersController.changeRedAndCyanColor(editedBitmap, actualProgress);
                    toBeEditedImageViewTouch.setImageBitmap(temperatureBimtap);
                }
                // Clears the flag that applyTemperatureEditing set, so only one listener call is
                // skipped.
                isTemperatureApplied = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSaveOrCancelEditingRelativeLayoutVisibility(true);
            }
        });
    }

    /**
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.linearLayoutBack:
                // Skips this class's onBackPressed, so tapping this back control never shows the
                // discard prompt.
                super.onBackPressed();
                break;

            case R.id.saveEditingButton:
                saveDialog();
                break;
            case R.id.cancelEditImageView:
                cancelEditDialogDialog();
                break;
            case R.id.adjustmirrorImageView:
                // The mirror, flip and rotate buttons first open the crop view if it is hidden.
                // setAdjustEditingOption resets the crop rectangle and loads editedBitmap into it.
                // The transform then applies to cropImageView and waits for a commit.
                if (adjustImageViewFrameLayout.getVisibility() != View.VISIBLE) {
                    setAdjustEditingOption();
                }
                cropImageView.flipImageHorizontally();
                setSaveOrCancelEditingRelativeLayoutVisibility(true);
                break;
            case R.id.adjustflipImageView:
                if (adjustImageViewFrameLayout.getVisibility() != View.VISIBLE) {
                    setAdjustEditingOption();
                }
                cropImageView.flipImageVertically();
                setSaveOrCancelEditingRelativeLayoutVisibility(true);
                break;
            case R.id.adjustrotateImageView:
                if (adjustImageViewFrameLayout.getVisibility() != View.VISIBLE) {
                    setAdjustEditingOption();
                }
                setSaveOrCancelEditingRelativeLayoutVisibility(true);
                // Each tap turns the crop image by another 90°, so four taps bring it back to the
                // start.
                cropImageView.rotateImage(90);
                break;
            case R.id.backToStickerFoldersImageView:
                stickerFrameLayout.setVisibility(View.VISIBLE);
                stickerUnderFolderFrameLayout.setVisibility(View.GONE);
                break;

            case R.id.strokeImageView:
                setPaintStrokesHorizontalScrollView();
                strokeFrameLayout.setVisibility(View.VISIBLE);
                colorPaintFrameLayout.setVisibility(View.GONE);
                break;

            case R.id.blurCircleImageView:
                // Opens the blur views on editedBitmap and marks that a blur should be committed.
                setBlurEditing();
                startBlurWithMask();
                isNoBlur = false;
                break;

            case R.id.undoBlurImageView:
                // Hides the blur layer and sets isNoBlur, so a later commit keeps the unblurred
                // editedBitmap.
                blurImageFrameLayout.setVisibility(View.GONE);
                toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
                isNoBlur = true;
                break;

            case R.id.undoTemperatureImageView:
                cancelEditingOperationChangesToImage(4);
                break;

            case R.id.saveRecentEditImageView:
                // Filters commit here, not through applyFilterToImage. The filter view's on-screen
                // pixels are copied into editedBitmap. Every other option goes through
                // applyEditingOperationChangesToImage.
                switch (previousEditingOptionPosition) {
                    case 0:
                        editedBitmap = BitmapManager.getBitmapFromView(toBeEditedFilterImageViewTouch);
                        //Refreshing the image setOnIt
                        toBeEditedFilterImageViewTouch.setImageBitmap(null);
                        toBeEditedFilterImageViewTouch.setImageBitmap(editedBitmap);
                        backButtonEditFrameLayout.setVisibility(View.GONE);
                        cancelEditFrameLayout.setVisibility(View.VISIBLE);
                        isImageEditedForFurtherSave = true;
                        break;

                    default:
                        applyEditingOperationChangesToImage(previousEditingOptionPosition);
                        break;
                }
                saveOrCancelEditingRelativeLayout.setVisibility(View.GONE);
                break;


            case R.id.cancelRecentEditImageView:
                int caseValue = previousEditingOptionPosition;
                // Filters and frames are undone by reloading editedBitmap into their preview
                // views, and the frame overlay is cleared. Every other option goes through
                // cancelEditingOperationChangesToImage.
                switch (previousEditingOptionPosition) {
                    case 0:
                        toBeEditedFilterImageViewTouch.setScaleType(ImageView.ScaleType.CENTER);
                        toBeEditedFilterImageViewTouch.setImageBitmap(editedBitmap);
                        break;

                    case 1:
                        dragAndZoomImageView.setImageBitmap(null);
                        dragAndZoomImageView.setScaleType(ImageView.ScaleType.CENTER);
                        dragAndZoomImageView.setImageBitmap(editedBitmap);
                        borderAppliedToImageView.setImageBitmap(null);
                        break;

                    default:
                        cancelEditingOperationChangesToImage(caseValue);
                }
                saveOrCancelEditingRelativeLayout.setVisibility(View.GONE);
                break;

            case R.id.undoPaintImageView:
                // Only clears strokes when the paint view is showing. The bar is hidden because
                // nothing is left to commit.
                if (customPaintView.getVisibility() == View.VISIBLE) {
                    customPaintView.reset();
                    setSaveOrCancelEditingRelativeLayoutVisibility(false);
                }
                break;

            case R.id.undoBrightnessImageView:
                cancelEditingOperationChangesToImage(3);
                break;

            case R.id.selectedColorPaintImageView:
                strokeFrameLayout.setVisibility(View.GONE);
                colorPaintFrameLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.selectedColorImageView:
                // Tints the swatch with the current text colour before showing the colour strip.
                selectedColorImageView.setColorFilter(textColorCode, PorterDuff.Mode.SRC_ATOP);
                setTextColorsHorizontalScrollView();
                colorFrameLayout.setVisibility(View.VISIBLE);
                fontFrameLayout.setVisibility(View.GONE);
                break;

            case R.id.fontTextView:
                setFontsHorizontalScrollView();
                // Tints the paint swatch with colorcode, the last colour received from the text
                // editor in textChanged.
                setSelectedImageViewColor(colorcode);
                colorFrameLayout.setVisibility(View.GONE);
                fontFrameLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void startBlurWithMask() {
        // −1 marks that no blur touch has been recorded yet. texture points at the committed image
        // the blur works from.
        lastTouchedPositionX = -1;
        lastTouchedPositionY = -1;
        texture = editedBitmap;
        Log.e("TAG", "Loaded and ready");
    }

    private void cancelEditingOperationChangesToImage(int selectedOption) {
        // Dispatches on the option position. Every branch is followed by the shared tail below,
        // which shows editedBitmap in the main view again and hides the save/cancel bar.
        switch (selectedOption) {
            case 0:
                cancelFilterEditing();
                break;

            case 1:
                cancelFrameEditing();
                break;

            case 2:
                cancelStickerEditing();
                break;

            case 3:
                cancelBrightnessEditing();
                break;

            case 4:
                cancelTemperatureEditing();
                break;

            case 5:
                cancelAdjustEditing();
                break;

            case 6:
                cancelBlurEditing();
                break;

            case 7:
                // Text is cleared, then the text controls are reopened with defaults, so the user
                // stays in option 7.
                cancelTextEditing();
                setTextOption();
                break;

            case 8:
                // Paint is reset, then paint mode is re-entered with the same setup as opening
                // option 8. Stroke colour −1 is Color.WHITE as an ARGB int (0xFFFFFFFF), and the
                // stroke width is 6.
                if (customPaintView.getVisibility() == View.VISIBLE) {
                    customPaintView.reset();
                }
                isStrokesLoadedFromEditingOptions = true;
                paintColorCode = -1;
                paintEditingOptionFrameLayout.setVisibility(View.VISIBLE);
                customPaintView.mainBitmap = editedBitmap;
                paintModeView.setVisibility(View.VISIBLE);
                customPaintView.setVisibility(View.VISIBLE);
                paintModeView.setPaintStrokeColor(-1);
                paintModeView.setPaintStrokeWidth(6);
                updatePaintView();
                strokeFrameLayout.setVisibility(View.GONE);
                paintEditingOptionFrameLayout.setVisibility(View.VISIBLE);
                colorPaintFrameLayout.setVisibility(View.VISIBLE);
                setSelectedImageViewColor(-1);
                setColorsHorizontalScrollView();
                customPaintView.setPaintStrokePathEffect(null);
                break;
        }
        // Runs after every branch. Any preview a seek-bar reset produced is overwritten by the
        // committed image.
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
        setSaveOrCancelEditingRelativeLayoutVisibility(false);
    }

    private void cancelTemperatureEditing() {
        // Moving the bar to 100 can fire the listener and draw a preview. The caller then puts
        // editedBitmap back in the main view.
        temperatureSeekbar.setProgress(100);
    }

    private void cancelAdjustEditing() {
        adjustImageViewFrameLayout.setVisibility(View.GONE);
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
    }

    /**
     * −1 equals Color.WHITE as an ARGB int. It is the text colour until the user or the editor
     * dialog picks another.
     */
    int textColorCode = -1;

    public void setTextOption() {
        // Resets the text tool to defaults: white swatch, colour strip showing, default font name,
        // no restored colour position. Both adapters are nulled so the next set-up call rebuilds
        // them.
        subEffectEditingOptionsFrameLayout.setVisibility(View.GONE);
        textEditingOptionFrameLayout.setVisibility(View.VISIBLE);
        borderFrameLayout.setVisibility(View.GONE);

        textColorCode = -1;
        if (fontFrameLayout.getVisibility() == View.VISIBLE) {
            fontFrameLayout.setVisibility(View.GONE);
            colorFrameLayout.setVisibility(View.VISIBLE);
        }
        fontStringName = "Avenir_Roman.ttf";
        colorPosition = -1;
        colorsTextHorizontalRecyclerAdapter = null;
        fontsHorizontalRecyclerAdapter = null;
        selectedColorImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        setTextColorsHorizontalScrollView();
    }

    /**
     * Set when option 8 opens or is reset. setPaintStrokesHorizontalScrollView then rebuilds the
     * stroke strip once and clears the flag.
     */
    boolean isStrokesLoadedFromEditingOptions = false;
    private void cancelPaintEditing() {
        // Needs colorsHorizontalRecyclerAdapter, which setColorsHorizontalScrollView builds when
        // option 8 opens. It is only reached when the previous option was paint.
        isStrokesLoadedFromEditingOptions = false;
        paintStrokesHorizontalRecyclerAdapter = null;
        colorPaintRecyclerView.getLayoutManager().scrollToPosition(0);
        colorsHorizontalRecyclerAdapter.globalPosition = 0;
        colorsHorizontalRecyclerAdapter.notifyDataSetChanged();
        customPaintView.setPaintStrokePathEffect(null);
        // Clears and hides the paint view. The white swatch and colour code −1 match a fresh open
        // of option 8.
        resetPaintView();
        setSelectedImageViewColor(Color.WHITE);
        paintColorCode = -1;
        if (strokeFrameLayout.getVisibility() == View.VISIBLE) {
            setSelectedImageViewColor(Color.WHITE);
            strokeFrameLayout.setVisibility(View.GONE);
            colorPaintFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    private void cancelBrightnessEditing() {
        // Setting progress to 0 can fire the listener, so the committed image is put back straight
        // after.
        brightnessSeekbar.setProgress(0);
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
    }

    private void cancelStickerEditing() {
        stickerView.clear();
        stickerFrameLayout.setVisibility(View.VISIBLE);
        stickerUnderFolderFrameLayout.setVisibility(View.GONE);
    }

    private void cancelTextEditing() {
        // Empties the text view, resets its transform and hides it. The text is set to "" so a
        // reopened editor starts blank.
        textStickerView.clearTextContent();
        textStickerView.resetView();
        textStickerView.setVisibility(View.GONE);
        textStickerView.clearTextContent();
        textStickerView.setText("");
        textStickerView.resetView();
    }

    private void cancelFilterEditing() {
        // Hides the filter preview and shows the main view. The strip is scrolled and re-selected
        // at position 0, the non-filter. It relies on the filter adapter built while the image
        // loaded.
        toBeEditedFilterImageViewTouch.setVisibility(View.GONE);
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
        subEffectEditingOptionsRecyclerView.getLayoutManager().scrollToPosition(0);
        filtersEditingOptionHorizontalRecyclerAdapter.globalPosition = 0;
        filtersEditingOptionHorizontalRecyclerAdapter.notifyDataSetChanged();
    }

    private void applyEditingOperationChangesToImage(int selectedOption) {
        // Each branch logs an analytics event with a fixed name, then commits its option.
        // Stickers, text and paint finish asynchronously, so editedBitmap changes only in their
        // onPostResult.
        switch (selectedOption) {
            case 0:
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("FILTER"));
                applyFilterToImage();
                break;

            case 1:
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("FRAMES"));
                applyFrameToImage();
                break;

            case 2:
                // Stickers
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("STICKERS"));
                applyStickers();
                break;

            case 3:
                // Brightness
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("BRIGHTNESS"));
                applyBrightnessEditing();
                break;

            case 4:
                // Temperature / Color Adjustment
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("TEMPERATURE"));
                applyTemperatureEditing();
                break;

            case 5:
                // Adjust
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("ADJUST"));
                applyAdjustEditing();
                break;

            case 6:
                // Blur
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("PAINT"));
                applyBlurEditing();
                break;

            case 7:
                // Text
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("TEXT_EDITING_OPTION"));
                applyTextImage();
                break;

            case 8:
                // Paint
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("PAINT_EDITING_OPTION"));
                applyPaintImage();
                break;
        }
        // Hides the bar straight away, even for the asynchronous branches.
        setSaveOrCancelEditingRelativeLayoutVisibility(false);
    }

    private void applyTemperatureEditing() {
        // If the bar never moved, temperatureBimtap is null and the committed image stays as it
        // is.
        if (temperatureBimtap != null) {
            editedBitmap = temperatureBimtap;
        }
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
        // Set before the reset below so the listener call it may cause does not redraw a preview
        // over the committed image.
        isTemperatureApplied = true;
        temperatureSeekbar.setProgress(100);
        setBackOrCancelEditingVisibility(true);
    }

    private void applyBlurEditing() {
        // Returns to the main view and clears blur state. The snapshot from the last finger move
        // becomes the committed image unless the user pressed undo.
        blurImageFrameLayout.setVisibility(View.GONE);
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
        texture = null;
        lastTouchedPositionX = -1;
        lastTouchedPositionY = -1;
        lastBlurAmount = 0;
        if (!isNoBlur) {
            editedBitmap = blurBitmap;
        }
        blurBitmap = null;
        lastTouchedPositionX = -1;
        lastTouchedPositionY = -1;
        texture = null;
        bluredTexture = null;
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
        setBackOrCancelEditingVisibility(true);
    }

    private void applyAdjustEditing() {
        adjustImageViewFrameLayout.setVisibility(View.GONE);
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
        cropImageView.setVisibility(View.GONE);
        setBackOrCancelEditingVisibility(true);
        // The cropped, flipped or rotated result becomes the committed image. If getCroppedImage
        // throws, the error is printed and the previous image is kept.
        try {
            adjustBitmap = cropImageView.getCroppedImage();
            editedBitmap = adjustBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
        // After the commit the crop view reopens on the new image with a fresh crop rectangle, so
        // the user can keep adjusting.
        adjustImageViewFrameLayout.setVisibility(View.VISIBLE);
        toBeEditedImageViewTouch.setVisibility(View.GONE);
        adjustViewFrameLayout.setVisibility(View.VISIBLE);
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.resetCropRect();
        cropImageView.setImageBitmap(editedBitmap);
    }

    private void applyBrightnessEditing() {
        // Without any bar movement brightnessBitmap is null and nothing changes. The bar then
        // returns to 0.
        if (brightnessBitmap != null) {
            editedBitmap = brightnessBitmap;
        }
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
        brightnessSeekbar.setProgress(0);
        setBackOrCancelEditingVisibility(true);
    }

    private void applyFrameToImage() {
        // Copies the pixels of the visible border layout, which holds the photo under the frame
        // overlay. This must run before the layout is hidden on the lines that follow.
        editedBitmap = BitmapManager.getBitmapFromView(borderFrameLayout);
        toBeEditedImageViewTouch.setImageBitmap(null);
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
        borderFrameLayout.setVisibility(View.GONE);
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);

        // When called from the commit path this is true. The frame strip then goes back to "no
        // frame" and the overlay is cleared for the next pick.
        if (previousEditingOptionPosition == 1) {
            cancelFrameEditing();
        }
        setBackOrCancelEditingVisibility(true);
    }

    private void cancelFrameEditing() {
        // Relies on the frames adapter built when option 1 was opened. It resets the strip to
        // position 0 and hides the overlay layout.
        subEffectEditingOptionsRecyclerView.getLayoutManager().scrollToPosition(0);
        framesEditingOptionHorizontalRecyclerAdapter.globalPosition = 0;
        framesEditingOptionHorizontalRecyclerAdapter.notifyDataSetChanged();
        borderFrameLayout.setVisibility(View.GONE);
        borderAppliedToImageView.setImageBitmap(null);
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
    }

    private void applyFilterToImage() {
        // The filtered bitmap is assigned and the filter UI reset. The snapshot of the filter view
        // below then overwrites editedBitmap, so the committed image is that view's pixels.
        if (filterAppliedToImageBitmap != null) {
            editedBitmap = (filterAppliedToImageBitmap);
            cancelFilterEditing();
        }

        editedBitmap = BitmapManager.getBitmapFromView(toBeEditedFilterImageViewTouch);
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
        toBeEditedFilterImageViewTouch.setVisibility(View.GONE);
        toBeEditedImageViewTouch.setImageBitmap(null);
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
        setBackOrCancelEditingVisibility(true);
    }

    private void saveDialog() {
        // The dialog reports back through onSaveAndPrintEditingButtonClick,
        // onPrintOnlyEditingButtonClick or onCancelDialogEditingButtonClick.
        SaveEditAndPrintDialog saveEditAndPrintDialog = new SaveEditAndPrintDialog(this, this);
        saveEditAndPrintDialog.show();
    }

    private void cancelEditDialogDialog() {
        // Discard closes the screen without saving, and Cancel only closes the prompt. The dialog
        // cannot be dismissed by tapping outside or pressing back.
        AlertDialog.Builder builder = new AlertDialog.Builder(DemoEditPhotoActivity.this);
        builder.setMessage(getResources().getString(R.string.cancel_save_dialog_message));
        builder.setPositiveButton(getResources().getString(R.string.discard), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // Button colours are set in onShow because AlertDialog creates its buttons only
                // when it is shown.
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });

        alertDialog.show();
        alertDialog.setCancelable(false);
    }

    public Bitmap rotatebitmapImage(Bitmap source, int angle) {
        // Rotates into a new bitmap with filtering. A 90° turn of a 300×200 bitmap gives 200×300.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void rotateImage() {
        // Both bitmaps are read from their views before any is replaced, so the adjust copy and
        // the one displayed in the cropping view are each one 90° turn from the same source.
        Bitmap bitmap = rotatebitmapImage(((BitmapDrawable) toBeEditedImageView.getDrawable()).getBitmap(), 90);
        toBeEditedImageView.setImageBitmap(bitmap);
        adjustBitmap = rotatebitmapImage(((BitmapDrawable) croppingImageView.getDrawable()).getBitmap(), 90);
        croppingImageView.setImageBitmap(rotatebitmapImage(((BitmapDrawable) croppingImageView.getDrawable()).getBitmap(), 90));
    }

    private String[] getEditingOptionsStringArrayFromResource() {
        editingOptionsStringArray = getResources().getStringArray(R.array.main_edit_option_array);
        return editingOptionsStringArray;
    }

    private String[] getStickerFolderStringArrayFromResource() {
        stickerFolderStringArray = getResources().getStringArray(R.array.sticker_folder_array);
        return stickerFolderStringArray;
    }


    public ArrayList<EditingOptions> addAllEditingOptionsImagesIntoList() {
        ArrayList<EditingOptions> editingOptionsArrayList = new ArrayList<>();
        editingOptionsStringArray = getEditingOptionsStringArrayFromResource();
        // One entry per icon. The string resource must have at least as many items as the icon
        // arrays, or indexing fails.
        for (int i = 0; i < editingOptionsSelectedImageArray.length; i++) {
            EditingOptions editingOptions = new EditingOptions();
            editingOptions.setEditingOptionSelectedImageId(editingOptionsSelectedImageArray[i]);
            editingOptions.setEditingOptionRejectedImageId(editingOptionsRejectedImageArray[i]);
            editingOptions.setEditingOptionName(editingOptionsStringArray[i]);
            editingOptionsArrayList.add(editingOptions);
        }
        return editingOptionsArrayList;
    }

    /**
     * Scratch fields holding the last preview built by FiltersEditingOptionsImagesIntoList.
     */
    Bitmap filterBitmap;
    Filter filterPreview;

    public ArrayList<Filters> FiltersEditingOptionsImagesIntoList() {
        // Reads the bitmap LoadImageAsync put into toBeEditedImageView, so this must run after
        // that assignment. The cast expects a BitmapDrawable.
        originalBitmap = ((BitmapDrawable) toBeEditedImageView.getDrawable()).getBitmap();
        final int MAX_HEIGHT = toBeEditedImageView.getMeasuredHeight();
        final int MAX_WIDTH = toBeEditedImageView.getMeasuredWidth();
        if (originalBitmap.getHeight() >= MAX_HEIGHT || originalBitmap.getWidth() >= MAX_WIDTH) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        ArrayList<Filters> filtersArrayList = new ArrayList<>();
        // Builds one preview per filter in effectItems order, so list position equals filter
        // index. Each preview applies the filter to a copy of editedBitmap passed through
        // resizeAndPreserveRatio with 100, 100.
        for (int i = 0; i < effectItems.size(); i++) {
            Filters filters = new Filters();
            filterPreview = effectItems.get(i);
            filterBitmap = filterPreview.apply(BitmapManager.resizeAndPreserveRatio(editedBitmap, 100, 100));
            filters.setFilterImagePreview(filterBitmap);
            filtersArrayList.add(filters);
        }
        return filtersArrayList;
    }

    public ArrayList<Frames> FramesEditingOptionsImagesIntoList() {
        // All frame previews share one reduced copy of editedBitmap. Entry 0 has no frame, which
        // matches position 0 meaning "no frame" in onFrameItemClick. The rest follow the order of
        // the "borders" assets.
        Bitmap imageBitmap = BitmapManager.resizeAndPreserveRatio(editedBitmap, 256, 165);
        ArrayList<Frames> framesArrayList = new ArrayList<>();
        ArrayList<StickerDetails> framesFromList = Assetmanager.stickerOrBorderAccordingToFolderList(this, "borders", null);
        Frames originalFrames = new Frames();
        originalFrames.setMainEditedImage(imageBitmap);
        framesArrayList.add(originalFrames);
        for (StickerDetails stickerGridItems : framesFromList) {
            Log.d(">>>>framesFromList", stickerGridItems.toString());
            Frames frames = new Frames();
            frames.setMainEditedImage(imageBitmap);
            frames.setFrameImageBitmap(BitmapManager.drawableToBitmap(stickerGridItems.getSticker()));
            frames.setFramesName(stickerGridItems.getStickerName());
            framesArrayList.add(frames);
        }
        return framesArrayList;
    }

    public ArrayList<StickersFolder> stickerFolderEditingOptionImagesIntoList() {
        ArrayList<StickersFolder> stickersFolderArrayList = new ArrayList<>();
        stickerFolderStringArray = getStickerFolderStringArrayFromResource();
        // Pairs each folder thumbnail with the resource string at the same index. The string array
        // must be at least as long as the thumbnails.
        for (int i = 0; i < stickerFolderOptionsImageArray.length; i++) {
            StickersFolder stickerFolder = new StickersFolder();
            stickerFolder.setStickerFolderImage(stickerFolderOptionsImageArray[i]);
            stickerFolder.setStickerFolderString(stickerFolderStringArray[i]);
            stickersFolderArrayList.add(stickerFolder);
        }
        return stickersFolderArrayList;
    }

    private void setEditingOptionsHorizontalScrollView() {
        // Unlike the sub-option strips, the main option strip is rebuilt on every call.
        editingOptionsList = addAllEditingOptionsImagesIntoList();
        editingOptionsHorizontalRecyclerAdapter = new EditingOptionsHorizontalRecyclerAdapter(editingOptionsList, this, DemoEditPhotoActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        editingOptionRecyclerView.setLayoutManager(layoutManager);
        editingOptionRecyclerView.setAdapter(editingOptionsHorizontalRecyclerAdapter);
    }

    private void setFilterEditingOptionsHorizontalScrollView() {
        // The first call builds effectItems and renders every preview. Later calls reattach the
        // cached adapter, so previews keep showing the image as it was when first built.
        if (filtersEditingOptionHorizontalRecyclerAdapter == null) {
            setFilterArrayList();
            filterEditingOptionsList = FiltersEditingOptionsImagesIntoList();
            filtersEditingOptionHorizontalRecyclerAdapter = new FiltersEditingOptionHorizontalRecyclerAdapter(filterEditingOptionsList, this, DemoEditPhotoActivity.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            subEffectEditingOptionsRecyclerView.setLayoutManager(layoutManager);
            subEffectEditingOptionsRecyclerView.setAdapter(filtersEditingOptionHorizontalRecyclerAdapter);
        } else {
            subEffectEditingOptionsRecyclerView.setAdapter(filtersEditingOptionHorizontalRecyclerAdapter);
        }
        // Applies filter 0, the non-filter, to editedBitmap for the main view. effectItems must
        // already be filled by the first-call branch.
        filterAppliedToImageBitmap = (effectItems.get(0).apply((editedBitmap)));
        toBeEditedImageViewTouch.setImageBitmap(filterAppliedToImageBitmap);
    }

    private void setFrameEditingOptionsHorizontalScrollView() {
        // Frame previews are built once and then reused from the cached adapter.
        if (framesEditingOptionHorizontalRecyclerAdapter == null) {
            framesEditingOptionsList = FramesEditingOptionsImagesIntoList();
            framesEditingOptionHorizontalRecyclerAdapter = new FramesEditingOptionHorizontalRecyclerAdapter(framesEditingOptionsList, this, DemoEditPhotoActivity.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            subEffectEditingOptionsRecyclerView.setLayoutManager(layoutManager);
            subEffectEditingOptionsRecyclerView.setAdapter(framesEditingOptionHorizontalRecyclerAdapter);
        } else {
            subEffectEditingOptionsRecyclerView.setAdapter(framesEditingOptionHorizontalRecyclerAdapter);
        }
    }

    private void setStickerFolderEditingOptionsHorizontalScrollView() {
        if (stickersFolderEditingOptionHorizontalRecyclerAdapter == null) {
            stickerFolderList = stickerFolderEditingOptionImagesIntoList();
            stickersFolderEditingOptionHorizontalRecyclerAdapter = new StickersFolderEditingOptionHorizontalRecyclerAdapter(stickerFolderList, this, DemoEditPhotoActivity.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            stickerRecyclerView.setLayoutManager(layoutManager);
            stickerRecyclerView.setAdapter(stickersFolderEditingOptionHorizontalRecyclerAdapter);
        } else {
            stickerRecyclerView.setAdapter(stickersFolderEditingOptionHorizontalRecyclerAdapter);
        }
    }

    public ArrayList<StickersByFolder> stickerByFolderFromAssetsEditingOptionImagesIntoList(int position) {
        ArrayList<StickersByFolder> stickerByFolderArrayList = new ArrayList<>();
        String stickerFolderString = null;
        // Maps the folder position to its asset folder name. A position outside 0–6 leaves the
        // name null for Assetmanager.
        switch (position) {
            case 0:
                stickerFolderString = "Summer";
                break;
            case 1:
                stickerFolderString = "Camera Family";
                break;
            case 2:
                stickerFolderString = "Object";
                break;
            case 3:
                stickerFolderString = "Person";
                break;
            case 4:
                stickerFolderString = "Shapes";
                break;
            case 5:
                stickerFolderString = "Sports";
                break;
            case 6:
                stickerFolderString = "Words";
                break;
        }
        ArrayList<StickerDetails> stickersFromList = Assetmanager.stickerOrBorderAccordingToFolderList(this, "sticker", stickerFolderString);

        // One entry per sticker asset, carrying its bitmap, name and folder.
        for (StickerDetails stickerGridItems : stickersFromList) {
            Log.d(">>>>drawablesFromList", stickerGridItems.toString());
            StickersByFolder stickerByFolder = new StickersByFolder();
            stickerByFolder.setStickerBitmap(BitmapManager.drawableToBitmap(stickerGridItems.getSticker()));
            stickerByFolder.setStickerString(stickerGridItems.getStickerName());
            stickerByFolder.setStickerFolder(stickerGridItems.getStickerFolderName());
            stickerByFolderArrayList.add(stickerByFolder);
        }
        return stickerByFolderArrayList;
    }

    private void setStickerFolderByEditingOptionsHorizontalScrollView(int position) {
        // Rebuilt on each folder tap, because every folder has its own sticker list.
        stickerByFolderList = stickerByFolderFromAssetsEditingOptionImagesIntoList(position);
        stickerByFolderHorizontalRecyclerAdapter = new StickerByFolderHorizontalRecyclerAdapter(stickerByFolderList, position, this, DemoEditPhotoActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerUnderFolderRecyclerView.setLayoutManager(layoutManager);
        stickerUnderFolderRecyclerView.setAdapter(stickerByFolderHorizontalRecyclerAdapter);
    }

    @Override
    public void onEditingOptionItemClick(int position) {
        // First phase: hides every option panel, shows the main view with the committed image and
        // hides the bar. Nothing from the previous option stays on screen.
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
        toBeEditedFilterImageViewTouch.setImageBitmap(null);
        toBeEditedFilterImageViewTouch.setVisibility(View.GONE);
        //Resetting all the visibilities of layouts there are one by one
        subEffectEditingOptionsFrameLayout.setVisibility(View.GONE);
        adjustImageViewFrameLayout.setVisibility(View.GONE);
        brightnessFrameLayout.setVisibility(View.GONE);
        blurFrameLayout.setVisibility(View.GONE);
        temperatureFrameLayout.setVisibility(View.GONE);
        stickerEditingOptionFrameLayout.setVisibility(View.GONE);
        textEditingOptionFrameLayout.setVisibility(View.GONE);
        paintEditingOptionFrameLayout.setVisibility(View.GONE);
        borderFrameLayout.setVisibility(View.GONE);
        adjustViewFrameLayout.setVisibility(View.GONE);
        blurImageFrameLayout.setVisibility(View.GONE);
        toBeEditedImageView.setVisibility(View.GONE);
        adjustImageViewFrameLayout.setVisibility(View.GONE);
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
        cropImageView.setVisibility(View.GONE);
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
        setSaveOrCancelEditingRelativeLayoutVisibility(false);

        // Second phase: discards whatever the previously open option had not committed. Position 5
        // needs no branch because the first phase already hid the crop views.
        switch (previousEditingOptionPosition) {
            case 0:
                cancelFilterEditing();
                break;

            case 1:
                cancelFrameEditing();
                break;

            case 2:
                cancelStickerEditing();
                break;

            case 3:
                cancelBrightnessEditing();
                break;

            case 4:
                cancelEditingOperationChangesToImage(4);
                break;

            case 6:
                cancelBlurEditing();
                break;

            case 7:
                cancelTextEditing();
                textColorCode = -1;
                colorsTextHorizontalRecyclerAdapter = null;
                fontsHorizontalRecyclerAdapter = null;
                selectedColorImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                break;

            case 8:
                cancelPaintEditing();
                break;

            default:
                break;
        }

        //Setting values as per the selected option
        switch (position) {
            case 0:
                toBeEditedFilterImageViewTouch.setVisibility(View.VISIBLE);
                toBeEditedFilterImageViewTouch.setImageBitmap(editedBitmap);
                subEffectEditingOptionsFrameLayout.setVisibility(View.VISIBLE);
                setFilterEditingOptionsHorizontalScrollView();
                previousEditingOptionPosition = position;
                break;

            case 1:
                borderFrameLayout.setVisibility(View.VISIBLE);
                blurFrameLayout.setVisibility(View.GONE);
                toBeEditedImageViewTouch.setVisibility(View.GONE);
                subEffectEditingOptionsFrameLayout.setVisibility(View.VISIBLE);
                brightnessFrameLayout.setVisibility(View.GONE);
                adjustViewFrameLayout.setVisibility(View.GONE);
                temperatureFrameLayout.setVisibility(View.GONE);
                stickerEditingOptionFrameLayout.setVisibility(View.GONE);
                adjustViewFrameLayout.setVisibility(View.GONE);
                paintEditingOptionFrameLayout.setVisibility(View.GONE);
                toBeEditedImageView.setVisibility(View.GONE);
                // Loads the photo into the drag-and-zoom view under the frame overlay. The light
                // background fills any area the photo does not cover.
                dragAndZoomImageView.setImageBitmap(editedBitmap);
                dragAndZoomImageView.setBackgroundColor(getResources().getColor(R.color.light_white));
                setFrameEditingOptionsHorizontalScrollView();
                previousEditingOptionPosition = position;
                break;

            case 2:
                stickerEditingOptionFrameLayout.setVisibility(View.VISIBLE);
                setStickerFolderEditingOptionsHorizontalScrollView();
                previousEditingOptionPosition = position;
                break;

            case 3:
                brightnessFrameLayout.setVisibility(View.VISIBLE);
                previousEditingOptionPosition = position;
                break;

            case 4:
                temperatureFrameLayout.setVisibility(View.VISIBLE);
                setImageTemperatureChangeOnSeekBar();
                previousEditingOptionPosition = position;
                break;

            case 5:
                setAdjustEditingOption();
                previousEditingOptionPosition = position;
                break;

            case 6:
                setBlurEditing();
                previousEditingOptionPosition = position;
                break;

            case 7:
                textColorCode = -1;
                colorPosition = -1;
                colorsTextHorizontalRecyclerAdapter = null;
                subEffectEditingOptionsFrameLayout.setVisibility(View.GONE);
                textEditingOptionFrameLayout.setVisibility(View.VISIBLE);
                previousEditingOptionPosition = position;
                borderFrameLayout.setVisibility(View.GONE);
                colorFrameLayout.setVisibility(View.VISIBLE);
                fontFrameLayout.setVisibility(View.GONE);
                textStickerView.setVisibility(View.VISIBLE);

                // Clears the text, then opens the editor dialog at once. Confirming it calls
                // textChanged, which shows the text and the bar.
                textStickerView.setText("", 1);
                TextEditorDialogFragment textEditorDialogFragment = TextEditorDialogFragment
                        .getInstance(text, this);
                textEditorDialogFragment.show(getFragmentManager(), TextEditorDialogFragment.class.getName());

                EditText editText = textEditorDialogFragment.getEditText();
                textStickerView.setEditText(editText);
                setTextColorsHorizontalScrollView();
                break;

            case 8:
                // The flag makes the stroke strip rebuild on its next opening. The paint view
                // takes the committed image as its base, with white strokes 6 wide.
                isStrokesLoadedFromEditingOptions = true;
                paintColorCode = -1;
                paintEditingOptionFrameLayout.setVisibility(View.VISIBLE);
                customPaintView.mainBitmap = editedBitmap;
                paintModeView.setVisibility(View.VISIBLE);
                customPaintView.setVisibility(View.VISIBLE);

                paintModeView.setPaintStrokeColor(Color.WHITE);
                paintModeView.setPaintStrokeWidth(6);
                updatePaintView();
                strokeFrameLayout.setVisibility(View.GONE);
                paintEditingOptionFrameLayout.setVisibility(View.VISIBLE);
                colorPaintFrameLayout.setVisibility(View.VISIBLE);
                setSelectedImageViewColor(Color.WHITE);
                setColorsHorizontalScrollView();
                previousEditingOptionPosition = position;
                break;

            default:
                break;
        }
    }

    public Uri getImageUri(Bitmap inImage) {
        // Inserts the bitmap into the shared MediaStore image collection under the title "Title"
        // and returns the parsed result as a Uri.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    private void cancelBlurEditing() {
        blurImageFrameLayout.setVisibility(View.GONE);
        toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
    }

    private void setAdjustEditingOption() {
        // Each opening resets the crop rectangle and loads the committed image, so earlier
        // uncommitted crop edits are dropped.
        adjustImageViewFrameLayout.setVisibility(View.VISIBLE);
        toBeEditedImageViewTouch.setVisibility(View.GONE);
        adjustViewFrameLayout.setVisibility(View.VISIBLE);
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.resetCropRect();
        cropImageView.setImageBitmap(editedBitmap);
    }

    private void updatePaintView() {
        // paintModeView holds the chosen stroke colour and width, and this copies both into the
        // drawing view. Call it after every change to paintModeView.
        customPaintView.setVisibility(View.VISIBLE);
        customPaintView.setColor(paintModeView.getStokenColor());
        customPaintView.setWidth(paintModeView.getStokenWidth());
    }

    private int lastBlurAmount = 0;
    int maskSize = 250;

    private void setBlurEditing() {
        // The image view has no size until laid out. The pre-draw listener reads its measured size
        // once, then removes itself so it does not run on every frame.
        blurEditedImageView.setImageBitmap(editedBitmap);
        blurImageFrameLayout.setVisibility(View.VISIBLE);
        blurFrameLayout.setVisibility(View.VISIBLE);
        toBeEditedImageViewTouch.setVisibility(View.GONE);
        blurEditedImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Remove after the first run so it doesn't fire forever
                        blurEditedImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        finalHeight = blurEditedImageView.getMeasuredHeight();
                        finalWidth = blurEditedImageView.getMeasuredWidth();
                        Log.e("Height: ", " Width: " + finalWidth + finalHeight);
                        return true;
                    }
                });
    }


    /**
     * Exposes the committed image and measured blur-view size to callers outside this class.
     */
    public Bitmap getBlurEditedImageBitmap() {
        return editedBitmap;
    }

    public int getWidth() {
        return finalWidth;
    }

    public int getHeight() {
        return finalHeight;
    }

    private void setFilterArrayList() {
        Resources res = getResources();
        // The order here defines filter positions. Index 0 is the non-filter. Only the first LUT
        // uses the RGB_TO_ZYX colour axes, and the rest use the default. It appends, and runs only
        // while the filter adapter is still null.
        effectItems.add(EasyLUT.createNonFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withColorAxes(CoordinateToColor.Type.RGB_TO_ZYX)
                                .withResources(res)
                                .withLutBitmapId(R.drawable.ad1920)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.zip_lut_1)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.bw)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.celsius)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.chest)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.fixie)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.food)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.fridge)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.front)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.glam)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.identity)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.k1)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.k2)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.k6)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.kdynamic)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.lenin)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.lomo)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.orchid)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.pola669)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.quozi)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.sepiahigh)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.sin)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.texas)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.winter)
                                .createFilter());
        effectItems.add(EasyLUT.fromResourceId()
                                .withResources(res)
                                .withLutBitmapId(R.drawable.x400)
                                .createFilter());

    }

    @Override
    public void onFilterItemClick(int position, boolean selectedFrameOption) {
        previousFilterPosition = position;
        // Each tap applies the chosen filter to the committed image, not to the last preview, so
        // switching filters never stacks.
        filterAppliedToImageBitmap = null;
        filterAppliedToImageBitmap = (effectItems.get(position).apply(editedBitmap));
        toBeEditedImageView.setVisibility(View.GONE);
        if (toBeEditedFilterImageViewTouch.getVisibility() != View.VISIBLE)
            toBeEditedFilterImageViewTouch.setVisibility(View.VISIBLE);
        toBeEditedFilterImageViewTouch.setImageBitmap(filterAppliedToImageBitmap);
        setSaveOrCancelEditingRelativeLayoutVisibility(true);
    }

    public void setSaveOrCancelEditingRelativeLayoutVisibility(boolean visibility) {
        // The bar's visibility and isImageEdited always change together here.
        if (visibility) {
            saveOrCancelEditingRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            saveOrCancelEditingRelativeLayout.setVisibility(View.GONE);
        }
        isImageEdited = visibility;
    }


    @Override
    public void onFrameItemClick(int position, String type, Bitmap frameFromEffectBitmap) {
        // Analytics: positions 1–5 are logged as "Summer" frames and higher positions as
        // "General". Position 0 is the no-frame entry and logs nothing. For example, position 3
        // with type "x" logs "Summer Frame_x".
        if (position > 0 && position <= 5) {
            Copilot.getInstance().Report.logEvent(new TapFrameAnalyticsEvent("Summer", "Summer Frame_" + type));
        } else if (position > 0) {
            Copilot.getInstance().Report.logEvent(new TapFrameAnalyticsEvent("General", "General " + type));
        }

        toBeEditedFilterImageViewTouch.setScaleType(ImageView.ScaleType.CENTER);

        previousFramePosition = position;
        // A real frame is rotated 270°, scaled to 734×1152 and combined with a transparent copy of
        // the photo. The result is shown over the drag-and-zoom photo. Position 0 just hides the
        // overlay.
        if (position != 0) {
            borderFrameLayout.setVisibility(View.VISIBLE);
            blurFrameLayout.setVisibility(View.GONE);
            toBeEditedImageViewTouch.setVisibility(View.GONE);
            dragAndZoomImageView.setImageBitmap(editedBitmap);
            // The frame is rotated 270° and resized to 1152 high by 734 wide, matching
            // framelayoutMain.
            Bitmap f = FrameManager.combineImages(Bitmap.createScaledBitmap(BitmapManager.rotateBitmap(frameFromEffectBitmap, 270), 734, 1152, false), BitmapManager.makeTransparentBitmap(editedBitmap, 1), dragAndZoomImageView);
            borderAppliedToImageView.setImageBitmap(f);
            setSaveOrCancelEditingRelativeLayoutVisibility(true);
        } else {
            borderFrameLayout.setVisibility(View.GONE);
            blurFrameLayout.setVisibility(View.GONE);
            toBeEditedImageViewTouch.setVisibility(View.VISIBLE);
        }
    }

    public Bitmap getResizedBitmap(final Bitmap bm, final int newHeight, final int newWidth) {

        // The scaling runs on an AsyncTask while the caller blocks for up to 100 ms. A timeout,
        // interrupt or execution failure returns null. An exception inside the scaling returns the
        // original bitmap.
        AsyncTask<Void, Void, Bitmap> voidVoidBitmapAsyncTask = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap resizedBitmap;
                try {
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    // The scale is computed separately per axis, so the aspect ratio can change.
                    // For example, 400×300 to newWidth 100 and newHeight 200 gives x 0.25 and y ≈
                    // 0.667.
                    float scaleWidth = newWidth / (float) width;
                    float scaleHeight = newHeight / (float) height;
                    // CREATE A MATRIX FOR THE MANIPULATION
                    Matrix matrix = new Matrix();
                    // RESIZE THE BIT MAP
                    matrix.postScale(scaleWidth, scaleHeight);

                    // "RECREATE" THE NEW BITMAP
                    resizedBitmap = Bitmap.createBitmap(
                            bm, 0, 0, width, height, matrix, false);
                } catch (Exception e) {
                    resizedBitmap = bm;
                }
                return resizedBitmap;

            }
        }.execute();
        try {
            return voidVoidBitmapAsyncTask.get(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setBackOrCancelEditingVisibility(boolean visibility) {
        // Passing false only clears the flag. The cancel and back buttons keep their current
        // visibility.
        isImageEditedForFurtherSave = visibility;
        if (visibility) {
            cancelEditFrameLayout.setVisibility(View.VISIBLE); //cancel image
            backButtonEditFrameLayout.setVisibility(View.GONE); //back image
        }
    }

    private byte[] setEditedImageToBeSent(Bitmap bitmapFinal) {
        byte[] newbyte;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bitmapFinal.compress(Bitmap.CompressFormat.PNG, 100, bos);
        newbyte = bos.toByteArray();
        return newbyte;

    }

    @Override
    public void onSaveAndPrintEditingButtonClick(Dialog saveAndPrintDialog) {
        // Saves with isGallery true and opens the print-area screen with the saved file.
        setEditedImageToBeSent(editedBitmap, true, "StepPrintImages");
        saveAndPrintDialog.dismiss();
    }

    @Override
    public void onPrintOnlyEditingButtonClick(Dialog saveAndPrintDialog) {
        // Saves with isGallery false under a temp subfolder, then opens the print-area screen the
        // same way.
        setEditedImageToBeSent(editedBitmap, false, "StepPrintImages/temp");
        saveAndPrintDialog.dismiss();
    }

    private void justSaveImage(Bitmap bmp, boolean isGallery, String basePath) {
        // Saves, starts the main screen and closes every activity in this task with
        // finishAffinity, so back does not return to the editor.
        MediaManager.saveImageToFile(this, isImageLandScape, bmp, isGallery, basePath);
        startActivity(new Intent(this, MainActivity.class));
        finishAffinity();
    }

    private void setEditedImageToBeSent(Bitmap bmp, boolean isGallery, String basePath) {
        String savedImagePath = MediaManager.saveImageToFile(this, isImageLandScape, bmp, isGallery, basePath);
        // Wraps the saved path in a one-item Gallery list under "SELECTED_IMAGE", the same extra
        // key getDataFromBundle reads, then finishes this screen.
        ArrayList<Gallery> clipArrayList = new ArrayList<>();
        Gallery galleryImage = new Gallery();
        galleryImage.setFilePath(savedImagePath);
        galleryImage.setImg_id(AppUtil.getUniqueId());
        galleryImage.setSelected(false);
        galleryImage.setStaggeredStatus(false);
        clipArrayList.add(galleryImage);
        Intent selectPrintArea = new Intent(DemoEditPhotoActivity.this, SelectPrintAreaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SELECTED_IMAGE", clipArrayList);
        selectPrintArea.putExtras(bundle);
        startActivity(selectPrintArea);
        finish();
    }

    @Override
    public void onCancelDialogEditingButtonClick(Dialog saveAndPrintDialog) {
        // The third dialog button still saves to the gallery and returns to the main screen.
        saveAndPrintDialog.cancel();
        justSaveImage(editedBitmap, true, "StepPrintImages");
    }

    @Override
    public void onStickerFolderItemClick(int position, boolean selectedFrameOption) {
        // Swaps the folder strip for that folder's stickers and shows the sticker layer.
        previousStickerFolderPosition = position;
        stickerFrameLayout.setVisibility(View.GONE);
        stickerUnderFolderFrameLayout.setVisibility(View.VISIBLE);
        stickerView.setVisibility(View.VISIBLE);
        //Setting the items of sticker under each folder
        setStickerFolderByEditingOptionsHorizontalScrollView(position);
    }

    @Override
    public void onStickerByFolderItemClick(int position, boolean selectedFrameOption, Bitmap stickerBitmap) {
        setSaveOrCancelEditingRelativeLayoutVisibility(true);
        // Binds the sticker layer to the main image view before the sticker is added. The position
        // check passes the open option only while stickers are open.
        stickerView.setImageViewTouchBase(toBeEditedImageViewTouch);
        stickerView.addBitImage(stickerBitmap);
        if (previousEditingOptionPosition == 2) {
            stickerView.setPreviousEditingOptionPositionOnStickerView(previousEditingOptionPosition, DemoEditPhotoActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // After any commit, back asks before discarding. Otherwise it leaves directly.
        if (isImageEditedForFurtherSave) {
            cancelEditDialogDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Text colour and font last received from the editor. colorPosition −1 means there is no
     * colour-strip position to restore.
     */
    private int colorcode = Color.WHITE;
    private Typeface textTypeface;
    private int colorPosition = -1;

    @Override
    public void textChanged(int position, String text, int colorcode, Typeface typeface, int fontPosition, String fontStringName) {

        // A null text is ignored entirely. Otherwise the sticker is redrawn with the new text,
        // colour and font, and the colour and font strips are scrolled to the editor's picks.
        if (text != null) {
            //text of edit Text box
            this.text = "";
            this.text = text;
            //color code from recycler view
            if (colorcode == 0) {
                colorcode = getResources().getColor(R.color.light_white);
            }
            this.colorcode = colorcode;
            this.typeface = typeface;
            textStickerView.setVisibility(View.VISIBLE);
            textStickerView.clearTextContent();
            textStickerView.setTextColor(colorcode);
            selectedColorImageView.setColorFilter(colorcode, PorterDuff.Mode.SRC_ATOP);
            textStickerView.setTypeface(typeface);
            this.textColorCode = colorcode;
            textStickerView.setText(text);
            this.fontStringName = fontStringName;
            this.textTypeface = typeface;
            setSaveOrCancelEditingRelativeLayoutVisibility(true);
            colorRecyclerView.getLayoutManager().scrollToPosition(position);
            if (colorsTextHorizontalRecyclerAdapter != null) {
                colorsTextHorizontalRecyclerAdapter.globalPosition = position;
                colorsTextHorizontalRecyclerAdapter.notifyDataSetChanged();
            }
            setFontsHorizontalScrollView();
            if (fontsHorizontalRecyclerAdapter != null) {
                fontRecyclerView.getLayoutManager().scrollToPosition(fontPosition);
                fontsHorizontalRecyclerAdapter.globalPosition = fontPosition;
                fontsHorizontalRecyclerAdapter.notifyDataSetChanged();
            }
            if (previousEditingOptionPosition == 7) {
                textStickerView.setPreviousEditingOptionPosition(previousEditingOptionPosition, DemoEditPhotoActivity.this);
            }
        }
    }

    public ColorsHorizontalRecyclerAdapter colorsTextHorizontalRecyclerAdapter;

    private void setTextColorsHorizontalScrollView() {
        // Built once and reused. A non-negative colorPosition is restored only when the adapter is
        // rebuilt after being nulled.
        if (colorsTextHorizontalRecyclerAdapter == null) {
            colorsEditingOptionsList = colorsEditingOptionsImagesIntoList();
            colorsTextHorizontalRecyclerAdapter = new ColorsHorizontalRecyclerAdapter(colorsEditingOptionsList, DemoEditPhotoActivity.this, DemoEditPhotoActivity.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            colorRecyclerView.setLayoutManager(layoutManager);
            colorRecyclerView.setAdapter(colorsTextHorizontalRecyclerAdapter);
            if (colorPosition != -1) {
                colorRecyclerView.getLayoutManager().scrollToPosition(colorPosition);
                colorsTextHorizontalRecyclerAdapter.globalPosition = colorPosition;
                colorsTextHorizontalRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            colorRecyclerView.setAdapter(colorsTextHorizontalRecyclerAdapter);
        }
    }

    public FontsHorizontalRecyclerAdapter fontsHorizontalRecyclerAdapter;

    private void setFontsHorizontalScrollView() {
        // Built once per text session. textChanged and setTextOption null it to force a rebuild.
        if (fontsHorizontalRecyclerAdapter == null) {
            fontsEditingOptionsList = fontsEditingOptionsImagesIntoList();
            fontsHorizontalRecyclerAdapter = new FontsHorizontalRecyclerAdapter(fontsEditingOptionsList, DemoEditPhotoActivity.this, DemoEditPhotoActivity.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            fontRecyclerView.setLayoutManager(layoutManager);
            fontRecyclerView.setAdapter(fontsHorizontalRecyclerAdapter);
        } else {
            fontRecyclerView.setAdapter(fontsHorizontalRecyclerAdapter);
        }
    }

    public ArrayList<Fonts> fontsEditingOptionsImagesIntoList() {
        // One Fonts entry per name returned by Assetmanager.fontsList, in the same order.
        List<String> fontStringArray = Assetmanager.fontsList(this);
        ArrayList<Fonts> fontsArrayList = new ArrayList<>();
        for (int i = 0; i < fontStringArray.size(); i++) {
            Fonts fonts = new Fonts();
            fonts.setFontString(fontStringArray.get(i));
            fontsArrayList.add(fonts);
        }
        return fontsArrayList;
    }

    @Override
    public void onColorItemClick(int position, int color) {
        // The same colour strip serves two tools. While text (option 7) is open the colour goes to
        // the text sticker, and otherwise to the paint stroke.
        if (previousEditingOptionPosition == 7) {
            textStickerView.setTextColor(color);
            this.textColorCode = color;
            selectedColorImageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            colorPosition = position;

        } else {
            paintColorCode = color;
            paintModeView.setPaintStrokeColor(color);
            updatePaintView();
            setSelectedImageViewColor(paintColorCode);
        }

    }

    public void applyStickers() {
        // Cancels any earlier run, then flattens the stickers onto editedBitmap through the main
        // view's current matrix. The result arrives in SaveStickersTask.onPostResult.
        if (mSaveStickerTask != null) {
            mSaveStickerTask.cancel(true);
        }
        mSaveStickerTask = new SaveStickersTask(this, toBeEditedImageViewTouch.getImageViewMatrix());
        mSaveStickerTask.execute(editedBitmap);
    }


    private ColorsHorizontalRecyclerAdapter colorsHorizontalRecyclerAdapter;

    private void setColorsHorizontalScrollView() {
        // Unlike the text colour strip, the paint colour strip is rebuilt on every call.
        colorsEditingOptionsList = colorsEditingOptionsImagesIntoList();
        colorsHorizontalRecyclerAdapter = new ColorsHorizontalRecyclerAdapter(colorsEditingOptionsList, DemoEditPhotoActivity.this, DemoEditPhotoActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorPaintRecyclerView.setLayoutManager(layoutManager);
        colorPaintRecyclerView.setAdapter(colorsHorizontalRecyclerAdapter);
    }

    public ArrayList<Colors> colorsEditingOptionsImagesIntoList() {
        ArrayList<Colors> colorsArrayList = new ArrayList<>();
        int[] colors = Assetmanager.getColors(this);
        // Every colour gets the same placeholder circle, index 0 of colorsOptionsImageArray.
        for (int i = 0; i < colors.length; i++) {
            Colors colorsEditingOption = new Colors();
            colorsEditingOption.setColorCode(colors[i]);
            colorsEditingOption.setColorselectedImageId(colorsOptionsImageArray[0]);
            colorsArrayList.add(colorsEditingOption);
        }
        return colorsArrayList;
    }

    private int[] colorsOptionsImageArray = {
            R.drawable.ic_colors_circle_placeholder,
    };


    private void setSelectedImageViewColor(int colorCode) {
        // Tints the paint swatch, e.g. with Color.WHITE after a reset.
        selectedColorPaintImageView.setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Five strokes matching positions 0–4 in onPaintStrokesItemClick. The first two positions
     * share one icon.
     */
    private int[] paintStrokeImages = {
            R.drawable.ic_line_2,
            R.drawable.ic_line_2,
            R.drawable.ic_line_3,
            R.drawable.ic_line_4,
            R.drawable.ic_line_5
    };

    ArrayList<PaintStrokes> paintStrokesEditingOptionsList = new ArrayList<>();
    PaintStrokesHorizontalRecyclerAdapter paintStrokesHorizontalRecyclerAdapter;

    public ArrayList<PaintStrokes> paintStrokesditingOptionsImagesIntoList() {
        ArrayList<PaintStrokes> paintStrokesArrayList = new ArrayList<>();
        for (int i = 0; i < paintStrokeImages.length; i++) {
            PaintStrokes paintStrokes = new PaintStrokes();
            paintStrokes.setImage(paintStrokeImages[i]);
            paintStrokesArrayList.add(paintStrokes);

        }
        return paintStrokesArrayList;
    }

    private void setPaintStrokesHorizontalScrollView() {
        // Rebuilds when there is no adapter yet, or when option 8 was just opened or reset.
        // Clearing the flag lets later taps reuse the strip.
        if (paintStrokesHorizontalRecyclerAdapter == null || isStrokesLoadedFromEditingOptions) {
            paintStrokesEditingOptionsList = paintStrokesditingOptionsImagesIntoList();
            paintStrokesHorizontalRecyclerAdapter = new PaintStrokesHorizontalRecyclerAdapter(paintStrokesEditingOptionsList, DemoEditPhotoActivity.this, DemoEditPhotoActivity.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            strokeRecyclerView.setLayoutManager(layoutManager);
            strokeRecyclerView.setAdapter(paintStrokesHorizontalRecyclerAdapter);
            isStrokesLoadedFromEditingOptions = false;
        }
    }

    private void setFinderShape(FinderShape orientation) {
        // Stores the shape, animates the finder to it and refreshes the options menu.
        finderShape = orientation;
        applyFinderShape(true);
        supportInvalidateOptionsMenu();
    }

    private void applyFinderShape(boolean animate) {
        croppingFinderView.setRounded(finderShape == FinderShape.CIRCLE);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Computes the movement area from the smaller screen side. On a 1080×1920 screen, RECT
        // gives 810 then 810×9/16 = 455. SQUARE gives max 1080 and min 1080×9/16 = 607 (integer
        // division). CIRCLE leaves both at 0.
        int minSize = finderShape == FinderShape.RECT ? Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4 : 0;
        int maxSize = finderShape == FinderShape.RECT ? minSize * 9 / 16 : minSize;
        if (finderShape == FinderShape.SQUARE) {
            maxSize = Math.min(dm.widthPixels, dm.heightPixels);
            minSize = maxSize * 9 / 16;
        }

        GestureController controller = croppingImageView.getController();
        croppingFinderView.setClipToOutline(true);
        controller.getSettings().setMovementArea(minSize, maxSize);

        if (animate) {
            // With animation, a copy of the state is zoomed to 0.001 about the viewport centre and
            // animated to. Without it, the controller only recomputes its state.
            int midW = controller.getSettings().getViewportW() / 2;
            int midH = controller.getSettings().getViewportH() / 2;

            State state = controller.getState().copy();
            state.zoomTo(0.001f, midW, midH);
            controller.setPivot(midW, midH);
            controller.animateStateTo(state);
        } else {
            controller.updateState();
        }

        croppingFinderView.update(animate);
    }


    private void adjustImageView() {
        // Links the finder to the image's gesture settings, fits the image inside with rotation
        // off and zoom up to 25×. It then rotates both images a quarter turn and marks the edit
        // for saving.
        croppingFinderView.setSettings(croppingImageView.getController().getSettings());
        croppingImageView.getController().getSettings()
                .setFitMethod(Settings.Fit.INSIDE)
                .setFillViewport(true)
                .setRotationEnabled(false)
                .setMaxZoom(25f);
        setFinderShape(FinderShape.SQUARE);
        rotateImage();
        isImageEdited = true;
        setBackOrCancelEditingVisibility(true);
    }


    private final class SaveTextStickerTask extends StickerTask {

        public SaveTextStickerTask(DemoEditPhotoActivity context, Matrix m) {
            super(context, m);
        }

        /**
         * Handle the image.
         *
         * @param canvas     - The canvas used to draw the text
         * @param tmpImgView - The resulting view matrix
         */
        @Override
        public void handleImage(final Canvas canvas, final Matrix tmpImgView) {
            // Maps textStickerView coordinates through the translation and scale of the matrix
            // passed in. Translation is cut to whole pixels, e.g. 12.7 becomes 12, and the
            // rotation and skew entries are not read.
            final float[] f = new float[9];
            tmpImgView.getValues(f);
            final int dx = (int) f[Matrix.MTRANS_X];
            final int dy = (int) f[Matrix.MTRANS_Y];
            final float scale_x = f[Matrix.MSCALE_X];
            final float scale_y = f[Matrix.MSCALE_Y];
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scale_y);
            textStickerView.drawText(canvas, textStickerView.layout_x, textStickerView.layout_y, textStickerView.mScale, textStickerView.mRotateAngle);
            canvas.restore();
        }

        @Override
        public void onPostResult(final Bitmap result) {
            // Clears and hides the text layer before the flattened bitmap replaces editedBitmap.
            // text is nulled so the next editor opens empty.
            textStickerView.clearTextContent();
            textStickerView.resetView();
            textStickerView.setVisibility(View.GONE);
            textStickerView.clearTextContent();
            textStickerView.resetView();
            changeMainBitmap(result);
            setSaveOrCancelEditingRelativeLayoutVisibility(false);
            setBackOrCancelEditingVisibility(true);
            textStickerView.setText("");
            text = null;
        }

    }


    private final class SaveStickersTask extends StickerTask {
        /**
         * Constructor.
         *
         * @param context context
         * @param m       matrix
         */
        SaveStickersTask(DemoEditPhotoActivity context, Matrix m) {
            super(context, m);
        }

        /**
         * Handle the image.
         *
         * @param canvas - The canvas used to draw the sticker(s)
         * @param m      - The resulting view matrix
         */
        @Override
        public void handleImage(final Canvas canvas, final Matrix m) {
            // Draws stickers in the bank's insertion order, so later stickers land over earlier
            // ones. Each item's own matrix is changed in place by postConcat.
            final LinkedHashMap<Integer, StickerItem> bank = stickerView
                    .getBank();
            for (final Integer id : bank.keySet()) {
                final StickerItem item = bank.get(id);
                item.matrix.postConcat(m);
                canvas.drawBitmap(item.bitmap, item.matrix, null);
            }
        }

        @Override
        public void onPostResult(final Bitmap result) {
            // Clears the sticker layer, commits the flattened image and returns the strip to the
            // folder list.
            stickerView.clear();
            changeMainBitmap(result);
            stickerFrameLayout.setVisibility(View.VISIBLE);
            stickerUnderFolderFrameLayout.setVisibility(View.GONE);
            setBackOrCancelEditingVisibility(true);
        }
    }

    public void applyTextImage() {
        // Cancels any earlier run, then draws the text onto editedBitmap through the main view's
        // matrix. The result arrives in SaveTextStickerTask.onPostResult.
        if (saveTextStickerTask != null) {
            saveTextStickerTask.cancel(true);
        }
        saveTextStickerTask = new SaveTextStickerTask(this, toBeEditedImageViewTouch.getImageViewMatrix());
        saveTextStickerTask.execute(editedBitmap);

        setBackOrCancelEditingVisibility(true);
    }

    @Override
    public void onFontItemClick(int position, Typeface typeface, String fontStringName) {
        // Stores the font so onTextStickerClick can hand it back to the editor dialog.
        this.textTypeface = typeface;
        textStickerView.setTypeface(typeface);
        this.fontStringName = fontStringName;
    }

    /**
     * 0 (the field's default) and −1 both mean no colour picked yet, and onPaintStrokesItemClick
     * treats both as white.
     */
    int paintColorCode;
    private PaintModeView paintModeView;

    @Override
    public void onPaintStrokesItemClick(int position) {
        // Every stroke tap first restores colour, width 6 and a solid line, then the switch sets
        // the style. Positions 0–2 give widths 6, 8 and 12, and 3–4 give width 6 with a dash
        // effect.
        if (paintColorCode == 0 || paintColorCode == -1) {
            paintColorCode = Color.WHITE;
        }
        paintModeView.setVisibility(View.VISIBLE);
        customPaintView.setVisibility(View.VISIBLE);
        paintModeView.setPaintStrokeColor(paintColorCode);
        paintModeView.setPaintStrokeWidth(6);
        customPaintView.setWidth(6);
        customPaintView.setPaintStrokePathEffect(null);
        updatePaintView();
        setSelectedImageViewColor(paintColorCode);

        switch (position) {
            case 0:
                customPaintView.setWidth(6);
                paintModeView.setPaintStrokeWidth(6);
                customPaintView.setPaintStrokePathEffect(null);
                break;

            case 1:
                customPaintView.setWidth(8);
                paintModeView.setPaintStrokeWidth(8);
                customPaintView.setPaintStrokePathEffect(null);
                break;

            case 2:
                customPaintView.setWidth(12);
                paintModeView.setPaintStrokeWidth(12);
                customPaintView.setPaintStrokePathEffect(null);
                break;

            case 3:
                customPaintView.setWidth(6);
                paintModeView.setPaintStrokeWidth(6);
                customPaintView.setPaintStrokePathEffect(null);
                customPaintView.setPaintStrokePathEffect(new DashPathEffect(new float[]{15, 20, 20}, 10));
                break;

            case 4:
                customPaintView.setWidth(6);
                paintModeView.setPaintStrokeWidth(6);
                customPaintView.setPaintStrokePathEffect(new DashPathEffect(new float[]{1, 20, 20}, 10));
                break;

            default:
                break;
        }
    }

    @Override
    public void onTextStickerClick() {
        // Reopens the editor on the current text and passes in the current colour, typeface and
        // font name so the dialog shows them selected.
        TextEditorDialogFragment textEditorDialogFragment = TextEditorDialogFragment
                .getInstance(textStickerView.mText, this);
        EditText editText = textEditorDialogFragment.getEditText();
        textStickerView.setEditText(editText);
        textStickerView.setTextColor(textColorCode);
        textStickerView.setTypeface(textTypeface);
        textEditorDialogFragment.setSelectedTextColor(textColorCode);
        textEditorDialogFragment.setSelectedFont(textTypeface);
        textEditorDialogFragment.setFontStringName(fontStringName);
        textEditorDialogFragment.show(getFragmentManager(), TextEditorDialogFragment.class.getName());
    }

    public void applyPaintImage() {
        // Cancels a run that is still live, then flattens the paint layer onto editedBitmap
        // through the main view's matrix.
        if (mSavePaintImageTask != null && !mSavePaintImageTask.isCancelled()) {
            mSavePaintImageTask.cancel(true);
        }
        mSavePaintImageTask = new SaveCustomPaintTask(this, toBeEditedImageViewTouch.getImageViewMatrix());
        mSavePaintImageTask.execute(editedBitmap);
    }


    public void changePaintMainBitmap(final Bitmap newBit) {
        // When a live bitmap is being replaced, the paint view is also cleared and hidden. The old
        // bitmap is dropped, not recycled.
        if (editedBitmap != null && !editedBitmap.isRecycled()) {
            editedBitmap = null;
            resetPaintView();
        }
        editedBitmap = newBit;
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
    }


    public void changeMainBitmap(final Bitmap newBit) {
        // Drops the old reference and asks for garbage collection before swapping in newBit. It
        // also hides the text layer and the bar.
        if (editedBitmap != null && !editedBitmap.isRecycled()) {
            editedBitmap = null;
            System.gc();
        }
        editedBitmap = newBit;
        toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
        textStickerView.clearTextContent();
        textStickerView.setVisibility(View.GONE);

        setSaveOrCancelEditingRelativeLayoutVisibility(false);
    }

    private void resetPaintView() {
        // Clears the strokes and hides the paint view. The null check covers calls made before
        // initalizeViews has run.
        if (customPaintView != null) {
            customPaintView.reset();
            customPaintView.setVisibility(View.GONE);
        }
    }

    private final class SaveCustomPaintTask extends StickerTask {
        /**
         * Constructor.
         *
         * @param context context
         * @param m       matrix
         */
        public SaveCustomPaintTask(DemoEditPhotoActivity context, Matrix m) {
            super(context, m);
        }

        /**
         * Handle the image.
         *
         * @param canvas     - The canvas used to draw the paint layer
         * @param tmpImgView - The resulting view matrix
         */
        @Override
        public void handleImage(final Canvas canvas, final Matrix tmpImgView) {
            // Uses the same translate-and-scale mapping as text. The paint layer bitmap is drawn
            // at the origin of the mapped canvas, and nothing is drawn if the paint view has no
            // bitmap.
            final float[] f = new float[9];
            tmpImgView.getValues(f);
            final int dx = (int) f[Matrix.MTRANS_X];
            final int dy = (int) f[Matrix.MTRANS_Y];
            final float scale_x = f[Matrix.MSCALE_X];
            final float scale_y = f[Matrix.MSCALE_Y];
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scale_y);
            if (customPaintView.getPaintBit() != null) {
                canvas.drawBitmap(customPaintView.getPaintBit(), 0, 0, null);
            }
            canvas.restore();

        }

        @Override
        public void onPostResult(final Bitmap result) {
            // Clears the strokes, commits the flattened image and marks the edit for saving.
            customPaintView.reset();
            changePaintMainBitmap(result);
            setBackOrCancelEditingVisibility(true);

        }
    }

    private class LoadImageAsync extends AsyncTask<Void, Void, Void> {

        Dialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a progress dialog for the load. onPostExecute dismisses it whether or not a
            // bitmap arrived.
            pDialog = UIUtil.showProgressDialog(DemoEditPhotoActivity.this, true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // submit().get() blocks this background thread until Glide has decoded
                // camerapictureFile. A failure or interrupt is swallowed and leaves theBitmap
                // null.
                theBitmap = Glide.
                        with(DemoEditPhotoActivity.this)
                        .asBitmap()
                        .load(camerapictureFile)
                        .submit()
                        .get();
            } catch (ExecutionException | InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (theBitmap != null) {
                editedBitmap = theBitmap;
                int width = theBitmap.getWidth();
                int height = theBitmap.getHeight();
                // A landscape bitmap is turned to portrait with a -90° rotation into a new
                // bitmap, so every editing view works on a portrait image. isImageLandScape is
                // later passed to MediaManager.saveImageToFile along with the edited bitmap.
                if (editedBitmap.getWidth() > editedBitmap.getHeight()) {
                    isImageLandScape = true;
                    editedBitmap = rotate(editedBitmap, -90);
                } else {
                    isImageLandScape = false;
                }
                // originalBitmap keeps the rotated photo. editedBitmap becomes the combineImages
                // result sized from 289×433 dp, e.g. 578×866 px at 320 dpi.
                originalBitmap = editedBitmap;
                editedBitmap = BitmapManager.combineImages(editedBitmap, (int) convertDpToPixel(289.0f), (int) convertDpToPixel(433.0f));
                // The filter view is shown and the main view hidden. This matches
                // previousEditingOptionPosition starting at 0, the filter option.
                toBeEditedFilterImageViewTouch.setImageBitmap(editedBitmap);
                toBeEditedFilterImageViewTouch.setVisibility(View.VISIBLE);
                toBeEditedFilterImageViewTouch.setBackgroundColor(getResources().getColor(R.color.light_white));
                toBeEditedImageViewTouch.setBackgroundColor(getResources().getColor(R.color.light_white));
                toBeEditedImageViewTouch.setImageBitmap(editedBitmap);
                toBeEditedImageViewTouch.setVisibility(View.GONE);
                toBeEditedImageView.setImageBitmap(originalBitmap);

                // Built last because FiltersEditingOptionsImagesIntoList reads the bitmap set into
                // toBeEditedImageView a few lines above. If the load failed, no option strip is
                // built.
                setEditingOptionsHorizontalScrollView();
                setFilterEditingOptionsHorizontalScrollView();
            }
            UIUtil.dismissDialog(pDialog);
        }

    }

}
