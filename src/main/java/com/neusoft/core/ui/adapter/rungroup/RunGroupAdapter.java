/*
 * Drives a two-group expandable list. Group 0 holds the user's own run groups, and group 1 shows
 * activities, events or run groups, as chosen by mCurrFilter. The group-1 header carries the
 * filter buttons, sort radio groups, location text and a load-more button, and this adapter
 * listens to all of them. Filter clicks only switch mCurrFilter and redraw. Sort changes, the
 * location click and load-more call back into RunGroupFragment, which fetches data and passes it
 * in through the set and add methods.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;
import com.neusoft.core.http.json.rungroup.RunGroupActResp;
import com.neusoft.core.http.json.rungroup.RunGroupEventResp;
import com.neusoft.core.http.json.rungroup.RunGroupListResp;
import com.neusoft.core.ui.activity.rungroup.common.RunGroupDestActivity;
import com.neusoft.core.ui.fragment.rungroup.RunGroupFragment;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupListHolder;
import com.neusoft.core.ui.view.holder.rungroup.impl.RunGroupItemFactory;
import com.neusoft.core.utils.common.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑组列表Adapter
 */
public class RunGroupAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * These are the group positions. getGroupCount fixes the count at 2, so they are the only
	 * valid groups.
	 */
	public static final int GROUP_USER = 0x0;

	public static final int GROUP_ALL = 0x1;

	/**
	 * These child view types are passed to RunGroupItemFactory. Android needs each type to lie
	 * between 0 and getChildTypeCount() minus 1, and all five values do with LIST_ITEM_TYPE_COUNT
	 * at 5.
	 */
	public static final int ITEM_TYPE_USER_RUNGROUP = 0x0;

	public static final int ITEM_TYPE_USER_ACT = 0x1;

	public static final int ITEM_TYPE_ALL_ACT = 0x2;

	public static final int ITEM_TYPE_ALL_EVENT = 0x3;

	public static final int ITEM_TYPE_ALL_RUNGROUP = 0x4;

	/**
	 * These values pick which list backs group 1. The ORDER constants below reuse the same
	 * numbers, so each value only has meaning within its own family.
	 */
	public static final int FILTER_ACT = 0x0;

	public static final int FILTER_EVENT = 0x1;

	public static final int FILTER_RUNGROUP = 0x2;

	public static final int ORDER_ACT_PEOPLE = 0x0;

	public static final int ORDER_ACT_NEARBY = 0x1;

	public static final int ORDER_EVENT_PEOPLE = 0x0;

	public static final int ORDER_EVENT_SINGLE = 0x1;

	public static final int ORDER_EVENT_TEAM = 0x2;

	public static final int ORDER_RUNGROUP_PEOPLE = 0x0;

	public static final int ORDER_RUNGROUP_GENDER = 0x1;

	public static final int ORDER_RUNGROUP_KM = 0x2;

	private Context mContext;

	private RunGroupFragment mRunGroupFragment;

	private int mCurrAllRunGroupType;

	/**
	 * Holds the total given to setUserRunGroupCount. It is shown in the user header and compared
	 * with mUserList's size to decide whether more can be loaded.
	 */
	private int mUserRGCount = 0;

	/**
	 * Each flag is taken from isExpanded when its header is built. isUserExpand later decides
	 * whether the load-more button in the group-1 header shows.
	 */
	private boolean isUserExpand;

	private boolean isAllExpand;

	public static final int LIST_ITEM_TYPE_COUNT = 5;

	/**
	 * getChildrenCount, getChild, getChildId, getChildType and getChildView all read this field.
	 * If it changes without notifyDataSetChanged, the list keeps showing the old list.
	 */
	public int mCurrFilter = FILTER_RUNGROUP;

	public int mCurrActOrder = ORDER_ACT_NEARBY;

	public int mCurrEventOrder = ORDER_EVENT_PEOPLE;

	public int mCurrRunGroupOrder = ORDER_RUNGROUP_PEOPLE;

	/**
	 * Starts from LocationUtil.getCity() when the adapter is created and is shown in the group-1
	 * header. setLocationFilter replaces it without redrawing.
	 */
	public String mLocation = LocationUtil.getCity();

	private List<UserRunGroupListItemEntity> mUserList;

	private List<RunGroupActResp.OffLineActEntity> mActList;

	private List<RunGroupEventResp.OnLineActListEntity> mEventList;

	private List<RunGroupListResp.RunGroupItemEntity> mRunGroup;

	private enum UserLoadmoreStatus {
		INIT, PREPARE_LOAD, LOADING, LOAD_ALL
	}

	/**
	 * 我的跑组加载更多View的显示状态
	 */
	private UserLoadmoreStatus mUserLoadmoreStatus = UserLoadmoreStatus.INIT;

	/**
	 * Takes the fragment because clicks call back into it. The Context comes from getActivity(),
	 * so the fragment must be attached before the adapter is built. All four lists start empty.
	 */
	public RunGroupAdapter(RunGroupFragment context) {
		mRunGroupFragment = context;
		mContext = mRunGroupFragment.getActivity();
		mUserList = new ArrayList<UserRunGroupListItemEntity>();
		mActList = new ArrayList<RunGroupActResp.OffLineActEntity>();
		mEventList = new ArrayList<RunGroupEventResp.OnLineActListEntity>();
		mRunGroup = new ArrayList<RunGroupListResp.RunGroupItemEntity>();
	}

	public void setLocationFilter(String location) {
		mLocation = location;
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: in group 1 with FILTER_EVENT the count is mEventList.size(). A filter outside
		// the three known values gives 0 children.
		return groupPosition == GROUP_USER ? mUserList.size()
				: mCurrFilter == FILTER_ACT ? mActList.size()
						: mCurrFilter == FILTER_EVENT ? mEventList.size()
								: mCurrFilter == FILTER_RUNGROUP ? mRunGroup
										.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition == GROUP_USER ? mUserList.get(childPosition)
				: mCurrFilter == FILTER_ACT ? mActList.get(childPosition)
						: mCurrFilter == FILTER_EVENT ? mEventList
								.get(childPosition)
								: mCurrFilter == FILTER_RUNGROUP ? mRunGroup
										.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids come from entity fields: clubId for both run-group lists, and id for
		// activities and events.
		return groupPosition == GROUP_USER ? mUserList.get(childPosition).clubId
				: mCurrFilter == FILTER_ACT ? mActList.get(childPosition).id
						: mCurrFilter == FILTER_EVENT ? mEventList.get(
								childPosition).id
								: mCurrFilter == FILTER_RUNGROUP ? mRunGroup
										.get(childPosition).clubId : 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int type = 0;
		if (groupPosition == GROUP_USER) {
			// A user item with type 1 gets the run-group layout. Every other type gets the
			// user-activity layout.
			switch (mUserList.get(childPosition).type) {
			case 1:
				type = ITEM_TYPE_USER_RUNGROUP;
				break;
			default:
				type = ITEM_TYPE_USER_ACT;
				break;
			}
		} else {
			type = mCurrFilter == FILTER_ACT ? ITEM_TYPE_ALL_ACT
					: mCurrFilter == FILTER_EVENT ? ITEM_TYPE_ALL_EVENT
							: ITEM_TYPE_ALL_RUNGROUP;
		}
		return type;
	}

	@Override
	public int getChildTypeCount() {
		return LIST_ITEM_TYPE_COUNT;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header is inflated on every call instead of reusing convertView, so the listeners
		// and state below are applied to a fresh view each time.
		View view = null;
		if (groupPosition == GROUP_USER) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_rungroup_user_explv_header, null);
			TextView txtTitle = (TextView) view.findViewById(R.id.txt_tips);
			txtTitle.setText("我的 (" + mUserRGCount + "个)");
			CheckBox cbxUser = (CheckBox) view.findViewById(R.id.cbx_user);
			cbxUser.setChecked(isExpanded);
			// Stored so that setUserLoadMoreStatus, which runs while the group-1 header is built,
			// can hide the button when the user group is collapsed.
			isUserExpand = isExpanded;
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_rungroup_all_explv_header, null);
			Button btnMore = (Button) view.findViewById(R.id.btn_more);
			btnMore.setOnClickListener(this);
			TextView txtlocation = (TextView) view
					.findViewById(R.id.txt_location);
			txtlocation.setOnClickListener(this);
			CheckBox cbxAll = (CheckBox) view.findViewById(R.id.cbx_all);
			cbxAll.setChecked(isExpanded);
			isAllExpand = isExpanded;

			TextView txtLocation = (TextView) view
					.findViewById(R.id.txt_location);
			RadioGroup rgFilter = (RadioGroup) view
					.findViewById(R.id.rg_rg_filter);
			view.findViewById(R.id.rbtn_act_offline).setOnClickListener(this);
			view.findViewById(R.id.rbtn_event_online).setOnClickListener(this);
			view.findViewById(R.id.rbtn_rungroup).setOnClickListener(this);
			RadioGroup rgAct = (RadioGroup) view.findViewById(R.id.rg_act);
			RadioGroup rgEvent = (RadioGroup) view.findViewById(R.id.rg_event);
			RadioGroup rgRungroup = (RadioGroup) view
					.findViewById(R.id.rg_rungroup);
			LinearLayout linFilter = (LinearLayout) view
					.findViewById(R.id.lin_filter);
			// The filter and sort bar is shown only while group 1 is expanded.
			linFilter.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

			// The saved filter is restored with check, which does not route through onClick while
			// the header is being built.
			setFilterStatus(rgFilter);
			setUserLoadMoreStatus(btnMore);
			setLocationInfo(txtLocation);
			setOrderStatus(rgAct, rgEvent, rgRungroup);
		}
		return view;
	}

	/**
	 * Shows only the sort group that matches mCurrFilter and reselects the saved sort by clicking
	 * its button. The listener is removed around performClick so the restore does not reach
	 * onCheckedChanged. Otherwise the fragment would be asked to refresh every time the header is
	 * redrawn.
	 */
	private void setOrderStatus(RadioGroup rgAct, RadioGroup rgEvent,
			RadioGroup rgRungroup) {
		if (mCurrFilter == FILTER_ACT) {
			rgAct.setVisibility(View.VISIBLE);
			rgEvent.setVisibility(View.GONE);
			rgRungroup.setVisibility(View.GONE);
			rgAct.setOnCheckedChangeListener(null);
			if (mCurrActOrder == ORDER_ACT_PEOPLE) {
				rgAct.findViewById(R.id.rbtn_people_order).performClick();
			} else if (mCurrActOrder == ORDER_ACT_NEARBY) {
				rgAct.findViewById(R.id.rbtn_dist_order).performClick();
			}
			rgAct.setOnCheckedChangeListener(this);
		} else if (mCurrFilter == FILTER_EVENT) {
			rgAct.setVisibility(View.GONE);
			rgEvent.setVisibility(View.VISIBLE);
			rgRungroup.setVisibility(View.GONE);
			rgEvent.setOnCheckedChangeListener(null);
			if (mCurrEventOrder == ORDER_EVENT_PEOPLE) {
				rgEvent.findViewById(R.id.rbtn_peoplecount_order)
						.performClick();
			} else if (mCurrEventOrder == ORDER_EVENT_SINGLE) {
				rgEvent.findViewById(R.id.rbtn_person_order).performClick();
			} else if (mCurrEventOrder == ORDER_EVENT_TEAM) {
				rgEvent.findViewById(R.id.rbtn_team_order).performClick();
			}
			rgEvent.setOnCheckedChangeListener(this);
		} else {
			rgAct.setVisibility(View.GONE);
			rgEvent.setVisibility(View.GONE);
			rgRungroup.setVisibility(View.VISIBLE);
			rgRungroup.setOnCheckedChangeListener(null);
			if (mCurrRunGroupOrder == ORDER_RUNGROUP_PEOPLE) {
				rgRungroup.findViewById(R.id.rbtn_people_order_rg)
						.performClick();
			} else if (mCurrRunGroupOrder == ORDER_RUNGROUP_GENDER) {
				rgRungroup.findViewById(R.id.rbtn_gender_order).performClick();
			} else if (mCurrRunGroupOrder == ORDER_RUNGROUP_KM) {
				rgRungroup.findViewById(R.id.rbtn_mile_order).performClick();
			}
			rgRungroup.setOnCheckedChangeListener(this);
		}
	}

	private void setLocationInfo(TextView txtLocation) {
		txtLocation.setText(mLocation);
	}

	private void setFilterStatus(RadioGroup rgFilter) {
		if (mCurrFilter == FILTER_ACT) {
			rgFilter.check(R.id.rbtn_act_offline);
		} else if (mCurrFilter == FILTER_EVENT) {
			rgFilter.check(R.id.rbtn_event_online);
		} else if (mCurrFilter == FILTER_RUNGROUP) {
			rgFilter.check(R.id.rbtn_rungroup);
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		IRunGroupListHolder runGroupListHolder;
		// A holder is created from the child type only when no view can be recycled. getChildType
		// and getChildTypeCount let the list hand back views of the same type, so the cast on the
		// tag matches.
		if (convertView == null) {
			runGroupListHolder = RunGroupItemFactory.createViewHolder(mContext,
					getChildType(groupPosition, childPosition));
			convertView = runGroupListHolder.getConvertView();
			convertView.setTag(runGroupListHolder);
		} else {
			runGroupListHolder = (IRunGroupListHolder) convertView.getTag();
		}
		// User rows are bound without a sort order. Group-1 rows get setOrder with their filter's
		// current sort before setData.
		if (groupPosition == GROUP_USER) {
			runGroupListHolder.setData(mUserList.get(childPosition),
					childPosition);
		} else {
			if (mCurrFilter == FILTER_ACT) {
				runGroupListHolder.setOrder(mCurrActOrder);
				runGroupListHolder.setData(mActList.get(childPosition),
						childPosition);
			} else if (mCurrFilter == FILTER_EVENT) {
				runGroupListHolder.setOrder(mCurrEventOrder);
				runGroupListHolder.setData(mEventList.get(childPosition),
						childPosition);
			} else {
				runGroupListHolder.setOrder(mCurrRunGroupOrder);
				runGroupListHolder.setData(mRunGroup.get(childPosition),
						childPosition);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Opens the destination picker through the fragment, so the result goes back to the
		// fragment with request code 0.
		if (id == R.id.txt_location) {
			Intent intent = new Intent();
			intent.setClass(mContext, RunGroupDestActivity.class);
			mRunGroupFragment.startActivityForResult(intent, 0);
		} else if (id == R.id.btn_more) {
			// 发送跑组信息请求
			mUserLoadmoreStatus = UserLoadmoreStatus.LOADING;
			// Redraws first so the button shows the disabled loading text. It then asks the
			// fragment for the next user page from the current row count, so 3 loaded rows request
			// from offset 3.
			notifyDataSetChanged();
			mRunGroupFragment.loadUserRunGroup(getChildrenCount(GROUP_USER));
		} else if (id == R.id.rbtn_act_offline) {
			// Switching the filter only redraws with the list already held. New data for that
			// filter must come in through the set methods.
			mCurrFilter = FILTER_ACT;
			notifyDataSetChanged();
		} else if (id == R.id.rbtn_event_online) {
			mCurrFilter = FILTER_EVENT;
			notifyDataSetChanged();
		} else if (id == R.id.rbtn_rungroup) {
			mCurrFilter = FILTER_RUNGROUP;
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the list it is given, so later addUserRunGroup calls append into the caller's list.
	 * This and the other set and add methods, except addRunGroupActData, do not redraw, so callers
	 * must notify.
	 */
	public void setUserRunGroup(List<UserRunGroupListItemEntity> mUserList) {
		this.mUserList = mUserList;
	}

	public void addUserRunGroup(List<UserRunGroupListItemEntity> mUserList) {
		this.mUserList.addAll(mUserList);
	}

	public void setRunGroupActData(
			List<RunGroupActResp.OffLineActEntity> mActList) {
		// When a different list is passed, the old one is emptied before it is replaced, and any
		// other holder of it sees it cleared. Passing the current list again leaves it intact.
		if (this.mActList != mActList) {
			this.mActList.clear();
		}
		this.mActList = mActList;
	}

	public void addRunGroupActData(List<RunGroupActResp.OffLineActEntity> mActList) {
		this.mActList.addAll(mActList);
		// Unlike the other add methods, this one redraws at once.
		notifyDataSetChanged();
	}

	public void setUserRunGroupCount(int count) {
		mUserRGCount = count;
		// Example: a count of 2 gives LOAD_ALL. A count of 5 gives PREPARE_LOAD with 3 rows loaded
		// and LOAD_ALL with 5 loaded. Because mUserList is read here, the user list should be set
		// before the count.
		if (mUserRGCount < 3) {
			mUserLoadmoreStatus = UserLoadmoreStatus.LOAD_ALL;
		} else if (mUserList.size() < mUserRGCount) {
			mUserLoadmoreStatus = UserLoadmoreStatus.PREPARE_LOAD;
		} else {
			mUserLoadmoreStatus = UserLoadmoreStatus.LOAD_ALL;
		}
	}

	private void setUserLoadMoreStatus(Button btnMore) {
		// A collapsed user group hides the button in every state. INIT also hides it until
		// setUserRunGroupCount has run.
		if (!isUserExpand) {
			btnMore.setVisibility(View.GONE);
		} else {
			btnMore.setVisibility(View.VISIBLE);
			switch (mUserLoadmoreStatus) {
			case INIT:
				btnMore.setVisibility(View.GONE);
				break;
			case PREPARE_LOAD:
				btnMore.setText("更多");
				btnMore.setEnabled(true);
				break;
			case LOADING:
				btnMore.setText("正在加载...");
				btnMore.setEnabled(false);
				break;
			case LOAD_ALL:
				btnMore.setText("已加载全部");
				btnMore.setEnabled(false);
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button to its group's sort constant. An id that matches nothing leaves
		// the sort unchanged.
		if (group.getId() == R.id.rg_act) {
			if (checkedId == R.id.rbtn_people_order) {
				mCurrActOrder = ORDER_ACT_PEOPLE;
			} else if (checkedId == R.id.rbtn_dist_order) {
				mCurrActOrder = ORDER_ACT_NEARBY;
			}
		} else if (group.getId() == R.id.rg_event) {
			if (checkedId == R.id.rbtn_person_order) {
				mCurrEventOrder = ORDER_EVENT_SINGLE;
			} else if (checkedId == R.id.rbtn_team_order) {
				mCurrEventOrder = ORDER_EVENT_TEAM;
			} else if (checkedId == R.id.rbtn_peoplecount_order) {
				mCurrEventOrder = ORDER_EVENT_PEOPLE;
			}
		} else if (group.getId() == R.id.rg_rungroup) {
			if (checkedId == R.id.rbtn_people_order_rg) {
				mCurrRunGroupOrder = ORDER_RUNGROUP_PEOPLE;
			} else if (checkedId == R.id.rbtn_gender_order) {
				mCurrRunGroupOrder = ORDER_RUNGROUP_GENDER;
			} else if (checkedId == R.id.rbtn_mile_order) {
				mCurrRunGroupOrder = ORDER_RUNGROUP_KM;
			}
		}
		// Runs for every check change that reaches this method, matched or not, so the fragment
		// reloads group 1 with the current sort.
		mRunGroupFragment.refreshAllRunGroupInfo();
	}

	private void switchDataFilter() {
	}

	public void setRunGroupEventData(
			List<RunGroupEventResp.OnLineActListEntity> mEventList) {
		this.mEventList = mEventList;
	}

	public void addRunGroupEventData(
			List<RunGroupEventResp.OnLineActListEntity> mEventList) {
		this.mEventList.addAll(mEventList);
	}

	public void setRunGroupData(
			List<RunGroupListResp.RunGroupItemEntity> mRunGroup) {
		this.mRunGroup = mRunGroup;
	}

	public void addRunGroupData(
			List<RunGroupListResp.RunGroupItemEntity> mRunGroup) {
		this.mRunGroup.addAll(mRunGroup);
	}

}
