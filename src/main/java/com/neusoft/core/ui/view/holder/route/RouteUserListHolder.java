/*
 * Adds an enable/cancel route button to the route list row. The button reads "取消" when the row's
 * route lib id equals the stored selected route id, and "启用路线" otherwise. Enabling saves a local
 * route lib record if none exists, then loads the route's GPS points through RouteHttpSyncTask
 * behind a non-cancelable progress dialog. A non-empty result shows a success dialog whose confirm
 * button stores the selected id and version. Without network and without local GPS points, only a
 * hint dialog appears.
 */
package com.neusoft.core.ui.view.holder.route;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.json.route.RouteItem;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.fragment.route.RouteUserFragment;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.route.service.RouteHttpSyncTask;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RouteLib;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.utils.RunUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 经典路线列表
 *
 */
public class RouteUserListHolder extends RouteListViewHolder implements View.OnClickListener {

    /**
     * setRouteAction toggles both of these each time a route is bound.
     */
    protected TextView txtStartSwitch;
    protected ImageView imgStart;

    public RouteUserListHolder(Context mContext, CommonAdapter adapter) {
        super(mContext, adapter);
    }

    @Override
    protected void initViewHolder() {
        // The base class sets up the shared views first. This row then swaps the add-route section
        // for the start-route section.
        super.initViewHolder();
        linAddRoute.setVisibility(View.GONE);
        linStartRoute.setVisibility(View.VISIBLE);

        imgStart = (ImageView) findViewById(R.id.img_start);
        txtStartSwitch = (TextView) findViewById(R.id.txt_start_switch);
    }

    @Override
    public void setData(int position, RouteItem routeItem) {
        super.setData(position, routeItem);
        // This runs after super.setData, so setRouteAction reads the newly bound mRouteItem.
        setRouteAction();
    }

    /**
     * 设置右侧按钮为启用路线或取消的状态
     */
    protected void setRouteAction() {
        // The selected route hides the icon and shows a selected "取消" label. Every other route
        // shows the icon and "启用路线".
        if (mRouteItem.getRouteLibId() == RouteUtil.getSelectedRouteId()) {
            imgStart.setVisibility(View.GONE);
            txtStartSwitch.setText("取消");
            txtStartSwitch.setSelected(true);
        } else {
            imgStart.setVisibility(View.VISIBLE);
            txtStartSwitch.setText("启用路线");
            txtStartSwitch.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_start_route) {
            // Same comparison as setRouteAction, so the click always matches the label the row
            // shows.
            if (mRouteItem.getRouteLibId() == RouteUtil.getSelectedRouteId()) {
                // 取消
                RouteUtil.removeRouteLib();
                setRouteAction();
            } else {
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Discover_Route_My_Choose);
                // 启用
                String routeId;
                // A routeId of 0 falls back to the lib id; for example routeId 0 with lib id 15
                // gives "15". This string is the key for the database lookup, the GPS check and
                // the sync task.
                if (mRouteItem.getRouteId() == 0) {
                    routeId = String.valueOf(mRouteItem.getRouteLibId());
                } else {
                    routeId = String.valueOf(mRouteItem.getRouteId());
                }
                // 判定经典路线是否已同步到本地数据库中
                RouteLib routeLib = RunDBHelper.getRouteLibDao().loadRouteLib(routeId);
                // A route lib record is saved only when none exists under this key.
                if (routeLib == null) {
                    // 本地路线库
                    RouteUtil.saveRouteLib(mRouteItem);
                }
                // 判断本地是否有gps，没有  需要从服务器同步
                if (NetworkUtil.hasNetwork(mContext) || RunUtil.hasGpsTrack(routeId)) {
                    final ProgressDialog progressBar = new ProgressDialog(mContext);
                    // The dialog cannot be dismissed by the user; only the load callback dismisses
                    // it.
                    progressBar.setCancelable(false);
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.setMessage("正在加载数据...");
                    progressBar.show();
                    RouteHttpSyncTask task = new RouteHttpSyncTask(mContext, routeId,
                            mRouteItem.getRouteLibId(), mRouteItem.getVersion());
                    task.loadRouteGps(new RouteHttpSyncTask.OnRouteGpsLoadListener() {
                        @Override
                        public void onRouteGpsLoad(List<GpsTrack> t) {
                            progressBar.dismiss();
                            // A non-empty point list counts as success. A null or empty list shows
                            // a toast chosen by the current network state.
                            if (null != t && t.size() > 0) {
                                showHintDialog();
                            } else {
                                if (NetworkUtil.hasNetwork(mContext)) {
                                    AppContext.showToast("路线启用失败，请稍后再试");
                                } else {
                                    AppContext.showToast("路线启用失败，请连接网络再试");
                                }

                            }
                        }
                    });
                } else {
                    showNetWorkTip();
                }
            }
        }
    }

    private void showNetWorkTip() {
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(mContext);
        dialog_builder.setMessage("首次开启路线功能，需要连接手机网络");
        dialog_builder.setTitle("启用路线");
        dialog_builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog_builder.create().show();
    }

    /**
     * 取消已启用的路线
     */
    protected void onCancelAction() {
        // Passes 0 as the route id to startRoute, then clears the stored route lib.
        RouteUtil.startRoute(mContext, 0);
        RouteUtil.removeRouteLib();
    }

    protected void onStartAction() {
        // The selected id and version are stored before startRoute is called with the lib id.
        RouteUtil.saveSelectedRouteId(mRouteItem.getRouteLibId());
        RouteUtil.saveSelectedRouteVersion(mRouteItem.getVersion());
        RouteUtil.startRoute(mContext, mRouteItem.getRouteLibId());

    }

    /**
     * 启用路线成功提示框
     */
    public void showHintDialog() {
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(mContext);
        String line = "在跑步页面实时查看当前位置与已启用路线的相对位置，无网络也可以使用";
        dialog_builder.setMessage(line);
        dialog_builder.setTitle("启用路线成功");
        dialog_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When RouteUserFragment.startWay is 1, confirming saves the route and starts it.
                // Otherwise it saves the version and id, refreshes the list, and redraws this
                // row's button, which then reads "取消".
                if (RouteUserFragment.startWay == 1) {
                    onStartAction();
                } else {
                    mAdapter.notifyDataSetChanged();
                    RouteUtil.saveSelectedRouteVersion(mRouteItem.getVersion());
                    RouteUtil.saveSelectedRouteId(mRouteItem.getRouteLibId());
                    setRouteAction();
                }
            }
        });
        dialog_builder.create().show();
    }
}
