/*
 * Shows the detail screen for one run-group event: a header with the club avatar, name, time span,
 * welfare score, countdown and total kilometres, plus a bottom action bar that depends on the
 * viewer's role and the clock. The detail arrives serialized in the arguments in onCreate, is
 * drawn by initData, and is replaced by loadData whenever a server reload succeeds, which calls
 * initData again. Button clicks start editing, notice, appraisal or member screens for a result,
 * sign the user up, or apply to join the club. Each success path ends in loadData or initData, and
 * subclasses supply the member list through loadMemberData.
 */
package com.neusoft.core.ui.fragment.rungroup.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.rungroup.RunthMemberDeleteActivity;
import com.neusoft.core.ui.activity.rungroup.RunthTeamManagerActivity;
import com.neusoft.core.ui.activity.rungroup.common.AppraiseCreateActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventEditActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventNoticeActivity;
import com.neusoft.core.ui.dialog.common.NeuNumPickDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.RunGroupUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 跑团活动详情
 */
public abstract class RunGroupEventDetailFragment extends BaseFragment {

	/**
	 * Argument key under which newInstance-style factories store the serialized ActDetailResp read
	 * back in onCreate.
	 */
	public static final String ARG_EVENT_DETAIL = "event_detail";

	/**
	 * Current event detail; set from arguments and then replaced by each successful loadData
	 * response, so every render reads the latest server copy.
	 */
	protected ActDetailResp mEventDetail;

	//活动id
	public long mEventID;


	/**
	 * Pull-to-refresh container; loadData must call refreshComplete on it after a pull, or the
	 * header stays expanded.
	 */
	private PtrFrameLayout ptr;
	public PullToLoadMoreListView plvRunGroupEvent;

	//活动详情
	protected LinearLayout linDetailAction;
	/**
	 * Not all of these are added to mActions: the edit, delete and team-manager buttons are shown
	 * or hidden only through their parent layouts.
	 */
	protected Button btnApply, btnChangeTeam, btnSign, btnAppr, btnDelete, btnDeleteMember, btnEdit, btnEdit2;
	//团长/副团长
	protected LinearLayout linAdminAction, linAdminAction2;
	protected Button btnTeamManager;
	protected TextView txtTips;
	//通知
	protected ImageView imgSettings;
	protected ImageView imgHead;
	protected TextView txtName, txtTime, txtWelfare, txtKm, txtTimeState, txtTimeStateDesc;

	/**
	 * Request code for screens whose success needs a full server reload of the event detail.
	 */
	private static final int ACTIVITY_REQUEST_FOR_EDIT = 10;
	/**
	 * Request code for member-management screens; their success only re-renders the current detail
	 * via initData.
	 */
	private static final int ACTIVITY_REQUEST_FOR_MEMBER_EDIT = 11;

	/**
	 * Every view that initAction hides before deciding what to show; a new action view must be
	 * added here or it keeps its old visibility after a reload.
	 */
	protected List<View> mActions = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mEventDetail stays null and initData cannot render, so a caller must
		// pass the detail under ARG_EVENT_DETAIL.
		if (getArguments() != null) {
			mEventDetail =(ActDetailResp) getArguments().getSerializable(ARG_EVENT_DETAIL);
			mEventID = mEventDetail.getActivityId();
		}
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_group_event_detail);
	}

	@Override
	protected void initView() {

		ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);
		// A pull gesture reloads with refresh=true, so loadData skips the loading dialog and
		// closes the pull header instead.
		ptr.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadData(true);
			}
		});

		plvRunGroupEvent = (PullToLoadMoreListView) findViewById(R.id.plv_run_group_event);
		View viewInfo = LayoutInflater.from(getActivity()).inflate(R.layout.view_rungroup_event_info, null);
		// Added before any subclass header, so the event info always sits at the top of the list;
		// passing false keeps the header unselectable.
		plvRunGroupEvent.addHeaderView(viewInfo, null, false);
		plvRunGroupEvent.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Scrolling to the end asks the subclass for the next page rather than reloading
				// the first.
				loadMemberData(false);
			}
		});

		imgHead = (ImageView) viewInfo.findViewById(R.id.img_head);
		txtName = (TextView) viewInfo.findViewById(R.id.txt_name);
		imgSettings = (ImageView) viewInfo.findViewById(R.id.img_settings);
		imgSettings.setOnClickListener(this);
		txtTime = (TextView) viewInfo.findViewById(R.id.txt_time);
		txtWelfare = (TextView) viewInfo.findViewById(R.id.txt_welfare);
		txtTimeState = (TextView) viewInfo.findViewById(R.id.txt_time_state);
		txtTimeStateDesc = (TextView) viewInfo.findViewById(R.id.txt_time_state_desc);
		txtKm = (TextView) viewInfo.findViewById(R.id.txt_km);

		linDetailAction = (LinearLayout) findViewById(R.id.lin_runth_detail_action);
		mActions.add(linDetailAction);
		btnApply = (Button) findViewById(R.id.btn_apply);
		mActions.add(btnApply);
		btnApply.setOnClickListener(this);

		btnSign = (Button) findViewById(R.id.btn_sign);
		mActions.add(btnSign);
		btnSign.setOnClickListener(this);

		btnChangeTeam = (Button) findViewById(R.id.btn_change_team);
		mActions.add(btnChangeTeam);
		btnChangeTeam.setOnClickListener(this);

		btnAppr = (Button) findViewById(R.id.btn_appr);
		mActions.add(btnAppr);
		btnAppr.setOnClickListener(this);

		linAdminAction = (LinearLayout) findViewById(R.id.lin_admin_action);
		mActions.add(linAdminAction);
		btnEdit = (Button) findViewById(R.id.btn_edit);
		btnEdit.setOnClickListener(this);

		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);

		btnTeamManager = (Button) findViewById(R.id.btn_team_manager);
		btnTeamManager.setOnClickListener(this);

		linAdminAction2 = (LinearLayout) findViewById(R.id.lin_admin_action_2);
		mActions.add(linAdminAction2);
		btnEdit2 = (Button) findViewById(R.id.btn_edit_2);
		btnEdit2.setOnClickListener(this);
		btnDeleteMember = (Button) findViewById(R.id.btn_delete_member);
		btnDeleteMember.setOnClickListener(this);

		txtTips = (TextView) findViewById(R.id.txt_tips);
		mActions.add(txtTips);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Runs on first display and after every reload or member edit, so each step must be safe
		// to repeat on the same views.
		ImageLoaderUtil
				.displayImageCorner(
						ImageUrlUtil.getClubHeadUrl(mEventDetail.club
								.clubId, mEventDetail.club
								.avatarVersion), imgHead,
						R.drawable.icon_rungroup_image_default, 20);

		txtName.setText(mEventDetail.getActivityName());
		// Times are Unix seconds shown as a start—end range in one fixed date pattern.
		txtTime.setText(DateUtil.formatDate(mEventDetail.getStartTime(),
				"yyyy年MM月dd HH:mm")
				+ "—"
				+ DateUtil
				.formatDate(mEventDetail.getEndTime(),
						"yyyy年MM月dd HH:mm"));

		txtWelfare.setText("福利评分：" + mEventDetail.getWelfareIndex());

		setTimeState();

		// Total distance arrives in metres; for example 12345 metres is shown as 12.35 after
		// division by 1000 and two-decimal formatting.
		txtKm.setText(DecimalUtil.format2decimal(mEventDetail
				.getSumMiles() / 1000D));

		initAction();
	}

	/**
	 * Hides every view in mActions, then shows at most the views matching the club role and the
	 * event time, so repeated calls never leave stale buttons visible.
	 */
	protected void initAction() {
		for (View action : mActions) {
			action.setVisibility(View.GONE);
		}

		ActDetailResp.RunGroup runGroup = mEventDetail.club;

		// 角色：-1 未加入，3 申请审核中，0 普通成员，1/2 团长/副团长
		if (runGroup.role == -1) {
			linDetailAction.setVisibility(View.VISIBLE);
			btnApply.setVisibility(View.VISIBLE);
			btnApply.setText("申请加入跑团");
			btnApply.setEnabled(true);
		} else if (runGroup.role == 3) {
			linDetailAction.setVisibility(View.VISIBLE);
			btnApply.setVisibility(View.VISIBLE);
			btnApply.setText("跑团申请审核中");
			btnApply.setEnabled(false);
		} else if (runGroup.role == 0) {
			// Milliseconds divided by 1000 to match the second-based start and end times of the
			// event.
			long currTime = System.currentTimeMillis() / 1000;
			//未参加活动
			if (mEventDetail.getIsJoin() == 0) {
				if (currTime < mEventDetail.getEndTime()) {
					linDetailAction.setVisibility(View.VISIBLE);
					btnSign.setVisibility(View.VISIBLE);
				}
				//参加了活动
			} else {
				//活动结束，在两天内评价
				if (currTime > mEventDetail.getEndTime() && currTime < mEventDetail.getEndTime() + 2 * 24 * 3600) {
					linDetailAction.setVisibility(View.VISIBLE);
					btnAppr.setVisibility(View.VISIBLE);

					txtTips.setVisibility(View.VISIBLE);
					txtTips.setText("评价的截止时间是: "
							+ DateUtil.formatDate(mEventDetail.getEndTime() + 2
							* 24 * 3600, "yyyy年MM月dd日HH:mm"));
				} else {
					// Otherwise a joined member may switch teams only before the start and only in
					// a team (PK) event.
					if (currTime < mEventDetail.getStartTime()
							&& mEventDetail.getIsPK() == 1) {
						linDetailAction.setVisibility(View.VISIBLE);
						btnChangeTeam.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (runGroup.role == 1
				|| runGroup.role == 2) {
			// Leaders and vice-leaders get the PK admin bar or the plain admin bar while the event
			// is running or upcoming, then the same two-day appraisal window as members.
			long currTime = System.currentTimeMillis() / 1000;
			if (currTime < mEventDetail.getEndTime()) {
				linDetailAction.setVisibility(View.VISIBLE);
				if (mEventDetail.getIsPK() == 1) {
					linAdminAction.setVisibility(View.VISIBLE);
				} else {
					linAdminAction2.setVisibility(View.VISIBLE);
				}
				//活动结束，在两天内评价
			} else if (currTime > mEventDetail.getEndTime()
					&& currTime < mEventDetail.getEndTime() + 2 * 24 * 3600) {
				linDetailAction.setVisibility(View.VISIBLE);
				btnAppr.setVisibility(View.VISIBLE);

				txtTips.setVisibility(View.VISIBLE);
				txtTips.setText("评价的截止时间是: "
						+ DateUtil.formatDate(mEventDetail.getEndTime() + 2
						* 24 * 3600, "yyyy年MM月dd日HH:mm"));
			} else {
				linDetailAction.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Picks a countdown unit from the absolute state time in seconds: 90000 shows 1 with the days
	 * suffix, 7200 shows 2 hours, 1800 shows 30 minutes.
	 */
	protected void setTimeState() {
		long time = Math.abs(mEventDetail.getStateTime());

		// State type is set by initActivityStateType on each server response; 0, 1 and 3 count
		// down to the start, 2 and 4 to the end, and 5 marks the event as over.
		switch (mEventDetail.getActivityStateType()) {
			case 0:
			case 1:
			case 3:
				txtTimeStateDesc.setVisibility(View.VISIBLE);
				if (time > 24 * 3600) {
					// The cast applies to time before the division, so the day count is truncated
					// toward zero.
					txtTimeState.setText( (int) time / (3600 * 24) + "");
					txtTimeStateDesc.setText("天后开始");
				} else if (time > 3600) {
					txtTimeState.setText((int) time / 3600 + "");
					txtTimeStateDesc.setText("小时后开始");
				} else if (time > 1 || time < 60) {
					txtTimeState.setText((int) time / 60 + "");
					txtTimeStateDesc.setText("分钟后开始");
				}

				break;
			case 2:
			case 4:
				txtTimeStateDesc.setVisibility(View.VISIBLE);
				if (time > 24 * 3600) {
					txtTimeState.setText((int) time / (3600 * 24) + "");
					txtTimeStateDesc.setText("天后结束");
				} else if (time > 3600) {
					txtTimeState.setText((int) time / 3600 + "");
					txtTimeStateDesc.setText("小时后结束");
				} else if (time > 1 || time < 60) {
					txtTimeState.setText((int) time / 60 + "");
					txtTimeStateDesc.setText("分钟后结束");
				}
				break;
			case 5:
				// The ended state enlarges the text and hides the unit line; later reloads in
				// another state do not reset that size or hide the welfare text again.
				txtTimeState.setTextSize(16);
				txtTimeState.setText("");
				txtTimeState.setText("已经结束");
				txtTimeStateDesc.setVisibility(View.GONE);

				txtWelfare.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Both edit buttons and both delete buttons share one handler each, so the PK and plain
		// admin bars behave the same.
		int id = v.getId();
		if (id == R.id.btn_apply) {
			onRunGroupSignAction();
		} else if (id == R.id.btn_sign) {
			onEventSign();
		} else if (id == R.id.btn_appr) {
			onActApprAction();
		} else if (id == R.id.btn_change_team) {
			onChangeTeamAction();
		} else if (id == R.id.btn_edit || id == R.id.btn_edit_2) {
			onEventEditAction();
		} else if (id == R.id.btn_delete || id == R.id.btn_delete_member) {
			onDeleteMemberAction();
		} else if (id == R.id.btn_team_manager) {
			onTeamManagerAction();
		} else if (id == R.id.img_settings) {
			onNoticeAction();
		}
	}

	/**
	 * Uses the edit request code so that a saved appraisal triggers a full reload and marks the
	 * host activity result as OK.
	 */
	protected void onActApprAction() {
		Bundle bundle = new Bundle();
		bundle.putLong("intent_appr_id", mEventID);
		bundle.putInt("intent_appr_type",
				0);
		bundle.putString("intent_appr_date", "0");
		startActivityForResult(getActivity(), AppraiseCreateActivity.class,
				ACTIVITY_REQUEST_FOR_EDIT, bundle);
	}

	private void onEventEditAction() {
		Bundle bundle = new Bundle();
		// The editor receives the whole current detail; saving with RESULT_OK reloads it from the
		// server in onActivityResult.
		bundle.putSerializable("intent_rungroup_event_detail", mEventDetail);
		startActivityForResult(getActivity(),
				RunGroupEventEditActivity.class,
				ACTIVITY_REQUEST_FOR_EDIT, bundle);
	}

	private void onNoticeAction() {
		// The notice screen is refused for viewers who are not club members, shown by role -1.
		if (mEventDetail.club.role == -1) {
			UItools.showDialogToast(getActivity(), "请先加入跑团");
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("intent_rungroup_event_detail", mEventDetail);
			startActivityForResult(getActivity(),
					RunGroupEventNoticeActivity.class,
					ACTIVITY_REQUEST_FOR_EDIT, bundle);
		}
	}

	private void onDeleteMemberAction() {
		// The PK flag tells the member screen whether to work per team.
		if (mEventDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("runth_id",
					mEventID);
			bundle.putBoolean("runth_is_team",
					mEventDetail.getIsPK() == 1);
			startActivityForResult(getActivity(),
					RunthMemberDeleteActivity.class,
					ACTIVITY_REQUEST_FOR_MEMBER_EDIT, bundle);
		}
	}

	private void onTeamManagerAction() {
		if (mEventDetail != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("runth_id",
					mEventID);
			startActivityForResult(getActivity(),
					RunthTeamManagerActivity.class,
					ACTIVITY_REQUEST_FOR_MEMBER_EDIT, bundle);
		}
	}

	/**
	 * 更改队伍
	 *
	 * */
	protected void onChangeTeamAction() {

		// The dialog opens preselected on the user's current team; picking that same team only
		// shows a toast and sends no request.
		NeuNumPickDialog dialog = new NeuNumPickDialog(getActivity());
		dialog.setTitle("选择队伍");
		dialog.setNumRank(mEventDetail.getTeamCount(), 1);
		dialog.setNum(mEventDetail.getTeamIndex());
		dialog.setOnNumPickListener(new NeuNumPickDialog.OnNumPickListener() {

			@Override
			public void onNumPick(float num) {

				if (num == mEventDetail.getTeamIndex()) {
					showToast("请更换队伍");
				} else {
					// Sends both the old and the new team index; on success only the member list
					// is reloaded, because the event detail itself does not change.
					HttpActivityApi
							.getInstance(getActivity())
							.changeActivityTeam(
									mEventDetail.getActivityId(),
									mEventDetail.getTeamIndex(),
									(int) num,
									new HttpResponeListener<CommonResp>() {

										@Override
										public void responeData(
												CommonResp response) {
											if (response != null
													&& response.getStatus() == 0) {
												showToast("队伍更改成功");
												loadMemberData(true);
											} else {
												showToast("更改队伍失败");
											}

										}
									});
				}
			}

			@Override
			public void onCancle() {
			}
		});
		dialog.show();
	}

	/**
	 * 报名参加活动
	 * */
	private void onEventSign() {

		// Team events sign up through RunGroupUtil and return early, so the plain sign-up call
		// below runs only for non-PK events.
		if (mEventDetail.getIsPK() == 1) {
			RunGroupUtil.signUpTeamEvent(getActivity(), mEventID, new HttpResponeListener<CommonResp>() {
				@Override
				public void responeData(CommonResp response) {
					if (response != null && response.getStatus() == 0) {
						UItools.showDialogToast(getActivity(), "您已报名成功");
						// Reloading the detail turns isJoin on, and initAction then swaps the
						// sign-up button for the next allowed action.
						loadData(false);
					}else{
						Toast.makeText(mContext, "无法报名",Toast.LENGTH_SHORT).show();
					}
				}
			});
			return;
		}

		HttpActivityApi api = new HttpActivityApi(getActivity());
		// Plain sign-up; status 0 counts as success and triggers the same detail reload as the
		// team path.
		api.signupActivity(mEventID, 0L, "", new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp commonResp) {
				if (commonResp != null && commonResp.status == 0) {
					showToast("报名成功");
					loadData(false);
				} else {
					showToast("报名失败");
				}
			}
		});

	}

	/**
	 * Applies to join the event's club; on success the reloaded detail carries the new role, such
	 * as 3 while under review, which changes the button text and disables it.
	 */
	private void onRunGroupSignAction() {
		RunGroupUtil.applyRunGroup(getActivity(), mEventDetail.club.clubId,
				new HttpRequestListener<CommonResp>(CommonResp.class) {
					@Override
					public void onStart() {
						super.onStart();
						showLoading(getActivity());
					}

					@Override
					public void onResponse(CommonResp response) {
						//申请加入跑团成功后重新加载详情
						if (response != null && response.status == 0) {
							loadData(false);
						}
					}
				});
	}

	/**
	 * Fetches the detail by mEventID; refresh=true means a pull gesture, where the pull header
	 * gives the feedback instead of a loading dialog.
	 */
	public void loadData(final boolean refresh) {
		HttpRunGroupApi.getEventDetail(mEventID, new HttpRequestListener<ActDetailResp>(ActDetailResp.class) {
			@Override
			public void onStart() {
				super.onStart();
				if (!refresh) {
					showLoading(getActivity());
				}
			}

			@Override
			public void onResponse(ActDetailResp response) {

				if (refresh) {
					// Closed before the status check so that a failed status still collapses the
					// pull header.
					ptr.refreshComplete();
				}
				if (response != null && response.getStatus() == 0) {
					// Must run before storing the response, because setTimeState switches on the
					// state type it computes.
					response.initActivityStateType();
					mEventDetail = response;
					// A non-zero status leaves the old detail on screen with no message; only
					// transport failures below show a toast.
					initData(null);

				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(i, headers, bytes, throwable);
				if (refresh) {
					ptr.refreshComplete();
				}
				AppContext.showToast("服务器异常，请稍后重新尝试");
			}
		});
	}

	/**
	 * Loads members for the list; init=true starts from the first page and replaces the list,
	 * false appends the next page.
	 */
	protected abstract void loadMemberData(final boolean init);


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_REQUEST_FOR_EDIT) {
			if (resultCode == Activity.RESULT_OK) {
				// Also reports RESULT_OK to the host activity so that the screen which opened it
				// can refresh.
				loadData(false);
				getActivity().setResult(Activity.RESULT_OK);
			}
		} else if (requestCode == ACTIVITY_REQUEST_FOR_MEMBER_EDIT) {
			if (resultCode == Activity.RESULT_OK) {
				// Re-renders from the current detail without a server call; in subclasses initData
				// also reloads the first member page.
				initData(null);
				getActivity().setResult(Activity.RESULT_OK);
			}
		}
	}

}
