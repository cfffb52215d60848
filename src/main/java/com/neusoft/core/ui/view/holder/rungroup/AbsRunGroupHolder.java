/*
 * Provides a ViewHolder subclass in which every lifecycle hook and startRunGroupDetail has an
 * empty body, so subclasses override only the hooks they need.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;

import com.neusoft.core.ui.view.holder.ViewHolder;

public class AbsRunGroupHolder extends ViewHolder {

    public AbsRunGroupHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {

    }

    @Override
    protected void initViewHolder() {

    }

    @Override
    public void setData(int position, Object data) {

    }

    protected void startRunGroupDetail(long clubId) {

    }

}
