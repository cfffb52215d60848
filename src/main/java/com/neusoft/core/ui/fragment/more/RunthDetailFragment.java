/*
 * Shows one group-run activity: a header with its picture, time, place, distance and community
 * counts, then a member list that pages 20 rows at a time under a left and a right tab.
 * initRunthDetailInfos fetches the detail into mRunthDetail. Its callback fills the header through
 * refreshUI and rebuilds both adapters through initList. mType records which of eight list kinds
 * is on screen, and load-more, tab switching and item clicks all branch on it. Any change made in
 * a screen opened for result sets hasEdited and reloads the detail, and onTitleBackPressed then
 * returns RESULT_FOR_RUNTH_CHANGE to the host.
 */
package com.neusoft.core.ui.fragment.more;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.more.ActFriendResponse;
import com.neusoft.core.entity.more.ActMemberResponse;
import com.neusoft.core.entity.more.ActPerRankResponse;
import com.neusoft.core.entity.more.ActTeamDetail;
import com.neusoft.core.entity.more.ActTeamPerRankResponse;
import com.neusoft.core.entity.more.ActTeamRank;
import com.neusoft.core.entity.more.ActTeamRankResponse;
import com.neusoft.core.entity.more.ActTeamResponse;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.receive.JpushReceiver;
import com.neusoft.core.ui.activity.common.album.AlbumNewActivity;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.activity.more.RunthAboutActivity;
import com.neusoft.core.ui.activity.rungroup.RunthMemberDeleteActivity;
import com.neusoft.core.ui.activity.rungroup.RunthTeamManagerActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.dialog.AutoDialog;
import com.neusoft.core.ui.dialog.common.NeuNumPickDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.more.RunthDetailPerRankViewHolder;
import com.neusoft.core.ui.view.holder.more.RunthDetailPerViewHolder;
import com.neusoft.core.ui.view.holder.more.RunthDetailTeamRankViewHolder;
import com.neusoft.core.ui.view.holder.more.RunthTeamListViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The fragment is its own list scroll listener, radio-group listener and item-click listener. It
 * also handles clicks through the onClick it overrides from BaseFragment.
 */
public class RunthDetailFragment extends BaseFragment implements
		AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Values read from the host activity's intent under ARG_ACT_START_FROM. They are passed on
	 * unchanged to the about screen; LIST is the default when the extra is absent.
	 */
	public static final int ACT_START_FROM_LIST = 0;
	public static final int ACT_START_FROM_CLUB = 1;
	public static final int ACT_START_FROM_USER = 2;

	private static final String ARG_RUNTH_ID = "runth_id";
	/**
	 * Result code set on the host activity when hasEdited is true at back press.
	 */
	public static final int RESULT_FOR_RUNTH_CHANGE = 15;
	public static final String ARG_ACT_START_FROM = "start_from";

	private int mStartFrom;

	/**
	 * Rows requested per page. A page shorter than this ends paging for its tab.
	 */
	private final int PAGE_SIZE = 20;

	/**
	 * List kinds kept in mType. PERSONAL, PERSONAL_RANK, TEAM and TEAM_RANK are left-tab kinds
	 * filled into mAdapter. Their right-tab partners are PERSONAL_FRIEND, PERSONAL_FRIEND_RANK,
	 * TEAM_ALL and TEAM_RANK_ALL, filled into mSecondAdapter. onCheckedChanged swaps each kind
	 * with its partner.
	 */
	private final int PERSONAL = 1;
	private final int PERSONAL_FRIEND = 2;
	private final int PERSONAL_RANK = 3;
	private final int PERSONAL_FRIEND_RANK = 4;
	private final int TEAM = 5;
	private final int TEAM_ALL = 6;
	private final int TEAM_RANK = 7;
	private final int TEAM_RANK_ALL = 8;

	/**
	 * Set from the fragment arguments; stays 0 if the fragment was built without arguments.
	 */
	protected long mRunthId;

	private PullToLoadMoreListView plvRunth;
	/**
	 * mAdapter backs the left tab and mSecondAdapter the right tab. Both are replaced on every
	 * detail load, which restarts their paging from offset 0.
	 */
	private CommonAdapter mAdapter;
	private CommonAdapter mSecondAdapter;
	/**
	 * Per-tab "more pages" flags. setListData and setSecondListData only ever clear them, and only
	 * initMemberList sets them back to true.
	 */
	private boolean mRefreshEnable = true;
	private boolean mSecondrefreshEnable = true;

	// header
	private ImageView imgActivity;
	private TextView txtName;
	private TextView txtTime;
	private ImageView imgAboutActivity;
	private TextView txtLocation;
	private TextView txtCreateor;
	private TextView txtRuntTime;
	private TextView txtTimeState;

	private TextView txtTrackCount;
	private TextView txtAlbumCount;
	private TextView txtIMcount;
	private TextView txtFollowCount;

	// left
	private TextView txtLengthMid;
	private TextView txtLengthUintMid;

	// right
	private TextView txtLengthRight;
	private TextView txtLengthUnitRight;

	// action
	private ImageView imgChartNotice;
	private LinearLayout linTrack;
	private LinearLayout linAlbum;
	private LinearLayout linIM;
	private LinearLayout linFollow;
	private CheckBox cbxFollow;

	// filter
	private LinearLayout linFilter;

	/**
	 * rgFilter sits in the floating bar linFilter. rgFilterListHeader is a second copy inflated as
	 * the list's second header. They are kept on the same tab by onCheckedChanged.
	 */
	private RadioGroup rgFilter;
	private RadioButton rbtnLeft;
	private RadioGroup rgFilterListHeader;
	private RadioButton rbtnHeaderLeft;
	// right
	private RadioButton rbtnHeaderRight;

	// right
	private RadioButton rbtnRight;

	/**
	 * Current list kind, one of the eight constants above. It picks the loader in loadListData and
	 * the row type in onItemClick.
	 */
	private int mType;

	/**
	 * Null until the first successful detail response. Click handlers test it before use.
	 */
	private ActDetailResp mRunthDetail;
	private PtrFrameLayout ptr;

	/**
	 * Set when sign-up or a screen opened for result changed the activity, so the caller is told
	 * on back press.
	 */
	public boolean hasEdited = false;
	private LinearLayout linAction;
	private LinearLayout linAdminAction;
	private Button btnSign;
	private Button btnEdit;
	private Button btnDelete;
	private Button btnAddMember;
	private LinearLayout linLocation;
	private LinearLayout linCreator;

	/**
	 * Factory that stores the activity id in the arguments, where onFragemntCreate reads it back.
	 */
	public static RunthDetailFragment newInstance(long id) {
		RunthDetailFragment fragment = new RunthDetailFragment();
		Bundle args = new Bundle();
		args.putLong(ARG_RUNTH_ID, id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_runth_detail);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mRunthId = bundle.getLong(ARG_RUNTH_ID);
		}
	}

	/**
	 * The order matters. initRunthInfoUI assigns plvRunth and adds the info header, and
	 * initMemberList then adds the filter header to that same list. This makes the filter header
	 * list position 1, which onScroll and onItemClick rely on.
	 */
	@Override
	protected void initView() {
		initRunthInfoUI();
		initMemberList();
		initActivityAction();
	}

	/**
	 * cbxFollow is only looked up here. setCommunityInfos and onFollow read and toggle it later.
	 */
	private void initActivityAction() {
		linAction = (LinearLayout) findViewById(R.id.lin_runth_detail_action);
		linAdminAction = (LinearLayout) findViewById(R.id.lin_admin_action);

		btnSign = (Button) findViewById(R.id.btn_sign);
		btnSign.setOnClickListener(this);

		btnEdit = (Button) findViewById(R.id.btn_edit);
		btnEdit.setOnClickListener(this);

		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);

		btnAddMember = (Button) findViewById(R.id.btn_add_member);
		btnAddMember.setOnClickListener(this);

		cbxFollow = (CheckBox) findViewById(R.id.cbx_praise);

	}

	private void initMemberList() {
		// member list
		linFilter = (LinearLayout) findViewById(R.id.lin_filter);

		rgFilter = (RadioGroup) findViewById(R.id.rg_runth_filter);
		// Selects the left tab before rgFilter has a listener, so onCheckedChanged is not run.
		// onScroll attaches the listener later.
		rgFilter.getChildAt(0).performClick();
		rbtnLeft = (RadioButton) findViewById(R.id.rbtn_left);
		rbtnRight = (RadioButton) findViewById(R.id.rbtn_right);

		View viewFilter = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_listheader_runth_detail_filter, null);
		// Added as a non-selectable header, so taps on the in-list tabs do not reach onItemClick
		// as rows.
		plvRunth.addHeaderView(viewFilter, null, false);

		rgFilterListHeader = (RadioGroup) viewFilter
				.findViewById(R.id.rg_runth_filter);

		// Checked before the listener is set on the next line, so the initial selection does not
		// switch mType.
		rgFilterListHeader.getChildAt(0).performClick();
		rgFilterListHeader.setOnCheckedChangeListener(this);

		rbtnHeaderLeft = (RadioButton) viewFilter.findViewById(R.id.rbtn_left);
		rbtnHeaderRight = (RadioButton) viewFilter
				.findViewById(R.id.rbtn_right);

		plvRunth.setOnScrollListener(this);

		plvRunth.setHasMore(true);

		// Each load-more requests the next page of whatever list mType names. It uses the current
		// adapter's row count as the offset.
		plvRunth.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				plvRunth.setHasMore(true);
				loadListData(false);
			}
		});

		plvRunth.setOnItemClickListener(this);

		mRefreshEnable = true;
		mSecondrefreshEnable = true;
	}

	/**
	 * Builds the pull-to-refresh frame and the first list header. A pull reloads the detail
	 * without the loading flag.
	 */
	private void initRunthInfoUI() {
		ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);

		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(
				getActivity());

		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);

		ptr.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				initRunthDetailInfos(false);

			}
		});

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_listheader_runth_detail_info, null);
		// plvRunth is assigned here and is used by initMemberList, so this method must run first.
		plvRunth = (PullToLoadMoreListView) findViewById(R.id.plv_runth);
		plvRunth.addHeaderView(view);

		imgActivity = (ImageView) view.findViewById(R.id.img_activity);
		txtName = (TextView) view.findViewById(R.id.txt_name);
		txtTime = (TextView) view.findViewById(R.id.txt_time);
		imgAboutActivity = (ImageView) view
				.findViewById(R.id.img_about_activity);
		imgAboutActivity.setOnClickListener(this);
		txtLocation = (TextView) view.findViewById(R.id.txt_location);
		txtCreateor = (TextView) view.findViewById(R.id.txt_creator);
		txtRuntTime = (TextView) view.findViewById(R.id.txt_runth_time);
		txtTimeState = (TextView) view.findViewById(R.id.txt_time_state);

		// left
		txtLengthMid = (TextView) view.findViewById(R.id.txt_length_middle);
		txtLengthUintMid = (TextView) view
				.findViewById(R.id.txt_length_unit_middle);

		// right
		txtLengthRight = (TextView) view.findViewById(R.id.txt_length_right);
		txtLengthUnitRight = (TextView) view
				.findViewById(R.id.txt_length_unit_right);

		txtTrackCount = (TextView) view.findViewById(R.id.txt_track_count);
		txtAlbumCount = (TextView) view.findViewById(R.id.txt_album_count);
		txtIMcount = (TextView) view.findViewById(R.id.txt_im_count);
		txtFollowCount = (TextView) view.findViewById(R.id.txt_follow_count);

		// action
		linTrack = (LinearLayout) view.findViewById(R.id.lin_track);
		linTrack.setOnClickListener(this);
		linAlbum = (LinearLayout) view.findViewById(R.id.lin_album);
		linAlbum.setOnClickListener(this);
		linIM = (LinearLayout) view.findViewById(R.id.lin_chart);
		imgChartNotice = (ImageView) view.findViewById(R.id.img_chart_notice);
		linIM.setOnClickListener(this);
		linFollow = (LinearLayout) view.findViewById(R.id.lin_follow);
		linFollow.setOnClickListener(this);

		// These two are found through the fragment's own view tree, not through the inflated
		// header.
		linLocation = (LinearLayout) findViewById(R.id.lin_location);
		linLocation.setOnClickListener(this);

		linCreator = (LinearLayout) findViewById(R.id.lin_creator);
		linCreator.setOnClickListener(this);

	}

	/**
	 * Reads where the host was started from, then loads the detail with the loading flag on. It
	 * clears JpushReceiver's static notification.
	 */
	@Override
	protected void initData(Bundle savedInstance) {
		mStartFrom = getActivity().getIntent().getIntExtra(ARG_ACT_START_FROM,
				ACT_START_FROM_LIST);
		initRunthDetailInfos(true);
		JpushReceiver.notification = null;

	}

	/**
	 * Fetches the detail for the current user, mRunthId and RunthUtil's time line value for that
	 * id. loading is true for the first load and after changes, and false for pull-to-refresh. A
	 * usable response fills the header and restarts both member lists.
	 */
	public void initRunthDetailInfos(boolean loading) {
		HttpActivityApi api = new HttpActivityApi(getActivity());
		api.getActivityDetail(
				AppContext.getInstance().getUserId_2(),
				mRunthId,
				RunthUtil.getTimeLine(mRunthId),
				loading,
				new HttpResponeListener<ActDetailResp>() {

					@Override
					public void responeData(
							ActDetailResp actDetailResponse) {
						// Status 1 or a null response leaves the screen as it was. The
						// pull-to-refresh header is completed whatever the response.
						ptr.refreshComplete();
						if (actDetailResponse == null
								|| actDetailResponse.getStatus() == 1) {
							return;
						}
						// Computes the activity state type that initList, setTimeState, setLength
						// and setAdminAction switch on. It must run before refreshUI.
						actDetailResponse.initActivityStateType();
						mRunthDetail = actDetailResponse;

						refreshUI();
						initList();

					}

				});
	}

	/**
	 * Non-PK activities get personal lists and PK activities get team lists. The left adapter is
	 * then attached, so the left tab shows after every reload.
	 */
	private void initList() {
		plvRunth.setHasMore(true);
		if (mRunthDetail.getIsPK() == 0) {
			initPersonalRunthMemberList();
		} else {
			initTeamRunthMemberList();
		}
		plvRunth.setAdapter(mAdapter);
	}

	/**
	 * States 0, 1 and 3 get a team list on the left and a plain member list on the right. States
	 * 2, 4 and 5 get a team ranking and a member ranking. Both tabs start loading at once so their
	 * labels and data are ready before a switch. Other states leave the adapters and mType as they
	 * were.
	 */
	private void initTeamRunthMemberList() {
		switch (mRunthDetail.getActivityStateType()) {
		case 0:
		case 1:
		case 3:
			mAdapter = new CommonAdapter<>(getActivity(),
					RunthTeamListViewHolder.class);
			mSecondAdapter = new CommonAdapter<>(getActivity(),
					RunthDetailPerViewHolder.class);
			mType = TEAM;

			plvRunth.setAdapter(mAdapter);

			loadTeam(true);
			loadTeamAll(true);
			break;
		case 2:
		case 4:
		case 5:
			mAdapter = new CommonAdapter<>(getActivity(),
					RunthDetailTeamRankViewHolder.class);
			mSecondAdapter = new CommonAdapter<>(getActivity(),
					RunthDetailPerRankViewHolder.class);
			mType = TEAM_RANK;

			loadTeamRank(true);
			loadTeamAllRank(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Repeating activities always show rankings, whatever their state. Otherwise states 0, 1 and 3
	 * get member and friend lists, and states 2, 4 and 5 get overall and friend rankings. Both
	 * tabs load at once.
	 */
	private void initPersonalRunthMemberList() {
		if (mRunthDetail.getIsRepeat() == 1) {
			mAdapter = new CommonAdapter<>(getActivity(),
					RunthDetailPerRankViewHolder.class);
			mSecondAdapter = new CommonAdapter<>(getActivity(),
					RunthDetailPerRankViewHolder.class);
			mType = PERSONAL_RANK;

			loadPersonalRank(true);
			loadPersonalFriendRank(true);
		} else {
			switch (mRunthDetail.getActivityStateType()) {
			case 0:
			case 1:
			case 3:
				mAdapter = new CommonAdapter<>(getActivity(),
						RunthDetailPerViewHolder.class);
				mSecondAdapter = new CommonAdapter<>(getActivity(),
						RunthDetailPerViewHolder.class);

				loadPersonal(true);
				loadPersonalFriend(true);
				mType = PERSONAL;
				break;
			case 2:
			case 4:
			case 5:
				mAdapter = new CommonAdapter<>(getActivity(),
						RunthDetailPerRankViewHolder.class);
				mSecondAdapter = new CommonAdapter<>(getActivity(),
						RunthDetailPerRankViewHolder.class);
				mType = PERSONAL_RANK;

				loadPersonalRank(true);
				loadPersonalFriendRank(true);
				break;
			}
		}
	}

	/**
	 * Maps mType to its loader. isReload true restarts at offset 0 and clears the adapter. False
	 * appends the next page.
	 */
	private void loadListData(boolean isReload) {
		switch (mType) {
		case PERSONAL:
			loadPersonal(isReload);
			break;
		case PERSONAL_FRIEND:
			loadPersonalFriend(isReload);
			break;
		case PERSONAL_RANK:
			loadPersonalRank(isReload);
			break;
		case PERSONAL_FRIEND_RANK:
			loadPersonalFriendRank(isReload);
			break;
		case TEAM:
			loadTeam(isReload);
			break;
		case TEAM_ALL:
			loadTeamAll(isReload);
			break;
		case TEAM_RANK:
			loadTeamRank(isReload);
			break;
		case TEAM_RANK_ALL:
			loadTeamAllRank(isReload);
			break;
		default:
			break;
		}
	}

	/**
	 * Ends the load-more footer, then appends to mAdapter, clearing first on reload. A page of 20
	 * rows keeps paging on. A page of 7 clears mRefreshEnable, so the footer stops offering more
	 * for this tab.
	 */
	private void setListData(List data, boolean isReload) {
		plvRunth.loadMoreComplete();
		if (isReload) {
			mAdapter.clearData(false);
		}
		mAdapter.addData(data);
		mAdapter.notifyDataSetChanged();
		if (data.size() < PAGE_SIZE) {
			mRefreshEnable = false;
		}
		plvRunth.setHasMore(mRefreshEnable);
	}

	/**
	 * Same as setListData, but for mSecondAdapter and mSecondrefreshEnable. Both write the list's
	 * has-more state, so the last tab to receive data sets it until onCheckedChanged restores the
	 * shown tab's flag.
	 */
	private void setSecondListData(List data, boolean isReload) {
		plvRunth.loadMoreComplete();
		if (isReload) {
			mSecondAdapter.clearData(false);
		}
		mSecondAdapter.addData(data);
		mSecondAdapter.notifyDataSetChanged();
		if (data.size() < PAGE_SIZE) {
			mSecondrefreshEnable = false;
		}
		plvRunth.setHasMore(mSecondrefreshEnable);
	}

	/**
	 * Requests one page of members with list code 2. The offset is 0 on reload, otherwise the rows
	 * already held. For example, after two full pages the offset is 40.
	 */
	private void loadPersonal(boolean isReload) {
		int offset = isReload ? 0 : mAdapter.getCount();
		HttpActivityApi api = new HttpActivityApi(getActivity());
		api.getActivityMember(
				AppContext.getInstance().getUserId_2(),
				2,
				mRunthId,
				offset,
				PAGE_SIZE,
				false,
				new HttpResponeListener<ActMemberResponse>() {

					@Override
					public void responeData(ActMemberResponse memberResponse) {
						if (memberResponse == null
								|| memberResponse.getMemberList() == null) {
							// A null response or null list returns without calling
							// loadMoreComplete, so the footer is not ended on this path.
							return;
						}
						// The total from the response labels both copies of the left tab, so the
						// floating and in-list tabs agree.
						rbtnLeft.setText("成员(" + memberResponse.getSize() + "人)");
						rbtnHeaderLeft.setText("成员(" + memberResponse.getSize()
								+ "人)");
						setListData(memberResponse.getMemberList(), isReload);
					}
				});
	}

	/**
	 * Right-tab partner of loadPersonal. It pages friends into mSecondAdapter and labels both
	 * right tabs with the friend total.
	 */
	private void loadPersonalFriend(boolean isReload) {
		int offset = isReload ? 0 : mSecondAdapter.getCount();
		HttpActivityApi api = new HttpActivityApi(getActivity());
		api.getActivityFriend(
				mRunthId,
				AppContext.getInstance().getUserId_2(),
				offset,
				PAGE_SIZE,
				false,
				new HttpResponeListener<ActFriendResponse>() {

					@Override
					public void responeData(ActFriendResponse memberResponse) {
						if (memberResponse == null
								|| memberResponse.getFriendList() == null) {
							return;
						}
						rbtnRight.setText("好友" + "(" + memberResponse.getSize()
								+ "人)");
						rbtnHeaderRight.setText("好友" + "("
								+ memberResponse.getSize() + "人)");
						setSecondListData(memberResponse.getFriendList(),
								isReload);
					}
				});
	}

	/**
	 * Pages the overall personal ranking; the 0 flag is the only request difference from
	 * loadPersonalFriendRank. Labels come from the response size.
	 */
	private void loadPersonalRank(boolean isReload) {
		int offset = isReload ? 0 : mAdapter.getCount();
		HttpActivityApi api = new HttpActivityApi(getActivity());
		api.getPerActRank(
				AppContext.getInstance().getUserId_2(),
				mRunthId,
				0,
				offset,
				PAGE_SIZE,
				false,
				new HttpResponeListener<ActPerRankResponse>() {

					@Override
					public void responeData(ActPerRankResponse rankResponse) {
						if (rankResponse == null
								|| rankResponse.getPerActList() == null) {
							return;
						}
						rbtnLeft.setText("排行榜" + "(" + rankResponse.getSize()
								+ "人)");
						rbtnHeaderLeft.setText("排行榜" + "("
								+ rankResponse.getSize() + "人)");

						setListData(rankResponse.getPerActList(), isReload);
					}
				});
	}

	/**
	 * Same request as loadPersonalRank with flag 1. Results go to the right tab and
	 * mSecondAdapter.
	 */
	private void loadPersonalFriendRank(boolean isReload) {
		int offset = isReload ? 0 : mSecondAdapter.getCount();
		HttpActivityApi api = new HttpActivityApi(getActivity());
		api.getPerActRank(
				AppContext.getInstance().getUserId_2(),
				mRunthId,
				1,
				offset,
				PAGE_SIZE,
				false,
				new HttpResponeListener<ActPerRankResponse>() {

					@Override
					public void responeData(ActPerRankResponse rankResponse) {
						if (rankResponse == null
								|| rankResponse.getPerActList() == null) {
							return;
						}
						rbtnRight.setText("好友排行" + "(" + rankResponse.getSize()
								+ "人)");
						rbtnHeaderRight.setText("好友排行" + "("
								+ rankResponse.getSize() + "人)");
						setSecondListData(rankResponse.getPerActList(), isReload);
					}
				});
	}

	/**
	 * The tab label uses the team count held in the detail, not the response, so it is set before
	 * the request. The footer is ended even when the response is unusable.
	 */
	private void loadTeam(boolean isReload) {
		rbtnLeft.setText("队伍" + "(" + mRunthDetail.getTeamCount() + "队)");
		rbtnHeaderLeft.setText("队伍" + "(" + mRunthDetail.getTeamCount() + "队)");
		int offset = isReload ? 0 : mAdapter.getCount();
		HttpActivityApi api = new HttpActivityApi(getActivity());
		api.getActivityTeam(
				mRunthId,
				AppContext.getInstance().getUserId_2(),
				offset,
				PAGE_SIZE,
				false,
				new HttpResponeListener<ActTeamResponse>() {

					@Override
					public void responeData(ActTeamResponse actTeamResponse) {
						if (actTeamResponse != null
								&& actTeamResponse.getTeamList() != null) {
							setListData(actTeamResponse.getTeamList(), isReload);
						}
						plvRunth.loadMoreComplete();
					}
				});

	}

	/**
	 * Pages the team ranking into mAdapter. The label again comes from the detail's team count.
	 */
	private void loadTeamRank(boolean isReload) {
		rbtnLeft.setText("队伍排行" + "(" + mRunthDetail.getTeamCount() + "队)");
		rbtnHeaderLeft
				.setText("队伍排行" + "(" + mRunthDetail.getTeamCount() + "队)");

		int offset = isReload ? 0 : mAdapter.getCount();
		HttpActivityApi api = new HttpActivityApi(getActivity());
		api.getActTeamRank(
				AppContext.getInstance().getUserId_2(),
				mRunthId,
				offset,
				PAGE_SIZE,
				false,
				new HttpResponeListener<ActTeamRankResponse>() {

					@Override
					public void responeData(
							ActTeamRankResponse actTeamRankResponse) {
						plvRunth.loadMoreComplete();
						if (actTeamRankResponse == null
								|| actTeamRankResponse.getTeamActList() == null) {
							return;
						}
						setListData(actTeamRankResponse.getTeamActList(),
								isReload);
					}
				});

	}

	/**
	 * Pages all members with list code 3 into the right tab. The label comes from the detail's
	 * member count.
	 */
	private void loadTeamAll(boolean isReload) {
		rbtnRight.setText("所有人" + "(" + mRunthDetail.getMemberCount() + "人)");
		rbtnHeaderRight.setText("所有人" + "(" + mRunthDetail.getMemberCount()
				+ "人)");

		int offset = isReload ? 0 : mSecondAdapter.getCount();
		HttpActivityApi api = new HttpActivityApi(getActivity());
		api.getActivityMember(
				AppContext.getInstance().getUserId_2(),
				3,
				mRunthId,
				offset,
				PAGE_SIZE,
				false,
				new HttpResponeListener<ActMemberResponse>() {

					@Override
					public void responeData(ActMemberResponse memberResponse) {
						if (memberResponse != null
								&& memberResponse.getMemberList() != null) {
							setSecondListData(memberResponse.getMemberList(),
									isReload);
						}
						plvRunth.loadMoreComplete();
					}
				});
	}

	/**
	 * Pages the per-person ranking across teams into the right tab. The label comes from the
	 * detail's member count.
	 */
	private void loadTeamAllRank(boolean isReload) {
		rbtnRight.setText("所有人排行" + "(" + mRunthDetail.getMemberCount() + "人)");
		rbtnHeaderRight.setText("所有人排行" + "(" + mRunthDetail.getMemberCount()
				+ "人)");

		int offset = isReload ? 0 : mSecondAdapter.getCount();
		HttpActivityApi api = new HttpActivityApi(getActivity());
		api.getActTeamPerRank(
				AppContext.getInstance().getUserId_2(),
				mRunthId,
				0,
				1,
				offset,
				PAGE_SIZE,
				false,
				new HttpResponeListener<ActTeamPerRankResponse>() {

					@Override
					public void responeData(
							ActTeamPerRankResponse actTeamPerRank) {
						if (actTeamPerRank != null
								&& actTeamPerRank.getTeamPerList() != null) {
							setSecondListData(actTeamPerRank.getTeamPerList(),
									isReload);
						}
						plvRunth.loadMoreComplete();
					}
				});
	}

	/**
	 * Header refresh. It needs mRunthDetail to be set and runs before initList in the detail
	 * callback.
	 */
	private void refreshUI() {
		setBaseInfo();
		setRunInfos();
		setCommunityInfos();
		setAction();
	}

	/**
	 * The action bar is shown first. The admin or member path then decides what stays visible.
	 */
	private void setAction() {
		linAction.setVisibility(View.VISIBLE);
		if (mRunthDetail.getIsAdmin() == 1) {
			setAdminAction();
		} else {
			setMemberAction();
		}
	}

	/**
	 * Times are in seconds. For a non-repeating activity with deadline 1000 and end 2000, the bar
	 * hides at time 1500 (after the deadline) and at 2500 (after the end). A deadline of 0 means
	 * only the end time is checked. Repeating activities keep the bar. Then an applying state of 1
	 * or 3 shows a disabled waiting button. A joined member sees a change-team button only for PK
	 * activities whose state type is not 4 or 5. A non-member sees the sign-up button, or is
	 * signed up at once when opened with the from_qrcode extra.
	 */
	private void setMemberAction() {
		long currTime = System.currentTimeMillis() / 1000;
		long endlineTime = mRunthDetail.getDeadline();
		long endTime = mRunthDetail.getEndTime();
		if (mRunthDetail.getIsRepeat() == 0) {
			if (endlineTime != 0) {
				if (currTime > endlineTime && currTime < endTime) {
					linAction.setVisibility(View.GONE);
					return;
				} else if (currTime > endTime) {
					linAction.setVisibility(View.GONE);
					return;
				}
			} else {
				if (currTime > endTime) {
					linAction.setVisibility(View.GONE);
					return;
				}
			}
		} else {
			linAction.setVisibility(View.VISIBLE);
		}
		linAdminAction.setVisibility(View.GONE);
		if (mRunthDetail.getIsApplying() == 1
				|| mRunthDetail.getIsApplying() == 3) {
			btnSign.setVisibility(View.VISIBLE);
			linAction.setVisibility(View.VISIBLE);
			btnSign.setEnabled(false);
			btnSign.setText("等待验证");
		} else if (mRunthDetail.getIsJoin() == 1) {
			linAction.setVisibility(View.GONE);
			if (mRunthDetail.getStateType() != 4
					&& mRunthDetail.getStateType() != 5) {
				if (mRunthDetail.getIsPK() == 1) {// 组队活动显示按钮
					linAction.setVisibility(View.VISIBLE);
					btnSign.setVisibility(View.VISIBLE);
					btnSign.setEnabled(true);
					btnSign.setBackgroundResource(R.drawable.shape_solid_white_stroke_gray);
					btnSign.setTextColor(getActivity().getResources().getColor(
							R.color.gray));
					btnSign.setText("更换队伍");
					// Replaces the fragment as the button's listener, so from here on the btn_sign
					// branch of onClick is not reached for this button.
					btnSign.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							changeTeam();
						}
					});
				}
			} else {
				linAction.setVisibility(View.GONE);
			}

		} else if (mRunthDetail.getIsJoin() == 0) {
			if ("from_qrcode".equals(getActivity().getIntent()
					.getStringExtra("from_qrcode"))) {
				onSignUpActivity();
			} else {
				btnSign.setVisibility(View.VISIBLE);
				linAction.setVisibility(View.VISIBLE);
				btnSign.setEnabled(true);
				btnSign.setText("马上报名");
			}

		}
	}

	/**
	 * Opens a number picker bounded by the team count and 1, preset to the current team index.
	 * Picking the same index only shows a toast. Any other index is sent as old and new team; the
	 * float is cast to int. Success reloads the detail with the loading flag.
	 */
	private void changeTeam() {
		NeuNumPickDialog numPickDialog = new NeuNumPickDialog(getActivity());
		numPickDialog.setTitle("选择队伍");
		numPickDialog.setNumRank(mRunthDetail.getTeamCount(), 1);
		numPickDialog.setNum(mRunthDetail.getTeamIndex());
		numPickDialog.setOnNumPickListener(new NeuNumPickDialog.OnNumPickListener() {

			@Override
			public void onNumPick(float num) {
				if (num == mRunthDetail.getTeamIndex()) {
					showToast("请更换队伍");
				} else {
					HttpActivityApi.getInstance(getActivity())
							.changeActivityTeam(mRunthDetail.getActivityId(),
									mRunthDetail.getTeamIndex(), (int) num,
									new HttpResponeListener<CommonResp>() {

										@Override
										public void responeData(
												CommonResp response) {
											if (response == null
													|| response.getStatus() != 0) {
												showToast("更改队伍失败");
												return;
											} else {
												showToast("队伍更改成功");
												initRunthDetailInfos(true);
											}
										}
									});
				}
			}

			@Override
			public void onCancle() {
			}
		});
		numPickDialog.show();

	}

	/**
	 * Admins never see the sign-up button. For PK activities the add-member button becomes team
	 * management. For non-repeating activities in state 1, 2 or 5, non-PK activities hide that
	 * button, and state 5 also disables editing.
	 */
	private void setAdminAction() {
		btnSign.setVisibility(View.GONE);
		linAdminAction.setVisibility(View.VISIBLE);
		if (mRunthDetail.getIsPK() == 1) {// 组队活动显示按钮
			btnAddMember.setText("队伍管理");
		}

		if (mRunthDetail.getIsRepeat() != 1) {
			switch (mRunthDetail.getActivityStateType()) {
			case 1:
			case 2:
				if (mRunthDetail.getIsPK() == 0) {// 不是队伍活动
					btnAddMember.setVisibility(View.GONE);
				}
				break;
			case 5:
				if (mRunthDetail.getIsPK() == 0) {// 不是队伍活动
					btnAddMember.setVisibility(View.GONE);
				}
				btnEdit.setEnabled(false);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Fills the four counters and the follow box. It shows the chat dot when the local chat store
	 * has unread messages for the activity's group. The dot is never hidden here;
	 * onRunthChatAction hides it.
	 */
	private void setCommunityInfos() {
		txtTrackCount.setText("" + mRunthDetail.getTraceCount());
		txtAlbumCount.setText("" + mRunthDetail.getAlbumCount());
		txtIMcount.setText("" + mRunthDetail.getImCount());
		txtFollowCount.setText("" + mRunthDetail.getFollowCount());
		cbxFollow.setChecked(mRunthDetail.getIsFollowed() == 1);
		unReadCount = ChatDBHelper.getChatMessageDao().countUnReadMsg(
				mRunthDetail.getGroupId());
		if (unReadCount > 0) {
			imgChartNotice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The picture URL is built from the activity id and avatar version. Repeating activities show
	 * a time text that includes the repeat days. An empty location is shown as "不限", and
	 * getLocation must not be null for the equals test.
	 */
	private void setBaseInfo() {
		String actUrl = ImageUrlUtil.getActivityHeadUrl(
				mRunthDetail.getActivityId(), mRunthDetail.getAvatarVersion());
		ImageLoaderUtil
				.displayImage(actUrl, imgActivity, R.drawable.icon_image_default);
		txtName.setText(mRunthDetail.getActivityName());

		if (mRunthDetail.getIsRepeat() == 1) {
			txtTime.setText(RunthUtil.getActivityRepeatTime(
					mRunthDetail.getStartTime(), mRunthDetail.getEndTime(),// time
					mRunthDetail.getRepeatDay()));
		} else {
			txtTime.setText(RunthUtil.getActivityTime(
					mRunthDetail.getStartTime(), mRunthDetail.getEndTime()));// time
		}
		txtLocation.setText(mRunthDetail.getLocation().equals("") ? "不限"
				: mRunthDetail.getLocation());
		txtCreateor.setText(mRunthDetail.getCreatorName());
	}

	private void setRunInfos() {
		setTimeState();
		setLength();
	}

	/**
	 * Distances are divided by 1000 and labelled in kilometres. A target of 5500 gives 5.5, which
	 * has a fraction, so it goes through DecimalUtil.format2decimal. A target of 10000 gives 10
	 * and is shown as the integer. With a target, the right slot shows the running total only in
	 * states other than 0, 1 and 3. Without one, the middle slot shows the total in those states
	 * and is hidden otherwise.
	 */
	private void setLength() {
		if (mRunthDetail.getTargetMiles() != 0) {// 有目标就显示左右两边
			double target = mRunthDetail.getTargetMiles() / 1000.0;
			if (target - (int) target > 0) {
				txtLengthMid.setText("" + DecimalUtil.format2decimal(target));
			} else {
				txtLengthMid.setText("" + (int) target);
			}
			txtLengthUintMid.setText("目标(公里)");
			if (mRunthDetail.getActivityStateType() == 0
					|| mRunthDetail.getActivityStateType() == 1
					|| mRunthDetail.getActivityStateType() == 3) {
				txtLengthRight.setVisibility(View.GONE);
				txtLengthUnitRight.setVisibility(View.GONE);
			} else {
				txtLengthRight.setText(""
						+ DecimalUtil.format2decimal(mRunthDetail
								.getSumMiles() / 1000.0));
				txtLengthUnitRight.setText("累计(公里)");
			}

		} else {
			if (mRunthDetail.getActivityStateType() == 0
					|| mRunthDetail.getActivityStateType() == 1
					|| mRunthDetail.getActivityStateType() == 3) {
				txtLengthMid.setVisibility(View.GONE);
				txtLengthUintMid.setVisibility(View.GONE);
			} else {
				txtLengthMid.setText(""
						+ DecimalUtil.format2decimal(mRunthDetail
								.getSumMiles() / 1000.0));
				txtLengthUintMid.setText("累计(公里)");
			}
		}

	}

	/**
	 * The absolute state time in seconds is shown in the largest unit it exceeds. States 0, 1 and
	 * 3 count toward the start, and states 2 and 4 toward the end. For example, 90000 gives 1 day,
	 * 7200 gives 2 hours and 1800 gives 30 minutes. State 5 swaps the number for an end icon.
	 * Other states leave both views untouched.
	 */
	private void setTimeState() {
		long time = Math.abs(mRunthDetail.getStateTime());

		switch (mRunthDetail.getActivityStateType()) {
		case 0:
		case 1:
		case 3:
			if (time > 24 * 60 * 60) {
				txtRuntTime.setText("" + (int) time / (24 * 60 * 60));
				txtTimeState.setText("天后开始");
			} else if (time > 60 * 60) {
				txtRuntTime.setText("" + (int) time / (60 * 60));
				txtTimeState.setText("小时后开始");
			} else if (time > 1 || time < 60) {
				txtRuntTime.setText("" + (int) time / (60));
				txtTimeState.setText("分钟后开始");
			}
			break;
		case 2:
		case 4:
			if (time > 24 * 60 * 60) {
				txtRuntTime.setText("" + (int) time / (24 * 60 * 60));
				txtTimeState.setText("天后结束");
			} else if (time > 60 * 60) {
				txtRuntTime.setText("" + (int) time / (60 * 60));
				txtTimeState.setText("小时后结束");
			} else if (time > 1 || time < 60) {
				txtRuntTime.setText("" + (int) time / (60));
				txtTimeState.setText("分钟后结束");
			}
			break;
		case 5:
			txtRuntTime.setTextSize(16);
			txtRuntTime.setText("");
			txtRuntTime.setBackgroundResource(R.drawable.icon_active_end);
			txtTimeState.setText("已经结束");
			break;
		}
	}

	/**
	 * Only the group that currently has this listener calls in, because onScroll gives it to just
	 * one group. The performClick calls then check the same tab in both groups. The listening
	 * group sees no change, and the other has no listener, so there is no loop. Switching swaps
	 * mType to its partner kind, shows that tab's adapter and restores that tab's has-more flag.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rbtn_right) {
			if (mType == PERSONAL) {
				mType = PERSONAL_FRIEND;
			} else if (mType == PERSONAL_RANK) {
				mType = PERSONAL_FRIEND_RANK;
			} else if (mType == TEAM) {
				mType = TEAM_ALL;
			} else if (mType == TEAM_RANK) {
				mType = TEAM_RANK_ALL;
			}
			plvRunth.setAdapter(mSecondAdapter);
			rgFilterListHeader.getChildAt(1).performClick();
			rgFilter.getChildAt(1).performClick();
			plvRunth.setHasMore(mSecondrefreshEnable);
		} else if (checkedId == R.id.rbtn_left) {
			if (mType == PERSONAL_FRIEND) {
				mType = PERSONAL;
			} else if (mType == PERSONAL_FRIEND_RANK) {
				mType = PERSONAL_RANK;
			} else if (mType == TEAM_ALL) {
				mType = TEAM;
			} else if (mType == TEAM_RANK_ALL) {
				mType = TEAM_RANK;
			}
			plvRunth.setAdapter(mAdapter);
			rgFilterListHeader.getChildAt(0).performClick();
			rgFilter.getChildAt(0).performClick();
			plvRunth.setHasMore(mRefreshEnable);
		}
	}

	/**
	 * The base class handles the view first. The ids below act only on controls this fragment
	 * wired. The add-member button opens team management for PK activities and runs onAddMember
	 * otherwise.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.btn_sign) {// 马上报名
			onSignUpActivity();
		} else if (id == R.id.lin_track) {// 跑迹
			onRunthTrackAction();
		} else if (id == R.id.lin_follow) {// 关注
			onFollow();
		} else if (id == R.id.lin_album) {// 相册
			onAlbumAction();
		} else if (id == R.id.btn_edit) {// 编辑活动信息
			onActivityEdit();
		} else if (id == R.id.btn_add_member) {// 加成员
			if (mRunthDetail.getIsPK() == 0) {
				onAddMember();
			} else {// 组队
				onTeamManagerAction();
			}
		} else if (id == R.id.btn_delete) {// 删除成员
			onDeleteMember();
		} else if (id == R.id.img_about_activity) {// 关于活动信息
			onRunthAboutAction();
		} else if (id == R.id.lin_creator) {// 创建人
			if (mRunthDetail != null) {
				Bundle bundle = new Bundle();
				bundle.putLong("user_id", mRunthDetail.getCreatorId());
				startActivity(getActivity(), GzoneActivity.class, bundle);
			}
		} else if (id == R.id.lin_location) {// 地点
			if (mRunthDetail != null) {
				onLocationAction();
			}
		} else if (id == R.id.lin_chart) {// 聊天action
			if (mRunthDetail != null) {
				onRunthChatAction();
			}
		}
	}
	/**
	 * Opens team management for result, so a change made there reloads the detail through
	 * onActivityResult.
	 */
	private void onTeamManagerAction() {
		if(mRunthDetail!=null){
			Bundle bundle = new Bundle();
			bundle.putLong("runth_id", mRunthId);
			startActivityForResult(getActivity(), RunthTeamManagerActivity.class,
					ACTIVITY_RESULT_FOR_CHANGE, bundle);
		}
	}

	/**
	 * Non-members are told to join first. Members only trigger an analytics event.
	 */
	private void onRunthTrackAction() {
		if (mRunthDetail != null) {
			if (mRunthDetail.getIsJoin() == 0) {
				RunthUtil.showJoinNotice(getActivity());
			} else {
				MobclickAgent.onEvent(getActivity(),
						MobclickAgentConst.RunningTogether_ActivityInfo_Geji);
			}
		}
	}

	/**
	 * The caller checks mRunthDetail first. Members open the group chat for result and the unread
	 * dot is cleared; non-members get the join notice.
	 */
	private void onRunthChatAction() {
		if (mRunthDetail.getIsJoin() == 0) {
			RunthUtil.showJoinNotice(getActivity());
		} else {
			MobclickAgent.onEvent(getActivity(),
					MobclickAgentConst.RunningTogether_ActivityInfo_Chat);
			if (imgChartNotice.getVisibility() == View.VISIBLE) {
				imgChartNotice.setVisibility(View.GONE);
			}
			Bundle b = new Bundle();
			b.putLong("resId", mRunthDetail.getGroupId());
			b.putString("name", mRunthDetail.getActivityName());
			b.putInt("type", 1);
			startActivityForResult(getActivity(), ChatActivity.class,
					ACTIVITY_RESULT_FOR_CHANGE, b);
		}
	}

	/**
	 * Passes the detail's id, admin, finished (state 5), team and joined flags plus the texts and
	 * the start source. Opened for result so edits made there reload this screen.
	 */
	private void onRunthAboutAction() {
		if (mRunthDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("activity_id", mRunthId);
			bundle.putBoolean("activity_is_admin",
					mRunthDetail.getIsAdmin() == 1);
			bundle.putBoolean("activity_finish",
					mRunthDetail.getActivityStateType() == 5);
			bundle.putString("activity_content",
					mRunthDetail == null ? "" : mRunthDetail.getDescription());
			bundle.putBoolean("activity_is_team",
					mRunthDetail.getIsPK() == 1);
			bundle.putBoolean("activity_joined",
					mRunthDetail != null && mRunthDetail.getIsJoin() == 1);
			bundle.putString("activity_name", mRunthDetail.getActivityName());
			bundle.putInt("activity_version", mRunthDetail.getAvatarVersion());
			bundle.putLong("club_id", mRunthDetail.getClubId());
			bundle.putString("club_name", mRunthDetail.getClubName());
			bundle.putInt("start_from", mStartFrom);

			startActivityForResult(getActivity(), RunthAboutActivity.class,
					ACTIVITY_RESULT_FOR_CHANGE, bundle);// 关于这个运动界面
		}
	}

	/**
	 * Opens member deletion for result, telling it whether the activity is a team activity.
	 */
	private void onDeleteMember() {
		if (mRunthDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("runth_id", mRunthId);
			bundle.putBoolean("runth_is_team", (mRunthDetail.getIsPK() == 1));
			startActivityForResult(getActivity(),
					RunthMemberDeleteActivity.class,
					ACTIVITY_RESULT_FOR_CHANGE, bundle);// 删除成员界面
		}
	}

	/**
	 * Both this and onActivityEdit only record an analytics event once the detail is loaded.
	 */
	private void onAddMember() {
		if (mRunthDetail != null) {
			MobclickAgent.onEvent(getActivity(),
					MobclickAgentConst.RunningTogether_ActivityList_InviteFriends);
		}
	}

	private void onLocationAction() {
		if (mRunthDetail.getLocation().equals("")) {

		} else {

		}
	}

	private void onActivityEdit() {
		if (mRunthDetail != null) {
			MobclickAgent.onEvent(getActivity(),
					MobclickAgentConst.RunningTogether_ActivityInfo_Edit);
		}
	}

	/**
	 * Members open the album with flag 2 as editable; admins also get the delete flag. Non-members
	 * get the join notice.
	 */
	private void onAlbumAction() {
		if (mRunthDetail != null) {
			if (mRunthDetail.getIsJoin() == 0) {
				RunthUtil.showJoinNotice(getActivity());
			} else {
				MobclickAgent
						.onEvent(getActivity(),
								MobclickAgentConst.RunningTogether_ActivityInfo_Photos_Upload);
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 2);
				bundle.putBoolean("isEditable", true);
				if (mRunthDetail.getIsAdmin() == 1) {
					bundle.putBoolean("isDelet", true);
				}
				bundle.putLong("resId", mRunthId);
				startActivity(getActivity(), AlbumNewActivity.class, bundle);
			}

		}
	}

	/**
	 * Sends the box's current state (1 when followed) to the server. On success a followed box
	 * lowers the shown count by one and an unfollowed box raises it, then the box flips. A failed
	 * call changes nothing on screen.
	 */
	private void onFollow() {// 关注
		if (mRunthDetail != null) {
			MobclickAgent
					.onEvent(getActivity(),
							MobclickAgentConst.RunningTogether_ActivityInfo_Focus);
			int j = cbxFollow.isChecked() ? 1 : 0;
			HttpActivityApi api = new HttpActivityApi(getActivity());
			api.followActivity(mRunthId, AppContext.getInstance().getUserId_2(),
					j, new HttpResponeListener<CommonResp>() {
						@Override
						public void responeData(CommonResp commonResponse) {
							if (commonResponse == null
									|| commonResponse.getStatus() != 0) {
								return;
							} else {
								if (cbxFollow.isChecked()) {
									mRunthDetail.setFollowCount(mRunthDetail
											.getFollowCount() - 1);
								} else {
									mRunthDetail.setFollowCount(mRunthDetail
											.getFollowCount() + 1);
								}
								txtFollowCount.setText(""
										+ mRunthDetail.getFollowCount());
								cbxFollow.setChecked(!cbxFollow.isChecked());
							}
						}
					});
		}
	}

	/**
	 * PK and personal activities use different RunthUtil sign-up calls. Both report to
	 * signUpActivityListener.
	 */
	private void onSignUpActivity() {
		if (mRunthDetail != null) {
			if (mRunthDetail.getIsPK() == 1) {
				RunthUtil.signUpTeamActivity(getActivity(),
						mRunthDetail.getActivityId(), signUpActivityListener);
			} else {
				RunthUtil.signUpPersonalActivity(getActivity(),
						mRunthDetail.getActivityId(), signUpActivityListener);
			}
		}
	}

	/**
	 * On success shows a dialog whose text depends on whether joining needs verification (verify 0
	 * means joined at once). Dismissing it marks the screen edited and reloads the detail, which
	 * updates the action bar.
	 */
	private HttpResponeListener signUpActivityListener = new HttpResponeListener<CommonResp>() {
		@Override
		public void responeData(CommonResp response) {
			if (response == null || response.getStatus() != 0) {
				Toast.makeText(mContext, "无法报名", Toast.LENGTH_SHORT).show();
				return;
			}
			final AutoDialog autoDialog = new AutoDialog(mContext,
					R.layout.dialog_runth_verify_2);
			if (mRunthDetail.getVerify() == 0) {
				autoDialog.setMessage("您已加入本活动,现在就去跟大家打个招呼吧!");
			} else {
				autoDialog.setMessage("您已经报名,等待验证");
			}
			autoDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							hasEdited = true;
							initRunthDetailInfos(true);
						}
					});
			autoDialog.show();
		}
	};

	/**
	 * Request code shared by the team manager, chat, about and member-delete screens. A RESULT_OK
	 * for it reloads the detail.
	 */
	public final int ACTIVITY_RESULT_FOR_CHANGE = 16;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ACTIVITY_RESULT_FOR_CHANGE) {
				hasEdited = true;
				initRunthDetailInfos(true);
			}
		}
	}

	/**
	 * The fragment replaced the list's scroll listener, so events are passed back to the list for
	 * its own handling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		plvRunth.onScrollStateChanged(view, scrollState);
	}

	/**
	 * Positions 0 and 1 are the info and filter headers. Once the list scrolls past them, the
	 * floating filter bar appears and takes over tab events from the in-list copy; scrolling back
	 * reverses this. Only the visible group ever drives onCheckedChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		plvRunth.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
		if (firstVisibleItem >= 2) {
			linFilter.setVisibility(View.VISIBLE);
			rgFilter.setOnCheckedChangeListener(this);
			rgFilterListHeader.setOnCheckedChangeListener(null);
		} else {
			linFilter.setVisibility(View.GONE);
			rgFilter.setOnCheckedChangeListener(null);
			rgFilterListHeader.setOnCheckedChangeListener(this);

		}
	}

	/**
	 * Positions below 2 are the two headers. Subtracting 2 gives the adapter index. Only team
	 * lists react: the tapped team toggles its member display and the list redraws.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 2) {
			return;
		}
		if (mType == TEAM_RANK) {
			ActTeamRank actTeamRank = (ActTeamRank) mAdapter
					.getItem(position - 2);
			actTeamRank.setActId(mRunthId);
			actTeamRank.setShowMember(!actTeamRank.isShowMember());
			mAdapter.notifyDataSetChanged();
		} else if (mType == TEAM) {
			ActTeamDetail actTeamDetail = (ActTeamDetail) mAdapter
					.getItem(position - 2);
			actTeamDetail.setActId(mRunthId);
			actTeamDetail.setShowMember(!actTeamDetail.isShowMember());
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onRightActionPressed() {
		MobclickAgent.onEvent(getActivity(),
				MobclickAgentConst.AuthorisedEvent_share);
	}

	public void onBackPressed() {
		onTitleBackPressed();
	}

	/**
	 * The chat receiver is registered here and unregistered in onStop, so it only runs while the
	 * fragment is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		register();
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(
				ruthDetailReceiver);
	}

	/**
	 * Unread chat count for the group, set by setCommunityInfos and the receiver.
	 */
	private int unReadCount = 0;

	/**
	 * Reports a change to the caller only when hasEdited was set, then closes the host activity.
	 */
	public void onTitleBackPressed() {
		if (hasEdited) {
			getActivity().setResult(RESULT_FOR_RUNTH_CHANGE);
		}
		getActivity().finish();
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_message_receice_chat");
		getActivity().registerReceiver(
				ruthDetailReceiver, filter);
	}

	/**
	 * Ignores broadcasts until the detail is loaded and those for other groups. A matching message
	 * shows the chat dot. If the store reports unread messages, the shown chat count goes up by
	 * one; this relies on that text holding only the integer set in setCommunityInfos.
	 */
	private BroadcastReceiver ruthDetailReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (mRunthDetail == null) {
				return;
			}
			if ("action_message_receice_chat".equals(intent
					.getAction())) {
				long id = intent.getLongExtra("activity_id",
						0);
				if (id == mRunthDetail.getGroupId()) {
					unReadCount = ChatDBHelper.getChatMessageDao()
							.countUnReadMsg(mRunthDetail.getGroupId());
					imgChartNotice.setVisibility(View.VISIBLE);
					if (unReadCount > 0) {
						txtIMcount.setText(""
								+ (Integer.valueOf(txtIMcount.getText()
										.toString().trim()) + 1));
					}
				}
			}
		}
	};

	/**
	 * Returns an empty ActDetailResp before the first load, so callers never get null.
	 */
	public ActDetailResp getRunthDeatail() {
		return mRunthDetail == null ? new ActDetailResp() : mRunthDetail;
	}

}
