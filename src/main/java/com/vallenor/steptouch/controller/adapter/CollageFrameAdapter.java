/*
 * Shows collage frame images in a RecyclerView and marks rows as selected from positions stored by
 * the caller. The setPosition overloads and setPosition4 only store positions and do not refresh
 * the list. The highlights change at the next rebind, which setSelectedPosition triggers with
 * notifyDataSetChanged. Each bind picks between the two-position four-selection mode and the
 * general mode.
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

public class CollageFrameAdapter extends CustomRecyclerViewAdapter {

    private Activity activity;
    private CollageFrameClickListener clickListener;
    private ArrayList<CollageFrame> arrayList;
    /**
     * Starts at -1; the value -2 makes every row show as selected in the general mode.
     */
    int selectedPosition = -1;
    private boolean isSetLayoutSelected;

    private int selectedImageSize;
    private int selectedPositionOne;
    private int selectedPositionTwo;
    private int selectedPositionOne4;
    private int selectedPositionTwo4;
    private int selectedPositionThree;
    private int selectedPositionFour;
    /**
     * When true, only selectedPositionOne4 and selectedPositionTwo4 decide the highlight, and all
     * the other position fields are ignored.
     */
    private boolean fourSelectionStatus = false;

    public CollageFrameAdapter(Activity activity, ArrayList<CollageFrame> arrayList, CollageFrameClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.arrayList = arrayList;
    }

    @Override
    public CustomRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_collage_frame, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(CustomRecycleViewHolder holder, int position) {

        Holder holderObj = (Holder) holder;
        // getIntegers supplies the drawable resource shown for this frame.
        holderObj.imageViewFrame.setImageResource(arrayList.get(position).getIntegers());

        // In four-selection mode only the two matching rows are shown as selected.
        if (fourSelectionStatus) {
            if (position == selectedPositionOne4 || position == selectedPositionTwo4) {
                holderObj.imageViewFrame.setSelected(true);
            } else {
                holderObj.imageViewFrame.setSelected(false);
            }

        } else {
            // Equal first and second positions mark every row selected. For example, both are 0
            // before any setPosition call, because int fields start at 0.
            if (selectedPositionOne == selectedPositionTwo) {
                holderObj.imageViewFrame.setSelected(true);
            } else {
                if ((position == selectedPositionOne) || (position == selectedPositionTwo)) {
                    holderObj.imageViewFrame.setSelected(true);
                } else if (position == selectedPositionOne || position == selectedPositionTwo || position == selectedPositionThree || position == selectedPositionFour) {
                    holderObj.imageViewFrame.setSelected(true);
                } else {
                    holderObj.imageViewFrame.setSelected(false);
                }
            }

            // -2 overrides the per-row result for every row in the general mode.
            if (selectedPosition == -2) {
                holderObj.imageViewFrame.setSelected(true);
            }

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
     * Stores the value that onBindViewHolder compares with -2 and rebinds every row.
     */
    public void setSelectedPosition(int selectedImageSize) {
        this.selectedPosition = selectedImageSize;
        notifyDataSetChanged();
    }

    /**
     * The two-position form sets the third and fourth positions to -1, so a four-position
     * selection stored earlier stops matching; no rebind happens here.
     */
    public void setPosition(int position1, int position2) {
        selectedPositionOne = position1;
        selectedPositionTwo = position2;
        selectedPositionThree = -1;
        selectedPositionFour = -1;
    }

    public void setPosition(int position1, int position2, int position3, int position4) {
        selectedPositionOne = position1;
        selectedPositionTwo = position2;
        selectedPositionThree = position3;
        selectedPositionFour = position4;
    }

    /**
     * Sets the pair used in four-selection mode and turns that mode on or off. Passing false keeps
     * the pair stored but ignored.
     */
    public void setPosition4(int position1, int position2, boolean selection) {
        selectedPositionOne4 = position1;
        selectedPositionTwo4 = position2;
        fourSelectionStatus = selection;
    }

    public interface CollageFrameClickListener {
    }

    public boolean getSelectedLayout() {
        return isSetLayoutSelected;
    }


}
