/*
 * Older split-row layout with a kilometre label, a time text, a fast/slow icon and a RouteHMABar,
 * inflated from view_run_baimihaoshi_old. Each setter writes straight into one of these views, so
 * initRunInfoView must run first, as each constructor ensures.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.run.BarMode;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;

import java.util.List;

public class RunFastOneKmViewOld extends LinearLayout{

    private TextView txtOneKm;
    private TextView txtTime;
    private ImageView imgFast;
    private RouteHMABar routeBar;

    public RunFastOneKmViewOld(Context context){
        super(context);
        initRunInfoView(context);
    }

    public RunFastOneKmViewOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRunInfoView(context);

    }

    public RunFastOneKmViewOld(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initRunInfoView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_run_baimihaoshi_old, this);
        txtOneKm = (TextView) view.findViewById(R.id.txt_onekm);
        txtTime = (TextView) view.findViewById(R.id.txt_time_cost);
        imgFast = (ImageView) view.findViewById(R.id.img_run_fast);
        routeBar = (RouteHMABar) view.findViewById(R.id.route_par);
    }

    public void setOneKm(int num,double total,boolean last){
        if (!last) {
            // Numbers above 100 put the unit on its own line; up to 100, it follows on the same
            // line.
            if (num > 100) {
                txtOneKm.setText(num + "\n公里");
            } else {
                txtOneKm.setText(num + "公里");
            }
        } else {
            // The last row shows the total distance in kilometres with two decimals and no unit
            // text.
            txtOneKm.setText(DecimalUtil.format2decimal(total / 1000));
        }
    }

    public void setCostTime(int time) {
        // time is formatted by RunDataFormatUtil.getPisu before display.
        txtTime.setText(RunDataFormatUtil.getPisu(time));
    }

    public void setImgFast(boolean isFaster){
        // The icon becomes visible on the first call and this class never hides it again. true
        // picks icon_run_bao and false picks icon_run_gui.
        imgFast.setVisibility(VISIBLE);
        imgFast.setImageResource(isFaster?R.drawable.icon_run_bao:R.drawable.icon_run_gui);
    }

    public void setPrBar(List<BarMode> list, int max, int minH) {
        // list, max and minH are passed unchanged to the bar.
        routeBar.setData(list, max, minH);
    }

}
