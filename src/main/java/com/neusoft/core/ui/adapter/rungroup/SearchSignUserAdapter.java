/*
 * Holds sign-up user search results with their search key, and counts how many increments were
 * loaded so getSp can give the offset for the next load. clearData sets the count back to 0, so a
 * fresh search starts at offset 0.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class SearchSignUserAdapter extends
		CommonAdapter<ActAppointAndSignEntity.AppointAndSignList> {
	public String key = "";
	private int sp = 0;

	public SearchSignUserAdapter(Context context,
			Class<? extends ViewHolder<ActAppointAndSignEntity.AppointAndSignList>> holderClass) {
		super(context, holderClass);
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}


	public void addDataIncrement(List<ActAppointAndSignEntity.AppointAndSignList> list) {
		// The count rises before the rows are appended, once per call, whatever the list size.
		sp++;
		super.addData(list);
	}

	@Override
	public void clearData(boolean isNotify) {
		sp = 0;
		super.clearData(isNotify);
	}

	public int getSp() {
		// Returns the count times 20: after two addDataIncrement calls this is 40.
		return sp * 20;
	}

	public void setSp(int sp) {
		this.sp = sp;
	}
}
