/*
 * Shows a club's training statistics under five tabs: day, week, month, year and all. Each tab is
 * its own TrainCountFragment in one shared container. The radio group picks a tab through
 * setTabSelection. The previous and next arrows move the stored date by one period and rebuild
 * that tab's fragment. The search button opens a SearchTrainCountFragment in a separate container,
 * passing it the current type, date, club id and the visible fragment's data. mType, mDay and
 * mShowDay hold the current tab and date; setTabSelection, initDate and isPreOrNextClick read and
 * update them.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.rungroup.weektrain.SearchTrainCountFragment;
import com.neusoft.core.ui.fragment.rungroup.weektrain.TrainCountFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.widget.NeuImageView;

import java.io.Serializable;

/**
 * 训练统计
 */
public class TrainCountActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private FragmentManager fragmentManager;
	private RadioGroup rgTrainCount;
	private NeuImageView imgPre;
	private NeuImageView imgNext;
	private TextView txtTrainTime;
	private TextView txtSearch;
	private RelativeLayout relativeTime;
	/**
	 * Each tab's fragment is built the first time that tab is shown, then hidden and shown again
	 * on later switches.
	 */
	private TrainCountFragment dayFg;
	private TrainCountFragment weekFg;
	private TrainCountFragment monthFg;
	private TrainCountFragment yearFg;
	private TrainCountFragment allFg;
	private SearchTrainCountFragment searchFg;
	private int mType = 0; //时间类型从0开始到4结束，依次为日、周、月、年、全部
	/**
	 * Indexed by mType; the tab's label is shown in place of a date until the user moves off the
	 * default period.
	 */
	private String[] timeArray = null; // 01.日  02.周  03.月 04.年  05.总计（全部）
	private long clubId;
	/**
	 * The date value passed to fragments and to search; it can differ from the text shown.
	 */
	private String mDay; //日期
	private String mShowDay = ""; //日  周  月  年 显示的日期
	
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_train_count);
	}
	
	@Override
	protected void initView() {
		rgTrainCount = (RadioGroup) findViewById(R.id.rg_train_count_type);
		imgPre = (NeuImageView) findViewById(R.id.img_pre);
		imgNext = (NeuImageView) findViewById(R.id.img_next);
		txtTrainTime = (TextView) findViewById(R.id.txt_train_time);
		txtSearch = (TextView) findViewById(R.id.txt_search);
		relativeTime = (RelativeLayout) findViewById(R.id.relative_time);
		rgTrainCount.setOnCheckedChangeListener(this);
		// These clicks are handled in onClick below.
		imgPre.setOnClickListener(this);
		imgNext.setOnClickListener(this);
		txtSearch.setOnClickListener(this);
		
	}

	@Override
	protected void initData(Bundle savedInstance) {
		clubId = getIntent().getLongExtra("intent_rungroup_id", 0L);
		timeArray = getResources().getStringArray(R.array.rbtn_time);
        //顶部标题栏
        initTitle("训练统计");
		fragmentManager = getSupportFragmentManager();
		// Opens the day tab when the screen starts.
		setTabSelection(0,false);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_train_day:
			setTabSelection(0,false);
			break;
		case R.id.rbtn_train_week:
			setTabSelection(1,false);
			break;
		case R.id.rbtn_train_month:
			setTabSelection(2,false);
			break;
		case R.id.rbtn_train_year:
			setTabSelection(3,false);
			break;
		case R.id.rbtn_train_all:
			setTabSelection(4,false);
			break;	
		default:
			break;
		}
	}
	
	/**
	 * With isReCreate false (a tab switch), mShowDay is cleared and initDate recomputes mDay from
	 * the cached fragment or a default. With isReCreate true (an arrow press), mDay and mShowDay
	 * are already shifted and a new fragment is built from them.
	 */
	private void setTabSelection(int index,boolean isReCreate) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every existing fragment first leaves only the chosen tab visible in the shared
		// container.
		hideFragments(transaction);

		// The arguments carry "type", "day" and "show_day" to any newly added fragment.
		Bundle bundle = new Bundle();
		mType = index;//记录当前时间类型
		if(!isReCreate){
			mShowDay = "";
			initDate();//初始化日期
		}
		
		bundle.putInt("type", index);
		bundle.putString("day",mDay);
		bundle.putString("show_day",mShowDay);
		switch (index) {
		case 0:
			// Example: on the first visit to the week tab, weekFg is null, so a new one is added.
			// On a later switch it is shown again. After an arrow press a new weekFg replaces the
			// field.
			if (dayFg == null ||isReCreate) {
				dayFg = new TrainCountFragment();
				dayFg.setArguments(bundle);
				transaction.add(R.id.fragment_container, dayFg);
			}else {
				transaction.show(dayFg);
			}
			break;
		case 1:
			if (weekFg == null ||isReCreate) {
				weekFg = new TrainCountFragment();
				weekFg.setArguments(bundle);
				transaction.add(R.id.fragment_container, weekFg);
			}else {
				transaction.show(weekFg);
			}
			break;
		case 2:
			if (monthFg == null || isReCreate) {
				monthFg = new TrainCountFragment();
				monthFg.setArguments(bundle);
				transaction.add(R.id.fragment_container, monthFg);
			}else {
				transaction.show(monthFg);
			}
			break;
		case 3:
			if (yearFg == null || isReCreate) {
				yearFg = new TrainCountFragment();
				yearFg.setArguments(bundle);
				transaction.add(R.id.fragment_container, yearFg);
			}else {
				transaction.show(yearFg);
			}
			break;
		case 4:
			// The all tab ignores isReCreate because initDate hides its date bar, so the arrows
			// cannot reach it.
			if (allFg == null) {
				allFg = new TrainCountFragment();
				allFg.setArguments(bundle);
				transaction.add(R.id.fragment_container, allFg);
			}else {
				transaction.show(allFg);
			}
			break;
		}
		transaction.commit();
	}
	
	/**
	 * 初始化日期
	 */
	private void initDate() {
		// For a cached fragment, its own day and show-day are reused, so returning to a tab keeps
		// the period it was showing. The tab label is used when the fragment is new or its
		// show-day is empty.
		if(mType == 0){
			mDay = (dayFg == null) ? DateUtil.formatCurrentDate():dayFg.getDay();
			txtTrainTime.setText((dayFg == null) ? timeArray[mType]:((dayFg.getShowDay().equals("")) ? timeArray[mType]:dayFg.getShowDay()));
		}else if(mType == 1){
			mDay = (weekFg == null) ? DateUtil.formatPreWeekOrNextWeek(2, "")[0]:weekFg.getDay();
			txtTrainTime.setText((weekFg == null) ? timeArray[mType]:((weekFg.getShowDay().equals("")) ? timeArray[mType]:weekFg.getShowDay()));
		}else if(mType == 2){
			mDay = (monthFg == null) ? DateUtil.formatPreMonthOrNextMonth(2, "")[0]:monthFg.getDay();
			txtTrainTime.setText((monthFg == null) ? timeArray[mType]:((monthFg.getShowDay().equals("")) ? timeArray[mType]:monthFg.getShowDay()));
		}else if(mType == 3){
			mDay = (yearFg == null) ? DateUtil.formatPreYearOrNextYear(2, "")[0]:yearFg.getDay();
			txtTrainTime.setText((yearFg == null) ? timeArray[mType]:((yearFg.getShowDay().equals("")) ? timeArray[mType]:yearFg.getShowDay()));
		}else{
			// The all tab only gets today's date; its label text is left as it was.
			mDay = DateUtil.formatCurrentDate();
		}

		// The previous/next bar is shown for every tab except all.
		if(mType != 4){
			relativeTime.setVisibility(View.VISIBLE);
		}else{
			relativeTime.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		int id = view.getId();
		if(id == R.id.img_pre){//点击上一时间或下一时间按钮
			isPreOrNextClick(true);
		}else if(id == R.id.img_next){
			// Moving forward is blocked while the text is still a tab label, meaning the default
			// period is shown.
			if(isOverCurrentDate()){//超出当前时间
				showToast("超出了当前时间");
			}else{
				isPreOrNextClick(false);
			}
		}else if(id == R.id.txt_search){//点击搜索
			toSearchFg();
		}
	}

	/**
	 * mType is only set in setTabSelection, which also creates that tab's fragment. So the
	 * fragment read here exists once its tab has been shown.
	 */
	private void toSearchFg() {
		searchFg = new SearchTrainCountFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", mType);
		bundle.putString("day",mDay);
		bundle.putLong("intent_rungroup_id", clubId);
		if(mType == 0){
			bundle.putSerializable("data_list", (Serializable) dayFg.getData());
		}else if(mType == 1){
			bundle.putSerializable("data_list", (Serializable) weekFg.getData());
		}else if(mType == 2){
			bundle.putSerializable("data_list", (Serializable) monthFg.getData());
		}else if(mType == 3){
			bundle.putSerializable("data_list", (Serializable) yearFg.getData());
		}else if(mType == 4){
			bundle.putSerializable("data_list", (Serializable) allFg.getData());
		}
		searchFg.setArguments(bundle);
		instantiateFrament(R.id.fragment_search, searchFg);//搜索fragment放在单独的布局中，与统计fragment的容器区分开
	}

	/**
	 * 是否超出了当前的时间
	 */
	private boolean isOverCurrentDate() {
		// Returns true only when the shown text equals one of the labels. Example: the day tab
		// just opened shows timeArray[0], so it returns true and shows a toast. After one
		// "previous" press the text is a date string, so it returns false and "next" may run.
		boolean flag = false;
		for(int i = 0; i < timeArray.length; i++ ){
			if(txtTrainTime.getText().toString().equals(timeArray[i])){
				flag = true;
				break;
			}
		}
		
		return flag;
	}

	/**
	 * 上一时间或下一时间按钮的点击事件
	 * @param isPre 是否点击上一时间按钮
	 */
	private void isPreOrNextClick(boolean isPre) {
		// Passes 0 for previous and 1 for next along with the current mDay. Element 0 of the
		// result becomes the new mDay and element 1 becomes the shown and stored text.
		String[] dateArray = null;
		
		if(mType == 0){
			dateArray = DateUtil.formatPreDateOrNextDate((isPre)?0:1,mDay); //此处不能只是存储显示的日期，因为传入后台的也是此时间
		}else if(mType == 1){
			dateArray = DateUtil.formatPreWeekOrNextWeek((isPre)?0:1,mDay);
		}else if(mType == 2){
			dateArray = DateUtil.formatPreMonthOrNextMonth((isPre)?0:1,mDay);
		}else if(mType == 3){
			dateArray = DateUtil.formatPreYearOrNextYear((isPre)?0:1,mDay);
		}
		
		mDay = dateArray[0];
		mShowDay = dateArray[1];
		txtTrainTime.setText(dateArray[1]);
		// Rebuilding gives a new fragment the shifted day and show_day in its arguments.
		setTabSelection(mType,true);
	}

	/**
	 * 代码添加的fragment，需要隐藏  
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if(dayFg != null){
			transaction.hide(dayFg);
		}
		
		if(weekFg != null){
			transaction.hide(weekFg);
		}
		
		if(monthFg != null){
			transaction.hide(monthFg);
		}
		
		if(yearFg != null){
			transaction.hide(yearFg);
		}
		
		if(allFg != null){
			transaction.hide(allFg);
		}
	}
	
	
	
	
	public int getmType() {
		return mType;
	}

	public String getmDay() {
		return mDay;
	}
	
	public long getClubId() {
		return clubId;
	}

}
