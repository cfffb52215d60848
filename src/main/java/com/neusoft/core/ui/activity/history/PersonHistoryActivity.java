/*
 * Shows one user's run history in four tabs (year, month, week and day), each a fragment placed in
 * one shared container. The user id and starting tab come from intent extras and fall back to the
 * logged-in user and the year tab. Radio-group taps, the server index reply in requestIndex and
 * the return from the manual-entry screen all route through setTabSelection. It hides every
 * fragment created so far and shows the cached one, or, given an sp other than -1, replaces it
 * with a new fragment carrying that sp. fragmentManager is assigned in initData before the first
 * setTabSelection call, which needs it.
 */
package com.neusoft.core.ui.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neusoft.MicroRun.app.R;
import com.neusoft.core.entity.user.UserHistoryIndexResponse;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.history.DayHistoryFragment;
import com.neusoft.core.ui.fragment.history.MonthHistoryFragment;
import com.neusoft.core.ui.fragment.history.WeekHistoryFragment;
import com.neusoft.core.ui.fragment.history.YearHistoryFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.library.ui.widget.NeuTextView;
import com.neusoft.library.util.LogUtil;

public class PersonHistoryActivity extends BaseActivity implements  RadioGroup.OnCheckedChangeListener{
	//补录活动代码
	public static final int ACTIVITY_FOR_RESULT_INPUT_DATA = 20;
	
	private RadioGroup rgDateHistory;
	private RadioButton rbYear,rbMonth,rbWeek,rbDay;
	private NeuTextView txtAction;
	
	private FragmentManager fragmentManager;
	private YearHistoryFragment yearFg;
	private MonthHistoryFragment monthFg;
	private WeekHistoryFragment weekFg;
	private DayHistoryFragment dayFg;
	
	private NeuRelativeLayout relativeNoUpload;
	private TextView txtNoUpload;
	private NeuImageView imgClose;
	
	/**
	 * Starts as the logged-in user; initData replaces it with the "intent_user_id" extra when
	 * extras exist.
	 */
	private long userId =UserUtil.getUserId(); 
	/**
	 * Only 0 to 3 have cases in setTabSelection; any other value adds no fragment and leaves every
	 * radio button unchecked.
	 */
	private int isTodayHistory = 0;//初始显示的tab: 0年 1月 2周 3日
	
	@Override
	protected void preparedCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_person_history);		
	}


	@Override
	protected void initView() {
		
		txtAction = (NeuTextView) findViewById(R.id.txt_action_name);		
		rgDateHistory = (RadioGroup) findViewById(R.id.rg_date_history);
		
		rbYear = (RadioButton) findViewById(R.id.rb_year);
		rbMonth = (RadioButton) findViewById(R.id.rb_month);
		rbWeek = (RadioButton) findViewById(R.id.rb_week);
		rbDay = (RadioButton) findViewById(R.id.rb_day);		
		relativeNoUpload = (NeuRelativeLayout) findViewById(R.id.relative_no_upload);
		txtNoUpload = (TextView) findViewById(R.id.txt_no_upload);
		imgClose = (NeuImageView) findViewById(R.id.img_close);
		
		rgDateHistory.setOnCheckedChangeListener(this);	
		
		relativeNoUpload.setOnClickListener(this);
		imgClose.setOnClickListener(this);
	}


	@Override
	protected void initData(Bundle savedInstance) {
		if(getIntent().getExtras()!=null){
			userId = getIntent().getExtras().getLong("intent_user_id", UserUtil.getUserId());
			isTodayHistory = getIntent().getExtras().getInt("is_today_history", 0);
		}
		txtAction.setTextColor(getResources().getColor(R.color.orange_FF6600));
		
		// Only the logged-in user's own history gets the right-side "补录" action, which leads to
		// onRightActionPressed; other users' history shows the title alone.
		if(userId == UserUtil.getUserId()){//自己的跑步历史纪录 显示
			initTitle("跑步历史","补录");
		}else{
			initTitle("跑步历史");
		}
		
		fragmentManager = getSupportFragmentManager();

		// With sp -1, a tab seen for the first time is still built, and month, week and day
		// fragments get an "sp" argument of -1; the year fragment gets no arguments.
		setTabSelection(isTodayHistory, -1);		
		isShowNoUploadView();
	}
	
	/**
	 * 判断是否显示待上传记录的view
	 */
	private void isShowNoUploadView() {
		int size = 0;
		if(size>0){
			txtNoUpload.setText("您有"+size+"条待上传记录");
			relativeNoUpload.setVisibility(View.VISIBLE);
		}else{
			relativeNoUpload.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.rb_year){
			setTabSelection(0, -1);
		}else if(checkedId == R.id.rb_month){
			setTabSelection(1 , -1);
		}else if(checkedId == R.id.rb_week){
			setTabSelection(2, -1);
		}else if(checkedId == R.id.rb_day){
			setTabSelection(3, -1);
		}
	}
	
	/**
	 * @param time 要获取数据的日期
	 */
	public void requestIndex(int dateType,long time){
		// The date goes out as a yyyyMMdd string. For example, a reply with status 0, type 1 and
		// sp 3 leads to setTabSelection(2, 3), which rebuilds the week fragment with sp 3. A null
		// reply, or a status other than 0 or 1, changes nothing.
		new HttpUserApi(mContext).getUserRunhistoryIndex(userId,dateType,DateUtil.formatDate(time, "yyyyMMdd"), true, new HttpResponeListener<UserHistoryIndexResponse>() {

			@Override
			public void responeData(UserHistoryIndexResponse t) {
				if(t!=null){
					if(t.getStatus()==0){
						if(t.getType()==2){
							setTabSelection(1, t.getSp());
						}else if(t.getType()==1){
							setTabSelection(2, t.getSp());
						}else if(t.getType()==0){
							setTabSelection(3, t.getSp());
						}
						
						// This toast appears alongside the tab switch above; it does not replace
						// it.
						if(t.getHasIndex()==0){
							showToast("当前区间没有跑步记录,为您加载更早的数据.");
						}
					}else if(t.getStatus()==1){
						showToast(t.getErrorMsg());
					}
				}
			}		
		});
	}
	
	/**
	 * 显示对应的fragment
	 * @param index
	 * @param sp 为-1时直接显示已有的fragment
	 */
	private void setTabSelection(int index ,int sp) {
		// All hides, removes, adds and shows for one switch go into a single transaction,
		// committed at the end.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);
		// Clears all four buttons first, so only the button for the requested index ends up
		// checked.
		hideAllRadioButton();

		switch (index) {
		case 0:
			rbYear.setChecked(true);//选择本年
			
			if (yearFg == null) {
				yearFg = new YearHistoryFragment();
				fragmentTransaction.add(R.id.fragment_container, yearFg);
			} else {
				fragmentTransaction.show(yearFg);
			}
			break;
		case 1:
			// Any sp other than -1 forces a rebuild. The old fragment is removed in the same
			// transaction, so the container never holds two month fragments.
			if(monthFg == null || sp!=-1){
				if (monthFg != null) {
					fragmentTransaction.remove(monthFg);
				}
				monthFg = new MonthHistoryFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("sp", sp);
				monthFg.setArguments(bundle);
				fragmentTransaction.add(R.id.fragment_container, monthFg);		
			}else{
				fragmentTransaction.show(monthFg);		
			}
			rbMonth.setChecked(true);
			break;
		case 2:
			if(weekFg == null || sp!=-1){
				if (weekFg != null) {
					fragmentTransaction.remove(weekFg);
				}
				weekFg = new WeekHistoryFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("sp", sp);
				weekFg.setArguments(bundle);
				fragmentTransaction.add(R.id.fragment_container, weekFg);
			}else{
				fragmentTransaction.show(weekFg);
			}
			rbWeek.setChecked(true);
			break;
		case 3:
			if(dayFg == null||sp!=-1){
				if (dayFg != null) {
					fragmentTransaction.remove(dayFg);
				}
				dayFg = new DayHistoryFragment();				
				Bundle bundle = new Bundle();
				bundle.putInt("sp", sp);
				dayFg.setArguments(bundle);
				fragmentTransaction.add(R.id.fragment_container, dayFg);
			}else{
				fragmentTransaction.show(dayFg);
			}
			rbDay.setChecked(true);
			break;
		default:
			break;
		}
		fragmentTransaction.commit();
	}
	
	/**
	 * Fragments are created lazily, so null fields are skipped. Every fragment that exists is
	 * hidden, leaving only the one this transaction adds or shows visible.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (yearFg != null) {
			fragmentTransaction.hide(yearFg);
		}
		if (monthFg != null) {
			fragmentTransaction.hide(monthFg);
		}
		if (weekFg != null) {
			fragmentTransaction.hide(weekFg);
		}
		if (dayFg != null) {
			fragmentTransaction.hide(dayFg);
		}
	}
	
	private void hideAllRadioButton(){
		rbYear.setChecked(false);
		rbMonth.setChecked(false);
		rbWeek.setChecked(false);
		rbDay.setChecked(false);
	}
	
	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();		
		// Launched with request code 0; onActivityResult ignores the request code and looks only
		// at the result code.
		startActivityForResult(this, InputRunDataActivity.class, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.e("--------->");
		if(resultCode==ACTIVITY_FOR_RESULT_INPUT_DATA){
			// -2 is not -1, so after a manual entry a fresh day fragment is built and the previous
			// one is removed.
			setTabSelection(3, -2);
			// Passes RESULT_OK back to the activity that opened this history screen after a manual
			// entry.
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.relative_no_upload:
			relativeNoUpload.setVisibility(View.GONE);
			startActivity(this, RunCacheActivity.class);
			break;
		case R.id.img_close://关闭
			relativeNoUpload.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Returns the id whose history is shown, which can differ from the logged-in user when the id
	 * came from the intent.
	 */
	public long getUserId_2() {
		return userId;
	}
}
