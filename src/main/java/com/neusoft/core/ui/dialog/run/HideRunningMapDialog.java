/*
 * Shows a hint dialog about hiding the run map: show first removes any instance already under the
 * tag, then creates, styles and shows a new one and keeps it in a static field. onStart sets the
 * width to 90% of the screen, and the confirm button dismisses it.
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
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.library.util.ScreenUtil;

/**
 * Explains the switch that hides the map of a run from other users.
 */
public class HideRunningMapDialog extends DialogFragment {

    private static final String NAME = "hide_running_map_dialog";
    private static HideRunningMapDialog mDialog;

    public static HideRunningMapDialog show(FragmentManager manager) {
        // Pending transactions run first, so a dialog whose show is not yet committed can still be
        // found by its tag.
        manager.executePendingTransactions();
        HideRunningMapDialog dialog = (HideRunningMapDialog) manager.findFragmentByTag(NAME);
        if (dialog != null) {
            FragmentTransaction tx = manager.beginTransaction();
            // Removing the old instance lets the new dialog replace it instead of stacking on top.
            tx.remove(dialog).commit();
        }
        // The static field points at the most recently shown instance.
        mDialog = new HideRunningMapDialog();
        mDialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        mDialog.show(manager, NAME);
        // Being cancelable, the dialog also closes on the back key.
        mDialog.setCancelable(true);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check skips the resize when there is no dialog, such as when the fragment is
        // used embedded.
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // On a screen 720 pixels wide the window becomes 648 pixels wide.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_hint_info, container, false);
        ((TextView) view.findViewById(R.id.txt_title)).setText(R.string.hide_running_map_title);
        ((TextView) view.findViewById(R.id.txt_content)).setText(R.string.hide_running_map_content);
        // Confirm only dismisses; the button has no other effect.
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
