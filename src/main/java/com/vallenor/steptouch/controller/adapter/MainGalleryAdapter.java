/*
 * Feeds a RecyclerView grid of gallery photos. Each bound cell loads its image through Glide at
 * half the screen width, and shows or hides its overlay and dot menu according to the three-grid
 * preference, the item's position and its selected flag. Every clickable view is tagged with its
 * adapter position, so one ClickListener can route taps to the StaggeredGridClickListener. Print
 * progress is pushed in through setSelectedImageParameter or showSelectedImagePrintProgress, which
 * store the percent and the tracked file path and then redraw the list. During each bind,
 * showProgressOnUi matches the item against that tracked path, and finished paths stay in
 * finishedPrintMap until resetPreviouslyPrintedParams clears them.
 */
package com.vallenor.steptouch.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.cyvotia.analytics.predifined.ErrorAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.analytics.TapPhotoEvent;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.interfaces.CustomRecyclerViewAdapter;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.controller.util.Global;
import com.vallenor.steptouch.model.screen.Gallery;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MainGalleryAdapter class handles, response to UI.
 */
public class MainGalleryAdapter extends CustomRecyclerViewAdapter {

    private String TAG = MainGalleryAdapter.class.getName();
    private Activity activity;
    private ArrayList<Gallery> images;
    private StaggeredGridClickListener clickListener;
    /**
     * Last print percentage passed to setSelectedImageParameter; it is shared by every tracked
     * item, so a value of 100 marks the tracked image as finished on the next bind.
     */
    private int percent;
    private String image_id;
    /**
     * Images whose print progress is shown, matched to list items by file path ignoring case;
     * prepareGalleryImages and showSelectedImagePrintProgress each leave it holding a single
     * entry.
     */
    private ArrayList<Gallery> selectedImages = new ArrayList<>();
    /**
     * Both are reassigned by every startTimerToRefreshUI call, so these fields only reach the most
     * recently scheduled hide.
     */
    Handler handler;
    Runnable myRunnable;
    /**
     * previousPos starts at -1 so that the first setSelected call has no earlier selection to
     * clear.
     */
    private int myPos = 0, previousPos = -1;
    /**
     * Captured once in the constructor; Glide's override width is half of this value.
     */
    private int screenWidth;
    /**
     * Keyed by file path with the value "PRINT_FINISH"; only the presence of a key is read, in
     * showProgressOnUi.
     */
    private Map<String, String> finishedPrintMap = new HashMap<>();

    /**
     * Initialize constructor of MainGalleryAdapter
     *
     * @param activity
     * @param images
     * @param clickListener
     */
    public MainGalleryAdapter(Activity activity, ArrayList<Gallery> images, StaggeredGridClickListener clickListener) {
        this.activity = activity;
        // The list is kept by reference, so refreshList and refreshAfterLoaderRemoved change the
        // caller's list object as well.
        this.images = images;
        this.clickListener = clickListener;
        // Screen width in pixels is read only here, so it keeps the value from construction time.
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    /**
     * To create view.
     *
     * @param viewGroup
     * @param i
     * @return
     */
    @Override
    public CustomRecycleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.main_gallery_recycler_view_item, viewGroup, false);
        return new Holder(view);
    }

    /**
     * @param customRecycleViewHolder
     * @param i
     */
    @Override
    public void onBindViewHolder(final CustomRecycleViewHolder customRecycleViewHolder, final int i) {
        // Any exception during binding is reported to analytics under "gallery" and logged, and
        // the cell keeps whatever state was set before the failure.
        try {

            // Creating typeface.
            Typeface boldTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NotoSans-Bold.ttf");
            Typeface.createFromAsset(activity.getAssets(), "fonts/NotoSans-Regular.ttf");

            Holder holder = (Holder) customRecycleViewHolder;

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(images.get(i).getFilePath(), bounds);
            bounds.inJustDecodeBounds = false;

            // When this preference is true, the dot menu and the selection overlay end up hidden
            // for every item.
            Boolean threeGridView = SharePreference.getBoolean(activity, "three_grid_view");
            // Height passed to Glide's override is 500 by default. Outside three-grid mode, a
            // middle item whose staggered status is false gets 700. For example, in a 5-item list,
            // positions 1–3 with status false are 700 tall, while positions 0 and 4 stay at 500.
            int mHeight = 500;
            if (threeGridView) {
                holder.linearLayout_threeDot.setVisibility(View.GONE);
            } else {
                if (i != 0 && !images.get(i).getStaggeredStatus() && i != images.size() - 1)
                    mHeight = 700;

                holder.linearLayout_threeDot.setVisibility(View.VISIBLE);

            }
            // Position 0 shows a fixed drawable with fitCenter instead of a file, and every other
            // position loads its file with centerCrop.
            if (i == 0) {
                Glide.with(activity).load(R.drawable.camera_item_background).override(screenWidth / 2, mHeight).placeholder(R.drawable.galleryimg_bg).fitCenter().into(holder.images);
                holder.linearLayout_threeDot.setVisibility(View.GONE);

            } else {
                String filePath = images.get(i).getFilePath().replace("file://", "");
                Glide.with(activity).load(filePath).override(screenWidth / 2, mHeight).placeholder(R.drawable.galleryimg_bg).centerCrop().into(holder.images);
                holder.linearLayout_threeDot.setVisibility(View.VISIBLE);
            }

            // While an item's loader is shown, taps on the item and on its dot menu are disabled.
            if (images.get(i).isShowLoader()) {
                holder.progressBarLoadSocialPhotos.setVisibility(View.VISIBLE);
                holder.relativeLayoutItem.setEnabled(false);
                holder.linearLayout_threeDot.setEnabled(false);
            } else {
                holder.linearLayout_threeDot.setEnabled(true);
                holder.relativeLayoutItem.setEnabled(true);
                holder.progressBarLoadSocialPhotos.setVisibility(View.GONE);
            }


            // ClickListener reads these tags back with an int cast, so every view registered with
            // it must be tagged with its Integer position here first.
            holder.relativeLayoutTwo.setTag(i);
            holder.linearLayout_threeDot.setTag(i);
            holder.linerLayoutBack.setTag(i);
            holder.relativeLayoutItem.setTag(i);
            holder.imageViewEdit.setTag(i);
            holder.imagePrintPreview.setTag(i);

            // bringToFront keeps the progress badge drawn above its siblings.
            holder.textview_img_print_progress.bringToFront();
            holder.textview_img_print_progress.setTag("PRINTIMAGE");
            holder.textview_img_print_progress.setTypeface(boldTypeface);
            //Called to show image print progress on UI
            showProgressOnUi(images.get(i), holder.textview_img_print_progress);

            // This block sets the final visibility and overrides the earlier settings. Three-grid
            // mode and position 0 hide both the overlay and the dot menu. Otherwise, a selected
            // item shows the overlay on blur_background and hides the dots, and an unselected item
            // does the reverse with a transparent background.
            if (threeGridView) {
                holder.relativeLayoutTwo.setVisibility(View.GONE);
                holder.linearLayout_threeDot.setVisibility(View.GONE);
            } else {

                if (i == 0) {
                    holder.relativeLayoutTwo.setVisibility(View.GONE);
                    holder.linearLayout_threeDot.setVisibility(View.GONE);
                } else {
                    if (images.get(i).isSelected()) {
                        holder.relativeLayoutTwo.setVisibility(View.VISIBLE);
                        holder.linearLayout_threeDot.setVisibility(View.GONE);
                        holder.relativeLayoutTwo.setBackgroundColor(activity.getResources().getColor(R.color.blur_background));
                    } else {
                        holder.relativeLayoutTwo.setVisibility(View.GONE);
                        holder.linearLayout_threeDot.setVisibility(View.VISIBLE);
                        holder.relativeLayoutTwo.setVisibility(View.GONE);
                        holder.relativeLayoutTwo.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }

            // A fresh listener is created on each bind, but it holds no per-item state; positions
            // come only from the view tags.
            ClickListener mClickListener = new ClickListener();
            holder.linearLayout_threeDot.setOnClickListener(mClickListener);
            holder.linerLayoutBack.setOnClickListener(mClickListener);
            holder.relativeLayoutItem.setOnClickListener(mClickListener);
            holder.imageViewEdit.setOnClickListener(mClickListener);
            holder.imagePrintPreview.setOnClickListener(mClickListener);
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            Log.e("ERROR : ", e.getMessage());
        }
    }

    /**
     * Caches the item layout's child views; each lookup assumes main_gallery_recycler_view_item
     * contains that id with the cast type.
     */
    public class Holder extends CustomRecycleViewHolder {
        private ImageView images;
        private CardView card_view;
        private RelativeLayout relativeLayoutItem, relativeLayoutTwo;
        private LinearLayout progressBarLoadSocialPhotos, linearLayout_threeDot, linerLayoutBack;
        private ImageView imageViewEdit, imagePrintPreview;
        private TextView textview_img_print_progress;

        public Holder(View itemView) {
            super(itemView);

            images = (ImageView) itemView.findViewById(R.id.ivItemGridImage);
            linearLayout_threeDot = (LinearLayout) itemView.findViewById(R.id.linearLayout_threeDot);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            relativeLayoutItem = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutItem);
            relativeLayoutTwo = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutTwo);
            linerLayoutBack = (LinearLayout) itemView.findViewById(R.id.linerLayoutBack);
            imageViewEdit = (ImageView) itemView.findViewById(R.id.imageViewEdit);
            imagePrintPreview = (ImageView) itemView.findViewById(R.id.imagePrintPreview);
            textview_img_print_progress = (TextView) itemView.findViewById(R.id.textview_img_print_progress);
            progressBarLoadSocialPhotos = (LinearLayout) itemView.findViewById(R.id.progressBarLoadSocialPhotos);
        }
    }


    /**
     * Reads the whole resource at url into memory, in 1 KB chunks through an 8 KB buffered stream,
     * then decodes the bytes into a Bitmap. Malformed URLs and I/O errors are reported to
     * analytics and printed. The network read blocks the calling thread. The method returns null
     * when decoding fails.
     */
    public static Bitmap loadImageFromUrl(String url) {
        URL newurl = null;
        Bitmap b = null;
        ByteArrayOutputStream baos =null;
        try {
            newurl = new URL(url);
            InputStream content = (InputStream) newurl.getContent();
            BufferedInputStream in = new BufferedInputStream(content, 8 * 1024);
            baos = new ByteArrayOutputStream();
            int rd = 0;
            byte[] buffer = new byte[1024];
            while ((rd = in.read(buffer)) != -1) {
                baos.write(buffer, 0, rd);
            }

            baos.close();
            in.close();
        } catch (MalformedURLException e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            e.printStackTrace();
        } catch (IOException e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            e.printStackTrace();
        }
        // Nothing was read when the connection could not be opened
        if (baos == null) {
            return null;
        }
        // If an I/O error came after the buffer was created, the bytes read up to that point are
        // what get decoded here.
        byte[] data = baos.toByteArray();
        b = BitmapFactory.decodeByteArray(data, 0, data.length);
        return b;
    }

    /**
     * Routes taps by view id. Each case reads the position tag set in onBindViewHolder and calls
     * the matching StaggeredGridClickListener method; item taps also log a TapPhotoEvent.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.linearLayout_threeDot:
                    int position = (int) v.getTag();
                    clickListener.handleClickOnThreeDot(position);
                    break;
                case R.id.linerLayoutBack:
                    int back = (int) v.getTag();
                    clickListener.handleClickBack(back);
                    break;
                case R.id.relativeLayoutItem:
                    Copilot.getInstance().Report.logEvent(new TapPhotoEvent());
                    int p = (int) v.getTag();
                    Gallery galleryImage = images.get(p);
                    clickListener.handleClickCamera(p, galleryImage);
                    break;
                case R.id.imageViewEdit:
                    int position_edit = (int) v.getTag();
                    Gallery galleryImage_edit = images.get(position_edit);
                    String filepath_edit = galleryImage_edit.getFilePath();
                    clickListener.handleEditClick(position_edit, galleryImage_edit, filepath_edit);
                    break;
                case R.id.imagePrintPreview:
                    int position_print = (int) v.getTag();
                    Gallery galleryImage_print = images.get(position_print);
                    String filepath_print = galleryImage_print.getFilePath();
                    clickListener.handlePrintClick(position_print, galleryImage_print, filepath_print);
                    // After the print request is handed on, the item's selection is cleared and
                    // the list is redrawn, which hides its overlay.
                    setSelectedFalse(position_print);
                    break;
            }
        }
    }

    /**
     * Shows the print progress of the given gallery item on the UI.
     *
     * @param gallery
     * @param textView
     */

    private void showProgressOnUi(Gallery gallery, TextView textView) {
        // For each tracked image whose path matches the bound item, percent 100 shows the
        // completed badge, records the path as finished and schedules the badge to hide after 3000
        // ms. Below 100, the badge shows text such as "42%" only when Global.StepTouchType is
        // "Snap Touch". A tracked entry that does not match hides the badge, so when there are
        // several entries the last one decides.
        if (!AppUtil.isCollectionEmpty(selectedImages)) {
            for (Gallery selectedGallery : selectedImages) {
                if (selectedGallery.getFilePath().equalsIgnoreCase(gallery.getFilePath())) {
                    if (percent == 100) {
                        textView.setText("");
                        finishedPrintMap.put(gallery.getFilePath(), "PRINT_FINISH");
                        textView.setBackgroundResource(R.drawable.print_completed_semi_circle);
                        textView.setVisibility(View.VISIBLE);
                        startTimerToRefreshUI(textView);
                    } else if (Global.StepTouchType.equals("Snap Touch")) {
                        String font = String.valueOf(percent) + "%";
                        textView.setText(font);
                        textView.setBackgroundResource(R.drawable.print_progress_semi_circle);
                        textView.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A finished path that is not the tracked one is hidden, with its completed
                    // background and empty text set in advance.
                    if (finishedPrintMap.containsKey(gallery.getFilePath())) {
                        textView.setVisibility(View.GONE);
                        textView.setText("");
                        textView.setBackgroundResource(R.drawable.print_completed_semi_circle);

                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * It starts timer to refresh UI after delay of 3000 ms
     *
     * @param textView
     */
    private void startTimerToRefreshUI(TextView textView) {
        // new Handler() binds to the calling thread's looper, so the hide runs on that thread 3000
        // ms later. The removeCallbacks call inside run drops any still-queued copy of the same
        // runnable.
        handler = new Handler();
        myRunnable = new Runnable() {

            @Override
            public void run() {
                textView.setVisibility(View.GONE);
                handler.removeCallbacks(myRunnable);
            }
        };
        handler.postDelayed(myRunnable, 3000);
    }


    /**
     * It sets parameter for image print
     *
     * @param percent
     * @param file
     */
    public void setSelectedImageParameter(int percent, String file) {
        // Stores the percent and, when file is non-empty, replaces the tracked image; an empty
        // file keeps the previous one. Every item is then redrawn so that showProgressOnUi sees
        // the new values.
        this.percent = percent;
        this.prepareGalleryImages(file);
        notifyDataSetChanged();
    }

    /**
     * Replaces the tracked selected images with the image at the given path
     */
    private void prepareGalleryImages(String path) {
        // A new Gallery holding only the path is enough, because showProgressOnUi compares file
        // paths alone.
        if (!AppUtil.isStringEmpty(path)) {
            selectedImages.clear();
            Gallery gallery = new Gallery();
            gallery.setFilePath(path);
            selectedImages.add(gallery);
        }
    }


    public void setSelected(int position) {
        // Marks one item selected after clearing the item chosen by the previous call, then
        // redraws the list. previousPos changes only after these steps succeed, so a failing
        // position leaves it as it was. Calling again with the same position clears the item and
        // then sets it again.
        try {
            // The bounds check keeps previousPos within the list, so any previous selection is
            // cleared. An out-of-range position is caught and reported below.
            if (previousPos >= 0 && previousPos < images.size())
                images.get(previousPos).setSelected(false);
            if (!images.get(position).isSelected()) {
                images.get(position).setSelected(true);
            }
            notifyDataSetChanged();
            previousPos = position;
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            e.printStackTrace();
        }
    }

    public void setSelectedFalse(int position) {
        // Clears one item without touching previousPos, so a later setSelected call still clears
        // that same index.
        try {
            images.get(position).setSelected(false);
            notifyDataSetChanged();
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "gallery"));
            e.printStackTrace();
        }
    }

    public void resetPreviouslyPrintedParams() {
        // Drops every finished badge, the tracked image and the percent, so no item shows print
        // state after this. It does not redraw on its own.
        finishedPrintMap.clear();
        selectedImages.clear();
        percent = 0;
    }

    /*
    Click callbacks for gallery items
     */
    public interface StaggeredGridClickListener {
        /**
         * Implemented by the host to receive gallery taps; each position is the adapter index read
         * from the tapped view's tag.
         */
        void handleClickOnThreeDot(int position);

        void handleClickCamera(int position, Gallery galleryImage);

        void handleClickBack(int position);

        void handleEditClick(int position, Gallery galleryImage, String filepath);

        void handlePrintClick(int position, Gallery galleryImage, String filepath);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    /**
     * Called to store gallery item to track for image print progress
     */
    public void showSelectedImagePrintProgress(Gallery gallery) {
        // Swaps in a new one-item tracked list. Unlike setSelectedImageParameter, it leaves
        // percent unchanged, so the badge shows the last stored percentage.
        ArrayList<Gallery> galleryArrayList = new ArrayList<>();
        galleryArrayList.add(gallery);
        selectedImages = galleryArrayList;
        notifyDataSetChanged();
    }

    /**
     * Called to refresh gallery list after adding gallery item.
     */
    public void refreshList(ArrayList<Gallery> images) {

        // New items are copied into the existing list object, so any holder of the original list
        // reference sees the change.
        this.images.clear();
        this.images.addAll(images);
        MainGalleryAdapter.this.notifyDataSetChanged();
    }

    public void refreshAfterLoaderRemoved() {
        // Removes the last item when the list is not empty, but nothing is redrawn until a later
        // notify call.
        if (!AppUtil.isCollectionEmpty(images)) {
            images.remove(images.size() - 1);
        }
    }
}
