/*
 * Shows split data for one stored run. It loads the run's main record by route id from the local
 * database, fills the pace, cadence, stride and climb labels, and builds a two-page pager of
 * hectometre and kilometre analysis child fragments. initData reads the arguments and must run
 * before refreshUI, because refreshUI looks the run up by mRouteId. Runs under 100 in mileage show
 * the empty panel instead and get no pager or scroll listener. Scrolling the content hides or
 * shows the host activity's title and upload areas, so the host must be an NRunInfoActivity.
 */
package com.neusoft.run.ui.fragment.runinfo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.AnimationController;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.ui.widget.viewpager.FragmentViewPageAdapter;
import com.neusoft.library.ui.widget.viewpager.NeuViewPagerInScroll;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.db.KilometreAnalysis;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;
import com.neusoft.run.ui.fragment.info.RunInfoHmAnalyseFragment;
import com.neusoft.run.ui.fragment.info.RunInfoKmAnalyseFragment;
import com.neusoft.run.ui.view.RunInfoViewPagerScrollView;
import com.neusoft.run.utils.RunUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NSectionDataFragment extends BaseFragment {
    private RunInfoViewPagerScrollView vNSectionScroll;
    private TextView txtPs;
    private TextView txtBp;
    private TextView txtBf;
    private TextView txtHb;
    private LinearLayout linearBmTitle;
    private LinearLayout linearKmTitle;
    private IndicatorView vpIndicator;
    private NeuViewPagerInScroll vpNAnalyze;
    private RunInfoHmAnalyseFragment bMAnalyseFg;
    private RunInfoKmAnalyseFragment kMAnalyseFg;
    private FragmentViewPageAdapter vpAdapter;
    private LinearLayout linearNoBm;
    /**
     * Defaults to 5 in initData; only the value 5 makes getKmAnalysis append a trailing row for
     * the distance past the last kept kilometre row.
     */
    private int version;
    private long mUserId;
    private String mRouteId;
    private RunMain runMain;
    /**
     * Set by a cast in initData, so a host of any other type fails there with ClassCastException;
     * the scroll listener calls its title and upload methods.
     */
    private NRunInfoActivity activity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_n_section_data);
    }

    @Override
    protected void initView() {
        vNSectionScroll = (RunInfoViewPagerScrollView) findViewById(R.id.scorll_n_section_data);
        txtPs = (TextView) findViewById(R.id.txt_run_ps);
        txtBp = (TextView) findViewById(R.id.txt_run_bp);
        txtBf = (TextView) findViewById(R.id.txt_run_bf);
        txtHb = (TextView) findViewById(R.id.txt_run_hb);
        linearBmTitle = (LinearLayout) findViewById(R.id.linear_bm_title);
        linearKmTitle = (LinearLayout) findViewById(R.id.linear_km_title);
        vpIndicator = (IndicatorView) findViewById(R.id.vp_indicator);
        vpNAnalyze = (NeuViewPagerInScroll) findViewById(R.id.vp_n_analyze);
        linearNoBm = (LinearLayout) findViewById(R.id.linear_no_bm);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The route id keys every database lookup in this fragment: the main record and both
        // analysis tables.
        mRouteId = getArguments().getString("intent_route_id");
        mUserId = getArguments().getLong("intent_user_id", UserUtil.getUserId());
        version = getArguments().getInt("version",5);
        activity = (NRunInfoActivity) getActivity();
        vpNAnalyze.addOnPageChangeListener(onPageChangeListener);
        // Runs after the page listener is registered, so pager changes made while filling the
        // pager reach the listener.
        refreshUI();
    }

    /**
     * Page 0 is the hectometre fragment and page 1 the kilometre fragment, matching the order
     * given to addFragment in initAnalysis; each selection keeps the indicator and the matching
     * column header row in step.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            vpIndicator.setCurr(position);
            linearBmTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            linearKmTitle.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            if (position == 1) {
                // The analytics event is logged only when the kilometre page is selected.
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.RunRecord_SplitsSecond);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (activity.getLinearTitle().getVisibility() == View.VISIBLE) {
                        AnimationController.getInstance().slideOutToTop(activity.getLinearTitle(), 200,0);
                        return false;
                    }
                    if (activity.getLinearTitle().getVisibility() == View.GONE) {
                        AnimationController.getInstance().slideInFromTop(activity.getLinearTitle(), 200,0);
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * When the offset falls (oldy > y, moving back toward the top) the title and upload areas are
     * shown; when it grows they are hidden; equal offsets change nothing. Each call sets a new
     * listener on the scroll view.
     */
    private void scrollListener(){
        vNSectionScroll.setOnScrollListener(new RunInfoViewPagerScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(RunInfoViewPagerScrollView scrollView, int y, int oldy) {
                if(oldy>y){
                    activity.isShowUpLoadLinear(true);
                    AnimationController.getInstance().slideInFromTop(activity.getLinearTitle(), 200,0);
                }else if(oldy<y){
                    activity.isShowUpLoadLinear(false);
                    AnimationController.getInstance().slideOutToTop(activity.getLinearTitle(), 200,0);
                }
            }
        });
    }

    public void refreshUI() {
        // A null record leaves every view as laid out.
        runMain= RunDBHelper.getRunMainDao().loadRunMain(mRouteId);
        if (runMain != null) {
            // Below 100 no hectometre split can exist, so the empty panel is shown and the labels
            // and pager are left unfilled.
            if (runMain.getMileage() < 100) {
                linearNoBm.setVisibility(View.VISIBLE);
            } else {
                linearNoBm.setVisibility(View.GONE);
                String pace = RunUtil.getPaceFormatter(runMain.getDuration().intValue(), runMain.getMileage().floatValue());
                txtPs.setText(StringUtil.getText(pace, "--′--″"));
                int frequency = (int) RunUtil.getFrequency(runMain.getSteps().intValue(), runMain.getDuration().intValue());
                // A cadence of zero or less is shown as "--" rather than a number.
                txtBp.setText(frequency <= 0 ? "--" : frequency + "步/分");
                double stride = RunUtil.getStride(runMain.getSteps().intValue(), runMain.getMileage().floatValue());
                // The stride is lowered by 0.005 before it is formatted to two decimals; for
                // example 1.237 is formatted from 1.232.
                txtBf.setText(stride <= 0 ? "--" : DecimalUtil.format2decimal(stride-0.005) + "米/步");
                // A climb whose integer part is zero is shown as "--".
                txtHb.setText(runMain.getClimb().intValue() == 0 ? "--" : runMain.getClimb().intValue() + "米");
                initAnalysis();
                scrollListener();
            }
        }
    }

    /**
     * Builds new child fragments and a new adapter on each call. The kilometre list is computed
     * once and handed to both fragments; only the hectometre fragment also gets the hectometre
     * rows.
     */
    private void initAnalysis(){
        bMAnalyseFg = new RunInfoHmAnalyseFragment();
        kMAnalyseFg = new RunInfoKmAnalyseFragment();
        vpAdapter = new FragmentViewPageAdapter(getChildFragmentManager());
        List<RunInfoWEntity.KMAnalyses> kmAnalyses=getKmAnalysis(runMain);
        bMAnalyseFg.initNewRunInfo(kmAnalyses,getHectometreAnalysis(runMain), runMain.getMileage());
        kMAnalyseFg.initNewRunInfo(kmAnalyses,runMain.getMileage());
        vpAdapter.addFragment(bMAnalyseFg, kMAnalyseFg);
        vpNAnalyze.setAdapter(vpAdapter);
        vpNAnalyze.setCurrentItem(0);
    }

    /**
     * 获取 hectometre analysis 数组
     *
     * @param runMain 全局参数
     */
    private List<RunInfoWEntity.HMAnalyses> getHectometreAnalysis(RunMain runMain) {
        float durationPre = 0.0f;
        float stepPre = 0.0f;
        List<RunInfoWEntity.HMAnalyses> hmAnalysesList = new ArrayList<>();
        // Rows are loaded by mRouteId and each one becomes one hectometre entry, in the order the
        // database returns them.
        List<HectometreAnalysis> hmaList = RunDBHelper.getHectometreAnalysisDao().loadHectometreAnalysis(mRouteId);
        for (HectometreAnalysis hectometreAnalysis : hmaList) {
            RunInfoWEntity.HMAnalyses hectometreAnalysisE = new RunInfoWEntity().new HMAnalyses();
            hectometreAnalysisE.setStatus(hectometreAnalysis.getStatus());
            hectometreAnalysisE.setDistanceToOrigin(hectometreAnalysis.getHectometre().intValue());
            hectometreAnalysisE.setTime(hectometreAnalysis.getTimestamp().longValue());
            // Each row covers 100 of distance, so stride is its steps over a fixed 100.0, while
            // frequency uses that row's own steps and duration.
            hectometreAnalysisE.setStepStride(RunUtil.getStride(hectometreAnalysis.getSteps(), 100.0));
            hectometreAnalysisE.setStepFrequency(RunUtil.getFrequency(hectometreAnalysis.getSteps().floatValue(), hectometreAnalysis.getDuration().floatValue()));
            hectometreAnalysisE.setLatitude(hectometreAnalysis.getLatitude());
            hectometreAnalysisE.setLongitude(hectometreAnalysis.getLongitude());
            hectometreAnalysisE.setStepCount(hectometreAnalysis.getSteps().floatValue());
            hectometreAnalysisE.setTimeCost(hectometreAnalysis.getDuration().floatValue());
            hmAnalysesList.add(hectometreAnalysisE);
            durationPre += hectometreAnalysis.getDuration();
            stepPre += hectometreAnalysis.getSteps();
        }
        return hmAnalysesList;
    }

    /**
     * 获取 kilometre analysis 数组
     *
     * @param runMain 全局参数
     */
    private List<RunInfoWEntity.KMAnalyses>  getKmAnalysis(RunMain runMain) {
        List<RunInfoWEntity.KMAnalyses> kmAnalysesList = new ArrayList<>();
        List<KilometreAnalysis> kmaList = RunDBHelper.getKilometreAnalysisDao().loadKilometreAnalysis(mRouteId);
        // Allows one row per whole kilometre plus one partial: mileage 3500 gives 3 + 1 = 4, and
        // any further database rows are dropped.
        int size = (int) ((runMain.getMileage() / 1000)+1);
        if (kmaList.size()>size)
            kmaList= kmaList.subList(0,size);
        double sumStep=0;
        double sumStepTime=0;
        for (int i=0;i< kmaList.size();i++) {
            KilometreAnalysis kMAnalyseE = kmaList.get(i);
            RunInfoWEntity.KMAnalyses kMAnalyses = Objects.requireNonNull(new RunInfoWEntity()).new KMAnalyses();
            // A kilometre value below 1 marks a partial row, so its distance comes from its
            // position instead: the row at index 3 gets 4000.
            if (kMAnalyseE.getKilometre() < 1)
                kMAnalyses.setDistanceToOrigin((i+1)*1000);
            else
                kMAnalyses.setDistanceToOrigin(kMAnalyseE.getKilometre() * 1000);
            kMAnalyses.setLatitude(kMAnalyseE.getLatitude());
            kMAnalyses.setLongitude(kMAnalyseE.getLongitude());
            // A fractional kilometre between 0 and 1 divides the steps by its own length, so 0.4
            // gives 400; all other rows use 1000.
            kMAnalyses.setStepStride(RunUtil.getStride(kMAnalyseE.getSteps(), kMAnalyseE.getKilometre() > 0 && kMAnalyseE.getKilometre() < 1 ? kMAnalyseE.getKilometre()*1000 : 1000.0));
            kMAnalyses.setStepCount(kMAnalyseE.getSteps().floatValue());
            kMAnalyses.setTimeCost(kMAnalyseE.getDuration().floatValue());
            kMAnalyses.setStepFrequency(RunUtil.getFrequency(kMAnalyseE.getSteps().floatValue(), kMAnalyseE.getDuration().floatValue()));
            kMAnalyses.setFloorsAscended(kMAnalyseE.getFloorsAscended().floatValue());
            kMAnalyses.setFloorsDescended(kMAnalyseE.getFloorsDescended().floatValue());
            kmAnalysesList.add(kMAnalyses);
            // Running totals of steps and duration over the kept rows; the version 5 remainder row
            // subtracts them from the run totals.
            sumStep+=kmaList.get(i).getSteps();
            sumStepTime+=kmaList.get(i).getDuration();
        }
        if(version==5){
         // Adds a row only when distance remains past the kept rows: mileage 3500 with 3 rows
         // leaves 500, but with 4 kept rows 3500 is not above 4000 and nothing is added.
         if (runMain.getMileage()>(kmaList.size()*1000)){
             double  mileage=runMain.getMileage()-(kmaList.size()*1000);
             // Remainder time and steps are the run totals less the sums over the kept rows, so
             // this row holds only what those rows do not cover.
             float duration=(float)runMain.getDuration().intValue()-(float) sumStepTime;
             float steps=(float)runMain.getSteps().intValue()-(float) sumStep;
             RunInfoWEntity.KMAnalyses kMAnalyses = Objects.requireNonNull(new RunInfoWEntity()).new KMAnalyses();
             // The distance set is the run's total, a cumulative distance from the start like the
             // other rows.
             kMAnalyses.setDistanceToOrigin(runMain.getMileage());
             // Stride and frequency for the remainder use the leftover steps over the leftover
             // distance and duration, not a fixed 1000.
             kMAnalyses.setStepStride(RunUtil.getStride(steps, mileage));
             kMAnalyses.setStepFrequency(RunUtil.getFrequency(steps, duration));
             kMAnalyses.setTimeCost(duration);
             kmAnalysesList.add(kMAnalyses);
         }
        }
        // The list holds the kept database rows in order, then the optional remainder row last.
        return kmAnalysesList;
    }

}
