/*
 * Turns a long press on a grid item into a drag of a floating marker and reports where it was
 * dropped. dispatchTouchEvent records the press point and item position and arms a one-second
 * timer. When the timer fires, a RouteMarkerView typed by that position is added as its own window
 * under the finger. While dragging, onTouchEvent consumes the events, moves that window on
 * ACTION_MOVE and, on ACTION_UP, removes it and passes the position and drop point to the
 * OnGridDragListener. The parent must supply pLeft and pTop through initLayout so the coordinates
 * include its offset.
 */
package com.neusoft.core.ui.view.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.neusoft.R;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.library.ui.widget.grid.NeuHGridView;

/**
 * 长按拖动
 */
public class RouteTypeGrid extends NeuHGridView {
    private long dragResponseMS = 1000; //长按多少毫秒后进入拖拽
    private boolean isDrag = false; //是否可以拖拽
    private int mDownX; //按下的点在gridview中的X坐标

    private int mDownY; //按下的点在gridview中的Y坐标
    private int moveX; //相对于整个gridview的偏移
    private int moveY; //相对于整个gridview的偏移
    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mWindowLayoutParams;
    private Bitmap bitmap; // 气泡图，用于计算镜像的偏移
    private int mStatusHeight; //顶部状态栏的高度
    private RouteMarkerView mDragImageView; //拖动item的快照

    private int mDragPosition; //开始拖拽item对应的position

    /**
     * Decodes the bubble image once to get the anchor offset: half its width, and its height times
     * RunUIUtil.ROUTE_MARKER_CENTER_Y. If decoding returns null, offX and offY stay 0 and the
     * marker's top-left corner sits at the finger.
     */
    public void initData(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_route_bubble);
            if (bitmap != null) {
                offX = bitmap.getWidth() / 2;
                offY = (int) (bitmap.getHeight() * RunUIUtil.ROUTE_MARKER_CENTER_Y);
            }
        }

    }

    /**
     * 长按后执行的Runnable
     */
    private Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            isDrag = true;
            // Uses the press point rather than the current one, so a finger that moved during the
            // delay sees the marker appear where it pressed and then jump on the next move.
            createDragImage(mDownX, mDownY);
        }
    };

    public RouteTypeGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    public RouteTypeGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }


    public RouteTypeGrid(Context context) {
        super(context);
        initData(context);
    }

    public void initLayout(int top, int left) {
        pTop = top;
        pLeft = left;
    }


    private Handler mHandler = new Handler();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_UP or ACTION_CANCEL cancels the pending long press, so a move before the
                // delay still starts a drag.
                mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                // This position becomes the dragged marker's type through RouteMarkerView's
                // switch; a position with no case gets the supply icon.
                mDragPosition = pointToPosition(mDownX, mDownY); //该方法是根据坐标获得item position
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongClickRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断坐标是否落在指定item内
     */
    private boolean isTouchInItem(View dragView, int x, int y) {
        int leftOffset = dragView.getLeft();
        int topOffset = dragView.getTop();
        return x >= leftOffset && x <= leftOffset + dragView.getWidth() && y >= topOffset && y <= topOffset + dragView.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag mode needs both the flag and a live floating view. removeDragImage clears the view,
        // so events after a drop go back to normal grid handling.
        if (isDrag && mDragImageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    //拖动item
                    onDragItem(moveX + pLeft + getLeft(), moveY + pTop + getTop());
                    break;
                case MotionEvent.ACTION_UP:
                    onStopDrag((int) ev.getX() + getLeft(), (int) ev.getY() + getTop());
                    isDrag = false;
                    break;
            }
            // Consuming every event while dragging keeps it away from the grid's own touch
            // handling.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    int offX;
    int offY;

    /**
     * 创建拖动的镜像
     */
    private void createDragImage(int x, int y) {
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; //图片之外的其他地方透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // The touch point is moved into the parent's frame and the anchor offset is subtracted.
        // Example: pLeft 10, getLeft 20, x 50 and offX 30 give 10 + 50 + 20 - 30 = 50.
        mWindowLayoutParams.x = pLeft + x + getLeft() - offX;
        mWindowLayoutParams.y = pTop + y + getTop() - offY;

        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The floating window takes neither focus nor touches, so move and up events keep reaching
        // this grid.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mDragImageView = new RouteMarkerView(getContext(), mDragPosition);
        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
    }

    /**
     * 从界面上面移除拖动镜像
     */
    private void removeDragImage() {
        if (mDragImageView != null) {
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }
    }


    /**
     * 拖动gridItem
     */
    private void onDragItem(int x, int y) {

        // Callers have already added the parent and grid offsets, so only the anchor offset is
        // taken off here, keeping the same point under the finger as in createDragImage.
        mWindowLayoutParams.x = x - offX;
        mWindowLayoutParams.y = y - offY;
        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams); //更新镜像的位置
    }


    /**
     * Reports the finger point, not the window corner: x arrives with getLeft added and pLeft is
     * added here, so touch x 50, getLeft 20 and pLeft 10 give 80.
     */
    private void onStopDrag(int x, int y) {
        removeDragImage();
        if (l != null) {
            l.onDragEnd(mDragPosition, pLeft + x, pTop + y);
        }
    }

    private int pTop;
    private int pLeft;

    public OnGridDragListener l;

    public interface OnGridDragListener {
        public void onDragEnd(int index, int x, int y);
    }

    public void setOnGridDragListener(OnGridDragListener l) {
        this.l = l;
    }

}
