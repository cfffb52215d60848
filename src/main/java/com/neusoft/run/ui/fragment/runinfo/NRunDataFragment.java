/*
 * Shows the summary of one recorded run, read from the local run database by route id: distance,
 * duration, pace, calories, kilometre and hundred-metre split paces, altitude, climb, cadence,
 * stride, steps, start date, start city and weather. newInstance stores the route id in the
 * arguments, initData reads it back and calls refreshUI, which loads the RunMain record into a
 * field, fills every view and then calls upadteWeather, fastOrSlowPace and changeFont. When the
 * run belongs to someone other than the signed-in user, name and avatar arrive later from a rank
 * API callback. The click handlers and the public weather methods read the runMain field, so they
 * rely on refreshUI having found a record.
 */
package com.neusoft.run.ui.fragment.runinfo;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.json.rank.RouteDetailResponse;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.dialog.IllegalLengthDialog;
import com.neusoft.core.ui.view.textview.NumberTextView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.home.WeatherUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.db.KilometreAnalysis;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.json.RunInfoJson;
import com.neusoft.run.utils.RunUtil;

public class NRunDataFragment extends BaseFragment {
    private View viewHeadSpace;
    private ImageView imgHead;
    private TextView txtUserName;
    private TextView txtCity;
    private NumberTextView txtMileageKm;
    private ImageView imgIllegal;
    private TextView txtDuration;
    private TextView txtPace;
    private TextView txtCalorie;
    private TextView txtSpeedFastest;
    private TextView txtSpeedSlowest;
    private TextView txtAltitude;
    private TextView txtClimb;
    private TextView txtBp;
    private TextView txtBf;
    private TextView txtStep;
    private ImageView imgDiary;
    private ImageView imgDownArrow;
    private TextView txtDate;
    private LinearLayout linRunInfos;
    private TextView txtFastest100Pace;
    private TextView txtSlowest100Pace;
    private LinearLayout linFastInfo;
    private TextView txtWendu;
    private ImageView imgWeather;
    private LinearLayout lin_weather_temp;

    /**
     * Route id from the arguments; it keys every database lookup here and is parsed as a long for
     * the remote detail request.
     */
    private String mRouteId;

    /**
     * Record loaded by the latest refreshUI; stays null when no run matches mRouteId.
     */
    private RunMain runMain;

    /**
     * The key "intent_route_id" must match the one initData reads, or mRouteId stays null.
     */
    public static final NRunDataFragment newInstance(String mRouteId) {
        NRunDataFragment fragmentContent = new NRunDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_route_id", mRouteId);
        fragmentContent.setArguments(bundle);
        return fragmentContent;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_n_run_data);
    }

    @Override
    protected void initView() {
        viewHeadSpace = findViewById(R.id.view_head_space);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtUserName = (TextView) findViewById(R.id.txt_user_name);
        txtCity = (TextView) findViewById(R.id.txt_city);
        txtMileageKm = (NumberTextView) findViewById(R.id.txt_mileage_km);
        imgIllegal = (ImageView) findViewById(R.id.img_illegal);
        txtDuration = (TextView) findViewById(R.id.txt_duration);
        txtPace = (TextView) findViewById(R.id.txt_pace);
        txtCalorie = (TextView) findViewById(R.id.txt_calorie);
        txtSpeedFastest = (TextView) findViewById(R.id.txt_speed_fastest);
        txtSpeedSlowest = (TextView) findViewById(R.id.txt_speed_slowest);
        txtAltitude = (TextView) findViewById(R.id.txt_altitude);
        txtClimb = (TextView) findViewById(R.id.txt_climb);
        txtBp = (TextView) findViewById(R.id.txt_bp);
        txtBf = (TextView) findViewById(R.id.txt_bf);
        txtStep = (TextView) findViewById(R.id.txt_step);
        imgDiary = (ImageView) findViewById(R.id.img_diary);
        imgDownArrow = (ImageView) findViewById(R.id.img_down_arrow);
        txtDate = (TextView) findViewById(R.id.txt_date);
        linRunInfos = (LinearLayout) findViewById(R.id.lin_run_info);
        txtFastest100Pace = (TextView) findViewById(R.id.txt_fastest_100_pace);
        txtSlowest100Pace = (TextView) findViewById(R.id.txt_slowest_100_pace);
        linFastInfo = (LinearLayout) findViewById(R.id.lin_fast_info);
        imgIllegal.setOnClickListener(this);
        imgHead.setOnClickListener(this);

        // These three views are looked up in the hosting activity, not in this fragment's layout,
        // so the host must already contain these ids when initView runs; upadteWeather and
        // displayWeatherInfo use them without null checks.
        txtWendu = (TextView) getActivity().findViewById(R.id.txt_wendu);
        imgWeather = (ImageView) getActivity().findViewById(R.id.img_weather);
        lin_weather_temp = (LinearLayout) getActivity().findViewById(R.id.lin_weather_temp);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments mRouteId stays null and refreshUI runs with a null id.
        if (getArguments() != null) {
            mRouteId = getArguments().getString("intent_route_id");
        }
        refreshUI();
    }


    /**
     * Public so a host can reload after the stored run changes; if no record is found, every view
     * keeps its earlier content.
     */
    public void refreshUI() {
        runMain = RunDBHelper.getRunMainDao().loadRunMain(mRouteId);
        if (runMain != null) {
            if (runMain.getUserId() == UserUtil.getUserId()) {
                showUiByUserId(true);
                String nickName = UserUtil.getUserNickName();
                txtUserName.setText(nickName + "");
                //头像
                ImageLoaderUtil.displayHead(ImageUrlUtil.getUserHeadThumbnailUrl(UserUtil.getUserId(), UserUtil.getUserImgVersion()), imgHead, R.drawable.icon_user_head_default);
            } else {
                showUiByUserId(false);
                // Another user's run: the name and avatar are fetched remotely; Long.parseLong
                // throws if the route id is not numeric.
                HttpRankApi.getInstance(getActivity()).getRunDetail(runMain.getUserId(), Long.parseLong(mRouteId), new HttpRequestListener<RouteDetailResponse>(RouteDetailResponse.class) {
                    @Override
                    public void onResponse(RouteDetailResponse response) {
                        if (response != null && response.status != 1) {
                            String nickName = response.getNickName();
                            // Long names are cut to seven characters plus an ellipsis, e.g.
                            // "abcdefghij" becomes "abcdefg...".
                            if (nickName.length() > 7) {
                                nickName = nickName.substring(0, 7) + "...";
                            }
                            txtUserName.setText(nickName + "");
                            //头像
                            ImageLoaderUtil.displayHead(ImageUrlUtil.getUserHeadThumbnailUrl(runMain.getUserId(), response.getImgVersion()), imgHead, R.drawable.icon_user_head_default);
                        }
                    }
                });
            }

            //城市
            txtCity.setText(StringUtil.getText(runMain.getStartCity(), ""));
            upadteWeather();

            //路程
            Shader mShader = new LinearGradient(0, 0, 0, 200, getResources().getColor(R.color.orange_FFAA00), getResources().getColor(R.color.orange_FF6600), Shader.TileMode.CLAMP);
            txtMileageKm.getPaint().setShader(mShader);
            // Mileage is stored in metres, so 5234 becomes 5.234 km, shown with two decimals.
            txtMileageKm.setText(DecimalUtil.format2decimal(runMain.getMileage() / 1000f));
            // The warning icon shows unless more than 80% of the distance counted as valid, e.g.
            // 4500 valid of 5000 recorded gives 0.9 and hides it, while 3500 of 5000 gives 0.7 and
            // shows it.
            if (runMain.getValidMileage() / runMain.getMileage() > 0.8) {
                imgIllegal.setVisibility(View.GONE);
            } else {
                imgIllegal.setVisibility(View.VISIBLE);
            }
            //时长
            txtDuration.setText(TimeUtil.timeFormate(runMain.getDuration()));
            //配速
            txtPace.setText(RunUtil.getPaceFormatter(runMain.getDuration().floatValue(), runMain.getMileage()));
            //消耗
            double calori = (runMain.getCalorie() == null) ? CaloriUtil.getCalories(runMain.getMileage(), runMain.getDuration()) : runMain.getCalorie();
            txtCalorie.setText(calori <= 0 ? "--" : DecimalUtil.format1decimal(calori));
            //时间
            txtDate.setText(DateUtil.formatDate(runMain.getStartTime(), "MM月dd日 HH:mm"));
            //最快最慢的配速KilometreAnalysis
            fastOrSlowPace();

            //海拔
            if (runMain.getAvgHeight() != null) {
                // An average height of exactly zero is treated as no data.
                txtAltitude.setText((runMain.getAvgHeight() == 0) ? "--" : runMain.getAvgHeight() + "");
            } else {
                txtAltitude.setText("--");
            }
            //爬升
            txtClimb.setText((runMain.getClimb() <= 0) ? "--" : StringUtil.getDecimalWithOne(runMain.getClimb()));
            //步频
            int frequency = (int) RunUtil.getFrequency(runMain.getSteps(), runMain.getDuration().intValue());
            txtBp.setText(frequency <= 0 ? "--" : String.valueOf(frequency));
            //步幅
            double stride = RunUtil.getStride(runMain.getSteps(), runMain.getMileage());
            if (stride <= 0) {
                txtBf.setText("--");
            } else if (stride > 1) {
                // Strides above 1 are shown as a whole number, so 1.26 shows as "1".
                txtBf.setText(((int) stride) + "");
            } else {
                // Subtracting 0.005 before formatting to two decimals shifts the value half a
                // hundredth down, so a half-up formatter cuts instead of rounds: 0.728 becomes
                // 0.723 and shows as 0.72.
                txtBf.setText(DecimalUtil.format2decimal(stride - 0.005) + "");
            }
            //步数
            txtStep.setText(runMain.getSteps() == 0 ? "--" : String.valueOf(runMain.getSteps()));
            // The font is applied last, after every text has been set.
            changeFont();
        }
    }

    /**
     * Needs runMain to be non-null; the row is shown only when the stored weather JSON has both a
     * temperature and a weather value.
     */
    public void upadteWeather() {
        String weather = runMain.getWeather();
        if (!TextUtils.isEmpty(weather)) {
            lin_weather_temp.setVisibility(View.VISIBLE);
            // The stored weather is a JSON string that Gson maps onto RunInfoJson.WeatherInfo.
            RunInfoJson.WeatherInfo weatherInfo = new Gson().fromJson(weather, RunInfoJson.WeatherInfo.class);
            if (TextUtils.isEmpty(weatherInfo.temperature) || TextUtils.isEmpty(weatherInfo.weather)) {
                lin_weather_temp.setVisibility(View.GONE);
            } else {
                imgWeather.setVisibility(View.VISIBLE);
                txtWendu.setVisibility(View.VISIBLE);
                txtWendu.setText(StringUtil.getText(weatherInfo.temperature, "--"));
                // The icon is chosen from the weather value and the run's start time.
                imgWeather.setImageResource(WeatherUtil.getSmallWeatherIcon(weatherInfo.weather, runMain.getStartTime()));
            }
        } else {
            lin_weather_temp.setVisibility(View.GONE);
        }
    }

    /***
     * 更改字体
     */
    private void changeFont() {
        // The font file is loaded from assets again on each refresh.
        Typeface typeFaceSimple = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINCond-Bold.otf");
        txtMileageKm.setTypeface(typeFaceSimple);
        txtDuration.setTypeface(typeFaceSimple);
        txtPace.setTypeface(typeFaceSimple);
        txtCalorie.setTypeface(typeFaceSimple);
        txtSlowest100Pace.setTypeface(typeFaceSimple);
        txtFastest100Pace.setTypeface(typeFaceSimple);
        txtSpeedFastest.setTypeface(typeFaceSimple);
        txtSpeedSlowest.setTypeface(typeFaceSimple);
        txtAltitude.setTypeface(typeFaceSimple);
        txtClimb.setTypeface(typeFaceSimple);
        txtBp.setTypeface(typeFaceSimple);
        txtBf.setTypeface(typeFaceSimple);
        txtStep.setTypeface(typeFaceSimple);
    }

    /***
     * 根据用户id 显示界面
     */
    private void showUiByUserId(boolean isMy) {
        // The down arrow appears only for the signed-in user's own runs; the diary icon is hidden
        // in both cases.
        imgDownArrow.setVisibility(isMy ? View.VISIBLE : View.GONE);
        imgDiary.setVisibility(View.GONE);
    }

    /***
     * 获取最快慢的配速 百配速
     */
    private void fastOrSlowPace() {
        // The kilometre with the longest duration is the slowest one, so its pace fills the
        // slowest field whatever the variable name says; the next lookup fills the fastest field
        // in the same way.
        KilometreAnalysis fastKma = RunDBHelper.getKilometreAnalysisDao().loadDurationMaxKma(mRouteId);
        if (fastKma != null) {
            // Kilometre splits cover 1000 metres, so pace is the split's duration over that fixed
            // distance.
            String fastPacerate = RunUtil.getPaceFormatter(fastKma.getDuration().floatValue(), 1000);
            txtSpeedSlowest.setText(StringUtil.getText(fastPacerate, "--′--″"));
        }
        KilometreAnalysis slowKma = RunDBHelper.getKilometreAnalysisDao().loadDurationMinKma(mRouteId);
        if (slowKma != null) {
            String slowPacerate = RunUtil.getPaceFormatter(slowKma.getDuration().floatValue(), 1000);
            txtSpeedFastest.setText(StringUtil.getText(slowPacerate, "--′--″"));
        }

        HectometreAnalysis fastestHa = RunDBHelper.getHectometreAnalysisDao().loadFastestHectometre(mRouteId);
        if (fastestHa != null) {
            // The hundred-metre duration is truncated to whole seconds, e.g. 23.8 shows as 23″.
            txtFastest100Pace.setText(StringUtil.getText(fastestHa.getDuration().intValue() + "″", "--"));
        }

        HectometreAnalysis slowestHa = RunDBHelper.getHectometreAnalysisDao().loadSlowestHectometre(mRouteId);
        if (slowestHa != null) {
            txtSlowest100Pace.setText(StringUtil.getText(slowestHa.getDuration().intValue() + "″", "--"));
        }
        // Runs of 1000 metres or less have no full kilometre split, so the fast/slow row is hidden
        // with INVISIBLE, which keeps its space in the layout.
        linFastInfo.setVisibility((runMain.getMileage() <= 1000) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below use runMain, so they assume a
        // record was loaded.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_illegal) {
            Bundle mBundle = new Bundle();
            // The dialog gets both the valid and the recorded distance, the same pair used for the
            // 80% check in refreshUI.
            mBundle.putDouble("illegal_length_length", runMain.getValidMileage());
            mBundle.putDouble("illegal_length_recordmileage", runMain.getMileage());
            IllegalLengthDialog.show(getFragmentManager(), mBundle);
        } else if (id == R.id.img_head) {
            Intent gIntent = new Intent(getActivity(), GzoneActivity.class);
            // Opens the profile of the run's owner, which may differ from the signed-in user.
            gIntent.putExtra("user_id", runMain.getUserId());
            startActivity(gIntent);
        }
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the resources.
     */
    public void setViewHeadSpaceColor(int color) {
        viewHeadSpace.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * Replaces the info layout's params with full-width, full-height ones whose bottom margin is
     * one of two dimension resources.
     */
    public void setShowBigPadding(boolean isShowBigPadding) {
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutParams.setMargins(0, 0, 0, (isShowBigPadding) ? (int) getResources().getDimension(R.dimen.n_run_data_margin_bottom) : (int) getResources().getDimension(R
                .dimen.n_run_data_margin_bottom_small));
        linRunInfos.setLayoutParams(mLayoutParams);
    }

    /**
     * Showing reruns upadteWeather, which can hide the row again when the stored weather is
     * missing; both paths need initView to have found the activity's weather row.
     */
    public void displayWeatherInfo(boolean isShow) {
        if (isShow) {
            lin_weather_temp.setVisibility(View.VISIBLE);
            upadteWeather();
        } else {
            lin_weather_temp.setVisibility(View.GONE);
        }
    }
}
