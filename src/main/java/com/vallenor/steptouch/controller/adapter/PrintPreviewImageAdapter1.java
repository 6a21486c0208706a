/*
 * Shows each PrintPreview entry as one ViewPager page, decoding the file at the entry's image path
 * into the page's ImageView. The constructor keeps the list by reference, so updateNumberOfCopy
 * and updateTimeStampStatus change the caller's PrintPreview objects in place and then call
 * notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, that call makes the pager
 * rebuild every page through instantiateItem. The private timestampItAndSave renders the current
 * date and time as text on a new bitmap and writes it as a JPEG file to external storage.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.PrintPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PrintPreviewImageAdapter1 extends PagerAdapter {

    /**
     * Shared with the caller, and positions index straight into it, so update calls need an index
     * below its size.
     */
    private final ArrayList<PrintPreview> cropimageList;
    /**
     * Holds the ImageView of the page inflated most recently; each instantiateItem call overwrites
     * it.
     */
    ImageView imageView;
    private Context mContext;

    /*  Constructor for binding image list. */
    public PrintPreviewImageAdapter1(Context context, ArrayList<PrintPreview> imagesSet) {
        mContext = context;
        cropimageList = imagesSet;
    }

    /* Returns the number of pages. */
    @Override
    public int getCount() {
        return cropimageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /* Binding data to the View Pager. */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View itemView = layoutInflater.inflate(R.layout.print_pager_image_layout, container, false);
        imageView = itemView.findViewById(R.id.imageViewCrop);

        // A null entry still yields a page, just with no bitmap; decodeFile returns null for a
        // missing or undecodable file, which leaves the ImageView empty.
        if (cropimageList.get(position) != null) {
            Bitmap cropImage = BitmapFactory.decodeFile(cropimageList.get(position).getImageUrl());
            imageView.setImageBitmap(cropImage);
        }
        container.addView(itemView);
        return itemView;
    }

    /* Removing views inside viewpager to avoid data mixing between positions. */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of print_pager_image_layout to be a RelativeLayout; any other
        // root type throws ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    /* Updates the number of copies for the page. */
    public void updateNumberOfCopy(int currentPosition, int pageCount) {
        // Only the model's copy count changes, because instantiateItem shows just the image; an
        // index outside the list throws IndexOutOfBoundsException.
        cropimageList.get(currentPosition).setPageCount(pageCount);
        notifyDataSetChanged();
    }

    /* Timestamp status for the image. */
    public void updateTimeStampStatus(int currentPosition, boolean timeStampStatus) {
        cropimageList.get(currentPosition).setTimeStampStatus(timeStampStatus);
        notifyDataSetChanged();
    }

    /* Draws the current date and time onto a new bitmap and saves it as a JPEG. */
    private Bitmap timestampItAndSave(Bitmap src) {
        Bitmap destImage;

        Paint paint = new Paint();
        paint.setTextSize(35);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = Calendar.getInstance().getTime();

        String dateTime = sdf.format(now);

        // The new bitmap is sized to match src, with the ARGB_8888 format.
        destImage = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(destImage);
        // Text is drawn at x = 20 px, with its baseline at the measured width of "yY" plus 15 px,
        // in 35 px blue fill.
        cs.drawText(dateTime, 20f, paint.measureText("yY") + 15f, paint);

        try {
            // The file is written to the external storage root under the name timestamped, at
            // maximum JPEG quality; if the stream cannot be opened, the method returns null
            // instead of the bitmap.
            destImage.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/timestamped")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            destImage = null;
        }

        return destImage;
    }

    /* Forces all pages to be recreated on data change. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
