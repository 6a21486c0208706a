/*
 * Shows frame options in a horizontal row, each drawn as its frame bitmap beside the edited image,
 * with a highlight on the chosen one. globalPosition holds the chosen index, and a bind shows the
 * highlight layout only on that row. A tap moves the index, redraws all rows and sets the clicked
 * item's selected flag. It then sends the item's index, frame name and frame bitmap to
 * OnFrameClickListener.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.edit.Frames;

import java.util.ArrayList;

public class FramesEditingOptionHorizontalRecyclerAdapter extends RecyclerView.Adapter<FramesEditingOptionHorizontalRecyclerAdapter.FramesViewHolder> {
    public interface OnFrameClickListener{
        void  onFrameItemClick(int position,String name,Bitmap frame);
    }
    private OnFrameClickListener onFrameClickListener;
    /**
     * Public and 0 by default, so the first frame is highlighted until a tap or the caller changes
     * it.
     */
    public int globalPosition;
    private ArrayList<Frames> horizontalList = new ArrayList<>();
    private Context context;
    public class FramesViewHolder extends RecyclerView.ViewHolder {
        ImageView mainEditedImageView;
        ImageView frameEditingOptionsImageView;
        RelativeLayout  selectedframeRelativeLayout;
        LinearLayout frameEditingOptionsLinearLayout;

        public FramesViewHolder(View view) {
            super(view);
            mainEditedImageView=(ImageView) view.findViewById(R.id.mainEditedImageView);
            frameEditingOptionsImageView = (ImageView) view.findViewById(R.id.frameEditingOptionsImageView);
            selectedframeRelativeLayout = (RelativeLayout) view.findViewById(R.id.selectedframeRelativeLayout);
            frameEditingOptionsLinearLayout = (LinearLayout)view.findViewById(R.id.frameEditingOptionsLinearLayout);
        }
    }

    public FramesEditingOptionHorizontalRecyclerAdapter(ArrayList<Frames> horizontalList, Context context,OnFrameClickListener onFrameClickListener) {
        this.horizontalList = horizontalList;
        this.context = context;

        this.onFrameClickListener = onFrameClickListener;
    }

    @Override
    public FramesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_frames_edit_options, parent, false);
        return new FramesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FramesViewHolder holder, final int position) {
        // Both bitmaps come from the item itself, so each row can carry its own edited image with
        // its frame.
        holder.frameEditingOptionsImageView.setImageBitmap(horizontalList.get(position).getFrameImageBitmap());
        holder.mainEditedImageView.setImageBitmap(horizontalList.get(position).getMainEditedImage());
        if (position == globalPosition) {
            holder.selectedframeRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectedframeRelativeLayout.setVisibility(View.GONE);
        }


        holder.frameEditingOptionsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live adapter position drives the highlight, while the item lookups and the
                // callback below use the position captured at bind time.
                globalPosition = holder.getAdapterPosition();
                notifyDataSetChanged();

                // Sets the flag on the clicked item only; flags set by earlier taps on other items
                // are not cleared here.
                horizontalList.get(position).setSelected(true);

                onFrameClickListener.onFrameItemClick(position,horizontalList.get(position).getFramesName(),horizontalList.get(position).getFrameImageBitmap());
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    /**
     * The id is simply the position, so an item's id changes if it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only ever reused for
     * the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
