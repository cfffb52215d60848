/*
 * Shows one row of per-kilometre split data: a kilometre label plus a RouteKMABar and a
 * RouteHMABar, inflated from view_run_baimihaoshi into this layout. The setters only forward
 * values to these child views. They therefore rely on initRunInfoView having run, which every
 * constructor does.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.run.BarMode;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.run.ui.view.RouteKMABar;

import java.util.List;

public class RunFastOneKmView extends LinearLayout {

    private TextView txtOneKm;
    private RouteHMABar routeBar;
    private RouteKMABar routeKm;

    public RunFastOneKmView(Context context) {
        super(context);
        initRunInfoView(context);
    }

    public RunFastOneKmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRunInfoView(context);
    }

    public RunFastOneKmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initRunInfoView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_run_baimihaoshi, this);
        txtOneKm = (TextView) view.findViewById(R.id.txt_onekm);
        routeBar = (RouteHMABar) view.findViewById(R.id.route_par);
        routeKm = (RouteKMABar) view.findViewById(R.id.route_km);
    }

    public void setOneKm(int num, double total, boolean last) {
        // Full kilometres show the index. The last row shows the total in kilometres and gives
        // routeKm the remainder past the previous full kilometre. For example, total 5230 and num
        // 6 pass 5.23 - 6 + 1 = 0.23.
        if (!last) {
            txtOneKm.setText(num + "");
        } else {
            txtOneKm.setText(DecimalUtil.format2decimal(total / 1000));
            routeKm.setLast(last, Double.parseDouble(DecimalUtil.format2decimal(total / 1000))-num+1);
        }
    }

    public void setCostTime(int time) {
    }

    public void setImgFast(boolean isFaster) {
        // The fast and slowest markers are both owned by routeKm; this view only forwards the
        // flags.
        routeKm.setFast(isFaster);
    }

    public void setImgSlowest(boolean isSlowest) {
        routeKm.setSlowest(isSlowest);
    }

    public void setKmBar(int time, int maxTime) {
        // time and maxTime are passed unchanged; any scaling happens inside RouteKMABar.
        routeKm.setData(time, maxTime);
    }

    public void setPrBar(List<BarMode> list, int max, int minH) {
        routeBar.setData(list, max, minH);
    }

}
