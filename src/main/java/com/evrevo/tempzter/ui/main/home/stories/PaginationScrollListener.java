/*
 * Watches scrolling of a staggered grid and calls loadMoreItems once the last item comes into
 * view, unless the subclass reports that a page is loading or that the last page was reached. The
 * subclass owns the paging state and exposes it through isLoading and isLastPage, while this class
 * only reads counts from the layout manager.
 */
package com.evrevo.tempzter.ui.main.home.stories;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    StaggeredGridLayoutManager layoutManager;

    /**
     * Supporting only StaggeredGridLayoutManager.
     *
     * @param staggeredGridLayoutManager
     */
    public PaginationScrollListener(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        this.layoutManager = staggeredGridLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
        int firstVisibleItemPosition = getFirstVisibleItem(firstVisibleItemPositions);
        if (!isLoading() && !isLastPage()) {
            // Triggers when the first visible position plus the attached children reaches the item
            // count: 6 children from position 14 with 20 items gives 20 >= 20. A negative first
            // position never triggers.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    ) {
                loadMoreItems();
            }
        }
    }

    /**
     * Returns the smallest first position across the spans, so [4, 3] gives 3. An empty array
     * gives 0.
     */
    public int getFirstVisibleItem(int[] firstVisibleItemPositions){
        int firstVisibleItem = 0;

        for (int i = 0; i < firstVisibleItemPositions.length; i++) {
            if (i == 0) {
                firstVisibleItem = firstVisibleItemPositions[i];
            } else if (firstVisibleItemPositions[i] < firstVisibleItem) {
                firstVisibleItem = firstVisibleItemPositions[i];
            }
        }
        return firstVisibleItem;
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
