/*
 * Shows an activity's custom introduction, fetched over HTTP, as text plus its first image, or an
 * empty panel whose create button only admins see. setActDetail supplies the title and admin flag
 * and schedules a delayed pull-to-refresh, whose handler calls requestData; the response is cached
 * in mActInto and drawn by onIntroduceData. Create and edit screens are started for result, and
 * any OK result schedules another refresh. Sharing casts the host activity to ShareCommonActivity
 * and shares the intro layout as an image.
 */
package com.neusoft.core.ui.fragment.more;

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
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.more.ActIntroResp;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.activity.rungroup.intro.RunthIntroCreateActivity;
import com.neusoft.core.ui.activity.rungroup.intro.RunthIntroEditActivity;
import com.neusoft.core.ui.dialog.common.ShareIntroduceContentDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

public class RunthIntroCustomerFragment extends BaseFragment {


    /**
     * Bundle key under which the edit screen receives the cached introduction serialized as JSON.
     */
    public static final String INTENT_RUNTH_INTRO = "intent_runth_intro";


    /**
     * Assigned only in setActDetail, true when the club role is 1 or 2; until then it stays false,
     * so create and edit buttons are hidden.
     */
    private boolean isAdmin;
    /**
     * initData fetches only when this is non-null, so a fragment that never received setActDetail
     * loads nothing by itself.
     */
    private ActDetailResp mActDetail;



    private final static String ARG_RUNTH_ID = "runth_id";
    /**
     * Stays 0 when no arguments were set, and that 0 is then sent in the request and passed to
     * create and edit screens.
     */
    protected long mRunthId;

    /**
     * onActivityResult ignores the request code, so returning from either screen refreshes the
     * same way.
     */
    private static final int ACTIVITY_REQUEST_FOR_CREATE_INTRODUCE = 1;//创建
    private static final int ACTIVITY_REQUEST_FOR_EDIT_INTRODUCE = 2;//编辑

    private LinearLayout linNoIntroduce;

    private Button btnCreateIntro;

    private LinearLayout linRunthIntro;
    private TextView txtIntroInfo,txtTitle;
    private ImageView imgIntro;
    private LinearLayout linIntroAction;
    private Button btnEdit;
    private Button btnShare;

    private PtrFrameLayout mPtrLayout;
    /**
     * Holds the last non-null response; the edit button passes it on as JSON.
     */
    private ActIntroResp mActInto;
    /**
     * Copied from the activity name in setActDetail and shown only when an introduction exists.
     */
    private String mTitle;


    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_runth_intro_customer);
        if (getArguments() != null) {
            mRunthId = getArguments().getLong(ARG_RUNTH_ID);
        }
    }

    @Override
    protected void initView() {
        linNoIntroduce = (LinearLayout) findViewById(R.id.lin_no_introduce);

        btnCreateIntro = (Button) findViewById(R.id.btn_create_introduce);
        btnCreateIntro.setOnClickListener(this);

        linRunthIntro = (LinearLayout) findViewById(R.id.lin_intro_infos);
        txtIntroInfo = (TextView) findViewById(R.id.edt_runth_introduce);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        imgIntro = (ImageView) findViewById(R.id.img_introduce);
        linIntroAction = (LinearLayout) findViewById(R.id.lin_intro_action);
        btnEdit = (Button) findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        btnShare = (Button) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);

        mPtrLayout = (PtrFrameLayout) findViewById(R.id.ptr_main);
        // The header is both the view and a UI handler, so it animates as the pull progresses.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        mPtrLayout.setHeaderView(header);
        mPtrLayout.addPtrUIHandler(header);
        // A manual pull or autoRefresh calls requestData, and the response callback ends the
        // refresh with refreshComplete.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }
        });
    }

    /**
     * On a null response only refreshComplete and the closing of the loading dialog run.
     */
    private void requestData() {
        HttpActivityApi.getInstance(getActivity()).getActivityIntroduce(mRunthId, new HttpResponeListener<ActIntroResp>() {
            @Override
            public void responeData(ActIntroResp response) {
                // Ends the pull-to-refresh animation and the loading dialog whether or not data
                // arrived.
                mPtrLayout.refreshComplete();
                dismissDialog();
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
     * Empty means no text and a list size of 0; for example, empty text with one image still shows
     * the intro panel, with the text view hidden.
     */
    private void onIntroduceData(ActIntroResp response) {
        if ((TextUtils.isEmpty(response.getIntroduction()) && response.getListSize()==0 )) {//没有
            linNoIntroduce.setVisibility(View.VISIBLE);
            btnCreateIntro.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        }else{//有
            linNoIntroduce.setVisibility(View.GONE);
            txtTitle.setText(mTitle);
            linIntroAction.setVisibility(View.VISIBLE);
            linRunthIntro.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(response.getIntroduction())) {
                txtIntroInfo.setText(response.getIntroduction());
                txtIntroInfo.setVisibility(View.VISIBLE);
            }else{
                txtIntroInfo.setVisibility(View.GONE);
            }
            // Only the first image is shown, and only when the list size is positive, the list is
            // non-empty and its first URL is non-empty; the placeholder drawable shows while it
            // loads.
            if (response.getListSize() >0 && response.getImgList().size() >0 && !TextUtils.isEmpty(response.getImgList().get(0).getUrl())) {
                imgIntro.setVisibility(View.VISIBLE);
                String url = response.getImgList().get(0).getUrl();
                ImageLoaderUtil.displayImage(ImageUrlUtil.getIntroduceUrl(url), imgIntro, R.drawable.no_picture_with_border);
            }else{
                imgIntro.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if(mActDetail != null) {
            showLoadingDialog();
            requestData();
        }
    }

    /**
     * The 100 ms delay lets a call made right after creation, as RunthIntroFragment does, reach
     * mPtrLayout after initView has had a chance to assign it.
     */
    public void autoRefresh(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrLayout.autoRefresh();
            }
        },100);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.btn_create_introduce){
            Bundle bundle = new Bundle();
            // Uses the same literal key as ARG_RUNTH_ID, so the create screen reads the id as this
            // fragment does.
            bundle.putLong("runth_id", mRunthId);
            startActivityForResult(getActivity(), RunthIntroCreateActivity.class, ACTIVITY_REQUEST_FOR_CREATE_INTRODUCE, bundle);
        }else if(id == R.id.btn_edit){
            Bundle bundle = new Bundle();
            bundle.putLong("runth_id", mRunthId);
            // Edit also receives the current introduction so the screen can start from the
            // existing text and images.
            bundle.putString(INTENT_RUNTH_INTRO, new Gson().toJson(mActInto));
            startActivityForResult(getActivity(), RunthIntroEditActivity.class, ACTIVITY_REQUEST_FOR_EDIT_INTRODUCE, bundle);
        }else if(id == R.id.btn_share){
            onShareAction();
        }
    }

    private void onShareAction() {
        MobclickAgent.onEvent(getActivity(), MobclickAgentConst.RunClub_OnLineCompetition_Share_Introduction);
        // Listeners are set through static setters after show, and each one closes the dialog
        // after handing off the share.
        ShareIntroduceContentDialog.show(getFragmentManager());
        ShareIntroduceContentDialog.setOnWeChatFriendsClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShareCommonActivity)getActivity()).shareImage2Wx(linRunthIntro);
                ShareIntroduceContentDialog.dismissDialog();
            }
        });
        ShareIntroduceContentDialog.setOnWeChatCircleClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShareCommonActivity)getActivity()).shareImage2WxCircle(linRunthIntro);
                ShareIntroduceContentDialog.dismissDialog();
            }
        });
        ShareIntroduceContentDialog.setOnQQClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShareCommonActivity)getActivity()).shareImage2QQ(linRunthIntro);
                ShareIntroduceContentDialog.dismissDialog();
            }
        });
        ShareIntroduceContentDialog.setOnSinaClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShareCommonActivity)getActivity()).shareImage2Weibo(linRunthIntro);
                ShareIntroduceContentDialog.dismissDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK refreshes, whichever screen returned; a cancel leaves the shown
        // introduction as it is.
        if(resultCode == Activity.RESULT_OK){
            autoRefresh();
        }
    }

    public static RunthIntroCustomerFragment newInstance(long mRunthId) {
        RunthIntroCustomerFragment fragment = new RunthIntroCustomerFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_RUNTH_ID, mRunthId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setActDetail(ActDetailResp actDetail) {
        mActDetail = actDetail;
        mTitle = mActDetail.getActivityName();
        // club is dereferenced directly, so an ActDetailResp without it throws here before the
        // title and refresh take effect.
        isAdmin = mActDetail.club.role == 1 || mActDetail.club.role==2;
        // This refresh runs in addition to the one initData starts when mActDetail is already set.
        autoRefresh();//刷新
    }
}
