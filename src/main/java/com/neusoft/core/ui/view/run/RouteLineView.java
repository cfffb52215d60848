/*
 * Draws a run route as a smoothed white line inside a fixed-size view. drawRouteLine stores the id
 * and source, then starts a background thread. That thread fetches encoded route bytes from the
 * local database or the network and decodes them to coordinates. calPoint turns the coordinates
 * into pixel point lists while holding the object lock. calBound, called from calPoint, splits the
 * track at repeated points and sets the scale and offsets that point conversion reads, so it must
 * run first. The finished lists are handed to the handler, drawRoute rebuilds mPath on that
 * thread, and onDraw strokes it.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.service.async.SyncHttpRequest;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.library.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteLineView extends View implements Runnable {

    /**
     * Set up in init as an anti-aliased, 15px, white stroke-only outline with no fill.
     */
    private final Paint mGesturePaint = new Paint();
    private final Path mPath = new Path();
    /**
     * Last point accepted into mPath. movePoint measures each new point's distance from it and
     * uses it as the curve control point.
     */
    private float mX, mY;
    /**
     * Pixel box the route is fitted into, 200dp by 100dp to start. calBound overwrites both and
     * calPoint restores them.
     */
    private int vWidth, vHeight;
    private String routeId;
    private int type = 1;// 1从网络获取，0 从本地获取
    /**
     * Created on the constructing thread, so posted work runs on that thread's looper, normally
     * the UI thread that invalidate needs.
     */
    private Handler mHandler = new Handler();

    public RouteLineView(Context context) {
        super(context, null, 0);
        init();
    }

    public RouteLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RouteLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeWidth(15);
        mGesturePaint.setColor(Color.WHITE);
        vWidth = ScreenUtil.dp2px(getContext(), 200);
        vHeight = ScreenUtil.dp2px(getContext(), 100);

    }

    /**
     * 画路线
     *
     * @param rId 线路ID
     * @param t   id从本地获取还是从网络获取 1网络 0本地
     */
    public void drawRouteLine(final String rId, int t) {
        routeId = rId;
        type = t;
        // A null id starts no thread. Each non-null call starts a new one, and two loads running
        // together are serialized only inside calPoint.
        if (null != routeId) {
            new Thread(this).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mGesturePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size of the 200dp by 100dp box plus a 20px margin on each side. The parent's
        // measure specs are ignored.
        setMeasuredDimension(ScreenUtil.dp2px(getContext(), 200) + 40,
                ScreenUtil.dp2px(getContext(), 100) + 40);
    }

    private void drawStart(Point point) {
        float x = point.x;
        float y = point.y;

        mX = x;
        mY = y;

        mPath.moveTo(x, y);
    }

    private void movePoint(Point point) {
        float x = point.x;
        float y = point.y;

        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Moves under 3px on both axes are dropped without updating mX/mY, so small jitter is
        // absorbed into the next larger step.
        if (dx >= 3 || dy >= 3) {
            // Each step curves toward the midpoint, with the previous point as control. For
            // example, going from (10,10) to (20,30) adds quadTo(10,10,15,20). The path therefore
            // ends at a midpoint, not at the last point.
            float cX = (x + mX) / 2;
            float cY = (y + mY) / 2;
            mPath.quadTo(mX, mY, cX, cY);
            mX = x;
            mY = y;
        }
    }

    List<List<Point>> dataList = new ArrayList<>();// 用于显示的点集

    /**
     * Each segment of more than one point becomes its own sub-path. The path is rebuilt from
     * dataList on every call.
     */
    private synchronized void drawRoute() {
        if (null == dataList || dataList.size() == 0) {
            return;
        }
        // The path is cleared here, so a later load replaces the earlier route instead of
        // overlaying it. An empty dataList returns before this line and keeps the old path.
        mPath.reset();
        for (int i = 0; i < dataList.size(); i++) {
            List<Point> list = dataList.get(i);
            if (list.size() > 1) {
                drawStart(list.get(0));
                for (int j = 1; j < list.size(); j++) {
                    movePoint(list.get(j));
                }
            }
        }
        invalidate();
    }

    double scaleWidth, scaleHeight;
    List<List<LatLng>> latLngList = new ArrayList<>();
    private LatLng ltLatlng = new LatLng(0, 0);
    int widthDiv = 0;

    private void calBound(List<LatLng> data) {
        // These start values lie outside any valid coordinate. After the loop, ltX holds the
        // largest latitude, rBX the smallest latitude, ltY the smallest longitude and rBY the
        // largest longitude. (ltX, ltY) is therefore the north-west corner.
        double ltX = -180 * 10000;
        double ltY = 180 * 10000;
        double rBX = 180 * 10000;
        double rBY = -180 * 10000;

        latLngList.add(new ArrayList<LatLng>());
        // The loop starts at index 1, so the first coordinate neither widens the bounds nor joins
        // a segment.
        for (int i = 1; i < data.size(); i++) {
            LatLng latLng = data.get(i);

            if (!(ltX > latLng.latitude))
                ltX = latLng.latitude;

            if (!(rBX < latLng.latitude))
                rBX = latLng.latitude;

            if (!(ltY < latLng.longitude))
                ltY = latLng.longitude;

            if (!(rBY > latLng.longitude))
                rBY = latLng.longitude;

            // a repeated point starts a new segment
            if (latLng.equals(data.get(i - 1))) {
                latLngList.add(new ArrayList<LatLng>());
                // The repeated point is not added, and this increment together with the loop's own
                // skips the point after it too.
                i++;
                continue;
            }
            latLngList.get(latLngList.size() - 1).add(latLng);

        }

        ltLatlng = new LatLng(ltX, ltY);

        // width is the east-west span in metres along the northern edge. height is the north-south
        // span along the eastern edge.
        double width = AMapUtils.calculateLineDistance(new LatLng(ltX, ltY),
                new LatLng(ltX, rBY));

        double height = AMapUtils.calculateLineDistance(
                new LatLng(ltX, rBY), new LatLng(rBX, rBY));

        LogUtil.e("--height->(" + width + "," + height + ")");

        int hVieW, wVieW;

        // Routes more than twice as wide as tall fill the box width; others fill its height. With
        // a 400x200 px box, 3000 m by 1000 m gives wVieW 400 and hVieW 133. A 1000 m by 1000 m
        // route gives 200 by 200, and widthDiv becomes (400-200)/2+20 = 120, centring it
        // horizontally.
        if (width / height > 2) {
            hVieW = (int) (vWidth * height / width);
            wVieW = vWidth;
        } else {
            hVieW = vHeight;
            wVieW = (int) (vHeight * width / height);
        }

        // Only the horizontal offset centres the route. Vertically, points always start a fixed
        // 20px from the top.
        widthDiv = (vWidth- wVieW)/2 + 20;

        // vWidth and vHeight are replaced by the route size plus margins; calPoint restores the
        // box and clears latLngList and dataList before each call.
        vWidth = wVieW + 40;
        vHeight = hVieW + 40;

        LogUtil.e("-movePoint-->" + vWidth + "--->" + vHeight);

        // Pixels per metre on each axis. In the 3000 m wide example, scaleWidth is 400/3000, about
        // 0.133.
        scaleWidth = wVieW * 1.0 / width;
        scaleHeight = hVieW * 1.0 / height;
    }

    private synchronized void calPoint(List<LatLng> data) {
        if (null == data) {
            return;
        }
        vWidth = ScreenUtil.dp2px(getContext(), 200);
        vHeight = ScreenUtil.dp2px(getContext(), 100);
        latLngList.clear();
        dataList.clear();
        calBound(data);

        Point p;
        for (List<LatLng> listI : latLngList) {
            // Segments of a single point are skipped, so dataList holds only drawable segments.
            if (listI.size() > 1) {
                dataList.add(new ArrayList<Point>());
                // long segments keep only every fourth point
                if (listI.size() > 100) {
                    // Keeps indices 0, 4, 8 and so on. A 101-point segment yields 26 points, while
                    // a 100-point one keeps all 100.
                    for (int i = 0; i < listI.size(); i++) {
                        if (i % 4 == 0) {
                            LatLng latLng = listI.get(i);
                            p = new Point();
                            // x is the east-west distance from the north-west corner, scaled, plus
                            // widthDiv. y is the north-south distance, scaled, plus 20, growing
                            // downward like canvas coordinates.
                            p.x = (int) (AMapUtils.calculateLineDistance(
                                    new LatLng(ltLatlng.latitude, latLng.longitude),
                                    ltLatlng) * scaleWidth + widthDiv);

                            p.y = (int) (AMapUtils.calculateLineDistance(
                                    new LatLng(latLng.latitude, ltLatlng.longitude),
                                    ltLatlng) * scaleHeight + 20.0);
                            dataList.get(dataList.size() - 1).add(p);
                        }
                    }
                } else
                    for (int i = 0; i < listI.size(); i++) {
                        LatLng latLng = listI.get(i);
                        p = new Point();
                        p.x = (int) (AMapUtils.calculateLineDistance(
                                new LatLng(ltLatlng.latitude, latLng.longitude),
                                ltLatlng) * scaleWidth + widthDiv);

                        p.y = (int) (AMapUtils.calculateLineDistance(
                                new LatLng(latLng.latitude, ltLatlng.longitude),
                                ltLatlng) * scaleHeight + 20.0);
                        dataList.get(dataList.size() - 1).add(p);
                    }
            }
        }


        // Drawing runs on the handler's thread. drawRoute is synchronized on the same lock, so it
        // waits while another load is still filling dataList.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                drawRoute();
            }
        });
    }

    @Override
    public void run() {
        byte[] result = null;
        // Type 0 reads the local database first and falls back to the network. Any other value
        // goes straight to the network.
        if (type == 0) {
            result = getResultFromLocal();
            if (null == result) {
                result = getResultFromNet();
            }
        } else {
            result = getResultFromNet();
        }
        // When the fetch yields nothing, the previous drawing stays as it is.
        if (null != result) {
            calPoint(RunDataExUtil.getRouteLatLng(result));
        }
    }

    private byte[] getResultFromNet() {
        try {
            // The user id and route id are appended as query parameters to the base route-content
            // URL.
            String url = URLConst.UrlRun.GETROUTECONTENT_URL
                    + "&userId="
                    + AppContext.getInstance().getUserId_2()
                    + "&routeId=" + routeId;

            return SyncHttpRequest.get(url).bytes();

        } catch (Exception e) {
            // Any exception is printed and turned into null, so run stops without drawing.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only a NumberFormatException from a non-numeric routeId is caught. A route missing from the
     * database returns null.
     */
    private byte[] getResultFromLocal() {
        RouteInfo rinfo;
        try {
            rinfo = AppContext
                    .getDaoSession()
                    .getRouteInfoDao()
                    .queryRouteByRouteId(Integer.parseInt(routeId));

            return null == rinfo ? null : rinfo.getRouteLatlng();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
