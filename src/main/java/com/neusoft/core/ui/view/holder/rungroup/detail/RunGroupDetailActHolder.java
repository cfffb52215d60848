/*
 * Binds an activity card in the run group detail screen: an image, name and distance, a two-page
 * ViewPager with the schedule on the first page and target mileage and pace on the second, and a
 * row of check boxes marking which steps of the activity are available now. The card is filled
 * through the four-argument setData from IRunGroupDetailHolder; the two-argument one from
 * ViewHolder does nothing. setData stores the activity in mActInfo before calling
 * setActStatusInfo, which reads it together with the role passed by the caller. Tapping either
 * page opens the activity's detail screen, and selecting a page updates the indicator.
 */
package com.neusoft.core.ui.view.holder.rungroup.detail;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.RunGroupDetailEntity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.adapter.rungroup.RunGroupItemAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupDetailHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.rungroup.RunGroupUtil;
import com.neusoft.library.ui.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：跑团活动Holder
 */
public class RunGroupDetailActHolder extends ViewHolder implements IRunGroupDetailHolder<RunGroupDetailEntity.ActInfo>, ViewPager.OnPageChangeListener {

    protected ViewPager vpActInfo;// 约跑ViewPager
    protected ImageView imgHead;// 约跑图片
    protected TextView txtName;// 约跑名称
    protected TextView txtDist;// 约跑距离
    protected TextView txtCount;// 报名人数
    protected TextView txtTime;// 约跑日期
    protected TextView txtLocation;// 约跑地址
    protected TextView txtKm;// 目标里程
    protected TextView txtPace;// 指导配速
    protected IndicatorView indRunPage;// 轮播圆点
    /**
     * Built in initViewHolder from the two inflated pages view1 and view2.
     */
    private RunGroupItemAdapter mRunGroupItemAdapter;// ViewPager适配器
    protected RelativeLayout linActInfo;
    protected CheckBox cbxOrder;
    protected CheckBox cbxSign;
    protected CheckBox cbxJoindSign;
    protected CheckBox cbxScore;
    protected CheckBox cbxUpload;
    protected CheckBox cbxFinish;

    protected View view1;
    protected View view2;
    /**
     * Set at the start of each four-argument setData; setActStatusInfo reads it, so it must be
     * assigned before that call.
     */
    private RunGroupDetailEntity.ActInfo mActInfo;

    public RunGroupDetailActHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_rungroup_detail_act);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDist = (TextView) findViewById(R.id.txt_dist);
        imgHead = (ImageView) findViewById(R.id.img_head);
        vpActInfo = (ViewPager) findViewById(R.id.vp_act_info);
        indRunPage = (IndicatorView) findViewById(R.id.ind_run_page);

        // ViewPage当前需要展示两页
        List<View> views = new ArrayList<>();
        view1 = LayoutInflater.from(mContext).inflate(
                R.layout.view_vpitem_act_info_1, null);
        views.add(view1);
        view2 = LayoutInflater.from(mContext).inflate(
                R.layout.view_vpitem_act_info_2, null);
        views.add(view2);
        mRunGroupItemAdapter = new RunGroupItemAdapter(views);
        vpActInfo.setAdapter(mRunGroupItemAdapter);
        // The holder itself receives page changes; only onPageSelected does anything.
        vpActInfo.setOnPageChangeListener(this);

        txtCount = (TextView) view1.findViewById(R.id.txt_count);
        txtTime = (TextView) view1.findViewById(R.id.txt_time);
        txtLocation = (TextView) view1.findViewById(R.id.txt_location);

        txtKm = (TextView) view2.findViewById(R.id.txt_km);
        txtPace = (TextView) view2.findViewById(R.id.txt_pace);

        linActInfo = (RelativeLayout) findViewById(R.id.lin_act_info);
        cbxOrder = (CheckBox) findViewById(R.id.cbx_order);
        cbxSign = (CheckBox) findViewById(R.id.cbx_sign);
        cbxJoindSign = (CheckBox) findViewById(R.id.cbx_joind_sign);
        cbxFinish = (CheckBox) findViewById(R.id.cbx_finish);
        cbxScore = (CheckBox) findViewById(R.id.cbx_score);
        cbxUpload = (CheckBox) findViewById(R.id.cbx_upload);
    }

    /**
     * Unused by this card; data arrives through the four-argument overload.
     */
    @Override
    public void setData(int position, Object data) {

    }

    @Override
    public void setData(final RunGroupDetailEntity.ActInfo actInfo, int position, final int role, String imgUrl) {
        mActInfo = actInfo;
        txtName.setText(actInfo.name);
        // The image comes from the imgUrl argument, not from actInfo.
        ImageLoaderUtil.displayImageCorner(imgUrl, imgHead, R.drawable.icon_rungroup_image_default, 5);
        txtDist.setText(DecimalUtil.format2decimal(actInfo.distance / 1000d) + "km");
        txtCount.setText("报名人数：" + actInfo.memberCount + "人");
        // repeatDay must be non-null; "0" gives a full date, any other value a weekday text plus
        // time through the rungroup_act_time format string.
        if (actInfo.repeatDay.equals("0")) {
            txtTime.setText("时间：" + DateUtil.formatDate(actInfo.startTime, "yyyy/MM/dd HH:mm"));
        } else {
            txtTime.setText(String.format(mContext.getResources().getString(R.string.rungroup_act_time),
                    RunGroupUtil.getActRepeatDay(actInfo.repeatDay) + " "
                            + DateUtil.formatDate(actInfo.startTime, "HH:mm")));
        }
        txtLocation.setText("集合地点：" + actInfo.location);

        // Plain double concatenation with no formatting, so 5000 shows as 5.0km and 10500 as
        // 10.5km, unlike txtDist which goes through format2decimal.
        txtKm.setText("目标里程：" + actInfo.tarMileage / 1000d + "km");
        txtPace.setText("指导配速：" + RunDataFormatUtil.getPace(actInfo.tarPace));

        // 1 and 2 take the manager checks in setActStatusInfo and any other value the member
        // checks.
        if (role == -1) {// 非跑团成员不显示活动进度
            linActInfo.setVisibility(View.GONE);
        } else {
            linActInfo.setVisibility(View.VISIBLE);
            setActStatusInfo(role);
        }

        // The listeners are replaced on each bind and capture that bind's actInfo, so a tap opens
        // the activity last bound; the id is cast to long for the extra.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intent_rungroup_act_id", (long) actInfo.id);
                intent.setClass(mContext, RunGroupActDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intent_rungroup_act_id", (long) actInfo.id);
                intent.setClass(mContext, RunGroupActDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Marks check boxes by role and time. Each branch sets the visibility of all six boxes and the
     * checked state of every visible one, so nothing carries over from a previous bind.
     */
    private void setActStatusInfo(int role) {
        long currTime = System.currentTimeMillis() / 1000;// 当前时间
        // Managers see sign-in, finish (single activities only) and upload; the order, sign-up and
        // rating boxes are hidden.
        if (role == 1 || role == 2) {
            // 跑团负责人/管理员
            cbxJoindSign.setVisibility(View.VISIBLE);
            cbxUpload.setVisibility(View.VISIBLE);
            cbxOrder.setVisibility(View.GONE);
            cbxSign.setVisibility(View.GONE);
            cbxScore.setVisibility(View.GONE);
            if (mActInfo.repeatDay.equals("0")) {
                // 单次活动
                cbxFinish.setVisibility(View.VISIBLE);// 活动结束
                // The same one-day windows as the manager labels in AllOfflineActHolder. Example:
                // startTime 100000 and currTime 20000 fall in the second window, checking sign-in
                // and upload but not finish.
                if (currTime < mActInfo.startTime - 24 * 60 * 60) {
                    // 当前时间 小于 开始时间-1天
                    cbxJoindSign.setChecked(false);
                    cbxFinish.setChecked(false);
                    cbxUpload.setChecked(false);
                } else if (currTime > mActInfo.startTime - 24 * 60 * 60
                        && currTime < mActInfo.startTime) {
                    // 开始时间-1天 < 当前时间 < 开始时间   签到
                    cbxJoindSign.setChecked(true);
                    cbxFinish.setChecked(false);
                    cbxUpload.setChecked(true);
                } else if (currTime > mActInfo.startTime
                        && mActInfo.actStatus != 3) {
                    // 开始时间 < 当前时间 < 结束时间    签到 结束  上传照片
                    cbxJoindSign.setChecked(true);
                    cbxFinish.setChecked(true);
                    cbxUpload.setChecked(true);
                } else {
                    cbxJoindSign.setChecked(false);
                    cbxFinish.setChecked(false);
                    cbxUpload.setChecked(true);
                }
            } else {
                // 预约活动
                cbxFinish.setVisibility(View.GONE);
                int weekDay = DateUtil.getWeekDay(currTime);
                // Sign-in is checked only when today's weekday digit appears in repeatDay, e.g.
                // "135" with weekday 5.
                cbxJoindSign.setChecked(mActInfo.repeatDay.contains(weekDay + ""));
                cbxUpload.setChecked(true);
            }
        } else {
            // Members always see upload, rating and sign-in, all reset to unchecked before the
            // branches below set them.
            cbxUpload.setVisibility(View.VISIBLE);// 总是显示 上传照片
            cbxUpload.setChecked(false);
            cbxScore.setVisibility(View.VISIBLE);// 单次活动 预约活动（已签到）显示 评分
            cbxScore.setChecked(false);
            cbxJoindSign.setVisibility(View.VISIBLE);
            cbxJoindSign.setChecked(false);
            cbxFinish.setVisibility(View.GONE);
            if (mActInfo.repeatDay.equals("0")) {
                cbxOrder.setVisibility(View.GONE);// 不是预约活动
                cbxSign.setVisibility(View.VISIBLE);
                cbxSign.setChecked(false);// 单次活动 报名状态
                cbxJoindSign.setChecked(false);// 签到默认状态
                cbxUpload.setChecked(false);// 上传照片默认状态
                cbxScore.setChecked(false);// 评分默认状态
                // mActInfo.role is the user's sign-up state for this activity; -1 leaves only the
                // sign-up box checked.
                if (mActInfo.role == -1) {
                    // 未报名
                    cbxSign.setChecked(true);
                } else {
                    // For a finished activity sign-in stays unchecked, and rating and upload
                    // follow isSigned.
                    if (mActInfo.actStatus == 3) {
                        // 已结束
                        cbxUpload.setChecked(mActInfo.isSigned == 1);
                        cbxScore.setChecked(mActInfo.isSigned == 1);
                    } else {
                        // 开始-结束
                        cbxJoindSign.setChecked(mActInfo.isSigned != 1);
                        cbxUpload.setChecked(mActInfo.isSigned == 1);
                        cbxScore.setChecked(mActInfo.isSigned == 1);
                    }
                }
            } else {
                // Appointment activities show the order box instead of the sign-up box.
                cbxOrder.setVisibility(View.VISIBLE);
                cbxSign.setVisibility(View.GONE);
                cbxOrder.setChecked(true);
                cbxOrder.setChecked(true);// 预约活动默认状态
                // 预约活动
                int weekDay = DateUtil.getWeekDay(currTime);
                cbxJoindSign.setChecked(mActInfo.repeatDay.contains(weekDay + ""));
                // Rating and upload follow isSigned, not today's weekday.
                cbxScore.setChecked(mActInfo.isSigned == 1);
                cbxUpload.setChecked(mActInfo.isSigned == 1);
            }
        }
    }

    @Override
    public View getConvertView() {
        // Bridges the interface's getConvertView to the base class's getConverView.
        return super.getConverView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with the page just selected.
        indRunPage.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
