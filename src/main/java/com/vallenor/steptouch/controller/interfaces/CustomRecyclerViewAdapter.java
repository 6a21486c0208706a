package com.vallenor.steptouch.controller.interfaces;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Common base of the app's grid and strip adapters, so their holders share one type.
 */
public abstract class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecyclerViewAdapter.CustomRecycleViewHolder> {

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * A tap on an item's view reaches the listener with that view and its position; there is no
     * AdapterView, so the parent is null.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomRecycleViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The default three-argument bind forwards to the two-argument onBindViewHolder that
        // subclasses implement.
        super.onBindViewHolder(holder, position, payloads);
        if (onItemClickListener != null) {
            // The position is read at tap time, so it follows later moves. It is NO_POSITION (-1)
            // if the item was just removed.
            holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(null, view,
                    holder.getAdapterPosition(), holder.getItemId()));
        }
    }

    public static class CustomRecycleViewHolder extends RecyclerView.ViewHolder {

        public CustomRecycleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
