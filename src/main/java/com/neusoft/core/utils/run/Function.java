/*
 * Estimates a ListView's full content height by measuring every adapter row at its natural size
 * and adding the dividers between rows.
 */
package com.neusoft.core.utils.run;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Function {

	/**
	 * 得到listView的高度，没有adapter时返回-1
	 */
	public static int getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return -1;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Passing null as the convert view makes the adapter produce a fresh row view for
			// measuring.
			View mView = mAdapter.getView(i, null, listView);

			// UNSPECIFIED in both directions lets each row report its natural height. Example:
			// three rows of 50 with divider 2 give 150 + 2 * 2 = 154.
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			totalHeight += mView.getMeasuredHeight();

		}
		// There are count - 1 gaps, so an adapter with zero rows returns minus one divider height
		// rather than 0.
		totalHeight += listView.getDividerHeight() * (mAdapter.getCount() - 1);
		return totalHeight;
	}
}
