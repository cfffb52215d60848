/*
 * Builds the route marker toolbar: a RouteTypeGrid filled with ten marker types, left and right
 * arrow images, and a delete toggle. When a grid item is dragged and released, the listener
 * receives drawRouteMarker(index, x, y). Tapping the delete area flips isDel and reports the new
 * value through delRouteMarker. On every touch the grid is given this bar's top and left, so its
 * drag coordinates are in the same frame as the bar's parent. A scroll listener swaps the arrow
 * images when scrolling stops, depending on whether the first or last item is in view.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.view.route.RouteTypeGrid;
import com.neusoft.library.ui.widget.grid.NeuHAbsListView;

/**
 * 路线标记选择栏
 */
public class RunMapRouteMakerList extends RelativeLayout implements View.OnClickListener {


    private RouteTypeGrid gvImg;
    private ImageView imgLeft;
    private ImageView imgRight;

    private LinearLayout relDel;
    private ImageView imgDel;
    private TextView txtDel;
    /**
     * Delete mode flag: false after construction or reset, and flipped by each tap on the delete
     * area.
     */
    boolean isDel;

    public RunMapRouteMakerList(Context context) {
        this(context, null, 0);

    }

    public RunMapRouteMakerList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunMapRouteMakerList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarkerView(context);

    }

    private void initMarkerView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_run_map_marker, this);
        imgLeft = (ImageView) view.findViewById(R.id.img_marker_left);
        imgRight = (ImageView) view.findViewById(R.id.img_marker_right);
        relDel = (LinearLayout) view.findViewById(R.id.rel_mark_right);
        imgDel = (ImageView) view.findViewById(R.id.img_marker_del);
        txtDel = (TextView) view.findViewById(R.id.txt_mark_del);
        gvImg = (RouteTypeGrid) view.findViewById(R.id.gv_marker);
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        relDel.setOnClickListener(this);
        initData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Entering delete mode hides the delete icon and sets the label to cancel, and leaving it
        // restores both. Each time, the views are updated first and then a listener, if set,
        // receives the new state.
        if (id == R.id.rel_mark_right) {
            if (isDel) {
                isDel = false;
                imgDel.setVisibility(VISIBLE);
                txtDel.setText("删除");
                if (l != null) {
                    l.delRouteMarker(isDel);
                }
            } else {
                isDel = true;
                imgDel.setVisibility(GONE);
                txtDel.setText("取消");
                if (l != null) {
                    l.delRouteMarker(isDel);
                }
            }
        }
    }

    protected void initData() {
        MarkerAdapter adapterImg = new MarkerAdapter();
        gvImg.setAdapter(adapterImg);
        gvImg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In Android's View dispatch this listener runs before the grid's onTouchEvent, so
                // pTop and pLeft are current before any drag coordinate is computed; returning
                // false leaves the event to the grid.
                gvImg.initLayout(getTop(), getLeft());
                return false;
            }
        });
        gvImg.setOnGridDragListener(new RouteTypeGrid.OnGridDragListener() {
            @Override
            public void onDragEnd(int index, int x, int y) {
                if (l != null) {
                    // index is the grid position, which follows RouteMarkerView's type order, and
                    // x/y are the drop point including this bar's offset.
                    l.drawRouteMarker(index, x, y);
                }
            }
        });
        gvImg.setOnScrollListener(new NeuHAbsListView.OnScrollListener() {
            boolean showFirst;
            boolean showLast;

            @Override
            public void onScrollStateChanged(NeuHAbsListView view, int scrollState) {
                // 滚动停止时，根据是否到达两端切换箭头图标
                if (scrollState == 0) {

                    // showFirst and showLast hold the values from the latest onScroll call, so the
                    // arrows reflect where scrolling settled.
                    if (showFirst) {
                        imgLeft.setImageResource(R.drawable.icon_run_left1);
                    } else {
                        imgLeft.setImageResource(R.drawable.icon_run_left2);
                    }

                    if (showLast) {
                        imgRight.setImageResource(R.drawable.icon_run_right1);
                    } else {
                        imgRight.setImageResource(R.drawable.icon_run_right2);
                    }
                }
            }

            @Override
            public void onScroll(NeuHAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    showFirst = true;
                } else {
                    showFirst = false;
                }
                // Example: with 10 items, 4 visible and the first at index 6, 6 + 4 = 10 sets
                // showLast; a list that fits entirely sets both flags.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    showLast = true;
                } else {
                    showLast = false;
                }

            }
        });

    }

    /**
     * The index order of imgArr and tipArr matches RouteMarkerView's type numbers, so a dragged
     * position works directly as a marker type. getCount uses imgArr and getView indexes both
     * arrays, so the two must stay the same length.
     */
    public class MarkerAdapter extends BaseAdapter {

        private int[] imgArr = {R.drawable.icon_run_dakadian, R.drawable.icon_run_bujidian,
                R.drawable.icon_run_yiliaodian, R.drawable.icon_run_hangbiao, R.drawable.icon_run_yingdi,
                R.drawable.icon_run_guanzhong, R.drawable.icon_run_wc, R.drawable.icon_run_chaoshi,
                R.drawable.icon_run_shuiyuan, R.drawable.icon_run_weixianqu};

        private String[] tipArr = {"计时点", "补给点", "医疗点", "航点", "营地", "观众", "卫生间", "超市", "水源", "危险"};

        @Override
        public int getCount() {
            return imgArr.length;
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
                // Inflated without a parent; the holder kept as the tag lets recycled rows skip
                // the findViewById lookups.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_listitem_route_marker, null);
                vh = new HolderV();
                vh.txtTip = (TextView) convertView.findViewById(R.id.txt_route_marker_tip);
                vh.imgMarker = (ImageView) convertView.findViewById(R.id.img_route_marker);
                convertView.setTag(vh);
            } else {
                vh = (HolderV) convertView.getTag();
            }
            vh.txtTip.setText(tipArr[position]);
            vh.imgMarker.setImageResource(imgArr[position]);
            return convertView;
        }
    }

    class HolderV {
        TextView txtTip;
        ImageView imgMarker;
    }


    OnRouteMarkerClickListener l;


    /**
     * Callbacks for the owner of the map: drawRouteMarker(type, x, y) on a drop from the grid and
     * delRouteMarker on each delete toggle.
     */
    public interface OnRouteMarkerClickListener {
        public void drawRouteMarker(int type);

        public void drawRouteMarker(int type, int x, int y);

        public void delRouteMarker(boolean isDel);
    }

    public void setOnRouteMarkerClickListener(OnRouteMarkerClickListener l) {
        this.l = l;
    }


    /**
     * Returns to the non-delete state without calling delRouteMarker, so the caller must clear its
     * own delete state.
     */
    public void reset() {
        isDel = false;
        imgDel.setVisibility(VISIBLE);
        txtDel.setText("删除");
    }
}
