/*
 * Bottom sheet with three action buttons and a cancel button. The static show method drops any
 * earlier instance under the same tag, passes the bundle on as arguments and keeps the new
 * instance for dismissDialog. Callers set the button listeners through the static setters before
 * show; onCreateView wires them once and clears all three, and any button without a listener just
 * closes the sheet. The DIALOG_STYLE argument decides whether the bottom button is shown, and
 * onStart widens the window to the screen width and docks it at the bottom.
 */
package com.neusoft.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.neusoft.R;
import com.neusoft.library.util.ScreenUtil;

/**
 * Bottom sheet to choose what to post: text, photos, and (style 0, run-group notices) a link.
 * Style 1 (tracks) has no link button.
 */
public class BottomSelectEventDialog extends DialogFragment {

    private static final String NAME = "bottom_select_event_dialog";
    /**
     * Argument key read in onCreateView; a missing key or a null bundle counts as 0.
     */
    public static final String DIALOG_STYLE = "dialog_style";
    private static BottomSelectEventDialog mDialog;
    /**
     * Read once by the next onCreateView and then cleared.
     */
    private static View.OnClickListener topBtnListener;
    /**
     * Like the top listener, this one is consumed by the next onCreateView.
     */
    private static View.OnClickListener centerBtnListener;
    private static View.OnClickListener bottomBtnListener;

    public static void setTopBtnListener(View.OnClickListener listener) {
        topBtnListener = listener;
    }

    public static void setCenterBtnListener(View.OnClickListener listener) {
        centerBtnListener = listener;
    }

    public static void setBottomBtnListener(View.OnClickListener listener) {
        bottomBtnListener = listener;
    }

    public static BottomSelectEventDialog show(FragmentManager manager, Bundle bundle) {
        // Flushes queued transactions, so the lookup also finds an instance whose add is still
        // pending.
        manager.executePendingTransactions();
        BottomSelectEventDialog dialog = (BottomSelectEventDialog) manager.findFragmentByTag(NAME);
        if (dialog != null) {
            FragmentTransaction tx = manager.beginTransaction();
            tx.remove(dialog).commit();
        }
        mDialog = new BottomSelectEventDialog();
        mDialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        // May be null; onCreateView then uses style 0.
        mDialog.setArguments(bundle);
        mDialog.show(manager, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = ScreenUtil.getScreenWidth(getActivity());
            layoutParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_bottom_select_event, container, false);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // Example: a style of 0, or no arguments at all, shows the bottom button, while 1 or any
        // other nonzero value hides it.
        int style = getArguments() == null ? 0 : getArguments().getInt(DIALOG_STYLE, 0);
        view.findViewById(R.id.btn_top).setOnClickListener(topBtnListener != null ? topBtnListener : dismiss);
        view.findViewById(R.id.btn_center).setOnClickListener(centerBtnListener != null ? centerBtnListener : dismiss);
        View btnBottom = view.findViewById(R.id.btn_bottom);
        btnBottom.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
        // The listener is attached even when the button is hidden, so it is consumed either way.
        btnBottom.setOnClickListener(bottomBtnListener != null ? bottomBtnListener : dismiss);
        // All three are cleared together, including a bottom listener set for a hidden button, so
        // none carries over to the next showing.
        topBtnListener = null;
        centerBtnListener = null;
        bottomBtnListener = null;
        view.findViewById(R.id.btn_cancel).setOnClickListener(dismiss);
        return view;
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
