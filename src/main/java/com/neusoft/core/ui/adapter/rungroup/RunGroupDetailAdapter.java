/*
 * Shows a run group's details as one list in which the offline activity entries come first and the
 * online event entries follow. setData takes both lists and the club values from one entity.
 * getView works out the row kind from the position, builds a holder for new rows or takes it back
 * from the row's tag, and passes each holder its entry along with the shared role and club head
 * image URL. getActCount, getActInfo and getEventInfo let callers map a list position back to its
 * entry.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.rungroup.RunGroupDetailEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupDetailHolder;
import com.neusoft.core.ui.view.holder.rungroup.impl.RunGroupItemFactory;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class RunGroupDetailAdapter extends CommonAdapter {

    /**
     * Both lists start empty, so getCount returns 0 until setData is called.
     */
    private List<RunGroupDetailEntity.ActInfo> mActInfos = new ArrayList<>();
    private List<RunGroupDetailEntity.EventInfo> mEventInfos = new ArrayList<>();
    private RunGroupDetailEntity mDetailEntity;

    public final static int ITEM_TYPE_ACT = 0;
    public final static int ITEM_TYPE_EVENT = 1;

    public RunGroupDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public RunGroupDetailEntity.ActInfo getItem(int position) {
        return mActInfos.get(position);
    }

    @Override
    public int getCount() {
        return mActInfos.size() + mEventInfos.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the act count are act rows: with 3 acts and 2 events, positions 0 to 2
        // are acts and 3 to 4 are events.
        return position < mActInfos.size() ? ITEM_TYPE_ACT : ITEM_TYPE_EVENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IRunGroupDetailHolder iRunGroupListHolder;
        if (convertView == null) {
            // A new holder is built for the position's view type; getViewTypeCount returns 2, so
            // recycled rows come back with a holder of the matching type.
            iRunGroupListHolder = RunGroupItemFactory.createDetailViewHolder(mContext, getItemViewType(position));
            convertView = iRunGroupListHolder.getConvertView();
            convertView.setTag(iRunGroupListHolder);
        } else {
            iRunGroupListHolder = (IRunGroupDetailHolder) convertView.getTag();
        }

        // With no detail entity set, holders get an empty URL and role 0.
        String url = "";
        int role = 0;
        if (mDetailEntity != null) {
            url = ImageUrlUtil.getClubHeadUrl(mDetailEntity.clubId, mDetailEntity.avatarVersion);
            role = mDetailEntity.role;
        }
        if (getItemViewType(position) == ITEM_TYPE_ACT) {
            iRunGroupListHolder.setData(mActInfos.get(position), position, role, url);
        } else {
            // Event rows are indexed past the acts: position 4 with 3 acts reads event 1.
            iRunGroupListHolder.setData(mEventInfos.get(position - mActInfos.size()), position, role, url);
        }
        return convertView;
    }

    public void setData(RunGroupDetailEntity detailEntity) {
        mDetailEntity = detailEntity;
        // The fields now refer to the entity's own list objects, so later changes to those lists
        // show after the next notify.
        mActInfos = detailEntity.offLineActivityList;
        mEventInfos = detailEntity.onLineActivity;
        notifyDataSetChanged();
    }

    public int getActCount() {
        return mActInfos.size();
    }

    public RunGroupDetailEntity.ActInfo getActInfo(int position) {
        return mActInfos.get(position);
    }

    public RunGroupDetailEntity.EventInfo getEventInfo(int position) {
        // Takes a whole-list position and subtracts the act count, like getView does.
        return mEventInfos.get(position - mActInfos.size());
    }
}
