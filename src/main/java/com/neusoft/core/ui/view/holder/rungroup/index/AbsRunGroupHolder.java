/*
 * Base row holder for the run-group index lists. Its lifecycle hooks are empty, and subclasses
 * reuse startRunGroupDetail to open the group detail screen from a row.
 */
package com.neusoft.core.ui.view.holder.rungroup.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class AbsRunGroupHolder extends ViewHolder{
    public AbsRunGroupHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected void preparedHolder() {

    }

    @Override
    protected void initViewHolder() {

    }

    @Override
    public void setData(int pos, Object data) {

    }
    // 跳转到跑团详细页
    protected void startRunGroupDetail(long rungroupid){
        Intent intent = new Intent();
        intent.setClass(mContext, RunGroupDetailActivity.class);
        // The group id travels as an extra. The cast below requires mContext to be an Activity,
        // and the result comes back under request code 1.
        intent.putExtra("intent_rungroup_id", rungroupid);
        ((Activity)mContext).startActivityForResult(intent, 1);
    }
}
