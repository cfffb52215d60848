/*
 * Shows a bottom sheet of four share buttons plus a close image, stretched to the full screen
 * width. Callers first register optional click handlers through the static setters and then call
 * show, which removes any dialog already under the same tag and adds a fresh one. When the view is
 * built, onCreateView takes each registered handler, wires it to its button and clears it. A
 * button with no handler falls back to onClick, which only dismisses. The static mDialog lets
 * dismissDialog close the most recent instance from anywhere.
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

import com.neusoft.R;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;

/**
 * Description : 分享类型选择底部提示框<br>
 */
public class ShareTypeBottomDialog extends DialogFragment implements View.OnClickListener {

    private static final String NAME = "share_type_bottom_dialog";
    private NeuButton weixinFriendsButton;
    private NeuButton weixinCircleButton;
    private NeuButton qqButton;
    private NeuButton sinaButton;
    private NeuImageView shutdownImg;

    /**
     * Holds the instance created by the latest show call, which dismissDialog acts on; earlier
     * instances cannot be reached through it.
     */
    private static ShareTypeBottomDialog mDialog;
    /**
     * These static handlers live outside any instance, so they must be set before the view is
     * created. onCreateView sets each one back to null after reading it, so each setting applies
     * to a single dialog.
     */
    private static View.OnClickListener leftBtnListener;
    private static View.OnClickListener rightBtnListener;
    private static View.OnClickListener sinaBtnListener;
    private static View.OnClickListener qqBtnListener;

    public ShareTypeBottomDialog() {
        super();
    }

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
    }

    public static void setRightBtnListener(View.OnClickListener listener) {
        rightBtnListener = listener;
    }

    public static void setSinaBtnListener(View.OnClickListener listener) {
        sinaBtnListener = listener;
    }

    public static void setQQBtnListener(View.OnClickListener listener) {
        qqBtnListener = listener;
    }

    /**
     * 显示对话框
     *
     * @param manager
     * @return Dialog
     */
    public static ShareTypeBottomDialog show(FragmentManager manager) {
        // Runs earlier commits first, so that findFragmentByTag can see a dialog added by a
        // previous show call that has not been applied yet.
        manager.executePendingTransactions();
        ShareTypeBottomDialog dialog = (ShareTypeBottomDialog) manager.findFragmentByTag(NAME);
        FragmentTransaction tx = null;
        // A transaction is begun only when a dialog with this tag already exists, and that old
        // dialog is removed. This means repeated calls replace the dialog instead of stacking
        // copies.
        if (dialog != null) {
            tx = manager.beginTransaction();
        }
        if (tx != null) {
            tx.remove(dialog).commit();
        }
        mDialog = newInstance();
        mDialog.show(manager, NAME);
        // The dialog can be closed by back or an outside touch as well as by the buttons.
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static ShareTypeBottomDialog newInstance() {
        ShareTypeBottomDialog dialog = new ShareTypeBottomDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 类型dialog设置显示宽度为全屏
        if (getDialog() != null) {
            // The width is set in onStart because that is when the dialog window exists. The value
            // is the full screen width, for example 1080 px on a 1080 px wide screen.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_share_type_bottom, container, false);

        weixinFriendsButton = (NeuButton)view.findViewById(R.id.weixinFriendsButton);
        weixinCircleButton = (NeuButton)view.findViewById(R.id.weixinCircleButton);
        sinaButton = (NeuButton)view.findViewById(R.id.sinaButton);
        qqButton = (NeuButton)view.findViewById(R.id.qqButton);
        shutdownImg = (NeuImageView)view.findViewById(R.id.shutdown);
        shutdownImg.setOnClickListener(this);
        // 左边按钮事件处理
        if (leftBtnListener != null) {
            weixinFriendsButton.setOnClickListener(leftBtnListener);
        } else {
            weixinFriendsButton.setOnClickListener(this);
        }

        // Clearing the handler here means a later show, or a view rebuilt for this dialog, falls
        // back to dismiss-only unless the setter is called again.
        leftBtnListener = null;
        // 右边按钮事件处理
        if (rightBtnListener != null) {
            weixinCircleButton.setOnClickListener(rightBtnListener);
        } else {
            weixinCircleButton.setOnClickListener(this);
        }

        rightBtnListener = null;
        if (sinaBtnListener != null) {
            sinaButton.setOnClickListener(sinaBtnListener);
        } else {
            sinaButton.setOnClickListener(this);
        }

        sinaBtnListener = null;
        if (qqBtnListener != null) {
            qqButton.setOnClickListener(qqBtnListener);
        } else {
            qqButton.setOnClickListener(this);
        }

        qqBtnListener = null;


        // Ecnu版本不显示微信分享按钮
        weixinFriendsButton.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);
        weixinCircleButton.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);

        return view;
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // This method is reached only from the close image and from buttons that had no custom
        // handler. Each known id simply dismisses the dialog.
        switch (v.getId()) {
            case R.id.weixinFriendsButton:
                dismiss();
                break;
            case R.id.weixinCircleButton:
                dismiss();
                break;
            case R.id.shutdown:
                dismiss();
                break;
            case R.id.qqButton:
                dismiss();
                break;
            case R.id.sinaButton:
                dismiss();
                break;
            default:
                break;
        }
    }
}
