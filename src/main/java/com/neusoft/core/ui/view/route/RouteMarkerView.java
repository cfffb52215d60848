/*
 * Renders one route marker as an inflated view with a background image, a type icon and a delete
 * badge. The type number 0 to 9 picks a display name and one of two icon sizes. The type
 * constructor stores the type before inflating, so the first icon drawn already matches it, and
 * then fills the name. closeRouteMarkerClose switches between a pin background with the small icon
 * and a bubble background with the large icon, and setCanEdit shows or hides the delete badge. The
 * view also holds a map Marker and a latitude/longitude pair that callers set and read back;
 * nothing here keeps them in step.
 */
package com.neusoft.core.ui.view.route;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps.model.Marker;
import com.neusoft.R;

public class RouteMarkerView extends RelativeLayout {
    private int type;
    private ImageView imgMarkerBg;
    private ImageView imageMarkType;
    private ImageView imgMarkerDel;
    private String markerName = "";
    /**
     * Map marker paired with this view by the caller and only handed back through getMarker;
     * initPosition does not touch it.
     */
    private Marker marker;
    OnMarkerDelListener onMarkerListener;
    private double lat;
    private double lng;


    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }

    public RouteMarkerView(Context context, int type) {
        super(context);
        // The type must be set before initMarkerView, which reads it through getMarkerTypeImgBig
        // to choose the first icon; if these lines were swapped, every view would start with the
        // type 0 icon.
        this.type = type;
        initMarkerView(context);
        // Only this constructor fills markerName; views built through the other constructors keep
        // type 0 and the initial empty name.
        initName();
    }

    public RouteMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteMarkerView(Context context) {
        this(context, null, 0);
    }

    public String getMarkerName() {
        return markerName;
    }

    /**
     * Maps types 0 to 9 to a label; any other value matches no case and leaves markerName
     * unchanged.
     */
    private void initName() {
        switch (type) {
            case 0:
                markerName = "计时点";
                break;
            case 1:
                markerName = "补给";
                break;
            case 2:
                markerName = "医疗点";
                break;
            case 3:
                markerName = "航点";
                break;
            case 4:
                markerName = "营地";
                break;
            case 5:
                markerName = "观众";
                break;
            case 6:
                markerName = "卫生间";
                break;
            case 7:
                markerName = "超市";
                break;
            case 8:
                markerName = "水源";
                break;
            case 9:
                markerName = "危险区";
                break;
        }
    }

    public RouteMarkerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarkerView(context);
    }

    private void initMarkerView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_marker_route, this);
        imgMarkerBg = (ImageView) view.findViewById(R.id.img_marker_bg);
        imageMarkType = (ImageView) view.findViewById(R.id.img_marker_type);
        imgMarkerDel = (ImageView) view.findViewById(R.id.img_marker_del);
        // The delete badge starts hidden, and setCanEdit is the only method here that shows it.
        imgMarkerDel.setVisibility(View.GONE);
        // Starts with the large icon, the same pairing closeRouteMarkerClose(false) uses; the
        // background image is not set here.
        imageMarkType.setImageResource(getMarkerTypeImgBig());
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the type only and redraws nothing; later calls to the icon getters and
     * closeRouteMarkerClose use the new value, but markerName keeps the old label.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Small icon for the collapsed pin. A type outside 0 to 9 falls back to the supply icon, so
     * type 12 matches no case and returns icon_run_bujidian, the same as type 1.
     */
    public int getMarkerTypeImg() {
        int res = R.drawable.icon_run_bujidian;
        switch (type) {
            case 0:
                res = R.drawable.icon_run_dakadian;
                break;
            case 1:
                res = R.drawable.icon_run_bujidian;
                break;
            case 2:
                res = R.drawable.icon_run_yiliaodian;
                break;
            case 3:
                res = R.drawable.icon_run_hangbiao;
                break;
            case 4:
                res = R.drawable.icon_run_yingdi;
                break;
            case 5:
                res = R.drawable.icon_run_guanzhong;
                break;
            case 6:
                res = R.drawable.icon_run_wc;
                break;
            case 7:
                res = R.drawable.icon_run_chaoshi;
                break;
            case 8:
                res = R.drawable.icon_run_shuiyuan;
                break;
            case 9:
                res = R.drawable.icon_run_weixianqu;
                break;
        }
        return res;
    }

    /**
     * Large counterpart of getMarkerTypeImg, with the same case order and the same fallback: an
     * unmatched type returns icon_run_bujidian2.
     */
    public int getMarkerTypeImgBig() {
        int res = R.drawable.icon_run_bujidian2;
        switch (type) {
            case 0:
                res = R.drawable.icon_run_dakadian2;
                break;
            case 1:
                res = R.drawable.icon_run_bujidian2;
                break;
            case 2:
                res = R.drawable.icon_run_yiliaodian2;
                break;
            case 3:
                res = R.drawable.icon_run_hangbiao2;
                break;
            case 4:
                res = R.drawable.icon_run_yingdi2;
                break;
            case 5:
                res = R.drawable.icon_run_guanzhong2;
                break;
            case 6:
                res = R.drawable.icon_run_wc2;
                break;
            case 7:
                res = R.drawable.icon_run_chaoshi2;
                break;
            case 8:
                res = R.drawable.icon_run_shuiyuan2;
                break;
            case 9:
                res = R.drawable.icon_run_weixianqu2;
                break;
        }
        return res;
    }


    /**
     * GONE rather than INVISIBLE also gives the badge's space back to the RelativeLayout when
     * editing is off.
     */
    public void setCanEdit(boolean canDel) {
        if (canDel) {
            imgMarkerDel.setVisibility(View.VISIBLE);
        } else {
            imgMarkerDel.setVisibility(View.GONE);
        }
    }


    /**
     * true collapses to the pin background with the small icon, and false restores the bubble with
     * the large icon. Both icons come from the current type, so after setType this call shows the
     * new type.
     */
    public void closeRouteMarkerClose(boolean isClose) {
        if (isClose) {
            imgMarkerBg.setImageResource(R.drawable.icon_run_dingwei);
            imageMarkType.setImageResource(getMarkerTypeImg());
        } else {
            imgMarkerBg.setImageResource(R.drawable.icon_route_bubble);
            imageMarkType.setImageResource(getMarkerTypeImgBig());
        }
    }

    /**
     * Replaces only the background image; the next closeRouteMarkerClose call overwrites it.
     */
    public void initData(int resId) {
        imgMarkerBg.setImageResource(resId);
    }

    public void initPosition(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public interface OnMarkerDelListener {
        void onMarkerDel();
    }

    public void setOnMarkerDelListener(OnMarkerDelListener l) {
        onMarkerListener = l;
    }
}
