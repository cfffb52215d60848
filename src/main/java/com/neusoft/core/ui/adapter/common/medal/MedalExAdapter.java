/*
 * Feeds a sticky-header grid of medals by flattening the activity medals, the race medals (only
 * when AppUtil.isGbzy() is true) and the getUserLgtMList() medals into one list, with a matching
 * list of header titles in the same order. getHeaderId maps a flat position to a header index
 * using the end positions held in the UserMedalList, and getHeaderView uses that index to pick the
 * title and count text. getView draws each medal, and when editing is on it shows an add button.
 * Clicking that button reports the medal to the MedalChangeListener, marks it added and refreshes
 * the grid.
 */
package com.neusoft.core.ui.adapter.common.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.user.MedalEntity;
import com.neusoft.core.entity.user.UserMedalList;
import com.neusoft.core.service.listener.MedalChangeListener;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.view.gridview.sticky.StickyGridSimpleAdapter;
import com.neusoft.library.ui.widget.NeuImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MedalExAdapter extends BaseAdapter implements StickyGridSimpleAdapter {

	/**
	 * Flat list in section order; its positions must agree with the end positions in mUserM, or
	 * medals get grouped under the wrong header.
	 */
	private List<MedalEntity> mItems;
	private LayoutInflater mInflater;
	private UserMedalList mUserM;
	private Context mContext;
	/**
	 * Indexed directly by the value getHeaderId returns, so its order and size must follow the
	 * same isGbzy branch as getHeaderId.
	 */
	private List<HeadContent> mHeadList;
	/**
	 * While false, getView hides every add button whatever the medal's status.
	 */
	private boolean canEdit;
	

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public interface MedalCallback {
		void addMedal(final MedalEntity entity);
	}

	public MedalExAdapter(Context context, UserMedalList result) {
		super();
		init(context, result);
	}

	private void init(Context context, UserMedalList result) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mUserM = result;
		// 构造gridview内容List
		mItems = new ArrayList<MedalEntity>();
		mItems.addAll(result.getActivityMList());
		// 仅isGbzy时加入戈壁挑战赛勋章
		if(AppUtil.isGbzy()){
			mItems.addAll(result.getRaceMList());
		}
		mItems.addAll(result.getUserLgtMList());
		initHeadList();
	}

	private void initHeadList() {
		mHeadList = new ArrayList<HeadContent>();
		mHeadList.add(new HeadContent("活动勋章", ""));
		// 仅isGbzy时加入戈壁挑战赛标题
		if(AppUtil.isGbzy()){
			mHeadList.add(new HeadContent("戈壁挑战赛", ""));
		}
		// Count text is the value of getUserLgtMNum() over the list size, e.g. 3 and a list of 10
		// give "3/10"; a null list counts as 0.
		mHeadList.add(new HeadContent("挑战跑量", mUserM.getUserLgtMNum()
				+ "/"
				+ (mUserM.getUserLgtMList() == null ? 0 : mUserM
						.getUserLgtMList().size())));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}
	
	public List<MedalEntity> getData(){
		return mItems;
	}

	@Override
	public long getHeaderId(int position) {
		// Ranges are half-open at each end position, e.g. with activity end 4, race end 6 and the
		// other end 10, position 5 gives 1 and position 8 gives 2. Without the race section,
		// position 5 gives 1. Positions at or past the last end get the next index.
		long headId = 0;
		// isGbzy时多出戈壁挑战赛分组
		if(AppUtil.isGbzy()){
			if (position < mUserM.getActivityMEndPos()) {
				headId = 0;
			} else if (position >= mUserM.getActivityMEndPos()
					&& position < mUserM.getRaceEndPos()) {
				headId = 1;
			} else if (position >= mUserM.getRaceEndPos()
					&& position < mUserM.getUserLgtMEndPos()) {
				headId = 2;
			} else {
				headId = 3;
			}
		}else{
			if (position < mUserM.getActivityMEndPos()) {
				headId = 0;
			} else if (position >= mUserM.getActivityMEndPos()
					&& position < mUserM.getUserLgtMEndPos()) {
				headId = 1;
			} else {
				headId = 2;
			}
		}
		return headId;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_griditem_medal_head, parent, false);
			holder = new HeaderViewHolder();
			holder.txtTip = (TextView) convertView
					.findViewById(R.id.txt_head_tip);
			holder.txtNum = (TextView) convertView
					.findViewById(R.id.txt_head_num);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header id is cast and used as a list index, so it must be below mHeadList.size().
		HeadContent head = mHeadList.get((int) getHeaderId(position));
		holder.txtTip.setText(head.getTip());
		holder.txtNum.setText(head.getNum());
		return convertView;
	}

	@Override
	public MedalEntity getItem(int position) {
		return mItems.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BodyHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_griditem_medal, parent, false);
			holder = new BodyHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_medal_name);
			holder.imgMedal = (ImageView) convertView
					.findViewById(R.id.img_medal);
			holder.imgAdd = (NeuImageView) convertView.findViewById(R.id.img_add);
			convertView.setTag(holder);
		} else {
			holder = (BodyHolder) convertView.getTag();
		}
		final MedalEntity item = getItem(position);
		holder.txtName.setText(item.getName());
		// The add button shows only when editing is on, the status is 1 or 2 and the medal is not
		// yet added; any other case hides it.
		if(canEdit){
			if (item.getStatus() == 1
					|| item.getStatus() == 2) {
				holder.imgAdd.setVisibility(item.isAdd() ? View.GONE
						: View.VISIBLE);
			} else {
				holder.imgAdd.setVisibility(View.GONE);
			}
		}else{
			 holder.imgAdd.setVisibility(View.GONE);
		}
		
		String url;
		// The icon URL builder follows the same isGbzy flag used for the sections, keyed by status
		// and medal id.
		if(AppUtil.isGbzy()){
			url = ImageUrlUtil.getMedalIconUrl(item.getStatus(),
					item.getMedalId());	
		}else{
			url = ImageUrlUtil.getMedalIconUrlW(item.getStatus(),
					item.getMedalId());
		}
		ImageLoaderUtil.displayImageDefault(url, holder.imgMedal);
		// The listener captures this position's item, so a recycled view gets a fresh listener
		// bound to its current medal on every getView.
		holder.imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					MobclickAgent.onEvent(mContext,
							MobclickAgentConst.MySpace_Medal_Increase);
					l.addMedal(item);
				}
				// Marked added even with no listener set, so after the refresh the button is
				// hidden for this medal.
				item.setAdd(true);
				MedalExAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	protected class HeaderViewHolder {
		TextView txtTip;
		TextView txtNum;
	}

	protected class BodyHolder {
		TextView txtName;
		ImageView imgMedal;
		NeuImageView imgAdd;

	}

	/**
	 * Setting every medal as added hides all add buttons on the next draw, whatever canEdit is.
	 */
	public void addDisable() {
		for (MedalEntity item : mItems) {
			item.setAdd(true);
		}
		notifyDataSetChanged();

	}

	/**
	 * May be null; the add click checks it before calling addMedal.
	 */
	protected MedalChangeListener l;

	public void setMedalChangeListener(MedalChangeListener l) {
		this.l = l;
	}

	protected class HeadContent {
		private String tip;
		private String num;

		public HeadContent(String tip, String num) {
			super();
			this.tip = tip;
			this.num = num;
		}

		public String getTip() {
			return tip;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

	}

	public void setNullMedal(boolean isNull) {

	}
}
