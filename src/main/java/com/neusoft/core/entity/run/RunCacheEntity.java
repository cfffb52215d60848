/*
 * Pairs an int type with a DayRecord and a RouteInfo so they can be passed or cached as one
 * object. Nothing here ties the type value to which of the two records is set, and either record
 * may stay null.
 */
package com.neusoft.core.entity.run;

import com.neusoft.core.db.dao.DayRecord;
import com.neusoft.core.db.dao.RouteInfo;

public class RunCacheEntity {
    private int type;
    private DayRecord dayRecord;
    private RouteInfo routeInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    public DayRecord getDayRecord() {
        return dayRecord;
    }

    public void setDayRecord(DayRecord dayRecord) {
        this.dayRecord = dayRecord;
    }
}
