/*
 * Lists topic trace entries through the given holder class and keeps two counters: currentFg,
 * which is only stored for callers, and sp, which counts incremental loads and is reset by
 * clearData.
 */
package com.neusoft.core.ui.adapter.handpick;

import android.content.Context;

import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class HandPickTopicAdapter extends CommonAdapter<GetTraceListByTopicEntity.TraceListBean> {

    private int currentFg;

    public HandPickTopicAdapter(Context context, Class<? extends ViewHolder<GetTraceListByTopicEntity.TraceListBean>> holder) {
        super(context, holder);
     }

    public int getCurrentFg() {
        return currentFg;
    }

    public void setCurrentFg(int currentFg) {
        this.currentFg = currentFg;
    }

    private int sp = 0;

    public void addDataIncrement(List<GetTraceListByTopicEntity.TraceListBean> list) {
        sp++;
        addData(list);
    }


    @Override
    public void clearData(boolean isNotify) {
        sp = 0;
        super.clearData(isNotify);
    }

    public int getSp() {
        // Scales the load count by 20, so three addDataIncrement calls give 60; setSp takes the
        // unscaled count, so setSp(2) makes this return 40.
        return sp * 20;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

}
