/*
 * Shows the event registration list in a fragment and lays three filter panels (type, city, date)
 * over it in the same container. Each filter header toggles its panel. The arrow ImageView's tag
 * holds a Boolean for whether that panel is open, and opening one panel first hides the other two.
 * The public selectType, selectCity and selectDate update the header text, remove the panel, push
 * the filter into the list fragment and refresh it. The search icon in the title opens the search
 * screen, and analytics page timing runs between resume and pause.
 */
package com.neusoft.core.ui.activity.events;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.events.EventsApplyFragment;
import com.neusoft.core.ui.fragment.events.EventsApplySelectCityFragment;
import com.neusoft.core.ui.fragment.events.EventsApplySelectDateFragment;
import com.neusoft.core.ui.fragment.events.EventsApplySelectTypeFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 类名：EventsApplyActivity
 * <p/>
 * 描述：赛事报名列表，可按类型、城市、日期筛选
 */
public class EventsApplyActivity extends BaseActivity {

	/**
	 * Filled from the events_apply_type array each time the type panel opens; selectType indexes
	 * into it, so it must be loaded before a selection arrives.
	 */
	private String[] typeArray;
	private View viewPopLine;
	private EventsApplyFragment applyFg;
	private EventsApplySelectTypeFragment typeFg;
	private EventsApplySelectCityFragment cityFg;
	private EventsApplySelectDateFragment dateFg;

	private ImageView imgTypeArrow, imgCityArrow, imgDateArrow;
	private TextView txtType,txtCity,txtDate;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_events_apply);
	}

	@Override
	protected void initView() {
		findViewById(R.id.lin_select_type).setOnClickListener(this);
		findViewById(R.id.lin_select_city).setOnClickListener(this);
		findViewById(R.id.lin_select_date).setOnClickListener(this);
		viewPopLine =findViewById(R.id.view_pop_line);
		txtType = (TextView) findViewById(R.id.txt_type);
		txtCity = (TextView) findViewById(R.id.txt_city);
		txtDate = (TextView) findViewById(R.id.txt_date);
		imgTypeArrow = (ImageView) findViewById(R.id.img_type_arrow);
		imgCityArrow = (ImageView) findViewById(R.id.img_city_arrow);
		imgDateArrow = (ImageView) findViewById(R.id.img_date_arrow);
		// Tags start as false so onClick can cast them to boolean; a null tag there would throw on
		// unboxing.
		imgTypeArrow.setTag(false);
		imgCityArrow.setTag(false);
		imgDateArrow.setTag(false);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("赛事报名", R.drawable.icon_search_2);
		applyFg = new EventsApplyFragment();
		instantiateFrament(R.id.fragment_container, applyFg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.lin_select_type) {
			if ((boolean) imgTypeArrow.getTag())
				hideTypeFragment();
			else
				showTypeFragment();
		} else if (id == R.id.lin_select_city) {
			if ((boolean) imgCityArrow.getTag())
				hideCityFragment();
			else
				showCityFragment();
		} else if (id == R.id.lin_select_date) {
			if ((boolean) imgDateArrow.getTag())
				hideDateFragment();
			else
				showDateFragment();
		}
	}
	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();
		startActivity(mContext,EventsSearchActivity.class);
	}

	private void showTypeFragment() {
		hideCityFragment();
		hideDateFragment();
		typeArray = getResources().getStringArray(R.array.events_apply_type);
		imgTypeArrow.setImageResource(R.drawable.icon_screen_up);
		imgTypeArrow.setTag(true);
		if (typeFg == null) {
			// Finds the index of the current header text in typeArray so the panel can preselect
			// it. If the header still shows a label that is not in the array, pos stays -1 and is
			// passed as -1.
			int pos = -1;
			for (int i = 0; i < typeArray.length; i++){
				if (txtType.getText().toString().equals(typeArray[i])){
					pos = i;
					break;
				}
			}
			typeFg = new EventsApplySelectTypeFragment();
			Bundle createBundle = new Bundle();
			createBundle.putInt("select_position", pos);
			typeFg.setArguments(createBundle);
			addFrament(R.id.fragment_container, typeFg);
		} else {
			showFragment(typeFg);
		}
	}

	private void showCityFragment(){
		hideTypeFragment();
		hideDateFragment();
		imgCityArrow.setImageResource(R.drawable.icon_screen_up);
		imgCityArrow.setTag(true);
		if (cityFg == null) {
			cityFg = new EventsApplySelectCityFragment();
			Bundle createBundle = new Bundle();
			createBundle.putString("select_txt", txtCity.getText().toString());
			cityFg.setArguments(createBundle);
			addFrament(R.id.fragment_container, cityFg);
		} else {
			showFragment(cityFg);
		}
	}

	private void showDateFragment() {
		hideTypeFragment();
		hideCityFragment();
		imgDateArrow.setImageResource(R.drawable.icon_screen_up);
		imgDateArrow.setTag(true);
		if (dateFg == null) {
			dateFg = new EventsApplySelectDateFragment();
			Bundle createBundle = new Bundle();
			createBundle.putString("select_date", txtDate.getText().toString());
			dateFg.setArguments(createBundle);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, dateFg).commit();
		} else {
			showFragment(dateFg);
		}
	}

	public void selectType(int i){
		txtType.setTextColor(ContextCompat.getColor(mContext,R.color.color_ff6600));
		txtType.setText(typeArray[i]);
		imgTypeArrow.setImageResource(R.drawable.icon_screen_down);
		// The panel is removed and its field nulled, so the next open builds a fresh one with the
		// new selection preselected.
		removeFragment(typeFg);
		typeFg = null;

		applyFg.setType(i);
		applyFg.autoRefresh();
	}

	public void selectCity(String cityStr){
		txtCity.setTextColor(ContextCompat.getColor(mContext,R.color.color_ff6600));
		// An empty city is shown as the "all" label, but the empty string itself goes to the list
		// fragment as the filter.
		txtCity.setText(cityStr.equals("") ? "全部" : cityStr);
		imgCityArrow.setImageResource(R.drawable.icon_screen_down);
		removeFragment(cityFg);
		cityFg = null;

		applyFg.setCity(cityStr);
		applyFg.autoRefresh();
	}

	public void selectDate(String startTime, String endTime, String showDate){
		txtDate.setTextColor(ContextCompat.getColor(mContext,R.color.color_ff6600));
		// The label depends on which values are present. A nonempty showDate wins. Both times
		// empty gives the "no limit" label, and both set gives the "last month" label. If only one
		// time is set and showDate is empty, the header keeps its old text.
		if (!showDate.equals("")){
			txtDate.setText("选择年月");
		}else if (startTime.equals("") && endTime.equals("")){
			txtDate.setText("不限");
		}else if (!startTime.equals("") && !endTime.equals("")){
			txtDate.setText("最近1月");
		}
		imgDateArrow.setImageResource(R.drawable.icon_screen_down);
		removeFragment(dateFg);
		dateFg = null;
		applyFg.setStartTime(startTime);
		applyFg.setEndTime(endTime);
		applyFg.autoRefresh();
	}

	public void hideTypeFragment(){
		if (typeFg != null)
			hideFragment(typeFg);
		imgTypeArrow.setImageResource(R.drawable.icon_screen_down);
		imgTypeArrow.setTag(false);
	}

	public void hideCityFragment(){
		if (cityFg != null)
			hideFragment(cityFg);
		imgCityArrow.setImageResource(R.drawable.icon_screen_down);
		imgCityArrow.setTag(false);
	}

	public void hideDateFragment(){
		if (dateFg != null)
			hideFragment(dateFg);
		imgDateArrow.setImageResource(R.drawable.icon_screen_down);
		imgDateArrow.setTag(false);
	}

	@Override
	public void onBackPressed() {
		// Back finishes directly instead of going through the superclass, and an open filter panel
		// is not closed first.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MobclickAgentConst.RaceList);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MobclickAgentConst.RaceList);
	}
}
