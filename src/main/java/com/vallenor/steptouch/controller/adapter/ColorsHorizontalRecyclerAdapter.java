/*
 * Shows a horizontal strip of color swatches, and the row at globalPosition shows two selection
 * markers. Each swatch image is tinted with its color code. Tapping a swatch moves globalPosition
 * to that row and rebinds every row so the markers move. It then reports the bound position and
 * its color code to the listener.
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
import com.vallenor.steptouch.model.screen.edit.Colors;

import java.util.ArrayList;

public class ColorsHorizontalRecyclerAdapter extends RecyclerView.Adapter<ColorsHorizontalRecyclerAdapter.ColorsViewHolder> {


    private ArrayList<Colors> horizontalList = new ArrayList<>();
    private Context context;
    private OnColorClickListener onColorClickListener;

    /**
     * Public so callers can preselect a row. It starts at 0, so the first swatch is marked until
     * it changes, and a value outside the list marks no row.
     */
    public int globalPosition;

    public class ColorsViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedColorInListImageView, colorsImageView, selectedColorImageView;
        LinearLayout colorsLinearLayout;

        public ColorsViewHolder(View view) {
            super(view);

            selectedColorInListImageView = (ImageView) view.findViewById(R.id.selectedColorInListImageView);
            colorsImageView = (ImageView) view.findViewById(R.id.colorsImageView);
            selectedColorImageView = (ImageView) view.findViewById(R.id.selectedColorImageView);
            colorsLinearLayout = (LinearLayout) view.findViewById(R.id.colorsLinearLayout);

        }
    }

    public ColorsHorizontalRecyclerAdapter(ArrayList<Colors> horizontalList,
                                           Context context, OnColorClickListener onColorClickListener) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.onColorClickListener = onColorClickListener;
    }

    @Override
    public ColorsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_colors, parent, false);

        return new ColorsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ColorsViewHolder holder, final int position) {

        // Both markers are set on every bind, visible or gone, because a recycled view keeps the
        // state of the row it last showed.
        if (position == globalPosition) {
            holder.selectedColorInListImageView.setVisibility(View.VISIBLE);
            holder.selectedColorImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedColorInListImageView.setVisibility(View.GONE);
            holder.selectedColorImageView.setVisibility(View.GONE);
        }


        holder.colorsImageView.setImageResource(horizontalList.get(position).getColorselectedImageId());
        // setColorFilter with only a color tints the image using the default SRC_ATOP mode.
        holder.colorsImageView.setColorFilter(horizontalList.get(position).getColorCode());


        holder.colorsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition reads the holder's position at click time, while the listener
                // below gets the position captured when the row was bound.
                globalPosition = holder.getAdapterPosition();
                // A full rebind is needed so the row that was marked before also hides its
                // markers.
                notifyDataSetChanged();
                onColorClickListener.onColorItemClick(position, horizontalList.get(position).getColorCode());

            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    public interface OnColorClickListener{
        public void onColorItemClick(int position,int colorCode);
    }

}
