/*
 * Shows a horizontal strip of editing options, each with an icon and a name, and keeps one of them
 * highlighted. The index of the highlighted row lives in globalPosition, and onBindViewHolder
 * compares each row against it to pick the selected or rejected icon and white or grey text. A tap
 * stores the tapped row's adapter position and rebinds every row with notifyDataSetChanged, so the
 * old highlight is repainted grey. It then passes the position to the OnEditingClickListener given
 * to the constructor.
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
import com.vallenor.steptouch.model.screen.edit.EditingOptions;

import java.util.ArrayList;

public class EditingOptionsHorizontalRecyclerAdapter extends RecyclerView.Adapter<EditingOptionsHorizontalRecyclerAdapter.EditingOptionsViewHolder> {

    private ArrayList<EditingOptions> horizontalList = new ArrayList<>();
    private Context context;
    private OnEditingClickListener onEditingClickListener;

    /**
     * Index of the highlighted option. It starts at 0, so the first option is drawn as selected
     * until a tap changes it.
     */
    int globalPosition;


    public EditingOptionsHorizontalRecyclerAdapter(ArrayList<EditingOptions> horizontalList, Context context,OnEditingClickListener onEditingClickListener) {
        this.horizontalList = horizontalList;
        this.context=context;
        this.onEditingClickListener =onEditingClickListener;
    }

    @Override
    public EditingOptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_editing_options, parent, false);
        return new EditingOptionsViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(final EditingOptionsViewHolder holder, final int position) {

        holder.editingOptionsImageView.setImageResource(horizontalList.get(position).getEditingOptionRejectedImageId());
        holder.editingOptionsTextView.setText(horizontalList.get(position).getEditingOptionName());

        // For example, with globalPosition 2, row 2 gets its selected icon and white text, while
        // rows 0, 1 and 3 get the rejected icon and grey text.
        if (position == globalPosition) {
            holder.editingOptionsImageView.setImageResource(horizontalList.get(position).getEditingOptionSelectedImageId());
            holder.editingOptionsTextView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }
        else {
            holder.editingOptionsImageView.setImageResource(horizontalList.get(position).getEditingOptionRejectedImageId());
            holder.editingOptionsTextView.setTextColor(context.getResources().getColor(R.color.edit_options_rejected_grey));
        }

        // The typeface is loaded from assets on each bind, so every row, new or recycled, uses the
        // regular font.
        Typeface tv = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
        holder.editingOptionsTextView.setTypeface(tv);

        holder.editingOptionsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight uses the holder's current adapter position, while the listener
                // call below gets the position captured when this row was bound.
                globalPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                onEditingClickListener.onEditingOptionItemClick(position);

            }
        });
    }


    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    public class EditingOptionsViewHolder extends RecyclerView.ViewHolder {

        ImageView editingOptionsImageView;
        TextView editingOptionsTextView;
        LinearLayout editingOptionsLinearLayout;

        public EditingOptionsViewHolder(View itemView) {
            super(itemView);

            editingOptionsImageView = itemView.findViewById(R.id.editingOptionsImageView);
            editingOptionsTextView = itemView.findViewById(R.id.editingOptionsTextView);
            editingOptionsLinearLayout = itemView.findViewById(R.id.editingOptionsLinearLayout);
        }
    }

    public interface OnEditingClickListener {
        void onEditingOptionItemClick(int position);
    }

}
