/*
 * Covers the home screen's requests: weather and PM2.5 from public services, file download, the
 * poster carousel, home and weekly-run data, device token update and a sports URL builder.
 * Third-party weather calls go through onGet with a SimpleLoadDatahandler, and typed responses go
 * through onGetData. The static home-page calls go through onHttpGet. Instance methods read the
 * userId field inherited from HttpApi, while static methods read UserUtil.getUserId on each call.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.home.PosterListResp;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.response.HttpFileResponeListener;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.utils.SimpleLoadDatahandler;
import com.neusoft.core.utils.user.UserUtil;

public class HttpHomeApi extends HttpApi {

    public HttpHomeApi(Context mContext) {
        super(mContext);
    }

    /**
     * 获取经纬度对应的天气
     * @param latitude
     * @param longitude
     * @param listener
     */
	public void getWeather(double latitude, double longitude,final SimpleLoadDatahandler listener){
        // The coordinates use Java's default double formatting, so 39.9 and 116.4 give
        // lat=39.9&lon=116.4; lang=zh_cn asks OpenWeatherMap for Chinese descriptions.
        String url = "http://api.openweathermap.org/data/2.5/weather?lat=" + latitude
                + "&lon=" + longitude + "&lang=zh_cn&APPID=YOUR_OPENWEATHERMAP_APP_ID";
        onGet(url, listener);
	}

    /**
     * 天气预报
     * @param latitude
     * @param longitude
     * @param listener
     */
    public void getWeatherDaily(double latitude, double longitude,final SimpleLoadDatahandler listener){
        // cnt=1 limits the daily forecast to a single day, and mode=json fixes the response
        // format.
        String url = "http://api.openweathermap.org/data/2.5/forecast/daily?lat=" + latitude
                + "&lon=" + longitude + "&cnt=1&mode=json&lang=zh_cn&APPID=YOUR_OPENWEATHERMAP_APP_ID";
        onGet(url, listener);
    }

    /**
     * pm2.5
     * @param city
     * @param listener
     */
    public void getWeatherPm(String city,final SimpleLoadDatahandler listener){
        String url = "http://www.pm25.in/api/querys/pm2_5.json?city=" + city + "&stations=no&token=YOUR_PM25_TOKEN";
        onGet(url, listener);
    }
    
    /**
     * 下载文件
     */
    public void downLoadFile(String url,final HttpFileResponeListener listener){
        // Passes false as the flag to onGetFile; the result goes to the given file listener.
        onGetFile(url, false, listener);
    }

    /**
     * 获取天气信息
     * @param cityCode
     * @param datahandler
     */
    public void getWeatherInfo(String cityCode,final HttpRequestListener datahandler){
        // The path begins with wtr-v2 and no slash, so WEATHER_SERVER_URL must end with '/'.
        String url = URLConst.WEATHER_SERVER_URL + "wtr-v2/weather?cityId=" + cityCode;
        onHttpGet(url, datahandler);
    }
    
    
    
    /**
     * 获取轮播列表
     * @param httpResponeListener
     */
    public void getPosterList(final HttpResponeListener<PosterListResp> httpResponeListener){
        // userId here is the inherited field, not UserUtil, so it holds whatever this HttpApi
        // instance carries.
        String url = URLConst.UrlHome.GETPOSTERLIST_URL + "&userId=" + userId;
        onGetData(url, PosterListResp.class, false, httpResponeListener);
    }

    /**
     * 获取首页信息
     * @param httpRequestListener
     */
    public static void getHomePage(final HttpRequestListener httpRequestListener){
        // GETHOMEPAGE2_0 and GETHOMEPAGE1_9, used by getHomeInfos below, are separate endpoints
        // that each take only the user id.
        String url = URLConst.UrlHome.GETHOMEPAGE2_0 + "&userId=" + UserUtil.getUserId();
        onHttpGet(url, httpRequestListener);
    }

    public static void getHomeInfos(final HttpRequestListener httpRequestListener){
        String url = URLConst.UrlHome.GETHOMEPAGE1_9 + "&userId=" + UserUtil.getUserId();
        onHttpGet(url, httpRequestListener);
    }

    public static void getWeekRunInfo(final HttpRequestListener httpRequestListener){
        String url = URLConst.UrlHome.GETWEEKRUNINFO + "&userId=" + UserUtil.getUserId();
        onHttpGet(url, httpRequestListener);
    }


    /**
     * @param deviceId
     * @param httpResponeListener
     */
    public void updateToken(String deviceId,final HttpResponeListener<CommonResp> httpResponeListener){
        String url = URLConst.UrlHome.GETUPDATETOKEN + "&userId=" + userId +"&token=" + userId + "&deviceId=" + deviceId;
        onGetData(url, CommonResp.class, false, httpResponeListener);
    }
    
    /**
     * @param phoneVersion
     * @return
     */
    public String getSportsPer(String phoneVersion) {
        // Returns the URL instead of sending it; phoneVersion is sent under the key phoneModel.
        return URLConst.UrlHome.GETSPORTSPER + "&userId=" + userId +"&phoneModel=" + phoneVersion;
    }

    /*精选页*/
    public static void selectedHomePage(final HttpRequestListener httpRequestListener){
        // Like getHomePage, it sends only UserUtil's user id, to the selected-page endpoint.
        String url = URLConst.UrlHome.SELECTEDHOMEPAGE + "&userId=" + UserUtil.getUserId();
        onHttpGet(url, httpRequestListener);
    }
}
