/*
 * Binds the photobooth gallery grid and drives photo selection for PhotoboothGallaryActivity. Each
 * row loads its image with Picasso, from a local file or from a URL. A preference picks between a
 * staggered look and fixed 300x300 squares. A tap changes state held on the activity: counter of
 * chosen photos, positionList of chosen positions as strings, the numPhoto limit, and
 * isReplacementEnable with positionTag for swapping a chosen photo. It also calls
 * inflatPictureReview to add or remove the photo in the review. Each change sets the item's
 * checked flag and redraws all rows.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.helper.SharePreference;
import com.vallenor.steptouch.controller.util.AppUtil;
import com.vallenor.steptouch.model.screen.collage.Images;
import com.vallenor.steptouch.view.activity.PhotoboothGallaryActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PhotoboothGallaryAdapter extends RecyclerView.Adapter<PhotoboothGallaryAdapter.ViewHolder> {
    private String TAG = "PB_GallaryAdapter";
    Context mContext;
    public ArrayList<Images> imageList;
    PhotoboothGallaryActivity photoboothGallaryActivity;
    /**
     * Display width in pixels, read once in the constructor. Half of it is the target image width
     * in staggered mode, so a 1080 px wide display gives 540.
     */
    private int screenWidth;

    //constructor
    public PhotoboothGallaryAdapter(Context context, ArrayList<Images> imagesList, PhotoboothGallaryActivity photoboothGallaryActivity) {
        mContext = context;
        imageList = imagesList;
        this.photoboothGallaryActivity = photoboothGallaryActivity;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

    }

    @Override
    public PhotoboothGallaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // inflate layout with inflater
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photobooth_gallery_3, parent, false);
        // create view holder
        return new PhotoboothGallaryAdapter.ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Any exception while binding is printed, and the row keeps whatever was already set on
        // it.
        try {
            // When the three_grid_view_collage preference is false, rows get varying heights.
            // Otherwise every image is resized to 300x300 below.
            if (!SharePreference.getBoolean(mContext, "three_grid_view_collage")) {

                int imageHeight = 0;
                // The first row, the last row and any item flagged staggered are 350 px tall; the
                // rest are 550 px. In a list of five, rows 0 and 4 get 350, and rows 1 to 3 get
                // 550 unless flagged.
                if (position == 0 || imageList.get(position).isStaggeredStatus() || position == imageList.size() - 1) {
                    imageHeight = (int) 350;
                } else {
                    imageHeight = (int) 550;
                }

                // A URL that does not contain "https" is treated as a local path. It passes
                // through AppUtil.isStringNull before the File is built.
                if (!imageList.get(position).getImage_url().contains("https")) {

                    //show local images
                    File file = new File(AppUtil.isStringNull(imageList.get(position).getImage_url()));
                    // resize followed by centerCrop fills the target box exactly and crops the
                    // overflow. galleryimg_bg shows while loading and when loading fails.
                    Picasso.get()
                            .load(file)
                            .resize(screenWidth / 2, imageHeight)
                            .error(R.drawable.galleryimg_bg)
                            .placeholder(R.drawable.galleryimg_bg)
                            .centerCrop()
                            .into(viewHolder.imageView);
                } else {
                    //show server images
                    Picasso.get()
                            .load(imageList.get(position).getImage_url())
                            .resize(screenWidth / 2, imageHeight)
                            .error(R.drawable.galleryimg_bg)
                            .placeholder(R.drawable.galleryimg_bg)
                            .centerCrop()
                            .into(viewHolder.imageView);
                }
            } else {
                // Exceptions from the square-size load are printed here and do not stop the
                // checked-state and click setup below.
                try {
                    if (!imageList.get(position).getImage_url().contains("https")) {
                        //show local images
                        File file = new File(AppUtil.isStringNull(imageList.get(position).getImage_url()));
                        Picasso.get()
                                .load(file)
                                .resize(300, 300)
                                .error(R.drawable.galleryimg_bg)
                                .placeholder(R.drawable.galleryimg_bg)
                                .centerCrop()
                                .into(viewHolder.imageView);
                    } else {
                        //show server images
                        Picasso.get()
                                .load(imageList.get(position).getImage_url())
                                .resize(300, 300)
                                .error(R.drawable.galleryimg_bg)
                                .placeholder(R.drawable.galleryimg_bg)
                                .centerCrop()
                                .into(viewHolder.imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A checked photo is dimmed to 30% opacity. imgSelect is hidden in both branches, so
            // checked state shows only through alpha and the checkbox.
            if (imageList.get(position).is_checked()) {
                viewHolder.imageView.setAlpha(0.3F);
                viewHolder.imgSelect.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setAlpha(1.0F);
                viewHolder.imgSelect.setVisibility(View.GONE);
            }

            viewHolder.checkBox.setTag(imageList.get(position));
            viewHolder.checkBox.setChecked(imageList.get(position).is_checked());
            // The checkbox only mirrors is_checked and takes no clicks itself. Selection changes
            // come through llMainView.
            viewHolder.checkBox.setClickable(false);

            // Items with an empty URL are placeholders. Their frame and card are hidden, and the
            // tap handler below ignores them.
            if (imageList.get(position).getImage_url().equals("")) {
                viewHolder.linearLayoutGridItem.setVisibility(View.GONE);
                viewHolder.card_view.setVisibility(View.GONE);
            } else {
                File file = new File(AppUtil.isStringNull(imageList.get(position).getImage_url()));

                viewHolder.linearLayoutGridItem.setVisibility(View.VISIBLE);
                viewHolder.card_view.setVisibility(View.VISIBLE);
            }

            viewHolder.llMainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The handler uses the position captured at bind time to index both imageList
                    // and the activity's positionList.
                    if (!imageList.get(position).getImage_url().equals("")) {
                        // Tapping a checked photo unselects it. counter drops, the position leaves
                        // positionList and the review, and replacement mode is switched off.
                        if (imageList.get(position).is_checked()) {
                            photoboothGallaryActivity.counter--;
                            // Positions are stored as strings, so contains and remove match by
                            // value rather than by index.
                            if (photoboothGallaryActivity.positionList.contains("" + position)) {
                                photoboothGallaryActivity.inflatPictureReview(position, imageList.get(position).getImage_url(), false, false);
                                photoboothGallaryActivity.positionList.remove("" + position);
                            }
                            imageList.get(position).setIs_checked(false);
                            notifyDataSetChanged();

                            if (photoboothGallaryActivity.isReplacementEnable) {
                                photoboothGallaryActivity.isReplacementEnable = false;
                            }

                        } else if (photoboothGallaryActivity.isReplacementEnable) {
                            // In replacement mode with room left, a tap adds the photo as in the
                            // normal path. When counter equals numPhoto, the tap swaps out the
                            // photo at positionTag instead.
                            if (photoboothGallaryActivity.counter != photoboothGallaryActivity.numPhoto) {
                                // counter above numPhoto falls through to the validation toast and
                                // changes nothing.
                                if (photoboothGallaryActivity.counter < photoboothGallaryActivity.numPhoto) {
                                    photoboothGallaryActivity.counter = photoboothGallaryActivity.counter + 1;
                                    imageList.get(position).setIs_checked(true);
                                    notifyDataSetChanged();
                                    photoboothGallaryActivity.positionList.add("" + position);
                                    photoboothGallaryActivity.inflatPictureReview(position, imageList.get(position).getImage_url(), true, false);
                                } else {
                                    Toast.makeText(mContext, R.string.msg_photobooth_num_validation, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                try {
                                    // Once the count is full, the tapped photo takes the slot held
                                    // by positionTag in positionList. If positionTag is not in the
                                    // list, indexOf gives -1, set throws, and the catch leaves the
                                    // selection and the review as they were.
                                    photoboothGallaryActivity.positionList.set(photoboothGallaryActivity.positionList.indexOf("" + photoboothGallaryActivity.positionTag), "" + position);
                                    photoboothGallaryActivity.inflatPictureReview(position, imageList.get(position).getImage_url(), true, false);
                                    imageList.get(position).setIs_checked(true);
                                    // A positionTag of -1 means there is no earlier photo to
                                    // uncheck. Only the tapped photo gets checked in that case.
                                    if (photoboothGallaryActivity.positionTag != -1) {
                                        imageList.get(photoboothGallaryActivity.positionTag).setIs_checked(false);
                                    }
                                    notifyDataSetChanged();
                                    // The tapped photo becomes the slot that the next swap
                                    // replaces.
                                    photoboothGallaryActivity.positionTag = position;
                                } catch (Exception e) {

                                }
                            }
                        } else {
                            // Normal mode adds while counter is under numPhoto. For example, with
                            // numPhoto 4 and counter 4 the toast shows and nothing changes.
                            if (photoboothGallaryActivity.counter < photoboothGallaryActivity.numPhoto) {
                                photoboothGallaryActivity.counter = photoboothGallaryActivity.counter + 1;
                                imageList.get(position).setIs_checked(true);
                                notifyDataSetChanged();
                                photoboothGallaryActivity.positionList.add("" + position);
                                photoboothGallaryActivity.inflatPictureReview(position, imageList.get(position).getImage_url(), true, false);
                            } else {
                                Toast.makeText(mContext, R.string.msg_pls_select_atleast_one_frame, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Empties the list object that was passed to the constructor, so the caller's list is emptied
     * too. Then it redraws.
     */
    public void clear() {
        imageList.clear();
        notifyDataSetChanged();
    }

    // get item selected id
    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an item's id changes when items shift.
        return position;
    }

    /**
     * Holds each row's views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, imgSelect;
        public LinearLayout llMainView;
        private CheckBox checkBox;
        private CardView card_view;
        public FrameLayout linearLayoutGridItem;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            llMainView = (LinearLayout) view.findViewById(R.id.ll_main_view);
            imgSelect = (ImageView) view.findViewById(R.id.img_right_mark);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            card_view = (CardView) view.findViewById(R.id.card_view);
            linearLayoutGridItem = (FrameLayout) view.findViewById(R.id.linearLayoutGridItem);
        }
    }
}
