/*
 * Binds an online run-group event to a list row showing the organiser name and avatar, the
 * participant and team counts, and a start–end date range. setOrder should come before setData,
 * since mOrder picks which count is highlighted. Tapping the avatar opens the organising group's
 * detail page through the base class, using the club id saved during the last bind.
 */
package com.neusoft.core.ui.view.holder.rungroup.index;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rungroup.RunGroupEventResp;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupListHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class RunGroupEventHolder extends AbsRunGroupHolder implements IRunGroupListHolder<RunGroupEventResp.OnLineActListEntity>,
        View.OnClickListener {
    // 活动名称
    protected TextView txtName;
    // 发起者名称
    protected TextView txtOriginator;
    // 跑团头像
    protected ImageView imgHead;
    // 参与人数
    protected TextView txtCount;
    // 小组数量
    protected TextView txtTeamCount;
    // 赛事举办时间
    protected TextView txtTime;
    // 顺序
    private int mOrder = 0;
    // 跑团id

    protected long mRunGroupId;
    public RunGroupEventHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_rungroup_event);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_name);
        txtOriginator = (TextView) findViewById(R.id.txt_originator);
        // The avatar is the only clickable view here; its taps go to onClick below.
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        txtCount = (TextView) findViewById(R.id.txt_count);
        txtTeamCount = (TextView) findViewById(R.id.txt_team_count);
        txtTime = (TextView) findViewById(R.id.txt_time);
    }

    @Override
    public void setData(RunGroupEventResp.OnLineActListEntity onLineActEntity, int pos) {
        // 设置活动名称
        txtName.setText(onLineActEntity.name);
        // club is used without a null check, so every entry passed here needs a non-null club.
        RunGroupEventResp.OnLineActListEntity.ClubEntity entity = onLineActEntity.club;
        mRunGroupId = entity.clubId;
        // 设置发起者名称
        txtOriginator.setText("发起人：" + entity.name);
        // 设置跑团头像
        ImageLoaderUtil.displayImageCorner(ImageUrlUtil.getClubHeadUrl(entity.clubId, entity.avatarVersion), imgHead, R.drawable.icon_rungroup_image_default, 5);
        // 设置人数
        if (mOrder == 1 || mOrder == 0) {
            txtCount.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
            txtTeamCount.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
        } else {
            txtCount.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
            txtTeamCount.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
        }
        txtCount.setText("人数：" + onLineActEntity.memberCount + "人");
        // type 0 hides the team count. Other types set it visible explicitly, because an earlier
        // bind of this holder may have hidden it.
        if (onLineActEntity.type == 0) {
            txtTeamCount.setVisibility(View.GONE);
        } else {
            txtTeamCount.setVisibility(View.VISIBLE);
            txtTeamCount.setText("小组数：" + onLineActEntity.groupCount + "组");
        }
        // 设置赛事举办时间
        txtTime.setText("时间：" + DateUtil.formatDate(onLineActEntity.startTime, "MM/dd") + "-" + DateUtil.formatDate(onLineActEntity.endTime, "MM/dd"));
    }

    @Override
    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public View getConvertView() {
        // Exposes the base holder's root view under the interface's method name.
        return super.getConverView();
    }

    @Override
    public void onClick(View v) {
        // Only imgHead has this listener; it opens the club id from the last bind.
        switch (v.getId()) {
            case R.id.img_head:
                startRunGroupDetail(mRunGroupId);
                break;
        }
    }
}
