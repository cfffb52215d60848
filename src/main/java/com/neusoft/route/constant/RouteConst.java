/*
 * Maps an integer marker type from 0 to 9 to a display name, a small icon and a large icon, using
 * three parallel switches that must keep the same numbering. Types outside that range get an empty
 * name and the icons of type 1. A coordinate-type enum distinguishing AMap and GPS coordinates
 * sits alongside.
 */
package com.neusoft.route.constant;

import com.neusoft.R;

public class RouteConst {

    /**
     * 坐标类型
     */
    public enum RouteCoordinatesType{
        AMAP,  // 高德坐标
        GPS   // GPS坐标
    }

    /**
     * 根据标记类型获取对应的标记名称
     */
    public static String getMarkerName(int lableType){
        // Unknown types such as 10 or -1 reach the empty default and return this empty string.
        String markerName = "";
        switch (lableType) {
            // The names here and both icon methods share these numbers; adding a type means adding
            // a case to all three switches.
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
                markerName = "航标";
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
            default:
        }
        return markerName;
    }

    /**
     * 获取标记类型对应的图片
     */
    public static int getMarkerTypeImage(int lableType){

        // Starts at the type 1 icon, so getMarkerTypeImage(10) returns the same drawable as
        // getMarkerTypeImage(1).
        int res = R.drawable.icon_run_bujidian;
        switch (lableType) {
            // Each case sets the icon for the type that getMarkerName gives the same number.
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
            default:
        }
        return res;
    }

    /**
     * 获取标记类型对应的图片(大图)
     */
    public static int getMarkerTypeImageLarge(int lableType){

        // Large icons follow the same numbering and fallback as getMarkerTypeImage, using the
        // resources whose names end in 2.
        int res = R.drawable.icon_run_bujidian2;
        switch (lableType) {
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
            default:
        }
        return res;
    }
}
