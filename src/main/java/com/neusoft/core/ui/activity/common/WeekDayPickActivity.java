/*
 * Lets the user pick repeat days of the week from a list and returns them as one string. The
 * caller's comma-separated string preselects rows through WeekSelectedAdapter, each row tap calls
 * setSelected with its position, and the title's right button returns getDays under the same extra
 * key.
 */
package com.neusoft.core.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.common.WeekSelectedAdapter;

/**
 * 
 * 描述	: 一周中的日期选择
 */
public class WeekDayPickActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Same key is used for the incoming selection and the returned days string.
	 */
	public static final String INTENT_WEEKDAY_REPEAT = "days_repeat";
	
	private ListView lvWeek;
	
	private WeekSelectedAdapter mWeekSelectedAdapter;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_runth_pick_week_day);
	}

	@Override
	protected void initView() {
		initTitle("重复","完成");
		lvWeek = (ListView) findViewById(R.id.lv_week);
		mWeekSelectedAdapter = new WeekSelectedAdapter(this);
		lvWeek.setAdapter(mWeekSelectedAdapter);
		lvWeek.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		String input = getIntent().getStringExtra(INTENT_WEEKDAY_REPEAT);
		// Null or empty input leaves the adapter's default selection untouched.
		if(input != null && !input.equals("")){
			String[] days = input.split(",");
			mWeekSelectedAdapter.setSelectedDays(days);
		}
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.lin_title_right){
			String result = mWeekSelectedAdapter.getDays();
			Intent intent = new Intent();
			// A null result becomes an empty string, so the caller always receives a non-null
			// extra.
			intent.putExtra(INTENT_WEEKDAY_REPEAT, result == null ? "":result);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection state lives in the adapter; nothing is returned until the right title button
		// is tapped.
		mWeekSelectedAdapter.setSelected(position);
	}

}
