/*
 * Shows gallery images as a grid of cards, each with a checkbox that reflects the image's selected
 * flag. Each row loads its file with Picasso. It uses 300 by 300 squares when the three_grid_view
 * preference is set, and otherwise half the screen width with a height that depends on position.
 * setSelected moves the selection by storing the last selected index in the position preference
 * and clearing that image on the next call. The screen width is measured once, in the constructor.
 */
package com.vallenor.steptouch.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.interfaces.CustomRecyclerViewAdapter;
import com.vallenor.steptouch.model.screen.Gallery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CollageImageAdapter extends CustomRecyclerViewAdapter {

    private Activity activity;
    private StaggeredGridClickListener clickListener;
    private ArrayList<Gallery> images = new ArrayList<>();
    private ArrayList<Gallery> selectedImages;

    /**
     * Width in pixels of the default display, read only in the constructor, so later size changes
     * are not reflected.
     */
    private int screenWidth;

    public CollageImageAdapter(Activity activity, ArrayList<Gallery> images, StaggeredGridClickListener clickListener) {

        this.activity = activity;
        this.images = images;
        this.clickListener = clickListener;

        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

    }

    @Override
    public CustomRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_collage_select_image, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(CustomRecycleViewHolder holder, final int position) {

        try {
            Holder holderObj = (Holder) holder;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(images.get(position).getFilePath(), options);
            options.inJustDecodeBounds = false;

            // The preference is read on every bind, so changing it takes effect at the next
            // rebind.
            if (SharePreference.getBoolean(activity, "three_grid_view")) {

                Picasso.get().load(images.get(position).getFilePath()).resize(300, 300).error
                        (R.drawable.galleryimg_bg)
                        .placeholder(R.drawable.galleryimg_bg).centerCrop().into(holderObj.images);
            } else {
                // The first row, the last row and any image whose staggered status is true get
                // 350; all others get 550. For example, in a list of five unflagged images,
                // positions 0 and 4 get 350 and positions 1 to 3 get 550.
                int img_height = (position != 0) && (images.get(position).getStaggeredStatus() == false) && (position != images.size() - 1) ? 550 : 350;
                // The target width is half the measured width, for example 540 on a display 1080
                // pixels wide.
                Picasso.get().load(images.get(position).getFilePath()).resize(screenWidth / 2, img_height).error
                        (R.drawable.galleryimg_bg)
                        .placeholder(R.drawable.galleryimg_bg).centerCrop().into(holderObj.images);
            }



            // The checkbox only displays state: its tag holds the Gallery item and it is made
            // non-clickable.
            holderObj.checkBox.setTag(images.get(position));
            holderObj.checkBox.setChecked(images.get(position).isSelected());
            holderObj.checkBox.setClickable(false);

            holderObj.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean selected = images.get(position).isSelected();

                }
            });


        } catch (Exception e) {
            // Any failure while binding, such as a position outside the list, is logged and the
            // rest of that row's binding is skipped.
            Log.e("ERROR : ", e.getMessage());
        }

    }


    /**
     * Marks the image at the given index as selected and saves that index under position so the
     * next call can unselect it. With one image or none, the saved index is left unchanged.
     */
    public void setSelected(int selected) {
        try {
            if (images.size() > 1) {
                // A stored index outside the current list has nothing to clear; the new index is
                // still stored and the new image marked selected.
                int previous = SharePreference.getInt(activity, "position");
                if (previous >= 0 && previous < images.size()) {
                    images.get(previous).setSelected(false);
                }
                SharePreference.putInt(activity, "position", selected);
            }
            // Runs for every list size; an index outside the list throws here and is only printed,
            // so no rebind happens.
            images.get(selected).setSelected(true);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class Holder extends CustomRecycleViewHolder {
        private ImageView images;

        private CheckBox checkBox;
        private CardView card_view;

        public Holder(View itemView) {
            super(itemView);

            images = (ImageView) itemView.findViewById(R.id.ivItemGridImage);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            card_view = itemView.findViewById(R.id.card_view);

        }
    }

    /**
     * Replaces any earlier list with a new one-item list holding the printed image, then rebinds
     * every row.
     */
    public void showSelectedImagePrintProgress(Gallery printedImage) {
        ArrayList<Gallery> selectedImagesTemp = new ArrayList<>();
        selectedImagesTemp.add(printedImage);

        selectedImages = selectedImagesTemp;
        notifyDataSetChanged();
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageViewEdit:
                    Toast.makeText(activity, "ToDo", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    public interface StaggeredGridClickListener {
        void handleClickOn(int position);

    }
}
