/*
 * Information dialog at 90 percent of the screen width with a title, a text from string resources
 * and a single confirm button that closes it. show removes any instance already registered under
 * the same tag before adding a fresh one, so only one copy is on screen. It takes no arguments and
 * no listener.
 */
package com.neusoft.core.ui.fragment.dialog;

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
 * Explains how the stride shown in the run analysis is worked out.
 */
public class StrideHintInfoDialog extends DialogFragment {

    private static final String NAME = "stride_hint_info_dialog";
    private static StrideHintInfoDialog mDialog;

    public static StrideHintInfoDialog show(FragmentManager manager) {
        // Runs queued transactions first, so an instance whose add is still pending is found and
        // removed.
        manager.executePendingTransactions();
        StrideHintInfoDialog dialog = (StrideHintInfoDialog) manager.findFragmentByTag(NAME);
        if (dialog != null) {
            FragmentTransaction tx = manager.beginTransaction();
            tx.remove(dialog).commit();
        }
        mDialog = new StrideHintInfoDialog();
        mDialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        mDialog.show(manager, NAME);
        // The back press can close it as well as the confirm button.
        mDialog.setCancelable(true);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // Only the width is changed; unlike the bottom sheets, no gravity is set.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title and the text are not taken from the layout; they are set in code from string
        // resources.
        View view = inflater.inflate(R.layout.dialogfragment_hint_info, container, false);
        ((TextView) view.findViewById(R.id.txt_title)).setText(R.string.stride_hint_title);
        ((TextView) view.findViewById(R.id.txt_content)).setText(R.string.stride_hint_content);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
