/*
 * Date picker dialog at 90 percent of the screen width whose confirm button reports the picked
 * date to a listener registered statically before show. show removes any instance under the same
 * tag, passes the bundle on and keeps the new instance for dismissDialog. onCreateView presets the
 * picker from the date argument and caps it at the current time. It also moves the listener into a
 * local, so only this showing calls it.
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
import android.widget.DatePicker;

import com.neusoft.R;
import com.neusoft.library.util.ScreenUtil;

/**
 * Date picker dialog; it starts at the "dialog_date" argument (yyyy-MM-dd) and hands the chosen
 * date as "yyyy-M-d" to the confirm listener.
 */
public class ChooseDateDialog extends DialogFragment {

    private static final String NAME = "choose_date_dialog";
    public static final String DIALOG_DATE = "dialog_date";
    private static ChooseDateDialog mDialog;
    /**
     * Static so it can be set before the instance exists; onCreateView moves it into the confirm
     * handler and clears it.
     */
    private static ClickConfirm clickConfirm;

    /**
     * Callback for the confirm button; it receives the date string built in onCreateView.
     */
    public interface ClickConfirm {
        void setDate(String date);
    }

    public static void setClickConfirmListener(ClickConfirm listener) {
        clickConfirm = listener;
    }

    public static ChooseDateDialog show(FragmentManager manager, Bundle bundle) {
        // Pending transactions run first, so the tag lookup sees an instance whose add is still
        // queued.
        manager.executePendingTransactions();
        ChooseDateDialog dialog = (ChooseDateDialog) manager.findFragmentByTag(NAME);
        if (dialog != null) {
            FragmentTransaction tx = manager.beginTransaction();
            tx.remove(dialog).commit();
        }
        mDialog = new ChooseDateDialog();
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
            // Example: 90 percent of the screen width, truncated to whole pixels, so a width of
            // 1080 gives 972.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_choose_date, container, false);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        // Null arguments or a missing key leave the picker on its default date.
        String date = getArguments() == null ? null : getArguments().getString(DIALOG_DATE);
        if (date != null) {
            String[] parts = date.split("-");
            // Only a value with exactly three dash-separated parts is applied; a part that is not
            // a number makes parseInt throw NumberFormatException.
            if (parts.length == 3) {
                // DatePicker months are zero-based, so the month part is lowered by one; a month
                // part of 3 becomes index 2.
                datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                        Integer.parseInt(parts[2]));
            }
        }
        // Caps the picker at the current moment, so later days cannot be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        // Read once and then cleared, like the button listeners of the other dialogs.
        final ClickConfirm listener = clickConfirm;
        clickConfirm = null;
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The month goes back to one-based and nothing is zero-padded, so month index
                    // 2 and day 5 give a string ending in -3-5.
                    listener.setDate(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
                            + datePicker.getDayOfMonth());
                }
                // The dialog closes whether or not a listener was registered.
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
