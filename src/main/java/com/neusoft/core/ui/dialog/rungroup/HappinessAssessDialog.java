/*
 * Shows a fixed layout in a frameless, cancelable dialog fragment sized to 90% of the screen
 * width. show removes any instance already attached under the same tag before adding a new one.
 * The new one is kept in a static field so dismissDialog can close it from elsewhere.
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

import com.neusoft.R;
import com.neusoft.library.util.ScreenUtil;

public class HappinessAssessDialog extends DialogFragment {

	private static final String NAME = "happiness_assess_dialog";

	private static HappinessAssessDialog mDialog;

	public static HappinessAssessDialog show(FragmentManager manager) {
		// Pending transactions are flushed so a dialog added by an earlier show is found and
		// removed below.
		manager.executePendingTransactions();

		final HappinessAssessDialog dialog = (HappinessAssessDialog) manager
				.findFragmentByTag(NAME);
		FragmentTransaction ft = null;
		if (dialog != null) {
			ft = manager.beginTransaction();
		}

		if (ft != null) {
			ft.remove(dialog).commit();
		}

		mDialog = newInstance();
		mDialog.show(manager, NAME);
		// Unlike some sibling dialogs, this one closes on a back press or an outside touch.
		mDialog.setCancelable(true);

		return mDialog;

	}

	private static HappinessAssessDialog newInstance() {
		HappinessAssessDialog f = new HappinessAssessDialog();
		f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated as is, with no views bound or listeners set.
		final View view = inflater.inflate(
				R.layout.dialogfragment_happiness_assess, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getDialog() != null) {
			WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
			// Only the width is changed, for example 720 pixels become 648; the height stays as
			// the layout gives it.
			p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
			getDialog().getWindow().setAttributes(p);
		}
	}

	/**
	 * Closes the most recently shown instance, if any.
	 */
	public static void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
