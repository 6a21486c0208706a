/*
 * Shows a horizontal row of paint-stroke images, marks one row as selected and reports taps to a
 * listener. The selection lives in globalPosition. A tap stores the holder's adapter position
 * there and redraws every row through notifyDataSetChanged, so only the matching row shows
 * selectedColorImageView. It then passes the bound position to the listener.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.edit.PaintStrokes;

import java.util.ArrayList;

public class PaintStrokesHorizontalRecyclerAdapter extends RecyclerView.Adapter<PaintStrokesHorizontalRecyclerAdapter.PaintStrokesViewHolder> {
    private ArrayList<PaintStrokes> horizontalList = new ArrayList<>();
    private Context context;
    private OnPaintStrokesClickListener onPaintStrokesClickListener;
    /**
     * Index of the row that shows the selection mark. It starts at 0, so the first row is marked
     * before any tap. It is public, so callers can set it before a redraw.
     */
    public int globalPosition;

    public PaintStrokesHorizontalRecyclerAdapter(ArrayList<PaintStrokes> horizontalList, Context context,
                                                 OnPaintStrokesClickListener onPaintStrokesClickListener) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.onPaintStrokesClickListener = onPaintStrokesClickListener;
    }

    @Override
    public PaintStrokesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate layout with inflater
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_paint_srokes, parent, false);
        return new PaintStrokesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PaintStrokesViewHolder holder, final int position) {
        // Rows are recycled, so the mark is both shown and hidden here. Otherwise a row that was
        // VISIBLE from an earlier binding would keep the mark after being rebound to another item.
        if (position == globalPosition) {
            // set selected color visible on item selected
            holder.selectedColorImageView.setVisibility(View.VISIBLE);
        } else {
            // set selected color gone on item un-selected
            holder.selectedColorImageView.setVisibility(View.GONE);
        }

        // set paint stroke image on image view
        holder.paintStrokesImageView.setImageResource(horizontalList.get(position).getImage());

        // set onclick on item
        holder.paintStrokesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's adapter position at tap time. The listener call below instead
                // passes the position captured when this row was bound.
                globalPosition = holder.getAdapterPosition();

                // notify adapter about selection is changed
                notifyDataSetChanged();
                // The listener runs after the redraw is requested, so it sees globalPosition
                // already updated.
                onPaintStrokesClickListener.onPaintStrokesItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    // view holder class
    public class PaintStrokesViewHolder extends RecyclerView.ViewHolder {
        ImageView paintStrokesImageView, selectedColorImageView;
        LinearLayout paintStrokesLinearLayout;

        public PaintStrokesViewHolder(View itemView) {
            super(itemView);
            paintStrokesImageView = itemView.findViewById(R.id.paintStrokesImageView);
            selectedColorImageView = itemView.findViewById(R.id.selectedColorImageView);
            paintStrokesLinearLayout = itemView.findViewById(R.id.paintSrokesLinearLayout);
        }
    }

    // interface to get selected paint stroke event
    public interface OnPaintStrokesClickListener {
        void onPaintStrokesItemClick(int position);
    }
}
