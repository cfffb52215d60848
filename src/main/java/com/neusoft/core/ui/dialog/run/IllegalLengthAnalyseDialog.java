/*
 * A dialog fragment that lists IllegalAnalyse entries, cannot be cancelled, and closes only
 * through its shutdown image or dismissDialog. show replaces any instance already attached under
 * the same tag and keeps the new one in a static field so dismissDialog can close it. The list
 * comes in through the constructor and goes to the adapter when the view is created. onStart then
 * sets the width to 90% of the screen and caps the height at 80% when the list is taller.
 */
package com.neusoft.core.ui.dialog.run;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.entity.run.IllegalAnalyse;
import com.neusoft.core.ui.adapter.run.IllegalAnalyseAdapter;
import com.neusoft.core.utils.run.Function;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;

import java.util.List;

public class IllegalLengthAnalyseDialog extends DialogFragment implements View.OnClickListener {

	private static final String NAME = "illegal_length_analyse_dialog";
	
	/**
	 * This is the latest instance created by show, and dismissDialog reads it.
	 */
	private static IllegalLengthAnalyseDialog mDialog;
	
	private ListView  analyseList;

	private NeuImageView shutDownImg;
	private IllegalAnalyseAdapter myAdapter;
	/**
	 * This is the data given at construction; when it is null the list stays empty.
	 */
	List<IllegalAnalyse> list;
	public static IllegalLengthAnalyseDialog show(FragmentManager manager,List<IllegalAnalyse> list) {
		// Flushing pending transactions lets findFragmentByTag see a dialog that an earlier show
		// has not yet committed.
		manager.executePendingTransactions();

		// An earlier dialog under the same tag is removed, so only the new one stays attached
		// under NAME.
		final IllegalLengthAnalyseDialog dialog = (IllegalLengthAnalyseDialog) manager.findFragmentByTag(NAME);
		FragmentTransaction ft = null;
		if (dialog != null) {
			ft = manager.beginTransaction();
		}

		if (ft != null) {
			ft.remove(dialog).commit();
		}

		mDialog = newInstance(list);
		mDialog.show(manager, NAME);
		// Back presses and outside touches will not close it.
		mDialog.setCancelable(false);

		return mDialog;

	}
	private static IllegalLengthAnalyseDialog newInstance(List<IllegalAnalyse> list) {
		IllegalLengthAnalyseDialog f = new IllegalLengthAnalyseDialog(list);
		f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		return f;
	}
	public IllegalLengthAnalyseDialog(){
	}
	public IllegalLengthAnalyseDialog(List<IllegalAnalyse> list){
		this.list = list;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		if (getDialog() != null) {
			WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
			// For example, a 1080-pixel-wide screen gives a 972-pixel dialog.
			p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
			// The height is set only when the list's total height is over 80% of the screen, which
			// on a 1920-pixel screen is 1536. Otherwise the window keeps its current height.
			// onStart runs after onCreateView, so analyseList is set by then.
			int resultHeight = (int) (ScreenUtil.getScreenHeight(getActivity()) * 0.8);
			if(Function.getTotalHeightofListView(analyseList) >  resultHeight)
				 p.height = resultHeight;
			getDialog().getWindow().setAttributes(p);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		final View view = inflater.inflate(R.layout.dialogfragment_illegal_length_analyse, container, false);

		shutDownImg=(NeuImageView)view.findViewById(R.id.shutdown);
		analyseList=(ListView)view.findViewById(R.id.analyse_list);
		shutDownImg.setOnClickListener(this);
		myAdapter = new IllegalAnalyseAdapter(getActivity());
		analyseList.setAdapter(myAdapter);
		if(list!=null){
			myAdapter.addData(list);
		}
		return view;
	}
	/**
	 * Closes the most recently shown instance and does nothing if show has never run.
	 */
	public static void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.shutdown){
			dismiss();
		}
	}
	
	
}
