/*
 * Shows a swipeable preview of the images handed in through show(), lets the user set copies per
 * image, turn a time stamp on or off, spread both over every image with a checkbox, and open a
 * colour adjustment screen. The list lives in static fields, so show() fills it before the
 * activity exists and it survives a recreated activity. onCreate binds views, then a background
 * task builds the adapter, and only afterwards are the page listener and the checkbox listener
 * attached. Tapping print checks a total of at most ten pages and the printer state, then
 * handlePrint queues one Bluetooth print operation per image and closes the screen.
 */
package com.vallenor.steptouch.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.cyvotia.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.TapMenuAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.adapter.PrintPreviewImageAdapter;
import com.vallenor.steptouch.controller.analytics.PrintFailedEvent;
import com.vallenor.steptouch.controller.analytics.PrinterIsBusyAnalyticsEvent;
import com.vallenor.steptouch.controller.analytics.TapPrintEvent;
import com.vallenor.steptouch.controller.dialog.ApplicationAlertDialog;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.controller.printer.BluetoothConnController;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.PrintPreview;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every button is routed through onClick. The alert dialog callback is implemented but does
 * nothing here.
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener, ApplicationAlertDialog.AlertDialogActionListener {

    /**
     * Static, so it is shared by every instance. In this class it is only ever replaced with null,
     * in onDestroy.
     */
    private static ArrayList<PrintPreview> bitmapList = new ArrayList<>();
    /**
     * Static page counter that the checkbox, add-copy and remove-copy handlers set and compare
     * against the limit of ten.
     */
    private static int pageCounter1 = 0;
    /**
     * The preview items on screen. show() assigns the caller's list object itself, so clearing
     * this list in handleBack empties the caller's list too. It is static, so it outlives a
     * recreated activity.
     */
    private static ArrayList<PrintPreview> arrayList = new ArrayList<>();
    /**
     * Keyed by image id. Each value is a one-element list holding a fresh copy of that preview. It
     * is filled by setImageIdList and handed to the printer controller.
     */
    private static HashMap<String, ArrayList<PrintPreview>> printImageMap = new HashMap<>();
    private static ArrayList<PrintPreview> updatedList = new ArrayList<>();
    private static Bitmap bitmapToShow;
    /**
     * The list returned by the colour adjustment screen. It stays null until the first result
     * arrives, and the page listener reads the colour filter flag from it.
     */
    ArrayList<PrintPreview> newPlaylist;
    /**
     * Extra keys that onActivityResult reads from the colour screen's result intent.
     */
    public static final String UPDATED_ARRAYLIST = "updated_arraylist";
    public static final String CURRENT_POSITION = "current_position";
    int pageCounter = 0;

    boolean isFirstAccessoryCallback = true;
    private ArrayList<String> selectedImagesPathArrayList = new ArrayList<>();

    private ViewPager viewpager_images;
    private TextView text_title, tvNoOfCopies, tvTimeStampTxt, text_noOfcopies, textViewSetPageCount;
    private TextView textViewAddCopy, textViewRemoveCopy;
    private RelativeLayout relative_back_btn_layout;
    private ImageView back_button;
    private Button button_print, buttonTimeStampOn, buttonTimeStampOff, adjustColorButton;
    private PrintPreviewImageAdapter adapterPreviewImage;

    private String TAG = PrintPreviewActivity.class.getSimpleName();
    private CheckBox checkbox;
    /**
     * The strip bitmap built by the border helpers. Each call overwrites it.
     */
    private Bitmap mRectBitmap;
    /**
     * onActivityResult handles only results that carry this request code.
     */
    public static final int ADJUST_COLOR_REQUEST_CODE = 1001;
    /**
     * Whether copies and time stamp apply to all images. It is passed to the adapter with every
     * update and reported in the print analytics event.
     */
    private boolean isCheck;

    /**
     * The list is not put in the intent. The new activity reads it from the static field, so a
     * second call replaces the list for any instance already open.
     */
    public static void show(Context context, ArrayList<PrintPreview> list) {

        PrintPreviewActivity.arrayList = list;
        Intent intent = new Intent(context, PrintPreviewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Formats a byte count as a human-readable size.
     */
    public static String getFileSize(long filesize) {
        // Sizes of zero or less return "0" with no unit, which keeps log10 away from non-positive
        // input. The pattern keeps at most two decimals.
        DecimalFormat df = new DecimalFormat("#,##0.##");
        if (filesize <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB",
                "MB", "GB", "TB"};
        // digitGroups is the whole part of log base 1024. For example, 1,572,864 bytes gives about
        // 2.06, so 2, and 1572864 / 1048576 formats as "1.5 MB". The units stop at TB, so sizes
        // must stay below 1024^5 bytes.
        int digitGroups = (int) (Math.log10(filesize) / Math.log10(1024));
        return df.format(filesize / Math
                .pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Copies seven fields of each preview into a new object and stores it as a single-element list
     * under its image id. A later item with the same id replaces the earlier entry, and keys left
     * over from earlier calls stay in the static map.
     */
    private void setImageIdList(ArrayList<PrintPreview> list) {

        for (PrintPreview printPreview : list) {
            PrintPreview printPreviewModel = new PrintPreview();
            printPreviewModel.setImageUrl(printPreview.getImageUrl());
            printPreviewModel.setImageId(printPreview.getImageId());
            printPreviewModel.setPageCount(printPreview.getPageCount());
            printPreviewModel.setPosition(printPreview.getPosition());
            printPreviewModel.setTimeStamp(printPreview.getTimeStamp());
            printPreviewModel.setTimeStampStatus(printPreview.isTimeStampStatus());
            printPreviewModel.setImagebitmap(printPreview.getImagebitmap());
            ArrayList<PrintPreview> imageIdList = new ArrayList<>();
            imageIdList.add(printPreviewModel);
            printImageMap.put(printPreview.getImageId(), imageIdList);
        }
    }

    /**
     * Builds a white strip 30 px wide and as tall as the image, then draws the image at the left
     * and the strip to its right. A 400x300 image becomes 430x300. The zero-degree rotation and
     * the same-size scale leave the pixels as they are.
     */
    private Bitmap addRightBorder(Bitmap originalBitmap) {

        Log.d("orignalBitnap", String.valueOf(originalBitmap.getWidth()));
        mRectBitmap = Bitmap.createBitmap(30, originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mRectBitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(0);
        Bitmap scaleBitmapObj = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), true);
        Bitmap rotateBitmap = Bitmap.createBitmap(scaleBitmapObj, 0, 0, scaleBitmapObj.getWidth(), scaleBitmapObj.getHeight(), matrix, true);
        int newWidth = rotateBitmap.getWidth() + mRectBitmap.getWidth(); //the dimensions are added up since images are put side by side
        int newHeight = rotateBitmap.getHeight() >= mRectBitmap.getHeight() ? rotateBitmap.getHeight() : mRectBitmap.getHeight(); //pick the height of higher image,

        //create output bitmap
        Bitmap bmOverlay = Bitmap.createBitmap(newWidth, newHeight, rotateBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : rotateBitmap.getConfig());

        //create a canvas to use to draw to bitmap
        Canvas canvas1 = new Canvas(bmOverlay);

        //draw images onto the bitmap
        //coordinates are put with considering that the image is put to the right of above image
        canvas1.drawBitmap(rotateBitmap, 0, 0, null);
        canvas1.drawBitmap(mRectBitmap, rotateBitmap.getWidth(), 0, null);
        return bmOverlay;
    }

    /**
     * The image is rotated by -90 degrees, which swaps its width and height. The strip is 28 px
     * wide and as tall as the original width plus 30. For a 400x300 input, the rotated image is
     * 300x400 and the strip is 28x430. The output is 328x430, and the strip stands to the right of
     * the rotated image.
     */
    private Bitmap addBottomBorder(Bitmap originalBitmap) {

        mRectBitmap = Bitmap.createBitmap(28, originalBitmap.getWidth()+30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mRectBitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        Bitmap scaleBitmapObj = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), true);
        Bitmap rotateBitmap = Bitmap.createBitmap(scaleBitmapObj, 0, 0, scaleBitmapObj.getWidth(), scaleBitmapObj.getHeight(), matrix, true);
        int newWidth = rotateBitmap.getWidth() + mRectBitmap.getWidth(); //the dimensions are added up since images are put side by side
        int newHeight = rotateBitmap.getHeight() >= mRectBitmap.getHeight() ? rotateBitmap.getHeight() : mRectBitmap.getHeight(); //pick the height of higher image,

        //create output bitmap
        Bitmap bmOverlay = Bitmap.createBitmap(newWidth, newHeight, rotateBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : rotateBitmap.getConfig());

        //create a canvas to use to draw to bitmap
        Canvas canvas1 = new Canvas(bmOverlay);

        //draw images onto the bitmap
        //coordinates are put with considering that the image is put to the right of above image
        canvas1.drawBitmap(rotateBitmap, 0, 0, null);
        canvas1.drawBitmap(mRectBitmap, rotateBitmap.getWidth(), 0, null);
        return bmOverlay;
    }

    private void getDataFromBundle() {


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        setContentView(inflater.inflate(R.layout.print_preview_layout, null));
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("print_preview"));

        getDataFromBundle();
        initialize();
        fontStyle();
        setAdapter();
        registerEvent();
    }

    /**
     * If the checkbox listener is already attached, setChecked fires it first. The lines below
     * then clear every time stamp, colour the buttons as off and set the counter to the image
     * count.
     */
    private void setDefaultCheck() {
        checkbox.setChecked(true);

        adapterPreviewImage.updateAllTimeStampStatusOnCheck(false, "", Integer.valueOf(text_noOfcopies.getText().toString()));
        buttonTimeStampOn.setBackgroundColor(getResources().getColor(R.color.color_on_text_background));
        buttonTimeStampOff.setBackgroundColor(getResources().getColor(R.color.colorBlueGalleryOverlay));
        isCheck = true;
        pageCounter1 = arrayList.size();
    }

    /**
     * use to add the check box listener
     */
    private void checkBoxClick() {
        // Apply-to-all is accepted only when copies times images is ten or less. Three copies on
        // four images gives 12, so the box is unchecked again and the limit alert is shown.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean b) {

                if (b) {
                    if ((Integer.valueOf(text_noOfcopies.getText().toString()) * arrayList.size()) <= 10) {

                        // The current page's time stamp state is spread to every image. When it is
                        // on, all images get a fresh time stamp; when it is off, all stamps are
                        // cleared.
                        PrintPreview printPreview = arrayList.get(viewpager_images.getCurrentItem());
                        if (printPreview.isTimeStampStatus()) {
                            Log.d(">>>>isTimeStampStatusIF", String.valueOf(printPreview.isTimeStampStatus()));
                            adapterPreviewImage.updateAllTimeStampStatusOnCheck(true, AppUtil.getTimeStamp(), Integer.valueOf(text_noOfcopies.getText().toString()));
                            buttonTimeStampOn.setBackgroundColor(getResources().getColor(R.color.colorBlueGalleryOverlay));
                            buttonTimeStampOff.setBackgroundColor(getResources().getColor(R.color.color_on_text_background));
                        } else {
                            Log.d(">>>>isTimeStampStatusEL", String.valueOf(printPreview.isTimeStampStatus()));
                            adapterPreviewImage.updateAllTimeStampStatusOnCheck(false, "", Integer.valueOf(text_noOfcopies.getText().toString()));
                            buttonTimeStampOn.setBackgroundColor(getResources().getColor(R.color.color_on_text_background));
                            buttonTimeStampOff.setBackgroundColor(getResources().getColor(R.color.colorBlueGalleryOverlay));
                        }
                        isCheck = true;
                        pageCounter1 = arrayList.size();
                    } else {
                        // Unchecking here calls this listener again with false, which sets the
                        // same flag and counter values once more.
                        checkbox.setChecked(false);
                        isCheck = false;
                        pageCounter1 = 0;
                        showAlertDialog1(true, getString(R.string.alert_not_more_than_ten_image), null, null, 0);
                    }

                } else {
                    isCheck = false;
                    pageCounter1 = 0;
                }
            }
        });
    }


    /**
     * register the event of all the button so the use can interact
     */
    private void registerEvent() {
        // The colour button's listener is set in initialize, and the checkbox's listener is set in
        // checkBoxClick.
        relative_back_btn_layout.setOnClickListener(this);
        button_print.setOnClickListener(this);
        textViewRemoveCopy.setOnClickListener(this);
        textViewAddCopy.setOnClickListener(this);
        buttonTimeStampOn.setOnClickListener(this);
        buttonTimeStampOff.setOnClickListener(this);
    }

    private void setAdapter() {
        // The adapter is built off the main thread. Pager wiring happens in the task's
        // onPostExecute.
        new HandleThreads().execute();
    }

    /**
     * use to initialize all the component
     */
    private void initialize() {

        text_title = (TextView) findViewById(R.id.text_title);
        tvNoOfCopies = (TextView) findViewById(R.id.tvNoOfCopies);
        tvTimeStampTxt = (TextView) findViewById(R.id.tvTimeStampTxt);
        textViewAddCopy = (TextView) findViewById(R.id.textViewAddCopy);
        textViewRemoveCopy = (TextView) findViewById(R.id.textViewRemoveCopy);
        text_noOfcopies = (TextView) findViewById(R.id.text_noOfcopies);
        textViewSetPageCount = (TextView) findViewById(R.id.textViewSetPageCount);
        adjustColorButton = (Button) findViewById(R.id.adjustColorButton);
        adjustColorButton.setOnClickListener(this);
        back_button = (ImageView) findViewById(R.id.back_button);
        relative_back_btn_layout = (RelativeLayout) findViewById(R.id.relative_back_btn_layout);
        button_print = (Button) findViewById(R.id.button_next);
        buttonTimeStampOn = (Button) findViewById(R.id.buttonTimeStampOn);
        buttonTimeStampOff = (Button) findViewById(R.id.buttonTimeStampOff);
        viewpager_images = (ViewPager) findViewById(R.id.viewpager_images);
        checkbox = (CheckBox) findViewById(R.id.checkbox);

        // With a single image the apply-to-all checkbox is hidden.
        if (arrayList.size() == 1) {
            checkbox.setVisibility(View.GONE);
        } else {
            checkbox.setVisibility(View.VISIBLE);
        }
        text_title.setText(getString(R.string.str_print_preview_title));
        relative_back_btn_layout.setBackground(getDrawable(R.drawable.drawable_print_preview_toolbar_overlay));
        button_print.setText(getString(R.string.print));
        button_print.setTextColor(getResources().getColor(R.color.colorWhite));
        button_print.setBackground(getDrawable(R.drawable.drawable_print_preview_toolbar));
        // The pager has no adapter yet, so its current item is 0. The indicator reads 1, then the
        // of_string resource, then the image count.
        textViewSetPageCount.setText((viewpager_images.getCurrentItem() + 1) + getString(R.string.of_string) + arrayList.size());
    }

    /**
     * use to style the font of all the component
     */
    private void fontStyle() {
        Typeface font_bold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface font_regular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        text_title.setTypeface(font_bold);
        button_print.setTypeface(font_regular);
        textViewSetPageCount.setTypeface(font_regular);
        tvNoOfCopies.setTypeface(font_regular);
        tvTimeStampTxt.setTypeface(font_regular);
        buttonTimeStampOff.setTypeface(font_regular);
        buttonTimeStampOn.setTypeface(font_regular);
        checkbox.setTypeface(font_regular);
        text_noOfcopies.setTypeface(font_regular);
    }

    /**
     * called when ever a button or subView is clicked
     *
     * @param view which is clicked
     */
    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id. The adjust colour case is last, so it needs no
        // break.
        switch (view.getId()) {

            case R.id.relative_back_btn_layout:
                handleBack();
                break;

            case R.id.button_next:
                // The print button is disabled at once. Every path that keeps this screen open
                // turns it back on: printer busy, no printer, over the limit, or an exception in
                // handlePrint. The success path closes the screen.
                button_print.setEnabled(false);
                int count = 0;
                // The total is the sum of each image's page count, that is, its copies.
                for (PrintPreview preview : arrayList) {
                    count = count + preview.getPageCount();
                }
                boolean isPortrait = false;
                // Orientation is judged from the first image only. The analytics event and the
                // IS_PRINTING preference are written whenever that bitmap exists, even if the
                // limit check below then refuses.
                Bitmap image = arrayList.get(0).getImagebitmap();
                if (image != null) {
                    if (image.getHeight() > image.getWidth()) {
                        isPortrait = true;
                    }
                    Copilot.getInstance().Report.logEvent(new TapPrintEvent(isPortrait, count, isCheck));
                    SharePreference.putBoolean(PrintPreviewActivity.this, "IS_PRINTING", true);
                }
                // Three images with 4, 4 and 3 copies total 11, so the limit alert is shown
                // instead of printing.
                if (count <= 10) {

                    // With no printer connected, the device search screen opens and this screen
                    // stays.
                    if (isPrinterConnected()) {
                        if (!BluetoothConnController.isPrinting) {
                            Global.printerStatus = 1;
                            SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", true);
                            handlePrint();
                        } else {
                            button_print.setEnabled(true);
                            Global.showCustomDialog(this, BluetoothConn.getPrintError(1, this), getString(R.string.printing_error), 8);
                            // The event carries the connected device address with its colons
                            // removed.
                            Copilot.getInstance().Report.logEvent(new PrintFailedEvent("printer_is_busy", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", ""), "0X01"));
                            Copilot.getInstance().Report.logEvent(new PrinterIsBusyAnalyticsEvent("printer_is_busy"));
                        }
                    } else {
                        button_print.setEnabled(true);
                        Intent nextScr = new Intent(this, FindDeviceActivity.class);
                        startActivity(nextScr);
                    }
                } else {
                    button_print.setEnabled(true);
                    showAlertDialog1(true, getString(R.string.alert_not_more_than_ten_image), null, null, 0);
                }


                break;

            case R.id.textViewRemoveCopy:
                handleRemoveCopy();
                break;

            case R.id.textViewAddCopy:
                handleAddCopy();
                break;

            case R.id.buttonTimeStampOn:
                handleTimeStampOn();
                break;

            case R.id.buttonTimeStampOff:
                handleTimeStampOFF();
                break;

            case R.id.adjustColorButton:
                // The colour screen is opened for the page currently shown.
                int currentItem = viewpager_images.getCurrentItem();
                sendImage(arrayList, currentItem);
        }
    }

    /**
     * The list and position are packed into a bundle under "BUNDLE". The intent and the static
     * list are then handed to AdjustColorsActivity.show.
     */
    private void sendImage(ArrayList<PrintPreview> previewPrint, int position
    ) {


        Copilot.getInstance().Report.logEvent(new TapMenuAnalyticsEvent("print_preview(adjust_colors)"));
        Intent intent = new Intent(this, AdjustColorsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARRAYLIST", previewPrint);
        bundle.putInt("POSITION", position);
        Log.d(">>>>position", String.valueOf(position));
        intent.putExtra("BUNDLE", bundle);
        AdjustColorsActivity.show(this, arrayList, intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list replaces the adapter's image at the returned position. The colour
        // button shows the coloured icon when that item has a filter applied and the grey icon
        // otherwise.
        if (requestCode == ADJUST_COLOR_REQUEST_CODE) {
            if (data != null) {

                // Falls back to position 1 when the extra is missing. The returned list must then
                // have at least two items.
                int current_position = data.getIntExtra(CURRENT_POSITION, 1);
                Log.d(">>>>s", String.valueOf(current_position));
                Bundle bundle = data.getExtras();
                newPlaylist = (ArrayList<PrintPreview>) bundle.getSerializable(UPDATED_ARRAYLIST);
                for (PrintPreview printPreviewAft : newPlaylist) {
                    Log.d(">>>>printPreviewAft", printPreviewAft.getImageUrl());
                }
                if (adapterPreviewImage != null) {
                    adapterPreviewImage.updateImageOnColorFilterApplied(newPlaylist, current_position, newPlaylist.get(current_position).getImagebitmap());
                    adapterPreviewImage.notifyDataSetChanged();
                }
                if (newPlaylist.get(current_position).isColorFilterApplied()) {
                    adjustColorButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rgb, 0, 0, 0);
                } else {
                    adjustColorButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rgb_gray, 0, 0, 0);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // The global context is pointed at this screen before the base class resumes.
        Global.mGlobalContext = this;

        super.onResume();
        registerPrintListener();
    }

    private void registerPrintListener() {
    }

    /**
     * Ends onboarding once if it was marked as started. It then copies the adapter's cropped list
     * into the id map, resets the controller's error and pop-up flags, and hands over the map, the
     * total page count and the image count. Next it queues one operation per preview with a
     * bitmap, broadcasts that items were queued, closes this screen and opens the print dialog
     * screen. Any exception turns the print button back on and leaves the screen open.
     */
    private void handlePrint() {
        try {
            if (SharePreference.getBoolean(PrintPreviewActivity.this, "IS_ONBOARDING_STARTED")) {

                Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("fromPush", "onboarding_ended"));
                SharePreference.putBoolean(PrintPreviewActivity.this, "IS_ONBOARDING_STARTED", false);
            }
            ArrayList<PrintPreview> printableBitmapArrayList = adapterPreviewImage.getCroppedImageList();

            // Maps each image id to a copy of its preview.
            setImageIdList(printableBitmapArrayList);
            Global.alertShowingErrorCode = -1;
            BluetoothConnController.isShowPopUpFirsTime = false;
            BluetoothConnController.addPrintImageArrayList(printImageMap);
            // The first count is the sum of page counts in the cropped list. The second is the
            // number of images on screen.
            BluetoothConnController.setIndividualAndTotalPrintCount(getTotalPrintCount(printableBitmapArrayList), arrayList.size());

            /** This will add all the prints to the operation **/
            for (PrintPreview printPreview : arrayList) {
                if (printPreview.getImagebitmap() != null) {

                    int pageCount = printPreview.getPageCount();

                    String imagePath = printPreview.getImageId();
                    boolean isTimeStamp = printPreview.isTimeStampStatus();
                    String timeStamp = printPreview.getTimeStamp();
                    int totalPrintCount = arrayList.size();
                    String imageURl = printPreview.getImageUrl();
                    Log.e(PrintPreviewActivity.class.getSimpleName(), " Print addOperation Done ");
                    // The payload joins six fields with commas: image count, copies, image id,
                    // stamp flag, time stamp and URL. Three images with two copies each and no
                    // stamp give "3,2,<id>,false,<timeStamp>,<url>".
                    BluetoothConnController.addOperation(510, 601, totalPrintCount + "," + pageCount + "," + imagePath + "," + isTimeStamp + "," + timeStamp + "," + imageURl);
                }
            }
            /** Then add all of them to the queue **/
            sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));
            // finish only schedules the close, so the dialog screen can still be started from this
            // context afterwards.
            finish();
            showAlertDialog();
        } catch (Exception e) {
            button_print.setEnabled(true);
            Log.e("ERROR : ", String.valueOf(e.getMessage()), e);
        }

    }

    void showAlertDialog() {
        Intent activity = new Intent(this, PrintAlertDiaogActivity.class);
        startActivity(activity);
    }

    /**
     * Sums the page counts. An empty list gives 0, and counts of 2, 3 and 1 give 6.
     */
    private int getTotalPrintCount(ArrayList<PrintPreview> printableBitmapArrayList) {
        int count = 0;
        for (PrintPreview printPreview : printableBitmapArrayList) {
            count = count + printPreview.getPageCount();
        }
        return count;
    }

    /**
     * True only when the formatted size is in MB and its number is above 1. A null file gives
     * false. For example, "1.5 MB" gives true, while "900 KB" and "2 GB" give false.
     */
    private boolean checkImageSize(File file) {
        if (file != null) {
            final long sizeInKb = file.length() / 1024;
            boolean isEnable = false;
            String fileSize = getFileSize(file.length());
            if (fileSize.contains("MB") && Float.parseFloat(fileSize.substring(0, fileSize.indexOf(" "))) > 1) {
                isEnable = true;
            }
            return isEnable;
        }
        return false;
    }

    /**
     * use to handle the add copy on click of button
     */
    private void handleAddCopy() {

        try {

            // With apply-to-all on, the projected total is images times (copies + 1). Four images
            // at two copies give 4 * 3 = 12, which is refused.
            if (checkbox.isChecked()) {
                int textCopies = Integer.valueOf(text_noOfcopies.getText().toString()) + 1;
                pageCounter1 = arrayList.size() * textCopies;
                Log.d("COUNTER :::", " " + pageCounter1 + " " + textCopies);
            } else {
                // Otherwise the projected total is every image's page count plus the one being
                // added. Counts of 3, 3 and 3 project 10, which is allowed. The projection stays
                // in pageCounter1 even when refused.
                pageCounter1 = 1;
                for (PrintPreview printPreview : arrayList) {
                    pageCounter1 = pageCounter1 + printPreview.getPageCount();
                }
            }
            if (pageCounter1 <= 10) {
                // The copy count is raised by one for the current page. The isCheck flag tells the
                // adapter whether to apply it to every image.
                int textCopies = Integer.valueOf(text_noOfcopies.getText().toString()) + 1;
                text_noOfcopies.setText(String.valueOf(textCopies));
                textViewRemoveCopy.setBackground(getResources().getDrawable(R.drawable.drawable_left_copies_selected));
                if (adapterPreviewImage != null) {
                    adapterPreviewImage.updateNumberOfCopy(viewpager_images.getCurrentItem(), textCopies, isCheck);
                }
            } else {
                showAlertDialog1(true, getString(R.string.alert_not_more_than_ten_image), null, null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * use to handle the remove copy on click of button
     */
    private void handleRemoveCopy() {

        try {

            // Copies never go below 1. At 1, the minus button only switches to its unselected
            // look.
            if (Integer.valueOf(text_noOfcopies.getText().toString()) > 1) {
                int textCopies = Integer.valueOf(text_noOfcopies.getText().toString()) - 1;
                text_noOfcopies.setText(String.valueOf(textCopies));
                if (adapterPreviewImage != null) {
                    adapterPreviewImage.updateNumberOfCopy(viewpager_images.getCurrentItem(), textCopies, isCheck);
                }
                if (textCopies == 1) {
                    textViewRemoveCopy.setBackground(getResources().getDrawable(R.drawable.drawable_leftnumberof_copies));
                }
            } else {
                textViewRemoveCopy.setBackground(getResources().getDrawable(R.drawable.drawable_leftnumberof_copies));
            }
            // The total is recomputed from the list's page counts. The counter is updated only
            // while that total is ten or less: it takes the total when apply-to-all is on and 0
            // otherwise.
            int totalCount = 0;
            for (PrintPreview printPreview : arrayList) {
                totalCount = totalCount + printPreview.getPageCount();
            }
            if (totalCount <= 10) {
                if (checkbox.isChecked()) {
                    pageCounter1 = totalCount;
                } else {
                    pageCounter1 = 0;
                }
            }
            Log.v("pageCounter", "pageCounter" + totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * use to handle the time stamp on on click of button
     */
    private void handleTimeStampOn() {
        // The button colours change at once. The adapter update waits for the task's
        // onPostExecute, which runs on the main thread after an empty background step.
        buttonTimeStampOn.setBackgroundColor(getResources().getColor(R.color.colorBlueGalleryOverlay));
        buttonTimeStampOff.setBackgroundColor(getResources().getColor(R.color.color_on_text_background));
        new HandleTimeStampOn().execute();
    }

    /**
     * use to handle the time stamp off click of button
     */
    private void handleTimeStampOFF() {
        // Same pattern as handleTimeStampOn, but clears the stamp with an empty time stamp string.
        buttonTimeStampOn.setBackgroundColor(getResources().getColor(R.color.color_on_text_background));
        buttonTimeStampOff.setBackgroundColor(getResources().getColor(R.color.colorBlueGalleryOverlay));
        new HandleTimeStampOff().execute();
    }

    /**
     * use to handle the back click of button
     */
    private void handleBack() {
        // Clears the list shared with the caller and raises a global flag for the previous screen
        // before closing with the back animation.
        arrayList.clear();
        Global.isBackFromPrintPreviewScreen = true;
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
        finish();
    }

    /**
     * is use to remove any content from the memory which is no more use
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs only when the activity is really closing, not when it is recreated. The static
        // preview list is left in place.
        if (isFinishing()) {

            bitmapList = null;
        }
    }


    void showAlertDialog1(boolean isCancelable, String message, String title, String btnText, int mainCode) {
        // Shows the dialog through the platform fragment manager under the tag "dialog".
        ApplicationAlertDialog.getInstance(this, isCancelable, message, title, btnText, mainCode).show(getFragmentManager(), "dialog");
    }

    @Override
    public void onBackPressed() {
        // The base call already finishes the activity. handleBack still runs to clear the shared
        // list and set the back flag.
        super.onBackPressed();
        handleBack();
    }

    @Override
    public void onPositiveButtonClick(int code) {

    }

    /**
     * call to apply time stamp on an image
     */
    private class HandleTimeStampOn extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // The adapter and the pager are touched only in onPostExecute on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (adapterPreviewImage != null) {
                // Uses whichever page is showing when the task completes.
                adapterPreviewImage.updateTimeStampStatus(viewpager_images.getCurrentItem(), true, AppUtil.getTimeStamp(), isCheck);
                adapterPreviewImage.notifyDataSetChanged();
            }
        }
    }

    /**
     * call to remove time stamp from an image
     */
    private class HandleTimeStampOff extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (adapterPreviewImage != null) {
                adapterPreviewImage.updateTimeStampStatus(viewpager_images.getCurrentItem(), false, "", isCheck);
                adapterPreviewImage.notifyDataSetChanged();
            }
        }
    }

    /**
     * it is call to do the initial work on a different thread rather that on UI thread
     */

    private class HandleThreads extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // The adapter is built with the application context. onPostExecute runs on the main
            // thread after this returns, so the adapter exists before it is attached. Click
            // handlers null-check it because taps may arrive earlier.
            adapterPreviewImage = new PrintPreviewImageAdapter(getApplicationContext(), arrayList);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // With more than three images, every other page is kept alive. Six images give a limit
            // of 5. Smaller lists keep the pager default of one page on each side.
            if (arrayList.size() > 3) {
                viewpager_images.setOffscreenPageLimit(arrayList.size() - 1);
            }
            viewpager_images.setAdapter(adapterPreviewImage);
            try {
                // The copy count starts from the first image. An exception here, such as from an
                // empty list, is swallowed.
                if (viewpager_images.getCurrentItem() == 0) {
                    text_noOfcopies.setText(arrayList.get(0).getPageCount() + "");
                }

            } catch (Exception e) {

            }
            viewpager_images.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Syncs the copies text, the stamp button colours, the minus button look, the
                    // colour icon and the page indicator to the selected image.
                    text_noOfcopies.setText(arrayList.get(position).getPageCount() + "");
                    if (arrayList.get(position).isTimeStampStatus()) {
                        buttonTimeStampOn.setBackgroundColor(getResources().getColor(R.color.colorBlueGalleryOverlay));
                        buttonTimeStampOff.setBackgroundColor(getResources().getColor(R.color.color_on_text_background));
                    } else {
                        buttonTimeStampOn.setBackgroundColor(getResources().getColor(R.color.color_on_text_background));
                        buttonTimeStampOff.setBackgroundColor(getResources().getColor(R.color.colorBlueGalleryOverlay));
                    }
                    if (arrayList.get(position).getPageCount() == 1) {
                        textViewRemoveCopy.setBackground(getResources().getDrawable(R.drawable.drawable_leftnumberof_copies));
                    } else {
                        textViewRemoveCopy.setBackground(getResources().getDrawable(R.drawable.drawable_left_copies_selected));
                    }
                    // The colour icon is updated only after a colour result has arrived.
                    // newPlaylist must be at least as long as the pager's list.
                    if (newPlaylist != null && !newPlaylist.isEmpty()) {
                        if (newPlaylist.get(position).isColorFilterApplied()) {
                            adjustColorButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rgb, 0, 0, 0);
                        } else {
                            adjustColorButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rgb_gray, 0, 0, 0);
                        }
                    }
                    textViewSetPageCount.setText((position + 1) + getString(R.string.of_string) + arrayList.size());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // The checkbox listener is attached only now, so its adapter calls always find a built
            // adapter.
            checkBoxClick();
        }
    }

    private Bitmap addBorderToThumbnail(Bitmap thumbnail) {
        // Returns the thumbnail unchanged; no border is drawn.
        return thumbnail;
    }
}
