/*
 * Shows a frameless hint dialog with a fixed title, fixed text and one confirm button that
 * dismisses it. showDialog adds it under a fixed tag, and onStart widens the window to 90% of the
 * screen width.
 */
package com.neusoft.core.ui.dialog.live;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.library.util.ScreenUtil;

/**
 * Explains the signal marks of the runners in a live room.
 */
public class LiveXHInfoDialog extends DialogFragment {

    private static final String NAME = "live_xh_info_dialog";

    public LiveXHInfoDialog() {
        // Setting the style in the constructor puts it in place before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.dialog);
    }

    public void showDialog(FragmentManager manager) {
        // The fixed tag lets the fragment be found by it in the manager later.
        show(manager, NAME);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is used embedded rather than as a dialog, so the
        // resize is skipped then.
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // On a screen 1080 pixels wide the window becomes 972 pixels wide.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the shared hint layout gets its title and content from
        // string resources below.
        View view = inflater.inflate(R.layout.dialogfragment_hint_info, container, false);
        ((TextView) view.findViewById(R.id.txt_title)).setText(R.string.live_xh_info_title);
        ((TextView) view.findViewById(R.id.txt_content)).setText(R.string.live_xh_info_content);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
