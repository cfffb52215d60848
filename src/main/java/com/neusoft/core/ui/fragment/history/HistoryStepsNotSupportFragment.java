/*
 * Shows one fixed layout and nothing more: it binds no views and loads no data, so both of its
 * setup hooks are empty.
 */
package com.neusoft.core.ui.fragment.history;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.BaseFragment;

public class HistoryStepsNotSupportFragment extends BaseFragment {

    public static HistoryStepsNotSupportFragment newInstance() {
        return new HistoryStepsNotSupportFragment();
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_history_steps_not_support);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
