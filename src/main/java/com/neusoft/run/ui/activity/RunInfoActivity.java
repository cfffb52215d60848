/*
 * Shows one run's details. initData reads the route id, user id and a version from the intent,
 * then takes the RunMain from the local database or, if it is absent, downloads it and refreshes
 * the four fragments afterwards. A server call sets the map-visibility switch. For the logged-in
 * user's own run, an upload or share bar appears by upload state, and the action frame hides on
 * scroll. For other users' runs the action frame and map-hiding row are hidden. The map can expand
 * to full screen and collapse back, and the back key collapses it first. Subclasses change only
 * onTitleBackPressed.
 */
package com.neusoft.run.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.share.SharePhotoActivity;
import com.neusoft.core.ui.dialog.run.HideRunningMapDialog;
import com.neusoft.core.ui.dialog.share.ShareRunInfoDialog;
import com.neusoft.core.ui.view.run.RunInfoScrollView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuTextView;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.service.RunHttpSyncTask;
import com.neusoft.run.ui.fragment.RunInfoFragment;
import com.neusoft.run.ui.fragment.info.RunInfoAnalyseFragment;
import com.neusoft.run.ui.fragment.info.RunInfoDescFragment;
import com.neusoft.run.ui.fragment.info.RunInfoMapFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 跑步信息展示类
 */
public class RunInfoActivity extends BaseActivity {
    /**
     * Callers put the route id as a String and the user id as a long under these keys.
     */
    public static final String INTENT_ROUTE_ID = "intent_route_id";
    public static final String INTENT_USER_ID = "intent_user_id";
    protected ImageView imgNotice;
    protected RunInfoDescFragment mRunInfoDescFragment;
    protected RunInfoAnalyseFragment mRunInfoAnalyseFragment;
    protected RunInfoMapFragment mRunInfoMapFragment;
    protected RunInfoFragment mRunInfoFragment;
    protected FrameLayout mRunInfoLayout;
    protected RelativeLayout relTitle;
    protected LinearLayout linBottom;
    protected RelativeLayout relMidMap;
    protected TextView txtMap;
    protected String mRouteId;

    protected NeuImageView imgMapBack;
    protected RunInfoScrollView vScroll;
    /**
     * Scroll offset saved when the map expands and restored after it collapses.
     */
    private int mMapTop;
    /**
     * Set while the map is expanded; onBackPressed uses it to collapse the map instead of leaving.
     */
    private boolean isMapShown;
    protected NeuTextView txtWebShare;
    protected NeuTextView txtImgShare;
    /**
     * Used in the web share title, with newlines turned into commas, and passed to the share
     * dialog.
     */
    private String slogan = "";

    protected PtrFrameLayout ptr;
    protected FrameLayout fraAction;
    protected LinearLayout linUplad;
    protected TextView txtUpload;
    protected LinearLayout linShare;
    protected Switch swMapShown;
    protected LinearLayout linearHideMap;
    /**
     * Created on the thread that builds the activity; onHintMapAction uses it to defer the scroll
     * restore.
     */
    protected Handler mHandler = new Handler();
    protected long mUserId;

    protected RunMain mRunMain;
    /**
     * Defaults to 5 when the intent has no "version" extra; passed to the analysis fragment.
     */
    protected int detailVersion;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_info);
    }

    @Override
    protected void initView() {
        mRunInfoLayout = (FrameLayout) findViewById(R.id.fragment_runinfo_container);
        imgMapBack = (NeuImageView) findViewById(R.id.img_map_back);
        vScroll = (RunInfoScrollView) findViewById(R.id.scorll_info);
        relTitle = (RelativeLayout) findViewById(R.id.title_bar);
        relMidMap = (RelativeLayout) findViewById(R.id.rel_mid_map);
        linBottom = (LinearLayout) findViewById(R.id.lin_bottom);
        txtMap = (TextView) findViewById(R.id.txt_map);
        txtWebShare = (NeuTextView) findViewById(R.id.txt_share_detail);
        txtImgShare = (NeuTextView) findViewById(R.id.txt_share_img);
        linShare = (LinearLayout) findViewById(R.id.lin_share);
        linearHideMap = (LinearLayout) findViewById(R.id.linear_hide_map);
        swMapShown = (Switch) findViewById(R.id.map_switch);
        // Every listener here is the activity itself, so all clicks go through onClick's id
        // dispatch.
        swMapShown.setOnClickListener(this);


        imgNotice = (ImageView) findViewById(R.id.img_notice_hint);
        txtMap.setOnClickListener(this);
        imgMapBack.setOnClickListener(this);
        txtWebShare.setOnClickListener(this);
        txtImgShare.setOnClickListener(this);
        imgNotice.setOnClickListener(this);

        ptr = (PtrFrameLayout) findViewById(R.id.ptr);
        fraAction = (FrameLayout) findViewById(R.id.fra_action);
        // Visible by default; initData hides it again for runs that belong to another user.
        fraAction.setVisibility(View.VISIBLE);

        linUplad = (LinearLayout) findViewById(R.id.lin_upload);
        txtUpload = (TextView) findViewById(R.id.txt_upload);
        txtUpload.setOnClickListener(this);

        linearHideMap.setVisibility(View.VISIBLE);

    }


    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("跑步详情");
        mRouteId = getIntent().getStringExtra(INTENT_ROUTE_ID);
        // Falls back to the logged-in user's id, so a caller that passes only a route id opens the
        // user's own record.
        mUserId = getIntent().getLongExtra(INTENT_USER_ID, UserUtil.getUserId());
        detailVersion = getIntent().getIntExtra("version", 5);
        mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mUserId, mRouteId);
        if (mRunMain != null) {
            // refreshActionUI reads mRunMain, so it is only reached with a loaded record and only
            // for the user's own run.
            if (mUserId == UserUtil.getUserId()) {
                refreshActionUI();
            }
        } else {
            // The fragments below are still created now; after a successful download, refreshUI
            // updates them.
            initRunInfo(mUserId, mRouteId);
        }


        mRunInfoFragment = RunInfoFragment.newInstance(mRouteId);
        instantiateFrament(R.id.fragment_runinfo_container, mRunInfoFragment);
        mRunInfoMapFragment = RunInfoMapFragment.newInstance(mRouteId);
        instantiateFrament(R.id.fragment_runinfo_map, mRunInfoMapFragment);
        mRunInfoDescFragment = RunInfoDescFragment.newInstance(mRouteId);
        instantiateFrament(R.id.frag_mid, mRunInfoDescFragment);
        mRunInfoAnalyseFragment = RunInfoAnalyseFragment.newInstance(mRouteId);
        instantiateFrament(R.id.frag_bottom, mRunInfoAnalyseFragment);
        mRunInfoAnalyseFragment.setVersion(detailVersion);
        // mRouteId must be a numeric string, or Long.parseLong throws before the request is sent.
        HttpRunApi.getInstance(mContext).getRunInfoW(Long.parseLong(mRouteId), new HttpRequestListener<RunInfoWEntity>(RunInfoWEntity.class) {
            @Override
            public void onResponse(RunInfoWEntity resp) {
                if (resp != null) {
                    // The switch is checked when mapVisible is 1, and a checked switch passes
                    // false to switchMapVisiable and disables txtMap; any other value leaves it
                    // unchecked, shows the map and enables txtMap.
                    swMapShown.setChecked(resp.getMapVisible() == 1);
                    mRunInfoMapFragment.switchMapVisiable(!swMapShown.isChecked());
                    txtMap.setEnabled(!swMapShown.isChecked());
                }
            }
        });
        if (mUserId == UserUtil.getUserId()) {
            fraAction.setVisibility(View.VISIBLE);
            vScroll.setOnScrollListener(new RunInfoScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(RunInfoScrollView scrollView, int start, int end, int currentScrollY) {
                    // The frame shows when end is greater than start and hides when it is smaller;
                    // for example start 200 and end 300 shows it, and equal values leave it
                    // unchanged.
                    if (end > start) {
                        fraAction.setVisibility(View.VISIBLE);
                    } else if (end < start) {
                        fraAction.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            fraAction.setVisibility(View.GONE);
        }

        if (mUserId != UserUtil.getUserId()) {
            // Overrides the VISIBLE set in initView, so only the owner sees the map-hiding row.
            linearHideMap.setVisibility(View.GONE);
        }


    }


    /**
     * 获取运动跑步信息
     *
     * @param uid
     * @param routeId
     */
    private void initRunInfo(long uid, String routeId) {
        // Without a network connection only a toast appears, and the fragments stay without this
        // record's data.
        if (NetworkUtil.hasNetwork(this)) {
            RunHttpSyncTask runHttpSyncTask = new RunHttpSyncTask(this, uid, routeId);
            runHttpSyncTask.registerSyncListener(new RunHttpSyncTask.RunHttpSyncListener() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onHttpSyncSuccess(int status) {
                    dismissLoadingDialog();
                    // Reloads from the database after the sync, so mRunMain is only set if the
                    // download stored the record locally.
                    mRunMain = RunDBHelper.getRunMainDao().loadRunMain(mUserId, mRouteId);
                    refreshUI();
                }

                @Override
                public void onHttpSyncFailure(int error) {
                    dismissLoadingDialog();
                }

                @Override
                public void onHttpSyncCancel() {
                    dismissLoadingDialog();
                }
            });
            runHttpSyncTask.executeDownload();
        } else {
            AppContext.showToast("当前无网络连接");
        }
    }

    private void refreshUI() {
        mRunInfoFragment.refreshUI();
        mRunInfoMapFragment.refresh();
        mRunInfoAnalyseFragment.refresh();
        mRunInfoDescFragment.referesh();
    }

    private void refreshActionUI() {
        // An upload value of 0 shows the upload bar; any other value shows the share bar.
        if (mRunMain.getUpload() == 0) {
            linUplad.setVisibility(View.VISIBLE);
            linShare.setVisibility(View.GONE);
        } else {
            linUplad.setVisibility(View.GONE);
            linShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Rechecked on each resume, so the upload button follows the current connectivity.
        txtUpload.setEnabled(NetworkUtil.hasNetwork(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.txt_map) {
            onShowMapAction();
        } else if (id == R.id.img_map_back) {
            onHintMapAction();
        } else if (id == R.id.txt_share_img) {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.RunRecord_Pic_Share_DetailView);
            onShareImage();
        } else if (id == R.id.txt_share_detail) {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.RunRecord_Detail_Share_DetailView);
            onShareWeb();
        } else if (id == R.id.img_notice_hint) {
            HideRunningMapDialog.show(getSupportFragmentManager());
        } else if (id == R.id.txt_upload) {
            onUploadAction();
        } else if (id == R.id.map_switch) {
            // The Switch has already toggled itself before onClick runs, so flipping it back
            // undoes the change when there is no record or it has not been uploaded.
            if (mRunMain == null || mRunMain.getUpload() == 0) {
                AppContext.showToast("需要上传该条记录后，才能完成操作");
                swMapShown.setChecked(!swMapShown.isChecked());
            } else {

                // A checked switch hides the map and disables the button that expands it.
                mRunInfoMapFragment.switchMapVisiable(!swMapShown.isChecked());
                txtMap.setEnabled(!swMapShown.isChecked());
            }
        }
    }

    /**
     * 对该条跑步记录进行上传
     */
    private void onUploadAction() {
        RunHttpSyncTask mRunHttpSyncTask = new RunHttpSyncTask(mContext, this.mUserId, mRouteId);
        mRunHttpSyncTask.registerSyncListener(new RunHttpSyncTask.RunHttpSyncListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpSyncSuccess(int status) {
                // Success is counted as done only when status is 0; the loading dialog stays up
                // for other values.
                if (status == RunHttpSyncTask.HTTP_SYNC_UPLOAD_SUCCESS) {
                    dismissLoadingDialog();
                    AppContext.showToast("上传成功");
                    // Running initData again reloads the record, so refreshActionUI swaps the
                    // upload bar for the share bar. It also creates fresh fragments and asks the
                    // server for map visibility again.
                    initData(null);
                }

            }

            @Override
            public void onHttpSyncFailure(int error) {
                dismissLoadingDialog();
            }

            @Override
            public void onHttpSyncCancel() {
                dismissLoadingDialog();
            }
        });
        mRunHttpSyncTask.executeUpload();
    }

    protected void onShowMapAction() {
        isMapShown = true;
        // Saved before the layout changes, so onHintMapAction can return the user to the same
        // place.
        mMapTop = vScroll.getScrollY();
        relTitle.setVisibility(View.GONE);
        linBottom.setVisibility(View.GONE);
        mRunInfoLayout.setVisibility(View.GONE);
        linearHideMap.setVisibility(View.GONE);
        // The map container grows to the visible display height while the title, info container
        // and bottom views are hidden.
        relMidMap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getVisibleDisplayHeight(this)));
        txtMap.setVisibility(View.GONE);
        imgMapBack.setVisibility(View.VISIBLE);
    }

    protected void onHintMapAction() {
        isMapShown = false;
        imgMapBack.setVisibility(View.GONE);
        txtMap.setVisibility(View.VISIBLE);
        relTitle.setVisibility(View.VISIBLE);
        mRunInfoLayout.setVisibility(View.VISIBLE);
        linBottom.setVisibility(View.VISIBLE);
        linearHideMap.setVisibility(View.VISIBLE);
        // The collapsed map height of 220 dp is converted to pixels for the layout params.
        relMidMap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(this, 220)));
        // The scroll restore is posted rather than run inline, so it runs after this method
        // returns and the hidden views are shown again.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                vScroll.scrollTo(0, mMapTop);
                mRunInfoMapFragment.hintMap();
            }

        });

    }

    protected void onShareImage() {
        MobclickAgent.onEvent(this, MobclickAgentConst.Geji_RunningInfo_Share);
        // Loads by route id alone through the DAO session; the record must exist, since its
        // mileage and times are read next.
        RunMain main = RunDBHelper.getDaoSession().getRunMainDao().loadRunMain(mRouteId);
        Bundle bundle = new Bundle();
        ShareIntentEntity shareE = RunUIUtil.initEntity(0, UserUtil.getUserNickName(), main.getMileage().floatValue(), main.getDuration(), main.getStartTime(), mRouteId, main.getStartCity());
        shareE.setType(0);
        shareE.setEndTime(main.getEndTime());
        bundle.putSerializable("entity", shareE);
        bundle.putBoolean("new_version", true);
        startActivityForResult(this, SharePhotoActivity.class, 100, bundle);
    }

    protected void onShareWeb() {
        RunMain main = RunDBHelper.getDaoSession().getRunMainDao().loadRunMain(mRouteId);
        // Builds the share body from the start time, the formatted duration, a pace worked out
        // from duration and mileage, and calories from the same two values.
        String shareContent = "时间：" + DateUtil.formatDateBySplitPoint(main.getStartTime()) + "\n时长："
                + RunDataFormatUtil.getTimeFormater(main.getDuration())
                + "\n平均配速：" + RunDataFormatUtil.getPace(main.getDuration(), main.getMileage().floatValue()) + "\n卡路里：" + CaloriUtil.getCalories(main.getMileage(), main.getDuration()) + "千卡";
        String shareTitle = UserUtil.getUserNickName() + "跑了" + RunDataFormatUtil.getLengthFormate(main.getMileage().floatValue()) + "公里,给加个油吧\n" + this.slogan.replace("\n", ",");
        ShareRunInfoDialog dialog = new ShareRunInfoDialog(mContext, shareTitle, shareContent, slogan, Long.parseLong(mRouteId), 0);
        dialog.show(getSupportFragmentManager(), dialog);
    }

    @Override
    public void onBackPressed() {
        // While the map is expanded, back only collapses it; otherwise it takes the same path as
        // the title back button.
        if (isMapShown) {
            onHintMapAction();
        } else {
            onTitleBackPressed();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRunMain != null && mRunMain.getUserId() == UserUtil.getUserId() && mRunMain.getUpload() == 1) {
        }
    }

    @Override
    protected void onTitleBackPressed() {


        // The switch state goes to the description fragment before leaving.
        mRunInfoDescFragment.onBackUpload(swMapShown.isChecked());
        Intent intent = new Intent();
        // CLEAR_TOP with SINGLE_TOP brings a running HomeActivity to the front and clears the
        // activities above it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(mContext, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
