/*
 * Hosts two sign-in tabs, hand sign and scan sign, in one fragment container and switches between
 * them with a RadioGroup. Each fragment is created the first time its tab is chosen and receives a
 * copy of the intent extras as its arguments. After that it is only hidden or shown, so it keeps
 * its state. When a search is clicked in the hand-sign fragment, a search fragment is opened in a
 * separate container with that fragment's current data and the same extras.
 */
package com.neusoft.core.ui.activity.rungroup.act.sign;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.rungroup.act.sign.HandSignActFragment;
import com.neusoft.core.ui.fragment.rungroup.act.sign.ScanSignActFragment;
import com.neusoft.core.ui.fragment.rungroup.act.sign.SearchSignUserFragment;

import java.io.Serializable;

public class ActSignActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, HandSignActFragment.SearchClickListener {
    private RadioGroup rgActSign; //手动签到和扫码的切换
    private HandSignActFragment handSignFg; //手动签到
    private ScanSignActFragment scanSignFg; //扫码签到
    /**
     * Set in initData and needed before any call to setTabSelection, because each tab switch
     * begins a transaction on it.
     */
    private FragmentManager fragmentManager; //fragment管理类

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_act_sign);
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        rgActSign = (RadioGroup) findViewById(R.id.rg_act_sign);
        rgActSign.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        fragmentManager = getSupportFragmentManager();
        // Opens the hand-sign tab by default.
        setTabSelection(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtn_hand_sign) {
            setTabSelection(0);
        } else if (checkedId == R.id.rbtn_scan_sign) {
            setTabSelection(1);
        }
    }

    /**
     * 选中的页面
     *
     * @param index 每个Tab页对应的下标。0:手动签到;1:扫码签到
     */
    private void setTabSelection(int index) {
        // All fragments that exist are hidden first, so that only the selected one is visible
        // after the commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0: //手动签到
                if (handSignFg == null) {
                    handSignFg = new HandSignActFragment();
                    Bundle bundle = new Bundle();
                    // Copies the intent extras so the fragment gets the same activity parameters
                    // that this screen received.
                    bundle.putAll(getIntent().getExtras());
                    handSignFg.setArguments(bundle);
                    transaction.add(R.id.fragment_container, handSignFg);
                } else {
                    transaction.show(handSignFg);
                }
                // The search listener is set again on every selection of tab 0, including the
                // first, so onSearchClick can be reached from the hand-sign fragment.
                handSignFg.setSearchListener(this);
                break;
            case 1: //扫码签到
                if (scanSignFg == null) {
                    scanSignFg = new ScanSignActFragment();
                    Bundle bundle = new Bundle();
                    bundle.putAll(getIntent().getExtras());
                    scanSignFg.setArguments(bundle);
                    transaction.add(R.id.fragment_container, scanSignFg);
                } else {
                    transaction.show(scanSignFg);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (handSignFg != null) {
            transaction.hide(handSignFg);
        }
        if (scanSignFg != null) {
            transaction.hide(scanSignFg);
        }
    }

    @Override
    public void onSearchClick() {
        SearchSignUserFragment searchFg = new SearchSignUserFragment();
        Bundle bundle = new Bundle();
        // handSignFg is not null here because only that fragment has this listener. Its data is
        // cast to Serializable so it can be placed in the Bundle under "data_list".
        bundle.putSerializable("data_list", (Serializable) handSignFg.getData());
        bundle.putAll(getIntent().getExtras());
        searchFg.setArguments(bundle);
        // The search fragment goes into fragment_search, not into the tab container, so the tab
        // fragments are not hidden by this step.
        instantiateFrament(R.id.fragment_search, searchFg);
    }
}
