/*
 * Switches between two lists, attention and fans, through a radio group, holding both fragments in
 * one container. setTabSelection hides any fragment already created, then adds the chosen one the
 * first time or shows it again later. The fragment fields are shared state, and null means a tab
 * has not been built yet. initData opens the attention tab first and must run before any tab
 * change, because it sets fragmentManager.
 */
package com.neusoft.core.ui.activity.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.more.AttentionFragment;
import com.neusoft.core.ui.fragment.more.FansFragment;
import com.neusoft.library.ui.widget.NeuImageView;

/**
 * @属性: 跑友
 * @功能: 跑友
 */
public class RunFriendsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private NeuImageView backImg;
    private RadioGroup tabRadioGroup;
    private AttentionFragment attentionFg;
    private FansFragment fansFg;
    private FragmentManager fragmentManager;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_friends);
    }

    @Override
    protected void initView() {
        backImg = (NeuImageView) findViewById(R.id.btn_title_back);
        tabRadioGroup = (RadioGroup) findViewById(R.id.rg_run_friends);
        tabRadioGroup.setOnCheckedChangeListener(this);
        backImg.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        fragmentManager = getSupportFragmentManager();
        // Opens the attention tab on entry; index 0 maps to rb_attention in onCheckedChanged.
        setTabSelection(0);
    }


    // 状态选择事件
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_attention:
                setTabSelection(0);
                break;
            case R.id.rb_fans:
                setTabSelection(1);
                break;

        }
    }

    /**
     * 显示选中的 Fragment
     */
    public void setTabSelection(int index) {
        // Index 0 is attention and 1 is fans; any other index only hides existing fragments and
        // commits.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0: {
                if (attentionFg == null) {
                    attentionFg = new AttentionFragment();
                    transaction.add(R.id.fragment_container, attentionFg);
                    // setNeedWr(true) is applied only when the attention fragment is first
                    // created, not when it is shown again.
                    attentionFg.setNeedWr(true);
                }else{
                    transaction.show(attentionFg);
                }

                break;
            }
            case 1: {
                if (fansFg == null) {
                    fansFg = new FansFragment();
                    transaction.add(R.id.fragment_container, fansFg);
                } else {
                    transaction.show(fansFg);
                }
                break;
            }
        }
        transaction.commit();
    }

    // 隐藏所有 Fragment
    private void hideFragments(FragmentTransaction transaction) {
        // Skips null fields so a tab that was never opened is not touched.
        if (attentionFg != null) {
            transaction.hide(attentionFg);
        }
        if (fansFg != null) {
            transaction.hide(fansFg);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled here; it closes the screen.
        switch (v.getId()){
            case R.id.btn_title_back:
                finish();
                break;
        }
    }
}
