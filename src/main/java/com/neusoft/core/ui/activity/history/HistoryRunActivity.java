/*
 * Shows a user's run history in one container, switching between year, month, week and day
 * fragments through a RadioGroup. initData reads the target user and starting tab from the intent.
 * setTabSelection then builds one FragmentTransaction that hides every existing fragment and shows
 * or creates the chosen one. Fragments are kept in fields and reused on later switches unless a
 * new sp value forces a rebuild. requestIndex lets the server choose the tab and sp, and a
 * successful entry from InputRunDataActivity rebuilds the day tab on return.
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

import com.neusoft.R;
import com.neusoft.core.entity.user.UserHistoryIndexResponse;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.history.DayHistoryFragment;
import com.neusoft.core.ui.fragment.history.MonthHistoryFragment;
import com.neusoft.core.ui.fragment.history.WeekHistoryFragment;
import com.neusoft.core.ui.fragment.history.YearHistoryFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.library.ui.widget.NeuTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 运动历史
 */
public class HistoryRunActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private NeuTextView txtAction;
	private RadioGroup rgDateHistory;
	private RadioButton rbYear,rbMonth,rbWeek,rbDay;
	private NeuRelativeLayout relativeNoUpload;
	private TextView txtNoUpload;
	private NeuImageView imgClose;
	
	private YearHistoryFragment yearFg;
	private MonthHistoryFragment monthFg;
	private WeekHistoryFragment weekFg;
	private DayHistoryFragment dayFg;
	
	private FragmentManager fragmentManager;
	
	/**
	 * Defaults to the signed-in user. When the intent has extras, initData replaces it with the
	 * "intent_user_id" extra, falling back to the same signed-in id if that key is absent.
	 */
	private long userId = UserUtil.getUserId();
	//初始选中的tab
	private int isTodayHistory = 0;

	/**
	 * This is a result code, not a request code; InputRunDataActivity sends the same value 20
	 * through setResult after a successful upload.
	 */
	public static final int ACTIVITY_FOR_RESULT_INPUT_DATA = 20;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_user_history);
	}

	/* (non-Javadoc)
	 * @see com.neusoft.core.ui.activity.BaseActivity#initView()
	 */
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
		// The banner, the close icon and btn_record all go to this activity's onClick, which tells
		// them apart by view id.
		relativeNoUpload.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		findViewById(R.id.btn_record).setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see com.neusoft.core.ui.activity.BaseActivity#initData(android.os.Bundle)
	 */
	@Override
	protected void initData(Bundle savedInstance) {
		// Extras are read only when present; without them the fields keep their defaults, so the
		// year tab (index 0) and the signed-in user are used.
		if (getIntent().getExtras()!=null) {
			userId = getIntent().getExtras().getLong("intent_user_id", UserUtil.getUserId());
			isTodayHistory = getIntent().getExtras().getInt("is_today_history",0);
		}
		txtAction.setTextColor(getResources().getColor(R.color.orange_FF6600));
		if (userId == UserUtil.getUserId()) {
			initTitle("运动记录");
		}
		else {
			initTitle("运动记录");
		}
		// The manager must be assigned before setTabSelection, which opens its transaction on it.
		fragmentManager = getSupportFragmentManager();
		// An sp of -1 means a fragment already built for the tab is shown as it is rather than
		// rebuilt.
		setTabSelection(this.isTodayHistory,-1);
		isShowNoUploadView();
		MobclickAgent.onEvent(this,"RunRecordHistory");
	}
	
    /**
    * 设置本地缓存数据显示
    */
    private void isShowNoUploadView(){
    	int size = 0;
    	if (size > 0) {
			txtNoUpload.setText("您有"+size+"条待上传记录");
			relativeNoUpload.setVisibility(View.VISIBLE);
		}
		else {
			relativeNoUpload.setVisibility(View.GONE);
		}
    }

	/* (non-Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button maps to the tab index setTabSelection expects (year 0, month 1, week 2, day
		// 3), and -1 keeps any fragment already built for that tab.
		if (checkedId == R.id.rb_year) {
			setTabSelection(0,-1);
		} else if (checkedId == R.id.rb_month) {
			setTabSelection(1,-1);
		} else if (checkedId == R.id.rb_week) {
			setTabSelection(2,-1);
		} else if (checkedId == R.id.rb_day) {
			setTabSelection(3,-1);
		}
	}

	/**
	 * Asks the server which period holds data around the given day, sent as yyyyMMdd. The response
	 * type picks the tab: 2 opens month (index 1), 1 opens week (2) and 0 opens day (3), each
	 * rebuilt with the returned sp. Any other type leaves the tabs unchanged. A hasIndex of 0
	 * means the requested range had no runs, so a toast says earlier data is loaded instead.
	 */
	public void requestIndex(int type,long day) {
		new HttpUserApi(mContext).getUserRunhistoryIndex(userId, type,
				DateUtil.formatDate(day, "yyyyMMdd"), true, new HttpResponeListener<UserHistoryIndexResponse>() {
					@Override
					public void responeData(UserHistoryIndexResponse t) {
						// Only status 0 moves the tabs; status 1 shows the server's error message,
						// and a null response or any other status is ignored.
						if (t != null && !ObjectUtil.isNullOrEmpty(t.getStatus())
								&& t.getStatus() == 0) {
							//2=月 1=周 0=日
							if (t.getType() == 2) {
								setTabSelection(1, t.getSp());
							} else if (t.getType() == 1) {
								setTabSelection(2, t.getSp());
							} else if (t.getType() == 0) {
								setTabSelection(3, t.getSp());
							}
							if (t.getHasIndex() ==0) {
								showToast("当前区间没有跑步记录,为您加载更早的数据.");
							}
						} else if (t != null && t.getStatus() == 1) {
							showToast(t.getErrorMsg());
						}
					}

				});
	}
    /**
     * 根据传入的index参数来设置选中的tab页。
     * @param index
     * 0:年 1:月 2:周 3:日
     * @param sp sp=-1 为保持原有数据
     */
    private void setTabSelection(int index,int sp) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Clearing every button first leaves only the one checked in the switch below as selected.
        hideAllRadioButton();
        switch (index) {
        case 0:
            // 选中年tab
        	rbYear.setChecked(true);
            // The year tab ignores sp: its fragment is created once and afterwards only shown
            // again.
            if (yearFg == null) {
            	yearFg = new YearHistoryFragment();
                transaction.add(R.id.fragment_container, yearFg);
            } else {
                transaction.show(yearFg);
            }
            break;
        case 1:
        	// Any sp other than -1 replaces the reference with a new fragment built from that sp.
        	// The earlier instance is removed in this same transaction, so it does not stay in the
        	// container.
        	if (null != monthFg && sp == -1) {
                // 如果monthFg不为空，则直接将它显示出来
                transaction.show(monthFg);
            } else {
            	if (null != monthFg) {
            		transaction.remove(monthFg);
            	}
            	monthFg = new MonthHistoryFragment();
            	Bundle mBundle = new Bundle();
                mBundle.putInt("sp", sp);
                monthFg.setArguments(mBundle);
                transaction.add(R.id.fragment_container, monthFg);
            }
        	rbMonth.setChecked(true);
            break;
        case 2:
            // 选中周tab
            if (null != weekFg && sp==-1) {
                // 如果weekFg不为空，则直接将它显示出来
                transaction.show(weekFg);
            } else {
            	// The week tab follows the same rule as the month tab: for example, sp 5 removes
            	// the old weekFg and adds a new one whose arguments carry sp=5.
            	if (null != weekFg) {
            		transaction.remove(weekFg);
            	}
            	weekFg = new WeekHistoryFragment();
            	Bundle mBundle = new Bundle();
                mBundle.putInt("sp", sp);
                weekFg.setArguments(mBundle);
                transaction.add(R.id.fragment_container, weekFg);
            }
        	rbWeek.setChecked(true);

            break;
        case 3:
        	
            // 选中日tab
            if (null != dayFg && sp==-1) {
                // 如果dayFg不为空，则直接将它显示出来
                transaction.show(dayFg);
            } else {
                // 否则新建一个并添加到界面上
            	if (null != dayFg) {
            		transaction.remove(dayFg);
            	}
            	dayFg = new DayHistoryFragment();
            	Bundle mBundle = new Bundle();
                mBundle.putInt("sp", sp);
                dayFg.setArguments(mBundle);
                transaction.add(R.id.fragment_container, dayFg);
            }
        	
        	rbDay.setChecked(true);
            break;
            
        }
        // One commit applies the hides, removes, adds and show together. An index outside 0 to 3
        // only hides every fragment and clears every button.
        transaction.commit();
    }
    
    /**
     * 将所有的Fragment都置为隐藏状态。
     * 
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
    	
        // Each null check skips a tab never opened, since fragments are created only on their
        // first selection.
        if (yearFg != null) {
            transaction.hide(yearFg);
        }
        if (monthFg != null) {
            transaction.hide(monthFg);
        }
        
        if (weekFg != null) {
            transaction.hide(weekFg);
        }
        if (dayFg != null) {
            transaction.hide(dayFg);
        }
    }
    
	/**
	 * 清除掉所有的选中状态。
	 */
	private void hideAllRadioButton() {
		rbYear.setChecked(false);
		rbMonth.setChecked(false);
		rbWeek.setChecked(false);
		rbDay.setChecked(false);
	}
	
	/* (non-Javadoc)
	 * @see com.neusoft.core.ui.activity.BaseActivity#onRightActionPressed()
	 */
	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();
		// The right-side title action opens the step statistics screen.
		startActivity(mContext, HistoryStepsActivity.class);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child returning result code 20 triggers this.
		// The sp of -2 is not -1, so the day fragment is rebuilt to include the new record, and
		// RESULT_OK is passed on to whatever started this activity.
		if (resultCode == ACTIVITY_FOR_RESULT_INPUT_DATA ) { 
			//补录后刷新
			setTabSelection(3, -2);
			setResult(RESULT_OK);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		// Tapping the banner hides it before opening the cache screen; the close icon only hides
		// it.
		if (id == R.id.relative_no_upload) {
			relativeNoUpload.setVisibility(View.GONE);
			startActivity(this, RunCacheActivity.class);
		} else if (id == R.id.img_close) {
			relativeNoUpload.setVisibility(View.GONE);
		} else if (id == R.id.btn_record) {
			// Started with request code 0; the reply is handled in onActivityResult by its result
			// code alone.
			startActivityForResult(this, InputRunDataActivity.class, 0);
		}
	}
	
	/**
	 * Returns the user whose history is shown, which may differ from the signed-in user.
	 */
	public long getUserId_2() {
		return userId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and resume here pair with the page end and pause in onPause, so the
		// tracked page time covers only the period the screen is in the foreground.
		MobclickAgent.onPageStart("RunRecordHistory");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RunRecordHistory");
		MobclickAgent.onPause(this);
	}

}
