/*
 * Country picker: it reads a serialized list of CountryEntity from the asset
 * country_code/country_code. Entries whose name matches the country_name extra are marked with
 * status 1, and the list scrolls to the match in a sticky list with a letter index. Picking an
 * entry, from the list or from the search fragment, puts its name and code on the launching intent
 * and finishes with result code 1. Back first closes an open search fragment.
 */
package com.neusoft.core.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.login.CountryAdapter;
import com.neusoft.core.ui.fragment.login.CountrySearchFragment;
import com.neusoft.gbzyjy.app.entity.CountryEntity;
import com.neusoft.library.ui.view.NeuLetterView;
import com.neusoft.library.ui.view.listview.sticky.StickyListView;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends BaseActivity implements AdapterView.OnItemClickListener,NeuLetterView.OnTouchingLetterChangedListener,
		CountrySearchFragment.onCountrySearchLister {
	public List<CountryEntity> list;
	private StickyListView stickyList;
	private CountryAdapter adapter;
	private NeuLetterView myView;
	private LinearLayout linSearch;
	private TextView txtHint;
	/**
	 * True while the search fragment is shown; onBackPressed uses it to close the search instead
	 * of the activity.
	 */
	private boolean isSearch = false;
	/**
	 * Index of the entry matching the passed country name; it stays 0 when nothing matches.
	 */
	private int firstVisible;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_country_list);
	}

	@Override
	protected void initView() {
		stickyList = (StickyListView) this.findViewById(R.id.list);
		myView = (NeuLetterView) this.findViewById(R.id.letterView);
		txtHint = (TextView) this.findViewById(R.id.txt_search_hint);
		linSearch = (LinearLayout) this.findViewById(R.id.line_edit);
		linSearch.setOnClickListener(this);
		stickyList.setOnItemClickListener(this);
		myView.setOnTouchingLetterChangedListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		txtHint.setHint("输入国家名搜索");
		initTitle("选择国家");
		String countryName = getIntent().getStringExtra("country_name");
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(getAssets().open("country_code/country_code"));
			// Unchecked cast; any failure, such as a missing asset or a class mismatch, leaves an
			// empty list, so the screen still opens.
			list = (List<CountryEntity>) in.readObject();
			in.close();
		} catch (Exception e) {
			list = new ArrayList<CountryEntity>();
			e.printStackTrace();
		}
		for (int i = 0; i < list.size(); i++) {
			CountryEntity ce = list.get(i);
			// Every entry whose name matches gets status 1 and all others get 0; firstVisible ends
			// at the index of the last match.
			if (countryName.equals(ce.getName())) {
				ce.setStatus(1);
				firstVisible = i;
			} else {
				ce.setStatus(0);
			}
		}
		// The letter index is built from the loaded list, so it must run after loading.
		myView.setKey(getLetterKey());
		adapter = new CountryAdapter(this, list);
		stickyList.setAdapter(adapter);
		stickyList.setSelection(firstVisible);
		stickyList.setTextFilterEnabled(true);
	}

	CountrySearchFragment csFrg;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.line_edit) {
			csFrg = new CountrySearchFragment();
			// The search fragment gets the same list object that the sticky list shows.
			csFrg.init(list);
			instantiateFrament(R.id.fg_search_list, csFrg);
			isSearch = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CountryEntity ce = (CountryEntity) parent.getItemAtPosition(position);
		// Every status is reset first, so after the click only the chosen entry has status 1.
		for (CountryEntity entity : list) {
			entity.setStatus(0);
		}
		ce.setStatus(1);
		adapter.notifyDataSetChanged();
		Intent intent = getIntent();
		intent.putExtra("country_name", ce.getName());
		intent.putExtra("code", ce.getCode());
		// The caller reads country_name and code from the intent that started this activity,
		// returned with result code 1.
		setResult(1, intent);
		finish();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int p = adapter.getPositionForKey(s);
		// Only positions above 0 scroll the list; a result of 0 or below leaves it where it is.
		if (p > 0) {
			stickyList.setSelection(p);
		}
	}

	public String[] getLetterKey() {
		List<String> sections = new ArrayList<String>();
		// "#" is always first, then each distinct key in list order; for example, keys A, A, B
		// give #, A, B.
		sections.add("#");
		for (CountryEntity s : list) {
			if (!sections.contains("" + s.getKey())) {
				sections.add(s.getKey());
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public void onCancleSearch() {
		removeFragment(csFrg);
		isSearch = false;
	}

	@Override
	public void onSearchItemClick(CountryEntity ce) {
		Intent intent = getIntent();
		intent.putExtra("country_name", ce.getName());
		intent.putExtra("code", ce.getCode());
		setResult(1, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (isSearch) {
			onCancleSearch();
		} else {
			finish();
		}
	}

}
