/*
 * Row for activity notices: it shows the activity image in place of a user avatar, hides the
 * action button and message line, puts the formatted update time in txtInfos and makes the whole
 * row tappable. An unread marker stays visible until the entity is marked checked, which happens
 * when the row is tapped, just before RunthMessageActivity opens with the notice's pId.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.ui.activity.message.RunthMessageActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class NoticeActivityHolder extends AbsNoticeViewHolder {


    private ImageView imgMsgNotice;

    public NoticeActivityHolder(Context context, CommonAdapter adpter) {
        super(context, adpter);
    }

    @Override
    protected void initViewHolder() {
        super.initViewHolder();
        // Unread marker, looked up after the base method has found the shared views.
        imgMsgNotice = (ImageView) findViewById(R.id.img_msg_notice);
    }

    @Override
    public void setData(int position, NoticeEntity t) {
        mNoticeEntity = t;
        String headUrl = ImageUrlUtil.getSmallTopActivityImg(t.getpId(), t.getAvatarVersion());
        ImageLoaderUtil.displayImage(headUrl, imgHead, R.drawable.icon_default_rungr_act);
        txtName.setText(t.getpName());
        txtSchool.setText(StringUtil.getText(mNoticeEntity.getSchool()));
        btnAction.setVisibility(View.GONE);
        txtMessage.setVisibility(View.INVISIBLE);
        txtInfos.setText(getTime(t.getUpdateTime()));
        // Attached here because the base only listens on the avatar and the button.
        relNotice.setOnClickListener(this);
        imgMsgNotice.setVisibility(mNoticeEntity.isChecked() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onNoticeItemAction() {
        // Hidden at once so the tapped row changes without a rebind; setChecked keeps it hidden on
        // later binds of this entity.
        imgMsgNotice.setVisibility(View.GONE);
        mNoticeEntity.setChecked(true);
        Intent intent = new Intent(mContext, RunthMessageActivity.class);
        intent.putExtra("intent_runth_id", mNoticeEntity.getpId());
        mContext.startActivity(intent);
    }

    /**
     * Empty, so tapping the activity image does nothing instead of opening a user profile.
     */
    @Override
    protected void onImgHeadClickAction() {
    }
}
