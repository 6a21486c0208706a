package com.vallenor.steptouch.controller.interfaces;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Listener utility class for our lazy-load to implement pagination when
 * RecyclerView uses either a StaggeredGridLayoutManager or a GridLayoutManager.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    RecyclerView.LayoutManager layoutManager;

    /**
     * Constructor for our scroll listener with the layout manager used for item counts.
     */
    public PaginationScrollListener(RecyclerView.LayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }


    /**
     * Initiates the lazy load. Once the end of the current list of items is
     * visible, it calls the loadMoreItems() method for the subclass to
     * actually load more items and append it to the list of items.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Counts come from the manager passed to the constructor, while positions below come from
        // the view's current manager.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Stays 0 for layout managers other than staggered or grid, so the end check then depends
        // only on counts.
        int pastVisibleItems = 0;
        boolean isStaggeredLinearLayout = recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager;
        if (isStaggeredLinearLayout) // If we're scrolling within a RecyclerView with a StaggeredGridLayoutManager
        {
            pastVisibleItems = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null)[0];

        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager)

        {
            pastVisibleItems = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }


        if (!isLoading()) {
            if (!isLastPage()) {
                // When the last item of the current list is visible
                if (visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= getTotalPageCount()) {
                    // Call our overriden method to load more items and append in
                    // adapter
                    loadMoreItems();
                }
            }
        }
    }

    /**
     * Abstract method needed to be implemented by subclass. When this is
     * called, it's time to load more items. In here, the subclass should load
     * additional items asynchronously and when done, append to the list in
     * their RecyclerView.Adapter and call notifyDataSetChanged().
     */
    protected abstract void loadMoreItems();

    /**
     * Minimum number of items that must be loaded before more are requested.
     */
    public abstract int getTotalPageCount();

    /**
     * Implement this method with logic that returns a boolean when the total
     * items currently being shown is equal to the total number of items
     * available. Note that this returns whether or not it's the last page. Not
     * whether or not it's currently loading or not.
     */
    public abstract boolean isLastPage();

    /**
     * Implement this method to return whether more items are currently being loaded.
     */
    public abstract boolean isLoading();

}
