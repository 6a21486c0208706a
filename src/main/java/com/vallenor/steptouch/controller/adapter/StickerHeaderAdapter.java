/*
 * Shows a vertical list of sticker groups, each row holding a bold name, a count label and its own
 * horizontal RecyclerView driven by a StickerAdapter built for that row. Each bind creates a fresh
 * inner adapter, gives it the row position and this adapter as its click callback, and records it
 * in groupAdapters by position. Image clicks from an inner adapter return through
 * handleImageClick, which stores an index and forwards the click to the screen's
 * StickerHeaderListener. The screen can then call setSelected, which uses that stored index to
 * update a single inner adapter instead of rebinding the whole list.
 */
package com.vallenor.steptouch.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.model.screen.sync.StickerSelector;
import com.vallenor.steptouch.model.screen.sync.Stickers;

import java.util.ArrayList;

public class StickerHeaderAdapter extends RecyclerView.Adapter<StickerHeaderAdapter.MyViewHolder> implements StickerAdapter.stickerListener{

    private final ArrayList<Stickers> stickerArrayList;
    private StickerHeaderListener stickerHeaderClickListener;
    private Context activityContext;
    private boolean isCheckboxVisible;
    private StickerAdapter itemListDataAdapter;
    /**
     * Inner adapters keyed by the row position they were bound for; rebinding a position replaces
     * its entry, and no code here removes entries.
     */
    private final SparseArray<StickerAdapter> groupAdapters = new SparseArray<>();
    /**
     * Key that setSelected looks up in groupAdapters; it stays NO_POSITION until the first image
     * click, so until then the lookup falls back to the last bound adapter.
     */
    private int lastClickedGroupPosition = RecyclerView.NO_POSITION;


    public StickerHeaderAdapter(Context context, ArrayList<Stickers> stickers, StickerHeaderListener listener, boolean isSyncScreen) {
        activityContext = context;
        stickerHeaderClickListener = listener;
        // The list is kept by reference, so setStickerArrayList changes the caller's list as well.
        stickerArrayList = stickers;
        isCheckboxVisible = isSyncScreen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker_header, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        Stickers stickers = stickerArrayList.get(position);
        int stickerCount;
        String stickerCountNoStr = "";

        // A null group, or one without a path list, leaves a recycled row showing whatever it was
        // last bound to.
        if (stickers != null) {
            ArrayList<StickerSelector> arrayListStickerPath = stickers.getArrayListStickerPath();
            if (arrayListStickerPath != null) {

                holder.textViewHeaderName.setText(stickers.getStickerName());

                stickerCount = stickers.getStickerCount();

                // A count of 1 or more gives the number, a space and the str_stickers text (for 3,
                // "3 " plus that text); zero or a negative count leaves the label empty.
                if (stickerCount > 1) {
                    stickerCountNoStr = String.valueOf(stickerCount) + " " + activityContext.getString(R.string.str_stickers);
                } else if (stickerCount == 1) {
                    stickerCountNoStr = String.valueOf(stickerCount) + " " + activityContext.getString(R.string.str_stickers);
                }

                holder.textViewStickerCount.setText(stickerCountNoStr);

                // itemListDataAdapter always ends up pointing at the inner adapter of the most
                // recently bound row.
                itemListDataAdapter = new StickerAdapter(activityContext, arrayListStickerPath, position, StickerHeaderAdapter.this, isCheckboxVisible);
                groupAdapters.put(position, itemListDataAdapter);

                holder.recyclerViewSticker.setHasFixedSize(true);
                holder.recyclerViewSticker.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                holder.recyclerViewSticker.setAdapter(itemListDataAdapter);
                // Turning off nested scrolling keeps the horizontal list out of the parent's
                // nested scroll handling.
                holder.recyclerViewSticker.setNestedScrollingEnabled(false);


            }
        }


    }


    @Override
    public int getItemCount() {
        return stickerArrayList.size();
    }

    @Override
    public void handleImageClick(int position, int subPosition, StickerSelector stickerSelector, CheckBox checkBox) {
        // The second index is what a following setSelected call uses as its groupAdapters key.
        lastClickedGroupPosition = subPosition;
        stickerHeaderClickListener.handleImgCheckboxClick(position, subPosition, stickerSelector, checkBox);
    }

    /**
     * Copies into the held list instead of replacing it, so the argument must be a different list:
     * passing the held list would clear it before addAll runs.
     */
    public void setStickerArrayList(ArrayList<Stickers> stickersList) {
        if (stickerArrayList != null) {
            stickerArrayList.clear();
            stickerArrayList.addAll(stickersList);
            notifyDataSetChanged();
        }
    }

    /**
     * NotifyDataSetChanged fires all the views which makes a blink effect in UI so instead of notifying all views.
     * only particular item will be notified using below code.
     * @param itemPosition item position
     * @param isSelected is selected or Not
     */
    public void setSelected(int itemPosition, boolean isSelected){
        // Reaches the inner adapter of the last clicked group row, or of the last bound row when
        // no row was clicked; before any bind it does nothing.
        StickerAdapter targetAdapter = groupAdapters.get(lastClickedGroupPosition, itemListDataAdapter);
        if (targetAdapter != null){
            targetAdapter.setSelected(itemPosition, isSelected);
        }
    }


    private class AdapterClickListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            view.getId();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewHeaderName;
        TextView textViewStickerCount;
        RecyclerView recyclerViewSticker;

        public MyViewHolder(View view) {
            super(view);
            recyclerViewSticker = (RecyclerView) view.findViewById(R.id.recyclerViewSticker);
            textViewHeaderName = (TextView) view.findViewById(R.id.textViewHeaderName);
            textViewStickerCount = (TextView) view.findViewById(R.id.textViewStickerCount);

            fontStyle();
        }

        private void fontStyle() {
            // Both typefaces are loaded from the assets again for each new holder.
            Typeface typefaceBold = Typeface.createFromAsset(activityContext.getAssets(), "fonts/NotoSans-Bold.ttf");
            Typeface typefaceRegular = Typeface.createFromAsset(activityContext.getAssets(), "fonts/NotoSans-Regular.ttf");

            textViewHeaderName.setTypeface(typefaceBold);
            textViewStickerCount.setTypeface(typefaceRegular);
        }
    }

    /**
     * Implemented by the hosting screen to receive image checkbox clicks from any group.
     */
    public interface StickerHeaderListener {
        void handleImgCheckboxClick(int stickerPosition, int imagePosition, StickerSelector selector, CheckBox checkBox);
    }


}
