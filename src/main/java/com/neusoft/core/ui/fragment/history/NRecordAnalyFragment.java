/*
 * Hosts three analysis child fragments (week, month and year) in one container and switches
 * between them from a radio group. Each child is created on its first selection and added to
 * fragment_container. Later switches hide every existing child and show the chosen one in a single
 * transaction, so each child keeps its state. initData must run after initView, because
 * setTabSelection uses the radio buttons and needs the child fragment manager. toWeek and toMonth
 * select a tab and then pass a position to that child.
 */
package com.neusoft.core.ui.fragment.history;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.history.analy.MonthAnalyFragment;
import com.neusoft.core.ui.fragment.history.analy.WeekAnalyFragment;
import com.neusoft.core.ui.fragment.history.analy.YearAnalyFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 文件描述： 个人历史记录-总数据
 */
public class NRecordAnalyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private RadioButton rbNWeek;
    private RadioButton rbNMonth;
    private RadioButton rbNYear;
    private FragmentManager fragmentManager;


    /**
     * Each child stays null until its tab is first selected and is then kept for this fragment's
     * life; hideFragments and toWeek/toMonth check for null.
     */
    private WeekAnalyFragment weekAnalyFragment;
    private MonthAnalyFragment monthAnalyFragment;
    private YearAnalyFragment yearAnalyFragment;


    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_n_record_analy);
    }

    @Override
    protected void initView() {

        radioGroup = (RadioGroup)findViewById(R.id.rg_n_date);
        rbNWeek = (RadioButton)findViewById(R.id.rb_n_week);
        rbNMonth = (RadioButton)findViewById(R.id.rb_n_month);
        rbNYear = (RadioButton)findViewById(R.id.rb_n_year);
        radioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The child fragment manager nests the tab fragments inside this fragment, not the
        // activity. It has to be set before setTabSelection runs.
        fragmentManager = getChildFragmentManager();
        // The week tab is the one shown first.
        setTabSelection(0);
    }


    @Override
    public void onCheckedChanged( RadioGroup radioGroup,int checkIndex) {
        // Each radio id logs its analytics event and maps to a tab index: week 0, month 1, year 2.
        // Any other id is ignored.
        switch (checkIndex) {
            case R.id.rb_n_week:
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.Stats_Week); //统计周
                setTabSelection(0);
                break;
            case R.id.rb_n_month:
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.Stats_Month); //统计月
                setTabSelection(1);
                break;
            case R.id.rb_n_year:
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.Stats_Year); //统计年

                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     *            每个tab页对应的下标。0表示周，1表示月，2表示年
     */
    public void setTabSelection(int index) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Hiding every existing child first leaves only the one chosen below visible. For example,
        // going from week to year hides week, then adds or shows year.
        hideFragments(transaction);
        // All three buttons are cleared so that only the button for the chosen index ends up
        // checked.
        setRadioButton();


        switch (index) {
            case 0:

                // The first visit adds the new fragment to the container; later visits only show
                // the instance already added.
                if (weekAnalyFragment == null) {
                    weekAnalyFragment = new WeekAnalyFragment();
                    transaction.add(R.id.fragment_container, weekAnalyFragment);

                } else {

                    transaction.show(weekAnalyFragment);
                }
                rbNWeek.setChecked(true);
                break;
            case 1:

                if (monthAnalyFragment == null) {
                    monthAnalyFragment = new MonthAnalyFragment();
                    transaction.add(R.id.fragment_container, monthAnalyFragment);
                } else {
                    transaction.show(monthAnalyFragment);

                }

                rbNMonth.setChecked(true);
                break;
            case 2:

                if (yearAnalyFragment == null) {
                    yearAnalyFragment = new YearAnalyFragment();
                    transaction.add(R.id.fragment_container, yearAnalyFragment);

                } else {
                    transaction.show(yearAnalyFragment);
                }
                rbNYear.setChecked(true);
                break;
            // An index outside 0 to 2 still commits a transaction that only hides children, which
            // leaves the container showing nothing.
            default:
                break;
        }
        //此方法必须执行
        transaction.commit();
    }

    private void setRadioButton() {
        rbNWeek.setChecked(false);
        rbNMonth.setChecked(false);
        rbNYear.setChecked(false);

    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     */
    private void hideFragments(FragmentTransaction transaction) {

        // Only fragments already created are hidden; a tab never visited has nothing to hide.
        if (weekAnalyFragment != null)
            transaction.hide(weekAnalyFragment);
        if (monthAnalyFragment != null)
            transaction.hide(monthAnalyFragment);
        if (yearAnalyFragment != null)
            transaction.hide(yearAnalyFragment);


    }


    /**
     * 跳转到指定月的position
     *
     * @param monthPosition
     */
    public void toMonth(int monthPosition) {
        // Selecting the month tab first creates the month fragment if it does not exist yet, so
        // the position goes to that instance.
        setTabSelection(1);
        if (monthAnalyFragment != null)
            monthAnalyFragment.toSpecificPosition(monthPosition);
    }

    /**
     * 跳转到指定周的position
     *
     * @param weekPosition
     */
    public void toWeek(int weekPosition) {
        // Selecting the week tab first creates the week fragment if needed, so the position goes
        // to that instance.
        setTabSelection(0);
        if (weekAnalyFragment != null)
            weekAnalyFragment.toSpecificPosition(weekPosition);
    }

}
