/*
 * Bottom sheet dialog with a delete button and a cancel button. The static show method first
 * removes any earlier instance under the same tag, then keeps the new one in a static field for
 * dismissDialog. The delete action is handed over through a static listener set before show;
 * onCreateView consumes it, and without one the delete button only closes the dialog. onStart
 * stretches the window to the screen width and pins it to the bottom.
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
 * Bottom sheet offering to delete the image on show, with a cancel button.
 */
public class BottomDeleteImageDialog extends DialogFragment {

    private static final String NAME = "bottom_delete_image_dialog";
    /**
     * Last instance created by show; dismissDialog acts on it.
     */
    private static BottomDeleteImageDialog mDialog;
    /**
     * Read once by the next onCreateView and then cleared.
     */
    private static View.OnClickListener deleteBtnListener;

    public static void setDeleteBtnListener(View.OnClickListener listener) {
        deleteBtnListener = listener;
    }

    public static BottomDeleteImageDialog show(FragmentManager manager) {
        // Runs queued transactions first, so an instance whose add is still pending is found by
        // the tag lookup and removed.
        manager.executePendingTransactions();
        BottomDeleteImageDialog dialog = (BottomDeleteImageDialog) manager.findFragmentByTag(NAME);
        if (dialog != null) {
            FragmentTransaction tx = manager.beginTransaction();
            tx.remove(dialog).commit();
        }
        mDialog = new BottomDeleteImageDialog();
        mDialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        mDialog.show(manager, NAME);
        // Lets the back press close the sheet as well as the cancel button.
        mDialog.setCancelable(true);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // Full screen width with bottom gravity gives the sheet layout; it is set in onStart,
            // where getDialog is checked for null before its window is used.
            layoutParams.width = ScreenUtil.getScreenWidth(getActivity());
            layoutParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_bottom_delete_image, container, false);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        view.findViewById(R.id.btn_delete).setOnClickListener(deleteBtnListener != null ? deleteBtnListener : dismiss);
        // Once cleared, a later show without a new listener falls back to dismiss.
        deleteBtnListener = null;
        view.findViewById(R.id.btn_cancel).setOnClickListener(dismiss);
        return view;
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
