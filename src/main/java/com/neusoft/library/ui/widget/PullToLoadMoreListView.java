/*
 * A ListView that listens to its own scrolling in order to page in data. When scrolling comes to
 * rest on the last row and paging is allowed, it raises reachLastPositionCount, marks itself busy
 * and calls OnLoadMoreListener.onLoadMore. The caller answers with loadMoreComplete to clear the
 * busy flag, and with setNoMore or setHasMore to stop or resume paging; the footer's text,
 * progress bar and visibility follow those flags. Separately, onScroll works out the scroll
 * direction and estimates the scroll offset from remembered row heights.
 */
package com.neusoft.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.library.R;

public class PullToLoadMoreListView extends ListView implements
        AbsListView.OnScrollListener {
    /**
     * 上滚动的标志
     **/
    public static final int SCROLL_UP = 0x01;
    /**
     * 下滚动的标志
     **/
    public static final int SCROLL_DOWN = 0x10;
    private static final String TAG = PullToLoadMoreListView.class
            .getSimpleName();
    private static final int SCROLLLIMIT = 20;
    private LayoutInflater inflater;
    // 底部布局容器
    private RelativeLayout relFooterContainer;
    // 底部提示文字的TextView
    private TextView tvFootTitle;
    // 底部加载的进度条
    private ProgressBar pbFootRefreshing;
    private OnLoadMoreListener loadMoreListener;
    private View footView;
    // 是否已添加底部布局的标志
    private boolean addFooterFlag;
    // 后台数据是否还有剩余
    private boolean hasMoreDataFlag = true;
    /**
     * Counts idle stops on the last row that started a load. showFoot shows the footer only while
     * this is above 0, and the count goes back to 0 when a stop ends elsewhere or when all rows
     * fit on screen.
     */
    private int reachLastPositionCount = 0;
    /**
     * True from getMore until loadMoreComplete; while true it blocks further automatic loads and
     * keeps the progress bar shown.
     */
    private boolean isGetMoreing = false;
    private boolean shouldShowLoadAll = false;
    /**
     * Holds a color resource id rather than a color; it is resolved through
     * getResources().getColor in init and on every onDraw.
     */
    private int mFooterColor = R.color.transparent;
    /**
     * Stores the height and top of each adapter position, keyed by position, as seen when that
     * position was the first visible row; getScrollLength sums these.
     */
    private SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(0);
    private int mCurrentfirstVisibleItem = 0;
    /**
     * The first visible index and its top pixel from the previous onScroll, which are compared to
     * find the direction.
     */
    private int mLastTopIndex;
    private int mLastTopPixel;
    private OnOtherScrollListener otherScrollListener;
    public PullToLoadMoreListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PullToLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullToLoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    private void init(Context context, AttributeSet attrs) {
        inflater = LayoutInflater.from(context);
        // The footer is inflated with this list as parent for its layout params but is not
        // attached here; setOnLoadMoreListener adds it.
        footView = inflater.inflate(R.layout.view_list_load_more_foot, this,
                false);
        relFooterContainer = (RelativeLayout) footView
                .findViewById(R.id.rel_loadmore_footer);
        relFooterContainer.setBackgroundColor(this.getResources().getColor(
                mFooterColor));
        tvFootTitle = (TextView) footView.findViewById(R.id.tv_foot_title);
        pbFootRefreshing = (ProgressBar) footView
                .findViewById(R.id.pb_foot_refreshing);
        // This view is its own scroll listener; a later setOnScrollListener call replaces it and
        // stops paging and all direction and other-scroll callbacks.
        this.setOnScrollListener(this);
    }

    private boolean checkCanAutoGetMore() {
        // Needs the footer and a listener, no load in flight, more data and an adapter, and the
        // list must be able to scroll one way or the other, so a list whose rows all fit on screen
        // never loads automatically.
        return footView != null && loadMoreListener != null && !isGetMoreing
                && hasMoreDataFlag && getAdapter() != null
                && (canScroll(1) || canScroll(-1));
    }

    /**
     * 判断列表是否可以滚动
     *
     * @param flag 大于0判断向下,否则判断向上
     */
    private boolean canScroll(int flag) {
        boolean result = false;
        final int childCount = getChildCount();
        if (childCount == 0) {
            result = false;
        } else {
            final int firstPosition = getFirstVisiblePosition();
            final int listPaddingTop = getPaddingTop();
            final int listPaddingBottom = getPaddingBottom();
            final int itemCount = getAdapter().getCount();
            if (flag > 0) {
                final int lastBottom = getChildAt(childCount - 1).getBottom();
                // This is one past the last visible index. With first position 10 and 6 children
                // it is 16, so with 20 items there are rows below and the result is true.
                final int lastPosition = firstPosition + childCount;
                result = lastPosition < itemCount
                        || lastBottom > getHeight() - listPaddingBottom;
            } else {
                final int firstTop = getChildAt(0).getTop();
                // Scrollable upward if rows lie above the first visible one or the first child
                // extends past the top padding.
                result = firstPosition > 0 || firstTop < listPaddingTop;
            }
        }
        return result;
    }

    /**
     * Sets the listener called to load more data; adds the footer view on first call.
     *
     * @param listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (!addFooterFlag) {
            addFooterFlag = true;
            // The footer is added once, on the first call, and cannot be selected; later calls
            // only swap the callback.
            addFooterView(footView, null, false);
        }
    }

    public void setOnOtherScrollListener(OnOtherScrollListener l) {
        this.otherScrollListener = l;
    }

    public void setFooterBackground(int colorIds) {
        // This only stores the id; the color reaches the footer in the next onDraw, which
        // invalidate requests.
        this.mFooterColor = colorIds;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        relFooterContainer.setBackgroundColor(this.getResources().getColor(
                mFooterColor));

    }

    // 请求加载更多,回调外部监听
    private void getMore() {
        if (loadMoreListener != null) {
            // The busy flag is set before showFoot so the progress bar appears; onLoadMore then
            // runs on the same thread.
            isGetMoreing = true;
            showFoot("正在加载...");
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 加载成功
     */
    public void loadMoreComplete() {
        isGetMoreing = false;
        // Keeps the loading text but hides the progress bar, since the busy flag is now false.
        showFoot("正在加载...");
    }

    /**
     * 加载全部成功
     */
    public void setNoMore() {
        // Blocks automatic loads until setHasMore. If a load is still marked busy, the progress
        // bar stays beside the all-loaded text, so call loadMoreComplete first.
        hasMoreDataFlag = false;
        showFoot("已加载全部");
    }


    /**
     * 加载可见的视图的文本
     */
    private void showFoot(String infos) {
        if (footView != null) {
            tvFootTitle.setText(infos);
            if (isGetMoreing) {
                pbFootRefreshing.setVisibility(View.VISIBLE);
            } else {
                pbFootRefreshing.setVisibility(View.GONE);
            }
            if(reachLastPositionCount > 0 ){
                relFooterContainer.setVisibility(VISIBLE);
            }else {
                relFooterContainer.setVisibility(GONE);
            }
        }
    }

    public void setHasMore() {
        hasMoreDataFlag = true;
        if (footView != null) {
            // Shows the footer whatever reachLastPositionCount is, and leaves its text and
            // progress bar unchanged.
            relFooterContainer.setVisibility(VISIBLE);
        }
    }

    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            setHasMore();
        } else {
            setNoMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // 滚动停止
                // 判断是否滚动到底部
                if (getLastVisiblePosition() == getCount() - 1) {
                    // 当反复滑动到最后一个条目时,不要加载过多次,防止交互bug
                    if (checkCanAutoGetMore()) {
                        // getCount() includes footer rows, so once the footer is added, this
                        // branch runs when the footer is the last visible row. The count is raised
                        // before getMore so that showFoot makes the footer visible.
                        reachLastPositionCount++;
                        getMore();
                    }
                } else {
                    // A stop anywhere else resets the count, so the next showFoot hides the
                    // footer.
                    reachLastPositionCount = 0;
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // 手触动滑动
                if (otherScrollListener != null) {
                    // Touch and fling states are passed with true so the value is read as a state;
                    // the idle state is not forwarded.
                    otherScrollListener.onScroll(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, true);
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                // 惯性滑动
                // 手指已经离开屏幕上,但仍自动滚动
                if (otherScrollListener != null) {
                    otherScrollListener.onScroll(OnScrollListener.SCROLL_STATE_FLING, true);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        View c = view.getChildAt(0);
        int top = c == null ? 0 : c.getTop();
        // Defaults to SCROLL_UP, so a call in which neither the index nor the top changed still
        // reports up.
        int _type = SCROLL_UP;
        // Example: before, row 3 had top -20; now row 3 has top -35, so the top moved up and the
        // result is SCROLL_UP. A move to row 2 would give SCROLL_DOWN.
        if (firstVisibleItem > mLastTopIndex) {
            _type = SCROLL_UP;
        } else if (firstVisibleItem < mLastTopIndex) {
            _type = SCROLL_DOWN;
        } else {
            if (top < mLastTopPixel) {
                _type = SCROLL_UP;
            } else if (top > mLastTopPixel) {
                _type = SCROLL_DOWN;
            }
        }
        mLastTopIndex = firstVisibleItem;
        mLastTopPixel = top;
        mCurrentfirstVisibleItem = firstVisibleItem;
        View firstView = view.getChildAt(0);
        if (null != firstView) {
            ItemRecod itemRecord = recordSp.get(firstVisibleItem);
            if (null == itemRecord) {
                itemRecord = new ItemRecod();
            }
            itemRecord.height = firstView.getHeight();
            itemRecord.top = firstView.getTop();
            // append replaces any entry already held for this position, so each position keeps its
            // latest height and top.
            recordSp.append(firstVisibleItem, itemRecord);
        }
        // This runs before the adapter check, so direction updates arrive even when no adapter is
        // set.
        if (mOnScrollDirectListener != null) {
            mOnScrollDirectListener.onScrollDirectChangedListener(_type,
                    getScrollLength());
        }
        if (getAdapter() == null) {
            return;
        }
        if (otherScrollListener != null) {
            otherScrollListener.onScroll(firstVisibleItem, false);
        }
        // All rows fit on screen, so the count is reset and the footer stays hidden.
        if (visibleItemCount == totalItemCount) {
            reachLastPositionCount = 0;
            return;
        }
    }

    /**
     * 滚动距离
     */
    private int getScrollLength() {
        // Adds the remembered heights of every position above the first visible row, then
        // subtracts that row's top. Example: with heights 100 and 120 for rows 0 and 1, and row 2
        // first with top -30, the result is 100 + 120 + 30 = 250. Rows never recorded count as 0.
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            // 求item总高度
            ItemRecod itemRecod = recordSp.get(i);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            height += itemRecod.height;
        }
        ItemRecod itemRecod = recordSp.get(mCurrentfirstVisibleItem);

        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    private OnScrollDirectListener mOnScrollDirectListener;

    /**
     * 设置滚动方向
     *
     * @param onScrollDirectListener
     */
    public void setOnScrollDirectListener(
            OnScrollDirectListener onScrollDirectListener) {
        mOnScrollDirectListener = onScrollDirectListener;
    }

    /**
     * 滚动距离的记录对象
     */
    public class ItemRecod {
        /**
         * Height and top are in pixels, taken from the row's view when it was the first visible
         * child.
         */
        int height = 0;
        int top = 0;

        public ItemRecod() {
            height = 0;
            top = 0;
        }
    }

    /**
     * 加载更多的用于外部接口
     */
    public interface OnLoadMoreListener {
        /**
         * Called from getMore when an idle stop on the last row passes every check; answer with
         * loadMoreComplete.
         */
        public void onLoadMore();
    }

    /**
     * 滚动方向的观察
     */
    public interface OnScrollDirectListener {
        /**
         * scrollFlag is SCROLL_UP or SCROLL_DOWN, and scrollLength is the getScrollLength
         * estimate.
         */
        public void onScrollDirectChangedListener(int scrollFlag,
                                                  int scrollLength);
    }

    /**
     * scrollStateChanged为true时value是滚动状态,否则是第一个可见条目的位置
     */
    public interface OnOtherScrollListener {
        public void onScroll(int value, boolean scrollStateChanged);
    }
}
