/*
 * Hosts the custom-introduction fragment for a run-group activity and forwards activity results to
 * it. Details arrive through setActDetail, which only stores them, or through refreshUI(detail).
 * refreshUI creates a new ActIntroCustomFragment for the activity's id, passes it the details,
 * places it in the fragment container and hides this fragment's own share button. initData does
 * the same placement when details were set before it. The share dialog records an analytics event
 * and, for each target, calls requestAppShareUrlData with that target's flag.
 */
package com.neusoft.core.ui.activity.rungroup.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.rungroup.RunGroupActDetail;
import com.neusoft.core.ui.dialog.common.ShareIntroduceContentDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.library.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 跑团社团活动介绍
 */
public class ActIntroFragment extends BaseFragment {

    private Button btnShare;
    
    private RunGroupActDetail mActDetail;

    /**
     * Set to a fixed text when a share target is chosen.
     */
    private String mContent = "";// 要分享的内容

    /**
     * Replaced on every refreshUI; onActivityResult forwards to whichever instance is current.
     */
    ActIntroCustomFragment mIntroCustomerFragment;
    /**
     * Created on first use by showLoading and reused after that.
     */
    private LockUILoadDialog progress;

    public ActIntroFragment() {
        
    }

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
        // Covers details given through setActDetail before the view was set up.
        if (mActDetail != null) {
            refreshUI();
        }
    }

    public static ActIntroFragment newInstance() {
        return new ActIntroFragment();
    }

    public void setActDetail(RunGroupActDetail actDetail) {
        this.mActDetail = actDetail;
    }

    /**
     * Entry point for updated details. It needs initView to have run, because refreshUI hides
     * btnShare.
     */
    public void refreshUI(RunGroupActDetail detail){
        this.mActDetail = detail;
        refreshUI();
    }

    
    private void refreshUI(){
        // Each call builds a fresh child keyed by actId and hands it the same details, which it
        // uses for its title, admin flag and first refresh.
        mIntroCustomerFragment = ActIntroCustomFragment.newInstance(mActDetail.actId);
        mIntroCustomerFragment.setActDetail(mActDetail);
        instantiateFrament(R.id.fragment_container, mIntroCustomerFragment);
        // 隐藏分享按钮
        btnShare.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_share) {
            onShareAction();
        }

    }

    private void onShareAction() {
        // Records the share event before the dialog opens, so it counts opens whether or not a
        // target is chosen.
        MobclickAgent.onEvent(getActivity(), MobclickAgentConst.RunClub_OffLineEvent_Share_Introduction);
        // 显示分享内容框
        ShareIntroduceContentDialog.show(getChildFragmentManager());
        //微信好友
        ShareIntroduceContentDialog.setOnWeChatFriendsClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag differs per target: 0, 1, 3 and 2 in the order the listeners
                        // are set.
                        requestAppShareUrlData(0);
                        ShareIntroduceContentDialog.dismissDialog();
                    }
                }
        );
        //朋友圈
        ShareIntroduceContentDialog.setOnWeChatCircleClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestAppShareUrlData(1);
                        ShareIntroduceContentDialog.dismissDialog();
                    }
                }
        );
        //QQ
        ShareIntroduceContentDialog.setOnQQClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestAppShareUrlData(3);
                        ShareIntroduceContentDialog.dismissDialog();
                    }
                }
        );
        //新浪
        ShareIntroduceContentDialog.setOnSinaClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestAppShareUrlData(2);
                        ShareIntroduceContentDialog.dismissDialog();
                    }
                }
        );
    }



    /**
     * Sets mContent to the fixed share text and shows the locking progress dialog.
     */
    private void requestAppShareUrlData(int sharedFlag) {
        mContent = "多跑跑,身体好";
        showLoading();

    }

    /**
     * 接收返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("--->");
        // Passes the result to the current child so an OK result from its create or edit page
        // reloads it; before the first refreshUI, nothing happens.
        if (mIntroCustomerFragment != null) {
            mIntroCustomerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showLoading(){
        if(progress == null){
            progress = new LockUILoadDialog(getActivity(), R.style.dialog);
        }
        // The text is set on every show, so a reused dialog always shows the sharing message.
        progress.setText("分享中,请稍后…");
        progress.show();

    }

    private void dismissLoading(){
        if(progress != null){
            progress.dismiss();
        }
    }
}
