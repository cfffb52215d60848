/*
 * Binds one team row of an activity: index, name and member count, rank and mileage in rank mode,
 * and an expandable member list. When showMember is set, setData reuses members cached on the team
 * object. Otherwise it fetches them once through HttpRunGroupApi, caches them on that object and
 * shows them in an inner ListView. The member layout's tag holds the team bound last, so a late
 * reply fills the row only if it still shows that team. In non-rank mode a captain sees a rename
 * control, and a successful rename asks the hosting activity to refresh its teams.
 */
package com.neusoft.core.ui.view.holder.rungroup.event;

import android.content.Context;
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
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.more.RunthUtil;

import java.util.List;

public class RunGroupEventTeamHolder extends ViewHolder<ActTeamsResp.ActTeam> implements View.OnClickListener {
    private TextView txtRank, txtTeamIndex, txtName, txtMemberCount, txtMileage, txtResetName;
    private LinearLayout linTeamMember;
    private RunGroupEventPersonAdapter mMemberAdapter;
    private ListView lvMember;
    /**
     * Team passed to the latest setData; onClick reads its id and name from here.
     */
    private ActTeamsResp.ActTeam mTeamDetail;
    private boolean isRank;

    public RunGroupEventTeamHolder(Context context, boolean rank) {
        super(context);
        isRank = rank;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_rungroup_event_team);
    }

    @Override
    protected void initViewHolder() {
        txtRank = (TextView) findViewById(R.id.txt_rank);
        txtTeamIndex = (TextView) findViewById(R.id.txt_team_index);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtMemberCount = (TextView) findViewById(R.id.txt_member_count);
        txtMileage = (TextView) findViewById(R.id.txt_length);
        txtResetName = (TextView) findViewById(R.id.txt_reset_name);
        txtResetName.setOnClickListener(this);
        linTeamMember = (LinearLayout) findViewById(R.id.lin_team_member);
        lvMember = (ListView) findViewById(R.id.lv_team_member);
    }

    @Override
    public void setData(int position, final ActTeamsResp.ActTeam teamInfo) {
        mTeamDetail = teamInfo;
        txtTeamIndex.setText(teamInfo.teamIndex + "");
        txtName.setText(teamInfo.teamName);
        txtMemberCount.setText(teamInfo.teamSize + "\u4eba");
        // Labels are marked selected only for a team whose role is 0; any other role clears the
        // mark.
        txtRank.setSelected(teamInfo.role == 0);
        txtName.setSelected(teamInfo.role == 0);
        txtMemberCount.setSelected(teamInfo.role == 0);
        txtName.setSelected(teamInfo.role == 0);

        // Rank mode shows mileage and hides rename. Otherwise rank stays set but invisible,
        // mileage is hidden, and rename appears only when isCaptain is 1.
        if (isRank) {
            txtRank.setText(teamInfo.runRank + "");
            txtMileage.setVisibility(View.VISIBLE);
            txtMileage.setText(DecimalUtil.format2decimal(teamInfo.mileage / 1000d) + "\u516c\u91cc");
            txtMileage.setSelected(teamInfo.role == 0);
            txtResetName.setVisibility(View.GONE);
        } else {
            txtRank.setVisibility(View.INVISIBLE);
            txtRank.setText(teamInfo.runRank + "");
            txtResetName.setVisibility(teamInfo.isCaptain == 1 ? View.VISIBLE : View.GONE);
            txtMileage.setVisibility(View.GONE);
        }

        // Records which team this row shows now; the network callback compares against it before
        // touching the views.
        linTeamMember.setTag(teamInfo);
        if (teamInfo.showMember) {
            // Members are fetched only when none are cached and the team is not empty. The section
            // stays hidden until the reply arrives, and the stored list sends later binds to the
            // final branch with no request.
            if (teamInfo.memberList == null && teamInfo.teamSize > 0) {
                linTeamMember.setVisibility(View.GONE);
                // 排名模式按里程排序(1)，否则按默认顺序(0)
                HttpRunGroupApi.getActivityTeamMembersV2(teamInfo.actId, teamInfo.teamId, isRank ? 1 : 0, new HttpRequestListener<ActMemberResp>(ActMemberResp.class) {
                    @Override
                    public void onStart() {
                        showLoading(mContext);
                    }

                    @Override
                    public void onResponse(ActMemberResp response) {
                        // A null response or null list leaves the section as it is, and the
                        // request runs again on the next bind because memberList is still null. The
                        // list is shown only if the row was not recycled for another team meanwhile.
                        if (response != null && response.memberList != null) {
                            teamInfo.memberList = response.memberList;
                            if (linTeamMember.getTag() == teamInfo) {
                                setMemberList(teamInfo.memberList);
                            }
                        }
                    }
                });
            } else if (teamInfo.teamSize == 0) {
                linTeamMember.setVisibility(View.GONE);
                Toast.makeText(mContext, "\u8be5\u7ec4\u6ca1\u6709\u6210\u5458", Toast.LENGTH_SHORT).show();
            } else {
                setMemberList(teamInfo.memberList);
            }
        } else {
            linTeamMember.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the section with a new RunGroupEventPersonAdapter built with the same isRank, so
     * members show rank and distance exactly when the team row does.
     */
    private void setMemberList(List<ActMemberEntity> memberList) {
        linTeamMember.setVisibility(View.VISIBLE);
        mMemberAdapter = new RunGroupEventPersonAdapter(mContext, isRank);
        mMemberAdapter.setData(memberList);
        lvMember.setAdapter(mMemberAdapter);
    }


    @Override
    public void onClick(View view) {
        // Only the rename control is handled; the edit dialog gets the bound team's id and current
        // name.
        switch (view.getId()) {
            case R.id.txt_reset_name:
                RunthUtil.editTeamName(mContext, mTeamDetail.teamId, mTeamDetail.teamName, new RunthTeamManagerHolder.HttpRenameRequestListener() {
                    @Override
                    public void onResponse(boolean isSucess, String reName) {
                        // On success mContext is cast to RunGroupEventDetailActivity, so the
                        // holder must be built with that activity or the cast throws
                        // ClassCastException.
                        if (isSucess) {
                            Toast.makeText(mContext, "\u56e2\u961f\u540d\u79f0\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT).show();
                            ((RunGroupEventDetailActivity)mContext).refreshTeam();
                        } else {
                            Toast.makeText(mContext, "\u4fee\u6539\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }


}
