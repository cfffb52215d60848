/*
 * Shows a management screen for one activity whose details arrive as a JSON string in the
 * launching intent. initData decodes that string once into cpActResp, and every later step reads
 * from it. Which rows are visible depends on three things: whether the signed-in user is the
 * creator, whether isPK is 1, and the intent_act_type flag. For users who are not the creator, a
 * verify-info request decides whether the personal verification row appears, and that request runs
 * again when the personal verification screen returns. The bottom button dismisses the activity
 * for the creator and quits it for anyone else, each behind a confirm dialog, and success
 * navigates away and finishes this screen.
 */
package com.neusoft.core.ui.activity.company;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.company.ActVerifyInfo;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpCpActApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.more.ActActivity;
import com.neusoft.core.ui.activity.rungroup.RunthTeamManagerActivity;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuRelativeLayout;

import java.io.Serializable;
import java.util.List;

/***************************************
 * @Title: CpActManageActivity <br>
 * @Description: 企业活动 管理 界面
 *******************************************/

public class CpActManageActivity extends BaseActivity {
    /**
     * Request code for the personal verification screen. onActivityResult matches only on this
     * code, not on the result code, so returning from that screen in any way reloads the verify
     * info.
     */
    private static final int RESULT_EDIT_PERSON_SUCCESS = 12;
    private NeuRelativeLayout actInfoEdit;// 活动信息编辑
    private NeuRelativeLayout teamManage;// 成员管理
    private NeuRelativeLayout identityVerify;// 单位身份信息
    private NeuRelativeLayout actCode;// 活动邀请码
    private NeuRelativeLayout personIdentityVerify;// 个人身份信息
    private NeuButton btnExit;// 解散或退出活动
    /**
     * Set only by a verify-info reply with status 0 and a non-empty list. It stays null until then
     * and is passed unchanged to the personal verification screen.
     */
    private List<ActVerifyInfo.VerifyInfo> verifyInfo;

    private ActDetailResp cpActResp;
    /**
     * Read from the intent extra "intent_act_type", defaulting to 0 when the extra is absent.
     */
    private int actType = 0;//0 普通企业参与的活动 ,1 官方活动

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_cp_act_manage);
    }

    @Override
    protected void initView() {
        actInfoEdit = (NeuRelativeLayout) findViewById(R.id.act_info_edit);
        teamManage = (NeuRelativeLayout) findViewById(R.id.team_manage);
        identityVerify = (NeuRelativeLayout) findViewById(R.id.identity_verify);
        personIdentityVerify = (NeuRelativeLayout) findViewById(R.id.person_identity_verify);
        actCode = (NeuRelativeLayout) findViewById(R.id.act_code);
        btnExit = (NeuButton) findViewById(R.id.btn_exit);
        actInfoEdit.setOnClickListener(this);
        teamManage.setOnClickListener(this);
        identityVerify.setOnClickListener(this);
        personIdentityVerify.setOnClickListener(this);
        actCode.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("活动管理");
        // Every later step reads cpActResp, so this screen depends on the "event_detail" extra
        // holding an ActDetailResp JSON string.
        String eventDetail = getIntent().getStringExtra("event_detail");
        actType = getIntent().getIntExtra("intent_act_type", 0);
        cpActResp = new Gson().fromJson(eventDetail,
                ActDetailResp.class);

        // The same creator test is repeated in onClick to choose between dismissActivity and
        // onMemberQuitActAction, so the label and the action always agree.
        btnExit.setText(cpActResp.getCreatorId() == UserUtil.getUserId() ? "解散活动"
                : "退出活动");
        // Hidden for every user here; only a non-empty reply in request() can make it visible, and
        // creators never send that request.
        personIdentityVerify.setVisibility(View.GONE);
        //官方活动，没有活动邀请码和邀请二维码
        actCode.setVisibility(actType == 1 ? View.GONE : View.VISIBLE);
        // For an official activity that the user has not joined (isJoin 0), the button is made
        // INVISIBLE, so it keeps its place in the layout but cannot be seen or tapped.
        if (actType == 1) {
            //当前登录用户已报名活动--“退出活动”可以点击
            btnExit.setVisibility(cpActResp.getIsJoin() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        // Example: a PK activity shows edit, team management and unit verification to its creator
        // and hides all three from members. A non-PK activity always hides team management and
        // shows edit plus unit verification only to the creator.
        if (cpActResp.getIsPK() == 1) {//isPK 1 : 对抗型 0 : 非对抗型
            if (cpActResp.getCreatorId() == UserUtil.getUserId()) {
                actInfoEdit.setVisibility(View.VISIBLE);
                teamManage.setVisibility(View.VISIBLE);
                identityVerify.setVisibility(View.VISIBLE);
            } else {
                actInfoEdit.setVisibility(View.GONE);
                teamManage.setVisibility(View.GONE);
                identityVerify.setVisibility(View.GONE);
            }
        } else {
            // Team management exists only for PK activities, whoever is viewing.
            teamManage.setVisibility(View.GONE);
            if (cpActResp.getCreatorId() == UserUtil.getUserId()) {
                actInfoEdit.setVisibility(View.VISIBLE);
                personIdentityVerify.setVisibility(View.GONE);
                identityVerify.setVisibility(View.VISIBLE);
            } else {
                actInfoEdit.setVisibility(View.GONE);
                identityVerify.setVisibility(View.GONE);
            }
        }
        // Only users who are not the creator load personal verify info, so for a creator the
        // personal verification row stays hidden.
        if (cpActResp.getCreatorId() != UserUtil.getUserId()) {
            request();
        }
    }

    private void request() {
        // The listener is built with ActVerifyInfo.class, which lets the reply arrive in
        // onResponse as an ActVerifyInfo object; showLoading runs when the request starts.
        HttpCpActApi.getActVerifyInfoW(cpActResp.getActivityId(), new HttpRequestListener<ActVerifyInfo>(
                ActVerifyInfo.class) {


            @Override
            public void onStart() {
                super.onStart();
                showLoading(mContext);
            }

            @Override
            public void onResponse(ActVerifyInfo response) {
                // Status 0 is treated as success. An empty list hides the row but keeps any
                // verifyInfo stored by an earlier reply.
                if (response != null && response.getStatus() == 0) {
                    if (response.getVerifyInfo().size() == 0) {
                        personIdentityVerify.setVisibility(View.GONE);
                    } else {
                        personIdentityVerify.setVisibility(View.VISIBLE);
                        verifyInfo = response.getVerifyInfo();
                    }
                }

            }
        });
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);


        switch (v.getId()) {
            case R.id.act_info_edit: {
                // Serializes the decoded detail back to JSON under the same "event_detail" key
                // this screen reads, so the edit screen receives the same shape.
                String json = new Gson().toJson(cpActResp);
                Bundle bundle = new Bundle();
                bundle.putString("event_detail", json);
                startActivity(this, CpActEditActivity.class, bundle);
            }
            break;
            case R.id.team_manage: {
                Bundle bundle = new Bundle();
                // The team manager screen takes the activity id under the key "runth_id".
                bundle.putLong("runth_id", cpActResp.getActivityId());
                startActivity(this, RunthTeamManagerActivity.class, bundle);
            }
            break;
            case R.id.identity_verify: {
                Bundle bundle = new Bundle();
                // Passes the PK flag as "is_team". CpActMemberIDActivity reads it back and
                // forwards it to its delete screen.
                bundle.putBoolean("is_team", cpActResp.getIsPK() == 1 ? true : false);
                bundle.putLong("activity_id", cpActResp.getActivityId());
                startActivity(mContext, CpActMemberIDActivity.class, bundle);
            }
            break;
            case R.id.person_identity_verify: {
                Bundle bundle = new Bundle();
                bundle.putLong("activityId", cpActResp.getActivityId());
                // This row is visible only after verifyInfo has been set from a non-empty reply,
                // so a click normally sends that list.
                bundle.putSerializable("verify_info", (Serializable) verifyInfo);
                // Started for a result so that onActivityResult can call request() again when the
                // screen returns.
                startActivityForResult(this, CpActPersonIDVerifyActivity.class, RESULT_EDIT_PERSON_SUCCESS, bundle);
            }
            break;
            case R.id.act_code: {
                Bundle bundle = new Bundle();
                bundle.putString("cp_act_name", cpActResp.getActivityName());
                bundle.putLong("invited_code", cpActResp.getInvitedCode());
                bundle.putString("joinIntroImgUrl", cpActResp.getJoinIntroImgUrl());
                bundle.putBoolean("is_create", false);
                startActivity(this, HowJoinCpActActivity.class, bundle);
            }
            break;
            case R.id.btn_exit: {
                // The creator dismisses the whole activity; any other user only quits it.
                if (cpActResp.getCreatorId() == UserUtil.getUserId()) {
                    dismissActivity();
                } else {
                    onMemberQuitActAction();
                }
            }
            break;
        }
    }

    //————————活动维护：解散者将活动解散
    private void dismissActivity() {
        // The builder is final so that the button listeners can reach it. The dismiss request is
        // sent only after the user confirms.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("您确定要解散本活动吗？");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new HttpActivityApi(mContext).dismissActivity(cpActResp.getActivityId(), new HttpResponeListener<CommonResp>() {


                    @Override
                    public void responeData(CommonResp response) {
                        alertDialog.create().dismiss();
                        // On status 0, successToCpAct starts the next screen and finishes this one
                        // before the toast is shown. Any other status, or a null reply, shows the
                        // failure toast and stays here.
                        if (response != null && response.getStatus() == 0) {
                            successToCpAct();
                            showToast("已解散该活动");
                        } else {
                            showToast("解散活动失败");
                        }
                    }
                });
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();
            }
        });
        alertDialog.create().show();
    }

    //————————-非解散者，退出活动
    private void onMemberQuitActAction() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The message for official activities is fixed. For other activities, AppUtil.isEcnu()
        // picks between the department wording and the company wording.
        if (actType == 1) {
            alertDialog.setMessage("您确定退出官方活动?");
        } else {
            alertDialog.setMessage(AppUtil.isEcnu() ? "您确定退出院系活动?"
                    : "您确定退出企业活动?");
        }
        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The first argument is 3 for a PK activity and 2 otherwise. The activity
                        // id, the current user id, the team id and true follow it.
                        new HttpActivityApi(mContext).quitActivity(
                                cpActResp.getIsPK() == 1 ? 3 : 2,
                                cpActResp.getActivityId(), UserUtil.getUserId(),
                                cpActResp.getTeamId(), true,
                                new HttpResponeListener<CommonResp>() {

                                    @Override
                                    public void responeData(
                                            CommonResp response) {
                                        alertDialog.create().dismiss();
                                        // A null reply shows no toast and leaves the screen open.
                                        if (response != null) {
                                            if (response.getStatus() == 0) {
                                                // Official activities go through successToOfficalAct
                                                // and all others through successToCpAct. Both run
                                                // the same branches, so the toast text is the only
                                                // difference.
                                                if (actType == 1) {
                                                    successToOfficalAct();
                                                    showToast("退出官方活动成功");
                                                } else {
                                                    successToCpAct();
                                                    showToast(AppUtil.isEcnu() ? "退出院系活动成功"
                                                            : "退出企业活动成功");
                                                }
                                            } else {
                                                showToast(actType == 1 ? "退出官方活动失败"
                                                        : (AppUtil.isEcnu() ? "退出院系活动失败"
                                                        : "退出企业活动失败"));
                                            }
                                        }
                                    }
                                });

                    }
                });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();
            }
        });
        alertDialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including cancel, so the personal verification row and
        // verifyInfo always reflect the server after that screen closes.
        if (requestCode == RESULT_EDIT_PERSON_SUCCESS) {
            request();
        }
    }

    /**
     * Chooses the target screen by flavor checks. When isGbzy is true it goes to ActActivity. When
     * isEcnu is true it goes to HomeActivity with "create_yx_act_success". Otherwise it goes to
     * HomeActivity with "exit_act_success". FLAG_ACTIVITY_CLEAR_TOP removes the screens above an
     * existing instance of the target in the task.
     */
    private void successToCpAct() {
        if (AppUtil.isGbzy()) {
            Intent intent = new Intent(this, ActActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (AppUtil.isEcnu()) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("create_yx_act_success", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("exit_act_success", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Closes this screen even when CLEAR_TOP found no earlier instance of the target, so the
        // user never comes back to manage an activity that is gone.
        finish();
    }

    /**
     * Runs the same three branches with the same extras and flags as successToCpAct.
     */
    private void successToOfficalAct() {
        if (AppUtil.isGbzy()) {
            Intent intent = new Intent(this, ActActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (AppUtil.isEcnu()) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("create_yx_act_success", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("exit_act_success", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
