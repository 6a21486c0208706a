/*
 * Lists sticker folder options horizontally, each row showing an icon and a text label in the
 * NotoSans regular font, which is loaded once when the adapter is built. A tap records the tapped
 * row in globalPosition, rebinds every row, and reports the bound position to
 * OnStickerFolderClickListener with showList false. Because getItemViewType returns the position,
 * each row has its own view type, so a holder is never reused for a different position.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.edit.StickersFolder;

import java.util.ArrayList;

/**
 * this is a class which used for displaying of stickers options in sticker screen
 */
public class StickersFolderEditingOptionHorizontalRecyclerAdapter extends RecyclerView.Adapter<StickersFolderEditingOptionHorizontalRecyclerAdapter.StickersFolderViewHolder> {

    private Context context;
    private ArrayList<StickersFolder> horizontalList = new ArrayList<StickersFolder>();
    private OnStickerFolderClickListener onStickerFolderClickListener;
    private Typeface notoSans;
    /**
     * Position of the last tapped row; this class only writes it.
     */
    int globalPosition;

    public StickersFolderEditingOptionHorizontalRecyclerAdapter(ArrayList<StickersFolder> horizontalList, Context context, OnStickerFolderClickListener onStickerFolderClickListener) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.onStickerFolderClickListener = onStickerFolderClickListener;
        this.notoSans = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
    }

    @Override
    public StickersFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_stickers_folder, parent, false);

        return new StickersFolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final StickersFolderViewHolder holder, final int position) {

        holder.StickerFolderEditingOptionsImageView.setImageResource(horizontalList.get(position).getStickerFolderImage());
        holder.stickerFolderOptionsTextView.setTypeface(notoSans);
        holder.stickerFolderOptionsTextView.setText(horizontalList.get(position).getStickerFolderString());

        holder.stickerFolderOptionsFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the holder's current place, while position below is the
                // value captured when this row was bound; the two can differ after items move
                // without a rebind.
                globalPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                onStickerFolderClickListener.onStickerFolderItemClick(position, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With five folders this gives view types 0 to 4, and a separate holder is inflated for
        // each of them.
        return position;
    }

    public interface OnStickerFolderClickListener {
        /**
         * This adapter always passes showList as false.
         */
        void onStickerFolderItemClick(int position, boolean showList);
    }

    public class StickersFolderViewHolder extends RecyclerView.ViewHolder {

        ImageView StickerFolderEditingOptionsImageView;
        TextView stickerFolderOptionsTextView;
        FrameLayout stickerFolderOptionsFrameLayout;


        public StickersFolderViewHolder(View itemView) {
            super(itemView);
            StickerFolderEditingOptionsImageView = (ImageView) itemView.findViewById(R.id.stickerFolderOptionsImageView);
            stickerFolderOptionsFrameLayout = (FrameLayout) itemView.findViewById(R.id.stickerFolderOptionsFrameLayout);
            stickerFolderOptionsTextView = (TextView) itemView.findViewById(R.id.stickerFolderOptionsTextView);
        }
    }


}
