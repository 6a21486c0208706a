/*
 * Lists font choices in a horizontal row, each previewed in its own typeface, and reports a tap to
 * the editing screen. globalPosition holds the chosen index, and a bind shows the check image only
 * on that row. A tap moves the index and redraws all rows. It then passes the row's index, the
 * typeface the row was drawn with and its font file name to OnFontClickListener.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.edit.Fonts;

import java.util.ArrayList;

public class FontsHorizontalRecyclerAdapter extends RecyclerView.Adapter<FontsHorizontalRecyclerAdapter.FontsViewHolder> {
    public interface OnFontClickListener {
        void onFontItemClick(int position, Typeface typeface, String fontName);
    }

    private OnFontClickListener onFontClickListener;
    /**
     * Public, so the caller can preset the checked row; it starts at 0, so the first font is
     * checked before any tap.
     */
    public int globalPosition;
    private ArrayList<Fonts> horizontalList = new ArrayList<>();
    private Context context;

    public class FontsViewHolder extends RecyclerView.ViewHolder {
        TextView fontsTextView;
        LinearLayout fontsLinearLayout;
        ImageView selectedFontImageView;

        public FontsViewHolder(View view) {
            super(view);
            fontsTextView = (TextView) view.findViewById(R.id.fontsTextView);
            fontsLinearLayout = (LinearLayout) view.findViewById(R.id.fontsLinearLayout);
            selectedFontImageView = (ImageView) view.findViewById(R.id.selectedFontImageView);
        }
    }

    public FontsHorizontalRecyclerAdapter(ArrayList<Fonts> horizontalList, Context context, OnFontClickListener onFontClickListener) {
        // The caller's list is stored by reference, not copied.
        this.horizontalList = horizontalList;
        this.context = context;
        this.onFontClickListener = onFontClickListener;
    }

    @Override
    public FontsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_fonts, parent, false);
        return new FontsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FontsViewHolder holder, final int position) {
        if (position == globalPosition) {
            holder.selectedFontImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFontImageView.setVisibility(View.GONE);
        }

        // The typeface is loaded from the assets fonts folder on every bind, using the item's font
        // string as the file name.
        Typeface verdana = Typeface.createFromAsset(context.getAssets(), "fonts/" + horizontalList.get(position).getFontString());
        holder.fontsTextView.setTypeface(verdana);


        holder.fontsLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The live adapter position is stored for the check mark, while the callback below
                // uses the position captured when this row was bound.
                globalPosition = holder.getAdapterPosition();
                notifyDataSetChanged();

                onFontClickListener.onFontItemClick(position,
                        holder.fontsTextView.getTypeface(),
                        horizontalList.get(position).getFontString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
