package com.neusoft.core.ui.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.ui.adapter.live.LiveLengthAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.live.LiveLegtAnalyHolder;
import com.neusoft.core.utils.run.RunDataFormatUtil;

import java.util.List;

/**
 * Shows a list of per-segment RouteAnalysis rows under a header row for the segment in progress.
 * initData(Bundle) builds the header and adapter. The host then pushes finished rows through
 * initData(List) or initDataBm and refreshes the header through updateCurr. Both push methods do
 * nothing until the adapter exists.
 */
public class LiveAnalyzeFragment extends BaseFragment {

	private ListView listView;
	private LiveLengthAdapter lengthAdapter;
	private View vRunHead;
	private TextView txtCurr;
	private TextView txtCurrPs;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_live_length_analyse);
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.lv_per_km);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		initListHead();
		lengthAdapter = new LiveLengthAdapter(getActivity(),
				LiveLegtAnalyHolder.class);
		// The header must be added before setAdapter so the ListView accepts it on older platform
		// versions.
		listView.addHeaderView(vRunHead);
		listView.setAdapter(lengthAdapter);
	}

	public void initData(List<RouteAnalysis> data) {
		
		if (lengthAdapter != null) {
			// The second argument selects a mode in LiveLengthAdapter: 1 here, 0 in initDataBm.
			lengthAdapter.setData(data,1);
		}
	}
	
	public void initDataBm(List<RouteAnalysis> data){

		if (lengthAdapter != null) {
			lengthAdapter.setData(data,0);
		}
	}

	public void initListHead() {
		// Inflates the item layout and uses it as the header, with placeholder text and a
		// highlight colour so it stands apart from finished rows.
		vRunHead = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_listitem_live_length, null);

		vRunHead.findViewById(R.id.txt_run_per).setVisibility(View.GONE);
		txtCurr = (TextView) vRunHead.findViewById(R.id.txt_num);
		txtCurr.setText("---");

		txtCurrPs = (TextView) vRunHead.findViewById(R.id.txt_spid);
		txtCurrPs.setText("---");

		txtCurr.setTextColor(getResources().getColor(R.color.color_66ff35));
		txtCurrPs.setTextColor(getResources().getColor(R.color.color_66ff35));
	}

	/**
	 * Sets the header distance and pace. With zero length the pace shows getPisu(0). With positive
	 * time it measures from the adapter's first row when one exists. For example, time 600, row
	 * time 300, length 1500 and row length 1000 give (300*1000)/500 = 600. With no rows it uses
	 * the totals, so 300 and 1000 give 300. When time is not positive and length is nonzero, the
	 * pace text is left unchanged.
	 */
	public void updateCurr(double length, int time) {
		if (txtCurr != null) {
			txtCurr.setText(RunDataFormatUtil.getLengthFormate(length));
			if (length == 0) {
				txtCurrPs.setText(RunDataFormatUtil.getPisu(0));
				
			} else if (time > 0) {
			
				String ps = "";
				if (lengthAdapter.getCount() > 0) {
					RouteAnalysis ra = lengthAdapter.getItem(0);
					ps = RunDataFormatUtil.getPisu(((time - ra.getTime()) * 1000)/ (length - ra.getLength()));
				} else {
					ps = RunDataFormatUtil.getPisu((time * 1000) / length);
				}
				
				txtCurrPs.setText(ps );
			}
		}
	}
}
