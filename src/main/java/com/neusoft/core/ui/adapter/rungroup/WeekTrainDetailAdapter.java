/*
 * Binds each run record person to a row through the holder class passed in, and adds nothing of
 * its own to CommonAdapter.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class WeekTrainDetailAdapter extends
		CommonAdapter<RunRecordResponse.RecordPerson> {

	public WeekTrainDetailAdapter(Context context, Class<? extends ViewHolder<RunRecordResponse.RecordPerson>> holderClass) {
		super(context, holderClass);
	}



}
