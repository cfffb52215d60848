/*
 * Renders a run route into two off-screen bitmaps, one in the current paint colour and one grey,
 * instead of drawing in a view. drawRouteLine starts a background thread whose run loads route
 * bytes once, from the local database or the network. Those bytes are parsed with one of two
 * parsers chosen by isNewVersion and cached in mData. calPoint then calls calBound, which resets
 * the drawing state and sets the scale and offsets. It converts the coordinates to pixel segments,
 * builds mPath and calls drawBitmap, all on that background thread. The caller's Handler receives
 * message 10 once the first bitmap exists.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.service.async.SyncHttpRequest;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.utils.RunUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteLineViewEx implements Runnable {

    private final Paint mGesturePaint = new Paint();
    private final Path mPath = new Path();
    private float mX, mY;
    private int vWidth, vHeight;
    private String routeId;
    private int type = 1;// 1从网络获取，0 从本地获取
    /**
     * Cached coordinates. Once set, run skips fetching, so a later drawRouteLine with another id
     * redraws the same route.
     */
    List<LatLng> mData;
    /**
     * true selects RunUtil.parseLatLng and false selects RunDataExUtil.getRouteLatLng, read only
     * when the data is first loaded.
     */
    private boolean isNewVersion;
    /**
     * Supplied by the caller and used only to send message 10, from the drawing thread.
     */
    private Handler mHandler;

    public RouteLineViewEx(Context context, Handler h) {

        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeWidth(15);
        mGesturePaint.setColor(Color.WHITE);
        // The fit box is 300dp by 150dp; the bitmaps add a 20px margin on each side.
        vWidth = ScreenUtil.dp2px(context, 300);
        vHeight = ScreenUtil.dp2px(context, 150);
        mHandler = h;

        // with and height are the final bitmap dimensions. calBound restores vWidth and vHeight
        // from them on every run.
        with = vWidth + 40;
        height = vHeight + 40;

    }

    public boolean isNewVersion() {
        return isNewVersion;
    }

    public void setNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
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
        if (null != routeId) {
            // Every non-null call starts a new thread, and nothing in this class guards the shared
            // fields with a lock.
            new Thread(this).start();
        }
    }

    public void setPaintColor(int color) {
        // Also needed before a repeated drawing, because drawBitmap leaves the paint grey.
        mGesturePaint.setColor(color);
    }

    Bitmap whiteLine;

    public Bitmap getWhiteLine() {
        return whiteLine;
    }

    Bitmap greyLine;

    public Bitmap getGreyLine() {
        return greyLine;
    }

    final int with;
    final int height;

    public void drawBitmap() {

        // ARGB_4444 bitmaps. Each call allocates fresh ones and replaces the previous references.
        whiteLine = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(whiteLine);
        c.drawPath(mPath, mGesturePaint);

        // Sent after whiteLine is drawn but before greyLine is assigned. A receiver calling
        // getGreyLine for this message may still get the previous bitmap or null.
        mHandler.sendEmptyMessage(10);

        greyLine = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_4444);

        // The colour change stays on the shared paint. The next drawBitmap therefore draws
        // whiteLine grey too, unless setPaintColor is called first.
        mGesturePaint.setColor(Color.GRAY);

        Canvas c1 = new Canvas(greyLine);
        c1.drawPath(mPath, mGesturePaint);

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

        // Steps under 3px on both axes are skipped. Others curve toward the midpoint with the last
        // point as control; for example, (10,10) to (20,30) adds quadTo(10,10,15,20).
        if (dx >= 3 || dy >= 3) {
            float cX = (x + mX) / 2;
            float cY = (y + mY) / 2;
            mPath.quadTo(mX, mY, cX, cY);
            mX = x;
            mY = y;
        }
    }

    List<List<Point>> dataList = new ArrayList<>();// 用于显示的点集

    private void drawRoute() {
        if (null == dataList || dataList.size() == 0) {
            return;
        }
        // There is no path reset here because calBound has already cleared mPath.
        for (int i = 0; i < dataList.size(); i++) {
            List<Point> list = dataList.get(i);
            if (list.size() > 1) {
                drawStart(list.get(0));
                // The first point is removed from the stored list after moving to it, so drawing
                // changes dataList.
                list.remove(0);
                for (Point p : list) {
                    movePoint(p);
                }
            }
        }
        drawBitmap();
    }

    double scaleWidth, scaleHeight;
    List<List<LatLng>> latLngList = new ArrayList<>();
    private LatLng ltLatlng = new LatLng(0, 0);
    int widthDiv = 0;

    private void calBound(List<LatLng> data) {
        // These start values lie beyond any coordinate. Afterwards ltX is the largest latitude,
        // rBX the smallest, ltY the smallest longitude and rBY the largest, making (ltX, ltY) the
        // north-west corner.
        double ltX = -180 * 10000;
        double ltY = 180 * 10000;
        double rBX = 180 * 10000;
        double rBY = -180 * 10000;

        // Clears everything left from an earlier run, so a repeat draws the route once, in the
        // original 300dp by 150dp box.
        latLngList.clear();
        dataList.clear();
        mPath.reset();
        vWidth = with - 40;
        vHeight = this.height - 40;
        latLngList.add(new ArrayList<LatLng>());
        // Index 0 is never read for bounds or segments.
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
                i++;
                continue;
            }
            latLngList.get(latLngList.size() - 1).add(latLng);

        }

        ltLatlng = new LatLng(ltX, ltY);

        // East-west span along the northern edge and north-south span along the eastern edge, both
        // in metres.
        double width = AMapUtils.calculateLineDistance(new LatLng(ltX, ltY),
                new LatLng(ltX, rBY));

        double height = AMapUtils.calculateLineDistance(
                new LatLng(ltX, rBY), new LatLng(rBX, rBY));

        LogUtil.e("--height->(" + width + "," + height + ")");

        int hVieW, wVieW;

        // Routes wider than 2:1 fill the box width; others fill its height. For example, a 600x300
        // px box and a 1000 m square route give 300x300 and widthDiv (600-300)/2+20 = 170.
        if (width / height > 2) {
            hVieW = (int) (vWidth * height / width);
            wVieW = vWidth;
        } else {
            hVieW = vHeight;
            wVieW = (int) (vHeight * width / height);
        }

        widthDiv = (vWidth - wVieW) / 2 + 20;

        vWidth = wVieW + 40;
        vHeight = hVieW + 40;

        LogUtil.e("-movePoint-->" + vWidth + "--->" + vHeight);

        // Pixels per metre on each axis.
        scaleWidth = wVieW * 1.0 / width;
        scaleHeight = hVieW * 1.0 / height;
    }

    private void calPoint(List<LatLng> data) {
        if (null == data) {
            return;
        }
        calBound(data);

        Point p;
        for (List<LatLng> listI : latLngList) {
            if (listI.size() > 1) {
                dataList.add(new ArrayList<Point>());
                // long segments keep only every fourth point
                if (listI.size() > 100) {
                    // Long segments keep indices 0, 4, 8 and so on, so 101 points become 26.
                    for (int i = 0; i < listI.size(); i++) {
                        if (i % 4 == 0) {
                            LatLng latLng = listI.get(i);
                            p = new Point();
                            // x is the east-west metres from the north-west corner times
                            // scaleWidth, plus widthDiv. y is the north-south metres times
                            // scaleHeight, plus a fixed 20, increasing downward.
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


        // The path and bitmaps are built directly on the loader thread, not posted to a handler.
        drawRoute();
    }

    @Override
    public void run() {
        if (mData == null) {
            byte[] result;
            if (type == 0) {
                result = getResultFromLocal();
                if (null == result) {
                    result = getResultFromNet();
                }
            } else {
                result = getResultFromNet();
            }

            // A failed fetch leaves mData null, so a later call tries to load again.
            if (result == null) {
                return;
            }

            if (isNewVersion()) {
                mData = RunUtil.parseLatLng(result);
            } else {
                mData = RunDataExUtil.getRouteLatLng(result);
            }
        }

        calPoint(mData);

    }

    private byte[] getResultFromNet() {
        try {
            String url = URLConst.UrlRun.GETROUTECONTENT_URL
                    + "&userId="
                    + AppContext.getInstance().getUserId_2()
                    + "&routeId=" + routeId;

            return SyncHttpRequest.get(url).bytes();

        } catch (Exception e) {
            // Any exception, including one while building the URL, becomes null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the id as a long, unlike RouteLineView. A missing database row returns null.
     */
    private byte[] getResultFromLocal() {
        RouteInfo rinfo;
        try {
            rinfo = AppContext
                    .getDaoSession()
                    .getRouteInfoDao()
                    .queryRouteByRouteId(Long.parseLong(routeId));

            return rinfo == null ? null : rinfo.getRouteLatlng();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
