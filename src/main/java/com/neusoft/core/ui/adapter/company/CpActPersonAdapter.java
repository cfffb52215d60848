/*
 * Lists activity members through CpActPersonViewHolder, creating a holder for each newly built row
 * and taking it back from the tag of a recycled row. The rank and end flags reach a holder only
 * when it is created, and setData then fills it with the item at each position.
 */
package com.neusoft.core.ui.adapter.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.company.CpActPersonViewHolder;

public class CpActPersonAdapter extends CommonAdapter<ActMemberEntity> {

    private boolean isRank;
    private boolean isEnd = false;

    public CpActPersonAdapter(Context context, boolean isRank) {
        super(context);
        this.isRank = isRank;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CpActPersonViewHolder mMemberHolder = null;
        if (convertView == null) {
            // isEnd is read only here, so setEnd affects rows built afterwards; recycled rows keep
            // the flag they were built with.
            mMemberHolder = new CpActPersonViewHolder(mContext, isRank, isEnd());
            convertView = mMemberHolder.getConverView();
            convertView.setTag(mMemberHolder);
        } else {
            mMemberHolder = (CpActPersonViewHolder) convertView.getTag();
        }
        mMemberHolder.setData(position, mData.get(position));
        return convertView;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }
}
