/*
 * Binds one member row of a run group activity: rank number and distance appear only in rank mode,
 * and the logged-in user's row is marked selected. Tapping the avatar opens GzoneActivity for that
 * member. preparedHolder sets the row layout, initViewHolder looks up its views, and setData fills
 * them on each bind.
 */
package com.neusoft.core.ui.view.holder.rungroup.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 跑团活动成员列表项 ViewHolder
 */
public class RunGroupEventPersonViewHolder extends ViewHolder<ActMemberEntity> {

    private ImageView imgHead;
    private TextView txtName;
    private TextView txtLength, txtRank;
    /**
     * Fixed at construction; decides on every bind whether rank and distance are shown.
     */
    private boolean isRank;

    public RunGroupEventPersonViewHolder(Context context, boolean rank) {
        super(context);
        isRank = rank;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_rungroup_event_member);
    }

    @Override
    protected void initViewHolder() {
        txtRank = (TextView) findViewById(R.id.txt_rank);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtLength = (TextView) findViewById(R.id.txt_length);
    }

    @Override
    public void setData(final int position, final ActMemberEntity data) {
        // Both branches set the rank text, so a recycled row never keeps another member's rank.
        if (isRank) {
            txtRank.setText(data.runRank + "");
        } else {
            txtRank.setText("");
        }
        UserUtil.displayUserHead(imgHead, data.user.userId, data.user.avatarVersion);
        txtName.setText(data.user.name + "");
        if (isRank) {
            // For example, mileage 12345 becomes 12.345 before two-decimal formatting and the km
            // suffix.
            txtLength.setText(DecimalUtil.format2decimal(data.mileage / 1000d) + "km");
            txtLength.setVisibility(View.VISIBLE);
        } else {
            txtLength.setVisibility(View.GONE);
        }
        // Rank, name and distance are selected only when the member's userId equals the logged-in
        // user's id.
        txtLength.setSelected(data.user.userId == UserUtil.getUserId() ? true : false);
        txtName.setSelected(data.user.userId == UserUtil.getUserId() ? true : false);
        txtRank.setSelected(data.user.userId == UserUtil.getUserId() ? true : false);
        // A new listener is set on each bind and captures this bind's data, so a tap opens the
        // profile of the member shown now.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", data.user.userId);
                intent.setClass(mContext, GzoneActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
