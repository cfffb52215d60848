/*
 * Adds pull-down loading of older messages and loading at the end to a ListView. A header serves
 * as the pull indicator, and only the height of its inner content is changed. onTouchEvent grows
 * it with finger moves at the top of the list. On release it either holds the header at full
 * height, sets mPullRefreshing and calls onRefresh, or collapses it. stopRefresh clears the flag
 * and collapses it. Load-more runs on scroll state: a stop at the last item calls onLoadMore,
 * which is not called again until stopLoadMore clears mPullLoading.
 */
package com.neusoft.core.ui.view.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Chat message list: pulling down at its top shows a header and, once let go past it, asks the
 * {@link IXListViewListener} for older messages (onRefresh) until {@link #stopRefresh()}; with
 * pull-load enabled, reaching the bottom asks for more (onLoadMore).
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this, so a 90 px pull grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final LinearLayout mHeaderView;
    private final LinearLayout mHeaderContent;
    private final TextView mHeaderText;
    private final ProgressBar mHeaderProgress;
    /**
     * Full header height, 50 dp. Reaching it arms the release, and refreshing holds the header
     * there.
     */
    private final int mHeaderContentHeight;

    private IXListViewListener mListener;
    private boolean mPullLoadEnable;
    /**
     * True from the release that calls onRefresh until stopRefresh. While it is set the header
     * cannot be dragged and shows progress.
     */
    private boolean mPullRefreshing;
    /**
     * Blocks further onLoadMore calls until stopLoadMore.
     */
    private boolean mPullLoading;
    /**
     * Last raw Y of the current gesture; -1 when no gesture is being tracked.
     */
    private float mLastY = -1;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderContentHeight = (int) (50 * density);
        mHeaderView = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderContent.addView(mHeaderProgress);
        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderText.setTextColor(0xFF999999);
        mHeaderText.setPadding((int) (8 * density), 0, 0, 0);
        mHeaderContent.addView(mHeaderText);
        // The content starts at 0 height, so the header is hidden until pulled.
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable and with no data, so it takes no item clicks.
        addHeaderView(mHeaderView, null, false);
        // The list listens to its own scroll state to find the end for load-more.
        super.setOnScrollListener(this);
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Ends the loading of older messages and hides the header.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        // Collapsing after the flag is cleared also puts the hint label back and hides the
        // progress.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // A negative height from an upward drag is clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
        // The label follows state: progress while refreshing, otherwise a release hint once the
        // pull reaches full height and a pull hint below it.
        if (mPullRefreshing) {
            mHeaderProgress.setVisibility(VISIBLE);
            mHeaderText.setText("正在加载...");
        } else {
            mHeaderProgress.setVisibility(GONE);
            mHeaderText.setText(lp.height >= mHeaderContentHeight ? "松开加载更早的消息" : "下拉加载更早的消息");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts tracking from whatever event comes first when no ACTION_DOWN was recorded.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header can be dragged only at the top of the list and not while refreshing.
                // Once it is open, upward moves also go to it, so it can shrink back.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    // Keeps the first row pinned while the header grows, instead of the list
                    // scrolling.
                    setSelection(0);
                    // Consumed, so ListView does not scroll for this move as well.
                    return true;
                }
                break;
            // Up, cancel and every other action end the gesture.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
                    // A release at or past full height starts loading only when there is a
                    // listener; otherwise the header just collapses.
                    if (getHeaderHeight() >= mHeaderContentHeight && mListener != null) {
                        mPullRefreshing = true;
                        setHeaderHeight(mHeaderContentHeight);
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last position in view; mPullLoading stops repeated
        // calls while one load is running.
        if (scrollState == SCROLL_STATE_IDLE && mPullLoadEnable && !mPullLoading && mListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            mPullLoading = true;
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }
}
