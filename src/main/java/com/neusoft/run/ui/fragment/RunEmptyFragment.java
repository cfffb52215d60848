/*
 * Shows the panel that holds a map-expand check box, a location-activity check box and a route
 * icon. Toggling either box is forwarded to the host activity, which must implement
 * OnRunEmptyActionChangeListener; onAttach enforces this. The host can push state back through
 * onMapShown and onLocationChangeActive. A tap on the empty-map area flips the expand box and so
 * reaches the host along the same checked-change path. The route icon's visibility is set again on
 * every start from the selected route id.
 */
package com.neusoft.run.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.library.ui.widget.NeuImageView;

public class RunEmptyFragment extends RunBaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	protected RelativeLayout fragmentRunMap;
	protected NeuImageView imgMapShowRoute;
	protected CheckBox cbxLocationActive;
	protected CheckBox cbxMapSpread;

	/**
	 * The host activity, captured on attach; every checkbox change is forwarded to it.
	 */
	private OnRunEmptyActionChangeListener mRunEmptyActionChangeListener;

	private void assignViews() {
		fragmentRunMap = (RelativeLayout) findViewById(R.id.fragment_run_map);
		imgMapShowRoute = (NeuImageView) findViewById(R.id.img_map_show_route);
		cbxLocationActive = (CheckBox) findViewById(R.id.cbx_location_active);
		cbxLocationActive.setOnCheckedChangeListener(this);
		cbxMapSpread = (CheckBox) findViewById(R.id.cbx_map_spread);
		cbxMapSpread.setOnCheckedChangeListener(this);
		findViewById(R.id.layout_empty_map).setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is rethrown with the host's class name, so a wrong host fails at
			// attach rather than at the first toggle.
			mRunEmptyActionChangeListener = (OnRunEmptyActionChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface OnRunEmptyActionChangeListener");
		}
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_empty);
	}

	@Override
	protected void initView() {
		assignViews();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A selected route id of 0 means no route is chosen, and the route icon is hidden.
		if (RouteUtil.getSelectedRouteId() == 0) {
			imgMapShowRoute.setVisibility(View.GONE);
		} else {
			imgMapShowRoute.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_empty_map) {
			// Flipping the box fires onCheckedChanged, so taps on the map area reach the host the
			// same way as direct toggles.
			cbxMapSpread.setChecked(!cbxMapSpread.isChecked());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		if (compoundButton.getId() == R.id.cbx_map_spread) {
			if (mRunEmptyActionChangeListener != null) {
				mRunEmptyActionChangeListener.onEmptyActionChanged(isChecked);
			}
		} else if (compoundButton.getId() == R.id.cbx_location_active) {
			if (mRunEmptyActionChangeListener != null) {
				mRunEmptyActionChangeListener
						.onEmptyLocationChangeActive(isChecked);
			}
		}
	}

	/**
	 * setChecked notifies the listener only when the state actually changes, so a new value from
	 * the host is echoed back through onEmptyActionChanged and an unchanged value triggers
	 * nothing.
	 */
	public void onMapShown(boolean shown) {
		// The view is null until initView has run, so calls made before that are ignored.
		if (cbxMapSpread != null) {
			cbxMapSpread.setChecked(shown);
		}
	}

	public void onLocationChangeActive(boolean active) {
		if (cbxMapSpread != null) {
			cbxLocationActive.setChecked(active);
		}
	}

	/**
	 * Implemented by the host activity to receive the map-expand and location-activity toggles.
	 */
	public interface OnRunEmptyActionChangeListener {
		public void onEmptyActionChanged(boolean shown);

		public void onEmptyLocationChangeActive(boolean active);
	}
}
