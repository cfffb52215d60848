/*
 * Shows a centered prompt with a title, a message and two buttons, sized to 90% of the screen
 * width. The title and message come from the Bundle given to show, under the two public key
 * constants. The button labels are not set here, so they keep whatever the layout provides.
 * Optional static handlers for the two buttons must be set before show. Each is used by one
 * onCreateView call and then cleared, and a missing handler makes its button dismiss the dialog.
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
 * Description : 版本更新提示框<br>
 */
public class VersionUpdateHintDialog extends DialogFragment {

    private static final String NAME = "version_update_hint_dialog";
    private TextView txtTitle;
    private TextView txtContent;
    private NeuButton leftBtn;
    private NeuButton rightBtn;
    private static VersionUpdateHintDialog mDialog;
    private static View.OnClickListener leftBtnListener;
    private static View.OnClickListener rightBtnListener;
    /**
     * These are the Bundle keys for the title and message text that onCreateView reads.
     */
    public static final String VERSION_DIALOG_TITLE = "version_dialog_title";
    public static final String VERSION_DIALOG_CONTENT = "version_dialog_content";

    public VersionUpdateHintDialog() {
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
    public static VersionUpdateHintDialog show(FragmentManager manager, Bundle bundle) {
        // Flushes queued commits so that findFragmentByTag sees any earlier prompt, which is then
        // removed before the new one is shown.
        manager.executePendingTransactions();
        VersionUpdateHintDialog dialog = (VersionUpdateHintDialog) manager.findFragmentByTag(NAME);
        FragmentTransaction tx = null;
        if (dialog != null) {
            tx = manager.beginTransaction();
        }
        if (tx != null) {
            tx.remove(dialog).commit();
        }
        mDialog = newInstance();
        // The arguments are attached before show so they exist when the view is inflated.
        mDialog.setArguments(bundle);
        mDialog.show(manager, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static VersionUpdateHintDialog newInstance() {
        VersionUpdateHintDialog dialog = new VersionUpdateHintDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_version_update_hint, container, false);
        txtTitle = (TextView)view.findViewById(R.id.txt_title);
        txtContent = (TextView)view.findViewById(R.id.txt_content);
        leftBtn = (NeuButton)view.findViewById(R.id.dialog_leftbtn);
        rightBtn = (NeuButton)view.findViewById(R.id.dialog_rightbtn);
        // The arguments are read without a null check, so show needs a non-null bundle. A key left
        // out gives a null string for that view.
        txtTitle.setText(getArguments().getString(VERSION_DIALOG_TITLE));
        txtContent.setText(getArguments().getString(VERSION_DIALOG_CONTENT));
        // 左边按钮事件处理
        if (leftBtnListener != null) {
            leftBtn.setOnClickListener(leftBtnListener);
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VersionUpdateHintDialog.this.dismiss();
                }
            });
        }
        // Cleared after use, so the next prompt goes back to dismiss-only buttons unless the
        // setters are called again.
        leftBtnListener = null;
        // 右边按钮事件处理
        if (rightBtnListener != null) {
            rightBtn.setOnClickListener(rightBtnListener);
        } else {
            rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VersionUpdateHintDialog.this.dismiss();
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
            // Width is 90% of the screen width, cut down to an int. For example, 1440 px becomes
            // 1296.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Closes the instance from the latest show call, if there was one.
     */
    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
