/*
 * Shows the stickers of one folder in a horizontal RecyclerView and marks the last tapped sticker
 * with a highlight layout. A tap records the row as globalPosition and rebinds all rows. It also
 * logs a TapStickerAnalyticsEvent through Copilot and passes the position and sticker bitmap to
 * OnStickerByFolderClickListener. No row is highlighted before the first tap: globalPosition
 * starts at 0, but isNotFirstTimeLaunch starts false.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.Copilot;
import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.analytics.TapStickerAnalyticsEvent;
import com.vallenor.steptouch.model.screen.edit.StickersByFolder;

import java.util.Collections;
import java.util.List;

public class StickerByFolderHorizontalRecyclerAdapter extends
        RecyclerView.Adapter<StickerByFolderHorizontalRecyclerAdapter.MyViewHolder> {

    List<StickersByFolder> horizontalList = Collections.emptyList();
    OnStickerByFolderClickListener onStickerByFolderClickListener;
    /**
     * Position of the last tapped row, 0 until the first tap.
     */
    int globalPosition;
    /**
     * Chooses the analytics format: folder 0 logs a fixed folder label with the sticker's text,
     * and other folders log the sticker's own folder name.
     */
    int folderPosition;
    Context context;
    private boolean isNotFirstTimeLaunch;


    public  interface OnStickerByFolderClickListener {
        void onStickerByFolderItemClick(int position, boolean isFramesOptionSelected, Bitmap stickerBitmap);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView txtview;
        RelativeLayout selectedStickerRelativeLayout;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.stickerImageView);
            txtview = (TextView) view.findViewById(R.id.stickerTextView);
            selectedStickerRelativeLayout = (RelativeLayout) view.findViewById(R.id.selectedStickerRelativeLayout);
        }

    }

    public StickerByFolderHorizontalRecyclerAdapter(List<StickersByFolder> horizontalList, int folderPosition,Context context,
                                                    OnStickerByFolderClickListener onStickerByFolderClickListener) {
        this.horizontalList = horizontalList;
        this.folderPosition = folderPosition;
        this.context = context;
        this.onStickerByFolderClickListener = onStickerByFolderClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_sticker, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Both conditions are needed; with only the position check, row 0 would show as selected
        // before any tap.
        if (position == globalPosition && isNotFirstTimeLaunch) {
            holder.selectedStickerRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectedStickerRelativeLayout.setVisibility(View.GONE);
        }

        holder.imageView.setImageBitmap(horizontalList.get(position).getStickerBitmap());
        holder.txtview.setText(horizontalList.get(position).getStickerString());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag below is set after notifyDataSetChanged, which still works because rows
                // are rebound in a later layout pass, by which time the flag is true.
                globalPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                isNotFirstTimeLaunch = true;


                if(folderPosition == 0) {
                    Copilot.getInstance().Report.logEvent(new TapStickerAnalyticsEvent("Summer", horizontalList.get(position).getStickerString()));
                } else {
                    // The label counts from 1; for example, position 2 in a folder named Beach is
                    // logged as "Beach Sticker_3".
                    Copilot.getInstance().Report.logEvent(new TapStickerAnalyticsEvent(horizontalList.get(position).getStickerFolder(), horizontalList.get(position).getStickerFolder() + " Sticker_" + (position + 1)));
                }
                // position is the value captured at bind time, while globalPosition uses
                // getAdapterPosition; this adapter always passes false for the frames flag.
                onStickerByFolderClickListener.onStickerByFolderItemClick(position, false, horizontalList.get(position).getStickerBitmap());
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position it was created for.
        return position;
    }
}
