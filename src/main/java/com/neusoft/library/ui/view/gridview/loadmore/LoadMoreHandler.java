/*
 * Asks for the next page; the container it is given is the one that receives the result.
 */
package com.neusoft.library.ui.view.gridview.loadmore;

public interface LoadMoreHandler {
    public void onLoadMore(LoadMoreContainer loadMoreContainer);
}
