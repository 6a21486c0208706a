/*
 * Pages through print-preview images in a ViewPager, one PrintPreview per page, and lets the print
 * screen change each page's copies, timestamp and bitmap. Each page shows the bitmap, plus a
 * timestamp label chosen by orientation when enabled. It also shows a stacked-copies shadow when
 * more than one copy is set. Most update methods change the shared list and call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager then rebuilds its
 * pages from the list. getCroppedImageList hands that same list back. Private helpers cover a LUT
 * filter, timestamp drawing and image view sizing, and a public one handles timed resizing.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.lutimagefilter.EasyLUT;
import com.vallenor.steptouch.controller.helper.lutimagefilter.filter.Filter;
import com.vallenor.steptouch.controller.helper.lutimagefilter.lutimage.CoordinateToColor;
import com.vallenor.steptouch.model.screen.PrintPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PrintPreviewImageAdapter extends PagerAdapter {
    private Context mContext;
    Resources resources;
    /**
     * These view fields are overwritten by each instantiateItem call, so they point at the views
     * of whichever page was built last.
     */
    ImageView imageView;
    /**
     * Built on the first prepareLutBitmap call and reused after that.
     */
    Filter filter;
    private final ArrayList<PrintPreview> cropimageList;
    Typeface typeFaceRegular;
    TextView tvTimeStampLandScape, tvTimeStampPortrait;
    LinearLayout linearMultipleCopyShadow;

    //Constructor
    public PrintPreviewImageAdapter(Context context, ArrayList<PrintPreview> croppingImagesArraylist) {
        mContext = context;
        this.cropimageList = croppingImagesArraylist;
        resources = context.getResources();
        // Loaded once from assets. It is applied only to the landscape timestamp label.
        typeFaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Bold.ttf");
    }

    @Override
    public int getCount() {
        return cropimageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, which instantiateItem returns.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.print_pager_image_layout, container, false);
        // On an exception the error is logged, and the view is returned, but it is added to the
        // container only if the failure came after addView.
        try {

            imageView = (ImageView) view.findViewById(R.id.imageViewCrop);
            tvTimeStampLandScape = (TextView) view.findViewById(R.id.tvTimeStampLandScape);
            tvTimeStampPortrait = (TextView) view.findViewById(R.id.tvTimeStampPortrait);
            linearMultipleCopyShadow = (LinearLayout) view.findViewById(R.id.linearMultipleCopyShadow);
            tvTimeStampLandScape.setTypeface(typeFaceRegular);

            //show bitmap from arraylist
            if (cropimageList.get(position) != null) {

                Bitmap bitmap = cropimageList.get(position).getImagebitmap();
                imageView.setImageBitmap(bitmap);

                if (cropimageList.get(position).isTimeStampStatus()) {
                    Bitmap bitmapTemp = cropimageList.get(position).getImagebitmap();
                    // A bitmap taller than wide uses the portrait label; any other uses the
                    // landscape one. For example, 600x900 shows tvTimeStampPortrait.
                    if (bitmapTemp.getHeight() > bitmapTemp.getWidth()) {
                        tvTimeStampPortrait.setVisibility(View.VISIBLE);
                        tvTimeStampPortrait.setText(cropimageList.get(position).getTimeStamp());

                    } else {
                        tvTimeStampLandScape.setVisibility(View.VISIBLE);
                        tvTimeStampLandScape.setText(cropimageList.get(position).getTimeStamp());
                    }
                } else {
                    // With timestamps off, both labels get the text but are hidden.
                    tvTimeStampLandScape.setText(cropimageList.get(position).getTimeStamp());
                    tvTimeStampLandScape.setVisibility(View.GONE);

                    tvTimeStampPortrait.setText(cropimageList.get(position).getTimeStamp());
                    tvTimeStampPortrait.setVisibility(View.GONE);
                }

                // for multiple copy shadow visibility
                if (cropimageList.get(position).getPageCount() > 1) {
                    // More than one copy shows the shadow. One or fewer makes it INVISIBLE, which
                    // still keeps its space in the layout.
                    linearMultipleCopyShadow.setVisibility(View.VISIBLE);

                } else {
                    linearMultipleCopyShadow.setVisibility(View.INVISIBLE);
                }

            }

            container.addView(view);
        } catch (Exception e) {
            Log.e("Error : ", e.getMessage());
        }
        return view;
    }

    /**
     * Sizes imageView from the screen width with the factor 1.5686275. Landscape uses 80% of the
     * width as the width, and portrait uses 60% of the width as the height. On a 1080 px screen,
     * landscape gives 864 wide by about 1355 tall, and portrait gives 648 tall by about 1016 wide.
     * It resizes whichever imageView was assigned last.
     */
    private void modifiyCollageDimensions(boolean isLandScape) {

        DisplayMetrics metrics = new DisplayMetrics();

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        double imageViewHeight;
        double imageViewWidth;

        if (isLandScape) {
            imageViewWidth = (double) (width) * 0.80;
            imageViewHeight = (double) imageViewWidth * (1.5686275f);
        } else {
            imageViewHeight = (double) (width) * 0.60;
            imageViewWidth = (double) imageViewHeight * (1.5686275f);
        }

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) imageViewWidth, (int) imageViewHeight);
        layout.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layout);
    }

    /**
     * Maps colors through the pop_screen_lut drawable with RGB_TO_ZYX axes and returns the
     * filter's output.
     */
    private Bitmap prepareLutBitmap(Bitmap bitmap) {
        // It's Recommended to reuse the filter if possible
        if (filter == null) {
            // Call createFilter() to create the filter
            filter = EasyLUT.fromResourceId()
                    .withColorAxes(CoordinateToColor.Type.RGB_TO_ZYX)
                    .withResources(resources)
                    .withLutBitmapId(R.drawable.pop_screen_lut)
                    .createFilter();
        }
        return filter.apply(bitmap);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The root of print_pager_image_layout is cast to ViewGroup before removal, so the cast
        // depends on that layout's root type.
        container.removeView((ViewGroup) object);
    }

    /**
     * applyToAll sets pageCount on every item and notifies after each one. Otherwise only pos
     * changes, and pos must be a valid index.
     */
    public void updateNumberOfCopy(int pos, int pageCount, boolean applyToAll) {
        if (applyToAll) {
            for (int i = 0; i < cropimageList.size(); i++) {
                cropimageList.get(i).setPageCount(pageCount);
                notifyDataSetChanged();
            }
        } else {
            cropimageList.get(pos).setPageCount(pageCount);
            notifyDataSetChanged();
        }
    }

    //Method to update image on color filter applied.
    public void updateImageOnColorFilterApplied(ArrayList<PrintPreview> cropimageList, int position, Bitmap bitmap) {
        // Writes the bitmap into this adapter's list at position. A null bitmap leaves the pages
        // unchanged.
        if (bitmap != null) {
            this.cropimageList.get(position).setImagebitmap(bitmap);
            notifyDataSetChanged();
        }
    }

    //Method to update time stamp status
    public void updateTimeStampStatus(int currentPos, boolean timeStampStatus, String timeStamp, boolean applyToAll) {
        // Changes only the data, with no notifyDataSetChanged call. Pages show the new timestamp
        // when something else triggers a rebuild.
        if (applyToAll) {
            for (int i = 0; i < cropimageList.size(); i++) {
                cropimageList.get(i).setTimeStampStatus(timeStampStatus);
                cropimageList.get(i).setTimeStamp(timeStamp);
            }
        } else {
            cropimageList.get(currentPos).setTimeStampStatus(timeStampStatus);
            cropimageList.get(currentPos).setTimeStamp(timeStamp);
        }
    }

    // Method to update all list time stamp status on applied apply to all cropimageList item
    public void updateAllTimeStampStatusOnCheck(boolean timeStampStatus, String timeStamp, int pageCount) {
        // Sets status, text and copy count on every item in one pass, notifying after each item.
        for (int i = 0; i < cropimageList.size(); i++) {
            cropimageList.get(i).setTimeStampStatus(timeStampStatus);
            cropimageList.get(i).setTimeStamp(timeStamp);
            cropimageList.get(i).setPageCount(pageCount);
            notifyDataSetChanged();
        }
    }

    //Method to update all list time stamp status on unchecked apply to all cropimageList item
    public void updateAllTimeStampStatusOnUnCheck(boolean timeStampStatus, String timeStamp, int pageCount) {
        // Same writes as the OnCheck method: status, text and copy count on every item, with a
        // notify after each.
        for (int i = 0; i < cropimageList.size(); i++) {
            cropimageList.get(i).setTimeStampStatus(timeStampStatus);
            cropimageList.get(i).setTimeStamp(timeStamp);
            cropimageList.get(i).setPageCount(pageCount);
            notifyDataSetChanged();
        }
    }

    //Method to draw the current time on a new bitmap of the same size and save it on local path
    private Bitmap timestampItAndSave(Bitmap bitmap1) {
        // Returns a new ARGB_8888 bitmap the size of bitmap1 with the current time drawn in blue
        // at 35 px text size. Nothing from bitmap1 is drawn on it. The result is written as a JPEG
        // at quality 100 to a file named timestamped at the external storage root. If that file
        // cannot be opened, the method returns null.
        Bitmap result = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        String currentDateandTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        int TEXT_SIZE = 35;
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);

        // The text starts 20 px from the left. Its baseline sits 15 px plus the measured width of
        // "yY" from the top.
        canvas.drawText(currentDateandTime, (float) 20, (float) (15 + paint.measureText("yY")), paint);
        try {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            result.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(externalStorageDirectory + "/timestamped")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    //Method to get croppedImageList after all modification on print preview screen
    public ArrayList<PrintPreview> getCroppedImageList() {
        // Returns the live list, including every page-count, timestamp and bitmap change made
        // through this adapter.
        return this.cropimageList;
    }


    /**
     * Scales the bitmap to newWidth by newHeight on an AsyncTask and waits at most 300 ms for it
     * on the calling thread. Interruption, a failed task or a timeout return null, and any other
     * exception returns the input. Note that the height comes before the width in the parameters.
     */
    public Bitmap getResizedBitmap(Bitmap imageBitmap, int newHeight, int newWidth) {
        Bitmap retVal = imageBitmap;
        final Bitmap original = imageBitmap;
        AsyncTask asyncTask = new AsyncTask<Void, Void, Bitmap>() {
            protected Bitmap doInBackground(Void... unused) {
                Bitmap retVal;
                try {
                    int width = original.getWidth();
                    int height = original.getHeight();
                    // Each axis scales independently. Going from 1000x500 to 500x250 gives 0.5 for
                    // both, while 1000x500 to 500x500 gives 0.5 and 1.0 and changes the aspect
                    // ratio.
                    float scaleWidth = ((float) newWidth) / width;
                    float scaleHeight = ((float) newHeight) / height;
                    // CREATE A MATRIX FOR THE MANIPULATION
                    Matrix matrix = new Matrix();
                    // RESIZE THE BIT MAP
                    matrix.postScale(scaleWidth, scaleHeight);

                    retVal = Bitmap.createBitmap(original, 0, 0, width, height, matrix, false);

                } catch (Exception e) {
                    // Any failure inside the task hands back the unscaled original instead of
                    // null.
                    retVal = original;
                }

                return retVal;
            }
        }.execute();
        try {
            retVal = (Bitmap) asyncTask.get(300, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            retVal = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            retVal = null;
        } catch (TimeoutException e) {
            e.printStackTrace();
            retVal = null;
        } catch (Exception e) {
            retVal = imageBitmap;
        }
        return retVal;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged destroy and recreate the pages, which is
        // how the update methods' changes reach the screen.
        return POSITION_NONE;
    }

}
