/*
 * Builds a run-detail screen from three child fragments: a map, the run data and, only when the
 * viewed user is the signed-in user, a run record, all keyed by the route id in the arguments.
 * initData creates the children and then calls updateUI, which loads the local RunMain record.
 * Only if that record exists does updateUI fetch map visibility from the server, schedule the
 * title slide-in and attach the scroll listener, which snaps the scroll view to one of three
 * positions. The map buttons either toggle the map or enlarge it to the visible display height,
 * saving the scroll offset in mMapTop on the way in and restoring it on the way out. The host
 * activity must be an NRunInfoActivity, because its title bar and save/upload methods are used
 * throughout.
 */
package com.neusoft.run.ui.fragment.runinfo;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.dialog.GuideDialogExFragment;
import com.neusoft.core.utils.AnimationController;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;
import com.neusoft.run.ui.fragment.info.RunInfoMapFragment;
import com.neusoft.run.ui.view.NRunInfoScrollView;

public class NCoreDataFragment extends BaseFragment {

	private RunInfoMapFragment nRunInfoMapFragment;

	private ImageView imgZoomIn;
	private ImageView imgZoomOut;
	private ImageView imgMapOn;
	private ImageView imgMapOff;
	private TextView txtMap;

	private NRunInfoActivity activity;
	private RunMain runMain;
	private boolean isMapZoomIn;
	/**
	 * Scroll offset captured in onZoomInMapAction and scrolled back to after zooming out.
	 */
	private int mMapTop;
	/**
	 * Normal map container height, read once in initData and reapplied by onZoomOutMapAction.
	 */
	private int mMapHeight;

	private RelativeLayout relMidMap;
	private FrameLayout mFragmeLayoutRunData;
	private FrameLayout mFragmeLayoutRunRecord;

	/**
	 * Parsed with Long.parseLong in updateUI, so a non-numeric id throws NumberFormatException
	 * there.
	 */
	protected String mRouteId;
	/**
	 * Compared with UserUtil.getUserId() to decide whether the record fragment exists and whether
	 * owner-only map buttons are shown.
	 */
	protected long mUserId;
	private NRunInfoScrollView vScroll;

	/**
	 * 滚动监听
	 */
	private NRunInfoScrollView.OnScrollListener onScrollListener = new NRunInfoScrollView.OnScrollListener() {

		@Override
		public void onScrollChanged(int direction, int scrollY) {
			// With h = screen height minus status bar and d = data fragment height, scrollY below
			// about h/2 snaps to 0, up to h/2+d snaps to d, and up to h+d snaps to the record
			// section; beyond h+d nothing moves. Example h=1800, d=600: 700 goes to 0, 1100 to
			// 600, 2000 to the record position.
			int data_fg_height = (int) getResources().getDimension(
					R.dimen.n_run_data_fg_height);
			int mScreenHeight = ScreenUtil.getScreenHeight(getActivity())
					- ScreenUtil.getStatusBarHeight(getActivity());

			// Direction 16 reveals the title and upload bar, direction 1 hides them; at exactly
			// scrollY = h/2, direction 16 snaps to 0 (<=) while direction 1 snaps to d (<).
			if (direction == 16) {
				AnimationController.getInstance().slideInFromTop(
						activity.getLinearTitle(), 200, 0);
				// Only a default; each branch below sets the color again.
				nRunDataFragment.setViewHeadSpaceColor(R.color.transparent);
				if (scrollY <= mScreenHeight / 2) {
					nRunDataFragment.setViewHeadSpaceColor(R.color.transparent);
					vScroll.scrollTo(0, 0);
					nRunDataFragment.setShowBigPadding(true);
				} else if (scrollY <= mScreenHeight / 2 + data_fg_height
						&& scrollY >= mScreenHeight / 2) {
					nRunDataFragment.setViewHeadSpaceColor(R.color.color_26262f);
					vScroll.scrollTo(0, data_fg_height);
					nRunDataFragment.setShowBigPadding(false);
				} else if (scrollY >= mScreenHeight / 2 + data_fg_height
						&& scrollY <= mScreenHeight + data_fg_height) {

					// Target adds the status bar height back and subtracts half the icon height,
					// e.g. h=1800, d=600, status bar 60, icon 100 gives 1800+600+60-50 = 2410.
					vScroll.scrollTo(0, (mScreenHeight + data_fg_height
							+ ScreenUtil.getStatusBarHeight(getActivity()) 
							- (int) getResources().getDimension(
									R.dimen.n_run_data_more_record_icon) / 2));
					nRunDataFragment.setViewHeadSpaceColor(R.color.color_26262f);
					nRunDataFragment.setShowBigPadding(false);
				}
				activity.isShowUpLoadLinear(true);
			} else if (direction == 1) {
				activity.isShowUpLoadLinear(false);
				AnimationController.getInstance().slideOutToTop(
						activity.getLinearTitle(), 200, 0);
				if (scrollY < mScreenHeight / 2) {
					nRunDataFragment.setViewHeadSpaceColor(R.color.transparent);
					vScroll.scrollTo(0, 0);
					nRunDataFragment.setShowBigPadding(true);
				} else if (scrollY < mScreenHeight / 2 + data_fg_height
						&& scrollY >= mScreenHeight / 2) {
					vScroll.scrollTo(0, data_fg_height);
					nRunDataFragment.setViewHeadSpaceColor(R.color.color_26262f);
					nRunDataFragment.setShowBigPadding(false);
				} else if (scrollY >= mScreenHeight / 2 + data_fg_height
						&& scrollY <= mScreenHeight + data_fg_height) {
					vScroll.scrollTo(0, (mScreenHeight + data_fg_height
							+ ScreenUtil.getStatusBarHeight(getActivity())
							- (int) getResources().getDimension(
									R.dimen.n_run_data_more_record_icon) / 2));
					nRunDataFragment.setViewHeadSpaceColor(R.color.color_26262f);
					nRunDataFragment.setShowBigPadding(false);
				}
			}

		}
	};

	/** 切换标题栏显示 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only VISIBLE and GONE are handled; an INVISIBLE title is left as it is.
			if (activity.getLinearTitle().getVisibility() == View.VISIBLE) {
				AnimationController.getInstance().slideOutToTop(
						activity.getLinearTitle(), 200, 0);
			} else if (activity.getLinearTitle().getVisibility() == View.GONE) {
				AnimationController.getInstance().slideInFromTop(
						activity.getLinearTitle(), 200, 0);
			}
		}
	};

	private NRunDataFragment nRunDataFragment;
	private NRunRecordFragment nRunRecordFragment;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_n_core_data);
	}

	@Override
	protected void initView() {
		imgZoomIn = (ImageView) findViewById(R.id.img_zoom_in);
		imgZoomOut = (ImageView) findViewById(R.id.img_zoom_out);
		imgMapOn = (ImageView) findViewById(R.id.img_map_on);
		imgMapOff = (ImageView) findViewById(R.id.img_map_off);
		txtMap = (TextView) findViewById(R.id.txt_map);
		vScroll = (NRunInfoScrollView) findViewById(R.id.scorll_n_info);
		// Lets the scroll view take focus ahead of its children, so the touch handler below can
		// move focus onto it.
		vScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		vScroll.setFocusable(true);
		vScroll.setFocusableInTouchMode(true);
		vScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false leaves the touch unconsumed, so scrolling still works normally.
				return false;
			}
		});
		relMidMap = (RelativeLayout) findViewById(R.id.rel_mid_map);

		mFragmeLayoutRunData = (FrameLayout) findViewById(R.id.fragment_run_data);
		mFragmeLayoutRunRecord = (FrameLayout) findViewById(R.id.fragment_run_record);

		// The fragment itself is the listener; clicks arrive in onClick below.
		imgZoomIn.setOnClickListener(this);
		imgZoomOut.setOnClickListener(this);
		imgMapOn.setOnClickListener(this);
		imgMapOff.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mRouteId = getArguments().getString("intent_route_id");
		mUserId = getArguments().getLong("intent_user_id", UserUtil.getUserId());
		// Throws ClassCastException if the host is any other activity.
		activity = (NRunInfoActivity) getActivity();

		mMapHeight = (int) getResources().getDimension(R.dimen.n_map_height);

		nRunInfoMapFragment = RunInfoMapFragment.newInstance(mRouteId);
		instantiateFrament(R.id.fragment_map, nRunInfoMapFragment);

		nRunDataFragment = NRunDataFragment.newInstance(mRouteId);
		instantiateFrament(R.id.fragment_run_data, nRunDataFragment);

		// For other users' runs nRunRecordFragment stays null; refreshUI repeats this same check
		// before touching it.
		if (mUserId == UserUtil.getUserId()) {
			nRunRecordFragment = NRunRecordFragment.newInstance(mRouteId);
			instantiateFrament(R.id.fragment_run_record, nRunRecordFragment);
		}
		updateUI();
	}

	/** 刷新页面 */
	public void refreshUI() {
		// Assumes initData already created the children; calling this earlier dereferences null
		// fields.
		nRunDataFragment.refreshUI();
		nRunInfoMapFragment.refresh();
		if (mUserId == UserUtil.getUserId()) {
			nRunRecordFragment.refreshUI();
		}
		updateUI();
	}

	private void updateUI() {
		// When no local record exists, no server request, title animation or scroll listener is
		// set up.
		runMain = RunDBHelper.getRunMainDao().loadRunMain(mRouteId);
		if (runMain != null) {
			HttpRunApi.getInstance(getActivity()).getRunInfoW(
					Long.parseLong(mRouteId),
					new HttpRequestListener<RunInfoWEntity>(
							RunInfoWEntity.class) {

						@Override
						public void onResponse(RunInfoWEntity resp) {
							if (resp != null) {
								if (runMain.getUserId().longValue() == UserUtil
										.getUserId()) {
									// mapVisible 0 shows the map-on button and 1 shows map-off;
									// any other value hides both. These buttons change only for
									// the record's owner.
									imgMapOn.setVisibility(resp.getMapVisible() == 0 ? View.VISIBLE
											: View.GONE);
									imgMapOff.setVisibility(resp
											.getMapVisible() == 1 ? View.VISIBLE
											: View.GONE);
								}

								// Zoom-in is offered only when mapVisible is 0, the same case that
								// passes true to the map fragment.
								nRunInfoMapFragment.switchMapVisiable(resp
										.getMapVisible() == 0);
								imgZoomIn
										.setVisibility(resp.getMapVisible() == 0 ? View.VISIBLE
												: View.GONE);
								// The guide runs here, after the first server response, and its
								// exceptions are printed rather than thrown out of the callback.
								try {
									newComerGuide();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

			// Title slides in 2000 ms after updateUI; exceptions from the animation are printed.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						AnimationController.getInstance().slideInFromTop(
								activity.getLinearTitle(), 200, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 2000);

			vScroll.setOnScrollListener(onScrollListener);
		}
	}

	/**
	 * 第一次打开显示引导
	 * 
	 * @Title: newComerGuide
	 * @throws Exception
	 */
	private void newComerGuide() throws Exception {
		// A stored 0 (or no value) means the guide has not been shown; otherwise the route is
		// saved directly.
		if (AppContext.getInstance().getPreAppUtils().getInt("guide_model_n_run_detail", 0) == 0) {
			// Returning here skips setting the flag, so the guide is tried again on the next call.
			if (getActivity() == null || getChildFragmentManager() == null || activity == null) {
				return;
			}
			GuideDialogExFragment.show(getChildFragmentManager(), 15);
			// Both guide buttons do the same thing: hide the title, save the route and dismiss the
			// dialog.
			GuideDialogExFragment.setOkBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AnimationController.getInstance().slideOutToTop(activity.getLinearTitle(), 200, 0);
					activity.toSaveRoute();
					GuideDialogExFragment.dismissDialog();
				}
			});

			GuideDialogExFragment.setAllBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AnimationController.getInstance().slideOutToTop(activity.getLinearTitle(), 200, 0);
					activity.toSaveRoute();
					GuideDialogExFragment.dismissDialog();
				}
			});
			// The flag is written as soon as the dialog is shown, not when a button is pressed.
			AppContext.getInstance().getPreAppUtils().put("guide_model_n_run_detail", 1);
		} else {
			activity.toSaveRoute();
		}
	}

	public void onBackUpload() {
		try {
			if (nRunRecordFragment != null && runMain != null && runMain.getUserId() == UserUtil.getUserId()) {
				// Map state is encoded as 0 when the map-on button is visible, else 1, matching
				// the mapVisible values read in updateUI.
				nRunRecordFragment.onBackUpload(imgMapOn.getVisibility() == View.VISIBLE ? 0 : 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_zoom_in) {
			onZoomInMapAction();
		} else if (id == R.id.img_zoom_out) {
			onZoomOutMapAction();
		} else if (id == R.id.img_map_on) {
			showMap(true);
		} else if (id == R.id.img_map_off) {
			showMap(false);
		} else if (id == R.id.fragment_run_data) {
			AnimationController.getInstance().slideOutToTop(
					activity.getLinearTitle(), 200, 0);
		}
	}

	private void showMap(boolean isOpen) {
		// Relies on runMain loaded in updateUI; opening is refused with a toast while the record's
		// upload value is 0.
		if (isOpen && runMain.getUpload() == 0) {
			AppContext.showToast("需要上传该条记录后，才能完成操作");
			return;
		}
		// The map fragment receives the inverse of isOpen, so tapping map-on passes false.
		nRunInfoMapFragment.switchMapVisiable(!isOpen);
		imgMapOn.setVisibility(isOpen ? View.GONE : View.VISIBLE);
		imgMapOff.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		imgZoomIn.setVisibility(isOpen ? View.GONE : View.VISIBLE);
	}

	private void onZoomInMapAction() {
		isMapZoomIn = true;
		// Saved before the layout change, since enlarging the map alters the scroll range.
		mMapTop = vScroll.getScrollY();
		activity.getLinearTitle().setVisibility(View.GONE);
		// Map container is resized to the visible display height, and the sections below are
		// hidden so the map fills the screen.
		relMidMap.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				ScreenUtil.getVisibleDisplayHeight(getActivity())));

		mFragmeLayoutRunData.setVisibility(View.GONE);
		mFragmeLayoutRunRecord.setVisibility(View.GONE);
		imgMapOn.setVisibility(View.GONE);
		imgMapOff.setVisibility(View.GONE);
		txtMap.setVisibility(View.GONE);
		imgZoomIn.setVisibility(View.GONE);
		imgZoomOut.setVisibility(View.VISIBLE);
		nRunDataFragment.displayWeatherInfo(false);

	}

	/**
	 * 还原地图大小
	 */
	public void onZoomOutMapAction() {
		isMapZoomIn = false;
		activity.getLinearTitle().setVisibility(View.VISIBLE);
		relMidMap.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mMapHeight));
		nRunDataFragment.displayWeatherInfo(true);
		mFragmeLayoutRunData.setVisibility(View.VISIBLE);
		mFragmeLayoutRunRecord.setVisibility(View.VISIBLE);
		// Map-on is restored only for the owner; map-off is always hidden here, whatever it showed
		// before zooming.
		if(runMain.getUserId().longValue() == UserUtil.getUserId()) {
			imgMapOn.setVisibility(View.VISIBLE);
		}
		imgMapOff.setVisibility(View.GONE);
		txtMap.setVisibility(View.VISIBLE);
		imgZoomIn.setVisibility(View.VISIBLE);
		imgZoomOut.setVisibility(View.GONE);
		// Refits the route to the restored, smaller map size.
		nRunInfoMapFragment.fitRouteInMap();
		// 恢复放大前的滚动位置
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				vScroll.scrollTo(0, mMapTop);
			}
		});
	}

	/**
	 * Reports whether the map is currently enlarged.
	 */
	public boolean isMapZoomIn() {
		return isMapZoomIn;
	}

	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * fragment; it runs the delayed title animation and the post-layout scroll.
	 */
	protected Handler mHandler = new Handler();

}
