/*
 * Shows stickers from the app assets in a RecyclerView, each with an optional selection checkbox.
 * A tap on a row's layout flips the checkbox on screen and hands the row position, this adapter's
 * category position and the StickerSelector to the stickerListener. The model's selected flag
 * changes only through setSelected. Binding reads each sticker image from its asset path on every
 * bind.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.sync.StickerSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
    private final ArrayList<StickerSelector> stickerList;
    private final stickerListener clickListener;
    /**
     * Category index from the constructor, passed unchanged as the second argument of every
     * handleImageClick call.
     */
    private final int pos;
    private Context activityContext;
    private boolean isCheckBoxVisible; // Whether the sticker selection checkbox is shown

    public StickerAdapter(final Context activityContext, final ArrayList<StickerSelector> stickerList, final int pos, final stickerListener clickListener, final boolean isCheckBoxVisible) {
        this.activityContext = activityContext;
        this.stickerList = stickerList;
        this.clickListener = clickListener;
        this.pos = pos;
        this.isCheckBoxVisible = isCheckBoxVisible;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Visibility is set before the try, so it still applies when the asset fails to open.
        holder.checkBoxSelectStk.setVisibility(isCheckBoxVisible ? View.VISIBLE : View.GONE);
        final StickerSelector stickerSelector = stickerList.get(position);
        try {
            // getPath is opened relative to the assets folder; on IOException, the image, check
            // state, tag and click handler keep whatever the holder had from its earlier binding.
            InputStream ims = activityContext.getAssets().open(stickerSelector.getPath());
            Drawable d = Drawable.createFromStream(ims, null);
            holder.imageSticker.setImageDrawable(d);
            holder.checkBoxSelectStk.setChecked(stickerSelector.isSelected());
            holder.layoutSelectStickers.setTag(position);
            // The click handler takes its position from the tag, not from the position passed to
            // this method.
            holder.layoutSelectStickers.setOnClickListener(new ClickListener());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    public void setSelected(final int position, final boolean isChecked) {
        final StickerSelector stickerSelector = stickerList.get(position);
        // Only the model changes and no notify call follows, so rows already on screen show the
        // new state only once they are rebound.
        stickerSelector.setSelected(isChecked);
    }

    public interface stickerListener {
        public void handleImageClick(int position, int stickerCategoryPosition, StickerSelector selectedSticker, CheckBox checkBox);
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only clicks on layoutSelectStickers are handled; any other view ID falls through
            // with no effect.
            switch (view.getId()) {
                case R.id.layoutSelectStickers:
                    // The checkbox is looked up inside the tapped layout, so it must be a
                    // descendant of layoutSelectStickers.
                    CheckBox chbox = (CheckBox) view.findViewById(R.id.checkboxSelectStk);
                    boolean isChecked = chbox.isChecked();
                    // The box is flipped before the listener runs, so handleImageClick receives
                    // the new state; for example, a box that was unchecked arrives checked.
                    chbox.setChecked(!isChecked);
                    int pos = (int) view.getTag();
                    StickerSelector selectedSticker = stickerList.get(pos);
                    clickListener.handleImageClick(pos,StickerAdapter.this.pos, selectedSticker, chbox);
                    break;
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageSticker;
        LinearLayout layoutSelectStickers;
        CheckBox checkBoxSelectStk;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageSticker = (ImageView) itemView.findViewById(R.id.imageSticker);
            checkBoxSelectStk = (CheckBox) itemView.findViewById(R.id.checkboxSelectStk);
            layoutSelectStickers = (LinearLayout) itemView.findViewById(R.id.layoutSelectStickers);
        }


    }
}
