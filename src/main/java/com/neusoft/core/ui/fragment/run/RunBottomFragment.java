/*
 * Bottom control bar of the run screen: it inflates fragment_run_bottom and binds the start,
 * unlock, save, pause and resume image buttons. The buttons are exposed as public fields that
 * other classes can reach once the views exist.
 */
package com.neusoft.core.ui.fragment.run;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.widget.NeuImageView;

public class RunBottomFragment extends BaseFragment {
	private RelativeLayout relThisLayout;
	public NeuImageView imgStart;
	public NeuImageView imgUnLock;
	public NeuImageView imgSave;
	public NeuImageView imgPause;
	public NeuImageView imgRestart;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_bottom);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initView() {
		// The fields are assigned only here, so they stay null until initView has run.
		imgStart = (NeuImageView) findViewById(R.id.img_run_start);
		imgSave = (NeuImageView) findViewById(R.id.img_save);
		imgPause = (NeuImageView) findViewById(R.id.img_pause);
		imgUnLock = (NeuImageView) findViewById(R.id.img_run_unlock);
		relThisLayout = (RelativeLayout) findViewById(R.id.rel_run_bottom);
		imgRestart = (NeuImageView) findViewById(R.id.img_resume);
		// Each of the five buttons reports its clicks to this fragment itself, which therefore
		// serves as their View.OnClickListener.
		imgRestart.setOnClickListener(this);
		imgSave.setOnClickListener(this);
		imgPause.setOnClickListener(this);
		imgStart.setOnClickListener(this);
		imgUnLock.setOnClickListener(this);
	}
}
