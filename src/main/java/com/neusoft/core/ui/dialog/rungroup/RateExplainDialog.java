/*
 * Shows a text passed in the arguments Bundle in a frameless, cancelable dialog fragment at 90% of
 * the screen width, with a "know" button that closes it. show removes any instance already
 * attached under the same tag, sets the arguments and then shows the new instance. The new
 * instance is kept statically for dismissDialog.
 */
package com.neusoft.core.ui.dialog.rungroup;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.library.util.ScreenUtil;

public class RateExplainDialog extends DialogFragment implements View.OnClickListener{
	
	private static final String NAME = "sign_rate_dialog";

	private static RateExplainDialog mDialog;
	
	private TextView txtContent;
	/**
	 * This is the Bundle key show's caller must use for the text displayed in txt_content.
	 */
	public static final String DIALOG_CONTENT = "rate_explain_dialog_content";

	public static RateExplainDialog show(FragmentManager manager,Bundle b) {
		// Flushing pending transactions lets findFragmentByTag find a dialog an earlier show has
		// just added, so it can be removed.
		manager.executePendingTransactions();

		final RateExplainDialog dialog = (RateExplainDialog) manager.findFragmentByTag(NAME);
		FragmentTransaction ft = null;
		if (dialog != null) {
			ft = manager.beginTransaction();
		}

		if (ft != null) {
			ft.remove(dialog).commit();
		}

		mDialog = newInstance();
		// The arguments are attached before show, so they are already set when onCreateView reads
		// them.
		mDialog.setArguments(b);
		mDialog.show(manager, NAME);
		mDialog.setCancelable(true);

		return mDialog;

	}

	private static RateExplainDialog newInstance() {
		RateExplainDialog f = new RateExplainDialog();
		f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialogfragment_sign_rate, container, false);
		view.findViewById(R.id.txt_know).setOnClickListener(RateExplainDialog.this);
		txtContent = (TextView) view.findViewById(R.id.txt_content);
		// The Bundle given to show must not be null, because its DIALOG_CONTENT string is read
		// here directly.
		Bundle b = getArguments();
		txtContent.setText(b.getString(DIALOG_CONTENT));
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getDialog() != null) {
			WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
			// Only the width is set, to 90% of the screen, for example 1080 pixels become 972.
			p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
			getDialog().getWindow().setAttributes(p);
		}
	}

	/**
	 * Closes the most recently shown instance, if show has run.
	 */
	public static void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Only the "know" button is routed here, and it dismisses this instance.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.txt_know){
			dismiss();
		}
	}

}
