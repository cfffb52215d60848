/*
 * Renders one run-group activity search hit as a list row, with the typed search key highlighted
 * in the activity name. The row shows originator, avatar and distance, plus a two-page ViewPager.
 * The first page holds head count, time and meeting place, and the second holds target distance
 * and pace. The holder listens to its own pager so the page indicator follows swipes.
 */
package com.neusoft.core.ui.view.holder.rungroup.search;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rungroup.RunGroupSearchResp.SearchResultEntity;
import com.neusoft.core.http.json.rungroup.RunGroupSearchResp.SearchResultEntity.ClubEntity;
import com.neusoft.core.ui.adapter.rungroup.RunGroupItemAdapter;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupSearchHolder;
import com.neusoft.core.ui.view.holder.rungroup.index.AbsRunGroupHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.RunGroupUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RunGroupActSearchHolder extends AbsRunGroupHolder implements
		IRunGroupSearchHolder<SearchResultEntity>, OnPageChangeListener {

	protected TextView txtName;
	protected TextView txtOriginator;
	protected TextView txtDist;
	protected ImageView imgAct;
	protected ImageView imgMine;

	protected IndicatorView indRunPage;
	private ViewPager mViewPager;
	private RunGroupItemAdapter mRunGroupItemAdapter;

	protected TextView txtCount;
	protected TextView txtTime;
	protected TextView txtLocation;

	protected TextView txtKm;

	protected TextView txtPace;

	public RunGroupActSearchHolder(Context context) {
		super(context);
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

		indRunPage = (IndicatorView) findViewById(R.id.ind_run_page);
		mViewPager = (ViewPager) findViewById(R.id.vp_rg_act_info);
		// Both pages are inflated once per holder, and their text views are kept as fields, so
		// setData can fill either page without touching the pager.
		List<View> views = new ArrayList<View>();
		View view1 = LayoutInflater.from(mContext).inflate(
				R.layout.view_vpitem_act_info_1, null);
		views.add(view1);
		View view2 = LayoutInflater.from(mContext).inflate(
				R.layout.view_vpitem_act_info_2, null);
		views.add(view2);
		mRunGroupItemAdapter = new RunGroupItemAdapter(views);
		mViewPager.setAdapter(mRunGroupItemAdapter);
		mViewPager.setOnPageChangeListener(this);

		txtCount = (TextView) view1.findViewById(R.id.txt_count);
		txtTime = (TextView) view1.findViewById(R.id.txt_time);
		txtLocation = (TextView) view1.findViewById(R.id.txt_location);

		txtKm = (TextView) view2.findViewById(R.id.txt_km);
		txtPace = (TextView) view2.findViewById(R.id.txt_pace);

		imgMine = (ImageView) findViewById(R.id.img_mine);
	}

	@Override
	public void setData(SearchResultEntity entity, int position, String key) {

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.orange_FF6600));
		SpannableString name = new SpannableString(entity.name);

		// 按搜索关键字原文匹配
		Pattern p = Pattern.compile(Pattern.quote(key));
		Matcher m = p.matcher(name);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			name.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		txtName.setText(name);

		ClubEntity rgEntity = entity.club;

		// With no club attached, the originator text and avatar keep whatever the recycled row
		// showed before.
		if (rgEntity != null) {
			txtOriginator.setText("发起人:" + rgEntity.name);

			ImageLoaderUtil.displayImageCorner(
					ImageUrlUtil.getClubHeadUrl(rgEntity.clubId,
							rgEntity.avatarVersion), imgAct,
					R.drawable.icon_rungroup_image_default, 10);
		}

		// Distance is divided by 1000.0 before formatting. For example, 2345 becomes 2.345 and is
		// then shown with two decimals plus "km".
		txtDist.setText(DecimalUtil.format2decimal(entity.distance / 1000.0)
				+ "km");

		txtCount.setText("报名人数：" + entity.memberCount);
		// repeatDay must be non-null. "0" means a one-off event shown with its full date; any
		// other value is turned into repeat-day text followed by just the HH:mm start time.
		if (entity.repeatDay.equals("0")) {
			txtTime.setText("时间："
					+ DateUtil.formatDate(entity.startTime, "yyyy/MM/dd HH:mm"));
		} else {
			txtTime.setText(String.format(mContext.getResources().getString(
					R.string.rungroup_act_time), RunGroupUtil
					.getActRepeatDay(entity.repeatDay)
					+ " "
					+ DateUtil.formatDate(entity.startTime, "HH:mm")));
		}
		txtLocation.setText("集合地点：" + entity.tarLocation);

		txtKm.setText("目标里程：" + entity.tarMileage / 1000 + "km");
		txtPace.setText("指导配速："
				+ (entity.tarPace == 0 ? "无" : RunDataFormatUtil
						.getPace(entity.tarPace)));

		// The marker shows only for roles 0, 1 and 2; every other role hides it completely.
		imgMine.setVisibility((entity.role == 0
				|| entity.role == 1
				|| entity.role == 2) ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public View getConvertView() {
		// This bridges the interface method to the base class accessor with its different
		// spelling.
		return super.getConverView();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// This keeps the dot indicator in step with the selected page, 0 or 1.
		indRunPage.setCurr(position);
	}

}
