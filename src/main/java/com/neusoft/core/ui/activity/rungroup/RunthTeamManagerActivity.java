/*
 * Manages the teams of a runth: lists them, adds a team, and deletes selected teams. loadTeam
 * fetches teams into mTeamDetails, and on a refresh it also takes the team total into mTeamSize.
 * Delete mode hides the add/delete bar, changes the title, and makes row taps toggle selection.
 * The confirm action deletes the selected teams, while back leaves delete mode. Successful adds or
 * deletes set isChanged, and leaving the screen then returns RESULT_OK.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.ActTeamDetail;
import com.neusoft.core.entity.more.ActTeamResponse;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.RunthTeamManagerAdapter;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.List;

public class RunthTeamManagerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private PullToLoadMoreListView plvTeam;

	private RunthTeamManagerAdapter mTeamAdapter;

	private long mRunthId;
	private List<ActTeamDetail> mTeamDetails;
	private int mTeamSize;
	/**
	 * A very large page size, so the first load normally returns every team. Any shorter page then
	 * switches load-more off.
	 */
	private int PAGE_SIZE = 10000;

	private boolean isDeleteMode;

	private LinearLayout linManagerAction;
	private View vDivider;
	private TextView txtAddTeam;
	private TextView txtDeleteTeam;
	private boolean isChanged = false;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_runth_team_manager);
	}

	@Override
	protected void initView() {
		initTitle("队伍管理");
		mTeamAdapter = new RunthTeamManagerAdapter(this);
		plvTeam = (PullToLoadMoreListView) findViewById(R.id.plv_teams);
		// Load-more is re-enabled before each request. loadTeam switches it off again when a short
		// page arrives.
		plvTeam.setHasMore(true);
		plvTeam.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				plvTeam.setHasMore(true);
				loadTeam(false);
			}
		});
		plvTeam.setAdapter(mTeamAdapter);
		plvTeam.setOnItemClickListener(this);

		linManagerAction = (LinearLayout) findViewById(R.id.lin_manager_action);
		vDivider = findViewById(R.id.view_divider);
		txtAddTeam = (TextView) findViewById(R.id.txt_add_team);
		txtAddTeam.setOnClickListener(this);
		txtDeleteTeam = (TextView) findViewById(R.id.txt_delete_team);
		txtDeleteTeam.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		mRunthId = getIntent().getLongExtra("runth_id", 0);
		loadTeam(true);

	}

	/**
	 * A refresh starts at offset 0, replaces the list and takes mTeamSize from the response.
	 * Otherwise the page is appended at the current count, and mTeamSize is not updated.
	 */
	private void loadTeam(final boolean refresh) {
		int offset = 0;
		if (!refresh) {
			offset = mTeamAdapter.getCount();
		}
		new HttpActivityApi(this).getActivityTeam(mRunthId,
				AppContext.getInstance().getUserId_2(), offset, PAGE_SIZE,
				refresh, new HttpResponeListener<ActTeamResponse>() {

					@Override
					public void responeData(
							ActTeamResponse actTeamResponse) {
						plvTeam.loadMoreComplete();
						if (actTeamResponse == null
								|| actTeamResponse.getTeamList() == null) {
							return;
						}
						if (refresh || mTeamDetails == null) {
							mTeamSize = actTeamResponse.getSize();
							mTeamDetails = actTeamResponse.getTeamList();
						} else {
							// Only reached once an earlier load has set mTeamDetails.
							mTeamDetails.addAll(actTeamResponse.getTeamList());
						}

						// For example, 5 teams against a page size of 10000 means the list is
						// complete.
						if (actTeamResponse.getTeamList().size() < PAGE_SIZE) {
							plvTeam.setHasMore(false);
						}
						mTeamAdapter.setData(mTeamDetails);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Besides the add and delete texts, this also routes the title bar's cancel, back and
		// right-hand views. In delete mode, the right-hand view is the confirm button.
		int id = v.getId();
		if (id == R.id.txt_add_team) {
			onAddTeamAction();
		} else if (id == R.id.txt_delete_team) {
			turnToDeleteMode(true);
		} else if (id == R.id.txt_cancel_left) {
			onBackPressed();
		} else if (id == R.id.btn_title_back) {
			onBackPressed();
		} else if (id == R.id.lin_title_right) {
			deleteTeam();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves delete mode, and only a second back closes the screen.
		if (isDeleteMode) {
			turnToDeleteMode(false);
		} else {
			if(isChanged){
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	private void deleteTeam() {
		// An empty id string from the adapter means no team is selected.
		if (TextUtils.isEmpty(mTeamAdapter.getDeleteSelectedTeams())) {
			showToast("请选择要删除的队伍");
			return;
		}
		// The count is captured before the request, so the callback subtracts the number actually
		// sent.
		final int deleteCount = mTeamAdapter.getDeleteTeamCount();
		// At least 2 teams must remain. With 4 teams, deleting 2 leaves 2 and is allowed. Deleting
		// 3 leaves 1 and is refused.
		if (mTeamSize - deleteCount <= 1) {
			showToast("团队PK至少保留2支队伍");
			return;
		}
		new HttpActivityApi(this).deleteActivityTeam(mRunthId,
				mTeamAdapter.getDeleteSelectedTeams(),
				new HttpResponeListener<CommonResp>() {

					@Override
					public void responeData(CommonResp commonResponse) {
						if (commonResponse != null
								&& commonResponse.getStatus() == 0) {
							AppContext.showToast("删除队伍成功");
							// The selected teams are removed from the adapter locally instead of
							// reloading. The screen stays in delete mode.
							mTeamAdapter.deleteTeams();
							setIsChanged(true);
							mTeamSize = mTeamSize - deleteCount;
						} else {
							showToast("删除队伍失败，请重新尝试");
						}
					}
				});

	}

	private void turnToDeleteMode(boolean isDelete) {
		isDeleteMode = isDelete;
		// In delete mode, the add/delete bar and its divider are hidden. Outside it, they are
		// shown again.
		linManagerAction.setVisibility(isDelete ? View.GONE : View.VISIBLE);
		vDivider.setVisibility(isDelete ? View.GONE : View.VISIBLE);
		mTeamAdapter.turnToDeleteMode(isDelete);
		if (isDelete) {
			initTitle("删除队伍", "返回", "确定");
		} else {
			initTitle("队伍管理");
		}
	}

	/**
	 * 增加跑团队伍
	 */
	private void onAddTeamAction() {
		// After a successful add, the list is reloaded from offset 0, which also refreshes
		// mTeamSize from the server.
		RunthUtil.addActivityTeam(mContext, mRunthId, mTeamSize,
				new HttpResponeListener<CommonResp>() {

					@Override
					public void responeData(CommonResp commonResponse) {
						if (commonResponse != null
								&& commonResponse.getStatus() == 0) {
							loadTeam(true);
							setIsChanged(true);
						} else {
							showToast("添加队伍失败，请重新尝试");
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row taps do nothing outside delete mode. In delete mode, they toggle the team's
		// selection and redraw.
		if (isDeleteMode) {
			mTeamAdapter.getItem(position).setIsSelected(
					!mTeamAdapter.getItem(position).isSelected());
			mTeamAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Once set, isChanged makes leaving the screen return RESULT_OK to the caller.
	 */
	public void setIsChanged(boolean mChanged){
		isChanged = mChanged;
	}
}
