/*
 * Shows running stats as five swipeable pages (distance with a progress ring, pace, climb, run
 * count and calorie), each pairing a tswk value with an lswk value. initView inflates the pages
 * and binds their views. initData then calls loadData, which fetches the weekly summary, caches it
 * and hands it to refreshUI. refreshUI adds routes still stored locally and not uploaded to the
 * tswk figures and starts a one-second count-up animation on each value. Tapping the mileage block
 * opens the run history screen.
 */
package com.neusoft.core.ui.fragment.home;

import android.animation.ValueAnimator;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.entity.request.home.HomeWeekInfoResp;
import com.neusoft.core.entity.request.run.RouteInfoRequest;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.ui.activity.history.HistoryRunActivity;
import com.neusoft.core.ui.adapter.common.ViewPagerAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.widget.CircleProgressBar;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.home.HomeUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pager's page listener only so that onPageSelected can keep the
 * IndicatorView on the shown page.
 */
public class HomeWeekInfoFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPagerAdapter mViewPagerAdapter;
    protected CircleProgressBar cpbWeek;
    protected TextView txtWeekKm;
    protected TextView txtWeekTarget;
    protected TextView txtWeekPace;
    protected TextView txtAlt;
    protected TextView txtRuncount;
    protected TextView txtCalorie;
    protected CircleProgressBar cpbWeekPre;
    protected TextView txtWeekKmPre;
    protected TextView txtWeekTargetPre;
    protected TextView txtWeekPacePre;
    protected TextView txtAltPre;
    protected TextView txtRuncountPre;
    protected TextView txtCaloriePre;
    private ViewPager vpWeekInfo;
    private IndicatorView mIndi;

    public static HomeWeekInfoFragment newInstance() {
        return new HomeWeekInfoFragment();
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_home_run_week);
    }

    @Override
    protected void initView() {

        vpWeekInfo = (ViewPager) findViewById(R.id.vp_week_info);
        // One vertical gradient, clamped beyond 90 pixels, is shared by the pace, altitude, run
        // count and calorie text paints; the km texts get the font but not the gradient.
        Shader shader = new LinearGradient(0, 0, 0, 90, getResources().getColor(R.color.orange_FFAA00), getResources().getColor(R.color.orange_FF6600), Shader.TileMode.CLAMP);

        View viewKm = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_weekinfo_km, null);
        // The click reaches the onClick override below, which only acts on this view's id.
        viewKm.findViewById(R.id.linear_week_mileage).setOnClickListener(this);
        cpbWeek = (CircleProgressBar) viewKm.findViewById(R.id.cpb_week);
        txtWeekKm = (TextView) viewKm.findViewById(R.id.txt_week_km);
        txtWeekTarget = (TextView) viewKm.findViewById(R.id.txt_week_target);
        cpbWeekPre = (CircleProgressBar) viewKm.findViewById(R.id.cpb_week_pre);
        txtWeekKmPre = (TextView) viewKm.findViewById(R.id.txt_week_km_pre);
        txtWeekTargetPre = (TextView) viewKm.findViewById(R.id.txt_week_target_pre);
        // The font is loaded once from assets and reused for every number view that sets it; the
        // pace texts keep their default typeface.
        Typeface typeFaceSimple = Typeface.createFromAsset(getActivity().getAssets(), "fonts/home_number.otf");
        txtWeekKm.setTypeface(typeFaceSimple);
        txtWeekKmPre.setTypeface(typeFaceSimple);

        View viewPace = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_weekinfo_pace, null);
        txtWeekPace = (TextView) viewPace.findViewById(R.id.txt_week_pace);
        txtWeekPacePre = (TextView) viewPace.findViewById(R.id.txt_week_pace_pre);
        txtWeekPace.getPaint().setShader(shader);
        txtWeekPacePre.getPaint().setShader(shader);

        View viewAlt = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_weekinfo_altitude, null);
        txtAlt = (TextView) viewAlt.findViewById(R.id.txt_alt);
        txtAltPre = (TextView) viewAlt.findViewById(R.id.txt_alt_pre);

        txtAlt.getPaint().setShader(shader);
        txtAltPre.getPaint().setShader(shader);
        txtAlt.setTypeface(typeFaceSimple);
        txtAltPre.setTypeface(typeFaceSimple);

        View viewRunCount = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_weekinfo_runcount, null);
        txtRuncount = (TextView) viewRunCount.findViewById(R.id.txt_runcount);
        txtRuncountPre = (TextView) viewRunCount.findViewById(R.id.txt_runcount_pre);
        txtRuncount.getPaint().setShader(shader);
        txtRuncountPre.getPaint().setShader(shader);
        txtRuncount.setTypeface(typeFaceSimple);
        txtRuncountPre.setTypeface(typeFaceSimple);

        View viewCalorie = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_weekinfo_calorie, null);
        txtCalorie = (TextView) viewCalorie.findViewById(R.id.txt_calorie);
        txtCaloriePre = (TextView) viewCalorie.findViewById(R.id.txt_calorie_pre);
        txtCalorie.getPaint().setShader(shader);
        txtCaloriePre.getPaint().setShader(shader);
        txtCalorie.setTypeface(typeFaceSimple);
        txtCaloriePre.setTypeface(typeFaceSimple);

        // Page order fixes the positions 0 to 4 that onPageSelected passes to the indicator.
        List<View> views = new ArrayList<>();
        views.add(viewKm);
        views.add(viewPace);
        views.add(viewAlt);
        views.add(viewRunCount);
        views.add(viewCalorie);
        mViewPagerAdapter = new ViewPagerAdapter(views);
        vpWeekInfo.setAdapter(mViewPagerAdapter);
        vpWeekInfo.setOnPageChangeListener(this);

        mIndi = (IndicatorView) findViewById(R.id.ind_week);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadData();
    }

    //获取周里程和配速信息
    public void loadData() {
        LogUtil.e("---->");
        // Only a non-null response with status 0 is cached and shown; any other response leaves
        // the views as they were.
        HttpHomeApi.getWeekRunInfo(new HttpRequestListener<HomeWeekInfoResp>(HomeWeekInfoResp.class) {
            @Override
            public void onResponse(HomeWeekInfoResp weekResp) {
                if (weekResp != null && weekResp.status == 0) {
                    HomeUtil.saveHomeWeekInFoCache(weekResp);
                    refreshUI(weekResp);
                }
            }
        });
    }

    private void refreshUI(HomeWeekInfoResp weekResp) {

        // The target is saved before the try block, and the int cast drops any fraction of
        // trunAim.
        UserUtil.saveNextWeekTarget((int) weekResp.trunAim);
        try {
            double todayMilege = 0;
            long todayTime = 0;
            int todayCount = 0;
            int todayCalori = 0;
            // Although the sums are named for today, they take every route returned by
            // queryAllRouteWithNoUpload and add only to the tswk figures.
            List<RouteInfo> mRunCache = AppContext.getDaoSession().getRouteInfoDao().queryAllRouteWithNoUpload();
            if (mRunCache != null) {
                for (RouteInfo cache : mRunCache) {
                    // Each route's JSON is parsed into a RouteInfoRequest; if parsing throws or
                    // yields null, the catch below ends the whole refresh, and views not yet
                    // animated keep their old text.
                    RouteInfoRequest info = new Gson().fromJson(cache.getRouteInfo(), RouteInfoRequest.class);
                    todayMilege += info.getLength();
                    todayTime += info.getTimespan();
                    todayCount += 1;
                    todayCalori += info.getCalorie();
                }
            }

            // Server and local lengths are both divided by 1000, e.g. 8500 + 1500 shows 10.00.
            setNumberAnimFloat(txtWeekKm, weekResp.tswk.sumLength / 1000 + todayMilege / 1000);
            setNumberAnimFloat(txtWeekKmPre, weekResp.lswk.sumLength / 1000);

            // The ratio uses only the server length and is capped at 1, e.g. 12000 / 10000 = 1.2
            // becomes 1; with runAim 0 a positive length gives Infinity, which is also capped to
            // 1.
            setNumProAnim(cpbWeek, (float) (weekResp.tswk.sumLength / weekResp.tswk.runAim) > 1 ? 1 : (float) (weekResp.tswk.sumLength / weekResp.tswk.runAim));
            setNumProAnim(cpbWeekPre, (float) (weekResp.lswk.sumLength / weekResp.lswk.runAim) > 1 ? 1 : (float) (weekResp.lswk.sumLength / weekResp.lswk.runAim));

            // runAim is divided by 1000 before formatting, e.g. 20000 is shown as 20 km with two
            // decimals.
            txtWeekTarget.setText("目标:" + DecimalUtil.format2decimal(weekResp.tswk.runAim / 1000) + "km");
            txtWeekTargetPre.setText("目标:" + DecimalUtil.format2decimal(weekResp.lswk.runAim / 1000) + "km");

            // The response carries pace, not total time, so km × pace rebuilds the server's time,
            // e.g. 2 km at 300 gives 600; the long cast drops any fraction.
            long totalTime = (long) (weekResp.tswk.sumLength / 1000 * weekResp.tswk.pace);
            // Pace adds local time to the rebuilt server time and divides by all km, e.g. (600 +
            // 3000) / (10 + 2) = 300. Local lengths are divided by 1000 but timespans are not
            // converted, so both must share the server's time unit. With zero total km the
            // pace shown is 0.
            double weekKm = weekResp.tswk.sumLength / 1000 + todayMilege / 1000;
            setNumberAnimPace(txtWeekPace, weekKm > 0 ? (todayTime + totalTime) / weekKm : 0);
            // The lswk pace is shown as sent, with no local data added.
            setNumberAnimPace(txtWeekPacePre, weekResp.lswk.pace);
            // Climb values come only from the server; local routes do not add to them.
            setNumberAnimInt(txtAlt, weekResp.tswk.climbout);
            setNumberAnimInt(txtAltPre, weekResp.lswk.climbout);
            // Each local route adds one run to the tswk count.
            setNumberAnimInt(txtRuncount, weekResp.tswk.runCount + todayCount);
            setNumberAnimInt(txtRuncountPre, weekResp.lswk.runCount);
            // Local calories, summed as ints, are added before the float count-up.
            setNumberAnimFloat(txtCalorie, weekResp.tswk.calorie+todayCalori);
            setNumberAnimFloat(txtCaloriePre, weekResp.lswk.calorie);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator on the page the user has swiped to.
        mIndi.setCurr(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Counts the text up from 0 to num over 1000 ms; num is cast to float, so it keeps only float
     * precision.
     */
    public void setNumberAnimFloat(final TextView txt, double num) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, (float) num);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is a Float, turned into a string and parsed back to a double
                // for format2decimal on each frame.
                txt.setText(DecimalUtil.format2decimal(Double.parseDouble("" + valueAnimator.getAnimatedValue().toString())));
            }
        });
        valueAnimator.start();
    }

    public void setNumberAnimInt(final TextView txt, int num) {
        // Same one-second count-up as the float version, but with whole numbers from ofInt.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, num);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                txt.setText("" + Integer.parseInt("" + valueAnimator.getAnimatedValue().toString()));
            }
        });
        valueAnimator.start();
    }

    /**
     * Each frame's value goes through RunDataFormatUtil.getPace, so the pace text counts up from a
     * pace of 0 to the final pace.
     */
    public void setNumberAnimPace(final TextView txt, double num) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, (float) num);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                txt.setText(RunDataFormatUtil.getPace(Double.parseDouble(valueAnimator.getAnimatedValue().toString())));
            }
        });
        valueAnimator.start();
    }

    /**
     * The parameter shadows the field of the same name, so this animates whichever progress bar is
     * passed in, from 0 to num over one second.
     */
    private void setNumProAnim(final CircleProgressBar cpbWeek, float num) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, num);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                cpbWeek.setProgress(Float.parseFloat("" + valueAnimator.getAnimatedValue().toString()));
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the mileage block is handled here, and it passes 3 under the key is_today_history
        // to HistoryRunActivity.
        if (v.getId() == R.id.linear_week_mileage) {
            Bundle bundle = new Bundle();
            bundle.putInt("is_today_history", 3);
            startActivity(getActivity(), HistoryRunActivity.class, bundle);
        }
    }
}
