/*
 * Hosts an activity's introduction page and places one of two children in a container: a
 * WebFragment when the activity detail has a URL, otherwise RunthIntroCustomerFragment. The detail
 * arrives either as a serialized argument read in initData or through setActDetail, and both paths
 * go through refreshUI. The share button, visible only in the web case, opens a dialog whose four
 * options call requestAppShareUrlData with a platform flag. QQ shares straight away with an image
 * URL, the others first load a thumbnail and go through shareWeb.
 */
package com.neusoft.core.ui.fragment.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.ui.dialog.common.ShareIntroduceContentDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动简介页的Fragment：网页简介或自定义简介
 */
public class RunthIntroFragment extends BaseFragment {

    private ActDetailResp mActDetail;

    /**
     * Assigned only in the custom branch; onActivityResult forwards to it when non-null.
     */
    RunthIntroCustomerFragment mIntroCustomerFragment;
    WebFragment mWebFragment;

    private Button btnShare;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_runth_introduce);
    }

    @Override
    protected void initView() {
        btnShare = (Button) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The key must match the one written by newInstance(ActDetailResp).
            mActDetail = (ActDetailResp) getArguments().getSerializable("intent_rungroup_event_detail");
        }
        if (mActDetail != null) {
            refreshUI();
        }
    }

    /**
     * Leaves arguments unset, so nothing is shown until setActDetail is called.
     */
    public static RunthIntroFragment newInstance() {
        return new RunthIntroFragment();
    }

    public static RunthIntroFragment newInstance(ActDetailResp mEventDetail) {
        RunthIntroFragment fragment = new RunthIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_rungroup_event_detail",mEventDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setActDetail(ActDetailResp actDetail) {
        // Any exception from refreshUI, for example when it runs before initView has assigned
        // btnShare, is printed and swallowed, while mActDetail keeps the new value.
        try {
            mActDetail = actDetail;
            refreshUI();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void refreshUI() {
        // A null or empty URL selects the custom introduction and hides the share button, since
        // that child has its own.
        if(TextUtils.isEmpty(mActDetail.getUrl())){
            mIntroCustomerFragment = RunthIntroCustomerFragment.newInstance(mActDetail.getActivityId());
            // Passing the detail before placing the child sets its title and admin flag and
            // schedules its delayed refresh.
            mIntroCustomerFragment.setActDetail(mActDetail);
            instantiateFrament(R.id.fragment_container, mIntroCustomerFragment);
            btnShare.setVisibility(View.GONE);
        }else{
            mWebFragment = WebFragment.newInstance(mActDetail.getUrl());
            instantiateFrament(R.id.fragment_container, mWebFragment);
            btnShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_share ){
            onShareAction();
        }
    }

    private void onShareAction() {
        MobclickAgent.onEvent(getActivity(), MobclickAgentConst.AuthorisedEvent_share_Introduction);
        // Uses the child fragment manager, unlike the custom child, which shows the same dialog
        // through getFragmentManager.
        ShareIntroduceContentDialog.show(getChildFragmentManager());
        ShareIntroduceContentDialog.setOnWeChatFriendsClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags: 0 WeChat friends, 1 WeChat circle, 2 Sina, 3 QQ; shareWeb treats every
                // flag other than 2 as WeChat and passes it on to shareWebToWX.
                requestAppShareUrlData(0);
                ShareIntroduceContentDialog.dismissDialog();
            }
        });
        ShareIntroduceContentDialog.setOnWeChatCircleClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAppShareUrlData(1);
                ShareIntroduceContentDialog.dismissDialog();
            }
        });
        ShareIntroduceContentDialog.setOnQQClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAppShareUrlData(3);
                ShareIntroduceContentDialog.dismissDialog();
            }
        });
        ShareIntroduceContentDialog.setOnSinaClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAppShareUrlData(2);
                ShareIntroduceContentDialog.dismissDialog();
            }
        });
    }

    private void requestAppShareUrlData(final int sharedFlag) {
        // Every share overwrites the content text with the same fixed slogan.
        mContent = "多跑跑,身体好";
        showLoading();
        // The thumbnail URL is built from the activity id and its avatar version.
        String imgUrl = ImageUrlUtil.getActivityHeadUrl(mActDetail.getActivityId(), mActDetail.getAvatarVersion());
        if(sharedFlag == 3){
            dismissLoading();
            // QQ takes the image URL rather than a bitmap, so no load is needed and the loading
            // dialog closes first.
            ShareUtil.share2QQ(getActivity(), mActDetail.getUrl(),mActDetail.getActivityName(),mContent, imgUrl,null);
        }else {
            //加载分享缩略图
            ImageLoader.getInstance().loadImage(imgUrl,new ImageSize(64,64),new SimpleImageLoadingListener(){
                // The load requests a 64×64 size, and the resulting bitmap becomes the share
                // thumbnail.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    shareWeb(sharedFlag, loadedImage);
                }

                // On failure the app icon stands in, so the share still goes ahead.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    shareWeb(sharedFlag, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from create or edit screens land here and reach the custom child; in the web
        // case they are dropped.
        if(mIntroCustomerFragment != null){
            mIntroCustomerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both branches close the loading dialog before handing off; WeChat gets the bitmap converted
     * to a byte array, Sina gets the bitmap itself.
     */
    private void shareWeb(int sharedFlag, Bitmap loadedImage) {
        if(sharedFlag == 2){//新浪
            dismissLoading();
            ShareUtil.share2Sina(getActivity(), mActDetail.getUrl(), mActDetail.getActivityName(), mContent, loadedImage);
        }else {//微信
            dismissLoading();
            ShareUtil.shareWebToWX(getActivity(), mActDetail.getUrl(), sharedFlag, mActDetail.getActivityName(), mContent, ShareUtil.bmpToByteArray(loadedImage,true));
        }
    }

    private String mContent = "";
    /**
     * Created lazily on the first share and reused afterwards.
     */
    private LockUILoadDialog progress;

    private void showLoading() {
        if (progress == null) {
            progress = new LockUILoadDialog(getActivity(), R.style.dialog);
        }
        progress.setText("分享中,请稍后…");
        progress.show();
    }

    private void dismissLoading() {
        // The null check makes dismissing before any share has started harmless.
        if (progress != null) {
            progress.dismiss();
        }
    }
}
