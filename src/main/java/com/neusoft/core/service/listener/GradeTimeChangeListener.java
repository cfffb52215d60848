/*
 * A ViewPager page-change listener type that also carries an intent key and the period codes 0
 * (day) to 4 (all).
 */
package com.neusoft.core.service.listener;

import android.support.v4.view.ViewPager;

public interface GradeTimeChangeListener extends ViewPager.OnPageChangeListener {
	String TIME_PARAM = "time_type";
	int DAY = 0;
	int WEEK = 1;
	int MONTH = 2;
	int YEAR = 3;
	int ALL = 4;
}
