/*
 * Single no-argument callback asking the implementer to load more items.
 */
package com.evrevo.tempzter.common_interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
