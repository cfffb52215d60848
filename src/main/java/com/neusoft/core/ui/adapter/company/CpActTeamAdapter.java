/*
 * Lists activity teams through CpActTeamViewHolder, creating a holder for each newly built row and
 * taking it back from the tag of a recycled row. The rank and end flags reach a holder only when
 * it is created, and setData then fills it with the team at each position.
 */
package com.neusoft.core.ui.adapter.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.http.response.rungroup.event.ActTeamsResp;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.company.CpActTeamViewHolder;

public class CpActTeamAdapter extends CommonAdapter<ActTeamsResp.ActTeam> {

    private boolean isRank;
    private boolean isEnd = false;

    public CpActTeamAdapter(Context context, boolean isRank) {
        super(context);
        this.isRank = isRank;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CpActTeamViewHolder mTeamHolder = null;
        if (convertView == null) {
            // isEnd is read only here, so setEnd affects rows built afterwards; recycled rows keep
            // the flag they were built with.
            mTeamHolder = new CpActTeamViewHolder(mContext, isRank, isEnd());
            convertView = mTeamHolder.getConverView();
            convertView.setTag(mTeamHolder);
        } else {
            mTeamHolder = (CpActTeamViewHolder) convertView.getTag();
        }
        mTeamHolder.setData(position, mData.get(position));
        return convertView;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }
}
