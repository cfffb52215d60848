/*
 * Shows two fixed expandable groups, position 0 for the user's own activities and any other
 * position for all activities, each with a single child row that embeds an inner list and a
 * load-more button. The fragment pushes data in through the set and add methods, and uses the
 * count setters to choose each group's button state; the adapter then redraws by reattaching its
 * two inner adapters. Clicking the button calls back into the fragment with the current list size
 * as the offset. Clicking an item opens either the web activity screen or the detail screen.
 */
package com.neusoft.core.ui.adapter.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.company.AllCpAct;
import com.neusoft.core.entity.company.MyCpAct;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.act.WebActActivity;
import com.neusoft.core.ui.activity.company.CpActDetailActivity;
import com.neusoft.core.ui.fragment.more.CompanyActFragment;
import com.neusoft.core.ui.view.holder.company.AllCpActHolder;
import com.neusoft.core.ui.view.holder.company.MyCpActHolder;
import com.neusoft.library.ui.widget.NeuCornerButton;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.util.ArrayList;
import java.util.List;

public class CpActExpAdapter extends BaseExpandableListAdapter {
	/**
	 * Owner fragment: the more buttons call its load methods, and its activity supplies mContext.
	 */
	private CompanyActFragment cpActFragment;
	private Context mContext;
	/**
	 * Backing lists owned by this adapter: the set methods replace them, the add methods append to
	 * them, and each child redraw hands them to the inner adapters.
	 */
	private List<MyCpAct.MyCpActList> myCpAct;
	private List<AllCpAct.AllCpActList> allCpAct;
	/**
	 * Created once and reattached to whichever child row is being drawn, so a recycled row shows
	 * the group it is now bound to.
	 */
	private MyCpActAdapter myCpActAdapter;
	private AllCpActAdapter allCpActAdapter;

	/**
	 * Both stay INIT, which hides the button, until the matching count setter is called.
	 */
	private CpActLoadMoreStatus myLMStatus = CpActLoadMoreStatus.INIT;
	private CpActLoadMoreStatus allLMStatus = CpActLoadMoreStatus.INIT;

	/**
	 * The fragment must already be attached, since mContext comes from getActivity() and is later
	 * cast to BaseActivity for toasts.
	 */
	public CpActExpAdapter(CompanyActFragment cpActFragment) {
		this.cpActFragment = cpActFragment;
		mContext = cpActFragment.getActivity();
		myCpAct = new ArrayList<MyCpAct.MyCpActList>();
		allCpAct = new ArrayList<AllCpAct.AllCpActList>();
		myCpActAdapter = new MyCpActAdapter(mContext, MyCpActHolder.class);
		allCpActAdapter = new AllCpActAdapter(mContext, AllCpActHolder.class);
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, holding the whole inner list rather than one row per activity.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// There is no group object; getGroupView builds headers from groupPosition alone.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition indexes the backing list directly, so the single child at position 0 maps
		// to the group's first activity.
		if (groupPosition == 0) {
			return myCpAct.get(childPosition);
		} else {
			return allCpAct.get(childPosition);
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// A recycled header carries its holder in its tag; otherwise the header layout is inflated
		// and its two views are cached.
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_plv_group_cp_act, null);
			holder.txtTips = (TextView) convertView.findViewById(R.id.txt_tips);
			holder.cbxUser = (CheckBox) convertView.findViewById(R.id.cbx_user);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Position 0 gets the first label and any other position gets the second; the checkbox
		// only mirrors the expansion state.
		holder.txtTips.setText(groupPosition == 0 ? "我的" : "所有的");
		holder.cbxUser.setChecked(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Child rows are recycled like headers, so the adapter, the data and both listeners are
		// set again on every call, replacing those of the group the row last showed.
		ChildHolder holder = null;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_plv_child_cp_act, null);
			holder.lvCpAct = (NeuInsideListView) convertView.findViewById(R.id.lv_cp_act);
			holder.btnMore = (NeuCornerButton) convertView.findViewById(R.id.btn_more);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		if (groupPosition == 0) { // my
			holder.lvCpAct.setAdapter(myCpActAdapter);
			// The inner adapter gets the current list on each draw, so items appended since the
			// last draw appear.
			myCpActAdapter.setData(myCpAct);
			// For example, after setMyCpActCount(12) the button is enabled with the more label;
			// after setMyCpActCount(4) it is disabled with the all-loaded label.
			setLoadMoreStatus(holder.btnMore, myLMStatus);
			holder.btnMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The number of loaded items is passed as the offset; with 20 loaded, the
					// fragment is asked for items starting at 20.
					cpActFragment.loadMyCpAct(myCpAct.size());
				}
			});
			holder.lvCpAct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//活动类型为5时进入网页活动页
					if(myCpAct.get(position).getNewActType() == 5){
						// Web activities receive the join flag set to true, plus the title, both
						// URLs, the id, the version and the start and end times, under the keys
						// WebActActivity reads.
						Bundle bundle = new Bundle();
						bundle.putBoolean("intent_join", true);
						bundle.putString("intent_web_title", myCpAct.get(position).getActName());
						bundle.putString("intent_web_url", myCpAct.get(position).getMainUrl());
						bundle.putLong("intent_act_id", myCpAct.get(position).getActId());
						bundle.putInt("intent_act_version", myCpAct.get(position).getActVersion());
						bundle.putLong("act_start_time", myCpAct.get(position).getActStartTime());
						bundle.putLong("act_end_time", myCpAct.get(position).getActEndTime());
						bundle.putString("intent_url2", myCpAct.get(position).getUrl());
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(mContext, WebActActivity.class);
						mContext.startActivity(intent);
					}else{
						// Any other type opens the detail screen, keyed only by the activity id.
						Bundle mBunde = new Bundle();
						mBunde.putLong("intent_cp_act_id", myCpAct.get(position).getActId());
						Intent mIntent = new Intent(mContext, CpActDetailActivity.class);
						mIntent.putExtras(mBunde);
						mContext.startActivity(mIntent);
					}
				}
			});
		} else { // all
			// Same wiring as group 0, but with the all-activities adapter, list, status and
			// loader.
			holder.lvCpAct.setAdapter(allCpActAdapter);
			allCpActAdapter.setData(allCpAct);
			setLoadMoreStatus(holder.btnMore, allLMStatus);
			holder.btnMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cpActFragment.loadAllCpAct(allCpAct.size());
					}
				});
			holder.lvCpAct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A getIsJoin of 0 shows a toast and starts no screen; any other value follows
					// the same type-5 or detail split as group 0.
					if (allCpAct.get(position).getIsJoin() == 0) {
						// This cast requires mContext to be a BaseActivity; any other context type
						// throws ClassCastException here.
						BaseActivity baseActivity = (BaseActivity) mContext;
						baseActivity.showToast("请在页面上方输入邀请码参加活动");
					}else{
						//活动类型为5时进入网页活动页
						if(allCpAct.get(position).getNewActType() == 5){
							Bundle bundle = new Bundle();
							bundle.putBoolean("intent_join", true);
							bundle.putString("intent_web_title", allCpAct.get(position).getActName());
							bundle.putString("intent_web_url", allCpAct.get(position).getMainUrl());
							bundle.putLong("intent_act_id", allCpAct.get(position).getActId());
							bundle.putInt("intent_act_version", allCpAct.get(position).getActVersion());
							bundle.putLong("act_start_time", allCpAct.get(position).getActStartTime());
							bundle.putLong("act_end_time", allCpAct.get(position).getActEndTime());
							bundle.putString("intent_url2", allCpAct.get(position).getUrl());
							Intent intent = new Intent();
							intent.putExtras(bundle);
							intent.setClass(mContext, WebActActivity.class);
							mContext.startActivity(intent);
						}else{
							Bundle mBunde = new Bundle();
							mBunde.putLong("intent_cp_act_id", allCpAct.get(position).getActId());
							Intent mIntent = new Intent(mContext, CpActDetailActivity.class);
							mIntent.putExtras(mBunde);
							mContext.startActivity(mIntent);
						}
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable themselves; taps are handled by the inner list's item
		// listener.
		return false;
	}

	class GroupHolder {
		private TextView txtTips;
		private CheckBox cbxUser;
	}

	/**
	 * Cached views of a child row, kept in the row's tag.
	 */
	class ChildHolder {
		private NeuInsideListView lvCpAct;
		private NeuCornerButton btnMore;
	}


	/**
	 * Clears and then appends, so the single notifyDataSetChanged in the add method covers both
	 * steps.
	 */
	public void setMyCpActData(List<MyCpAct.MyCpActList> data) {
		myCpAct.clear();
		addMyCpActData(data);
	}

	/**
	 * Appends a page and redraws both groups; data must not be null, since addAll throws on null.
	 */
	public void addMyCpActData(List<MyCpAct.MyCpActList> data) {
		myCpAct.addAll(data);
		notifyDataSetChanged();
	}

	public void setAllCpActData(List<AllCpAct.AllCpActList> data) {
		allCpAct.clear();
		addAllCpActData(data);
	}

	public void addAllCpActData(List<AllCpAct.AllCpActList> data) {
		allCpAct.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * The button state comes from the size of the last page: 7 gives LOAD_ALL, while 10 or more
	 * gives PREPARE_LOAD. No redraw happens here, so call this before the set or add call that
	 * notifies.
	 */
	public void setMyCpActCount(int pCpActCount) {
		if (pCpActCount < 10) {
			myLMStatus = CpActLoadMoreStatus.LOAD_ALL;
		} else {
			myLMStatus = CpActLoadMoreStatus.PREPARE_LOAD;
		}
	}

	/**
	 * Same rule as setMyCpActCount, applied to the all-activities group.
	 */
	public void setAllCpActCount(int pCpActCount) {
		if (pCpActCount < 10) {
			allLMStatus = CpActLoadMoreStatus.LOAD_ALL;
		} else {
			allLMStatus = CpActLoadMoreStatus.PREPARE_LOAD;
		}
	}

	/**
	 * 根据加载状态设置更多按钮
	 */
	private void setLoadMoreStatus(Button btnMore, CpActLoadMoreStatus status) {
		// Visibility is reset first because rows are recycled; without it, a button hidden by INIT
		// would stay hidden in later states.
		btnMore.setVisibility(View.VISIBLE);
		switch (status) {
			case INIT :
				btnMore.setVisibility(View.GONE);
				break;
			case PREPARE_LOAD :
				btnMore.setText("更多");
				btnMore.setEnabled(true);
				break;
			case LOADING :
				btnMore.setText("正在加载...");
				btnMore.setEnabled(false);
				break;
			case LOAD_ALL :
				btnMore.setText("已加载全部");
				btnMore.setEnabled(false);
				break;
		}
	}

	/**
	 * Each state maps to a visibility, label and enabled flag in setLoadMoreStatus.
	 */
	private enum CpActLoadMoreStatus {
		INIT, //初始状态
		PREPARE_LOAD, //等待加载状态
		LOADING, //加载中状态
		LOAD_ALL, //已加载全部
	}
}
