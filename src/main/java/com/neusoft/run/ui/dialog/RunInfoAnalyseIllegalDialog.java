/*
 * Shows a non-cancelable dialog that lists HectometreAnalysis entries through
 * IllegalAnalyseAdapter. show() removes any dialog under the same tag and creates one whose list
 * travels in the arguments Bundle under "list". onCreateView reads the list back and fills the
 * adapter, then onStart sizes the window from the filled ListView. Only the shutdown view closes
 * it from inside the dialog.
 */
package com.neusoft.run.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.utils.run.Function;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.ui.adapter.IllegalAnalyseAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: RunInfoAnalyseIllegalDialog
 * @Description:运动分析-异常分析
 */
public class RunInfoAnalyseIllegalDialog extends DialogFragment implements OnClickListener {
	private static final String NAME = "illegal_length_analyse_dialog";
	private static RunInfoAnalyseIllegalDialog mDialog;
	private NeuImageView shutDownImg;
	private ListView analyseList;
	private IllegalAnalyseAdapter myAdapter;
	
	List<HectometreAnalysis> list;
	
	/**
	 * At runtime the list must be Serializable, for example an ArrayList, or the cast in the
	 * constructor throws ClassCastException.
	 */
	public static RunInfoAnalyseIllegalDialog show(FragmentManager Manager,List<HectometreAnalysis> list) {
		Manager.executePendingTransactions();
		RunInfoAnalyseIllegalDialog dialog = (RunInfoAnalyseIllegalDialog) Manager.findFragmentByTag(NAME);
		FragmentTransaction fragm = null;
		if (dialog != null) {
			fragm = Manager.beginTransaction();
		}
		if(fragm != null) {
			fragm.remove(dialog).commit();
		}
		// The list is passed by constructor and kept in the arguments, so a recreated fragment
		// shows it again.
		mDialog = newInstance(list);
		mDialog.show(Manager, NAME);
		// Back presses and outside taps are ignored, so the shutdown button is the way to close
		// it.
		mDialog.setCancelable(false);
		
		return mDialog;
	}
	
	private static RunInfoAnalyseIllegalDialog newInstance(List<HectometreAnalysis> list) {
		RunInfoAnalyseIllegalDialog f = new RunInfoAnalyseIllegalDialog(list);
		f.setStyle(STYLE_NO_FRAME, R.style.dialog);
		return f;
	}
	
	public RunInfoAnalyseIllegalDialog(List<HectometreAnalysis> list) {
		Bundle args = new Bundle();
		args.putSerializable("list", (Serializable) list);
		setArguments(args);
	}
	
	/**
	 * 修改弹窗大小
	 */
	public void onStart() {
		super.onStart();
		if(getDialog()!=null){
			WindowManager.LayoutParams params =getDialog().getWindow().getAttributes(); 
			// 调整参数大小
			params.width = (int) (ScreenUtil.getScreenWidth(getActivity())*0.9);
			int resultHeight = (int) (ScreenUtil.getScreenHeight(getActivity()) * 0.8);
			if (Function.getTotalHeightofListView(analyseList) > resultHeight) {
				params.height = resultHeight;
			}
			
			getDialog().getWindow().setAttributes(params); 
		}
	}
	/**
	 * An empty constructor is required so the framework can recreate the fragment. The list is
	 * then read back from the arguments.
	 */
	public RunInfoAnalyseIllegalDialog() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialogfragment_illegal_length_analyse, container, false);
		// When the arguments hold no list, this yields null and the adapter stays empty.
		list = (List<HectometreAnalysis>) getArguments().getSerializable("list");
		shutDownImg = (NeuImageView)v.findViewById(R.id.shutdown);
		analyseList=(ListView)v.findViewById(R.id.analyse_list);
		shutDownImg.setOnClickListener(this);
		myAdapter=new IllegalAnalyseAdapter(getActivity());
		
		analyseList.setAdapter(myAdapter);
		if(list!=null){
			myAdapter.addData(list);
			}
		return v;	
	}
	
	
	/**
	 * Acts on the instance last created by show(), which is not necessarily the one whose button
	 * was tapped.
	 */
	public static void dismissDialog() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shutdown:
			dismiss();
			break;
	
		default:
			break;
		}
	}

}
