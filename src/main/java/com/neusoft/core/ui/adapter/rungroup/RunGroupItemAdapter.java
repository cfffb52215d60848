/*
 * Pages through a fixed list of ready-made views; each page object is the view itself, added to
 * the container when shown and removed when destroyed.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over the info pages of a run-group activity item.
 */
public class RunGroupItemAdapter extends PagerAdapter {

    private List<View> mViews;

    public RunGroupItemAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so it must not be attached elsewhere when its page is
        // created.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
