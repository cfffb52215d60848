/*
 * Shows a run-group activity's custom introduction, which is text plus one image, inside a
 * pull-to-refresh frame, and lets admins create or edit it. The host builds it with newInstance
 * and the activity id, then calls setActDetail, which stores the title and admin flag and
 * schedules an auto-refresh. Each refresh calls requestDate, as does initData when details are
 * already set; the response is cached in mActInto and rendered by onIntroduceData. The create and
 * edit buttons open their pages for a result, and an OK result triggers another auto-refresh.
 * Sharing hands the intro layout to the hosting ShareCommonActivity.
 */
package com.neusoft.core.ui.activity.rungroup.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.more.ActIntroResp;
import com.neusoft.core.entity.rungroup.RunGroupActDetail;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.dialog.common.ShareIntroduceContentDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.util.LogUtil;

/**
 * 跑团社团活动
 */
public class ActIntroCustomFragment extends BaseFragment {


    /**
     * Argument key for the activity id: newInstance writes it and onFragemntCreate reads it.
     */
    private final static String ARG_RUNTH_ID = "runth_id";
    /**
     * 创建活动介绍
     */
    private final static int ACTIVITY_REQUEST_FOR_CREATE_INTRODUCE = 1;// 标记创建跑团介绍页 返回的请求码
    /**
     * 编辑活动介绍
     */
    private final static int ACTIVITY_REQUEST_FOR_EDIT_INTRODUCE = 2;// 标记编辑跑团介绍页 返回的请求码

    /**
     * Bundle key for the JSON form of mActInto sent to the edit page, which reads the same literal
     * key.
     */
    public final static String INTENT_RUNTH_INTRO = "intent_runth_intro";// 传递活动介绍信息

    /**
     * Set only by setActDetail and shown as the intro title.
     */
    private String mTitle;
    /**
     * True for role 1 or 2; decides whether the create and edit buttons are visible.
     */
    private boolean isAdmin;

    private LinearLayout linNoIntroduce;
    private Button btnCreateIntro;

    private LinearLayout linRunthIntro;
    private TextView txtIntroInfo;
    private TextView txtTitle;
    private ImageView imgIntro;

    private LinearLayout linIntroAction;
    private Button btnEdit;
    private Button btnShare;

    /**
     * Read only from the arguments, so it stays 0 when the fragment was built without newInstance.
     */
    protected long mRunthId;

    private PtrFrameLayout mPtrLayout;

    /**
     * Last non-null response, serialized as the edit page's starting state.
     */
    private ActIntroResp mActInto;

    /**
     * Null until setActDetail runs; initData loads only when it is already set.
     */
    private RunGroupActDetail mActDetail;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_runth_intro_customer);
        if (getArguments() != null) {
            mRunthId = getArguments().getLong(ARG_RUNTH_ID);
        }
    }

    @Override
    protected void initView() {
        // 未 进行活动简介的背景
        linNoIntroduce = (LinearLayout) findViewById(R.id.lin_no_introduce);
        btnCreateIntro = (Button) findViewById(R.id.btn_create_introduce);
        btnCreateIntro.setOnClickListener(this);

        // content part
        linRunthIntro = (LinearLayout) findViewById(R.id.lin_intro_infos);

        txtIntroInfo = (TextView) findViewById(R.id.edt_runth_introduce);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        imgIntro = (ImageView) findViewById(R.id.img_introduce);

        // action
        linIntroAction = (LinearLayout) findViewById(R.id.lin_intro_action);

        btnEdit = (Button) findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);

        btnShare = (Button) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);

        mPtrLayout = (PtrFrameLayout) findViewById(R.id.ptr_main);
        // The classic header is both the header view and a UI handler, so it gets pull progress
        // and refresh state.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        mPtrLayout.setHeaderView(header);
        mPtrLayout.addPtrUIHandler(header);
        // A pull by the user, or autoRefresh, starts a refresh that calls requestDate;
        // refreshComplete in the response ends it.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestDate();
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestDate() {
        // Loads the introduction for mRunthId, so it is fetched again on every refresh.
        HttpActivityApi.getInstance(getActivity()).getActivityIntroduce(mRunthId, new HttpResponeListener<ActIntroResp>() {
            @Override
            public void responeData(ActIntroResp response) {
                // Ends the refresh animation and closes the loading dialog before the null check,
                // so a failed request does not leave the header spinning or the dialog shown.
                mPtrLayout.refreshComplete();
                dismissDialog();
                // A null response leaves the previous views and mActInto unchanged.
                if (response != null) {
                    dismissLoadingDialog();
                    mActInto = response;
                    onIntroduceData(response);
                }
            }
        });
    }

    private void dismissDialog() {
        super.dismissLoadingDialog();
    }

    /**
     * 显示活动介绍
     *
     * @param response
     */
    private void onIntroduceData(ActIntroResp response) {
        // Empty means no text and a list size of 0. Example: text "" with list size 0 shows the
        // empty state, while text "" with list size 1 goes to the content branch with the text
        // hidden.
        if (TextUtils.isEmpty(response.getIntroduction()) && response.getListSize() == 0) {
            // 自定义活动介绍为空
            linNoIntroduce.setVisibility(View.VISIBLE);
            // Non-admins see the empty background without the create button.
            btnCreateIntro.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        } else {
            linNoIntroduce.setVisibility(View.GONE);
            txtTitle.setText(mTitle);
            linIntroAction.setVisibility(View.VISIBLE);
            linRunthIntro.setVisibility(View.VISIBLE);
            // Only admins get the edit button; the share button inside linIntroAction stays for
            // everyone.
            btnEdit.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(response.getIntroduction())) {
                txtIntroInfo.setText(response.getIntroduction());
                txtIntroInfo.setVisibility(View.VISIBLE);
            } else {
                txtIntroInfo.setVisibility(View.GONE);
            }
            // Both the reported list size and the actual list are checked, and the first image's
            // URL must be non-empty. Only that first image is shown, through the introduce URL
            // built by ImageUrlUtil.
            if (response.getListSize() > 0 && response.getImgList().size() > 0
                    && !TextUtils.isEmpty(response.getImgList().get(0).getUrl())) {
                imgIntro.setVisibility(View.VISIBLE);
                // 更新图片
                String url = response.getImgList().get(0).getUrl();
                ImageLoaderUtil.displayImage(ImageUrlUtil.getIntroduceUrl(url),imgIntro);
            } else {
                imgIntro.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When details arrive after this, setActDetail starts the load through autoRefresh.
        if (mActDetail != null) {
            showLoadingDialog();
            requestDate();
        }
    }

    public void autoRefresh(){
        // Defers the refresh by 100 ms on the calling thread's looper; mPtrLayout is read when the
        // runnable runs, so initView must have run by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_create_introduce) {
            Bundle bundle = new Bundle();
            // The literal key matches the extra the create and edit pages read with getLongExtra.
            bundle.putLong("runth_id", mRunthId);
            startActivityForResult(getActivity(), RunthIntroCreateActivity.class, ACTIVITY_REQUEST_FOR_CREATE_INTRODUCE, bundle);

        } else if (id == R.id.btn_edit) {
            Bundle bundle = new Bundle();
            bundle.putLong("runth_id", mRunthId);
            // Serializes the cached response so the edit page can prefill text and image; it
            // parses it back with Gson.
            bundle.putString(INTENT_RUNTH_INTRO, new Gson().toJson(mActInto));
            startActivityForResult(getActivity(), RunthIntroEditActivity.class, ACTIVITY_REQUEST_FOR_EDIT_INTRODUCE, bundle);
        } else if (id == R.id.btn_share) {
            onShareAction();
        }
    }

    /**
     * Each of the four share targets passes linRunthIntro, the visible intro content, to the
     * hosting activity and closes the dialog; the host must be a ShareCommonActivity for the cast
     * to succeed.
     */
    private void onShareAction() {
        // 显示分享内容框
        ShareIntroduceContentDialog.show(getFragmentManager());
        //微信好友
        ShareIntroduceContentDialog.setOnWeChatFriendsClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ShareCommonActivity)getActivity()).shareImage2Wx(linRunthIntro);
                        ShareIntroduceContentDialog.dismissDialog();
                    }
                }
        );
        //朋友圈
        ShareIntroduceContentDialog.setOnWeChatCircleClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ShareCommonActivity)getActivity()).shareImage2WxCircle(linRunthIntro);
                        ShareIntroduceContentDialog.dismissDialog();
                    }
                }
        );
        //QQ
        ShareIntroduceContentDialog.setOnQQClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ShareCommonActivity)getActivity()).shareImage2QQ(linRunthIntro);
                        ShareIntroduceContentDialog.dismissDialog();
                    }
                }
        );
        //新浪
        ShareIntroduceContentDialog.setOnSinaClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ShareCommonActivity)getActivity()).shareImage2Weibo(linRunthIntro);
                        ShareIntroduceContentDialog.dismissDialog();
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("--->");
        // An OK result from either request code reloads the intro; any other result changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 活动介绍页面 编辑或者创建
            autoRefresh();
        }
    }

    /**
     * Puts the activity id into the arguments so onFragemntCreate can read it back as mRunthId.
     */
    public static ActIntroCustomFragment newInstance(long mRunthId) {
        
        ActIntroCustomFragment fragment = new ActIntroCustomFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_RUNTH_ID, mRunthId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * actDetail must be non-null because its name and role are read directly. Role 1 or 2 counts
     * as admin and any other role hides create and edit.
     */
    public void setActDetail(RunGroupActDetail actDetail) {
        this.mActDetail = actDetail;
        mTitle = mActDetail.name;
        isAdmin = mActDetail.role == 1 || mActDetail.role == 2;
        autoRefresh();
    }
}
