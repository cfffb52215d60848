/*
 * Pages through a list of strings, one page per entry, each inflated from item_person_history.
 * Each entry is split on commas into a grade and an optional time, and the page title comes from
 * the page's position. The inflated view itself serves as the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.neusoft.core.ui.adapter.history;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;

import java.util.ArrayList;

public class PersonHistoryPagerAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<String> mStrList = null;
    private ViewPager viewPager;

    public PersonHistoryPagerAdapter(Context context, ArrayList<String> list, ViewPager viewPager) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mStrList = list;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return mStrList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mInflater.inflate(R.layout.item_person_history, container, false);
        TextView txtGrade = (TextView) v.findViewById(R.id.txt_grade);
        TextView txtGradeTitle = (TextView) v.findViewById(R.id.txt_grade_title);
        TextView txtGradeTime = (TextView) v.findViewById(R.id.txt_grade_time);


        // For the entry "a,b" the grade shows a and the time shows b; for "a" alone there is one
        // part, so the time is set to an empty string.
        txtGrade.setText(mStrList.get(position).split(",")[0]);
        txtGradeTime.setText(mStrList.get(position).split(",").length == 1 ? "" : mStrList.get(position).split(",")[1]);
        txtGradeTitle.setText(showTitleByPosition(position));

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Positions 0 to 4 map to fixed titles; any other position returns null, which TextView shows
     * as empty text.
     */
    private String showTitleByPosition(int pos) {
        String title = null;
        if (pos == 0) {
            title = "最远里程";
        } else if (pos == 1) {
            title = "最快5公里";
        } else if (pos == 2) {
            title = "最快10公里";
        } else if (pos == 3) {
            title = "最快半马";
        } else if (pos == 4) {
            title = "最快全马";
        }

        return title;
    }
}
