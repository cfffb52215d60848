/*
 * Shows one run-group activity: a pull-down refresh frame, the activity's name, time, place, pace,
 * distance, photo count and scores, and an action area whose buttons depend on the viewer's club
 * role, activity role, the current time and the activity status. The detail object and activity id
 * arrive through the arguments built by newInstance. initView binds the views and makes this
 * fragment their click listener, and initData fills the base info and then the action area from
 * mRunGroupActDetail. Each click goes through onClick to one handler, which opens another screen
 * with a Bundle or calls the server after a confirm dialog. Pull-to-refresh, most server successes
 * and results arriving in onActivityResult all run loadData, which replaces mRunGroupActDetail and
 * reruns initData, so that field is the shared state the handlers read.
 */
package com.neusoft.core.ui.fragment.rungroup.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rungroup.RunGroupActDetail;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.qrcode.MipcaActivityCapture;
import com.neusoft.core.ui.activity.rungroup.act.ActAlbumUploadActivity;
import com.neusoft.core.ui.activity.rungroup.act.MapLocationActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActEditActivity;
import com.neusoft.core.ui.activity.rungroup.act.sign.ActSignActivity;
import com.neusoft.core.ui.activity.rungroup.act.sign.ActSignCountActivity;
import com.neusoft.core.ui.activity.rungroup.act.sign.RepeatActSignCountActivity;
import com.neusoft.core.ui.activity.rungroup.common.AppraiseCreateActivity;
import com.neusoft.core.ui.activity.rungroup.common.AppraiseDetailActivity;
import com.neusoft.core.ui.activity.rungroup.detail.PhotoWallDetailActivity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.rungroup.RunGroupUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * 跑团活动详情单次
 */
public class RunGroupActDetailSingleFragment extends BaseFragment {

    /**
     * Argument key for the Serializable RunGroupActDetail that newInstance stores and onCreate
     * reads back.
     */
    protected static final String ARG_ACT_DETAIL = "arg_act_detail";
    /**
     * Argument key for the activity id. Most server calls and most launched screens use this id
     * rather than a field of the detail object.
     */
    protected static final String ARG_ACT_ID = "arg_act_id";

    /**
     * Pull-to-refresh container. Pulling it calls loadData(false), and loadData calls
     * refreshComplete on it when a load with refresh false answers.
     */
    protected PtrFrameLayout ptr;

    /**
     * Current activity detail, replaced by each successful loadData or refreshUI and read by
     * setBaseInfo, setActionInfo and the click handlers. Its times are compared with
     * System.currentTimeMillis() / 1000, so they are in seconds.
     */
    protected RunGroupActDetail mRunGroupActDetail;
    /**
     * Activity id from the arguments and never reassigned, so it stays fixed when loadData
     * replaces mRunGroupActDetail.
     */
    protected long mActId;

    protected TextView txtName;
    protected TextView txtSignCount;
    protected TextView txtTime;
    protected TextView txtLocation;
    protected TextView txtMemberCount;
    protected TextView txtPace;
    protected TextView txtKm;
    protected TextView txtPhotoCount;
    protected TextView txtScore;
    protected TextView txtTips;
    /**
     * Edit icon. Because it is in actions it is hidden by default, and only admins (role 1 or 2)
     * see it, more than 24 hours before the start.
     */
    protected ImageView imgEdit;
    protected Button btnApplyRungroup;
    protected Button btnSign;// 用户个人报名
    protected Button btnActsign;// 扫描二维码签到
    protected Button btnFinish;// 管理员结束活动按钮
    protected Button btnFinishPerson;// 管理员结束活动
    protected Button btnSignAdmin;// 管理员即签到
    protected Button btnActSignAdmin;// 管理员即签到
    protected Button btnCancelSign;// 取消报名
    protected Button btnCancelAct;// 管理员取消活动
    protected Button btnUpload;//上传照片
    protected Button btnAppraise;//评价
    /**
     * Once an ended activity is past its 48-hour window, this replaces every other action, for
     * members and admins alike.
     */
    protected Button btnHasFinish; // 已结束

    protected RelativeLayout relAlbum;// 相册
    protected RelativeLayout relAppraiseDetail;// 查看评价

    /**
     * Container for the appraise and upload buttons. setActionInfo shows it whenever it shows
     * either of them.
     */
    protected LinearLayout linAprUp;

    /**
     * 活动区的所有按钮
     */
    List<View> actions = new ArrayList<View>();

    /**
     * 点击完列表的评价之后操作
     */
    public static final int ACTIVITY_REQUEST_FOR_APPRAISE = 10;

    /**
     * 编辑之后刷新数据
     */
    public static final int ACTIVITY_REQUEST_FOR_EDIT = 11;

    /**
     * Builds the fragment with the detail object and activity id in its arguments. onCreate reads
     * them from getArguments(), so the fragment has to be created through this method.
     */
    public static RunGroupActDetailSingleFragment newInstance(
            RunGroupActDetail runGroupActDetail, long actId) {
        RunGroupActDetailSingleFragment actSingleDetailFragment = new RunGroupActDetailSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ACT_DETAIL, runGroupActDetail);
        bundle.putLong(ARG_ACT_ID, actId);
        actSingleDetailFragment.setArguments(bundle);

        return actSingleDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so both fields are already set if the base
        // class's creation steps go on to call initView or initData.
        Bundle bundle = getArguments();
        mRunGroupActDetail = (RunGroupActDetail) bundle
                .getSerializable(ARG_ACT_DETAIL);
        mActId = bundle.getLong(ARG_ACT_ID);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_group_act_single_detail);
    }

    @Override
    protected void initView() {
        // One classic header serves as the visible header and as a UI handler, so it animates
        // during the pull. onRefreshBegin reloads through loadData(false), which also shows the
        // loading dialog.
        ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(
                getActivity());
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(false);
            }
        });
        // 活动主题
        txtName = (TextView) findViewById(R.id.txt_name);
        // 编辑
        imgEdit = (ImageView) findViewById(R.id.img_edit);
        // Views given setOnClickListener(this) here are dispatched by id in onClick. Each view
        // added to actions is hidden at the start of setActionInfo. The map icon, txtSignCount,
        // the album row and the appraise-detail row are never added, so they stay visible.
        imgEdit.setOnClickListener(this);
        actions.add(imgEdit);
        // 活动人数
        txtSignCount = (TextView) findViewById(R.id.txt_sign_count);
        // 地图查找
        findViewById(R.id.img_map_location).setOnClickListener(this);
        // 时间
        txtTime = (TextView) findViewById(R.id.txt_time);
        // 地点
        txtLocation = (TextView) findViewById(R.id.txt_location);
        // 集合人数
        txtMemberCount = (TextView) findViewById(R.id.txt_member_count);
        // 配速
        txtPace = (TextView) findViewById(R.id.txt_pace);
        // 距离
        txtKm = (TextView) findViewById(R.id.txt_km);

        // 相册
        relAlbum = (RelativeLayout) findViewById(R.id.rel_album);
        relAlbum.setOnClickListener(this);

        // 照片数量
        txtPhotoCount = (TextView) findViewById(R.id.txt_photo_count);

        // 查看评价
        relAppraiseDetail = (RelativeLayout) findViewById(R.id.rel_appraise_detail);
        relAppraiseDetail.setOnClickListener(this);
        // 评分
        txtScore = (TextView) findViewById(R.id.txt_score);

        // 申请加入跑团
        btnApplyRungroup = (Button) findViewById(R.id.btn_apply_rungroup);
        // This one button covers two states. setActionInfo relabels it and enables or disables it
        // according to the club role.
        actions.add(btnApplyRungroup);
        btnApplyRungroup.setOnClickListener(this);

        // 报名（没有二维码签到方式）
        btnSign = (Button) findViewById(R.id.btn_sign);
        actions.add(btnSign);
        btnSign.setOnClickListener(this);

        // 扫描二维码签到
        btnActsign = (Button) findViewById(R.id.btn_actsign);
        actions.add(btnActsign);
        btnActsign.setOnClickListener(this);

        // 评价，上传照片
        linAprUp = (LinearLayout) findViewById(R.id.lin_apr_up);
        actions.add(linAprUp);
        linAprUp.setOnClickListener(this);
        // 评价
        btnAppraise = (Button) findViewById(R.id.btn_appraise);
        actions.add(btnAppraise);
        btnAppraise.setOnClickListener(this);

        // 结束活动（管理员操作）
        btnFinish = (Button) findViewById(R.id.btn_finish);
        actions.add(btnFinish);
        btnFinish.setOnClickListener(this);

        // 上传照片
        btnUpload = (Button) findViewById(R.id.btn_upload);
        actions.add(btnUpload);
        btnUpload.setOnClickListener(this);

        // 已结束
        btnHasFinish = (Button) findViewById(R.id.btn_has_finish);
        actions.add(btnHasFinish);
        btnHasFinish.setOnClickListener(this);

        //取消报名
        btnCancelSign = (Button) findViewById(R.id.btn_cancel_sign);
        // Only members see this, and only more than 24 hours before the start.
        actions.add(btnCancelSign);
        btnCancelSign.setOnClickListener(this);

        // 底部提示
        txtTips = (TextView) findViewById(R.id.txt_tips);
        // txtTips has no click listener. It is in actions only so that setActionInfo hides it
        // before choosing which tip, if any, to show.
        actions.add(txtTips);

        // 取消活动（管理员操作）
        btnCancelAct = (Button) findViewById(R.id.btn_cancel_act);
        // Only admins see this, and only more than 24 hours before the start.
        actions.add(btnCancelAct);
        btnCancelAct.setOnClickListener(this);

        // 管理员签到（未开始的活动）
        btnSignAdmin = (Button) findViewById(R.id.btn_sign_admin);
        // Admins see this from 24 hours before the start until actStatus becomes 3. It shares
        // onActSignAdminAction with btnActSignAdmin.
        btnSignAdmin.setOnClickListener(this);
        actions.add(btnSignAdmin);

        // 结束活动
        btnFinishPerson = (Button) findViewById(R.id.btn_finish_person);
        // Admins see this while the activity is running. It shares onActFinishAction with
        // btnFinish.
        btnFinishPerson.setOnClickListener(this);
        actions.add(btnFinishPerson);

        // 查看完成进度
        txtSignCount.setOnClickListener(this);

        // 即签到(进行中，已结束的活动)
        btnActSignAdmin = (Button) findViewById(R.id.btn_actsign_admin);
        btnActSignAdmin.setOnClickListener(this);
        actions.add(btnActSignAdmin);
    }

    @Override
    protected void initData(Bundle savedInstance) {

        // setBaseInfo runs first. If it throws, setActionInfo is skipped and the action views keep
        // whatever visibility they already had.
        try {
            setBaseInfo();
            setActionInfo();
        } catch (Exception e) {
            // 出现NullPointer也不应该影响程序运行
            e.printStackTrace();
        }
    }

    /**
     * 显示基本信息
     */
    protected void setBaseInfo() {
        // 设置活动主题
        txtName.setText(mRunGroupActDetail.name);

        // 设置时间
        txtTime.setText(String.format(
                getResources().getString(R.string.rungroup_act_time),
                DateUtil.formatDate(mRunGroupActDetail.startTime,
                        "yyyy/MM/dd HH:mm")));

        // 设置地点
        txtLocation.setText(mRunGroupActDetail.tarLocation);

        // 设置集合人数
        txtMemberCount
                .setText(String.format(getResources().getString(
                        R.string.rungroup_act_member_count),
                        mRunGroupActDetail.memberCount + "人"));

        // 设置目标配速
        String pace;
        // A target pace of 0 means none was set, so the literal 无 is shown instead of a formatted
        // pace.
        if (mRunGroupActDetail.tarPace == 0) {
            pace = "无";
        } else {
            pace = RunDataFormatUtil.getPace(mRunGroupActDetail.tarPace);
        }
        // The pace string fills the rungroup_act_pace template. The distance below is stored in
        // metres: a tarMileage of 5000 becomes 5000 / 1000.00 = 5.0, goes through
        // DecimalUtil.format2decimal and gets the km suffix.
        txtPace.setText(String.format(
                getResources().getString(R.string.rungroup_act_pace), pace));

        // 设置距离
        txtKm.setText(String.format(
                getResources().getString(R.string.rungroup_act_km),
                (DecimalUtil.format2decimal(mRunGroupActDetail.tarMileage / 1000.00) + "km")));

        // 照片数量
        txtPhotoCount.setText(String.format(
                getResources().getString(R.string.rungroup_act_photo_count),
                mRunGroupActDetail.albumCount));

        // 评分 组织者 福利
        txtScore.setText(String.format(
                getResources().getString(R.string.rungroup_act_score),
                mRunGroupActDetail.orgnizeIndex,
                mRunGroupActDetail.welfareIndex));

        RunGroupActDetail.OwnerClub club = mRunGroupActDetail.club;
    }

    /**
     * 设置activity动作区显示
     */
    protected void setActionInfo() {
        // Every view in actions is hidden first, so each branch below only turns on what it needs.
        // An activity role other than -1, 0, 1 or 2 leaves the whole action area hidden.
        for (View v : actions) {
            v.setVisibility(View.GONE);
        }

        // Club membership is checked before the activity role. Club role -1 offers joining the
        // club and role 3 shows a pending request. Both return early, so no activity action
        // appears alongside them.
        RunGroupActDetail.OwnerClub club = mRunGroupActDetail.club;
        if (club != null) {
            if (club.role == -1) {
                // 角色为-1显示申请加入跑团按钮
                btnApplyRungroup.setVisibility(View.VISIBLE);
                btnApplyRungroup.setText("申请加入跑团");
                btnApplyRungroup.setEnabled(true);
                return;
            } else if (club.role == 3) {
                // 角色为3显示待验证
                btnApplyRungroup.setVisibility(View.VISIBLE);
                btnApplyRungroup.setText("等待跑团验证");
                // Disabling the button keeps a pending request from being sent again while it
                // waits.
                btnApplyRungroup.setEnabled(false);
                return;
            }
        }
        /*
            跑团成员和管理员的区别：：活动时间是相同的， 不同的显示功能：：
            其中“跑团成员”是指加入跑团活动的群组用户，
            “管理员”是指跑团里面的管理员和跑团的创建人
          */
        // 角色为。。非跑团成员
        if (mRunGroupActDetail.role == -1) {
            // With activity role -1 the viewer can only sign up, through onPersonalActSignAction.
            btnSign.setVisibility(View.VISIBLE);
        }

        /*
         跑团成员
          */
        else if (mRunGroupActDetail.role == 0) {
            // 活动前
            long currTime = System.currentTimeMillis() / 1000;
            // The windows use seconds, with 86400 = 24 hours. With startTime 1,000,000 the cut-off
            // is 913,600. A member at 900,000 may still cancel, and at 950,000 the sign-in branch
            // applies unless actStatus is 3.
            if (currTime < mRunGroupActDetail.startTime - 86400) {
                // 取消报名
                btnCancelSign.setVisibility(View.VISIBLE);
                txtTips.setVisibility(View.VISIBLE);
                txtTips.setText("取消报名至少需要提前24小时");
            }
            // 活动开始前24小时到结束时间内
            else if (currTime > mRunGroupActDetail.startTime - 86400
                    && mRunGroupActDetail.actStatus != 3) {// 不是结束状态的活动
                // isSigned 0 offers QR sign-in and 1 offers appraisal and upload. Any other value
                // shows nothing in this window.
                if (mRunGroupActDetail.isSigned == 0) {
                    // 扫描二维码签到
                    btnActsign.setVisibility(View.VISIBLE);
                    txtTips.setVisibility(View.VISIBLE);
                    txtTips.setText("提示：可以由管理员代为签到");
                } else if (mRunGroupActDetail.isSigned == 1) {
                    // 已签到
                    linAprUp.setVisibility(View.VISIBLE);
                    btnAppraise.setVisibility(View.VISIBLE);
                    btnUpload.setVisibility(View.VISIBLE);
                }
            }
            // 结束后
            else if (mRunGroupActDetail.actStatus == 3) {
                // An ended activity keeps appraisal and upload open for 172800 seconds (48 hours)
                // after endTime. With endTime 2,000,000 they show until 2,172,800, and that same
                // sum is formatted as the deadline in the tip. After that only the finished button
                // remains.
                if (currTime < mRunGroupActDetail.endTime + 172800) {
                    // 活动结束48小时内
                    linAprUp.setVisibility(View.VISIBLE);
                    btnAppraise.setVisibility(View.VISIBLE);
                    btnUpload.setVisibility(View.VISIBLE);
                    txtTips.setVisibility(View.VISIBLE);
                    txtTips.setText("上传照片和评价的截止时间是"
                            + DateUtil.formatDate(
                            mRunGroupActDetail.endTime + 172800,
                            "yyyy年MM月dd日HH:mm"));
                } else {
                    btnHasFinish.setVisibility(View.VISIBLE);
                }
            }


        }
        /*
        管理员区别于跑团成员
         */
        else if (mRunGroupActDetail.role == 1 || mRunGroupActDetail.role == 2) {
            // 活动前
            long currTime = System.currentTimeMillis() / 1000;
            // Admins pass through four windows. More than 24 hours before the start they may
            // cancel or edit. In the last 24 hours they may sign members in and upload. After the
            // start they may also finish the activity. Once actStatus is 3, only upload stays, for
            // 48 hours. With startTime 1,000,000, currTime 920,000 falls in the second window and
            // 1,000,500 in the third.
            if (currTime < mRunGroupActDetail.startTime - 86400) {
                // 取消活动
                btnCancelAct.setVisibility(View.VISIBLE);
                txtTips.setVisibility(View.VISIBLE);
                txtTips.setText("取消活动至少需要提前24小时");
                // Editing is offered only in this earliest window, so the edit icon disappears
                // once the start is within 24 hours.
                imgEdit.setVisibility(View.VISIBLE);
            }
            // 活动开始前24小时到开始
            else if (currTime > mRunGroupActDetail.startTime - 86400
                    && currTime < mRunGroupActDetail.startTime) {
                linAprUp.setVisibility(View.VISIBLE);
                // Setting GONE again keeps appraisal off for admins in every window, even though
                // the loop above has already hidden it.
                btnAppraise.setVisibility(View.GONE);
                btnSignAdmin.setVisibility(View.VISIBLE);
                btnUpload.setVisibility(View.VISIBLE);
            }
            // 进行中
            else if (currTime > mRunGroupActDetail.startTime
                    && mRunGroupActDetail.actStatus != 3) {// 不是结束状态的活动

                linAprUp.setVisibility(View.VISIBLE);
                btnAppraise.setVisibility(View.GONE);
                btnSignAdmin.setVisibility(View.VISIBLE);
                btnUpload.setVisibility(View.VISIBLE);
                btnFinishPerson.setVisibility(View.VISIBLE);
                // 底部提示
                txtTips.setVisibility(View.VISIBLE);
                txtTips.setText("48小时后签到、评价、上传照片入口将关闭");
            }
            // 结束后
            else if (mRunGroupActDetail.actStatus == 3) {
                if (currTime < mRunGroupActDetail.endTime + 172800) {
                    // 活动结束48小时内
                    linAprUp.setVisibility(View.VISIBLE);
                    btnAppraise.setVisibility(View.GONE);
                    // Admin sign-in is withdrawn once the activity has ended, and only upload
                    // stays for the 48-hour window.
                    btnSignAdmin.setVisibility(View.GONE);
                    btnUpload.setVisibility(View.VISIBLE);
                    txtTips.setVisibility(View.VISIBLE);
                    txtTips.setText("上传照片和评价的截止时间是"
                            + DateUtil.formatDate(
                            mRunGroupActDetail.endTime + 172800,
                            "yyyy年MM月dd日HH:mm"));
                } else {
                    btnHasFinish.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class still sees the click. Each id then maps to
        // one handler. The two finish buttons share one, and so do the two admin sign-in buttons.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rel_appraise_detail) {
            onActApprDetailAction();
        } else if (id == R.id.btn_apply_rungroup) {
            applyRunGroup();
        } else if (id == R.id.txt_sign_count) {
            toSignCount();
        } else if (id == R.id.btn_actsign) {
            onActSignUserAction();
        } else if (id == R.id.btn_finish || id == R.id.btn_finish_person) {
            // 管理员结束活动
            onActFinishAction();
        } else if (id == R.id.btn_appraise) {
            onActApprAction();
        } else if (id == R.id.btn_sign_admin || id == R.id.btn_actsign_admin) {
            // 管理员签到
            onActSignAdminAction();
        } else if (id == R.id.btn_upload) {
            onUploadPhotoAction();
        } else if (id == R.id.btn_cancel_sign) {
            onCancelActSignAction();
        } else if (id == R.id.btn_cancel_act) {
            onActCancelAction();
        } else if (id == R.id.btn_sign) {
            onPersonalActSignAction();
        } else if (id == R.id.img_edit) {
            onEditAction();
        } else if (id == R.id.rel_album) {
            onActAlbumAction();
        } else if (id == R.id.img_map_location) {
            Bundle bundle = new Bundle();
            bundle.putDouble("longitude", mRunGroupActDetail.longitude);
            bundle.putDouble("latitude", mRunGroupActDetail.latitude);
            bundle.putString("mapAddress",mRunGroupActDetail.mapAddress);
            startActivity(getActivity(), MapLocationActivity.class, bundle);
        }
    }

    /**
     * Viewers whose club role is -1 are blocked with a join-first prompt, and everyone else opens
     * the photo wall. The appraise-detail, edit and sign-count handlers use the same guard.
     */
    private void onActAlbumAction() {
        if (mRunGroupActDetail.club != null && mRunGroupActDetail.club.role == -1) {
            UItools.showDialogToast(getActivity(), "请先加入跑团");
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("id", mActId);
            bundle.putString("name", mRunGroupActDetail.name);
            // 单次活动传0，持续性活动传创建时间
            bundle.putLong("startDate",
                    mRunGroupActDetail.repeatDay.equals("0") ? 0
                            : mRunGroupActDetail.createTime);
            // The photo range ends now, in seconds. Request code 0 below matches neither request
            // constant, so this fragment's onActivityResult does not reload for it. repeatDay must
            // be non-null, because equals is called on it.
            bundle.putLong("endDate", System.currentTimeMillis() / 1000);
            startActivityForResult(getActivity(),
                    PhotoWallDetailActivity.class, 0, bundle);
        }
    }

    private void onActApprDetailAction() {
        if (mRunGroupActDetail.club != null && mRunGroupActDetail.club.role == -1) {
            UItools.showDialogToast(getActivity(), "请先加入跑团");
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("intent_appr_id", mActId);
            // is_repeat_act is the inverse of the single-activity test, so any repeatDay other
            // than "0" counts as repeating.
            bundle.putBoolean("is_repeat_act", !mRunGroupActDetail.repeatDay.equals("0"));
            startActivity(getActivity(), AppraiseDetailActivity.class, bundle);
        }
    }

    /**
     * 评价
     */
    protected void onActApprAction() {

        Bundle bundle = new Bundle();
        bundle.putLong("intent_appr_id", mActId);
        bundle.putInt("intent_appr_type", 1);
        // 单次活动用0
        if (mRunGroupActDetail.repeatDay.equals("0")) {
            bundle.putString("intent_appr_date", "0");
        } else {
            // For a repeating activity, the date sent is the day DateUtil.getWeekDay(1, 0)
            // returns, formatted as yyyyMMdd, alongside appraisal type 1 and the activity id.
            bundle.putString(
                    "intent_appr_date",
                    DateUtil.formatDate(DateUtil.getWeekDay(1, 0), "yyyyMMdd"));
        }
        // Only RESULT_OK from this screen makes onActivityResult reload and mark the host's result
        // as OK. Other result codes are ignored.
        startActivityForResult(getActivity(), AppraiseCreateActivity.class,
                ACTIVITY_REQUEST_FOR_APPRAISE, bundle);
    }

    /**
     * 用户签到
     */
    protected void onActSignUserAction() {
        // 扫描二维码签到
        startActivityForResult(new Intent(getActivity(),
                        MipcaActivityCapture.class),
                ACTIVITY_REQUEST_FOR_EDIT);
    }

    /**
     * 管理员即时签到
     */
    protected void onActSignAdminAction() {
        // club is read without a null check, so this handler needs club to be present. It passes
        // the detail's own actId rather than mActId.
        Bundle sbundle = new Bundle();
        sbundle.putLong("act_id", mRunGroupActDetail.actId);
        sbundle.putString("repeat_day", mRunGroupActDetail.repeatDay);
        sbundle.putLong("club_id", mRunGroupActDetail.club.clubId);
        sbundle.putInt("avatar_version", mRunGroupActDetail.club.avatarVersion);
        sbundle.putString("name", mRunGroupActDetail.name);
        startActivity(getActivity(), ActSignActivity.class, sbundle);
    }

    /**
     * 编辑
     */
    public void onEditAction() {
        if (mRunGroupActDetail != null) {
            if (mRunGroupActDetail.club != null && mRunGroupActDetail.club.role == -1) {
                UItools.showDialogToast(getActivity(), "请先加入跑团");
            } else {
                // 编辑
                Bundle bundle = new Bundle();
                // The edit screen receives the detail as a Gson JSON string, not as a
                // Serializable.
                bundle.putString("intent_act_detail",
                        new Gson().toJson(mRunGroupActDetail));
                // ACTIVITY_REQUEST_FOR_EDIT makes onActivityResult reload on any result code when
                // the edit screen returns.
                startActivityForResult(getActivity(),
                        RunGroupActEditActivity.class, ACTIVITY_REQUEST_FOR_EDIT,
                        bundle);
            }

        }
    }


    /**
     * 上传照片
     */
    private void onUploadPhotoAction() {
        if (mRunGroupActDetail != null) {
            Bundle bundle = new Bundle();
            // Upload also uses ACTIVITY_REQUEST_FOR_EDIT, so returning from it reloads the detail
            // whatever result code comes back.
            bundle.putLong("intent_rungroup_act_id", mActId);
            startActivityForResult(getActivity(),
                    ActAlbumUploadActivity.class, ACTIVITY_REQUEST_FOR_EDIT, bundle);
        }
    }

    /**
     * 取消活动
     */
    private void onActCancelAction() {
        // Nothing is sent until the user confirms. The server call runs inside the positive
        // button's listener.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());
        alertDialog.setMessage("您确定取消活动？");
        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HttpRunGroupApi.cancelActivity(mActId, new HttpRequestListener<CommonResp>(CommonResp.class) {
                            @Override
                            public void onResponse(CommonResp response) {
                                // A null response shows no message at all.
                                if (response != null) {
                                    // Status 0 is success. The host activity returns RESULT_OK
                                    // and closes because the cancelled activity no longer has a
                                    // detail screen.
                                    if (response.getStatus() == 0) {
                                        showToast("成功取消活动");
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    } else {
                                        showToast("取消活动失败");
                                    }
                                }
                            }
                        });
                    }
                });

        alertDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.create().dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * 取消单次活动报名
     */
    private void onCancelActSignAction() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());
        alertDialog.setMessage("您确定取消报名？");
        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //取消报名
                        HttpActivityApi httpApi = new HttpActivityApi(getActivity());
                        // The current user's id is sent with the activity id. On status 0 the
                        // detail is reloaded, so setActionInfo redraws from the server's new
                        // state. A null response shows nothing.
                        httpApi.quitActivity(2, mActId, UserUtil.getUserId(), 0, true, new HttpResponeListener<CommonResp>() {
                            @Override
                            public void responeData(CommonResp commonResp) {
                                if (commonResp != null) {
                                    if (commonResp.getStatus() == 0) {
                                        showToast("成功取消报名");
                                        loadData(false);
                                    } else {
                                        showToast("取消报名失败");
                                    }
                                }
                            }
                        });
                    }
                });

        alertDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.create().dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * 管理员结束活动
     */
    private void onActFinishAction() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("您确定要结束活动？");
        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike cancelling, finishing keeps the screen open. A status-0 answer
                        // reloads the detail so the action area is redrawn from the server's new
                        // status.
                        HttpRunGroupApi.closeActivity(mActId, new HttpRequestListener<CommonResp>(CommonResp.class) {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showLoading(getActivity());
                            }

                            @Override
                            public void onResponse(CommonResp response) {
                                // A null response counts as a failure here and shows the failure
                                // toast.
                                if (response != null && response.status == 0) {
                                    showToast("结束活动成功");
                                    loadData(false);
                                } else {
                                    showToast("结束活动失败");
                                }
                            }
                        });
                    }
                });
        alertDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.create().dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * 用户报名
     */
    private void onPersonalActSignAction() {
        // Sign-up is sent straight away, with no confirm dialog.
        HttpActivityApi httpApi = new HttpActivityApi(getActivity());
        httpApi.signupActivity(mActId, 0, "", new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp commonResp) {
                if (commonResp != null && commonResp.status == 0) {
                    showToast("报名成功");
                    // RESULT_OK is set on the host before the reload, so the screen that started
                    // the host gets it even if the reload then fails.
                    getActivity().setResult(Activity.RESULT_OK);
                    loadData(false);
                } else {
                    showToast("报名失败");
                }
            }
        });
    }

    /* 申请加入跑团
     *
     */
    private void applyRunGroup() {
        // club.clubId is read directly. The apply button is made visible only when club is
        // non-null, so clicks reaching here come with a club present.
        RunGroupUtil.applyRunGroup(getActivity(), mRunGroupActDetail.club.clubId,
                new HttpRequestListener<CommonResp>(CommonResp.class) {
                    @Override
                    public void onResponse(CommonResp response) {
                        if (response != null
                                && response.status == 0) {
                            // On success the detail is reloaded, so setActionInfo leaves the
                            // club-role branch once the server reports the new role.
                            UItools.showDialogToast(getActivity(), "您已加入跑团");
                            loadData(false);

                        } else {
                            AppContext.showToast("申请加入跑团失败");
                        }

                    }
                });
    }

    /**
     * refresh only decides who shows progress. false shows the loading dialog and later calls
     * ptr.refreshComplete, and true does neither. Every caller in this class passes false.
     */
    private void loadData(final boolean refresh) {
        HttpRunGroupApi.getActivityDetail(mActId, new HttpRequestListener<RunGroupActDetail>(RunGroupActDetail.class) {
            @Override
            public void onStart() {
                super.onStart();
                // 刷新时，已经有下拉框转啊转的了，就不弹了。
                if (!refresh) {
                    showLoading(getActivity());
                }
            }

            @Override
            public void onResponse(RunGroupActDetail response) {
                if (!refresh) {
                    ptr.refreshComplete();
                }
                // response must be non-null here. On status 0 the whole detail is replaced and
                // initData redraws the base info and actions. Otherwise the old detail stays on
                // screen.
                if (response.status == 0) {
                    mRunGroupActDetail = response;
                    initData(null);
                } else {
                    AppContext.showToast("服务器异常");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ACTIVITY_REQUEST_FOR_EDIT covers editing, QR sign-in and upload, and reloads on any
        // result code. Appraisal reloads only on RESULT_OK. In both cases the host's result is set
        // to OK, so the screen that started the host receives RESULT_OK.
        if (requestCode == ACTIVITY_REQUEST_FOR_EDIT
                || (requestCode == ACTIVITY_REQUEST_FOR_APPRAISE && resultCode == Activity.RESULT_OK)) {
            // 编辑、签到、上传或评价之后刷新数据
            loadData(false);
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    private void toSignCount() {
        if (mRunGroupActDetail.club != null && mRunGroupActDetail.club.role == -1) {
            UItools.showDialogToast(getActivity(), "请先加入跑团");
        } else {
            // repeatDay "0" opens the single-activity sign list with from_type 0. Any other value
            // opens the repeating statistics, which get the viewer's activity role and use
            // createTime as the start.
            if (mRunGroupActDetail.repeatDay.equals("0")) {
                // 单日活动显示活动签到列表

                Bundle bundle = new Bundle();
                bundle.putLong("act_id", mRunGroupActDetail.actId);
                bundle.putString("name", mRunGroupActDetail.name);
                bundle.putInt("from_type", 0);
                startActivity(getActivity(), ActSignCountActivity.class,
                        bundle);
            } else {
                // 持续性活动签到统计
                Bundle bundle = new Bundle();
                bundle.putLong("act_id", mRunGroupActDetail.actId);
                bundle.putInt("role", mRunGroupActDetail.role);
                bundle.putLong("startTime", mRunGroupActDetail.createTime);
                startActivity(getActivity(), RepeatActSignCountActivity.class,
                        bundle);
            }
        }

    }

    /**
     * Lets the host push a detail it already holds. It skips the network and redraws through
     * initData, as a successful loadData does.
     */
    public void refreshUI(RunGroupActDetail runGroupActDetail){
        mRunGroupActDetail = runGroupActDetail;
        initData(null);
    }
}
