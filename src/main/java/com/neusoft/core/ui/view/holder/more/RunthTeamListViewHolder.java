/*
 * Binds one team row of a detail list: rank number, team index, name and member count, with
 * captain-only styling and a rename link, plus an optional nested member list. preparedHolder
 * inflates the row and initViewHolder looks up its views. setData fills those views for one
 * ActTeamDetail and keeps that entry in mTeamDetail. onClick later uses the stored entry to rename
 * the team and then asks the hosting RunthDetailActivity to reload.
 */
package com.neusoft.core.ui.view.holder.more;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.entity.more.ActTeamDetail;
import com.neusoft.core.entity.more.MemberEntity;
import com.neusoft.core.ui.activity.more.RunthDetailActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.more.RunthUtil;

import java.util.List;

public class RunthTeamListViewHolder extends ViewHolder<ActTeamDetail> implements View.OnClickListener {
    /**
     * Last bound team; the rename click reads its id and name from here, so setData must run
     * before any click can be handled.
     */
    private ActTeamDetail mTeamDetail;
    private TextView txtRank;
    private TextView txtTeamIndex;
    private TextView txtName;
    private TextView txtMemberCount;
    private TextView txtResetName;
    private LinearLayout linTeamMember;
    private ListView lvMember;
    private CommonAdapter mMemberAdapter;

    public RunthTeamListViewHolder(Context context, CommonAdapter<MemberEntity> adapter) {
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
        txtMemberCount = (TextView) findViewById(R.id.txt_member_count);
        txtResetName = (TextView) findViewById(R.id.txt_reset_name);
        txtResetName.setOnClickListener(this);
        linTeamMember = (LinearLayout) findViewById(R.id.lin_team_member);
        lvMember = (ListView) findViewById(R.id.lv_team_member);
    }

    @Override
    public void setData(int position, ActTeamDetail teamInfo) {
        mTeamDetail = teamInfo;
        // Rank comes from the list position, not the entity: position 0 shows "1", position 4
        // shows "5".
        txtRank.setText(position + 1 + "");
        txtTeamIndex.setText(teamInfo.getTeamIndex() + "");
        txtName.setText(teamInfo.getTeamName());
        txtMemberCount.setText(teamInfo.getTeamSize() + "人");
        // Only a captain (isCaptain equal to 1) sees the rename link, and the same flag drives the
        // selected state of the text views so the captain's row can be styled apart.
        txtResetName.setVisibility(teamInfo.getIsCaptain() == 1 ? View.VISIBLE : View.GONE);
        txtRank.setSelected(teamInfo.getIsCaptain() == 1);
        txtName.setSelected(teamInfo.getIsCaptain() == 1);
        txtMemberCount.setSelected(teamInfo.getIsCaptain() == 1);
        txtName.setSelected(teamInfo.getIsCaptain() == 1);
        // When the list is empty or null, a toast is shown and the member panel is hidden.
        if (teamInfo.isShowMember()){
            if (teamInfo.getMemberList() != null && teamInfo.getMemberList().size() != 0){
                linTeamMember.setVisibility(View.VISIBLE);
                // A fresh adapter is built on every bind, so member rows from a team bound earlier
                // into this recycled view never carry over.
                mMemberAdapter = new CommonAdapter(mContext, RunthDetailPerViewHolder.class);
                List<MemberEntity> actMembers = teamInfo.getMemberList();
                // Each member is flagged to hide its rank before it reaches the adapter; this
                // changes the MemberEntity objects inside the team's own list, not copies.
                for (MemberEntity actMember : actMembers){
                    actMember.setHideRank(true);
                }
                mMemberAdapter.addData(teamInfo.getMemberList());
                lvMember.setAdapter(mMemberAdapter);
            }else{
                linTeamMember.setVisibility(View.GONE);
                // The toast text says the group has no members.
                Toast.makeText(mContext, "该组没有成员", Toast.LENGTH_SHORT).show();
            }
        }else{
            linTeamMember.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_reset_name) {
            // The rename dialog and request are delegated to RunthUtil.editTeamName, using the
            // listener interface declared in RunthTeamManagerHolder.
            RunthUtil.editTeamName(mContext, mTeamDetail.getTeamId(), mTeamDetail.getTeamName(), new RunthTeamManagerHolder.HttpRenameRequestListener(){
                @Override
                public void onResponse(boolean isSuccess, String teamName) {
                    // On success the context is cast to RunthDetailActivity and told to reload its
                    // detail data, so the holder must be created with that activity as its
                    // context; the new name is not written into mTeamDetail here.
                    if (isSuccess) {
                        Toast.makeText(mContext, "团队名称修改成功", Toast.LENGTH_SHORT).show();
                        ((RunthDetailActivity)mContext).initRunthDetailInfos(true);
                    } else {
                        Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
