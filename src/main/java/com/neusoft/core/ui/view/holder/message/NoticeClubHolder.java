/*
 * Row for club notices, built like the activity row but with the club avatar. Tapping the row
 * hides the unread marker, marks the entity checked, calls ClubUtil.saveClubTimeLine with the club
 * id, and then opens ClubMessageActivity with that id under the "club_id" extra.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.ui.activity.message.ClubMessageActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.club.ClubUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class NoticeClubHolder extends AbsNoticeViewHolder {

    private ImageView imgMsgNotice;

    public NoticeClubHolder(Context context, CommonAdapter adpter) {
        super(context, adpter);
        imgMsgNotice = (ImageView) findViewById(R.id.img_msg_notice);
    }

    @Override
    public void setData(int position, NoticeEntity t) {
        mNoticeEntity = t;
        // Club avatar URL from the club id and avatar version, falling back to the activity
        // placeholder drawable.
        String headUrl = ImageUrlUtil.getClubHeadUrl(t.getpId(), t.getAvatarVersion());
        ImageLoaderUtil.displayImage(headUrl, imgHead, R.drawable.icon_default_rungr_act);
        txtName.setText(t.getpName());
        txtSchool.setText(StringUtil.getText(mNoticeEntity.getSchool()));
        btnAction.setVisibility(View.GONE);
        txtMessage.setVisibility(View.INVISIBLE);
        txtInfos.setText(getTime(t.getUpdateTime()));
        relNotice.setOnClickListener(this);
        // Like the activity row, the marker follows the checked flag on rebind.
        imgMsgNotice.setVisibility(t.isChecked() ? View.GONE : View.VISIBLE);
    }


    @Override
    protected void onNoticeItemAction() {
        imgMsgNotice.setVisibility(View.GONE);
        mNoticeEntity.setChecked(true);
        ClubUtil.saveClubTimeLine(mNoticeEntity.getpId());
        Intent intent = new Intent(mContext, ClubMessageActivity.class);
        intent.putExtra("club_id", mNoticeEntity.getpId());
        mContext.startActivity(intent);
    }

    @Override
    protected void onImgHeadClickAction() {

    }
}
