/*
 * Renders one club search hit as a list row. The searched key is highlighted in the club name,
 * alongside city, avatar, a gender-ratio bar, member count and last month's training distance.
 * Views are looked up once in initViewHolder and refilled on every setData call.
 */
package com.neusoft.core.ui.view.holder.rungroup.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rungroup.RunGroupSearchResp.SearchResultEntity;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupSearchHolder;
import com.neusoft.core.ui.view.holder.rungroup.index.AbsRunGroupHolder;
import com.neusoft.core.ui.view.widget.ScaleSeekBar;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RunGroupSearchHolder extends AbsRunGroupHolder implements
		IRunGroupSearchHolder<SearchResultEntity> {

	protected TextView txtName;
	protected TextView txtCity;
	protected ImageView imgHead;
	protected ScaleSeekBar ssbGender;
	protected TextView txtCount;
	protected TextView txtKm;
	protected ImageView imgMine;

	public RunGroupSearchHolder(Context context) {
		super(context);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_rungroup);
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
			name.setSpan(colorSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		txtName.setText(name);
		txtCity.setText(entity.location);

		// 显示图像
		ImageLoaderUtil.displayImageCorner(
				ImageUrlUtil.getClubHeadUrl(entity.clubId,
						entity.avatarVersion), imgHead,
				R.drawable.icon_rungroup_image_default, 10);

		// 性别
		ssbGender.setTextColor(mContext.getResources().getColor(
				R.color.white_trans_50));
		// genderIndex is taken as the male share in the range 0 to 1. For example, 0.6 gives a bar
		// progress of 60.
		ssbGender.setProgress((int) (entity.genderIndex * 100.0F));
		// The cast truncates toward zero. With genderIndex 0.6 and 7 members, 4.2 becomes 4 and
		// the label reads "4:3", so the two sides always add up to memberCount.
		int male = (int) (entity.genderIndex * entity.memberCount);
		ssbGender.setText(male + ":" + (entity.memberCount - male));

		txtCount.setText("人数：" + entity.memberCount + "人");
		// monthTotalMiles is divided by 1000.0 for display. For example, 12500 becomes 12.5 before
		// two-decimal formatting.
		txtKm.setText("上月训练里程："
				+ DecimalUtil.format2decimal(entity.monthTotalMiles / 1000.0)
				+ "km");
		imgMine.setVisibility((entity.role == 0
				|| entity.role == 1
				|| entity.role == 2) ? View.VISIBLE
				: View.GONE);
	}

	@Override
	protected void initViewHolder() {
		txtName = (TextView) findViewById(R.id.txt_name);
		txtCity = (TextView) findViewById(R.id.txt_city);
		imgHead = (ImageView) findViewById(R.id.img_head);
		ssbGender = (ScaleSeekBar) findViewById(R.id.ssb_gender);
		// The bar is only a display, so it is made both disabled and non-clickable to stop touches
		// from moving it.
		ssbGender.setEnabled(false);
		ssbGender.setClickable(false);

		txtCount = (TextView) findViewById(R.id.txt_count);
		txtKm = (TextView) findViewById(R.id.txt_km);
		imgMine = (ImageView) findViewById(R.id.img_mine);
	}

	@Override
	public View getConvertView() {
		// This bridges the interface method to the base accessor spelled getConverView.
		return super.getConverView();
	}
}
