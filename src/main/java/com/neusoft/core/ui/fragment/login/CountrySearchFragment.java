package com.neusoft.core.ui.fragment.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.login.CountrySearchAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.gbzyjy.app.entity.CountryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a search box that filters a country list supplied by the host. init must hand over the
 * full list before any non-blank text is typed, because the text watcher scans it on each change.
 * Matches are collected into resultData and passed to the adapter. A tap on a match sets its
 * status flag and reports it to the activity. The activity receives tap and cancel events through
 * onCountrySearchLister when it implements that interface.
 */
public class CountrySearchFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	protected EditText edtName;
	protected TextView txtCancel;
	protected ListView lvFriend;
	protected LinearLayout linBg;

	/**
	 * Full list given by init and never changed here. resultData holds the current matches and is
	 * rebuilt on each edit.
	 */
	protected List<CountryEntity> cacheData;
	protected List<CountryEntity> resultData = new ArrayList<CountryEntity>();

	protected CountrySearchAdapter mAdapter;

	/**
	 * Set in onAttach only when the activity implements the interface; otherwise it stays null and
	 * the callbacks are skipped.
	 */
	private onCountrySearchLister listener;

	public interface onCountrySearchLister {
		void onSearchItemClick(CountryEntity item);

		void onCancleSearch();
	}

	public void init(List<CountryEntity> data) {
		cacheData = data;
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_friend_search);
	}

	@Override
	protected void initView() {
		edtName = (EditText) findViewById(R.id.edt_friend_search);
		txtCancel = (TextView) findViewById(R.id.txt_cancle);
		lvFriend = (ListView) findViewById(R.id.lv_friend);
		linBg = (LinearLayout) findViewById(R.id.rel_friend_search);

		txtCancel.setOnClickListener(this);
		lvFriend.setOnItemClickListener(this);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		edtName.setHint("国家名");
		mAdapter = new CountrySearchAdapter(getActivity());
		lvFriend.setAdapter(mAdapter);

		edtName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				linBg.setBackgroundColor(Color.WHITE);
				// Blank or whitespace-only input empties the list instead of matching every
				// country.
				if (s.toString().trim().equals("")) {
					mAdapter.clearData(true);
				} else {
					resultData.clear();
					// Matching is a case-insensitive substring test. For example, the key "an"
					// matches any name that contains "an", "An" or "AN". The key is also given to
					// the adapter, which can use it for display.
					String key = s.toString().trim().toLowerCase();
					mAdapter.setKey(key);

					for (CountryEntity ce : cacheData) {
						if (ce.getName().toLowerCase().contains(key)) {
							resultData.add(ce);
						}
					}
					mAdapter.clearData(false);
					mAdapter.addData(resultData);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_cancle) {
			// Clearing the text fires the watcher, which empties the result list before the host
			// is told the search was cancelled.
			edtName.setText("");
			if (listener != null) {
				listener.onCancleSearch();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CountryEntity ce = (CountryEntity) parent.getItemAtPosition(position);
		// Only one match stays selected: every current match is reset to status 0, then the tapped
		// one is set to 1 and the list is redrawn.
		for (CountryEntity entity : resultData) {
			entity.setStatus(0);
		}
		ce.setStatus(1);
		mAdapter.notifyDataSetChanged();
		EditTextUtil.clearEditFoucus(getActivity(), edtName);
		if (listener != null) {
			listener.onSearchItemClick(ce);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (onCountrySearchLister) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
