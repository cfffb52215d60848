/*
 * Binds one past club activity to a list row, with rows grouped by year. setData stores the
 * position and the entry first, because both helpers it calls read those fields. isShowDateYear
 * compares this entry's year with the previous entry in the adapter's list to choose between a
 * year header and a plain divider. showImages fills a four-column grid with album image URLs, and
 * the rest of the row shows the name, date or date range, scores, counts and location.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ClubHistoryEntity;
import com.neusoft.core.entity.rungroup.ClubNoticeListEntity;
import com.neusoft.core.ui.adapter.rungroup.HistoryActivitiesAdapter;
import com.neusoft.core.ui.adapter.rungroup.notice.GroupNoticeImageAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.widget.NeuGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑团——历史活动信息Holder。
 */
public class HistoryActivitiesHolder extends ViewHolder<ClubHistoryEntity.ClubHistoryList> {
	private HistoryActivitiesAdapter myAdapter;
	private int position;
	private ClubHistoryEntity.ClubHistoryList clubHistoryList;
	private View viewDivider;
	private TextView txtDateYear;
	private TextView txtName;
	private TextView txtTime;
	private TextView txtActivities;
	private TextView txtWelfare;
	private TextView txtSign;
	private TextView txtPhoto;
	private TextView txtLocation;
	private NeuGridView gvImgs;

	public HistoryActivitiesHolder(Context context, HistoryActivitiesAdapter adapter) {
		super(context, adapter);
		myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listview_history_activities);
	}

	@Override
	protected void initViewHolder() {
		viewDivider = findViewById(R.id.view_divider);
		txtDateYear = (TextView) findViewById(R.id.txt_date_year);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtActivities = (TextView) findViewById(R.id.txt_activities);
		txtWelfare = (TextView) findViewById(R.id.txt_welfare);
		txtSign = (TextView) findViewById(R.id.txt_sign);
		txtPhoto = (TextView) findViewById(R.id.txt_photo);
		txtLocation = (TextView) findViewById(R.id.txt_location);
		gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
	}

	@Override
	public void setData(int position, ClubHistoryEntity.ClubHistoryList data) {
		this.position = position;
		clubHistoryList = data;
		isShowDateYear();
		txtName.setText(data.getName());
		String time = DateUtil.formatDate(data.getStartTime(), "MM/dd");
		// Type 2 shows a range that ends six days after the start: 6*24*60*60 = 518400, the number
		// of seconds in six days, is added to the start time.
		if (data.getType() == 2) {
			time = DateUtil.formatDate(data.getStartTime(), "MM/dd") + "-"
					+ DateUtil.formatDate(data.getStartTime() + 6 * 24 * 60 * 60, "MM/dd");
		}
		txtTime.setText(time);
		txtActivities.setText("活动:" + data.getOrgnizeIndex() + "分");
		txtWelfare.setText("福利:" + data.getWelfareIndex() + "分");
		txtSign.setText("签到:" + data.getSignCount() + "人");
		txtPhoto.setText("照片:" + data.getAlbumCount() + "张");
		txtLocation.setText(data.getLocation());

		showImages();
	}

	/**
	 * The year is read from the adapter's list at position, not from the bound entry, so position
	 * must index that list. Visibility is reset on each call because rows are reused. The first
	 * row always gets the header, and a later row with the same year as the row before it gets the
	 * divider instead, so the years 2015, 2015, 2014 show header, divider, header.
	 */
	private void isShowDateYear() {
		String year = DateUtil.formatDate(myAdapter.getData().get(position).getStartTime(),
				"yyyy年");
		txtDateYear.setVisibility(View.VISIBLE);
		txtDateYear.setText(year);
		viewDivider.setVisibility(View.GONE);

		if ((position - 1) >= 0) {
			String preYear = DateUtil.formatDate(myAdapter.getData().get(position - 1).getStartTime(), "yyyy年");
			if (preYear.equals(year)) {
				viewDivider.setVisibility(View.VISIBLE);
				txtDateYear.setVisibility(View.GONE);
			}
		}
	}

	private void showImages() {
		// A new adapter is created on each bind. The grid is disabled so its cells take no taps
		// and show no pressed state.
		GroupNoticeImageAdapter imageAdapter = new GroupNoticeImageAdapter(mContext);
		gvImgs.setAdapter(imageAdapter);
		gvImgs.setNumColumns(4);
		gvImgs.setClickable(false);
		gvImgs.setPressed(false);
		gvImgs.setEnabled(false);
		List<ClubNoticeListEntity.Notice.ImageUrl> list = new ArrayList<ClubNoticeListEntity.Notice.ImageUrl>();
		for (int i = 0; i < clubHistoryList.getImgList().size(); i++) {
			// ImageUrl is an inner class of Notice, which is itself inner to ClubNoticeListEntity,
			// so enclosing instances must be built just to create one. An empty image list leaves
			// the grid empty.
			ClubNoticeListEntity.Notice.ImageUrl imgegeUrl = new ClubNoticeListEntity().new Notice().new ImageUrl();
			imgegeUrl.setUrl(getAlbumUrl(clubHistoryList.getId(), clubHistoryList.getImgList().get(i).getFileName()));
			list.add(imgegeUrl);
		}
		imageAdapter.setImages(list);
	}

	private String getAlbumUrl(long resId, String name) {
		return "album/0/3/" + resId + "/" + name;
	}

}
