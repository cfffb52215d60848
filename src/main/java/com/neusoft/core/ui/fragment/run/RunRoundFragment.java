/*
 * Shows the current run's per-lap analysis as a list. The view is inflated on create, initView
 * sets the header labels, and initData binds an adapter and, on a restart, reloads stored rows and
 * switches to the lock style. Rows come from the route analysis table, queried with analysis type
 * 2 for the current route id, and setSelect decides whether later updateUI calls reload them.
 * onRunLock swaps the background, header and row colours, and runStop empties the list.
 */
package com.neusoft.core.ui.fragment.run;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.db.dao.RouteAnalysisDao;
import com.neusoft.core.ui.adapter.run.RunRoundAdapter;
import com.neusoft.core.ui.view.holder.run.RunRoundAnalyHolder;
import com.neusoft.core.utils.ObjectUtil;

import java.util.List;

public class RunRoundFragment extends RunBaseFragment
{

    private RunRoundAdapter roundAdapter;
    private RouteAnalysisDao mDao;
    private ListView listView;
    private RelativeLayout relFragmentBg;
    private TextView txtTipThree1;
    private TextView txtTipThree2;
    private TextView txtTipThree3;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState)
    {
        setFragmentContentView(R.layout.fragment_run_round_analyse);

    }

    @Override
    protected void initView()
    {
        listView = (ListView) this.findViewById(R.id.lv_per_km);
        relFragmentBg = (RelativeLayout) this.findViewById(R.id.rel_background);
        txtTipThree1 = (TextView) this.findViewById(R.id.txt_item_three_1);
        txtTipThree2 = (TextView) this.findViewById(R.id.txt_item_three_2);
        txtTipThree3 = (TextView) this.findViewById(R.id.txt_item_three_3);
        // Header labels for the three columns: lap, lap distance and pace.
        txtTipThree1.setText("跑圈");
        txtTipThree2.setText("圈公里");
        txtTipThree3.setText("配速");
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        mDao = AppContext.getDaoSession().getRouteAnalysisDao();
        roundAdapter = new RunRoundAdapter(mContext, RunRoundAnalyHolder.class);
        listView.setAdapter(roundAdapter);
        // A restarted run reloads its saved laps and starts locked, while a run that is still live
        // only gets the lock style.
        if (isRestart)
        {
            updateUI();
            this.onRunLock(true);
        }
        if (isLiving()) this.onRunLock(true);
    }

    @Override
    public void onRunLock(boolean isLock)
    {
        // Views are bound in initView, so a lock event that arrives earlier returns here instead
        // of touching null views.
        if (relFragmentBg == null)
        {
            return;
        }
        relFragmentBg.setBackgroundResource(isLock ? R.color.black
                : R.color.run_unlock_body_bg);
        txtTipThree1.setTextColor(getResources().getColor(isLock ? R.color.run_lock_list_tip
                : R.color.run_unlock_list_tip));
        txtTipThree2.setTextColor(getResources().getColor(isLock ? R.color.run_lock_list_tip
                : R.color.run_unlock_list_tip));
        txtTipThree3.setTextColor(getResources().getColor(isLock ? R.color.run_lock_list_tip
                : R.color.run_unlock_list_tip));
        roundAdapter.turnToLockMode(isLock);
    }

    public void updateUI()
    {
        // Reloads only while this tab is selected, so a hidden tab skips the database query.
        if (this.isSelect) this.refreshUI();
    }

    @Override
    protected void runStop()
    {
        if (roundAdapter != null) roundAdapter.clearData(true);
    }

    // 从数据库中获取到路线。然后将路线分析数据，显示到UI里面。
    public void refreshUI()
    {
        List<RouteAnalysis> temp = mDao.queryAnalysis(getRouteId(), 2);
        // A null or empty result keeps the rows already shown instead of clearing them.
        if (!ObjectUtil.isNullOrEmpty(temp))
        {
            roundAdapter.resetData(temp);
        }
    }

    public void setSelect(int type)
    {
        // Type 2 selects this tab, and the rows are reloaded at once even before the flag is set,
        // because refreshUI does not check isSelect.
        if (type == 2)
        {
            this.refreshUI();
            isSelect = true;
        }
        else
        {
            isSelect = false;
        }
    }

}
