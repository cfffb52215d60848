/*
 * Binds one team row in an activity's team ranking. It shows the rank, team index, name, member
 * count and mileage, and highlights the row when isCaptain is 1. When the team is marked to show
 * members, it fills a nested ListView, first loading the members over HTTP and caching them on the
 * ActTeamRank. When the host RunthDetailActivity has a target mileage, it also shows whether the
 * team has reached the target.
 */
package com.neusoft.core.ui.view.holder.more;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.more.ActPerRank;
import com.neusoft.core.entity.more.ActTeamPerRankResponse;
import com.neusoft.core.entity.more.ActTeamRank;
import com.neusoft.core.entity.more.MemberEntity;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.more.RunthDetailActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;

public class RunthDetailTeamRankViewHolder extends ViewHolder<ActTeamRank> {

    private TextView txtRank;
    private TextView txtTeamIndex;
    private TextView txtName;
    private TextView txtMemberCount;
    private TextView txtTargetStatue;
    private TextView txtMile;

    private LinearLayout linTeamMember;
    private ListView lvMember;
    /**
     * A new adapter is made on every setMemberList call. The holder does not reuse it between
     * bindings.
     */
    private CommonAdapter mMemberAdapter;

    public RunthDetailTeamRankViewHolder(Context context, CommonAdapter<MemberEntity> adapter) {
        super(context, adapter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_runth_detail_team);
    }

    @Override
    protected void initViewHolder() {
        txtRank = (TextView) findViewById(R.id.txt_rank);
        txtTeamIndex = (TextView) findViewById(R.id.txt_team_index);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtMile = (TextView) findViewById(R.id.txt_length);
        txtMemberCount = (TextView) findViewById(R.id.txt_member_count);
        linTeamMember = (LinearLayout) findViewById(R.id.lin_team_member);
        lvMember = (ListView) findViewById(R.id.lv_team_member);
        txtTargetStatue = (TextView) findViewById(R.id.txt_target_statue);
    }

    @Override
    public void setData(int position, final ActTeamRank teamRank) {

        txtRank.setText(teamRank.getNowRank() + "");
        txtTeamIndex.setText(teamRank.getTeamIndex() + "");
        txtName.setText(teamRank.getTeamName());
        txtMemberCount.setText(teamRank.getPerCount() + "人");
        txtMile.setVisibility(View.VISIBLE);
        // 展示里程
        txtMile.setText(DecimalUtil.format2decimal(teamRank.getMileage() / 1000.0) + "公里");


        // 是否是队长
        txtRank.setSelected(teamRank.getIsCaptain() == 1);
        txtName.setSelected(teamRank.getIsCaptain() == 1);
        txtMemberCount.setSelected(teamRank.getIsCaptain() == 1);

        // Every bind overwrites the tag, so a reply that arrives for a team this row no longer
        // shows fails the tag check in the callback.
        linTeamMember.setTag(teamRank);
        // The member area starts hidden even when it should be shown. Only setMemberList makes it
        // visible, so a row waiting on the request or with no members stays collapsed.
        if (teamRank.isShowMember()) {
            linTeamMember.setVisibility(View.GONE);
            // The request is sent only when the members are not loaded yet and the team has at
            // least one. The list is then stored on teamRank, so rebinding the same team uses the
            // cached list and takes the last branch.
            if (teamRank.getTeamPerList() == null && teamRank.getPerCount() > 0) {
                //请求团队成员报名信息
                HttpActivityApi api = new HttpActivityApi(mContext);
                api.getActTeamPerRank(AppContext.getInstance().getUserId_2(), teamRank.getActId(),
                        teamRank.getTeamId(), 0, 0, 1000, true,
                        new HttpResponeListener<ActTeamPerRankResponse>() {
                            @Override
                            public void responeData(ActTeamPerRankResponse actTeamPerRank) {
                                if (actTeamPerRank != null && actTeamPerRank.getTeamPerList() != null) {

                                    teamRank.setTeamPerList(actTeamPerRank.getTeamPerList());

                                    // Each fetched member is marked to hide its rank before the
                                    // list is stored and bound.
                                    for (ActPerRank rank : actTeamPerRank.getTeamPerList()) {
                                        rank.setHideRank(true);
                                    }

                                    // Only binds if the holder still shows teamRank, since the row
                                    // may have been recycled meanwhile.
                                    if (linTeamMember.getTag() == teamRank) {
                                        setMemberList(teamRank);
                                    }
                                }
                            }
                        });
            } else if (teamRank.getPerCount() == 0) {
                // This toast shows on every bind of a team with zero members while the member view
                // is switched on.
                Toast.makeText(mContext, "该组没有成员", Toast.LENGTH_SHORT).show();
            } else {

                // The members are already cached on teamRank, so they are bound at once without a
                // request.
                setMemberList(teamRank);
            }
        } else {
            linTeamMember.setVisibility(View.GONE);
        }

        //初始化详情数据
        ActDetailResp detail = null;
        // Target data is only available when the context is RunthDetailActivity. Otherwise detail
        // stays null and the status is hidden.
        if (mContext instanceof RunthDetailActivity) {
            detail = ((RunthDetailActivity) mContext).getRunthDeatail();
        }
        // A target of 0 means there is no target, so the status view is hidden.
        if (detail != null && detail.getTargetMiles() != 0) {
            txtTargetStatue.setVisibility(View.VISIBLE);

            // 日期格式化
            String state;
            // Mileage at or above the target counts as reached, and showInfor must then hold
            // a numeric timestamp or parseLong throws.
            if (teamRank.getMileage() >= detail.getTargetMiles()) {
                String time = DateUtil.formatDate(Long.parseLong(teamRank.getShowInfor()), 4);
                state = time + " 达标";
                txtTargetStatue.setSelected(true);
            } else {
                state = "未达标";
                txtTargetStatue.setSelected(false);
                //活动状态为5时才显示未达标
                if (detail.getActivityStateType() == 5) {
                    // The "未达标" text is set in both cases, but it is only visible when
                    // activityStateType is 5.
                    txtTargetStatue.setVisibility(View.VISIBLE);
                } else {
                    txtTargetStatue.setVisibility(View.GONE);
                }
            }
            // The text is set even when the view was just hidden, so it is ready if it is shown
            // later.
            txtTargetStatue.setText(state);
        } else {
            txtTargetStatue.setVisibility(View.GONE);
        }
    }

    /**
     * The member area is shown and a new CommonAdapter is bound to the nested ListView, with
     * RunthDetailPerRankViewHolder rows filled from the team's cached member list.
     */
    private void setMemberList(ActTeamRank teamRank) {
        linTeamMember.setVisibility(View.VISIBLE);
        mMemberAdapter = new CommonAdapter<>(mContext, RunthDetailPerRankViewHolder.class);
        mMemberAdapter.addData(teamRank.getTeamPerList());
        lvMember.setAdapter(mMemberAdapter);
    }
}
