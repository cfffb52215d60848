/*
 * Lists run-record entries in 20-item pages and keeps four int arrays parallel to the rows, one
 * slot per row, for report-related view state. Every append rebuilds those arrays at the new list
 * size.
 */
package com.neusoft.core.ui.adapter.rank;

import android.content.Context;

import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class RunListAdapter extends CommonAdapter<RunRecordResponse.RecordPerson> {
	/**
	 * Pages appended since the last clear, counted from 0.
	 */
	private int pageIndex = 0;
	private long userId;
	/**
	 * Public so view holders can read and write per-row values by position; each array's length
	 * matches mData after addData.
	 */
	public int[] reportRelativeArray;
	public int[] reportBtnArray;
    public int[] reportImgHintArray;
    public int[] reportCountArray;

	public RunListAdapter(Context context, Class<? extends ViewHolder<RunRecordResponse.RecordPerson>> viewHolderClass) {
		super(context, viewHolderClass);
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Counts a page, appends, then allocates all four arrays at the full list size. Any values set
	 * for earlier rows are discarded on each append, so all slots read 0 afterwards.
	 */
	@Override
	public void addData(List<RunRecordResponse.RecordPerson> newData) {
		pageIndex++;
		super.addData(newData);
		reportRelativeArray = new int[mData.size()];
		reportImgHintArray = new int[mData.size()];
        reportBtnArray = new int[mData.size()];
		reportCountArray=new int[mData.size()];
		int i=0;
		int size=mData.size();
		for (i = 0; i < size; i++)
		{
			reportRelativeArray[i] = 0;
			reportImgHintArray[i] = 0;
            reportBtnArray[i] = 0;
            reportCountArray[i]=0;
		}

	}

	/**
	 * Resets the page counter together with the rows. The report arrays are left as they are until
	 * the next addData.
	 */
	@Override
	public void clearData(boolean isNotify) {
		pageIndex = 0;
		super.clearData(isNotify);
	}

	/**
	 * After two appends this returns 40, the offset for the third page.
	 */
	public int getPageIndex() {
		return pageIndex * 20;
	}
}
