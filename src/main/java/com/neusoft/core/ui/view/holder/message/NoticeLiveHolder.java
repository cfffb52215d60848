/*
 * Reuses NoticeFriendRecClubHolder for its behaviour and changes only the message. The row now
 * reads as an invitation to the live room of the running group named by xName.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.CommonAdapter;

public class NoticeLiveHolder extends NoticeFriendRecClubHolder {

    public NoticeLiveHolder(Context context, CommonAdapter adapter) {
        super(context, adapter);
    }

    /**
     * Overrides only the text setup, so status and action handling come unchanged from
     * NoticeFriendRecClubHolder.
     */
    @Override
    protected void setMessage() {
        txtMessage.setText("邀请你加入");
        txtXname.setText(mNoticeEntity.getxName());
        txtXname.setVisibility(View.VISIBLE);
        txtX.setText("跑团的直播间");
        txtX.setVisibility(View.VISIBLE);

        txtInfos.setText("查看详情 >>");
        txtInfos.setTextColor(mContext.getResources().getColor(R.color.brown_background));
        txtInfos.setOnClickListener(this);
    }

}
