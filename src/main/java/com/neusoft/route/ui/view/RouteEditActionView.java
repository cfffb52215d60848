/*
 * Shows the route-marker toolbar: a horizontal grid of ten marker types, left and right arrows,
 * and a delete toggle. A long-press drag that ends in the grid is passed on to the listener as the
 * item position and drop coordinates. Tapping the delete area flips delete mode, changes the label
 * and tells the listener the new state. Scrolling updates the arrow icons to show whether the
 * first or last item is in view. reset() puts the view back into non-delete mode without telling
 * the listener.
 */
package com.neusoft.route.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.library.ui.widget.grid.NeuHAbsListView;

public class RouteEditActionView extends RelativeLayout implements View.OnClickListener {
	private RouteMarkerGridView gvRouteMarkers;
	private ImageView imgLeft;
	private ImageView imgRight;
	private ImageView imgDelete;
	private TextView txtDelete;
	private OnRouteMarkerActionChangedListener mOnRouteMarkerSelectListener;
	/**
	 * Starts false and is changed only by onUpdateDeleteAction and reset.
	 */
	boolean isDeleteMode;

	public RouteEditActionView(Context context) {
		this(context, null, 0);
	}

	public RouteEditActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor ends here, so the layout is inflated straight into this RelativeLayout
		// whichever one is used.
		initMarkerView(context);
	}

	public RouteEditActionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initMarkerView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_run_map_marker, this);
		imgLeft = (ImageView) view.findViewById(R.id.img_marker_left);
		imgRight = (ImageView) view.findViewById(R.id.img_marker_right);
		imgDelete = (ImageView) view.findViewById(R.id.img_marker_del);
		txtDelete = (TextView) view.findViewById(R.id.txt_mark_del);
		gvRouteMarkers = (RouteMarkerGridView) view.findViewById(R.id.gv_marker);

		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		// The whole rel_mark_right container takes the tap for the delete toggle, not imgDelete
		// alone.
		view.findViewById(R.id.rel_mark_right).setOnClickListener(this);
		initData();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_marker_left:

			break;
		case R.id.img_marker_right:

			break;
		case R.id.rel_mark_right:
			onUpdateDeleteAction();
			break;
		default:
			break;
		}

	}

	/**
	 * Each call flips the mode. Entering delete mode hides the delete icon and shows the cancel
	 * label; leaving restores the icon and the delete label. In both cases the listener, if set,
	 * receives the new mode.
	 */
	private void onUpdateDeleteAction() {
		if (isDeleteMode) {
			isDeleteMode = false;
			imgDelete.setVisibility(View.VISIBLE);
			txtDelete.setText("删除");
			if (mOnRouteMarkerSelectListener != null) {
				mOnRouteMarkerSelectListener.onRouteMarkerDeleteEnableChanged(false);
			}
		} else {
			isDeleteMode = true;
			imgDelete.setVisibility(View.GONE);
			txtDelete.setText("取消");
			if (mOnRouteMarkerSelectListener != null) {
				mOnRouteMarkerSelectListener.onRouteMarkerDeleteEnableChanged(true);
			}
		}
	}

	protected void initData() {
		MarkerAdapter adapter = new MarkerAdapter();
		gvRouteMarkers.setAdapter(adapter);
		gvRouteMarkers.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Before the grid handles each touch it receives this view's top and left, so its
				// floating drag image and reported drop point include this view's offset in its
				// parent. Returning false lets the grid still handle the touch.
				gvRouteMarkers.initLayout(getTop(), getLeft());
				return false;
			}
		});
		gvRouteMarkers.setOnGridDragListener(new RouteMarkerGridView.OnGridDragListener() {
			@Override
			public void onDragEnd(int position, int endX, int endY) {
				// The position is the index of the grid item that was long-pressed; endX and endY
				// are the drop point as computed by the grid's onStopDrag.
				if (mOnRouteMarkerSelectListener != null) {
					mOnRouteMarkerSelectListener.onRouteMarkerSelected(position, endX, endY);
				}

			}
		});
		gvRouteMarkers.setOnScrollListener(new NeuHAbsListView.OnScrollListener() {
			// These two flags are updated on every onScroll but applied only when scrolling goes
			// idle, so the arrow icons change once scrolling stops.
			boolean isFirst;
			boolean isLast;

			public void onScrollStateChanged(NeuHAbsListView view, int scrollState) {

				switch (scrollState) {
				case NeuHAbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (isFirst) {
						imgLeft.setImageResource(R.drawable.icon_run_left1);
					} else {
						imgLeft.setImageResource(R.drawable.icon_run_left2);
					}
					if (isLast) {
						imgRight.setImageResource(R.drawable.icon_run_right1);
					} else {
						imgRight.setImageResource(R.drawable.icon_run_right2);
					}
					break;
				}
			}

			public void onScroll(NeuHAbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (firstVisibleItem == 0) {
					isFirst = true;
				} else {
					isFirst = false;
				}
				// Example: with 10 items, first visible 6 and 4 visible, 6 + 4 == 10, so isLast
				// becomes true.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					isLast = true;
				} else {
					isLast = false;
				}

			}
		});
	}

	/**
	 * Caches a row's two child views in the row's tag.
	 */
	class HolderV {
		ImageView imgMarker;
		TextView txtTip;
	}

	public class MarkerAdapter extends BaseAdapter {
		/**
		 * tipArr and imgArr are parallel: the same position picks the label and icon, and
		 * getCount's fixed 10 matches both array lengths.
		 */
		private String[] tipArr = { "计时点", "补给点", "医疗点", "航点", "营地", "观众", "卫生间", "超市", "水源", "危险" };

		private int[] imgArr = { R.drawable.icon_run_dakadian, R.drawable.icon_run_bujidian,
				R.drawable.icon_run_yiliaodian, R.drawable.icon_run_hangbiao, R.drawable.icon_run_yingdi,
				R.drawable.icon_run_guanzhong, R.drawable.icon_run_wc, R.drawable.icon_run_chaoshi,
				R.drawable.icon_run_shuiyuan, R.drawable.icon_run_weixianqu, };

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderV vh;
			if (convertView == null) {

				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_listitem_route_marker, null);
				vh = new HolderV();
				vh.txtTip = (TextView) convertView.findViewById(R.id.txt_route_marker_tip);
				vh.imgMarker = (ImageView) convertView.findViewById(R.id.img_route_marker);
				convertView.setTag(vh);
			} else {
				// A recycled row reuses its cached holder, so findViewById runs only once for each
				// row view.
				vh = (HolderV) convertView.getTag();
			}
			vh.txtTip.setText(tipArr[position]);
			vh.imgMarker.setImageResource(imgArr[position]);
			return convertView;
		}
	}

	public void setOnRouteMarkerClickListener(OnRouteMarkerActionChangedListener listener) {
		this.mOnRouteMarkerSelectListener = listener;
	}

	/**
	 * Receives drag drops from the grid and delete-mode changes from the toggle.
	 */
	public interface OnRouteMarkerActionChangedListener {
		void onRouteMarkerSelected(int position, int endX, int endY);

		void onRouteMarkerDeleteEnableChanged(boolean enable);
	}

	/**
	 * Unlike the toggle, this does not call the listener, so the caller must update any dependent
	 * state itself.
	 */
	public void reset() {
		isDeleteMode = false;
		imgDelete.setVisibility(View.VISIBLE);
		txtDelete.setText("删除");
	}
}
