/*
 * Inflates the round-analysis layout and labels its three column headers for lap, lap distance and
 * pace. The list view and background layout are looked up in initView.
 */
package com.neusoft.run.ui.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.run.RunRoundAdapter;

public class RunRoundFragment extends RunBaseFragment {

    private TextView txtTipThree1;
    private TextView txtTipThree2;
    private TextView txtTipThree3;
    private ListView listView;
    private RunRoundAdapter roundAdapter;

    private RelativeLayout relFragmentBg;// 默认Fragment背景

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_round_analyse);
    }

    @Override
    protected void initView() {
        // The list uses the same lv_per_km id as the pace and step screens, but in this fragment's
        // own layout.
        listView = (ListView) findViewById(R.id.lv_per_km);
        relFragmentBg = (RelativeLayout) findViewById(R.id.rel_background);

        txtTipThree1 = (TextView) findViewById(R.id.txt_item_three_1);
        txtTipThree2 = (TextView) findViewById(R.id.txt_item_three_2);
        txtTipThree3 = (TextView) findViewById(R.id.txt_item_three_3);
        // The headers read lap, lap kilometres and pace.
        txtTipThree1.setText("跑圈");
        txtTipThree2.setText("圈公里");
        txtTipThree3.setText("配速");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void updateUI() {
    }

    public void refreshUI() {
    }

    public void setSelect(int position) {
    }

}
