/*
 * Shows event teams in a ranking list. Each row is drawn by a RunGroupEventTeamHolder that
 * receives the row position, the team, and the rank flag given to the constructor.
 */
package com.neusoft.core.ui.adapter.rungroup.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.http.response.rungroup.event.ActTeamsResp;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.rungroup.event.RunGroupEventTeamHolder;

/**
 * 跑团赛事团队排行适配器
 *
 */

public class RunGroupEventTeamAdapter extends CommonAdapter<ActTeamsResp.ActTeam> {

    private boolean isRank;

    public RunGroupEventTeamAdapter(Context context, boolean rank) {
        super(context);
        isRank = rank;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RunGroupEventTeamHolder mTeamHolder;
        // Reuses the holder stored in a recycled view's tag; a holder and its view are built only
        // when there is nothing to recycle.
        if (convertView == null) {
            mTeamHolder = new RunGroupEventTeamHolder(mContext, isRank);
            convertView = mTeamHolder.getConverView();
            convertView.setTag(mTeamHolder);
        } else {
            mTeamHolder = (RunGroupEventTeamHolder) convertView.getTag();
        }
        mTeamHolder.setData(position, mData.get(position));
        return convertView;
    }
}
