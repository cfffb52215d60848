package com.neusoft.headviewpage;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Page of a header view pager: the host asks each page for the view that scrolls, to tell whether
 * the page is at its top before the header is moved.
 */
public abstract class HeaderViewPagerFragment extends Fragment {

    public abstract View getScrollableView();
}
