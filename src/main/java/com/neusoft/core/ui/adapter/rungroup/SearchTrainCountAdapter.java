/*
 * Holds training count search results with their search key, and counts how many increments were
 * loaded so getSp can give the offset for the next load. clearData sets the count back to 0, so a
 * fresh search starts again from offset 0.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.entity.rungroup.RunClubTrainingRankEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class SearchTrainCountAdapter extends
		CommonAdapter<RunClubTrainingRankEntity.TrainCountList> {
	public String key = "";
	private int sp = 0;

	public SearchTrainCountAdapter(Context context,
			Class<? extends ViewHolder<RunClubTrainingRankEntity.TrainCountList>> holderClass) {
		super(context, holderClass);
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}


	public void addDataIncrement(List<RunClubTrainingRankEntity.TrainCountList> list) {
		// Each call raises the count by one, whatever the list size.
		sp++;
		super.addData(list);
	}

	@Override
	public void clearData(boolean isNotify) {
		sp = 0;
		super.clearData(isNotify);
	}

	public int getSp() {
		// Returns the count times 20: after three increments this is 60.
		return sp * 20;
	}

	public void setSp(int sp) {
		this.sp = sp;
	}
}
