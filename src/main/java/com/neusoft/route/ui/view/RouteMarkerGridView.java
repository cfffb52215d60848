/*
 * Horizontal grid that lets the user long-press an item and drag a floating marker image across
 * the screen. Each touch down schedules a 1000 ms runnable, and lifting or cancelling before then
 * cancels it. When it fires, drag mode starts and a RouteMarkerView for the pressed position is
 * added through WindowManager. On each move the image is moved; on up or cancel it is removed, and
 * an up reports the position and drop point to OnGridDragListener. The parent's offsets must be
 * given through initLayout before touches arrive.
 */
package com.neusoft.route.ui.view;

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

public class RouteMarkerGridView extends NeuHGridView {

	private int mDownX;
	private int mDownY;
	private int moveX;
	private int moveY;

	/**
	 * Long-press delay in milliseconds before a drag starts.
	 */
	private long dragResponseMS = 1000;
	private boolean isDrag = false;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowLayoutParams;

	private int mDragPosition;
	private int mStatusHeight;

	/**
	 * Parent's top and left, set by initLayout and added to every screen coordinate computed here.
	 */
	private int pTop;
	private int pLeft;

	private Bitmap bitmap;

	private RouteMarkerView mDragImageView;

	public RouteMarkerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public RouteMarkerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public RouteMarkerGridView(Context context) {
		super(context);
		initData(context);
	}

	public void initLayout(int top, int left) {
		this.pTop = top;
		this.pLeft = left;
	}

	/**
	 * Half the bubble width and the ROUTE_MARKER_CENTER_Y share of its height, subtracted so the
	 * drag image sits on the finger. Example: an 80 px wide bubble gives offX 40. Both stay 0 if
	 * the bitmap fails to decode.
	 */
	int offX;
	int offY;

	public void initData(Context context) {

		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_route_bubble);
			if (bitmap != null) {
				offX = bitmap.getWidth() / 2;
				offY = (int) (bitmap.getHeight()* RunUIUtil.ROUTE_MARKER_CENTER_Y);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The pressed position is taken from the down point and used later as the drag image's
			// type.
			mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mDragPosition = pointToPosition(mDownX, mDownY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongClickRunnable);
			break;
		}
		// Always forwards the event, so normal scrolling and clicks work until drag mode starts.
		return super.dispatchTouchEvent(ev);

	}

	private boolean isTouchInItem(View dragViewItem, int x, int y) {
		int leftOffset = dragViewItem.getLeft();
		int topOffset = dragViewItem.getTop();
		if (x >= leftOffset && x <= leftOffset + dragViewItem.getWidth() && y >= topOffset
				&& y <= topOffset + dragViewItem.getHeight()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While dragging, every event is consumed here and not passed to the grid.
		if (isDrag && mDragImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				// Adds this view's and the parent's offsets to the event point. Example: x 30,
				// getLeft 10, pLeft 5 gives 45.
				onDragItem(moveX + pLeft + this.getLeft(), moveY + pTop + this.getTop());
				break;
			case MotionEvent.ACTION_UP:
				// Only this view's offset is added here; onStopDrag adds pLeft and pTop.
				onStopDrag((int) ev.getX() + this.getLeft(), (int) ev.getY() + this.getTop());
				isDrag = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				removeDragImage();
				isDrag = false;
				break;
			default:
				break;
			}
			return true;

		}
		return super.onTouchEvent(ev);
	}

	private Handler mHandler = new Handler();

	private Runnable mLongClickRunnable = new Runnable() {
		public void run() {
			// Runs on the thread that built mHandler, after the long-press delay with no up or
			// cancel.
			isDrag = true;

			createDragImage(mDownX, mDownY);
		}
	};

	private void createDragImage(int downX, int downY) {
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Example: pLeft 0, downX 100, getLeft 20, offX 40 gives x 80.
		mWindowLayoutParams.x = pLeft + downX + this.getLeft() - offX;
		mWindowLayoutParams.y = pTop + downY + this.getTop() - offY;

		mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// NOT_TOUCHABLE lets touches pass through the floating image, so the grid keeps getting
		// the move and up events.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		// The grid position is passed as the marker type id.
		mDragImageView = new RouteMarkerView(getContext(), mDragPosition);

		mWindowManager.addView(mDragImageView, mWindowLayoutParams);
	}

	private void removeDragImage() {
		// The null check makes a second removal, after up or cancel, do nothing.
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
	}

	private void onDragItem(int moveX, int moveY) {
		mWindowLayoutParams.x = moveX - offX;
		mWindowLayoutParams.y = moveY - offY;
		mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
	}

	private void onStopDrag(int x, int y) {
		removeDragImage();
		// The listener is optional; with none set, a drop only removes the image.
		if (l != null)
			l.onDragEnd(mDragPosition, pLeft + x, pTop + y);

	}

	public OnGridDragListener l;

	public void setOnGridDragListener(OnGridDragListener l) {
		this.l = l;
	}

	public interface OnGridDragListener {
		void onDragEnd(int position, int x, int y);
	}

}
