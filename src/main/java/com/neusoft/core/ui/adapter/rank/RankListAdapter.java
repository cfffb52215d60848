/*
 * Pages through world-rank entries, counting pages from 1 so that the offset it reports already
 * points past the first 20 entries.
 */
package com.neusoft.core.ui.adapter.rank;

import android.content.Context;

import com.neusoft.core.http.json.rank.WordRankResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class RankListAdapter extends CommonAdapter<WordRankResponse.RankPerson> {
	/**
	 * Starts at 1, so getPageIndex returns 20 before any increment.
	 */
	private int pageIndex = 1;

	public RankListAdapter(Context context, Class<? extends ViewHolder<WordRankResponse.RankPerson>> viewHolderClass) {
		super(context, viewHolderClass);
	}

	public void addDataIncrement(List<WordRankResponse.RankPerson> newData) {
		pageIndex++;
		addData(newData);
	}

	/**
	 * Resets the page counter to its starting value of 1 along with the rows.
	 */
	@Override
	public void clearData(boolean isNotify) {
		pageIndex = 1;
		super.clearData(isNotify);
	}

	/**
	 * Offset for the next request: after one addDataIncrement the counter is 2 and this returns
	 * 40.
	 */
	public int getPageIndex() {
		return pageIndex * 20;
	}
}
