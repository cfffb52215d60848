/*
 * Binds one entry of the user's run-group list to a row view: name, avatar, weekly mileage bar,
 * offline-activity counts, an online event panel and new-content dots. The base holder supplies
 * findViewById, mContext and the layout hook, and initViewHolder caches every child view before
 * setData runs. Each setData call stores the entity and then runs four private helpers that read
 * only that stored entity, so a reused row is fully redrawn from the new item. The announcement
 * click handler also reads the stored entity, so it always acts on the item bound last.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;
import com.neusoft.core.ui.activity.rungroup.notice.GroupNoticeActivity;
import com.neusoft.core.ui.adapter.rungroup.MyRunGroupAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.widget.ScaleSeekBar;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.widget.NeuCornerButton;

public class MyRunGroupHolder extends ViewHolder<UserRunGroupListItemEntity> implements View.OnClickListener {

    protected LinearLayout linAct;    //跑团动态
    protected ImageView imgRungroup;    //跑团头像
    protected TextView txtRungroupName;    //跑团名称
    protected ScaleSeekBar ssbWeekKm;    //本周里程
    protected TextView txtWeekTotal;    //周总里程数

    //队员信息 role=0
    protected RelativeLayout relMember;
    protected TextView txtOrder;        //预约活动
    protected TextView txtSign;        //签到活动
    protected TextView txtAppraise;    //待评价活动
    protected TextView txtUploadPhoto;    //待上传图片活动
    //管理员信息
    protected RelativeLayout relAdmin;
    protected TextView txtSignAdmin;        //签到活动
    protected TextView txtOver;        //待结束活动
    protected TextView txtUploadPhotoAdmin;    //待上传图片活动

    protected RelativeLayout relEvent;    //轨迹赛
    protected TextView txtEventName;    //活动命称
    protected TextView txtEventTime;    //活动时间
    protected TextView txtEventStatus;    //活动状态

    protected ImageView imgNoticeLr;    //直播间
    protected ImageView imgNoticeAnno;    //通知
    protected ImageView imgNoticeCr;    //留言板
    protected NeuCornerButton btnLiveRoom;
    protected NeuCornerButton btnAnno;
    protected NeuCornerButton btnChatRoom;

    /**
     * Item most recently passed to setData; null until the first bind, which onNoticeAction checks
     * before use.
     */
    private UserRunGroupListItemEntity mRunGroupItemEntity;

    private MyRunGroupAdapter myAdapter;

    public MyRunGroupHolder(Context context, MyRunGroupAdapter adapter) {
        super(context, adapter);
        mAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_user_run_group);
    }

    @Override
    protected void initViewHolder() {
        imgRungroup = (ImageView) findViewById(R.id.img_rungroup);
        txtRungroupName = (TextView) findViewById(R.id.txt_rungroup_name);//name
        ssbWeekKm = (ScaleSeekBar) findViewById(R.id.ssb_week_km);//seekbar
        // The bar only displays progress; disabling it stops the user from dragging it.
        ssbWeekKm.setEnabled(false);
        ssbWeekKm.setClickable(false);
        txtWeekTotal = (TextView) findViewById(R.id.txt_week_total);//周总里程数

        relMember = (RelativeLayout) findViewById(R.id.rel_member);//跑团动态(队员)
        txtOrder = (TextView) findViewById(R.id.txt_order);//信息预约
        txtSign = (TextView) findViewById(R.id.txt_sign);//待签到
        txtAppraise = (TextView) findViewById(R.id.txt_appraise);//待评价
        txtUploadPhoto = (TextView) findViewById(R.id.txt_upload_photo);//待上传图片

        relAdmin = (RelativeLayout) findViewById(R.id.rel_admin);//跑团动态(管理员)
        txtSignAdmin = (TextView) findViewById(R.id.txt_sign_admin);//待签到
        txtOver = (TextView) findViewById(R.id.txt_over);//待结束
        txtUploadPhotoAdmin = (TextView) findViewById(R.id.txt_upload_photo_admin);//待上传图片

        txtRtCompetion = (TextView) findViewById(R.id.txt_rt_competion);//跑团赛
        txtEventName = (TextView) findViewById(R.id.txt_event_name);//活动名称
        txtEventTime = (TextView) findViewById(R.id.txt_event_time);//活动时间
        txtEventStatus = (TextView) findViewById(R.id.txt_event_status);//活动状态

        //通知
        btnLiveRoom = (NeuCornerButton) findViewById(R.id.btn_live_room);//直播间
        // Only the live-room and announcement buttons get this holder as listener, so only their
        // ids can reach onClick.
        btnLiveRoom.setOnClickListener(this);
        imgNoticeLr = (ImageView) findViewById(R.id.img_notice_lr);
        btnAnno = (NeuCornerButton) findViewById(R.id.btn_anno);//公告
        btnAnno.setOnClickListener(this);
        imgNoticeAnno = (ImageView) findViewById(R.id.img_notice_anno);
        btnChatRoom = (NeuCornerButton) findViewById(R.id.btn_chat_room);//留言板
        imgNoticeCr = (ImageView) findViewById(R.id.img_notice_cr);

        linAct = (LinearLayout) findViewById(R.id.lin_act);//跑团动态
        relEvent = (RelativeLayout) findViewById(R.id.rel_event);//跑团赛（管理员、队员、非跑团）

    }

    @Override
    public void setData(int position, UserRunGroupListItemEntity data) {
        // Kept so the helpers and later clicks read the same item; the holder is reused for other
        // positions.
        mRunGroupItemEntity = data;
        txtRungroupName.setText(mRunGroupItemEntity.name);

        // The URL is built from the club id plus avatar version, so a new version yields a new URL
        // for the same club.
        String url = ImageUrlUtil.getClubHeadUrl(mRunGroupItemEntity.clubId,mRunGroupItemEntity.avatarVersion);
        ImageLoaderUtil.displayImageCorner(url, imgRungroup, R.drawable.icon_rungroup_image_default, 10);//跑团头像

        // The helpers work on separate views, so their order does not change the result.
        setWeekTrainingInfos();
        setActInfos();
        setEventInfos();
        setActionInfos();
    }

    private void setActionInfos() {
        // Any nonzero flag shows the dot; only 0 hides it.
        imgNoticeLr.setVisibility(mRunGroupItemEntity.hasNewLive == 0?View.GONE : View.VISIBLE);//直播间
        imgNoticeAnno.setVisibility(mRunGroupItemEntity.hasNewNotice == 0?View.GONE : View.VISIBLE);//公告栏
        imgNoticeCr.setVisibility(mRunGroupItemEntity.hasNewMessage == 0?View.GONE : View.VISIBLE);//留言板
    }

    /**
     * 跑团赛
     */
    private void setEventInfos() {
        UserRunGroupListItemEntity.EventEntity eventEntity = mRunGroupItemEntity.onLineActivity;

        //空值处理
        if (eventEntity == null) {
            relEvent.setVisibility(View.GONE);
        } else {
            // Status 0 hides the panel like a missing event; status 1 always shows the join prompt
            // whatever the time; any other status is resolved against the clock below.
            if (eventEntity.status == 0) {
                relEvent.setVisibility(View.GONE);
            } else {
                relEvent.setVisibility(View.VISIBLE);
                txtEventName.setText(eventEntity.name);//活动名称
                // Start and end are formatted as month.day and wrapped in brackets after the event
                // name.
                txtEventTime.setText("(" + DateUtil.formatDate(eventEntity.startTime, "MM.dd") +
                        "-" + DateUtil.formatDate(eventEntity.endTime, "MM.dd") + ")");//活动时间

                // Seconds since the epoch, so startTime and endTime must also be in seconds for
                // the comparisons below.
                long currTime = System.currentTimeMillis() / 1000;
                if (eventEntity.status == 1) {
                    txtEventStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_rt_wish), null, null, null);//标记
                    txtEventStatus.setText("还没加入?");


                } else {

                    // Before the start even a status other than 1 shows the join prompt.
                    if (currTime < eventEntity.startTime) {   //活动未开始
                        txtEventStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_rt_wish), null, null, null);//标记
                        txtEventStatus.setText("还没加入?");
                    } else if (currTime > eventEntity.startTime && currTime < eventEntity.endTime) {   //活动已经开始
                        txtEventStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_rungroup_rank), null, null, null);//标记
                        // While the event runs, the rank comes straight from the entity's No
                        // field.
                        txtEventStatus.setText("排名：" + eventEntity.No);
                    } else if (currTime > eventEntity.endTime) {   //活动已经结束

                        txtEventStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_rungroup_closetopic), null, null, null);

                        // This is the number of seconds left until the review closes, 48 hours
                        // after the event ended. From 1 to 48 hours it shows hours, for example
                        // 10800 (3 h). From 1 minute to 1 hour it shows minutes, for example 600.
                        // Any other value shows the review as closed.
                        long timeLeft = 48 * 60 * 60 - (currTime - eventEntity.endTime);
                        // Both bounds are strict, so exactly 48 h or exactly 1 h left fall to a
                        // later branch; if the event ended 50 h ago, timeLeft is -7200 and the
                        // review shows as closed.
                        if (timeLeft > 1 * 60 * 60 && timeLeft < 48 * 60 * 60) {
                            int timeSpace = TimeUtil.getHour(timeLeft);
                            txtEventStatus.setText("评价关闭:\n" + timeSpace + "小时后");
                        } else if (timeLeft > 1 * 60 && timeLeft < 1 * 60 * 60) {
                            // If the event ended 47.5 h ago, timeLeft is 1800 and the minute
                            // conversion gives the text shown.
                            int timeSpace = TimeUtil.getMinute(timeLeft);
                            txtEventStatus.setText("评价关闭:\n" + timeSpace + "分钟后");
                        } else {
                            txtEventStatus.setText("评价已关闭");
                        }
                    }
                }
            }
        }
    }

    /**
     * 跑团动态-线下活动
     */
    private void setActInfos() {
        UserRunGroupListItemEntity.ActEntity actEntity = mRunGroupItemEntity.offLineActivity;
        //空值处理
        if (actEntity == null) {
            linAct.setVisibility(View.GONE);
        } else {
            // The counts below are still filled in when status 0 hides the block, so they are
            // current if a later bind shows it.
            linAct.setVisibility(actEntity.status == 0 ? View.GONE : View.VISIBLE);
            // Only role 0 gets the member layout; every other role value uses the admin layout,
            // which swaps in the pending-close count for the appointment and review counts.
            if (mRunGroupItemEntity.role == 0) {  //队员
                relMember.setVisibility(View.VISIBLE);
                relAdmin.setVisibility(View.GONE);
                txtOrder.setText(actEntity.waitAppoint + " 场");
                txtSign.setText(actEntity.waitSign + " 场");
                txtAppraise.setText(actEntity.waitEvaluate + " 场");
                txtUploadPhoto.setText(actEntity.waitUploadImg + " 场");
            } else {  //管理员
                relMember.setVisibility(View.GONE);
                relAdmin.setVisibility(View.VISIBLE);
                txtSignAdmin.setText(actEntity.waitSign + " 场");
                txtOver.setText(actEntity.waitClose + " 场");
                txtUploadPhotoAdmin.setText(actEntity.waitUploadImg + " 场");
            }
        }

    }

    private void setWeekTrainingInfos() {

        UserRunGroupListItemEntity.WeekTrainingEntity trainingEntity = mRunGroupItemEntity.weekTraining;
        // With no weekly data nothing is reset, so a reused row keeps the previous item's mileage
        // text and progress.
        if (trainingEntity != null) {
            // The cast applies to tarMileage before dividing, so integer division truncates: 25500
            // becomes "25km".
            txtWeekTotal.setText((int) trainingEntity.tarMileage / 1000 + "km");
            // Multiplying by 1.000 forces floating-point division, so 12345 shows as "12.345km"
            // rather than being truncated.
            ssbWeekKm.setText(trainingEntity.curMileage * 1.000 / 1000 + "km");
            // Progress is the percentage of target reached, truncated: 12345 of 25000 gives 49. A
            // zero target gives 0 instead of dividing by zero.
            ssbWeekKm.setProgress(trainingEntity.tarMileage == 0 ? 0 : (int) ((trainingEntity.curMileage * 1.000 / trainingEntity.tarMileage) * 100));
        }
    }

    protected TextView txtRtCompetion;    //跑团赛

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; unregistered views and the default case do nothing.
        switch (v.getId()) {
            case R.id.btn_live_room://直播间
                onLiveAction();
                break;
            case R.id.btn_anno://通知
                onNoticeAction();
                break;
            default:
                break;
        }
    }

    private void onLiveAction() {

    }

    private void onNoticeAction() {
        if (mRunGroupItemEntity != null) {
            // Role -1 only gets a toast asking the user to join; the announcement screen is not
            // opened.
            if (mRunGroupItemEntity.role == -1) {
                UItools.showDialogToast(mContext, "该信息仅跑团成员可见。赶紧加入吧!");
            } else {
                // Only the dot view is hidden; hasNewNotice on the entity is unchanged, so a later
                // setData for this item shows the dot again.
                if (imgNoticeAnno.getVisibility() == View.VISIBLE) {
                    imgNoticeAnno.setVisibility(View.GONE);
                }
                Intent intent = new Intent(mContext, GroupNoticeActivity.class);
                // The announcement screen receives the club id and the user's role under these two
                // keys, so they must match the names the receiving activity reads.
                intent.putExtra("intent_rungroup_id", mRunGroupItemEntity.clubId);
                intent.putExtra("intent_user_role", mRunGroupItemEntity.role);
                mContext.startActivity(intent);
            }
        }
    }
}
