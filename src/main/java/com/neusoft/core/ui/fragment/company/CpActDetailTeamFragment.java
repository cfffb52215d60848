/*
 * Shows the rankings of a company activity in one list, with a header radio group that switches
 * between team rankings and all-member rankings. initMember fixes isRank from the start time,
 * builds a CpActTeamAdapter and a CpActPersonAdapter, and loads the first page of both.
 * onCheckedChanged swaps the list's adapter and has-more flag and sets mType. loadMemberData uses
 * mType to route refresh and paging to loadTeam or loadPerson. Both loaders page by 20 from the
 * adapter's current count and change the list's has-more flag only while their own tab is showing.
 * Tapping a team row opens RunGroupEventMemberActivity for that team.
 */
package com.neusoft.core.ui.fragment.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.rungroup.event.ActMemberResp;
import com.neusoft.core.http.response.rungroup.event.ActTeamsResp;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventMemberActivity;
import com.neusoft.core.ui.adapter.company.CpActPersonAdapter;
import com.neusoft.core.ui.adapter.company.CpActTeamAdapter;
import com.neusoft.core.utils.TimeUtil;

/**
 * 公司活动Fragment
 *
 */
public class CpActDetailTeamFragment extends CpActDetailFragment implements RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener {

    private CpActTeamAdapter mTeamAdapter;
    private CpActPersonAdapter mPersonAdapter;
    /**
     * Per-tab has-more flags. Each loader writes its own, and a tab switch hands the matching one
     * to the list.
     */
    private boolean mPersonHasMore = false;
    private boolean mTeamHasMore = false;

    private final int TYPE_TEAM = 0; //队伍
    private final int TYPE_ALL = 1; //个人


    /**
     * Set once in initMember, and true when the current time is past the start time. Both adapters
     * get it, both requests send it as 1 or 0, and onItemClick passes it on when a team is opened.
     */
    private boolean isRank;
    /**
     * Starts on the team tab. loadMemberData, both loaders and onItemClick read it.
     */
    private int mType = TYPE_TEAM;

    private RadioGroup rgEventTeam;

    private RadioButton rbtnTeam, rbtnAll;

    public static CpActDetailTeamFragment newInstance(ActDetailResp detail) {
        CpActDetailTeamFragment fragment = new CpActDetailTeamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cp_act_detail", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        View viewTeamFilter = LayoutInflater.from(getActivity()).inflate(R.layout.view_cp_act_team_filter, null);
        rgEventTeam = (RadioGroup) viewTeamFilter.findViewById(R.id.rg_rungourp_team);
        rbtnTeam = (RadioButton) rgEventTeam.findViewById(R.id.rbtn_team);
        rbtnAll = (RadioButton) rgEventTeam.findViewById(R.id.rbtn_all);

        // Checked before the listener is registered, so no change event runs before the adapters
        // exist.
        rgEventTeam.findViewById(R.id.rbtn_team).performClick();
        rgEventTeam.setOnCheckedChangeListener(this);
        plvRunGroupEvent.addHeaderView(viewTeamFilter, null, false);
        // The item listener is on the list itself, so click positions count the header rows too.
        plvRunGroupEvent.setOnItemClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initMember();
    }

    private void initMember() {
        // The labels show the team and member counts from mEventDetail.
        rbtnTeam.setText("队伍排行(" + mEventDetail.getTeamCount() + "队)");
        rbtnAll.setText("所有人排行(" + mEventDetail.getMemberCount() + "人)");
        isRank = TimeUtil.getCurrTime() > mEventDetail.getStartTime();
        mTeamAdapter = new CpActTeamAdapter(getActivity(), isRank);
        mPersonAdapter = new CpActPersonAdapter(getActivity(), isRank);
        plvRunGroupEvent.setAdapter(mTeamAdapter);
        // Only the team adapter receives setEnd, which is true when the state type is 5 and the
        // target mileage is positive.
        mTeamAdapter.setEnd(mEventDetail.getActivityStateType() == 5 && mEventDetail.getTargetMiles() > 0);
        findViewById(R.id.rbtn_team).performClick();
        // Both first pages load together, so the person tab already has rows the first time it is
        // selected.
        loadTeam(true);
        loadPerson(true);
    }

    @Override
    protected void loadMemberData(boolean isLoadRefresh) {
        if (mType == TYPE_TEAM) {
            loadTeam(isLoadRefresh);
        } else {
            loadPerson(isLoadRefresh);
        }
    }



    //加载队伍排行
    private void loadTeam(boolean isReload) {
        // Offset 0 on reload, otherwise the number of team rows held. With 60 teams loaded, the
        // next request starts from 60.
        int startNum = isReload ? 0 : mTeamAdapter.getCount();
        HttpRunGroupApi.getActivityTeamsV2(mEventID, startNum, 20, isRank ? 1 : 0, new HttpRequestListener<ActTeamsResp>(ActTeamsResp.class) {

            @Override
            public void onStart() {
                // Shows the loading indicator only on reload.
                if (isReload) showLoading(getActivity());
            }

            @Override
            public void onResponse(ActTeamsResp response) {
                // Failed or listless responses are dropped, leaving rows and flags as they were.
                if (response == null || response.status != 0 || response.teamList == null) return;
                if (isReload) mTeamAdapter.setData(response.teamList);
                else {
                    // An appended page adds its rows and ends the list's load-more state. A reload
                    // only replaces the rows.
                    mTeamAdapter.addData(response.teamList);
                    plvRunGroupEvent.loadMoreComplete();
                }
                // True after a full page of 20, meaning another page may exist; it feeds
                // setHasMore while the team tab is shown.
                mTeamHasMore = response.teamList.size() == 20;
                if (mType == TYPE_TEAM) plvRunGroupEvent.setHasMore(mTeamHasMore);
            }
        });
    }

    /**
     * 设置加载更多提示
     */
    private void setLoadMoreTip() {
        if(mType==TYPE_TEAM && mTeamHasMore ){
            plvRunGroupEvent.setHasMore(false);
        }else if(mType==TYPE_ALL && mPersonHasMore){
            plvRunGroupEvent.setHasMore(false);
        }else {
            plvRunGroupEvent.setHasMore(true);
        }
    }

    protected void loadPerson(boolean isReload) {
        // Same offset rule as loadTeam, but using the person adapter's row count.
        int startNum = isReload ? 0 : mPersonAdapter.getCount();
        HttpRunGroupApi.getActivityMembersV2(mEventID, startNum, 20, isRank ? 1 : 0, new HttpRequestListener<ActMemberResp>(ActMemberResp.class) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (isReload) showLoading(getActivity());
                    }

                    @Override
                    public void onResponse(ActMemberResp response) {
                        if (response == null || response.status != 0 || response.memberList == null)
                            return;
                        if (isReload) mPersonAdapter.setData(response.memberList);
                        else {
                            mPersonAdapter.addData(response.memberList);
                        }
                        // Here the list's load-more state ends on reload as well as on paging.
                        plvRunGroupEvent.loadMoreComplete();
                        mPersonHasMore = response.memberList.size() == 20;
                        // The list's flag changes only while the person tab shows, because the
                        // team loader shares the same list.
                        if (mType == TYPE_ALL) plvRunGroupEvent.setHasMore(mPersonHasMore);
                    }
                });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Rows stay in each adapter across switches, so changing tabs sends no request.
        if (checkedId == R.id.rbtn_team) {
            plvRunGroupEvent.setAdapter(mTeamAdapter);
            plvRunGroupEvent.setHasMore(mTeamHasMore);
            mType = TYPE_TEAM;

        } else if (checkedId == R.id.rbtn_all) {
            plvRunGroupEvent.setAdapter(mPersonAdapter);
            plvRunGroupEvent.setHasMore(mPersonHasMore);
            mType = TYPE_ALL;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Subtracts 2 for the list's header rows before the team index. Only team rows open a
        // team screen.
        if (mType != TYPE_TEAM) return;
        ActTeamsResp.ActTeam actTeam = mTeamAdapter.getItem(position - 2);

        // Passes the activity id, the isRank flag, and the team's id and name under the keys
        // below.
        Bundle bundle = new Bundle();
        bundle.putLong("team_actId", mEventID);
        bundle.putBoolean("tram_isRank", isRank);
        bundle.putInt("team_teamId", actTeam.teamId);
        bundle.putString("team_name", actTeam.teamName);
        startActivity(getContext(), RunGroupEventMemberActivity.class,bundle);
    }
}
