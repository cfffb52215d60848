/*
 * Shows the ranked members of an activity, with a header radio group that switches between an
 * overall ranking and a ranking of followed users. Each ranking has its own CpActPersonAdapter and
 * its own has-more flag. onCheckedChanged swaps which adapter and flag the shared list
 * plvRunGroupEvent uses and sets mType. loadMemberData, overridden from the parent class, uses
 * mType to route refresh and paging to loadPerson or loadPersonFollow. Both loaders page in steps
 * of 20 from the current adapter count. The followed ranking comes from a different API and is
 * mapped into ActMemberEntity rows, so one adapter type renders both rankings.
 */
package com.neusoft.core.ui.fragment.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.more.ActPerRankResponse;
import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.response.rungroup.event.ActMemberResp;
import com.neusoft.core.ui.adapter.company.CpActPersonAdapter;
import com.neusoft.core.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人活动Fragment
 *
 */
public class CpActDetailPersonFragment extends CpActDetailFragment implements RadioGroup.OnCheckedChangeListener {

    private CpActPersonAdapter mPersonAdapter;

    private CpActPersonAdapter mFollowPersonAdapter;
    /**
     * Per-tab has-more flags. They let a tab switch restore the list's load-more state without a
     * request.
     */
    private boolean mPersonHasMore = false;
    private boolean mFollowPersonHasMore = false;
    private final int TYPE_ALL = 0; //全部
    private final int TYPE_FOLLOW = 1; //关注
    /**
     * Picks the loader that loadMemberData calls. Only onCheckedChanged changes it.
     */
    private int mType = TYPE_ALL;


    private RadioGroup rgEventPerson;
    private RadioButton rbtnAll, rbtnFollow;

    public static CpActDetailPersonFragment newInstance(ActDetailResp detail) {
        CpActDetailPersonFragment fragment = new CpActDetailPersonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cp_act_detail", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();

        // Inflated without a parent, then added below as a list header that cannot be selected.
        View viewMember = LayoutInflater.from(getActivity()).inflate(R.layout.view_cp_act_team_filter, null);
        rgEventPerson = (RadioGroup) viewMember.findViewById(R.id.rg_rungourp_team);
        rbtnAll = (RadioButton) viewMember.findViewById(R.id.rbtn_team);
        // Here rbtn_team is the overall-ranking button and rbtn_all is the followed-ranking
        // button, which is hidden below.
        rbtnFollow = (RadioButton) viewMember.findViewById(R.id.rbtn_all);

        rgEventPerson.setBackgroundResource(R.drawable.bg_round_black_no_1e1e25);
        rbtnAll.setBackgroundResource(R.drawable.bg_round_black_no_1e1e25);
        rbtnFollow.setVisibility(View.GONE);
        // The default tab is checked before the listener is set, so onCheckedChanged does not run
        // while the adapters are still null.
        rgEventPerson.findViewById(R.id.rbtn_team).performClick();
        rgEventPerson.setOnCheckedChangeListener(this);

        plvRunGroupEvent.addHeaderView(viewMember, null, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // mEventDetail must be non-null once super.initData returns, since everything below reads
        // it.
        rbtnAll.setText("总排行(" + mEventDetail.getMemberCount() + "人)");
        // Both adapters get the same flag, which is true once the current time is past the
        // activity's start time.
        mPersonAdapter = new CpActPersonAdapter(getActivity(), TimeUtil.getCurrTime() > mEventDetail.getStartTime());
        mFollowPersonAdapter = new CpActPersonAdapter(getActivity(), TimeUtil.getCurrTime() > mEventDetail.getStartTime());
        plvRunGroupEvent.setAdapter(mPersonAdapter);
        // setEnd gets true only when the state type is 5 and the target mileage is positive.
        mPersonAdapter.setEnd(mEventDetail.getActivityStateType() == 5 && mEventDetail.getTargetMiles() > 0);
        mFollowPersonAdapter.setEnd(mEventDetail.getActivityStateType() == 5 && mEventDetail.getTargetMiles() > 0);
        // Only the overall ranking loads here. The followed ranking loads when loadMemberData runs
        // with mType set to TYPE_FOLLOW.
        loadPerson(true);
    }

    @Override
    protected void loadMemberData(boolean isLoadRefresh) {
        if (mType == TYPE_ALL) {
            loadPerson(isLoadRefresh);
        } else if (mType == TYPE_FOLLOW) {
            loadPersonFollow(isLoadRefresh);
        }
    }


    private void loadPerson(boolean isReload) {
        // A reload starts at offset 0. Paging uses the number of rows already held, so after two
        // full pages the next request starts at 40.
        int startNum = isReload ? 0 : mPersonAdapter.getCount();
        // Sends type 1 after the start time and 0 before it, the same test used for the adapter
        // flag.
        int type = TimeUtil.getCurrTime() > mEventDetail.getStartTime() ? 1 : 0;
        HttpRunGroupApi.getActivityMembersV2(mEventID, startNum, 20, type,
                new HttpRequestListener<ActMemberResp>(ActMemberResp.class) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only a reload shows the loading indicator.
                        if (isReload) showLoading(getActivity());
                    }

                    @Override
                    public void onResponse(ActMemberResp response) {
                        // A null response, a non-zero status or a missing list is dropped without
                        // touching the adapter or the list's paging state.
                        if (response == null || response.status != 0 || response.memberList == null)
                            return;
                        // A reload replaces the rows. An appended page adds its rows and ends the
                        // list's load-more state.
                        if (isReload) mPersonAdapter.setData(response.memberList);
                        else {
                            plvRunGroupEvent.loadMoreComplete();
                            mPersonAdapter.addData(response.memberList);
                        }
                        // A full page of 20 means more may follow.
                        mPersonHasMore = response.memberList.size() == 20;
                        plvRunGroupEvent.setHasMore(response.memberList.size() == 20);
                    }
                });
    }

    //关注的人排行
    private void loadPersonFollow(boolean isReload) {
        // Same offset rule as loadPerson, but using the followed adapter's row count.
        int startNum = isReload ? 0 : mFollowPersonAdapter.getCount();
        new HttpActivityApi(getActivity()).getPerActRank(AppContext.getInstance().getUserId_2(), mEventID, 1, startNum, 20, false, new HttpResponeListener<ActPerRankResponse>() {
            @Override
            public void responeData(ActPerRankResponse response) {

                // An empty page returns early, so the label, the rows and the has-more flag keep
                // their previous values.
                if (response == null || response.getPerActList().size() <= 0)
                    return;
                // The count in the label is the size of the page just received, not a total.
                rbtnFollow.setText("关注的人排行" + "(" + response.getPerActList().size() + "人" + ")");
                List<ActMemberEntity> member = new ArrayList<>();
                for (int i = 0; i < response.getPerActList().size(); i++) {
                    // Each ranking entry is copied into a new ActMemberEntity with its rank, user
                    // id, avatar version, nickname, mileage and show info. All other fields keep
                    // their defaults.
                    ActMemberEntity mActMemberEntity = new ActMemberEntity();

                    mActMemberEntity.runRank = response.getPerActList().get(i).getNowRank();

                    ActMemberEntity.UserEntity mUserEntity = new ActMemberEntity.UserEntity();
                    mUserEntity.userId = response.getPerActList().get(i).getuId();
                    mUserEntity.avatarVersion = response.getPerActList().get(i).getHeadImgVer();
                    mUserEntity.name = response.getPerActList().get(i).getNickName();

                    mActMemberEntity.user = mUserEntity;

                    mActMemberEntity.mileage = response.getPerActList().get(i).getMileage();
                    mActMemberEntity.showInfo = response.getPerActList().get(i).getShowInfor();
                    member.add(mActMemberEntity);
                }
                if (isReload) mFollowPersonAdapter.setData(member);
                else {
                    plvRunGroupEvent.loadMoreComplete();
                    mFollowPersonAdapter.addData(member);
                }
                // Same rule as the overall ranking: a full page of 20 means another page may
                // exist.
                mFollowPersonHasMore = member.size() == 20;
                plvRunGroupEvent.setHasMore(member.size() == 20);
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each adapter keeps its rows across switches, so returning to a tab shows what was
        // already loaded, with no new request.
        if (checkedId == R.id.rbtn_team) {
            plvRunGroupEvent.setAdapter(mPersonAdapter);
            plvRunGroupEvent.setHasMore(mPersonHasMore);
            mType = TYPE_ALL;
        } else if (checkedId == R.id.rbtn_all) {
            plvRunGroupEvent.setAdapter(mFollowPersonAdapter);
            plvRunGroupEvent.setHasMore(mFollowPersonHasMore);
            mType = TYPE_FOLLOW;
        }
    }
}
