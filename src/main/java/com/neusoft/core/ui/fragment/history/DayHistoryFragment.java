/*
 * Lists a user's runs day by day in a pull-to-refresh list, fetching pages of 20 from the server
 * or, with no network, building rows from runs in the local run database. The "sp" argument picks
 * the mode. With -1 or -2 the list pages forward from index 0, and each refresh reloads from the
 * start. Any other value first loads the 20 rows starting at that index, then widens that window:
 * pull-to-refresh fetches earlier rows and load-more fetches later ones. Tapping a row of the
 * viewer's own history opens a run detail screen, chosen by the row's source and data version.
 */
package com.neusoft.core.ui.fragment.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.user.UserHistoryOfDayResponse;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.history.HistoryRunActivity;
import com.neusoft.core.ui.activity.run.RunInfoShowActivity;
import com.neusoft.core.ui.adapter.history.HistoryOfDayAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.history.HistoryOfDayHolder;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.home.HomeUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.json.RunInfoJson;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DayHistoryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private PtrFrameLayout ptrMain;
	private PullToLoadMoreListView plvHistoryOfDay;
	private HistoryOfDayAdapter myAdapter;
	private TextView txtNoData;
	/**
	 * Starting index from the "sp" argument; -1 (also the default when it is missing) and -2
	 * select plain paging from the first row.
	 */
	private int sp = -1;
	/**
	 * Offset of the earliest page loaded in index mode; each refresh moves it back by 20, and once
	 * it is zero or below, further refreshes only show the first-page toast.
	 */
	private int decrementSp = 0;
	/**
	 * Offset of the latest page loaded in index mode; each load-more moves it forward by 20.
	 */
	private int incrementSp = 0;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_history);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvHistoryOfDay = (PullToLoadMoreListView) findViewById(R.id.plv_history);
		txtNoData = (TextView) findViewById(R.id.txt_no_data);

		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(
				getActivity());
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);
		// Load-more stays enabled until a response page holds fewer than 20 rows.
		plvHistoryOfDay.setHasMore(true);
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// With no network the header is closed at once so the refresh spinner does not
				// stay open.
				if (NetworkUtil.hasNetwork(getActivity())) {
					requestData(true);
				} else {
					ptrMain.refreshComplete();
				}
			}

		});

		plvHistoryOfDay.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});

		// 点击监听
		plvHistoryOfDay.setOnItemClickListener(this);

		// 设置最下面留空白
		View viewFooter = new View(getActivity());
		// A blank 50-pixel footer keeps the last row clear of the bottom edge.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		params.height = 50;
		viewFooter.setLayoutParams(params);
		plvHistoryOfDay.addFooterView(viewFooter);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		sp = getArguments().getInt("sp", -1);
		decrementSp = sp;
		incrementSp = sp;

		myAdapter = new HistoryOfDayAdapter(getActivity(),
				HistoryOfDayHolder.class);
		plvHistoryOfDay.setAdapter(myAdapter);
		// The adapter gets the id of the user whose history is shown, read from the hosting
		// HistoryRunActivity, which this fragment must be attached to.
		myAdapter.setUserId(((HistoryRunActivity) getActivity())
				.getUserId_2());
		if (NetworkUtil.hasNetwork(getActivity())) {
			// An explicit index loads its own window first; later refreshes and load-mores widen
			// it.
			if (sp != -1 && sp != -2) {
				requestDataByIndex(sp);
			} else {
				if (NetworkUtil.hasNetwork(getActivity())) {
					requestData(true);
				} else {
					ptrMain.refreshComplete();
					dismissLoadingDialog();
				}
			}
		} else {
			// Offline, rows come from the local database instead of the server.
			initCacheRun();
		}
	}

	/**
	 * Reads the stored runs for the current user on an IO thread, maps each RunMain to a
	 * RunListOfDay on a new thread, and appends each row to the adapter on the main thread. Mapped
	 * rows carry routeFrom 1 and dataVersion 5, so tapping one opens NRunInfoActivity, and
	 * setCache(true) marks them as local.
	 */
	private void initCacheRun() {
		Observable.just(AppContext.getUserId_2())
				.observeOn(Schedulers.io()) // 之后的数据库读取在 IO 线程执行
				.flatMap(new Func1<Long, Observable<RunMain>>() {
					@Override
					public Observable<RunMain> call(Long userId) {
						return Observable.from(RunDBHelper.getRunMainDao()
								.loadRunMainUploadDate(
										AppContext.getUserId_2(), 0));
					}
				})
				.observeOn(Schedulers.newThread())
				.map(new Func1<RunMain, UserHistoryOfDayResponse.RunListOfDay>() {

					@Override
					public UserHistoryOfDayResponse.RunListOfDay call(RunMain t) {
						UserHistoryOfDayResponse.RunListOfDay runDay = new UserHistoryOfDayResponse().new RunListOfDay();

						runDay.setDate(t.getStartTime());
						runDay.setStartTime(t.getStartTime());
						runDay.setNickName(UserUtil.getUserNickName());
						runDay.setTime(t.getValidDurateion());
						runDay.setTimeCost(t.getDuration());
						// Calories come from the valid mileage and valid duration rather than from
						// the raw totals.
						runDay.setCalorie(CaloriUtil.getCalories(
								t.getValidMileage(),
								t.getValidDurateion().intValue())); // 热量计算
						runDay.setMileage(t.getMileage().floatValue());
						runDay.setRecordMile(t.getValidMileage()); // 精记里程
						// A route id that is not numeric throws NumberFormatException here, which
						// sends the stream to the error handler below.
						runDay.setRouteId(Long.parseLong(t.getRouteId()));
						runDay.setTraceId(0);
						runDay.setrVersion(0);
						runDay.setCity(t.getStartCity());
						// Weather is stored as a JSON string in RunInfoJson.WeatherInfo form;
						// without it the row has no weather.
						if (!TextUtils.isEmpty(t.getWeather())) {
							Gson gson = new Gson();
							RunInfoJson.WeatherInfo weatherInfo = gson.fromJson(
									t.getWeather(),
									RunInfoJson.WeatherInfo.class);
							UserHistoryOfDayResponse.Weather weather = new UserHistoryOfDayResponse().new Weather();
							weather.setCity(t.getStartCity());
							weather.setDesc(weatherInfo.weather);
							weather.setPm2_5(weatherInfo.PM25);
							weather.setTemp(weatherInfo.temperature);
							weather.setWet(weatherInfo.humidity);
							weather.setWind(weatherInfo.wind);
							runDay.setWeather(weather);
						}
						
						runDay.setAvatarVersion(UserUtil.getUserImgVersion());
						runDay.setRouteFrom(1);
						runDay.setDataVersion(5);
						runDay.setpList(new ArrayList<>());
						runDay.setPraisedCount(0);
						runDay.setcList(new ArrayList<>());
						runDay.setCommentTotal(0);
						// The route image is read from a PNG named after the route id in the app's
						// files directory.
						runDay.setRouteImg("file:///"
								+ getActivity().getFilesDir() + "/"
								+ t.getRouteId() + ".png");
						runDay.setCache(true);
						return runDay;
					}
				})
				.observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
				.subscribe(
						new Action1<UserHistoryOfDayResponse.RunListOfDay>() {


							@Override
							public void call(UserHistoryOfDayResponse.RunListOfDay t) {
							
								myAdapter.addData(t);								
							}

						}, new Action1<Throwable>() {

							@Override
							public void call(Throwable e) {
								// Rows mapped before the error stay shown.
							}

						});
	}

	/**
	 * Adds the last saved first page, if one exists, to the adapter; plain-mode refresh responses
	 * call this before the server result is checked.
	 */
	private void setCacheHistoryOfDay() {
		UserHistoryOfDayResponse infoCache = HomeUtil
				.getHistoryOfDayInFoCache(getActivity());
		if (infoCache != null) {
			myAdapter.addDataIncrement(infoCache.getRunList());
		}
	}

	/**
	 * Fetches one page. In index mode the offsets move before the request and roll back if the
	 * response is null or has a nonzero status. Example with sp 45: the first refresh fetches
	 * 25..44 and the second 5..24. The third has decrementSp 5, so it fetches 5 rows from 0 and
	 * leaves decrementSp at -15. A fourth only shows the toast. Load-more moves incrementSp from
	 * 45 to 65 and fetches from 65, right after the initial 45..64.
	 */
	private void requestData(final boolean isRefresh) {

		if (sp != -1 && sp != -2) {
			int pageSize = 20;
			final int oldDecrementSp = decrementSp;
			final int oldIncrementSp = incrementSp;
			final int oldSp = myAdapter.getSp();
			if (isRefresh) {
				if (decrementSp > 20) {
					decrementSp -= 20;
					myAdapter.setSp(decrementSp);
				} else {

					if (decrementSp <= 0) {
						ptrMain.refreshComplete();
						showToast("已经到了第一页了");
						return;
					}
					// Fewer than 20 rows remain before the window, so the page shrinks to exactly
					// those rows, starting at 0.
					pageSize = decrementSp;
					decrementSp -= 20;
					myAdapter.setSp(0);
				}
			} else {
				incrementSp += 20;
				myAdapter.setSp(incrementSp);
			}

			new HttpUserApi(getActivity()).getUserRunhistoryOfDay(
					((HistoryRunActivity) getActivity()).getUserId_2(), myAdapter.getSp(),
					pageSize, false,
					new HttpResponeListener<UserHistoryOfDayResponse>() {

						@Override
						public void responeData(UserHistoryOfDayResponse t) {

							if (isRefresh) {
								ptrMain.refreshComplete();
							} else {
								plvHistoryOfDay.loadMoreComplete();
							}

							// Rolling back makes the next attempt ask for the same page again.
							if (t == null || t.getStatus() != 0) {
								decrementSp = oldDecrementSp;
								incrementSp = oldIncrementSp;
								myAdapter.setSp(oldSp);
							}

							if (t != null) {

								if (t.getStatus() != 0) {
									return;
								}

								dismissLoadingDialog();
								dismissDialog();

								// Refresh results are earlier rows, so they are placed before the
								// rows already shown.
								if (isRefresh) {
									List<UserHistoryOfDayResponse.RunListOfDay> list = new ArrayList<>();
									list.addAll(myAdapter.getData());
									myAdapter.clearData(false);
									myAdapter.addData(t.getRunList());
									myAdapter.addData(list);
								} else {
									myAdapter.addData(t.getRunList());
									if (t.getRunList().size() < 20) {
										plvHistoryOfDay.setHasMore(false);
									} else {
										plvHistoryOfDay.setHasMore(true);
									}
								}

							}

						}
					});
		} else {

			// In plain mode a refresh restarts from index 0, while load-more uses the adapter's
			// current start index.
			if (isRefresh) {
				myAdapter.setStartIndex(0);
			}

			new HttpUserApi(getActivity()).getUserRunhistoryOfDay(
					((HistoryRunActivity) getActivity()).getUserId_2(),
					myAdapter.getStartIndex(), 20, false,
					new HttpResponeListener<UserHistoryOfDayResponse>() {

						@Override
						public void responeData(UserHistoryOfDayResponse t) {

							if (isRefresh) {
								ptrMain.refreshComplete();
								// This runs before the response is checked, so a null or failed
								// response leaves the saved page visible; a successful one clears
								// the adapter below.
								setCacheHistoryOfDay();
							} else {
								plvHistoryOfDay.loadMoreComplete();
							}

							if (t != null) {

								if (t.getStatus() != 0) {
									return;
								}

								dismissLoadingDialog();
								dismissDialog();
								if (isRefresh) {
									// Only a successful refresh replaces the list and saves this
									// page as the fallback that setCacheHistoryOfDay reads.
									myAdapter.clearData(true);
									// 保存缓存数据
									HomeUtil.saveHistoryOfDayInFoCache(
											getActivity(), t);
								}

								myAdapter.addDataIncrement(t.getRunList());

								// A short page means the end was reached; on refresh, an empty
								// first page hides the list and shows the no-data text.
								if (t.getRunList().size() < 20) {

									if (isRefresh) {
										txtNoData.setVisibility(t.getRunList()
												.size() == 0 ? View.VISIBLE
												: View.GONE);
										ptrMain.setVisibility(t.getRunList()
												.size() == 0 ? View.GONE
												: View.VISIBLE);
									}

									plvHistoryOfDay.setHasMore(false);
								} else {
									plvHistoryOfDay.setHasMore(true);
								}

							}

						}
					});
		}
	}

	private void dismissDialog() {
		super.dismissLoadingDialog();
	}

	/**
	 * Loads the 20 rows starting at sp and records that offset in the adapter. It passes true as
	 * the fourth argument where requestData passes false, and it closes no refresh or load-more
	 * indicator.
	 */
	private void requestDataByIndex(int sp) {

		myAdapter.setSp(sp);
		new HttpUserApi(getActivity()).getUserRunhistoryOfDay(
				((HistoryRunActivity) getActivity()).getUserId_2(), sp, 20,
				true, new HttpResponeListener<UserHistoryOfDayResponse>() {

					@Override
					public void responeData(UserHistoryOfDayResponse t) {

						if (t != null) {

							if (t.getStatus() != 0) {
								return;
							}

							dismissDialog();
							myAdapter.addData(t.getRunList());
						}

					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The blank footer has no data item, so tapping it yields null, which the check below
		// skips.
		UserHistoryOfDayResponse.RunListOfDay person = (UserHistoryOfDayResponse.RunListOfDay) parent
				.getItemAtPosition(position);

		if (!ObjectUtil.isNullOrEmpty(person)) {
			//只有自己的历史才能进详情
			if (((HistoryRunActivity) getActivity())
					.getUserId_2() == UserUtil.getUserId()) {
				int from = person.getRouteFrom();
				// Only rows with routeFrom 1 open details. Versions 5 and 6 go to NRunInfoActivity
				// with the route id as a string; other versions go to RunInfoShowActivity with a
				// share entity built from the row.
				if (from == 1) {
					if (person.getDataVersion() == 5  || person.getDataVersion() == 6) {
						Bundle bun = new Bundle();
						 
						bun.putInt("version", person.getDataVersion());
						bun.putString("intent_route_id", person.getRouteId() + "");
						bun.putLong("intent_user_id", UserUtil.getUserId());
						startActivity(getActivity(), NRunInfoActivity.class, bun);
					} else {
						Bundle bun = new Bundle();
						bun.putLong("routeId", person.getRouteId());
						bun.putLong("userId", UserUtil.getUserId());
						ShareIntentEntity entity = RunUIUtil.initEntity(0, UserUtil.getUserNickName(), person.getMileage(), (int)person.getTime(), person.getStartTime(),person.getRouteId()+"", "");
						bun.putSerializable("entity", entity);
						startActivity(getActivity(), RunInfoShowActivity.class,bun);
					}
				}
			}
		}

	}

}
