/*
 * Shows one cached run as a list row and uploads it to the server when its upload button is
 * tapped. setData parses the RouteInfo's stored JSON to fill the row and keeps the entity in
 * mRouteInfo. A tap runs a chain of callbacks: startUpload, an optional reverse geocode of the
 * stop and then the start point, then saveRouteInfo, insertRouteExtendInfo and saveRunInfor. Each
 * step goes on only when the previous response has status 0; any other result ends in uploaderror.
 * The fields mRouteInfo, routeRequest and pDialog are shared across these callbacks, and the last
 * step marks the record as backed up.
 */
package com.neusoft.core.ui.view.holder.run;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.Config;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.run.RouteInfoRequest;
import com.neusoft.core.entity.run.RunCacheEntity;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.history.RunCacheActivity;
import com.neusoft.core.ui.adapter.run.RunChachAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.run.LocationUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;

import java.io.File;

/**
 * <p>
 * 类描述：缓存跑步数据上传控制器
 * </p>
 */
public class RunChachHolder extends ViewHolder<RunCacheEntity> implements View.OnClickListener {


    /**
     * Used only to find the last row through getNum().
     */
    private RunChachAdapter mAdapter;
    private TextView txtTime;

    private TextView txtUpload;
    private TextView txtLength;
    private TextView txtDuration;
    private TextView txtPace;
    private TextView txtCalorie;
    private View vLine;
    /**
     * The entity bound by the latest setData call. Every upload step reads it; requestStartAddr
     * rewrites its JSON and uploadRunInfo marks it backed up.
     */
    private RouteInfo mRouteInfo;

    public RunChachHolder(Context context, RunChachAdapter adapter) {
        super(context);
        mAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_runcache_upload);
    }

    @Override
    protected void initViewHolder() {

        txtTime = (TextView) findViewById(R.id.txt_time);
        txtUpload = (TextView) findViewById(R.id.txt_upload);
        txtUpload.setOnClickListener(this);

        txtLength = (TextView) findViewById(R.id.txt_length);
        txtDuration = (TextView) findViewById(R.id.txt_duration);
        txtPace = (TextView) findViewById(R.id.txt_pace);
        txtCalorie = (TextView) findViewById(R.id.txt_calorie);
        vLine = findViewById(R.id.v_line);


    }


    @Override
    public void setData(int position, RunCacheEntity data) {


        // Only the last index hides the divider; with 5 rows that is position 4.
        if (mAdapter.getNum() - 1 == position) {
            vLine.setVisibility(View.INVISIBLE);
        }
        mRouteInfo = data.getRouteInfo();
        if (mRouteInfo != null) {
            // Every value shown below comes from this parsed copy of the stored JSON, not from the
            // entity's own fields.
            RouteInfoRequest runInfoRequest = new Gson().fromJson(data.getRouteInfo().getRouteInfo(), RouteInfoRequest.class);
            txtTime.setText(DateUtil.formatDate(runInfoRequest.getStartTime(), 3));
            // The length is divided by 1000 before formatting, so a stored 5230 is passed on as
            // 5.23.
            txtLength.setText(DecimalUtil.format2decimal(runInfoRequest.getLength() / 1000.0));
            txtDuration.setText(TimeUtil.timeFormate(runInfoRequest.getTimespan()));
            // Timespan is scaled per 1000 length units: a timespan of 1800 over a length of 6000
            // gives 1800 * 1000 / 6000 = 300. A length of 0 makes the double division yield
            // Infinity.
            txtPace.setText(RunDataFormatUtil.getPisu(runInfoRequest.getTimespan() * 1000d / runInfoRequest.getLength()));
            txtCalorie.setText(runInfoRequest.getCalorie() + "");
        }


    }

    @Override
    public void onClick(View v) {
        // The row registers itself only on the upload view, so only that view starts an upload.
        if (v.getId() == R.id.txt_upload) {

            // With no route info on the row the tap does nothing.
            if (mRouteInfo != null) {
                startUpload();
            }

        }
    }

    /**
     * 上传路径信息-----------------------------------------------------------------
     **/

    RouteInfoRequest routeRequest;

    /**
     * Reverse-geocodes the stop coordinates, stores city and place as the stop place and eplace,
     * then calls requestStartAddr. The stop point is therefore always resolved before the start
     * point.
     */
    public void requestStopAddr() {
        LocationUtil.requestAddrLoactionGCJ(mContext, new LatLng(routeRequest.getLatitude(), routeRequest.getLongitude()), new LocationUtil.OnRequestAddressListener() {
            @Override
            public void setAddress(String city, String place) {
                String cityn = city;
                String placen = place;

                // If either part is empty, the cached preference values are filled in instead, and
                // the chain goes on.
                if (ObjectUtil.isNullOrEmpty(city) || ObjectUtil.isNullOrEmpty(place)) {


                    // Both fallbacks default to "", so the stored parts can still be empty after
                    // this.
                    cityn = AppContext.getInstance().getPreUtils().getString("pre_location_city", "");
                    placen = AppContext.getInstance().getPreUtils().getString("pre_location_address", "");
                }
                routeRequest.setStopPlace(cityn);
                routeRequest.setEplace(placen);
                requestStartAddr();
            }
        });


    }

    /**
     * Resolves the start coordinates the same way, then serializes the whole routeRequest back
     * into mRouteInfo so that saveRouteInfo sends the addresses. That change stays in memory until
     * the final step writes the entity to the database.
     */
    public void requestStartAddr() {
        LocationUtil.requestAddrLoactionGCJ(mContext, new LatLng(routeRequest.getSlat(), routeRequest.getSlng()), new LocationUtil.OnRequestAddressListener() {
            @Override
            public void setAddress(String city, String place) {
                String cityn = city;
                String placen = place;
                if (ObjectUtil.isNullOrEmpty(city) || ObjectUtil.isNullOrEmpty(place)) {
                    cityn = AppContext.getInstance().getPreUtils().getString("pre_location_city", "");
                    placen = AppContext.getInstance().getPreUtils().getString("pre_location_address", "");
                }
                routeRequest.setStartPlace(cityn);
                routeRequest.setSplace(placen);
                mRouteInfo.setRouteInfo(new Gson().toJson(routeRequest));
                uploadRouteInfo();
            }
        });
    }

    /**
     * Shared failure end of the chain: shows a toast, then dismisses and clears the dialog so the
     * next startUpload builds a new one.
     */
    private void uploaderror() {
        AppContext.showLongToast("上传失败");
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Created lazily and cleared at the end of every chain, on success or failure.
     */
    private ProgressDialog pDialog;

    /**
     * 实际开始上传
     */
    public void startUpload() {
        // A dialog left from an earlier tap is reused rather than recreated.
        if (pDialog == null) {
            pDialog = new ProgressDialog(mContext);

        }
        // An exception while showing the dialog is only printed; the upload still goes ahead.
        try {
            pDialog.setMessage("正在加载数据...");
            pDialog.setCancelable(false);
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        routeRequest = new Gson().fromJson(mRouteInfo.getRouteInfo(), RouteInfoRequest.class);
        // The live report is sent before the address lookup and its result is not awaited.
        uploadLiving(routeRequest);
        // When addresses are missing both points are geocoded first and the geocoding callback
        // continues the chain; otherwise it goes straight to the route upload.
        if (routeRequest.isAddrEmpty()) {
            requestStopAddr();
        } else {
            uploadRouteInfo();
        }
    }

    /**
     * 上传路径信息
     */
    protected void uploadRouteInfo() {
        // The map image upload runs independently; its result never stops or continues the chain.
        uploadRouteImg(mRouteInfo.getRouteId());//上传地图


        // First chain step. Status 0 moves on to the extended info; a null response or any other
        // status ends the upload.
        HttpRunApi.getInstance(mContext).saveRouteInfo(mRouteInfo.getRouteInfo(), mRouteInfo.getRouteLatlng(),
                mRouteInfo.getStepByte(), false, new HttpResponeListener<CommonResp>() {
                    @Override
                    public void responeData(CommonResp data) {
                        if (data != null && data.getStatus() == 0) {
                            uploadRunEx();
                        } else {
                            uploaderror();
                        }
                    }
                });

    }


    /**
     * 上传跑步扩展信息
     */
    public void uploadRunEx() {
        // Second step, which runs only after the route info has been accepted.
        new HttpRunApi(mContext).insertRouteExtendInfo(mRouteInfo.getRouteId(), mRouteInfo.getRouteExtends(), mRouteInfo.getContentEx(), new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp resp) {
                if (resp != null && resp.getStatus() == 0) {
                    uploadRunInfo();
                } else {
                    uploaderror();
                }
            }
        });


    }

    /**
     * 上传跑步相关信息
     */
    protected void uploadRunInfo() {
        // Final step, which sends the run info stored on the entity.
        HttpRunApi.getInstance(mContext).saveRunInfor(mRouteInfo.getRuninfo(), false, new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp data) {
                if (data != null && data.getStatus() == 0) {

                    // The backed-up flag is set to 1 and persisted, and then the activity list is
                    // refreshed. The cast requires mContext to be a RunCacheActivity.
                    mRouteInfo.setIsBackUp(1);
                    AppContext.getDaoSession().update(mRouteInfo);

                    AppContext.showLongToast("上传成功");
                    ((RunCacheActivity) mContext).refresh();
                } else {
                    uploaderror();
                }
                // On failure uploaderror has already nulled the dialog, so this check only
                // dismisses it after a success.
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }
        });


    }

    /**
     * Sends the stored chat messages between the run's start and stop times along with the route
     * request. No listener is given, so the response is ignored.
     */
    public void uploadLiving(RouteInfoRequest request) {
        new HttpRunApi(mContext).uploadLiveStudioReport(routeRequest, ChatDBHelper.getChatMessageDao().getRunLiveMsgData(request.getStartTime(), request.getStopTime()));

    }

    /**
     * 上传地图图片
     */
    public void uploadRouteImg(final String routeId) {
        // A non-numeric routeId leaves route at 0 after printing the error.
        long route = 0;
        try {
            route = Long.parseLong(routeId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The image is uploaded only if a cached file exists for this route. It is deleted after a
        // status 0 response, so a later upload of the same route finds no file and skips this
        // step.
        final String file = Config.RUN_IMAGECACHE_PATH + "/map/" + routeId + ".jpg";
        if (FileUtil.isExistFile(file)) {
            ImageUploadUtil.uploadRouteMapHeadImg(AppContext.getInstance().getApplicationContext(), route, file, new HttpResponeListener<AlterHeadResp>() {


                @Override
                public void responeData(AlterHeadResp data) {
                    if (data != null && data.getStatus() == 0) {
                        FileUtil.deleteFile(new File(file));
                    }
                }
            });
        }

    }

}
