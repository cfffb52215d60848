/*
 * Specializes the user-route row so its start and cancel actions both call RouteUtil.startMyRoute.
 * Start passes the row's route-library id and cancel passes 0L.
 */
package com.neusoft.core.ui.view.holder.route;

import android.content.Context;
import android.view.View;

import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.route.RouteUtil;

/**
 * 路线列表ViewHolder ：开始或取消用户的路线
 */
public class RouteLocationUserListHolder extends RouteUserListHolder implements View.OnClickListener {

    public RouteLocationUserListHolder(Context mContext, CommonAdapter adapter) {
        super(mContext, adapter);
    }

    @Override
    protected void onCancelAction() {
        RouteUtil.startMyRoute(mContext, 0L);
    }

    @Override
    protected void onStartAction() {
        RouteUtil.startMyRoute(mContext, mRouteItem.getRouteLibId());
    }

}
