/*
 * Feeds a ViewPager from a list of fragments. addFragment appends its arguments in order and
 * notifies the adapter, and getItem and getCount read that list by position.
 */
package com.neusoft.library.ui.widget.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pager adapter over a list of fragments, in the order they are added.
 */
public class FragmentViewPageAdapter extends FragmentPagerAdapter {

    /**
     * Only appended to, so position 2 is the third fragment added; getItem throws
     * IndexOutOfBoundsException outside 0 to size-1.
     */
    private final List<Fragment> mFragments = new ArrayList<Fragment>();

    public FragmentViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment... fragments) {
        Collections.addAll(mFragments, fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
