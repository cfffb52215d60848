/*
 * Forwards the grid's scroll events to the caller's listener and notes when the last items are on
 * screen. When scrolling then settles there, it either starts a load or, with auto-loading off and
 * more pages available, tells the UI handler to show a tap prompt. A load sets mIsLoading and
 * calls the UI handler before the LoadMoreHandler. The caller must end each load with
 * loadMoreFinish or loadMoreError, or no further load starts. A footer set before inflation is
 * held and attached once the grid exists.
 */
package com.neusoft.library.ui.view.gridview.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.library.ui.view.gridview.GridViewWithHeaderAndFooter;

/**
 * Wraps a {@link GridViewWithHeaderAndFooter} (its only child) and asks the
 * {@link LoadMoreHandler} for the next page when the grid is scrolled to its end; the caller
 * reports back through {@link #loadMoreFinish(boolean, boolean)} or
 * {@link #loadMoreError(int, String)}.
 */
public class LoadMoreGridViewContainer extends LinearLayout implements LoadMoreContainer {

    /**
     * Taken from the first child in onFinishInflate, and the cast throws if that child is another
     * type.
     */
    private GridViewWithHeaderAndFooter mGridView;
    private AbsListView.OnScrollListener mOnScrollListener;
    private LoadMoreHandler mLoadMoreHandler;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private View mFooterView;

    /**
     * True from the start of a load until finish or error is reported, which blocks overlapping
     * requests.
     */
    private boolean mIsLoading;
    private boolean mHasMore = false;
    private boolean mAutoLoadMore = true;
    private boolean mLoadError = false;
    /**
     * Starts true and is updated by each finish. Together with mShowLoadingForFirstPage, it lets
     * the first load run while mHasMore is still false.
     */
    private boolean mListEmpty = true;
    private boolean mShowLoadingForFirstPage = false;

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGridView = (GridViewWithHeaderAndFooter) getChildAt(0);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated on every scroll callback and read when the scroll state turns idle.
            private boolean mIsEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Loading is triggered only when scrolling stops at the end, not on every scroll
                // frame that passes it.
                if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The -1 treats the view as at the end while one cell is still off screen.
                // Example: 20 cells, first visible 14 and 5 visible gives 19 >= 19, so true.
                mIsEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
        // A footer passed to setLoadMoreView before inflation is attached here, now that the grid
        // exists.
        if (mFooterView != null) {
            setLoadMoreView(mFooterView);
        }
    }

    /**
     * Adds a footer under the grid that shows loading, finished and error states.
     */
    public void useDefaultFooter() {
        DefaultFooterView footer = new DefaultFooterView(getContext());
        // Stays hidden until the first loading or wait callback shows it.
        footer.setVisibility(GONE);
        setLoadMoreView(footer);
        setLoadMoreUIHandler(footer);
    }

    private void onReachBottom() {
        // After an error, scrolling to the end does not retry; only a tap on the footer clears
        // mLoadError.
        if (mLoadError) {
            return;
        }
        if (mAutoLoadMore) {
            tryToPerformLoadMore();
        } else if (mHasMore && mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onWaitToLoadMore(this);
        }
    }

    private void tryToPerformLoadMore() {
        if (mIsLoading) {
            return;
        }
        // Example: before any finish, mHasMore is false and mListEmpty is true, so the load runs
        // only if mShowLoadingForFirstPage is set. After a finish with hasMore false, it returns
        // here.
        if (!mHasMore && !(mListEmpty && mShowLoadingForFirstPage)) {
            return;
        }
        mIsLoading = true;
        // The UI shows loading before the handler is called, so a handler that finishes at once
        // leaves the finished state on screen.
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoading(this);
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.onLoadMore(this);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mLoadError = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // A successful finish clears any earlier error, so scrolling can trigger loads again.
        mLoadError = false;
        mListEmpty = emptyResult;
        mIsLoading = false;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        mLoadMoreHandler = loadMoreHandler;
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler) {
        mLoadMoreUIHandler = loadMoreUIHandler;
    }

    @Override
    public void setLoadMoreView(View loadMoreView) {
        if (mGridView == null) {
            mFooterView = loadMoreView;
            return;
        }
        if (mFooterView != null && mFooterView != loadMoreView) {
            mGridView.removeFooterView(mFooterView);
        }
        mFooterView = loadMoreView;
        // The listener goes on the caller's view, so taps reach it even though the grid reports
        // footer cells as disabled.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the footer retries after an error or loads when auto-loading is off.
                mLoadError = false;
                tryToPerformLoadMore();
            }
        });
        mGridView.addFooterView(mFooterView);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
    }

    /**
     * Footer line: a spinner while loading, otherwise a text telling whether more can be loaded.
     */
    private static class DefaultFooterView extends LinearLayout implements LoadMoreUIHandler {
        private final TextView mTextView;
        private final ProgressBar mProgressBar;

        DefaultFooterView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 12 dp converted to pixels with the display density, used as vertical padding and as
            // the gap before the text.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgressBar);
            mTextView = new TextView(context);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextView.setTextColor(0xff999999);
            mTextView.setPadding(padding, 0, 0, 0);
            addView(mTextView);
        }

        @Override
        public void onLoading(LoadMoreContainer container) {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mTextView.setText("正在加载...");
        }

        @Override
        public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
            mProgressBar.setVisibility(GONE);
            if (!hasMore) {
                // Once nothing more remains, an empty result hides the footer and any other result
                // shows the all-loaded text.
                setVisibility(empty ? GONE : VISIBLE);
                mTextView.setText("已加载全部");
            } else {
                // INVISIBLE keeps the footer's height, so the grid's length does not jump between
                // pages.
                setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onWaitToLoadMore(LoadMoreContainer container) {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            mTextView.setText("点击加载更多");
        }

        @Override
        public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            // Shows the caller's message as given. The error code is not used here.
            mTextView.setText(errorMessage);
        }
    }
}
