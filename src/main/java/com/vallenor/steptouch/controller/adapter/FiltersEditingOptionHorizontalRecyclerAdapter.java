/*
 * Shows a horizontal strip of filter preview images and marks one of them with a selection
 * overlay. globalPosition is public, starts at 0 and holds the marked index; onBindViewHolder
 * shows the overlay only on that row. A tap moves globalPosition to the tapped row and rebinds all
 * rows. It then flags the tapped Filters object as selected and reports its position and flag to
 * the OnFilterClickListener.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.edit.Filters;

import java.util.ArrayList;

public class FiltersEditingOptionHorizontalRecyclerAdapter extends RecyclerView.Adapter<FiltersEditingOptionHorizontalRecyclerAdapter.FiltersViewHolder> {

    private ArrayList<Filters> horizontalList = new ArrayList<>();
    private Context context;

    public int globalPosition;
    private OnFilterClickListener onFilterClickListener;

    public FiltersEditingOptionHorizontalRecyclerAdapter(ArrayList<Filters> horizontalList, Context context, OnFilterClickListener onFilterClickListener) {
        this.horizontalList = horizontalList;
        this.context=context;
        this.onFilterClickListener=onFilterClickListener;
    }

    @Override
    public FiltersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_filter_edit_options, parent, false);
        return new FiltersViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(final FiltersViewHolder holder, final int position) {

        // With globalPosition 1, row 1 shows the overlay, and every other row hides it with GONE
        // so it takes no layout space.
        if (position == globalPosition) {
            holder.selectedFilterRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFilterRelativeLayout.setVisibility(View.GONE);
        }

        holder.filterEditingOptionsImageView.setImageBitmap(horizontalList.get(position).getFilterImagePreview());

        holder.filterEditingOptionsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                globalPosition=holder.getAdapterPosition();
                notifyDataSetChanged();

                // Sets the flag on the Filters object at the position captured when this row was
                // bound. Flags on filters tapped earlier are not cleared here.
                horizontalList.get(position).setSelected(true);

                // The flag passed on is read back right after being set above.
                onFilterClickListener.onFilterItemClick(position, horizontalList.get(position).isSelected());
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

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView only
     * reuses a holder for the same position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class FiltersViewHolder extends RecyclerView.ViewHolder {

        ImageView filterEditingOptionsImageView;
        RelativeLayout selectedFilterRelativeLayout;
        LinearLayout filterEditingOptionsLinearLayout;

        public FiltersViewHolder(View itemView) {
            super(itemView);

            filterEditingOptionsImageView = itemView.findViewById(R.id.filterEditingOptionsImageView);
            selectedFilterRelativeLayout = itemView.findViewById(R.id.selectedFilterRelativeLayout);
            filterEditingOptionsLinearLayout = itemView.findViewById(R.id.filterEditingOptionsLinearLayout);
        }
    }

    public interface OnFilterClickListener {
        void onFilterItemClick(int position, boolean isSelected);
    }

}
