/*
 * Shows a centered hint with one line of text and two buttons, sized to 90% of the screen width.
 * The text for the message and both button labels comes from the Bundle passed to show, read with
 * the three public key constants. Optional static click handlers for the left and right buttons
 * must be set before show. onCreateView uses each handler once and then clears it, and a button
 * with no handler just dismisses. The static mDialog lets dismissDialog close the latest instance.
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
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.util.ScreenUtil;

/**
 * Description : 提示框，上面有文字提示，下面有左右两个按钮<br>
 */
public class SimpleHintDialog extends DialogFragment {

    private static final String NAME = "simple_hint_dialog";
    private TextView txtContent;
    private NeuButton leftBtn;
    private NeuButton rightBtn;
    private static SimpleHintDialog mDialog;
    private static View.OnClickListener leftBtnListener;
    private static View.OnClickListener rightBtnListener;
    /**
     * These are the Bundle keys that the caller fills and onCreateView reads for the message and
     * the two button labels.
     */
    public static final String SIMPLE_DIALOG_CONTENT = "simple_dialog_content";
    public static final String SIMPLE_DIALOG_LEFTBTN = "simple_dialog_leftbtn";
    public static final String SIMPLE_DIALOG_RIGHTBTN = "simple_dialog_rightbtn";

    public SimpleHintDialog() {
        super();
    }

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    public static void setRightBtnListener(View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    /**
     * 显示对话框
     *
     * @param manager
     * @return Dialog
     */
    public static SimpleHintDialog show(FragmentManager manager, Bundle bundle) {
        // Flushes pending commits so an existing dialog with this tag is found and removed, and
        // only one copy is ever shown.
        manager.executePendingTransactions();
        SimpleHintDialog dialog = (SimpleHintDialog) manager.findFragmentByTag(NAME);
        FragmentTransaction tx = null;
        if (dialog != null) {
            tx = manager.beginTransaction();
        }
        if (tx != null) {
            tx.remove(dialog).commit();
        }
        mDialog = newInstance();
        // The arguments must be attached before show, because onCreateView reads them when the
        // view is built.
        mDialog.setArguments(bundle);
        mDialog.show(manager, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static SimpleHintDialog newInstance() {
        SimpleHintDialog dialog = new SimpleHintDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_simple_hint, container, false);
        txtContent = (TextView)view.findViewById(R.id.txt_content);
        leftBtn = (NeuButton)view.findViewById(R.id.dialog_leftbtn);
        rightBtn = (NeuButton)view.findViewById(R.id.dialog_rightbtn);

        // getArguments() is used with no null check, so show must be given a non-null bundle. Any
        // key left out yields a null string for that view.
        txtContent.setText(getArguments().getString(SIMPLE_DIALOG_CONTENT));
        leftBtn.setText(getArguments().getString(SIMPLE_DIALOG_LEFTBTN));
        rightBtn.setText(getArguments().getString(SIMPLE_DIALOG_RIGHTBTN));

        // 左边按钮事件处理
        if (leftBtnListener != null) {
            leftBtn.setOnClickListener(leftBtnListener);
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SimpleHintDialog.this.dismiss();
                }
            });
        }
        // Clearing the handler makes it single-use; the next dialog goes back to dismiss-only
        // unless the setter is called again.
        leftBtnListener = null;

        // 右边按钮事件处理
        if (rightBtnListener != null) {
            rightBtn.setOnClickListener(rightBtnListener);
        } else {
            rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SimpleHintDialog.this.dismiss();
                }
            });
        }
        rightBtnListener = null;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 调整dialog宽度为屏幕宽度的90%
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // Width is 90% of the screen, cut down to an int. For example, 1080 px gives 972, and
            // 1081 px gives 972.9, which becomes 972.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Closes only the instance from the most recent show call. It does nothing if show was never
     * called.
     */
    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
