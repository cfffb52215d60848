/*
 * Shows the summary figures of a finished run (average pace, cadence, stride, total climb) and
 * hosts a pager with RuninfoBMAnalyFragment and, from version 2 on, RuninfoKMAnalyFragment.
 * Callers set the version, the entity and the step and time totals, then call initRunInfo, which
 * posts updateUI to the handler to fill the text views and build the pager. The km fragment
 * reports the summed climb back through a broadcast on UPDATE_ACTION. This fragment registers for
 * that broadcast on creation and unregisters in onDestroyView.
 */
package com.neusoft.core.ui.fragment.run.runinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.ui.dialog.run.IllegalLengthAnalyseDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.ui.widget.viewpager.FragmentViewPageAdapter;
import com.neusoft.library.ui.widget.viewpager.NeuViewPagerInScroll;
import com.neusoft.library.util.LogUtil;

import java.util.List;

public class RuninfoBottomFragment extends BaseFragment {
    private TextView txtHb, txtStepAvg, txtStepLength, txtAvePace;
    private ImageView imgErr;

    /**
     * Read only when version is 5, so setEntity must be called before updateUI in that case.
     */
    private RunInfoWEntity entity;

    /**
     * Totals fed by updateStepDetail and updateTime; updateUI divides by each of them, so it
     * handles zero as a separate case for each.
     */
    private double length;
    private int time, step;
    private boolean isError;

    private IndicatorView vpIndi;
    private NeuViewPagerInScroll vpRunAs;
    FragmentViewPageAdapter vpAdapter;
    /**
     * Created with the fragment; initRunInfo posts updateUI to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Chooses the data source and pages in updateUI: 5 uses the entity's analyses, any other value
     * of 2 or more uses route points with two pages, and below 2 shows only the first page.
     */
    int version = 1;

    public static final String UPDATE_ACTION = "com.neusoft.werun.ui.fragment.run.runinfo.RuninfoBottomFragment";
    /**
     * Type 1 carries the summed climb from the km page. Type 0, which is also the default when the
     * extra is absent, refreshes the error icon from the first page, and only when version is at
     * least 2.
     */
    private BroadcastReceiver runBReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            if (type == 0) {
                if (version >= 2) {
                    imgErr.setVisibility(fragRunBM.isError ? View.VISIBLE : View.GONE);
                }
            } else {
                upTotal = intent.getIntExtra("upTotal", 0);
                txtHb.setText(upTotal + "米");
            }

        }
    };

    private RuninfoBMAnalyFragment fragRunBM = new RuninfoBMAnalyFragment();
    private RuninfoKMAnalyFragment fragRunKM = new RuninfoKMAnalyFragment();


    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_run_save_bottom);
        // Registration needs a non-null getActivity(); the matching unregister is in
        // onDestroyView.
        registerR();

    }

    @Override
    protected void initView() {
        txtHb = (TextView) findViewById(R.id.txt_run_hb);
        txtStepAvg = (TextView) findViewById(R.id.txt_run_bp);
        txtStepLength = (TextView) findViewById(R.id.txt_run_bf);
        txtAvePace = (TextView) findViewById(R.id.txt_run_ps);
        imgErr = (ImageView) findViewById(R.id.img_run_err);
        vpRunAs = (NeuViewPagerInScroll) findViewById(R.id.vp_run_info);

        vpIndi = (IndicatorView) findViewById(R.id.vp_indi);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        vpRunAs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                vpIndi.setCurr(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // imgErr is the only view given this listener, so onClick only handles taps on the error
        // icon.
        imgErr.setOnClickListener(this);

    }

    public void updateStepDetail(int step, double length, int time) {
        this.step = step;
        this.time = time;
        this.length = length;
    }

    /**
     * Leaves the stored time as it was.
     */
    public void updateStepDetail(int step, double length) {
        this.step = step;
        this.length = length;
    }

    public void updateTime(int t) {
        time = t;
    }

    int upTotal;

    /**
     * Must run after the totals and version are set; each call builds a fresh adapter and resets
     * the pager to the first page.
     */
    public void updateUI(final List<RunLocation> mList) {
        if (length == 0) {
            txtAvePace.setText("0′0″");
        } else {
            // time*1000/length gives time per 1000 length units: for example, 1800 and 6000 give
            // 300, which getPace then formats.
            txtAvePace.setText(RunDataFormatUtil.getPace(time * 1000D / length));
        }
        LogUtil.e("t--->" + txtAvePace.getText().toString());
        if (time == 0) {
            txtStepAvg.setText("--");
        } else {
            // Integer division: 5400 steps over a time of 1800 gives 5400*60/1800 = 180 steps per
            // minute.
            txtStepAvg.setText(step == 0 ? "--" : String.valueOf(step * 60 / time) + "步/分");
        }
        LogUtil.e("t--->" + txtStepAvg.getText().toString());
        if (step == 0) {
            txtStepLength.setText("--");
        } else {
            // Average stride: for example, 6000 / 5400 shows as 1.11米 after two-decimal
            // formatting.
            txtStepLength.setText(DecimalUtil.format2decimal(length / step) + "米");
        }

        LogUtil.e("t--->" + txtStepLength.getText().toString());


        vpAdapter = new FragmentViewPageAdapter(getChildFragmentManager());
        // The error flag is handed over before the first page gets its data.
        fragRunBM.setError(isError);
        if (version == 5) {
            // doData is called once for each page.
            fragRunBM.initNewRunInfo(doData(), entity.getHectometreAnalyses(), length);
            fragRunBM.setVersion(version);
            fragRunKM.initNewRunInfo(doData());
            vpAdapter.addFragment(fragRunBM, fragRunKM);
        } else {
            fragRunBM.initRunInfo(mList, length);
            if (version >= 2) {
                fragRunBM.setVersion(version);
                fragRunKM.initRunInfo(mList);
                vpAdapter.addFragment(fragRunBM, fragRunKM);
            } else {
                vpAdapter.addFragment(fragRunBM);
                // With a single page, the indicator is hidden.
                vpIndi.setVisibility(View.GONE);
            }

        }
        vpRunAs.setAdapter(vpAdapter);
        vpRunAs.setCurrentItem(0);

    }

    /**
     * Returns the entity's km analyses. When the recorded mileage is greater than size*1000, it
     * appends one extra entry for the distance past the last whole thousand. Example: mileage 5300
     * with 5 entries leaves 300. The steps and time left are the totals minus the sums over those
     * 5 entries. That gives stride = 300 / steps left, cadence = steps left / (time left / 60),
     * and time cost = time left * 1000 / 300.
     */
    private List<RunInfoWEntity.KMAnalyses> doData() {
        List<RunInfoWEntity.KMAnalyses> list;
        if (entity.getRecordMileage() > (entity.getKilometreAnalyses().size() * 1000)) {
            list = entity.getKilometreAnalyses();
            RunInfoWEntity.KMAnalyses k = new RunInfoWEntity().new KMAnalyses();
            double stepCount = 0;
            double timeS = 0;
            for (int i = 0; i < list.size(); i++) {
                stepCount += list.get(i).getStepCount();
                timeS += list.get(i).getTimeCost();
            }
            k.setDistanceToOrigin(entity.getRecordMileage());
            k.setStepStride((entity.getRecordMileage() - (entity.getKilometreAnalyses().size() * 1000)) / (entity.getNumberOfSteps() - stepCount));
            k.setStepFrequency((entity.getNumberOfSteps() - stepCount) / ((entity.getTimeCost() - timeS) / 60));
            double t = (entity.getTimeCost() - timeS) * 1000 / (long) (entity.getRecordMileage() - (entity.getKilometreAnalyses().size() * 1000));
            k.setTimeCost(t);

            list.add(k);
        } else {
            list = entity.getKilometreAnalyses();
        }
        return list;
    }

    public void initRunInfo(final List<RunLocation> mList) {
        // Posting defers updateUI to the handler's looper. The getActivity check skips the update
        // once the fragment is detached, and any exception is only printed.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (getActivity() != null) {
                        updateUI(mList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The dialog's data comes from the first pager page.
        IllegalLengthAnalyseDialog.show(getChildFragmentManager(), fragRunBM.getErrData());
    }

    /**
     * Call before initRunInfo, because updateUI reads both values.
     */
    public void setVersion(int i, boolean isError) {
        this.isError = isError;
        version = i;
    }

    private void registerR() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(UPDATE_ACTION);
        getActivity().registerReceiver(runBReceiver, intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerR, which runs on creation.
        getActivity().unregisterReceiver(runBReceiver);
    }

    /**
     * The last climb total received by broadcast, or 0 if none has arrived.
     */
    public int getUpTotal() {
        return upTotal;
    }

    public void setEntity(RunInfoWEntity entity) {
        this.entity = entity;

    }
}
