/*
 * Shows an activity's description, taken from the "description" argument, under a fixed title,
 * with a back button that removes this fragment.
 */
package com.neusoft.core.ui.fragment.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.widget.NeuImageView;

/**
 * 活动介绍
 */
public class RunthAboutFragment extends BaseFragment {

	private NeuImageView backImg;
	private TextView txtTitle;
	private TextView txtDescription;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_runth_about);
	}

	@Override
	protected void initView() {
		backImg = (NeuImageView) findViewById(R.id.btn_title_back);
		txtTitle = (TextView) findViewById(R.id.txt_title_name);
		txtDescription = (TextView) findViewById(R.id.activity_description);

		backImg.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Bundle args = getArguments();
		backImg.setVisibility(View.VISIBLE);
		txtTitle.setText("活动介绍");
		String description = args.getString("description");
		// An empty description shows a fallback message instead.
		txtDescription.setText(description.equals("") ? "没有关于该活动的描述" : description);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.btn_title_back) {
			// Back removes only this fragment through the host activity's fragment manager; the
			// activity itself stays open.
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}
}
