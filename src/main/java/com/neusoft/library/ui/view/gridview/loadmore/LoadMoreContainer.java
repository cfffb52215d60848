/*
 * Declares how a paging list container is driven: callers report a page's end through
 * loadMoreFinish or loadMoreError, and plug in the data handler, the footer UI handler, the footer
 * view, a scroll listener and the auto-load switches.
 */
package com.neusoft.library.ui.view.gridview.loadmore;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {
    public void loadMoreError(int errorCode, String errorMessage);

    public void loadMoreFinish(boolean emptyResult, boolean hasMore);

    public void setAutoLoadMore(boolean autoLoadMore);

    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler);

    public void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler);

    public void setLoadMoreView(View loadMoreView);

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    public void setShowLoadingForFirstPage(boolean showLoading);
}
