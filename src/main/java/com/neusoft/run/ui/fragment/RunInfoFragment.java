/*
 * Shows the summary of one finished run, chosen by route id. newInstance stores the route id as an
 * argument, and initData reads it and calls refreshUI. refreshUI loads the RunMain record from the
 * local database and fills the time, weather, distance, duration, pace, calorie and
 * invalid-distance views. It then requests run detail from the server; the response sets the daily
 * rank and overwrites the name, school and avatar. Clicking the error icon opens a dialog with the
 * valid and recorded mileage from the loaded record.
 */
package com.neusoft.run.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.json.rank.RouteDetailResponse;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.dialog.IllegalLengthDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.home.WeatherUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.json.RunInfoJson;
import com.neusoft.run.utils.RunUtil;

public class RunInfoFragment extends BaseFragment {
	private static final String ARG_ROUTE_ID = "arg_route_id";
	private String mRouteId;

	private TextView txtCity;
	private TextView txtWd;
	private TextView txtAqi;
	private TextView txtHumidity;
	private TextView txtWindy;

	private TextView txtLength;
	private TextView txtPace;
	private TextView txtAltitude;
	private TextView txtCalorie;
	private TextView txtRunTime;

	private TextView txtUsername;
	private TextView txtSchool;
	private ImageView imgHead;
	private TextView txtDayRank;
	private TextView txtTime;
	private ImageView imgWeather;
	/**
	 * The record loaded by refreshUI, later read by onClick; it stays null if no record matches
	 * the route id.
	 */
	private RunMain runMain;
	private ImageView imgErr;

	public RunInfoFragment() {
	}

	public static RunInfoFragment newInstance(String routeId) {
		RunInfoFragment fragment = new RunInfoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ROUTE_ID, routeId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.view_run_info_top);
	}

	@Override
	protected void initView() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtUsername = (TextView) findViewById(R.id.txt_user_name);
		txtSchool = (TextView) findViewById(R.id.txt_user_school);
		txtTime = (TextView) findViewById(R.id.txt_date_time);
		imgWeather = (ImageView) findViewById(R.id.img_weather);
		txtCity = (TextView) findViewById(R.id.txt_city);
		txtWd = (TextView) findViewById(R.id.txt_wendu);
		txtAqi = (TextView) findViewById(R.id.txt_aqi_num);
		txtHumidity = (TextView) findViewById(R.id.txt_humidity_num);
		txtWindy = (TextView) findViewById(R.id.txt_windy_num);

		txtLength = (TextView) findViewById(R.id.txt_length);
		txtRunTime = (TextView) findViewById(R.id.txt_run_time);
		txtAltitude = (TextView) findViewById(R.id.txt_run_altitude);
		txtPace = (TextView) findViewById(R.id.txt_run_pace);
		txtCalorie = (TextView) findViewById(R.id.txt_run_calorie);
		txtDayRank = (TextView) findViewById(R.id.txt_run_day_rank);
		imgErr = (ImageView) findViewById(R.id.img_length_error);
		imgErr.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Without arguments mRouteId stays null and the record lookup uses null.
		if (getArguments() != null) {
			mRouteId = getArguments().getString(ARG_ROUTE_ID);
		}
		// A runtime exception thrown by refreshUI is caught and printed, such as a Gson parse
		// error or a route id that Long.parseLong rejects, and the screen keeps whatever was
		// filled before it.
		try {
			refreshUI();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshUI() {
		runMain = RunDBHelper.getDaoSession().getRunMainDao()
				.loadRunMain(mRouteId);
		if (runMain != null) {
			// The start time shows date and minute, the end time only hour and minute, joined by a
			// dash.
			txtTime.setText(DateUtil.formatDate(runMain.getStartTime().longValue(),
					"yyyy.MM.dd HH:mm")
					+ " - "
					+ DateUtil.formatDate(runMain.getEndTime().longValue(), "HH:mm"));
			txtCity.setText(StringUtil.getText(runMain.getStartCity(), "--"));
			String weatherJSon = runMain.getWeather();
			// Weather is stored as a JSON string and parsed with Gson into WeatherInfo; when it is
			// null or empty all weather views are left unset.
			if (!TextUtils.isEmpty(weatherJSon)) {
				RunInfoJson.WeatherInfo weatherInfo = new Gson().fromJson(weatherJSon,
						RunInfoJson.WeatherInfo.class);
				txtWd.setText(StringUtil.getText(weatherInfo.temperature, "--"));
				txtAqi.setText(StringUtil.getText(weatherInfo.PM25, "--"));
				txtHumidity.setText(StringUtil.getText(weatherInfo.humidity,
						"--"));
				String wind = StringUtil.getText(weatherInfo.wind);
				// Wind text longer than 7 characters is cut to its first 5 plus "...", so a
				// 9-character value shows 8 characters.
				if (!ObjectUtil.isNullOrEmpty(wind) && wind.length() > 7) {
					wind = wind.substring(0, 5) + "...";
				}
				txtWindy.setText(wind);
				imgWeather.setImageResource(WeatherUtil.getWeatherIcon(
						weatherInfo.weather, runMain.getStartTime()));
			}

			float calori = CaloriUtil.getCalories(runMain.getMileage().floatValue(),
					runMain.getDuration());
			// Calories come from mileage and duration; a result of zero or less shows "--".
			txtCalorie.setText(calori <= 0 ? "--" : String.valueOf(calori));
			txtAltitude.setText(runMain.getSteps().intValue() == 0 ? "--" : String
					.valueOf(runMain.getSteps()));

			// Mileage is divided by 1000 and shown with two decimals, so 5234 shows as 5.23.
			txtLength.setText(DecimalUtil.format2decimal(runMain.getMileage().floatValue() / 1000.0F));
			txtRunTime.setText(RunUtil.formatRunTime(runMain.getDuration().longValue()));
			txtPace.setText(RunUtil.getPaceFormatter(runMain.getDuration().floatValue(),
					runMain.getMileage().floatValue()));
			// The icon is hidden only when valid mileage exceeds 80% of total: 4500 of 5000 (0.9)
			// hides it, while 4000 of 5000 (exactly 0.8) shows it.
			if (runMain.getValidMileage() / runMain.getMileage().floatValue() > 0.8) {
				imgErr.setVisibility(View.GONE);
			} else {
				imgErr.setVisibility(View.VISIBLE);
			}
			// Local profile data fills the user fields only when the run belongs to the logged-in
			// user; for other runs these views wait for the server response.
			if (runMain.getUserId().longValue() == UserUtil.getUserId()) {
			
				String name = UserUtil.getUserNickName();
				// Nicknames longer than 7 characters become their first 7 plus "...".
				if(name.length()>7){
					name = name.substring(0,7)+"...";
				}
				txtUsername.setText(""+name);
				txtSchool.setText(StringUtil.getText(UserUtil.getUserSchool(),
						"--"));
				ImageLoaderUtil.displayHead(ImageUrlUtil.getUserHeadThumbnailUrl(
						UserUtil.getUserId(), UserUtil.getUserImgVersion()),
						imgHead, R.drawable.icon_user_head_default);
			}
			// The detail is requested by the run owner's id and the route id, so mRouteId must
			// parse as a long.
			HttpRankApi.getInstance(getActivity()).getRunDetail(
					runMain.getUserId().longValue(), Long.parseLong(mRouteId),
					new HttpRequestListener<RouteDetailResponse>(
							RouteDetailResponse.class) {
						@Override
						public void onResponse(RouteDetailResponse response) {
							if (response == null) {
								return;
							}
							// The rank and user fields are updated only when status is not 1; a
							// null response leaves the locally filled views as they are.
							if (response.status != 1) {
								txtDayRank.setText("当日排名 NO."
										+ response.getdRank());
								String name = response.getNickName();
								if(name.length()>7){
									name = name.substring(0,7)+"...";
								}
								txtUsername.setText(""+ name);
								txtSchool.setText(StringUtil.getText(
										response.getUserSchool(), "--"));
								// The avatar URL is built from the run owner's id and the image
								// version given in the response.
								ImageLoaderUtil
										.displayHead(
												ImageUrlUtil
														.getUserHeadThumbnailUrl(
																runMain.getUserId(),
																response.getImgVersion()),
												imgHead,
												R.drawable.icon_user_head_default);
							}
						}
					});

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.img_length_error) {
			Bundle bundle = new Bundle();
			// The dialog receives the valid mileage and the total recorded mileage under its own
			// keys, both read from the record loaded by refreshUI.
			bundle.putDouble("illegal_length_length",
					runMain.getValidMileage());
			bundle.putDouble("illegal_length_recordmileage",
					runMain.getMileage().floatValue());
			IllegalLengthDialog.show(getFragmentManager(), bundle);
		}
	}
}
