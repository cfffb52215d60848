/*
 * List adapter for route-history rows that also carries paging state for its fragment. The
 * selected route id is a static field, so every instance and RouteAddActivity share it, and each
 * constructor resets it to 0. startIndex counts the pages loaded through addDataIncrement and is
 * reported as a row offset. sp holds an explicit offset that the fragment sets.
 */
package com.neusoft.route;

import android.content.Context;

import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class RouteHistoryAdapter extends CommonAdapter<UserRouteHistoryResponse.RouteList> {

    // =============列表item点击选中处理=============
    public static long routeIdSelected = 0;
    // =============httpmore=============
    private int startIndex = 0;
    private long userId;
    private int sp = 0;

    public RouteHistoryAdapter(Context context) {
        super(context);
        routeIdSelected = 0;
    }

    public RouteHistoryAdapter(Context context, Class<? extends ViewHolder<UserRouteHistoryResponse.RouteList>> viewHolderClass) {
        super(context, viewHolderClass);
        routeIdSelected = 0;
    }

    //item选中
    public long getRouteIdSelected() {
        return routeIdSelected;
    }

    public void setRouteIdSelected(long routeIdSelected) {
        // Writes the shared static field, not a per-instance value.
        this.routeIdSelected = routeIdSelected;
    }

    //===============基数加加==============
    public void addDataIncrement(List<UserRouteHistoryResponse.RouteList> list) {
        startIndex++;
        addData(list);
    }

    @Override
    public void clearData(boolean isNotify) {
        // Resetting the page count here keeps getStartIndex in step with a list that has been
        // emptied.
        startIndex = 0;
        super.clearData(isNotify);
    }

    public int getStartIndex() {
        // Pages are 20 rows long, so after two increments the offset is 40.
        return startIndex * 20;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getSp() {
        return sp;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
