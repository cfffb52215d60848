/*
 * Binds an event card in the run group detail screen: name, image, member count, team count for
 * team events and a start–end range in month/day form. Data arrives through the four-argument
 * setData from IRunGroupDetailHolder, which ignores position and role; the two-argument ViewHolder
 * setData does nothing.
 */
package com.neusoft.core.ui.view.holder.rungroup.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.RunGroupDetailEntity;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupDetailHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;

/**
 * 描述：跑团赛事的HOLDER
 */
public class RunGroupDetailEventHolder extends ViewHolder implements IRunGroupDetailHolder<RunGroupDetailEntity.EventInfo> {

    protected TextView txtName;// 赛事名称
    protected TextView txtCount;// 赛事人数
    protected TextView txtTeamCount;// 赛事小组数
    protected TextView txtTime;// 赛事日期
    protected ImageView imgHead;// 赛事图片

    public RunGroupDetailEventHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_rungroup_detail_event);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_event_name);
        imgHead = (ImageView) findViewById(R.id.img_event_head);
        txtCount = (TextView) findViewById(R.id.txt_event_count);
        txtTeamCount = (TextView) findViewById(R.id.txt_event_team_count);
        txtTime = (TextView) findViewById(R.id.txt_event_time);
    }

    @Override
    public void setData(int position, Object data) {

    }

    @Override
    public void setData(RunGroupDetailEntity.EventInfo eventInfo, int position, int role, String imgUrl) {
        // Concatenating with "" turns a null name into the text "null".
        txtName.setText(eventInfo.name + "");
        // The image comes from imgUrl rather than from eventInfo.
        ImageLoaderUtil.displayImageCorner(imgUrl, imgHead, R.drawable.icon_rungroup_image_default, 5);
        txtCount.setText("人数：" + eventInfo.memberCount + "人");
        if (eventInfo.type == 0) {
            // 线上个人的赛事隐藏小组数
            txtTeamCount.setVisibility(View.GONE);
        } else {
            // Both branches set visibility, so the team count shown depends only on the current
            // event's type.
            txtTeamCount.setVisibility(View.VISIBLE);
            txtTeamCount.setText("小组数：" + eventInfo.groupCount + "组");
        }
        // Only month and day are shown, so the year is dropped from both ends of the range.
        txtTime.setText("时间：" + DateUtil.formatDate(eventInfo.startTime, "MM/dd") + "-" + DateUtil.formatDate(eventInfo.endTime, "MM/dd"));
    }

    @Override
    public View getConvertView() {
        // Bridges the interface's getConvertView to the base class's getConverView.
        return super.getConverView();
    }
}
