/*
 * Inflates the bottom control bar of the run screen and exposes its start, save, pause, resume and
 * unlock buttons as public fields for the host to use. Clicks on all five buttons go to the click
 * handling inherited from BaseFragment, which this class does not override. The fields stay null
 * until initView has run.
 */
package com.neusoft.run.ui.fragment;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.widget.NeuImageView;

/**
 *@ClassDescription:运动底部fragment
 *@PackageName:com.neusoft.run.ui.fragment
 */
public class RunBottomFragment extends BaseFragment {

	/**
	 * Public so the host can reach the buttons directly; read them only after the view is created.
	 */
	public NeuImageView imgStart;
	public NeuImageView imgSave;
	public NeuImageView imgUnLock;
	private RelativeLayout relThisLayout;
	public NeuImageView imgRestart;
	public NeuImageView imgPause;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_bottom);
	}

	@Override
	protected void initView() {
		imgStart = (NeuImageView) findViewById(R.id.img_run_start);
		imgSave = (NeuImageView) findViewById(R.id.img_save);
		imgPause = (NeuImageView) findViewById(R.id.img_pause);
		imgUnLock = (NeuImageView) findViewById(R.id.img_run_unlock);
		relThisLayout = (RelativeLayout) findViewById(R.id.rel_run_bottom);
		imgRestart = (NeuImageView) findViewById(R.id.img_resume);
		// Each button registers this fragment as its listener, so every click passes through the
		// inherited onClick.
		imgRestart.setOnClickListener(this);
		imgSave.setOnClickListener(this);
		imgPause.setOnClickListener(this);
		imgStart.setOnClickListener(this);
		imgUnLock.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}
}
