/*
 * Scroll listener for a list laid out by a StaggeredGridLayoutManager. It calls loadMoreItems once
 * the end of the list comes into view, unless the subclass reports a load in progress or the last
 * page reached. Subclasses provide that state through the abstract methods.
 */
package com.evrevo.tempzter.ui.main.home.posts;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    StaggeredGridLayoutManager layoutManager;

    public PaginationScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // The layout manager gives one first-visible position per span, and the smallest is taken.
        int firstVisibleItemPosition = getFirstVisibleItem(layoutManager.findFirstVisibleItemPositions(null));

        if (!isLoading() && !isLastPage()) {
            // Fires when the visible count plus the first position reaches the item count: 6
            // visible from position 14 of 20 gives 20 >= 20, so more items are loaded. The >= 0
            // test skips a negative position.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }

    /**
     * Returns the smallest entry, or 0 for an empty array; spans at [7, 5, 6] give 5.
     */
    public int getFirstVisibleItem(int firstVisibleItemPositions[]) {
        int maxSize = 0;
        for (int i = 0; i < firstVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = firstVisibleItemPositions[i];
            } else if (firstVisibleItemPositions[i] < maxSize) {
                maxSize = firstVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    protected abstract void loadMoreItems();
}
