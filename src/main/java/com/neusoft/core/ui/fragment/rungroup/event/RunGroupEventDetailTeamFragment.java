/*
 * Shows an event's ranking as two switchable lists inside one pull-to-load list: teams and all
 * members. Both lists are fetched in pages of 20 when the fragment starts, each into its own
 * adapter. A radio group in a list header swaps which adapter the list shows and records the
 * choice in mType, and load-more requests follow that choice. isRank is set once from whether the
 * event has started; it is sent with every request, given to both adapters and passed on when a
 * team row opens its member list.
 */
package com.neusoft.core.ui.fragment.rungroup.event;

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
import com.neusoft.core.ui.adapter.rungroup.event.RunGroupEventPersonAdapter;
import com.neusoft.core.ui.adapter.rungroup.event.RunGroupEventTeamAdapter;
import com.neusoft.core.utils.TimeUtil;

public class RunGroupEventDetailTeamFragment extends RunGroupEventDetailFragment implements
        RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{

    private RunGroupEventTeamAdapter mTeamAdapter;
    private RunGroupEventPersonAdapter mPersonAdapter;
    private RadioGroup rgEventTeam;
    private RadioButton rbtnTeam,rbtnAll;

    private boolean isRank;//是否可以排行排行
    /**
     * True when the last page came back full (20 rows), meaning more may follow; fed straight
     * into setHasMore.
     */
    private boolean mPersonHasMore = false;
    /**
     * Same meaning as mPersonHasMore but for the team list; each list keeps its own flag so
     * switching tabs can restore the right load-more state.
     */
    private boolean mTeamHasMore = false;
    private final int TYPE_TEAM = 0;
    private final int TYPE_ALL = 1;
    /**
     * Visible tab; starts on teams to match the radio button checked in initView and the team
     * adapter set in initMember.
     */
    private int mType = TYPE_TEAM;

    /**
     * Puts the event detail into the arguments under "event_detail"; the fragment later reads team
     * and member counts and the start time from mEventDetail.
     */
    public static RunGroupEventDetailTeamFragment newInstance(ActDetailResp eventDetail) {
        RunGroupEventDetailTeamFragment fragment = new RunGroupEventDetailTeamFragment();
        Bundle args = new Bundle();
        args.putSerializable("event_detail", eventDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();

        View viewTeamFilter = LayoutInflater.from(getActivity()).inflate(R.layout.view_rungroup_event_team_filter,null);
        rgEventTeam = (RadioGroup) viewTeamFilter.findViewById(R.id.rg_rungourp_team);

        rbtnTeam = (RadioButton) rgEventTeam.findViewById(R.id.rbtn_team);
        rbtnAll = (RadioButton) rgEventTeam.findViewById(R.id.rbtn_all);

        // The click happens before the listener is attached on the next line, so the team button
        // is checked without running onCheckedChanged.
        rgEventTeam.findViewById(R.id.rbtn_team).performClick();
        rgEventTeam.setOnCheckedChangeListener(this);
        // Added as a non-selectable header, so the filter row scrolls with the list and shifts
        // data positions, which onItemClick accounts for.
        plvRunGroupEvent.addHeaderView(viewTeamFilter,null,false);
        plvRunGroupEvent.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initMember();
    }

    private void initMember(){
        rbtnTeam.setText("队伍排行("+mEventDetail.getTeamCount()+"队)");
        rbtnAll.setText("所有人排行("+mEventDetail.getMemberCount()+"人)");
        // Ranking is on only once the current time is past the event start; it is computed once
        // here, so a screen left open across the start keeps the earlier value.
        isRank = TimeUtil.getCurrTime() > mEventDetail.getStartTime();

        mTeamAdapter = new RunGroupEventTeamAdapter(getActivity(), isRank);
        mPersonAdapter = new RunGroupEventPersonAdapter(getActivity(),isRank);

        plvRunGroupEvent.setAdapter(mTeamAdapter);
        findViewById(R.id.rbtn_team).performClick();
        // Both lists are fetched now, so switching tabs later shows data without waiting for a
        // first load.
        loadTeam(true);
        loadPerson(true);
    }

    //加载更多
    @Override
    protected void loadMemberData(boolean init) {
        // Load-more follows the visible tab, so only that list's paging advances.
        if(mType==TYPE_TEAM){
            loadTeam(init);
        }else{
            loadPerson(init);
        }
    }

    //加载团队信息
    private void loadTeam(final boolean init){
        // Offset is the number of rows already held: after two full pages a load-more asks from
        // row 40, while a first load always asks from 0.
        int offset = init ? 0 : mTeamAdapter.getCount();
        // isRank goes to the server as 1 or 0; the page size of 20 is the same number the hasMore
        // test below compares against.
        HttpRunGroupApi.getActivityTeamsV2(mEventID, offset, 20,isRank?1:0, new HttpRequestListener<ActTeamsResp>(ActTeamsResp.class) {
            @Override
            public void onStart() {
                if (init) showLoading(getActivity());
            }

            @Override
            public void onResponse(ActTeamsResp response) {
                // Only a non-null reply with status 0 and a team list changes anything; any other
                // reply leaves the adapter and flags as they were.
                if (response != null && response.status == 0 && response.teamList != null) {
                    dismissLoadingDialog();
                    dismissDialog();
                    if (init) {
                        // A first load replaces the rows; later pages are appended and close the
                        // list's load-more footer.
                        mTeamAdapter.setData(response.teamList);
                    } else {
                        mTeamAdapter.addData(response.teamList);
                        plvRunGroupEvent.loadMoreComplete();
                    }
                    mTeamHasMore = response.teamList.size() == 20;
                    // This sets the shared list's flag even while the person tab is showing;
                    // onCheckedChanged restores each list's stored flag on every switch.
                    plvRunGroupEvent.setHasMore(mTeamHasMore);
                }
            }

        });
    }

    private void setLoadMoreTip(){
        if (mType == TYPE_TEAM && mTeamHasMore){
            plvRunGroupEvent.setHasMore(false);
        }else if (mType == TYPE_ALL && mPersonHasMore){
            plvRunGroupEvent.setHasMore(false);
        }else {
            plvRunGroupEvent.setHasMore(true);
        }
    }

    //加载个人信息
    protected  void loadPerson(final boolean init) {
        int offset = init ? 0 : mPersonAdapter.getCount();
        HttpRunGroupApi.getActivityMembersV2(mEventID, offset, 20, isRank?1:0, new HttpRequestListener<ActMemberResp>(ActMemberResp.class) {
            @Override
            public void onStart() {
                super.onStart();
                if (init) showLoading(getActivity());
            }

            @Override
            public void onResponse(ActMemberResp response) {
                if (response != null && response.status == 0 && response.memberList != null) {
                    dismissLoadingDialog();
                    dismissDialog();
                    if (init) {
                        mPersonAdapter.setData(response.memberList);
                    } else {
                        mPersonAdapter.addData(response.memberList);
                    }
                    // Unlike loadTeam, the load-more footer is closed on first loads as well as on
                    // appended pages.
                    plvRunGroupEvent.loadMoreComplete();
                    mPersonHasMore = response.memberList.size() == 20;
                    plvRunGroupEvent.setHasMore(mPersonHasMore);
                }
            }

        });
    }

    private void dismissDialog(){
        super.dismissLoadingDialog();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs swaps the adapter and restores that list's saved hasMore flag, so the
        // footer matches the list now shown.
        if(checkedId==R.id.rbtn_team){
            plvRunGroupEvent.setAdapter(mTeamAdapter);
            plvRunGroupEvent.setHasMore(mTeamHasMore);
            mType = TYPE_TEAM;
        }else if (checkedId == R.id.rbtn_all){
            plvRunGroupEvent.setAdapter(mPersonAdapter);
            plvRunGroupEvent.setHasMore(mPersonHasMore);
            mType = TYPE_ALL;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is offset by 2 to skip the header rows ahead of the data; only clicks on the
        // teams tab index the team adapter.
        if (mType != TYPE_TEAM) return;
        ActTeamsResp.ActTeam actTeam = mTeamAdapter.getItem(position-2);
        Bundle bundle = new Bundle();
        bundle.putLong("team_actId",mEventID);
        // Event id, rank flag, team id and team name go to the member screen under these exact
        // keys.
        bundle.putBoolean("tram_isRank",isRank);
        bundle.putInt("team_teamId", actTeam.teamId);
        bundle.putString("team_name", actTeam.teamName);

        startActivity(getContext(), RunGroupEventMemberActivity.class, bundle);
    }
}
