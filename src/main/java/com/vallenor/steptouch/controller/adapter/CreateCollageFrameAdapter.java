/*
 * Lists collage frame images and highlights at most one row, the one whose index equals
 * selectedPosition. setSelectedPosition stores that index and rebinds every row. The starting
 * value -1, or any index outside the list, highlights no row.
 */
package com.vallenor.steptouch.controller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.interfaces.CustomRecyclerViewAdapter;
import com.vallenor.steptouch.model.screen.collage.CollageFrame;

import java.util.ArrayList;

public class CreateCollageFrameAdapter extends CustomRecyclerViewAdapter {

    private Activity activity;
    private CollageFrameClickListener clickListener;
    private ArrayList<CollageFrame> arrayList;
    /**
     * Package-private, so other classes in this package can set it directly; only
     * setSelectedPosition also triggers a rebind.
     */
    int selectedPosition = -1;

    public CreateCollageFrameAdapter(Activity activity, ArrayList<CollageFrame> arrayList, CollageFrameClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.arrayList = arrayList;
    }

    @Override
    public CustomRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_create_collage_frame, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(CustomRecycleViewHolder holder, int position) {

        Holder holderObj = (Holder) holder;
        // getIntegers supplies the drawable resource shown for this frame.
        holderObj.imageViewFrame.setImageResource(arrayList.get(position).getIntegers());


        // Both branches set the state because a recycled view keeps the selected flag of the row
        // it last showed.
        if (selectedPosition == position) {
            holderObj.imageViewFrame.setSelected(true);
        } else {
            holderObj.imageViewFrame.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Holder extends CustomRecycleViewHolder {
        private ImageView imageViewFrame;

        public Holder(View itemView) {
            super(itemView);

            imageViewFrame = itemView.findViewById(R.id.imageViewFrame);
        }
    }

    /**
     * For example, moving from 2 to 5 unhighlights row 2 and highlights row 5 in the same full
     * rebind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    public interface CollageFrameClickListener {
    }


}
