/*
 * Footer state callbacks, each given the container: waiting, loading, finished with empty and
 * more-data flags, or failed with a code and message.
 */
package com.neusoft.library.ui.view.gridview.loadmore;

public interface LoadMoreUIHandler {
    public void onLoadError(LoadMoreContainer loadMoreContainer, int errorCode, String errorMessage);

    public void onLoadFinish(LoadMoreContainer loadMoreContainer, boolean emptyResult, boolean hasMore);

    public void onLoading(LoadMoreContainer loadMoreContainer);

    public void onWaitToLoadMore(LoadMoreContainer loadMoreContainer);
}
