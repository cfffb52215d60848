/*
 * Shows an event's notice screen, with links to its QR code and its approval detail. For club
 * roles 1 and 2 it also offers a join switch and, for PK events, a team picker; other roles get a
 * quit button instead. Changes are not sent as they are made: initData records the original join
 * flag and team index. Leaving through the title back or the system back key compares the current
 * switch and team with those values and then starts at most one action: sign up, quit after a
 * confirmation dialog, or change team. For PK events, the team list comes from the verify info,
 * which is fetched in initData and again on demand before the picker opens.
 */
package com.neusoft.core.ui.activity.rungroup.event;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.more.ActVerifyInfoResponse;
import com.neusoft.core.entity.more.ActVerifyTeam;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.qrcode.GenerateQRcodeActivity;
import com.neusoft.core.ui.activity.rungroup.common.AppraiseDetailActivity;
import com.neusoft.core.ui.dialog.TeamPickerDialog;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 活动赛事公告
 */

public class RunGroupEventNoticeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    protected RelativeLayout relBarcode;
    protected RelativeLayout relApprDetail;
    protected RelativeLayout relJoin;
    protected Switch swJoin;
    protected RelativeLayout relTeamPick;
    protected TextView txtTeam;
    protected Button btnQuite;
    //初始队伍ID
    protected long mTeamId = 0L;
    //初始队伍位置
    protected int mTeamIndex = 1;
    //当前活动详情
    protected ActDetailResp mActDetail;
    //赛事是否加入
    protected int isJoinPre;
    //原始队伍位置
    protected int teamIndexPre;
    //赛事校验信息
    protected ActVerifyInfoResponse mVerifyInfo;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        //设置布局
        setContentView(R.layout.activity_run_group_event_notice);
    }

    @Override
    protected void initView() {
        //初始化标题栏左侧返回按钮
        initTitle("");
        //二维码
        relBarcode = (RelativeLayout) findViewById(R.id.rel_barcode);
        relBarcode.setOnClickListener(this);
        //详情及申请详情
        relApprDetail = (RelativeLayout) findViewById(R.id.rel_appr_detail);
        relApprDetail.setOnClickListener(this);
        //是否加入
        relJoin = (RelativeLayout) findViewById(R.id.rel_join);
        swJoin = (Switch) findViewById(R.id.sw_join);
        swJoin.setOnCheckedChangeListener(this);
        //选择队伍
        relTeamPick = (RelativeLayout) findViewById(R.id.rel_team_pick);
        txtTeam = (TextView) findViewById(R.id.txt_team);
        relTeamPick.setOnClickListener(this);
        //退出赛事
        btnQuite = (Button) findViewById(R.id.btn_quite);
        btnQuite.setOnClickListener(this);


    }

    @Override
    protected void initData(Bundle savedInstance) {
        mActDetail = (ActDetailResp) getIntent().getSerializableExtra("intent_rungroup_event_detail");

        // The original join flag and team index are kept separately from the editable state,
        // because leaving the screen sends a request only when they differ.
        isJoinPre = mActDetail.getIsJoin();
        teamIndexPre = mActDetail.getTeamIndex();
        mTeamIndex = teamIndexPre;
        txtTeam.setText("" + mActDetail.getTeamName());
        if (mActDetail.club.role == 1
                || mActDetail.club.role == 2) {

            relJoin.setVisibility(View.VISIBLE);
            relTeamPick.setVisibility(View.VISIBLE);
            relTeamPick.setVisibility(mActDetail.getIsPK() == 1 ? View.VISIBLE : View.GONE);
            // The checked-change listener is already set, so this call runs onCheckedChanged
            // whenever the switch state actually changes.
            swJoin.setChecked(mActDetail.getIsJoin() == 1 ? true : false);
        } else {

            relJoin.setVisibility(View.GONE);
            relTeamPick.setVisibility(View.GONE);
            btnQuite.setVisibility(View.VISIBLE);
        }
        //获取赛事详情 获取队伍信息
        if (mActDetail.getIsPK() == 1) {
            RunthUtil.getActivityVerifyInfo(this, mActDetail.getActivityId(), new HttpResponeListener<ActVerifyInfoResponse>() {
                @Override
                public void responeData(ActVerifyInfoResponse verifyInfo) {
                    if (verifyInfo != null){
                        //保存队伍信息
                        mVerifyInfo = verifyInfo;
                    }
                }
            });
        }
    }

    /**
     * The rows and the quit button registered in initView all send clicks here, and this method
     * dispatches on the view id after calling super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        //二维码
        if (viewId == R.id.rel_barcode) {
            //二维码
            startActivity(this, GenerateQRcodeActivity.class, putData());
        }
        //详情及申请详情
        else if (viewId == R.id.rel_appr_detail) {
            //详情及申请详情
            onActApprDetailAction();

        }
        //选择队伍
        else if (viewId == R.id.rel_team_pick) {
            //选择队伍
            onPickTeamAction();
        }
        //退出赛事
        else if (viewId == R.id.btn_quite) {
            //退出赛事
            onQuitEventAction();
        }
    }

    /**
     * 详情及申请详情
     */
    private void onActApprDetailAction() {
        Bundle bundle = new Bundle();
        // The approval detail screen receives the activity id under the key intent_appr_id.
        bundle.putLong("intent_appr_id", mActDetail.getActivityId());
        //进入审核详情
        startActivity(this, AppraiseDetailActivity.class, bundle);

    }

    /**
     * 打包二维码数据
     */
    private Bundle putData() {
        // Extras for the QR code screen: the fixed type value 9, the event name, the activity id
        // and the avatar version.
        Bundle bundle = new Bundle();
        //类型
        bundle.putInt("generate_qrcode", 9);
        //昵称
        bundle.putString("nick_name", mActDetail.getActivityName());
        //id
        bundle.putLong("qrcode_id", mActDetail.getActivityId());
        //版本号
        bundle.putInt("qrcode_versions", mActDetail.getAvatarVersion());
        return bundle;
    }

    @Override
    protected void onTitleBackPressed() {//标题返回键按下 如果有改变,请求数据
        // Without the join row the screen just finishes. If the join flag changed, the PK flag
        // picks the team path or the personal path. If it did not change, a joined PK event with a
        // new team index changes team. For example, joined in team 2 with team 3 picked and the
        // switch still on: isJoin 1 equals isJoinPre, so 2 moves to 3. Any exception is printed
        // and the screen finishes.
        if (relJoin.getVisibility() == View.VISIBLE) {

            try {
                int isJoin = 0;
                //是否加入状态是否发生变化
                if (swJoin.isChecked()){
                    isJoin = 1;
                }
                if (isJoinPre != isJoin) {
                    //活动 赛事
                    if (mActDetail.getIsPK() == 1) {
                        onTeamEventChangeAction();
                    } else {
                        onPersonEventChangeAction();
                    }
                } else {
                    if (isJoinPre == 1 && mActDetail.getIsPK() == 1 && mTeamIndex != teamIndexPre) {
                        //赛事 队伍索引发生变化
                        onTeamIndexChange();
                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 队伍换组变化
     */
    private void onTeamIndexChange() {
        // Both the old and new team indexes are sent. The screen closes after 500 ms whatever the
        // result, and RESULT_OK is set only on status 0.
        HttpActivityApi.getInstance(this).changeActivityTeam(mActDetail.getActivityId(), teamIndexPre, mTeamIndex, new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp response) {
                if (response != null && response.getStatus() == 0) {
                    showToast("队伍更改成功");
                    //修改成功
                    setResult(RESULT_OK);
                } else {
                    showToast("更改队伍失败");
                }
                finishDelayed(500);
            }
        });
    }

    /**
     * 活动 打开/关闭
     */
    private void onPersonEventChangeAction() {
        // Switch on signs up with team id 0 and an empty string; switch off goes to the quit
        // confirmation. Status 2 is reported as an ended event, and every sign-up outcome closes
        // the screen after 500 ms.
        int isJoin = 0;
        if (swJoin.isChecked()) {
            isJoin = 1;
        }
        if (isJoin == 1) {
            //加入个人赛事
            new HttpActivityApi(this).signupActivity(mActDetail.getActivityId(), 0L, "", new HttpResponeListener<CommonResp>() {
                @Override
                public void responeData(CommonResp commonResp) {
                    if (commonResp != null && commonResp.status == 0) {
                        showToast("加入赛事成功");
                        setResult(RESULT_OK);
                        finishDelayed(500);
                    } else if (commonResp != null && commonResp.status == 2) {
                        showToast("赛事已经结束");
                        finishDelayed(500);
                    } else {
                        showToast("加入赛事失败");
                        finishDelayed(500);
                    }
                }
            });
        } else {
            onQuitEventAction();
        }
    }

    /**
     * 赛事 打开/关闭
     */
    private void onTeamEventChangeAction() {
        int isJoin = 0;
        if (swJoin.isChecked()) {
            isJoin = 1;
        }
        //赛事加入
        if (isJoin == 1 && isJoinPre != 1) {
            if (mTeamId == 0L && mVerifyInfo != null) {
                mTeamId = mVerifyInfo.getTeamList().get(0).getTeamId();
            }
            new HttpActivityApi(this).signupActivity(mActDetail.getActivityId(), mTeamId, "", new HttpResponeListener<CommonResp>() {
                @Override
                public void responeData(CommonResp commonResp) {
                    if (commonResp != null && commonResp.status == 0) {
                        showToast("加入活动成功");
                        //加入成功
                        setResult(RESULT_OK);
                    } else if (commonResp != null && commonResp.status == 2) {
                        showToast("活动已经结束");
                    } else {
                        showToast("加入活动失败");
                    }
                    finishDelayed(500);
                }
            });
        } else {
            //退出赛事
            onQuitEventAction();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same comparison as the title back button, so
        // pending changes are sent either way.
        onTitleBackPressed();
    }

    /**
     * 选择队伍
     */
    protected void onPickTeamAction() {
        //获取赛事校验信息
        if (mVerifyInfo == null) {
            // Missing verify info is fetched first, and the picker opens only when the reply is
            // non-null; a null reply opens nothing.
            RunthUtil.getActivityVerifyInfo(this, mActDetail.getActivityId(), new HttpResponeListener<ActVerifyInfoResponse>() {
                @Override
                public void responeData(ActVerifyInfoResponse verifyInfo) {
                    if (verifyInfo != null){
                        //保存队伍信息
                        mVerifyInfo = verifyInfo;
                        //选择队伍
                        pickTeam();
                    }
                }
            });
        } else {
            //选择队伍
            pickTeam();
        }
    }

    /**
     * 选择队伍
     */
    private void pickTeam() {
        // Confirming stores the dialog's selected team id, index and name, which are sent only
        // when leaving the screen; cancelling keeps the previous choice.
        final TeamPickerDialog verifyDialog = new TeamPickerDialog(this);
        verifyDialog.setTeamData(mVerifyInfo.getTeamList());
        verifyDialog.setTip("请选择要加入的队伍");
        verifyDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTeamId = verifyDialog.getTeamId(mVerifyInfo.getTeamList());
                mTeamIndex = verifyDialog.getTeamIndex(mVerifyInfo.getTeamList());
                txtTeam.setText(verifyDialog.getTeamName());
                verifyDialog.dismiss();
            }
        });
        verifyDialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });
        verifyDialog.show();
    }

    /**
     * 退出赛事
     */
    private void onQuitEventAction() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("您确定退出赛事？");
        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Quit sends type 3 for PK events and 2 otherwise, with the current user
                        // id and the team id loaded with the event rather than mTeamId. Status 0
                        // sets RESULT_OK and finishes at once. Another status shows a toast and
                        // keeps the screen open, and a null response does nothing.
                        new HttpActivityApi(mContext).quitActivity(mActDetail.getIsPK() == 1 ? 3 : 2, mActDetail.getActivityId(), UserUtil.getUserId(), mActDetail.getTeamId(), true, new HttpResponeListener<CommonResp>() {
                            @Override
                            public void responeData(CommonResp response) {
                                if (response != null) {
                                    if (response.getStatus() == 0) {
                                        showToast("退出赛事成功");
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        showToast("退出赛事失败");
                                    }
                                }
                            }
                        });
                    }
                });

        // Declining leaves the screen open with the switch unchanged, so the next back press runs
        // the same comparison and asks again.
        alertDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.create().dismiss();
                    }
                });
        alertDialog.create().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For PK events only, the team row follows the switch: it is shown when checked and hidden
        // otherwise.
        if (mActDetail.getIsPK() == 1) {
            relTeamPick.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }
}
