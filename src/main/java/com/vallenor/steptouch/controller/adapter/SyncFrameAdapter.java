/*
 * Binds frame items whose images are decoded from asset paths, each with a checkbox shown only
 * when isCheckBoxVisible was true at construction. Each bind stores the row position in the tap
 * target's tag and attaches a ClickListener. A tap flips the row's checkbox and hands the
 * position, its StickerSelector and the checkbox to FrameItemClickListener. refreshAdapter swaps
 * the contents in place and rebinds all rows.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.sync.StickerSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SyncFrameAdapter extends RecyclerView.Adapter<SyncFrameAdapter.ViewHolder> {

    /**
     * Held by reference, so refreshAdapter changes the caller's list too.
     */
    private ArrayList<StickerSelector> framesList;
    private FrameItemClickListener clickListener;
    private Context context;
    private boolean isCheckBoxVisible;

    public SyncFrameAdapter(Context context, ArrayList<StickerSelector> frames, FrameItemClickListener itemClickListener, boolean isCheckBoxVisible) {
        this.framesList = frames;
        this.clickListener = itemClickListener;
        this.context = context;
        this.isCheckBoxVisible = isCheckBoxVisible;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sync_frames, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set on every bind because recycled holders keep their previous visibility.
        holder.checkBoxSelectFrame.setVisibility(isCheckBoxVisible ? View.VISIBLE : View.GONE);
        StickerSelector frame = framesList.get(position);
        String s = frame.getPath();
        try {
            // The path is opened relative to the app's assets folder.
            InputStream is = context.getAssets().open(s);
            Drawable d = Drawable.createFromStream(is, null);
            holder.imageViewFrame.setImageDrawable(d);
            holder.checkBoxSelectFrame.setChecked(frame.isSelected());
            holder.layoutFrameSelect.setOnClickListener(new ClickListener());
            holder.layoutFrameSelect.setTag(position);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return framesList.size();
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only taps on layoutFrameSelect are handled; any other id falls through the switch
            // with no effect.
            int id = view.getId();

            switch (id) {
                case R.id.layoutFrameSelect:
                    // The tag holds the position from the last bind, which stays current because
                    // refreshAdapter rebinds every row.
                    int position = (int) view.getTag();
                    // The checkbox is searched for inside the tapped layout, so it must be a
                    // descendant of layoutFrameSelect.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkboxSelectFrame);
                    // The checkbox is toggled before the callback, so the listener sees the new
                    // state; the frame object itself is not changed here.
                    checkBox.setChecked(!checkBox.isChecked());
                    StickerSelector framesData = framesList.get(position);
                    clickListener.handleImgCheck(position, framesData, checkBox);

                    break;
            }
        }
    }

    /**
     * This inner class stores all the view item managers objects
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewFrame;
        CheckBox checkBoxSelectFrame;
        FrameLayout layoutFrameSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewFrame = (ImageView) itemView.findViewById(R.id.imageViewFrame);
            checkBoxSelectFrame = (CheckBox) itemView.findViewById(R.id.checkboxSelectFrame);
            layoutFrameSelect = (FrameLayout) itemView.findViewById(R.id.layoutFrameSelect);

        }

    }

    /**
     * Same rule as elsewhere: frames must be a different list from the held one, since clear runs
     * before addAll.
     */
    public void refreshAdapter(ArrayList<StickerSelector> frames) {
        if (framesList != null) {
            framesList.clear();
            framesList.addAll(frames);
            notifyDataSetChanged();
        }
    }

    public interface FrameItemClickListener {
        void handleImgCheck(int position, StickerSelector stickerDataItem, CheckBox checkBox);
    }

}
