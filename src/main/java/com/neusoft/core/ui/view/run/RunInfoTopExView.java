/*
 * The header of a single run's detail page, showing user info, start time and span, weather, day
 * rank, calories, step count and distance figures. initTopData fills everything available from a
 * RouteDetailResponse. The setTopLength overloads set distance, and optionally time and pace, from
 * recorded values. A click on the error icon is forwarded to the listener set through
 * setOnRunInfoTopListener.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rank.RouteDetailResponse;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.home.WeatherUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;

public class RunInfoTopExView extends LinearLayout {


    private ImageView imgHead;
    private TextView txtUsername;
    private TextView txtSchool;
    private TextView txtTime;
    private ImageView imgWeather;
    private TextView txtCity;
    private TextView txtWd;
    private TextView txtAqi;
    private TextView txtHumidity;
    private TextView txtWindy;

    private TextView txtLength;
    private TextView txtRunTime;
    private TextView txtAltitude;
    private TextView txtPace;//平均配速
    private TextView txtCalorie;//卡路里

    private TextView txtDayRank;

    private ImageView imgErr;

    public RunInfoTopExView(Context context) {
        this(context, null);
    }


    public RunInfoTopExView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTopInfo(context);
    }

    public RunInfoTopExView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initTopInfo(Context context) {
        View topView = LayoutInflater.from(context).inflate(R.layout.view_run_info_top, this);
        imgHead = (ImageView) topView.findViewById(R.id.img_head);
        txtUsername = (TextView) topView.findViewById(R.id.txt_user_name);
        txtSchool = (TextView) topView.findViewById(R.id.txt_user_school);
        txtTime = (TextView) topView.findViewById(R.id.txt_date_time);
        imgWeather = (ImageView) topView.findViewById(R.id.img_weather);

        txtCity = (TextView) topView.findViewById(R.id.txt_city);
        txtWd = (TextView) topView.findViewById(R.id.txt_wendu);
        txtAqi = (TextView) topView.findViewById(R.id.txt_aqi_num);
        txtHumidity = (TextView) topView.findViewById(R.id.txt_humidity_num);
        txtWindy = (TextView) topView.findViewById(R.id.txt_windy_num);


        txtLength = (TextView) topView.findViewById(R.id.txt_length);
        txtRunTime = (TextView) topView.findViewById(R.id.txt_run_time);
        txtAltitude = (TextView) topView.findViewById(R.id.txt_run_altitude);
        txtPace = (TextView) topView.findViewById(R.id.txt_run_pace);
        txtCalorie = (TextView) topView.findViewById(R.id.txt_run_calorie);
        txtDayRank = (TextView) topView.findViewById(R.id.txt_run_day_rank);

        imgErr = (ImageView) topView.findViewById(R.id.img_length_error);

        // The handler reads field l at click time, so the listener can be set after construction,
        // as long as it is set before the icon is tapped.
        imgErr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onLengthErrClick();
            }
        });


    }


    /**
     * memberId is used only to build the avatar thumbnail URL together with the response's image
     * version.
     */
    public void initTopData(RouteDetailResponse t, long memberId) {
        String name = t.getNickName();
        txtUsername.setText(StringUtil.getText(name));
        txtSchool.setText(t.getUserSchool());
        txtTime.setText(DateUtil.formatDateBySplitPoint(t.getStartTime()) + " " + RunDataFormatUtil.getTimeSpan(t.getStartTime(), t.getStopTime()));

        // Each weather field replaces the text only when it is non-empty, so empty values leave
        // the layout's existing text.
        if (t.getWeather() != null) {
            String city = t.getWeather().getCity();
            if (!TextUtils.isEmpty(city)) {
                txtCity.setText(city);
            }
            String temp = t.getWeather().getTemp();
            if (!TextUtils.isEmpty(temp)) {
                txtWd.setText(temp);
            }

            String pm = t.getWeather().getPm2_5();
            if (!TextUtils.isEmpty(pm)) {
                txtAqi.setText(pm);
            }

            String wet = t.getWeather().getWet();
            if (!TextUtils.isEmpty(wet)) {
                txtHumidity.setText(wet);
            }

            String wind = t.getWeather().getWind();
            if (!TextUtils.isEmpty(wind)) {
                // Wind text longer than 7 characters is cut to its first 5 plus "...". For
                // example, a 9-character value becomes 8 characters.
                if (!ObjectUtil.isNullOrEmpty(wind) && wind.length() > 7) {
                    wind = wind.substring(0, 5) + "...";
                }
                txtWindy.setText(wind);
            }

            // The icon is chosen from the weather description and the run's start time.
            imgWeather.setImageResource(WeatherUtil.getWeatherIcon(t.getWeather().getDesc(), t.getStartTime()));
        }

        txtDayRank.setText("当日排名 NO." + t.getdRank());

        txtCalorie.setText(String.valueOf(t.getCalorie()));
        //海拔这里已经用步数代替
        txtAltitude.setText(t.getStepCount() == 0 ? "--" : String.valueOf(t.getStepCount()));


        ImageLoaderUtil.displayHead(ImageUrlUtil.getUserHeadThumbnailUrl(memberId, t.getImgVersion()), imgHead, R.drawable.icon_user_head_default);

    }

    /**
     * Pace is computed only for a positive distance. Zero or negative distance shows the
     * getPisu(0.0) text instead.
     */
    public void setTopLength(double recordM, int recordTime) {
        txtLength.setText(RunDataFormatUtil.getLengthFormate(recordM));
        txtRunTime.setText(RunDataFormatUtil.getTimeFormater(recordTime, false));
        if (recordM > 0) {
            txtPace.setText(RunDataFormatUtil.getPace(recordTime, recordM));
        } else {
            txtPace.setText(RunDataFormatUtil.getPisu(0.0));
        }
    }

    public void setTopLength(double recordM) {
        txtLength.setText(RunDataFormatUtil.getLengthFormate(recordM));
    }

    /**
     * Shared by the error icon's click handler. The field is package-visible and replaced by each
     * setter call.
     */
    OnRunInfoTopListener l;

    public void setOnRunInfoTopListener(OnRunInfoTopListener l) {
        this.l = l;
    }

    /**
     * Only makes the error icon visible. Passing false leaves its current visibility unchanged.
     */
    public void setError(boolean b) {
        if (b) {
            imgErr.setVisibility(VISIBLE);
        }
    }

    public interface OnRunInfoTopListener {
        public void onLengthErrClick();
    }
}
