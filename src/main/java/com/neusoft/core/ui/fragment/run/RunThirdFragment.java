/*
 * Hosts either the lap fragment or the distance fragment in the frag_length container, chosen by
 * the stored run_type preference (default 1), and forwards lock, select, update and restart calls
 * to the child in use. The preference is read again in initData, runStart and runStop, so a mode
 * change takes effect at those points.
 */
package com.neusoft.core.ui.fragment.run;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;

public class RunThirdFragment extends RunBaseFragment
{

    int runType = 1;// 0 跑圈 1 跑距离
    RunLengthAnalyzeFragment runLengthFrag = new RunLengthAnalyzeFragment();
    RunRoundFragment runRoundFrag = new RunRoundFragment();

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState)
    {
        setFragmentContentView(R.layout.fragment_run_analyse);
    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        runType = AppContext.getInstance().getPreUtils()
                .getInt("run_type", 1);
        if (runType == 0)
        {
            instantiateFrament(R.id.frag_length, runRoundFrag);
        }
        else
        {
            instantiateFrament(R.id.frag_length, runLengthFrag);
        }
    }

    @Override
    public void onRunLock(boolean isLock)
    {
        // Lock and update routing test runType == 1 for distance mode, while setSelect and
        // runRestart test runType == 0 for lap mode.
        if (runType == 1)
        {
            runLengthFrag.onRunLock(isLock);
        }
        else
        {
            runRoundFrag.onRunLock(isLock);
        }
    }

    public void runStart()
    {
        runType = AppContext.getInstance().getPreUtils()
                .getInt("run_type", 1);
        if (runType == 0)
        {
            instantiateFrament(R.id.frag_length, runRoundFrag);
        }
        else
        {
            instantiateFrament(R.id.frag_length, runLengthFrag);
        }
    }

    public void updateCacheAnalysisUI()
    {
        // Acts only in distance mode; in lap mode this call does nothing.
        if (runType == 1)
        {
            runLengthFrag.updateUI();
            runLengthFrag.updateCurr();
        }
    }

    public void updateUI()
    {
        if (runType == 1)
        {
            runLengthFrag.updateUI();
            runLengthFrag.updateCurr();
        }
        else
        {
            runRoundFrag.updateUI();
        }
    }

    @Override
    public void runStop()
    {
        // New child instances are created so the next run starts without the previous run's
        // adapters and rows; then the host re-reads the mode and attaches the fresh child.
        runLengthFrag = new RunLengthAnalyzeFragment();
        runRoundFrag = new RunRoundFragment();
        runType = AppContext.getInstance().getPreUtils()
                .getInt("run_type", 1);
        if (runType == 0)
        {
            instantiateFrament(R.id.frag_length, runRoundFrag);
        }
        else
        {
            instantiateFrament(R.id.frag_length, runLengthFrag);
        }
    }

    public void setSelect(int type)
    {
        if (runType == 0)
        {
            runRoundFrag.setSelect(type);
        }
        else
        {
            runLengthFrag.setSelect(type);
        }
    }

    @Override
    public void runRestart()
    {
        // The host's own restart handling runs first, and then only the child for the current mode
        // is restarted.
        super.runRestart();
        if (runType == 0)
        {
            runRoundFrag.runRestart();
        }
        else
        {
            runLengthFrag.runRestart();
        }
    }
}
