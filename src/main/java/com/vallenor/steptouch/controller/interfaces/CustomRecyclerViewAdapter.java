package com.vallenor.steptouch.controller.interfaces;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the app's grid and strip adapters, so their holders share one type.
 */
public abstract class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecyclerViewAdapter.CustomRecycleViewHolder> {

    public static class CustomRecycleViewHolder extends RecyclerView.ViewHolder {

        public CustomRecycleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
