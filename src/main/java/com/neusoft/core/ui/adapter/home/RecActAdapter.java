/*
 * Supplies recommended activity entries to a list, building each row's view through RecActHolder.
 * A new holder is made only when no view is recycled. The holder is stored as the view's tag and
 * fetched back on reuse, then given the position and entity on every call.
 */
package com.neusoft.core.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.home.RecActHolder;

public class RecActAdapter extends CommonAdapter<HomeUserResp.RecActEntity> {

    public RecActAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecActHolder holder;
        if (convertView == null) {
            holder = new RecActHolder(mContext);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (RecActHolder) convertView.getTag();
        }
        // Rebinding on every call is needed because a reused view still shows the previous row's
        // data.
        holder.setData(position, mData.get(position));
        return convertView;
    }
}
