/*
 * Drives the map-control buttons of the run screen: it wires four clickable views to runListener
 * and logs each tap through MobclickAgent. It keeps two flags: isShow for the friend/person
 * toggle, and isLock, set through onRunLock, which blocks the big-map tap. getRouteLibId() from
 * the base class decides whether the route button and the route length text appear, both in
 * onStart and in updateLength. runStop hides the length by passing null.
 */
package com.neusoft.core.ui.fragment.run;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.MicroRun.app.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.activity.route.RouteUserLibActivity;
import com.neusoft.library.ui.widget.NeuImageView;
import com.umeng.analytics.MobclickAgent;

public class RunEmptyFragment extends RunBaseFragment{

	/**
	 * True while the friend view is shown; onClick flips it, and changeShow/changeHint set it
	 * directly together with the icon.
	 */
	private boolean			isShow			= false;
	private NeuImageView	imgFriend,
			imgRoute,
			imgRouteShow;
	private RelativeLayout	relBody;
	private TextView		txtRouteL;

	@Override
	protected void prepareCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_map);
	}

	@Override
	protected void initView() {
		imgFriend = (NeuImageView) findViewById(R.id.img_map_friend);
		imgRoute = (NeuImageView) findViewById(R.id.img_map_route);
		relBody = (RelativeLayout) findViewById(R.id.img_map_body);
		imgRouteShow = (NeuImageView) findViewById(R.id.img_map_route_show);

		txtRouteL = (TextView) findViewById(R.id.txt_route_length);

		relBody.setOnClickListener(this);
		imgFriend.setOnClickListener(this);
		imgRoute.setOnClickListener(this);
		imgRouteShow.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// On restart the fragment starts locked, so taps on the map body do nothing until
		// onRunLock(false) is called.
		if (isRestart) {
			onRunLock(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_map_friend) {
			// A tap flips isShow and passes the new value on; the icon itself changes only through
			// changeShow or changeHint.
			if (isShow) {
				MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_OthersPosition);
				isShow = false;
				if (runListener != null) {
					runListener.showFriend(isShow);
				}
			} else {
				MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_MyPosition);
				isShow = true;
				if (runListener != null) {
					runListener.showFriend(isShow);
				}
			}
		} else if (id == R.id.img_map_body) {
			MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start_Unlock_BigMap);
			// The tap is logged even while locked; only the map-info call is blocked.
			if (!isLock) {
				runListener.showMapinfo();
			}
		} else if (id == R.id.img_map_route) {
			Intent intent = new Intent(getActivity(), RouteUserLibActivity.class);
			intent.putExtra("route_lib_id", getRouteLibId());
			startActivity(intent);
		} else if (id == R.id.img_map_route_show) {
			if (runListener != null) {
				runListener.showAllRoute();
			}
		}
	}

	public void changeShow() {
		isShow = true;
		imgFriend.setImageResource(R.drawable.icon_run_person);
	}

	public void changeHint() {
		isShow = false;
		imgFriend.setImageResource(R.drawable.icon_run_friends);
	}

	public void updateLength(String length) {
		if (length == null) {
			txtRouteL.setVisibility(View.GONE);
		} else {
			// A length is shown only when a route library is selected (nonzero id); for example,
			// id 0 with "3.2km" still hides the text.
			if(getRouteLibId() != 0){
    			txtRouteL.setVisibility(View.VISIBLE);
    			txtRouteL.setText(length);
    		}else{
    			txtRouteL.setVisibility(View.GONE);
    		}
		}
	}
	/**
	 * Set through onRunLock; initData sets it to true on restart.
	 */
	boolean	isLock;

	@Override
	public void onRunLock(boolean isLock) {
		this.isLock = isLock;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Route id 0 means no route is chosen, so the route-show button and the length text are
		// both hidden; otherwise only the button is shown, and the text waits for updateLength.
		if (getRouteLibId() == 0) {
			imgRouteShow.setVisibility(View.GONE);
			txtRouteL.setVisibility(View.GONE);
		} else {
			imgRouteShow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void runStop() {
		// Passing null hides the length text whatever the route id is.
		updateLength(null);
	}
}
