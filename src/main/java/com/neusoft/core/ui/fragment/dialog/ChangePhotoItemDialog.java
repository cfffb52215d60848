/*
 * Bottom sheet with a single action button and a cancel button. The action text comes from the
 * DIALOG_CONTENT argument, and its click handler comes from a static listener set before show.
 * show removes any instance still registered under the same tag, creates a new one with the given
 * bundle and keeps it for dismissDialog. onCreateView consumes the listener and falls back to
 * dismiss, and onStart makes the window full width at the bottom.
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
import android.widget.Button;

import com.neusoft.R;
import com.neusoft.library.util.ScreenUtil;

/**
 * Bottom sheet with one action (its text from the bundle) and a cancel button.
 */
public class ChangePhotoItemDialog extends DialogFragment {

    private static final String NAME = "change_photo_item_dialog";
    /**
     * Key of the button text in the bundle given to show; that bundle has to be non-null, since
     * onCreateView reads it without a check.
     */
    public static final String DIALOG_CONTENT = "change_photo_item_dialog_content";
    private static ChangePhotoItemDialog mDialog;
    /**
     * Read once by the next onCreateView and then cleared.
     */
    private static View.OnClickListener btnListener;

    public static void setBtnListener(View.OnClickListener listener) {
        btnListener = listener;
    }

    public static ChangePhotoItemDialog show(FragmentManager manager, Bundle bundle) {
        // Runs pending transactions, so an instance still being added is found by its tag and
        // removed first.
        manager.executePendingTransactions();
        ChangePhotoItemDialog dialog = (ChangePhotoItemDialog) manager.findFragmentByTag(NAME);
        if (dialog != null) {
            FragmentTransaction tx = manager.beginTransaction();
            tx.remove(dialog).commit();
        }
        mDialog = new ChangePhotoItemDialog();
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
            // Screen width and bottom gravity make the window a full-width bottom sheet.
            layoutParams.width = ScreenUtil.getScreenWidth(getActivity());
            layoutParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_change_photo_item, container, false);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        Button btnItem = (Button) view.findViewById(R.id.btn_item);
        // A missing key yields null, which leaves the button without text.
        btnItem.setText(getArguments().getString(DIALOG_CONTENT));
        // With no listener the action button behaves like cancel.
        btnItem.setOnClickListener(btnListener != null ? btnListener : dismiss);
        // Cleared right after use, so the listener does not apply to a later showing.
        btnListener = null;
        view.findViewById(R.id.btn_cancel).setOnClickListener(dismiss);
        return view;
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
