/*
 * Shows a swipeable banner carousel with one page per entry in the banner list. Each page is
 * inflated from a single layout and shows an image whose URL depends on whether the banner is an
 * ad, plus a click handler that opens a screen for that banner. getCount limits the positions the
 * pager asks instantiateItem for. The view that instantiateItem adds to the container is the same
 * object that isViewFromObject checks and destroyItem removes.
 */
package com.neusoft.chosen.photocarousel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.chosen.DynamicResponse;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.act.ActDetailActivity;
import com.neusoft.core.ui.activity.act.ActIntroActivity;
import com.neusoft.core.ui.activity.act.NewWebActDetailActivity;
import com.neusoft.core.ui.activity.act.NewWebActIntroActivity;
import com.neusoft.core.ui.activity.rungroup.notice.NoticeWebActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	/**
	 * Holds the banner for each position and sets the page count, so positions run from 0 to size
	 * minus 1.
	 */
	private List<DynamicResponse.Banner> datas;
	private Context context;
	private LayoutInflater inflater;

	public ViewPagerAdapter(Context context, List<View> views,
			List<DynamicResponse.Banner> datas, LayoutInflater inflater) {
		this.context = context;
		this.views = views;
		this.datas = datas;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * An identity check is enough because instantiateItem returns the page view itself as its key
	 * object.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view returned by instantiateItem
		container.removeView((View) object);
	}

	/**
	 * 新建一个Item
	 * 
	 * @param container
	 * @param position
	 * @return
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final DynamicResponse.Banner banner = datas.get(position);

		// Inflated without a parent and then added to the container by hand, so the returned key
		// is already attached.
		View view = inflater.inflate(R.layout.viewpager_item_picture, null);
		container.addView(view);

		try {
			String url;
			// An activityType of -1 marks an ad banner, and the same test later sends clicks to
			// NoticeWebActivity.
			if (banner.getActivityType() == -1) {
				url = ImageUrlUtil.getBannerAdImageUrl(banner.getActId(),
						banner.getResVersion());
			} else {
				url = ImageUrlUtil.getTopActivityImg(banner.getActId(),
						banner.getResVersion());
			}
			final ImageView iv_item_picture = (ImageView) view
					.findViewById(R.id.iv_item_picture);
			ImageLoaderUtil.displayImage(url, iv_item_picture,
					R.drawable.icon_home_event_default);
			iv_item_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Every banner field goes into one Bundle whatever the destination, and each
					// target screen reads the keys it needs.
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("url", banner.getUrl());
					bundle.putLong("act_end_time", banner.getActEndTime());
					bundle.putLong("intent_cp_act_id", banner.getActId());
					// The query is appended to the banner's main URL. For example, user 7 and
					// activity 12 give ?userId=7&actId=12&appId= followed by the app_id string.
					String mainUrl = banner.getMainUrl()
							+ "?userId="
							+ AppContext.getUserId_2()
							+ "&actId="
							+ banner.getActId()
							+ "&appId="
							+ AppContext.getInstance().getString(
									R.string.app_id);
					bundle.putString("main_url", mainUrl);
					bundle.putInt("actVersion", banner.getResVersion());
					bundle.putString("actName", banner.getActName());
					bundle.putLong("act_start_time", banner.getActStartTime());
					bundle.putString("intent_web_url", banner.getAdUrl());
					bundle.putString("intent_web_title", " ");
					// Routing is checked in order: ads first, then actType 6, then all others. In
					// the last two branches, isjoin 0 goes to the intro screen and any other value
					// goes to the detail screen.
					if (banner.getActivityType() == -1) {
						// 广告
						intent.setClass(context, NoticeWebActivity.class);
					} else if (banner.getActType() == 6) {
						// 新的web活动
						if (banner.getIsjoin() == 0) {
							// 未报名--活动介绍
							intent.setClass(context,
									NewWebActIntroActivity.class);
						} else {
							// 已报名--查看成绩
							intent.setClass(context,
									NewWebActDetailActivity.class);
						}
					} else {
						if (banner.getIsjoin() == 0) {
							// 未报名--活动介绍
							intent.setClass(context, ActIntroActivity.class);
						} else {
							// 已报名--查看成绩
							intent.setClass(context, ActDetailActivity.class);
						}
					}
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			// A failure while building the URL or binding the image is only printed, and the view
			// is still returned, so the page may show without an image or click handling.
			e.printStackTrace();
		}

		return view;
	}
}
