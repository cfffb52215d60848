/*
 * Shows one split row of a run analysis: the pace for that split, and its index in kilometres or
 * hundreds of metres. The caller sets the unit with setType, then binds through the three-argument
 * setData, passing the neighbouring entry or null.
 */
package com.neusoft.core.ui.view.holder.live;

import android.content.Context;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.ui.adapter.live.LiveLengthAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.run.RunDataFormatUtil;

public class LiveLegtAnalyHolder extends ViewHolder<RouteAnalysis> {

	private TextView txtPace;
	private TextView txtPer;
	private TextView txtNum;

	/**
	 * A value of 1 selects kilometre rows; any other value, including the default 0, selects
	 * hundred-metre rows.
	 */
	private int type;

	public LiveLegtAnalyHolder(Context context, LiveLengthAdapter adapter) {
		super(context, adapter);
		mAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_live_length);
	}

	@Override
	protected void initViewHolder() {
		txtPace = (TextView) findViewById(R.id.txt_spid);
		txtPer = (TextView) findViewById(R.id.txt_run_unit);
		txtNum = (TextView) findViewById(R.id.txt_num);
	}

	@Override
	public void setData(int position, RouteAnalysis data) {

	}

	public void setData(int position, RouteAnalysis data, RouteAnalysis pre) {
		String ps = "";
		// With no neighbour, the pace is the entry's own time per 1000 length units, and a zero
		// length gives 0 instead of dividing. Otherwise only the difference between the two
		// entries counts: for pre 600/2000 and data 300/1000, 1000*300/1000 gives 300 for getPisu.
		if (pre == null) {
			ps = RunDataFormatUtil
					.getPisu(data.getLength() == 0 ? 0 : (1000 * data.getTime()) / data.getLength());
		} else {
			ps = RunDataFormatUtil.getPisu(1000 * (pre.getTime() - data.getTime())
					/ (pre.getLength() - data.getLength()));
		}

		txtPace.setText(ps);
		if (type == 1) {
			// The length is truncated to an int before dividing. For example, 3500 shows "3" 公里,
			// while for other types 3500/100 shows "35" 百米.
			txtNum.setText(String.valueOf((int) data.getLength() / 1000));
			txtPer.setText("公里");
		} else {
			txtNum.setText(String.valueOf((int) data.getLength() / 100));
			txtPer.setText("百米");
		}

	}

	public void setType(int type) {
		this.type = type;
	}

}
