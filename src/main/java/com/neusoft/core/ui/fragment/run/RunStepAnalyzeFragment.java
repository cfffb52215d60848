/*
 * Shows the current run's step-count analysis as a list, with an adapter bound in initData and
 * filled from route analysis rows of type 3 for the current route id. updateOwnerUI thins those
 * rows into a shorter newest-first list and tells the adapter which spacing it used. updateUI
 * schedules that load two seconds later on mHandler, and setSelect runs it at once when this tab
 * becomes selected. onRunLock restyles the background, headers and rows, and runStop empties the
 * adapter.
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
import com.neusoft.core.ui.adapter.run.RunStepAdapter;
import com.neusoft.core.ui.view.holder.run.RunStepAnalyHolder;
import com.neusoft.core.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class RunStepAnalyzeFragment extends RunBaseFragment
{

    private RunStepAdapter stepAdapter;
    private RouteAnalysisDao mDao;
    private ListView listView;
    private RelativeLayout relFragmentBg;
    private TextView txtTipTwo1;
    private TextView txtTipTwo2;
    public boolean isRestarted = true;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState)
    {
        setFragmentContentView(R.layout.fragment_run_stepanalyse);
    }

    @Override
    protected void initView()
    {
        listView = (ListView) this.findViewById(R.id.lv_per_km);
        relFragmentBg = (RelativeLayout) this.findViewById(R.id.rel_background);
        txtTipTwo1 = (TextView) this.findViewById(R.id.txt_item_two_1);
        txtTipTwo2 = (TextView) this.findViewById(R.id.txt_item_two_2);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        mDao = AppContext.getDaoSession().getRouteAnalysisDao();
        stepAdapter = new RunStepAdapter(mContext, RunStepAnalyHolder.class);
        listView.setAdapter(stepAdapter);
        if (isRestart)
        {
            // Unlike the lap list, the lock style here is applied before the delayed reload is
            // scheduled.
            this.onRunLock(true);
            updateUI();
        }
        if (isLiving())
        {
            this.onRunLock(true);
        }
    }

    @Override
    public void onRunLock(boolean isLock)
    {
        if (relFragmentBg == null)
        {
            return;
        }
        relFragmentBg.setBackgroundResource(isLock ? R.color.black
                : R.color.run_unlock_body_bg);
        txtTipTwo1.setTextColor(getResources().getColor(isLock ? R.color.run_lock_list_tip
                : R.color.run_unlock_list_tip));
        txtTipTwo2.setTextColor(getResources().getColor(isLock ? R.color.run_lock_list_tip
                : R.color.run_unlock_list_tip));
        stepAdapter.turnToLockMode(isLock);
    }

    public void updateOwnerUI()
    {

        List<RouteAnalysis> temp = mDao.queryAnalysis(getRouteId(), 3);
        if (!ObjectUtil.isNullOrEmpty(temp))
        {
            // 用来存放换算后的分析数据
            List<RouteAnalysis> tempStep = new ArrayList<RouteAnalysis>();
            int type; // 分析步数时，判断是按每2步来算，还是按20步来算
            // With 40 or more rows every 20th row is kept (indices 19, 39, ...), otherwise every
            // 2nd (indices 1, 3, ...); for example 45 rows give two entries, and 5 rows give
            // entries from indices 3 and 1.
            if (temp.size() >= 40)
            {
                type = 1;
                for (int i = 1; i < temp.size(); i++)
                {
                    if ((i + 1) % 20 == 0)
                    {
                        // Only the step value is copied into a new object, and inserting at index
                        // 0 reverses the order so the latest sample is listed first.
                        RouteAnalysis ra = new RouteAnalysis();
                        ra.setStep(temp.get(i).getStep());
                        tempStep.add(0, ra);
                    }
                }
            }
            else
            {
                type = 0;
                for (int i = 1; i < temp.size(); i++)
                {
                    if ((i + 1) % 2 == 0)
                    {
                        RouteAnalysis ra = new RouteAnalysis();
                        ra.setStep(temp.get(i).getStep());
                        tempStep.add(0, ra);
                    }
                }
            }
            // The adapter is told which spacing was used: 1 for every 20th row, 0 for every 2nd.
            stepAdapter.setType(type);
            // With a single row no index qualifies, so an empty list replaces the rows shown.
            stepAdapter.resetData(tempStep);
        }

    }

    @Override
    public void runStop()
    {
        if (stepAdapter != null) stepAdapter.clearData(true);
    }

    /**
     * 刷新UI，延时2秒后加载数据
     */
    public void updateUI()
    {
        // isSelect is checked only when the task is posted, so the load still runs after 2000 ms
        // even if the tab is deselected in the meantime.
        if (isSelect) mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                updateOwnerUI();
            }
        }, 2000);
    }

    public void setSelect(int type)
    {
        if (type == 3)
        {
            isSelect = true;
            updateOwnerUI();
        }
        else
        {
            isSelect = false;
        }
    }
}
