/*
 * Lets the user retint one PrintPreview image and returns the updated list to the caller. The
 * static show method fills static fields, which setData reads later. Colour bars redraw the
 * untouched base bitmap through a ColorMatrix, and the dark/light bar passes the latest result
 * through ColorFiltersController. Save, cancel and back all end in returnBitmap.
 */
package com.vallenor.steptouch.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.ColorFiltersController;
import com.vallenor.steptouch.model.screen.PrintPreview;

import java.io.File;
import java.util.ArrayList;

public class AdjustColorsActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Static so that show and getDataFromBundle can set the index and list before any instance
     * exists.
     */
    private static int position;
    PrintPreview printPreview;
    private ImageView colorFilterImageView;
    private SeekBar
            cyanAndRedSeekbar,
            magentaAndGreenSeekbar,
            yellowAndBlueSeekbar,
            darkAndLightSeekbar;

    private View cancelColorFilterButton;

    private Button saveColorFilterButton;

    private static ArrayList<PrintPreview> object;

    /**
     * bitmap and finalbitmap start as the original. Each colour-bar draw then sets finalbitmap,
     * which is the input the dark/light bar filters.
     */
    Bitmap bitmap, darkBitmap, redBitmap, magentaBitmap, yellowBitmap,originalbitmap,finalbitmap;
    File imgFile;
    boolean isFilterApplied = false;

    private Bitmap theBitmap;

    private ImageView cancelColorFilterImageView;
    float red = 1.0f, blue = 1.0f, green = 1.0f, alpha = 1.0f;

    /**
     * With min 0 and step 1, min + step * progress equals the progress itself; for example,
     * progress 100 gives 100.
     */
    int step = 1;
    int max = 254;
    int min = 0;
    /**
     * baseBitmap is only read as the source. afterBitmap is the same-sized target the canvas draws
     * into.
     */
    private Bitmap baseBitmap,afterBitmap;
    private Canvas canvas;
    private Paint paint;
    private boolean isColorFilterApplied=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_colors);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("adjust_colors"));
        initializeViews();
        registerEvents();
        setData();
    }

    /**
     * Starts this screen with request code 1001, then sets object and position from the intent's
     * bundle. onCreate runs only after the caller's current call returns, so setData sees these
     * values.
     */
    public static void show(Activity activity, ArrayList<PrintPreview> object, Intent intent) {
        AdjustColorsActivity.object = object;
        activity.startActivityForResult(intent, 1001);

        getDataFromBundle(intent);
    }

    @Override
    public void onBackPressed() {
        returnBitmap(originalbitmap);
    }

    /**
     * Removing and reinserting at the same position keeps the entry in its place in the list. The
     * flag compares references: only the exact originalbitmap object counts as unfiltered. A
     * result is set only for a non-null bitmap, with the list stored under "updated_arraylist" and
     * the index under "current_position".
     */
    private void returnBitmap(Bitmap originalBitmap) {
        object.remove(position);
        printPreview.setImagebitmap(originalBitmap);
        if(originalBitmap == originalbitmap)
        {
            printPreview.setColorFilterApplied(false);
        }
        else {
            printPreview.setColorFilterApplied(true);
        }
        object.add(position, printPreview);

        if (originalBitmap != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("updated_arraylist", object);
            intent.putExtra("current_position", position);
            intent.putExtras(bundle);
            setResult(1001, intent);
        }
        finish();
    }


    private void initializeViews() {
        cancelColorFilterImageView = findViewById(R.id.cancelColorFilterImageView);
        colorFilterImageView = findViewById(R.id.colorFilterImageView);

        cyanAndRedSeekbar = findViewById(R.id.cyanAndRedSeekbar);
        magentaAndGreenSeekbar = findViewById(R.id.magentaAndGreenSeekbar);
        yellowAndBlueSeekbar = findViewById(R.id.yellowAndBlueSeekbar);
        darkAndLightSeekbar = findViewById(R.id.darkAndLightSeekbar);
        cancelColorFilterButton = findViewById(R.id.cancelColorFilterButton);
        saveColorFilterButton = findViewById(R.id.saveColorFilterButton);
    }


    private void setData() {
        printPreview = object.get(position);
        originalbitmap = printPreview.getImagebitmap();
        bitmap = originalbitmap;
        finalbitmap=originalbitmap;
        colorFilterImageView.setImageBitmap(printPreview.getImagebitmap());

        cyanAndRedSeekbar.setOnSeekBarChangeListener(seekBarChange);

        magentaAndGreenSeekbar.setOnSeekBarChangeListener(seekBarChange);

        yellowAndBlueSeekbar.setOnSeekBarChangeListener(seekBarChange);

        // Kept as the draw source, so the colour bars always start from the original and never
        // from their own last output.
        Bitmap baseBitmap = printPreview.getImagebitmap();
        this.baseBitmap = baseBitmap;
        // When the base bitmap is null, afterBitmap stays null and the canvas below is created
        // without a bitmap.
        if(baseBitmap != null)
            afterBitmap = Bitmap.createBitmap(baseBitmap.getWidth(),baseBitmap.getHeight(),baseBitmap.getConfig());

        // The listener calls setBitmap before each draw, so this canvas does not need its bitmap
        // yet.
        canvas = afterBitmap != null ? new Canvas(afterBitmap) : new Canvas();
        paint = new Paint();

    }


    private void registerEvents() {

        // Only the dark/light bar reports to this activity's onProgressChanged; the colour bars
        // use seekBarChange.
        darkAndLightSeekbar.setOnSeekBarChangeListener(this);
        cancelColorFilterButton.setOnClickListener(this);
        saveColorFilterButton.setOnClickListener(this);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        redBitmap = bitmap;
        if (seekBar == cyanAndRedSeekbar) {

            red = (min + step * progress);
            redBitmap = ColorFiltersController.changeColors(bitmap, red, blue, green, alpha);
            colorFilterImageView.setImageBitmap(redBitmap);

        }

        if (seekBar == magentaAndGreenSeekbar) {
            blue = (min + step * progress);
            redBitmap = ColorFiltersController.changeColors(bitmap, red, blue, green, alpha);
            colorFilterImageView.setImageBitmap(redBitmap);

        }

        if (seekBar == yellowAndBlueSeekbar) {
            green = (min + step * progress);
            redBitmap = ColorFiltersController.changeColors(bitmap, red, blue, green, alpha);
            colorFilterImageView.setImageBitmap(redBitmap);

        }

        if (seekBar == darkAndLightSeekbar) {

            // Acts only for progress 41 to 219. For example, progress 100 sets alpha to 100 and
            // filters finalbitmap into a new afterBitmap; outside that range nothing changes.
            if (progress < 220 && progress > 40) {
                alpha = (min + step * progress);
                isColorFilterApplied = true;
                afterBitmap = ColorFiltersController.changeColors(finalbitmap, red, blue, green, alpha);

                colorFilterImageView.setImageBitmap(afterBitmap);
            }

        }
        Log.d(">>>>red", String.valueOf(red));
        Log.d(">>>>green", String.valueOf(green));
        Log.d(">>>>blue", String.valueOf(blue));
        Log.d(">>>>alpha", String.valueOf(alpha) + "\n");


        // Any channel value strictly between 110 and 160 goes back to 1; for example, 130 becomes
        // 1, while 110 stays 110.
        if ((red < 160 && red > 110)) {
            red = 1;
        }
        if ((green < 160 && green > 110)) {
            green = 1;
        }
        if ((blue < 160 && blue > 110)) {
            blue = 1;
        }


    }

    /**
     * Each change reads all four bars, not only the one that moved, so the image reflects the
     * whole set of values.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Dividing by 128 turns progress 128 into a scale of 1.0, so the channel is unchanged;
            // 64 gives 0.5 and 192 gives 1.5.
            float changeRed = (float) cyanAndRedSeekbar.getProgress() / 128;
            float changeGreen = (float) magentaAndGreenSeekbar.getProgress() / 128;
            float changeBlue = (float) yellowAndBlueSeekbar.getProgress() / 128;
            float changeAlpha= (float) darkAndLightSeekbar.getProgress() / 128;
            isColorFilterApplied = true;
            Log.i("main", "R: G: B: A =" + changeRed + ": " + changeGreen + ": " + changeBlue + ": " + changeAlpha);
            // Scales sit on the diagonal with zero offsets, so each channel is multiplied by its
            // own scale with no mixing between channels.
            float[] colorMatrix = {
                    changeRed, 0, 0, 0, 0,
                    0, changeGreen, 0, 0, 0,
                    0, 0, changeBlue, 0, 0,
                    0, 0, 0, changeAlpha, 0
            };
            ColorMatrix colorFilter = new ColorMatrix();
            colorFilter.set(colorMatrix);
            paint.setColorFilter(new ColorMatrixColorFilter(colorFilter));

            // The dark/light path may have replaced afterBitmap, so the canvas is pointed at the
            // current one before each draw.
            canvas.setBitmap(afterBitmap);
            // Clearing first stops a draw with alpha below 1 from blending into the previous
            // frame.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(baseBitmap,new Matrix(), paint);

            colorFilterImageView.setImageBitmap(afterBitmap);
            finalbitmap=afterBitmap;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isFilterApplied = true;

    }

    @Override
    public void onClick(View v) {

        // Save returns afterBitmap only if a bar changed it; otherwise, like cancel, it returns
        // the original.
        switch (v.getId()) {
            case R.id.saveColorFilterButton:
                if(!isColorFilterApplied){
                    returnBitmap(originalbitmap);
                }
                else {
                    returnBitmap(afterBitmap);
                }
                break;

            case R.id.cancelColorFilterButton:
                returnBitmap(originalbitmap);

                break;

        }

    }

    private void startActivity() {

    }

    /**
     * Needs a "BUNDLE" extra holding the list under "ARRAYLIST" and the index under "POSITION"; a
     * missing index reads as 0.
     */
    private static void getDataFromBundle(Intent intent) {
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        object = (ArrayList<PrintPreview>) bundle.getSerializable("ARRAYLIST");
        position = bundle.getInt("POSITION");
        for (PrintPreview printPreview : object) {
            Log.d(">>>>printPreviewBef", printPreview.getImageUrl());
        }

    }
}
