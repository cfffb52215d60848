/*
 * Binds one team row of a challenge activity in ranking or plain mode, and can expand to list the
 * team's members in a nested ListView. When a team is flagged showMember but has no memberList
 * yet, the members are fetched, stored on the team object, and shown only if the row still
 * displays that team. The member panel's tag records which team the row displays. In plain mode a
 * team captain can rename the team, after which the hosting detail activity reloads its teams.
 * Ended activities also show whether and when the team reached its target.
 */
package com.neusoft.core.ui.view.holder.company;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.rungroup.event.ActMemberResp;
import com.neusoft.core.http.response.rungroup.event.ActTeamsResp;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventDetailActivity;
import com.neusoft.core.ui.adapter.rungroup.event.RunGroupEventPersonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.holder.more.RunthTeamManagerHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.more.RunthUtil;

import java.util.List;

/**
 * 排名
 * 
 */
public class CpActTeamViewHolder extends ViewHolder<ActTeamsResp.ActTeam> implements View.OnClickListener {
	/**
	 * 排名更新布局
	 */
	// 活动团队列表项
	private TextView txtRank;
	private TextView txtTeamIndex;
	private TextView txtName;
	private TextView txtMemberCount;
	private TextView txtResetName;
	private TextView txtMileage;
	private LinearLayout linTeamMember;
	private TextView txtTargetStatue;

	private ListView lvMember;
	private RunGroupEventPersonAdapter mMemberAdapter;
	private boolean isRank; // 是否是排名类
	/**
	 * The last bound team, read by the rename click handler.
	 */
	private ActTeamsResp.ActTeam mTeamDetail;
	private boolean isEnd; // 活动是否结束

	public CpActTeamViewHolder(Context context, boolean rank, boolean isEnd) {
		super(context);
		isRank = rank;
		this.isEnd = isEnd;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_cp_act_team);
	}

	@Override
	protected void initViewHolder() {
		txtRank = (TextView) findViewById(R.id.txt_rank);
		txtTeamIndex = (TextView) findViewById(R.id.txt_team_index);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtMemberCount = (TextView) findViewById(R.id.txt_member_count);
		txtMileage = (TextView) findViewById(R.id.txt_length);
		txtResetName = (TextView) findViewById(R.id.txt_reset_name);
		// The listener is attached once; onClick reads mTeamDetail instead of a team captured at
		// bind time.
		txtResetName.setOnClickListener(this);
		linTeamMember = (LinearLayout) findViewById(R.id.lin_team_member);
		lvMember = (ListView) findViewById(R.id.lv_team_member);
		txtTargetStatue = (TextView) findViewById(R.id.txt_target_statue);
	}

	@Override
	public void setData(int position, final ActTeamsResp.ActTeam teamInfo) {
		mTeamDetail = teamInfo;
		txtTeamIndex.setText("" + teamInfo.teamIndex);
		txtName.setText(teamInfo.teamName);
		txtMemberCount.setText(teamInfo.teamSize + "人");

		// The selected state follows whether role is 0. It is set on every bind, so a recycled row
		// is reset for other teams.
		txtRank.setSelected(teamInfo.role == 0);
		txtName.setSelected(teamInfo.role == 0);
		txtMemberCount.setSelected(teamInfo.role == 0);
		txtName.setSelected(teamInfo.role == 0);

		if (isRank) {
			// Same medal rule as the member rows: ranks 1 to 3 get icons, and any other rank
			// is shown as text.
			if (teamInfo.runRank > 0 && teamInfo.runRank < 4) {
				Drawable drawable = null;
				if (teamInfo.runRank == 1) {
					drawable = mContext.getResources().getDrawable(R.drawable.icon_rank_one);
				} else if (teamInfo.runRank == 2) {
					drawable = mContext.getResources().getDrawable(R.drawable.icon_rank_two);
				} else if (teamInfo.runRank == 3) {
					drawable = mContext.getResources().getDrawable(R.drawable.icon_rank_three);
				}
				// The medal is offset 25 px from the left, as in the member rows. The range check
				// above guarantees the drawable is not null here.
				drawable.setBounds(25, 0, drawable.getMinimumWidth() + 25, drawable.getMinimumHeight());
				txtRank.setCompoundDrawables(drawable, null, null, null);
				txtRank.setText("");
			} else {
				txtRank.setCompoundDrawables(null, null, null, null);
				txtRank.setText("" + teamInfo.runRank);
			}
			txtRank.setVisibility(View.VISIBLE);
			// 里程
			txtMileage.setVisibility(View.VISIBLE);
			// Mileage is divided by 1000 before format2decimal, then suffixed with 公里.
			txtMileage.setText(DecimalUtil.format2decimal(teamInfo.mileage / 1000.0) + "公里");
			txtMileage.setSelected(teamInfo.role == 0);
			txtResetName.setVisibility(View.GONE);
		} else {
			txtRank.setVisibility(View.GONE);
			txtRank.setText("" + teamInfo.runRank);
			// The rename link shows only in plain mode and only when isCaptain is 1.
			txtResetName.setVisibility(teamInfo.isCaptain == 1 ? View.VISIBLE : View.GONE);
			txtMileage.setVisibility(View.GONE);
		}

		// The tag ties the member panel to the team bound now. The network callback compares it by
		// identity to detect that the row was recycled.
		linTeamMember.setTag(teamInfo);
		if (teamInfo.showMember) {
			// The panel stays hidden while members load; the flag sent to the request is 1 in
			// ranking mode and 0 otherwise.
			if (teamInfo.memberList == null && teamInfo.teamSize > 0) {
				linTeamMember.setVisibility(View.GONE);
				HttpRunGroupApi.getActivityTeamMembersV2(teamInfo.actId, teamInfo.teamId, isRank ? 1 : 0,
						new HttpRequestListener<ActMemberResp>(ActMemberResp.class) {
							@Override
							public void onStart() {
								// showLoading runs when the request starts.
								showLoading(mContext);
							}

							@Override
							public void onResponse(ActMemberResp response) {
								// A failed or empty response leaves memberList null, so the next
								// bind tries again. The list is shown only if the row was not
								// recycled for another team meanwhile.
								if (response != null && response.memberList != null) {
									teamInfo.memberList = response.memberList;
									if (linTeamMember.getTag() == teamInfo) {
										setMemberList(teamInfo.memberList);
									}
								}
							}

						});
			} else if (teamInfo.teamSize == 0) {
				// An empty team shows a toast instead of a list, and the member panel is hidden.
				linTeamMember.setVisibility(View.GONE);
				Toast.makeText(mContext, "该组没有成员", Toast.LENGTH_SHORT).show();
			} else {
				// This branch is reached when memberList was filled by an earlier fetch. If
				// teamSize is negative and no list exists, the null list is passed on.
				setMemberList(teamInfo.memberList);
			}
		} else {
			linTeamMember.setVisibility(View.GONE);
		}

		// 显示目标状态
		if (isEnd) {
			txtTargetStatue.setVisibility(View.VISIBLE);
			String state;
			// 未达标
			if (teamInfo.showInfo.equals("0")) {
				state = "未达标";
				txtTargetStatue.setSelected(false);
			} else {
				String time = DateUtil.formatDate(Long.parseLong(teamInfo.showInfo), 4);
				state = time + " 达标";
				txtTargetStatue.setSelected(true);
			}
			txtTargetStatue.setText(state);
		} else {
			txtTargetStatue.setVisibility(View.GONE);
		}
	}

	private void setMemberList(List<ActMemberEntity> memberList) {
		linTeamMember.setVisibility(View.VISIBLE);
		// A new adapter is built on each call and given the row's rank mode, so the nested member
		// rows use the same mode as the team row.
		mMemberAdapter = new RunGroupEventPersonAdapter(mContext, isRank);
		mMemberAdapter.setData(memberList);
		lvMember.setAdapter(mMemberAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_reset_name) {
			// 编辑团队昵称
			RunthUtil.editTeamName(mContext, mTeamDetail.teamId, mTeamDetail.teamName, new RunthTeamManagerHolder.HttpRenameRequestListener() {

				@Override
				public void onResponse(boolean isSuccess, String teamName) {
					if (isSuccess) {
						Toast.makeText(mContext, "团队名称修改成功", Toast.LENGTH_SHORT).show();
						((RunGroupEventDetailActivity) mContext).refreshTeam();
					} else {
						Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

}
