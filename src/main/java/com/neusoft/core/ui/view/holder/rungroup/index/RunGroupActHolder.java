/*
 * Binds an offline run-group activity to a list row whose lower half is a two-page ViewPager.
 * initViewHolder inflates both pages, wires the pager to its page indicator, and looks up the page
 * views once. setData then fills in text, colours and click targets on every bind. setOrder should
 * be called before setData, because mOrder decides which figure is highlighted. Tapping either
 * page opens the activity detail screen, and tapping the avatar opens the group detail through the
 * base class.
 */
package com.neusoft.core.ui.view.holder.rungroup.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rungroup.RunGroupActResp;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.adapter.rungroup.RunGroupItemAdapter;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupListHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.RunGroupUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class RunGroupActHolder extends AbsRunGroupHolder implements IRunGroupListHolder<RunGroupActResp.OffLineActEntity>, ViewPager.OnPageChangeListener, View.OnClickListener {
    // 活动名称
    protected TextView txtName;
    // 发起者名称
    protected TextView txtOriginator;
    // 跑团头像
    protected ImageView imgAct;
    // 活动距离
    protected TextView txtDist;
    // 目标里程/签到人数
    protected TextView txtKm;
    protected TextView txtCount;
    // 时间/集合地点
    protected TextView txtTime;
    protected TextView txtLocation;
    /**
     * First pager page, holding the check-in count, time and meeting place; it is kept so setData
     * can attach its click listener.
     */
    private View view1;
    // 指导配速
    protected TextView txtPace;
    /**
     * Second pager page, holding target mileage and pace; it is clickable like the first.
     */
    private View view2;
    // 顺序
    protected int mOrder = 0;
    // 跑团id
    protected long mRunGroupId;
    // 页面滑动指示器
    protected IndicatorView indRunPage;
    // vp
    private ViewPager mViewPager;
    // adapter
    private RunGroupItemAdapter mRunGroupItemAdapter;

    public RunGroupActHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_rungroup_act);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_name);
        txtOriginator = (TextView) findViewById(R.id.txt_originator);
        txtDist = (TextView) findViewById(R.id.txt_dist);
        imgAct = (ImageView) findViewById(R.id.img_act);
        imgAct.setOnClickListener(this);
        indRunPage = (IndicatorView) findViewById(R.id.ind_run_page);
        mViewPager = (ViewPager) findViewById(R.id.vp_rg_act_info);
        // The order of this list fixes the page indices: view1 is page 0 and view2 is page 1,
        // which are the values onPageSelected forwards to the indicator.
        List<View> viewList = new ArrayList<>();
        view1 = LayoutInflater.from(mContext).inflate(R.layout.view_vpitem_act_info_1, null);
        viewList.add(view1);
        view2 = LayoutInflater.from(mContext).inflate(R.layout.view_vpitem_act_info_2, null);
        viewList.add(view2);
        mRunGroupItemAdapter = new RunGroupItemAdapter(viewList);
        mViewPager.setAdapter(mRunGroupItemAdapter);
        // Page changes reach indRunPage only through onPageSelected.
        mViewPager.setOnPageChangeListener(this);

        // These text views live inside the pager pages rather than the row layout, so they must be
        // looked up on view1 and view2 after inflation.
        txtCount = (TextView)view1.findViewById(R.id.txt_count);
        txtTime = (TextView)view1.findViewById(R.id.txt_time);
        txtLocation = (TextView)view1.findViewById(R.id.txt_location);
        txtKm = (TextView) view2.findViewById(R.id.txt_km);
        txtPace = (TextView)view2.findViewById(R.id.txt_pace);
    }

    @Override
    public void setData(final RunGroupActResp.OffLineActEntity offLineActEntity, int pos) {
        // 设置活动名称
        txtName.setText(offLineActEntity.name);
        // The organiser name, the avatar and mRunGroupId are only updated when club is present;
        // otherwise they keep whatever this holder last showed.
        final RunGroupActResp.OffLineActEntity.RgEntity rgEntity = offLineActEntity.club;
        if (rgEntity != null) {
            mRunGroupId = rgEntity.clubId;
            // 设置发起者名称
            txtOriginator.setText("发起人:"+rgEntity.name);
            // 设置跑团头像
            ImageLoaderUtil.displayImageCorner(ImageUrlUtil.getClubHeadUrl(rgEntity.clubId, rgEntity.avatarVersion), imgAct, R.drawable.icon_rungroup_image_default, 5);
        }
        // 设置活动距离
        txtDist.setText(DecimalUtil.format2decimal(offLineActEntity.distance / 1000.0) + "km");

        txtCount.setText("上周签到人数：" + offLineActEntity.memberCount);
        // With mOrder 0 the check-in count is orange and the distance dimmed; any other order
        // swaps the two colours.
        if (mOrder == 0) {
            txtDist.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
            txtCount.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
        } else {
            txtDist.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
            txtCount.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
        }

        // With repeatDay "0" the full date and time is shown. Any other value is turned into a
        // repeat pattern by RunGroupUtil and combined with only the clock time in the
        // rungroup_act_time string. equals is called on repeatDay, so it must not be null.
        if (offLineActEntity.repeatDay.equals("0")) {
            txtTime.setText("时间：" + DateUtil.formatDate(offLineActEntity.startTime, "yyyy/MM/dd HH:mm"));
        } else {
            txtTime.setText(String.format(mContext.getResources().getString(R.string.rungroup_act_time), RunGroupUtil.getActRepeatDay(offLineActEntity.repeatDay) + " " + DateUtil.formatDate(offLineActEntity.startTime, "HH:mm")));
        }
        txtLocation.setText("集合地点：" + offLineActEntity.tarLocation);

        // Unlike the distance above, this divides by 1000 without a decimal literal or formatting.
        txtKm.setText("目标里程：" + offLineActEntity.tarMileage / 1000 + "km");
        // A pace of 0 is shown as 无 instead of being formatted.
        txtPace.setText("指导配速：" + (offLineActEntity.tarPace == 0 ? "无" : RunDataFormatUtil.getPace(offLineActEntity.tarPace)));

        // Listeners are recreated on every bind so they capture the entry currently shown. Both
        // pages start the same detail activity with that entry's id and request code 1, and
        // mContext must be an Activity for the cast.
        view1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, RunGroupActDetailActivity.class);
                intent.putExtra("intent_rungroup_act_id", offLineActEntity.id);
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, RunGroupActDetailActivity.class);
                intent.putExtra("intent_rungroup_act_id", offLineActEntity.id);
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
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
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the indicator in step with the selected page index, 0 or 1.
        indRunPage.setCurr(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onClick(View v) {
        // Only imgAct registers this listener, and it opens the group id stored by the latest
        // setData.
        switch (v.getId()) {
            case R.id.img_act:
                startRunGroupDetail(mRunGroupId);
                break;
        }
    }
}
