package com.neusoft.core.ui.fragment.live;

import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.BaseFragment;

/**
 * Turns taps on three map buttons into calls on a host-supplied OnMapClickListener. The fragment
 * itself is the click listener set in initView, and onClick maps each button id to one callback.
 * Taps are ignored until setOnMapClickListener has provided a listener.
 */
public class LiveMapFragment extends BaseFragment {

	public interface OnMapClickListener {
		void onBodyClick();
		void onChangeType();
		void onLocation();
	}

	OnMapClickListener listener;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_live_map);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_map_body).setOnClickListener(this);
		findViewById(R.id.img_map_mine).setOnClickListener(this);
		findViewById(R.id.img_map_type).setOnClickListener(this);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (listener != null) {
			// The body image calls onBodyClick, the mine image calls onLocation, and the type
			// image calls onChangeType.
			if (id == R.id.img_map_body) {
				listener.onBodyClick();
			} else if (id == R.id.img_map_mine) {
				listener.onLocation();
			} else if (id == R.id.img_map_type) {
				listener.onChangeType();
			}
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.listener = listener;
	}
}
