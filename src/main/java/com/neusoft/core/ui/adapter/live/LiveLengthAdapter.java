/*
 * Lists route analysis entries in reverse order. Each row receives its entry and the entry before
 * it, so the holder can compare the two. setData(list, type) stores type before refreshing, and
 * getView pushes that type into the holder on every bind.
 */
package com.neusoft.core.ui.adapter.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.holder.live.LiveLegtAnalyHolder;

import java.util.List;

public class LiveLengthAdapter extends CommonAdapter<RouteAnalysis> {

    private int type;

    public LiveLengthAdapter(Context context, Class<? extends ViewHolder<RouteAnalysis>> holderClass) {
        super(context, holderClass);

    }

    public void setData(List<RouteAnalysis> tempDatas, int type) {
        this.type = type;
        setData(tempDatas);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveLegtAnalyHolder holder;
        if (convertView == null) {
            holder = new LiveLegtAnalyHolder(mContext, this);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (LiveLegtAnalyHolder) convertView.getTag();
        }
        holder.setType(type);
        // Position p shows mData[count - p - 1], with mData[count - p - 2] as its predecessor, and
        // is numbered count - p. For example, with 5 entries, row 0 gets number 5, mData[4] and
        // mData[3]. The last row gets number 1, mData[0] and null, because the first entry has no
        // predecessor; a single entry also takes this branch.
        if (position == getCount() - 1) {
            holder.setData(getCount() - position, mData.get(0), null);
        } else {
            holder.setData(getCount() - position, mData.get(getCount() - position - 1), mData.get(getCount() - position - 2));
        }
        return convertView;
    }
}
