/*
 * Shows one event's details and the actions the current user may take on it. The event arrives as
 * a serialized ActDetailResp in the fragment arguments, and a header view inflated into the list
 * shows its poster, name, target, time range, creator, album and chat counts, countdown and total
 * distance. initView binds every view and must run before initData, which writes into them and
 * then lets initAction pick the visible buttons. Clicks are routed by view id to the action
 * methods. A server reload, a pull-to-refresh and RESULT_OK replies from child screens all replace
 * mEventDetail and redraw it through initData; subclasses supply loadMemberData for the member
 * list.
 */
package com.neusoft.core.ui.fragment.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.act.ActDetailActivity;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.activity.company.CpActDetailActivity;
import com.neusoft.core.ui.activity.more.EventsWebActivity;
import com.neusoft.core.ui.activity.rungroup.RunthMemberDeleteActivity;
import com.neusoft.core.ui.activity.rungroup.RunthTeamManagerActivity;
import com.neusoft.core.ui.activity.rungroup.common.AppraiseCreateActivity;
import com.neusoft.core.ui.activity.rungroup.detail.PhotoWallDetailActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventEditActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventNoticeActivity;
import com.neusoft.core.ui.dialog.common.NeuNumPickDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.RunGroupUtil;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事详情fragment
 *
 */
public abstract class CpActDetailFragment extends BaseFragment {

    /**
     * Argument key under which the host passes the serialized ActDetailResp; onCreate reads it and
     * onEventEditAction passes the same object on under its own key.
     */
    public static final String ARG_CP_ACT_DETAIL = "cp_act_detail";
    /**
     * Request code shared by the edit, notice and appraise screens; a RESULT_OK reply makes
     * onActivityResult fetch the event again from the server.
     */
    private static final int ACTIVITY_REQUEST_FOR_EDIT = 10;
    /**
     * Request code for the member-delete and team-manager screens; a RESULT_OK reply only redraws
     * from the cached mEventDetail, with no server fetch.
     */
    private static final int ACTIVITY_REQUEST_FOR_MEMBER_EDIT = 11;
    /**
     * Pull-to-refresh container; its handler calls loadData(true), and loadData's response and
     * failure callbacks both call refreshComplete so the header stops spinning.
     */
    private PtrFrameLayout ptr;

    /**
     * list
     */
    public PullToLoadMoreListView plvRunGroupEvent;

    // 头像
    protected RoundedImageView imgHead;
    // 活动名
    protected TextView txtName;
    // 分享
    protected ImageView imgShare;
    // 创建人
    protected TextView txtCreater;
    // 目标
    protected TextView txtPersonTarget;
    // 活动时间
    protected TextView txtTime;
    //更多排行
    protected NeuButton btnRanking;
    /**
     * Counts shown beside the album and chat entries; the chat count is refilled from the local
     * chat database on every onResume.
     */
    protected TextView txtAlbumCount;
    protected TextView txtChatCount;
    /**
     * setTimeState puts the number in txtTimeState and the unit with its start or end wording in
     * txtTimeStateDesc.
     */
    protected TextView txtTimeState;
    protected TextView txtKm;
    protected TextView txtTimeStateDesc;
    // 聊天状态通知
    protected ImageView imgChatNotice;

    /**
     * Bottom action row; it is in mActions, so initAction hides it first and shows it again only
     * for users with an action.
     */
    protected LinearLayout linDetailAction;
    /**
     * Every action view that initAction hides before showing the allowed ones; the edit, delete
     * and team buttons are not in it and follow the visibility of their container layouts.
     */
    protected List<View> mActions = new ArrayList<>();

    protected Button btnApply;
    protected Button btnSign;
    protected Button btnChangeTeam;
    protected TextView txtTips;
    protected Button btnAppr;
    protected LinearLayout linAdminAction;
    protected Button btnEdit;
    protected Button btnTeamManager;
    protected Button btnDelete;
    protected LinearLayout linAdminAction2;
    protected Button btnEdit2;
    protected Button btnDeleteMember;

    /**
     * Current event data; loadData replaces the whole object on success, and every display and
     * action method reads from it.
     */
    protected ActDetailResp mEventDetail;
    /**
     * Server id of the event, copied once in onCreate and used by the sign-up, appraise and member
     * screens; loadData does not update it.
     */
    public long mEventID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry an ActDetailResp under ARG_CP_ACT_DETAIL, because the later
        // display methods read mEventDetail without checking it for null.
        if (getArguments() != null) {
            mEventDetail = (ActDetailResp) getArguments().getSerializable(ARG_CP_ACT_DETAIL);
            mEventID = mEventDetail.getActivityId();
        }
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        // Content layout holding the pull-to-refresh frame, the list and the bottom action layouts
        // that initView looks up.
        setFragmentContentView(R.layout.fragment_cp_act_detail);
    }

    @Override
    protected void initView() {

        ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
        // The classic header is both set as the header view and registered as a UI handler, so it
        // animates with the pull state.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });

        plvRunGroupEvent = (PullToLoadMoreListView) findViewById(R.id.plv_run_group_event);
        // The info view is inflated without a parent because addHeaderView attaches it; the false
        // argument keeps this header row from being selectable.
        View viewInfo = LayoutInflater.from(getActivity()).inflate(R.layout.view_cp_act_info, null);
        plvRunGroupEvent.addHeaderView(viewInfo, null, false);
        // Scrolling to the end asks the subclass for the next page of members, which is why
        // refresh is false here.
        plvRunGroupEvent.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMemberData(false);
            }
        });

        //赛事详情
        imgHead = (RoundedImageView) viewInfo.findViewById(R.id.img_head);
        txtName = (TextView) viewInfo.findViewById(R.id.txt_name);
        imgShare = (ImageView) viewInfo.findViewById(R.id.img_share);
        // The share image, album, chat, ranking and action buttons all use this fragment as
        // listener, so onClick must handle each of their ids.
        imgShare.setOnClickListener(this);
        txtPersonTarget = (TextView) viewInfo.findViewById(R.id.txt_person_target);
        txtTime = (TextView) viewInfo.findViewById(R.id.txt_time);
        txtCreater = (TextView) viewInfo.findViewById(R.id.txt_creater);
        btnRanking = (NeuButton) viewInfo.findViewById(R.id.btn_ranking);
        viewInfo.findViewById(R.id.lin_album).setOnClickListener(this);
        txtAlbumCount = (TextView) viewInfo.findViewById(R.id.txt_album_count);
        viewInfo.findViewById(R.id.lin_chat).setOnClickListener(this);
        imgChatNotice = (ImageView) viewInfo.findViewById(R.id.img_chat_notice);
        txtChatCount = (TextView) viewInfo.findViewById(R.id.txt_chat_count);
        txtTimeState = (TextView) viewInfo.findViewById(R.id.txt_time_state);
        txtTimeStateDesc = (TextView) viewInfo.findViewById(R.id.txt_time_state_desc);
        txtKm = (TextView) viewInfo.findViewById(R.id.txt_km);

        // Views in the inflated header are found through viewInfo, while the action views below
        // sit in the fragment layout and are found directly.
        linDetailAction = (LinearLayout) findViewById(R.id.lin_runth_detail_action);
        mActions.add(linDetailAction);
        btnRanking.setOnClickListener(this);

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

        // Admin rows; their inner buttons are wired but stay hidden while initAction leaves the
        // rows hidden.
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

    /**
     * Fills the header from mEventDetail; it runs at first setup, after each successful loadData
     * and after member edits, so each call overwrites every text and visibility it touches.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        // When hosted by ActDetailActivity the share entry is hidden, so onClick never reaches its
        // cast to CpActDetailActivity there.
        if (getActivity() instanceof ActDetailActivity) {
            imgShare.setVisibility(View.GONE);
        }

        // A CpActDetailActivity host of type 0 loads the poster from getCpActivityImg, any other
        // host the small top image; both use the avatar version and fall back to
        // icon_cp_act_poster.
        if (getActivity() instanceof CpActDetailActivity && ((CpActDetailActivity) getActivity()).getType() == 0) {
            ImageLoaderUtil.displayImage(ImageUrlUtil.getCpActivityImg(
                    mEventDetail.getActivityId(), mEventDetail.getAvatarVersion()), imgHead, R.drawable.icon_cp_act_poster);
        } else {
            ImageLoaderUtil.displayImage(ImageUrlUtil.getSmallTopActivityImg(
                    mEventDetail.getActivityId(), mEventDetail.getAvatarVersion()), imgHead, R.drawable.icon_cp_act_poster);
        }
        txtName.setText(mEventDetail.getActivityName());
        // INVISIBLE rather than GONE keeps the target's space in the layout when the target is not
        // above zero; the label reads team target for PK events (isPK 1) and personal target
        // otherwise, with the value divided by 1000 and shown in 公里.
        txtPersonTarget.setVisibility(mEventDetail.getTargetMiles() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (mEventDetail.getIsPK() == 1) {
            txtPersonTarget.setText("团队目标:" + DecimalUtil.format2decimal(mEventDetail.getTargetMiles() / 1000) + "公里");
        } else {
            txtPersonTarget.setText("个人目标:" + DecimalUtil.format2decimal(mEventDetail.getTargetMiles() / 1000) + "公里");
        }
        // Start and end are joined with a dash in "MM月dd HH:mm" form; initAction compares these
        // same fields with the current epoch time in seconds.
        txtTime.setText(DateUtil.formatDate(mEventDetail.getStartTime(), "MM月dd HH:mm") + "—"
                + DateUtil.formatDate(mEventDetail.getEndTime(), "MM月dd HH:mm"));
        txtCreater.setText("创建人:" + mEventDetail.getCreatorName());
        txtAlbumCount.setText(mEventDetail.getAlbumCount() + "");
        // A ranking status of 0 hides the more-ranking button; any other value shows it.
        btnRanking.setVisibility(mEventDetail.getRankingStatus() == 0 ? View.GONE : View.VISIBLE);

        // Countdown text comes from the server's state type and state time, not from the start and
        // end times shown above.
        setTimeState();
        //km
        txtKm.setText(DecimalUtil.format2decimal(mEventDetail.getSumMiles() / 1000));

        // Runs last so the buttons match the freshly stored mEventDetail.
        initAction();

    }

    @Override
    public void onResume() {
        // Both counts come from the local chat database by the event's group id; reading them on
        // every resume updates the badge after the user returns from ChatActivity.
        long chatCount = ChatDBHelper.getChatMessageDao().countActivityMessage(mEventDetail.getGroupId());
        txtChatCount.setText(chatCount + "");

        // 聊天未读信息
        long unReadCount = ChatDBHelper.getChatMessageDao().countRunGroupUnReadMsg(mEventDetail.getGroupId());
        imgChatNotice.setVisibility(unReadCount <= 0 ? View.GONE : View.VISIBLE);

        super.onResume();
    }

    /**
     * Hides every view in mActions, then shows buttons by role and state, for example: a
     * non-creator with isJoin 0 before the end time gets the row with the sign button, and if
     * isApplying is 1 or 3 a disabled "等待验证" apply button replaces it. A joined user sees
     * change-team only for a PK event before its start time. For the creator the row stays hidden.
     * The appraise button, tips and both admin rows stay hidden in this method; subclasses can
     * override it as it is protected.
     */
    protected void initAction() {

        for (View action : mActions) {
            action.setVisibility(View.GONE);
        }

        // 非创建者
        if (mEventDetail.getCreatorId() != UserUtil.getUserId()) {

            // 当前时间(秒)
            long currTime = System.currentTimeMillis() / 1000;

            // isJoin 0 means not joined; any other value takes the joined branch.
            int isJoin = mEventDetail.getIsJoin();

            // 没参赛
            if (isJoin == 0) {
                // 未结束
                if (currTime < mEventDetail.getEndTime()) {
                    linDetailAction.setVisibility(View.VISIBLE);
                    if (mEventDetail.getIsPK() == 1) {
                        btnSign.setVisibility(View.VISIBLE);
                    } else {
                        btnSign.setVisibility(View.VISIBLE);
                    }

                    if (mEventDetail.getIsApplying() == 1 || mEventDetail.getIsApplying() == 3) {
                        btnApply.setVisibility(View.VISIBLE);
                        btnSign.setVisibility(View.GONE);
                        btnApply.setText("等待验证");
                        btnApply.setEnabled(false);
                    }
                }

            } else {
                // 参赛
                if (currTime < mEventDetail.getStartTime()) {
                    if (mEventDetail.getIsPK() == 1) {
                        linDetailAction.setVisibility(View.VISIBLE);
                        btnChangeTeam.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // 创建者
            if (mEventDetail.getCreatorId() == UserUtil.getUserId()) {
                long now = System.currentTimeMillis() / 1000;
                linDetailAction.setVisibility(View.GONE);
            }
        }
    }


    /**
     * State types 0, 1 and 3 count down to the start, 2 and 4 to the end, and 5 marks the event
     * finished; other values leave the views unchanged. The absolute state time in seconds is
     * shown in the largest whole unit by integer division: 90000 is above 86400 and gives 1 day,
     * 7200 gives 2 hours, 300 gives 5 minutes.
     */
    protected void setTimeState() {

        long time = Math.abs(mEventDetail.getStateTime());
        switch (mEventDetail.getActivityStateType()) {
            case 0:
            case 1:
            case 3:
                txtTimeState.setVisibility(View.VISIBLE);
                if (time > 24 * 60 * 60) {
                    txtTimeState.setText(((int) time / (24 * 60 * 60)) + "");
                    txtTimeStateDesc.setText("天后开始");
                } else if (time > 60 * 60) {
                    txtTimeState.setText(((int) time / (60 * 60)) + "");
                    txtTimeStateDesc.setText("小时后开始");
                } else if (time > 1 || time < 60) {
                    txtTimeState.setText(((int) time / (60)) + "");
                    txtTimeStateDesc.setText("分钟后开始");
                }
                break;
            case 2:
            case 4:
                txtTimeState.setVisibility(View.VISIBLE);
                if (time > 24 * 60 * 60) {
                    txtTimeState.setText(((int) time / (24 * 60 * 60)) + "");
                    txtTimeStateDesc.setText("天后结束");
                } else if (time > 60 * 60) {
                    txtTimeState.setText(((int) time / (60 * 60)) + "");
                    txtTimeStateDesc.setText("小时后结束");
                } else if (time > 1 || time < 60) {
                    txtTimeState.setText(((int) time / (60)) + "");
                    txtTimeStateDesc.setText("分钟后结束");
                }
                break;
            // Finished events hide the number and put the over icon above the text; setBounds is
            // needed because setCompoundDrawables does not size the drawable itself.
            case 5: // 比赛结束
                txtTimeState.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_activity_over);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txtTimeStateDesc.setCompoundDrawables(null, drawable, null, null);
                txtTimeStateDesc.setText("已经结束");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, and then the view id picks the action; the two edit
        // buttons share one action and so do the two delete buttons.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.btn_apply) {
            onRunGroupSignAction();
        } else if (id == R.id.btn_sign) {
            onSignUpActivity();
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
        } else if (id == R.id.img_share) {
            // An introduction display of 2 opens the share dialog; other values ask the
            // CpActDetailActivity host to show its introduction fragment instead.
            if (mEventDetail.getIntroductionDisplay() == 2) {
                onShareAction();
            } else {
                ((CpActDetailActivity) getActivity()).showIntroduceFragment();
            }
        } else if (id == R.id.lin_album) {
            MobclickAgent.onEvent(getActivity(), MobclickAgentConst.DiscoverEvent_EventDetail_Photo);
            onAlbumAction();
        } else if (id == R.id.lin_chat) {
            onCpActChatAction();
        } else if (id == R.id.btn_ranking) {
            MobclickAgent.onEvent(getActivity(), MobclickAgentConst.DiscoverEvent_EventDetail_MoreRank);
            // The ranking page opens in the generic web screen with a fixed title and the URL from
            // the event detail.
            Bundle bundle = new Bundle();
            bundle.putString("intent_web_title", "更多排行");
            bundle.putString("intent_web_url", mEventDetail.getRankingUrl());
            startActivity(getActivity(), EventsWebActivity.class, bundle);
        }

    }

    private void onShareAction() {
        MobclickAgent.onEvent(getActivity(), MobclickAgentConst.RunClub_OnLineCompetition_Share);
        //分享
        String url = mEventDetail.getUrl();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        String title = mEventDetail.getActivityName() + "活动";
        // Share text lists start and end dates in "yyyy年MM月dd日" form, and the image is the
        // full-size top activity image, not the small one used in the header.
        String contentStr = "开始时间:" + DateUtil.formatDate(mEventDetail.getStartTime(), "yyyy年MM月dd日")
                + "\n结束时间:" + DateUtil.formatDate(mEventDetail.getEndTime(), "yyyy年MM月dd日");
        String imgUrl = ImageUrlUtil.getTopActivityImg(mEventDetail.getActivityId(), mEventDetail.getAvatarVersion());

        ShareWebpageUtil.showDialogToShareWeb(getActivity(), url, title, contentStr, imgUrl);
    }

    private void onAlbumAction() {
        // The photo wall gets the event id and name, zero start and end dates, and actType 1 for
        // an event album.
        Bundle bundle = new Bundle();
        bundle.putLong("id", mEventDetail.getActivityId());
        bundle.putString("name", mEventDetail.getActivityName());
        bundle.putLong("startDate", 0);
        bundle.putLong("endDate", 0);
        bundle.putInt("actType", 1);// 赛事
        startActivity(getActivity(), PhotoWallDetailActivity.class, bundle);
    }

    /**
     * 赛事聊天
     */
    private void onCpActChatAction() {

        // 未参加且不是创建者时提示加入
        if (mEventDetail.getIsJoin() == 0 && mEventDetail.getCreatorId() != UserUtil.getUserId()) {
            // Only joined users and the creator may open the chat; others get the join notice
            // instead.
            RunthUtil.showJoinNotice(getActivity());
        } else {
            // 隐藏通知标志
            if (imgChatNotice.getVisibility() == View.VISIBLE) {
                // The unread badge is hidden at once; onResume recounts unread messages from the
                // database when the user comes back.
                imgChatNotice.setVisibility(View.GONE);
            }
            Bundle b = new Bundle();
            b.putLong("resId", mEventDetail.getGroupId());
            b.putString("name", mEventDetail.getActivityName());
            b.putInt("type", 1);
            startActivity(getActivity(), ChatActivity.class, b);
        }
    }

    // 发表评价
    protected void onActApprAction() {
        // Appraisal uses the event id with type 0 and date "0"; it reuses the edit request code,
        // so a RESULT_OK reply reloads the event.
        Bundle bundle = new Bundle();
        bundle.putLong("intent_appr_id", mEventID);
        bundle.putInt("intent_appr_type", 0);
        bundle.putString("intent_appr_date", "0");
        startActivityForResult(getActivity(), AppraiseCreateActivity.class, ACTIVITY_REQUEST_FOR_EDIT, bundle);
    }

    private void onEventEditAction() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_rungroup_event_detail", mEventDetail);
        startActivityForResult(getActivity(), RunGroupEventEditActivity.class, ACTIVITY_REQUEST_FOR_EDIT, bundle);
    }

    private void onNoticeAction() {

        // 未加入跑团
        if (mEventDetail.club.role == -1) {
            UItools.showDialogToast(getActivity(), "请先加入跑团");
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_rungroup_event_detail", mEventDetail);
            startActivityForResult(getActivity(), RunGroupEventNoticeActivity.class, ACTIVITY_REQUEST_FOR_EDIT, bundle);
        }
    }

    /**
     * The delete screen gets the event id and, from isPK, whether members are teams; its result
     * only redraws, without a server fetch.
     */
    private void onDeleteMemberAction() {
        if (mEventDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("runth_id", mEventID);
            bundle.putBoolean("runth_is_team", mEventDetail.getIsPK() == 1);
            startActivityForResult(getActivity(), RunthMemberDeleteActivity.class, ACTIVITY_REQUEST_FOR_MEMBER_EDIT, bundle);
        }
    }

    private void onTeamManagerAction() {
        if (mEventDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("runth_id", mEventID);
            startActivityForResult(getActivity(), RunthTeamManagerActivity.class, ACTIVITY_REQUEST_FOR_MEMBER_EDIT, bundle);
        }
    }

    protected void onChangeTeamAction() {
        // The picker lists team numbers within getTeamCount() and 1 and starts on the user's
        // current team.
        NeuNumPickDialog numPickDialog = new NeuNumPickDialog(getActivity());
        numPickDialog.setTitle("选择队伍");
        numPickDialog.setNumRank(mEventDetail.getTeamCount(), 1);
        numPickDialog.setNum(mEventDetail.getTeamIndex());
        numPickDialog.setOnNumPickListener(new NeuNumPickDialog.OnNumPickListener() {
            @Override
            public void onNumPick(float num) {
                // Choosing the current team only shows a toast; any other choice sends old and new
                // team index to the server, with the float cast to int.
                if (num == mEventDetail.getTeamIndex()) {
                    showToast("请更换队伍");
                } else {
                    HttpActivityApi.getInstance(getActivity()).changeActivityTeam(mEventDetail.getActivityId(), mEventDetail.getTeamIndex(), (int) num, new HttpResponeListener<CommonResp>() {
                        @Override
                        public void responeData(CommonResp commonResp) {
                            if (commonResp != null && commonResp.getStatus() == 0) {
                                showToast("队伍更改成功");
                                // On success only the member list is reloaded from the start;
                                // mEventDetail, and so its team index, stays as loaded until the
                                // next loadData.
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
        numPickDialog.show();
    }

    /**
     * One listener serves both sign-up paths: a status of 0 reloads the event with the loading
     * dialog so initAction redraws the buttons, and any other status or a null response shows
     * "无法报名".
     */
    private HttpResponeListener signUpActivityListener = new HttpResponeListener<CommonResp>() {
        @Override
        public void responeData(CommonResp response) {
            if (response != null && response.getStatus() == 0) {
                //刷新数据
                loadData(false);
            } else {
                Toast.makeText(mContext, "无法报名", Toast.LENGTH_SHORT).show();
            }
        }
    };


    private void onSignUpActivity() {
        if (mEventDetail != null) {
            // PK events (isPK 1) sign up as a team, all others as a person; both report through
            // signUpActivityListener.
            if (mEventDetail.getIsPK() == 1) {
                RunthUtil.signUpTeamActivity(getActivity(), mEventID, signUpActivityListener);
            } else {
                RunthUtil.signUpPersonalActivity(getActivity(), mEventID, signUpActivityListener);
            }
        }
    }

    private void onEventSign() {
        if (mEventDetail.getIsPK() == 1) {
            RunGroupUtil.signUpTeamEvent(getActivity(), mEventID, new HttpResponeListener<CommonResp>() {
                @Override
                public void responeData(CommonResp response) {
                    if (response != null && response.getStatus() == 0) {
                        UItools.showDialogToast(getActivity(), "您已报名成功");
                        //刷新数据
                        loadData(false);
                    } else {
                        Toast.makeText(mContext, "无法报名", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            new HttpActivityApi(getActivity()).signupActivity(mEventID, 0, "", new HttpResponeListener<CommonResp>() {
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
    }

    private void onRunGroupSignAction() {
        // Applies to join the event's club; the loading dialog shows on start and the event is
        // reloaded only on status 0, while a failure shows nothing here.
        RunGroupUtil.applyRunGroup(getActivity(), mEventDetail.club.clubId,
                new HttpRequestListener<CommonResp>(CommonResp.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading(getActivity());
                    }

                    @Override
                    public void onResponse(CommonResp response) {
                        if (response != null) {
                            if (response.status == 0) {
                                loadData(false);
                            }
                        }
                    }
                });
    }

    /**
     * refresh is true only for the pull gesture, whose header already shows progress, so the
     * loading dialog appears only for false; both outcomes must call refreshComplete for a pull or
     * its header keeps spinning.
     */
    public void loadData(final boolean refresh) {

        HttpRunGroupApi.getEventDetail(mEventID, new HttpRequestListener<ActDetailResp>(
                ActDetailResp.class) {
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
                    ptr.refreshComplete();
                }
                // A null response or non-zero status leaves the old data on screen with no
                // message.
                if (response != null && response.getStatus() == 0) {
                    // Called on the new response before it replaces mEventDetail, because initData
                    // then reads its activity state type in setTimeState.
                    response.initActivityStateType();
                    mEventDetail = response;
                    initData(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (refresh) {
                    ptr.refreshComplete();
                }
                // Network failures show one global toast whichever way the load was started.
                AppContext.showToast("服务器异常，请稍后重新尝试");
            }
        });
    }

    /**
     * Loads the member list into plvRunGroupEvent; load-more calls it with false, and a successful
     * team change calls it with true.
     */
    protected abstract void loadMemberData(boolean refresh);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Edit, notice and appraise results reload from the server; member edits only redraw the
        // cached data. Both set RESULT_OK on the host activity so its own caller also sees a
        // change.
        if (requestCode == ACTIVITY_REQUEST_FOR_EDIT && resultCode == Activity.RESULT_OK) {
            loadData(false);
            getActivity().setResult(Activity.RESULT_OK);
        } else if (requestCode == ACTIVITY_REQUEST_FOR_MEMBER_EDIT
                && resultCode == Activity.RESULT_OK) {
            initData(null);
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            // RESULT_OK under any other request code also reloads the event.
            if (resultCode == Activity.RESULT_OK) {
                loadData(false);
            }
        }
    }

    /**
     * Returns the current detail, which is replaced after each successful reload, so callers
     * should not keep the returned object.
     */
    public ActDetailResp getmEventDetail() {
        return mEventDetail;
    }
}
