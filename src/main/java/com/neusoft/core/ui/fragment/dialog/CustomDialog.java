/*
 * Two-button prompt at 90 percent of the screen width, configured through the arguments bundle:
 * the message, both button texts and a type value. show replaces any instance under the same tag
 * and keeps the new one for dismissDialog. Only the left button takes a caller action, through a
 * static listener consumed by the next onCreateView. The right button always just closes the
 * dialog.
 */
package com.neusoft.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.library.util.ScreenUtil;

/**
 * Hint dialog with a text and two buttons, the texts from the bundle. Dialog type 2 marks the left
 * button as the warning action (red). Buttons without a listener only dismiss.
 */
public class CustomDialog extends DialogFragment {

    private static final String NAME = "custom_dialog";
    /**
     * Bundle keys read in onCreateView; the bundle passed to show has to be non-null, because
     * every key is read from it directly.
     */
    public static final String CUSTOM_DIALOG_CONTENT = "custom_dialog_content";
    public static final String CUSTOM_DIALOG_LEFTBTN = "custom_dialog_leftbtn";
    public static final String CUSTOM_DIALOG_RIGHTBTN = "custom_dialog_rightbtn";
    /**
     * Read with getInt, so a missing key counts as 0 and keeps the default color.
     */
    public static final String DIALOG_TYPE = "dialog_type";
    private static CustomDialog mDialog;
    /**
     * Read once by the next onCreateView and then cleared.
     */
    private static View.OnClickListener leftBtnListener;

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    public static CustomDialog show(FragmentManager manager, Bundle bundle) {
        // Flushes queued transactions, so an instance still being added is found by the tag lookup
        // and removed.
        manager.executePendingTransactions();
        CustomDialog dialog = (CustomDialog) manager.findFragmentByTag(NAME);
        if (dialog != null) {
            FragmentTransaction tx = manager.beginTransaction();
            tx.remove(dialog).commit();
        }
        mDialog = new CustomDialog();
        mDialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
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
            // The window takes 90 percent of the screen width, truncated to whole pixels; no
            // gravity is set.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_custom, container, false);
        TextView txtContent = (TextView) view.findViewById(R.id.txt_content);
        Button leftBtn = (Button) view.findViewById(R.id.dialog_leftbtn);
        Button rightBtn = (Button) view.findViewById(R.id.dialog_rightbtn);
        // A missing text key yields null and leaves that view empty.
        txtContent.setText(getArguments().getString(CUSTOM_DIALOG_CONTENT));
        leftBtn.setText(getArguments().getString(CUSTOM_DIALOG_LEFTBTN));
        rightBtn.setText(getArguments().getString(CUSTOM_DIALOG_RIGHTBTN));
        // Only type 2 turns the left button red; every other value keeps the color from the
        // layout.
        if (getArguments().getInt(DIALOG_TYPE) == 2) {
            leftBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // A supplied listener replaces dismiss entirely, so it has to close the dialog itself if
        // that is wanted.
        leftBtn.setOnClickListener(leftBtnListener != null ? leftBtnListener : dismiss);
        // Cleared so a later prompt without a new listener gets plain dismiss.
        leftBtnListener = null;
        // The right button has no setter and only closes the dialog.
        rightBtn.setOnClickListener(dismiss);
        return view;
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
