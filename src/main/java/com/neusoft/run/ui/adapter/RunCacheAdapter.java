/*
 * Lists locally cached runs with start time, distance, duration, pace and calories, each row
 * carrying an upload button. A click uploads a not-yet-uploaded run through RunHttpSyncTask. If
 * its route library entry is still not uploaded, the run is then submitted as a route via
 * uploadRouteAction. An already uploaded run goes straight to that route step. The context is cast
 * to RunCacheActivity to show or dismiss the loading dialog and to refresh. A duplicate route name
 * opens showRepeatRouteDialog, which can send the user to RouteDesActivity to rename.
 */
package com.neusoft.run.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.json.route.RouteLibInsertResponse;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.route.RouteDesActivity;
import com.neusoft.run.db.RouteLib;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.service.RunHttpSyncTask;
import com.neusoft.run.ui.activity.RunCacheActivity;
import com.neusoft.run.utils.RunUtil;

public class RunCacheAdapter extends CommonAdapter<RunMain> {

    public RunCacheAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder = null;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_runcache, null);
            itemHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            itemHolder.txtLength = (TextView) convertView.findViewById(R.id.txt_length);
            itemHolder.txtDuration = (TextView) convertView.findViewById(R.id.txt_duration);
            itemHolder.txtPace = (TextView) convertView.findViewById(R.id.txt_pace);
            itemHolder.txtCalorie = (TextView) convertView.findViewById(R.id.txt_calorie);
            itemHolder.txtUpload = (TextView) convertView.findViewById(R.id.txt_upload);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }

        final RunMain main = mData.get(position);
        // The whole RunMain is serialized with Gson and logged at error level on every bind.
        LogUtil.e("--->" + new Gson().toJson(main));
        itemHolder.txtTime.setText(DateUtil.formatDate(main.getStartTime().longValue(), "yyyy.MM.dd HH:mm"));
        // Mileage is divided by 1000 and shown with two decimals, so 5234 becomes 5.23.
        itemHolder.txtLength.setText(DecimalUtil.format2decimal(main.getMileage().floatValue() / 1000.f));
        itemHolder.txtDuration.setText(TimeUtil.timeFormate(main.getDuration().intValue()));
        itemHolder.txtPace.setText(RunUtil.getPaceFormatter(main.getDuration().intValue(), main.getMileage().floatValue()));
        itemHolder.txtCalorie.setText("" + CaloriUtil.getCalories(main.getMileage().floatValue(), main.getDuration().intValue()));

        // A final copy of the holder lets the anonymous listeners reach this row's views.
        final ViewHolder holder = itemHolder;

        // 上传按钮点击
        itemHolder.txtUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled at once to block repeat taps. The success, failure,
                // already-uploaded and no-network paths re-enable it; onStart and onHttpSyncCancel
                // do not.
                holder.txtUpload.setEnabled(false);
                holder.txtUpload.setClickable(false);

                if (NetworkUtil.hasNetwork(mContext)) { // 有网络
                    // An upload value of 0 is treated as not uploaded. Any other value goes
                    // straight to the route step.
                    if (main.getUpload() == 0) { // 未上传
                               
                        // A new task is built per click from the current user id and this run's
                        // route id. The listener is registered before executeUpload is called.
                        RunHttpSyncTask mRunHttpSyncTask = new RunHttpSyncTask(mContext, UserUtil.getUserId(),
                                main.getRouteId());
                        
                        mRunHttpSyncTask.registerSyncListener(new RunHttpSyncTask.RunHttpSyncListener() {

                            @Override
                            public void onStart() {
                                RunCacheActivity activity = ((RunCacheActivity) mContext);
                                activity.showLoadingDialog();
                            }

                            @Override
                            public void onHttpSyncSuccess(int type) {
                                holder.txtUpload.setEnabled(true);
                                holder.txtUpload.setClickable(true);

                                RunCacheActivity activity = ((RunCacheActivity) mContext);
                                activity.dismissLoadingDialog();

                                // Only HTTP_SYNC_UPLOAD_SUCCESS leads to the toast and the route
                                // step. Other success types only restore the button and dismiss
                                // the loading dialog.
                                if (type == RunHttpSyncTask.HTTP_SYNC_UPLOAD_SUCCESS) { // 单次上传跑步成功
                                    AppContext.showToast("上传成功");

                                    // A result of 0 sends the run to uploadRouteAction, which
                                    // refreshes the activity itself only when the server returns
                                    // status 0. Any other result refreshes the list here.
                                    if (0 == RunDBHelper.getRouteLibDao().isRouteLibUploaded(main.getRouteId())) {
                                        uploadRouteAction(main.getRouteId());
                                    } else {
                                        activity.refresh();
                                    }
                                }
                            }

                            @Override
                            public void onHttpSyncFailure(int type) {
                                holder.txtUpload.setEnabled(true);
                                holder.txtUpload.setClickable(true);

                                // Rebinds the visible rows after a failed upload, before the
                                // loading dialog is dismissed.
                                notifyDataSetChanged();

                                RunCacheActivity activity = ((RunCacheActivity) mContext);
                                activity.dismissLoadingDialog();

                            }

                            @Override
                            public void onHttpSyncCancel() {
                                RunCacheActivity activity = ((RunCacheActivity) mContext);
                                activity.dismissLoadingDialog();
                            }
                        });
                        mRunHttpSyncTask.executeUpload();
                    } else { // 跑步已上传,添加路线
                        holder.txtUpload.setEnabled(true);
                        holder.txtUpload.setClickable(true);
                        // When the route entry is already uploaded, the click ends here without a
                        // refresh.
                        if (0 == RunDBHelper.getRouteLibDao().isRouteLibUploaded(main.getRouteId())) {
                            uploadRouteAction(main.getRouteId());
                        }
                    }
                } else { // 无网络
                    AppContext.showToast("无网络连接，请打开网络连接...");
                    holder.txtUpload.setEnabled(true);
                    holder.txtUpload.setClickable(true);
                }
            }
        });
        return convertView;
    }

    /**
     * Submits the run's locally stored RouteLib as a route using its name, tag and open flag. On a
     * status 0 reply it marks the entry uploaded in the database and refreshes the activity.
     */
    private void uploadRouteAction(String mRouteId) {

        final RouteLib routeLib = RunDBHelper.getRouteLibDao().loadRouteLib(mRouteId);
        // Returns early when no RouteLib is stored for the id or its upload flag is non-zero, so
        // no request is sent in either case.
        if (null == routeLib || 0 != routeLib.getUpload()) {
            // 跑步轨迹不存在或者已经上传路线
            return;
        }

        // The third argument is passed as 0, and the reply arrives asynchronously through the
        // listener.
        HttpRouteApi.getInstance(mContext).insertRouteLib_W(mRouteId, routeLib.getName(), 0, routeLib.getTag(),
                routeLib.getOpen(), new HttpResponeListener<RouteLibInsertResponse>() {

                    @Override
                    public void responeData(RouteLibInsertResponse routeLibInsertResponse) {
                        // Status 0 means success and status 2 a duplicate route name. A null reply
                        // or any other status only shows a failure toast and leaves the upload
                        // flag unchanged.
                        if (routeLibInsertResponse != null && routeLibInsertResponse.getStatus() == 0) {
                            AppContext.showToast("生成路线成功");
                            routeLib.setUpload(1);
                            RunDBHelper.getRouteLibDao().update(routeLib);
                            RunCacheActivity activity = ((RunCacheActivity) mContext);
                            activity.refresh();
                        } else if (routeLibInsertResponse != null && routeLibInsertResponse.getStatus() == 2) {// 重复路线名称
                            showRepeatRouteDialog(routeLib);
                            // After a duplicate name the entry is also marked uploaded, so a later
                            // call that loads this stored entry returns early at the upload check.
                            routeLib.setUpload(1);
                            RunDBHelper.getRouteLibDao().update(routeLib);
                        } else {
                            AppContext.showToast("生成路线失败");
                        }
                    }
                });
    }

    /**
     * 当路线名称重复,提示是否选择修改路线名称
     */
    private void showRepeatRouteDialog(final RouteLib lib) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("无法生成路线");
        dialog.setMessage("路线名“" + lib.getName() + "”已经被使用,需要重新命名");
        // Not cancelable. Both buttons refresh the RunCacheActivity before closing the dialog.
        dialog.setCancelable(false);

        dialog.setNegativeButton("放弃生成路线", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                RunCacheActivity activity = ((RunCacheActivity) mContext);
                activity.refresh();
                dialog.cancel();
            }
        });
        dialog.setPositiveButton("修改路线名称", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 路线重名
                // 1.打开路线描述页
                // 2.将主信息设置过去
                // 3.修改路名,再次提交生成
                Bundle bundle = new Bundle();
                // Passes route_way 2 with the RouteLib as Gson JSON under lib_gson, unlike the run
                // info screen, which sends 1 without the lib.
                bundle.putInt("route_way", 2);
                // Long.parseLong throws NumberFormatException if the stored route id is not
                // numeric.
                bundle.putLong("route_id", Long.parseLong(lib.getRouteId()));
                String gson = new Gson().toJson(lib);
                bundle.putString("lib_gson", gson);
                Intent intent = new Intent(mContext, RouteDesActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                // The list is refreshed right after RouteDesActivity is started, without waiting
                // for the rename to finish.
                RunCacheActivity activity = ((RunCacheActivity) mContext);
                activity.refresh();
                dialog.cancel();
            }
        });

        dialog.show();
    }

    private class ViewHolder {

        private TextView txtTime;
        private TextView txtLength;
        private TextView txtDuration;
        private TextView txtPace;
        private TextView txtCalorie;
        private TextView txtUpload;

    }

}
