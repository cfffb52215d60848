/*
 * Holds weekly training rows loaded in increments, together with club values (aim, week type, club
 * id) that callers set and read back. Each increment raises the start count, appends the rows and
 * rebuilds expandArray to match the new row count; clearData resets only the count and rows.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.entity.rungroup.WeekTrainEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class WeekTrainAdapter extends
		CommonAdapter<WeekTrainEntity.WeekTrainList> {

	public WeekTrainAdapter(Context context,
			Class<? extends ViewHolder<WeekTrainEntity.WeekTrainList>> holderClass) {
		super(context, holderClass);
	}

	private int startIndex = 0;
	private double clubAim;
	private int weekType;
	/**
	 * Has one slot per row in mData once addDataIncrement has run, and stays null before that.
	 */
	public int[] expandArray;
	private long clubId;

	public void addDataIncrement(List<WeekTrainEntity.WeekTrainList> list) {
		startIndex++;
		addData(list);
		// A new all-zero array replaces the old one each time, so values set for earlier rows do
		// not carry over.
		expandArray = new int[mData.size()];
	}

	@Override
	public void clearData(boolean isNotify) {
		startIndex = 0;
		super.clearData(isNotify);
	}

	public int getStartIndex() {
		// Returns the count times 20: after two increments this is 40.
		return startIndex * 20;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public double getClubAim() {
		return clubAim;
	}

	public void setClubAim(double clubAim) {
		this.clubAim = clubAim;
	}

	public int getWeekType() {
		return weekType;
	}

	public void setWeekType(int weekType) {
		this.weekType = weekType;
	}

	public long getClubId() {
		return clubId;
	}

	public void setClubId(long clubId) {
		this.clubId = clubId;
	}

}
