/*
 * Shows one cached daily step record as a list row and uploads its step count when the upload view
 * is tapped. setData fills the date, steps and calories from the DayRecord and keeps it for the
 * click. Without a network the upload only shows a dialog. Otherwise the day is sent as a compact
 * date key with the step count, a dialog reports the result, and a success refreshes the hosting
 * RunCacheActivity. uploadDayRecordTrace builds a separate track record from a DayRecord.
 */
package com.neusoft.core.ui.view.holder.run;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.DayRecord;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.run.RunCacheEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.ui.activity.history.RunCacheActivity;
import com.neusoft.core.ui.dialog.common.ToastDialog;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.run.LatlngUtil;

import cz.msebera.android.httpclient.Header;

/**
 * <p>
 * 类描述：缓存日常计步数据上传控制器
 * </p>
 */
public class RunDayChachHolder extends ViewHolder<RunCacheEntity> implements View.OnClickListener {


    private TextView txtTime;

    private TextView txtUpload;
    private TextView txtStep;
    private TextView txtDuration;
    private TextView txtCalorie;
    private View vLine;
    /**
     * Set by setData and read when the upload view is tapped.
     */
    private DayRecord mDayRecord;

    public RunDayChachHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_cacheday_upload);
    }

    @Override
    protected void initViewHolder() {


        txtTime = (TextView) findViewById(R.id.txt_time);
        txtUpload = (TextView) findViewById(R.id.txt_upload);
        txtUpload.setOnClickListener(this);

        txtStep = (TextView) findViewById(R.id.txt_step);
        txtDuration = (TextView) findViewById(R.id.txt_duration);
        txtCalorie = (TextView) findViewById(R.id.txt_calorie);


    }


    @Override
    public void setData(int position, RunCacheEntity data) {


        mDayRecord = data.getDayRecord();

        // getDate() is divided by 1000 before formatting, the same conversion that builds the
        // upload key, so the row and the upload name the same day.
        txtTime.setText(DateUtil.formatDate((mDayRecord.getDate() / 1000), "yyyy.MM.dd"));
        txtStep.setText(String.valueOf(mDayRecord.getStep()));
        // Calories are derived from the step count here rather than read from the record's stored
        // value.
        txtCalorie.setText(CaloriUtil.getStepsCalori(mDayRecord.getStep()) + "");


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_upload) {

            // Null only when the row was tapped before any data was bound.
            if (mDayRecord != null) {
                uploadRouteInfo();
            }

        }
    }


    /**
     * 上传当日步数，无网络时提示连接网络
     */
    protected void uploadRouteInfo() {
        // Without a network no request is made; only the message dialog appears.
        if (!NetworkUtil.hasNetwork(mContext)) {
            ToastDialog toast = new ToastDialog(mContext, R.layout.dialog_steps_upload_msg);
            toast.setMessage("您的手机未连接网络\n请连接后重试");
            toast.show();
        } else {
            // The same date is formatted as an eight-digit year-month-day key for the request.
            final String day = DateUtil.formatDate((mDayRecord.getDate() / 1000), "yyyyMMdd");
            HttpRunApi.uploadSteps(day, mDayRecord.getStep(), new HttpRequestListener<CommonResp>(CommonResp.class) {
                @Override
                public void onStart() {
                    super.onStart();
                    // The loading indicator starts when the request starts.
                    showLoading(RunDayChachHolder.this.mContext);
                }

                @Override
                public void onResponse(CommonResp resp) {

                    ToastDialog dialog = new ToastDialog(RunDayChachHolder.this.mContext, R.layout.dialog_steps_upload_msg);

                    // Status 0 means success; resp is read without a null check.
                    if (resp.status == 0) {
                        dialog.setMessage("上传成功");
                        ((RunCacheActivity) RunDayChachHolder.this.mContext).refresh();
                    } else {
                        dialog.setMessage("上传失败，请稍后再试");
                    }

                    dialog.show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                    ToastDialog dialog = new ToastDialog(RunDayChachHolder.this.mContext, R.layout.dialog_steps_upload_msg);
                    dialog.setMessage("上传失败，请稍后再试");
                    dialog.show();

                }
            });


        }
    }

    /**
     * 上传日常计步的轨迹数据
     */
    public void uploadDayRecordTrace(DayRecord dayRecord) {
        // Builds a track with operate type 0, trace type 13 and tag 0. It uses the current
        // coordinates from LatlngUtil rather than any position stored on the record, and the raw
        // getDate() value as time.
        TrackCreateRequest request = new TrackCreateRequest();
        request.setUserId(AppContext.getInstance().getUserId_2());
        request.setOperateType(0);
        request.setTraceType(13);
        request.setLat(LatlngUtil.getLat());
        request.setLng(LatlngUtil.getLng());
        request.setTag(0);
        request.setTime(dayRecord.getDate());
        // Content is steps, total time and calories joined by commas, for example "8000,3600,320".
        request.setContent(dayRecord.getStep() + "," + dayRecord.getTotalTime() + "," + dayRecord.getCaloris());

        HttpTrackApi httpTrackApi = new HttpTrackApi(mContext);
        // A null listener is passed, so the result is not handled here.
        httpTrackApi.createTrack(request, null);
    }


}
