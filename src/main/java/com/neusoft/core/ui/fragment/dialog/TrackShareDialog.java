/*
 * Shows a full-width bottom sheet with four share buttons, a track button and a close image.
 * Callers register optional handlers for the five buttons through static setters, then call show.
 * show replaces any dialog already under this tag with a new instance. onCreateView wires each
 * stored handler to its button and then clears it, so every setting serves one view only. A button
 * without a handler, and the close image, route to onClick, which only dismisses. The static
 * mDialog records the latest instance for dismissDialog.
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
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;

/**
 * Description : 微信 朋友圈 QQ 新浪 追踪<br>
 */
public class TrackShareDialog extends DialogFragment implements View.OnClickListener {

    private static final String NAME = "track_share_dialog";
    private NeuButton wechatFriendsBtn;
    private NeuButton wechatCircleBtn;
    private NeuButton qqBtn;
    private NeuButton sinaBtn;
    private NeuImageView shutdownImg;
    private NeuButton trackBtn;

    /**
     * This is the latest instance created by show, and the one that dismissDialog closes.
     */
    private static TrackShareDialog mDialog;
    /**
     * These five static handlers are shared by all instances. Each must be set before the view is
     * created, because onCreateView reads it once and then resets it to null.
     */
    private static View.OnClickListener wechatFriendsBtnListener;
    private static View.OnClickListener wechatCircleBtnListener;
    private static View.OnClickListener sinaBtnListener;
    private static View.OnClickListener qqBtnListener;
    private static View.OnClickListener trackBtnListener;

    public TrackShareDialog() {
        super();
    }

    public static void setWechatFriendsBtnListener(View.OnClickListener listener) {
        wechatFriendsBtnListener = listener;
    }

    public static void setWechatCircleBtnListener(View.OnClickListener listener) {
        wechatCircleBtnListener = listener;
    }

    public static void setQQBtnListener(View.OnClickListener listener) {
        qqBtnListener = listener;
    }

    public static void setSinaBtnListener(View.OnClickListener listener) {
        sinaBtnListener = listener;
    }

    public static void setTrackBtnListener(View.OnClickListener listener) {
        trackBtnListener = listener;
    }

    /**
     * 显示对话框
     *
     * @param manager
     * @return Dialog
     */
    public static TrackShareDialog show(FragmentManager manager) {
        // Applies earlier queued commits, so that a dialog from a previous show is visible to
        // findFragmentByTag and can be removed.
        manager.executePendingTransactions();
        TrackShareDialog dialog = (TrackShareDialog) manager.findFragmentByTag(NAME);
        FragmentTransaction tx = null;
        // The old dialog is removed only if one is found. Otherwise no transaction is started, and
        // the new dialog is simply added.
        if (dialog != null) {
            tx = manager.beginTransaction();
        }
        if (tx != null) {
            tx.remove(dialog).commit();
        }
        mDialog = newInstance();
        mDialog.show(manager, NAME);
        // Back and outside touches can also close the sheet.
        mDialog.setCancelable(true);
        return mDialog;
    }

    private static TrackShareDialog newInstance() {
        TrackShareDialog dialog = new TrackShareDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 类型dialog设置显示宽度为全屏
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // The width is applied once the window exists in onStart. It uses the full screen
            // width, so a 720 px wide screen gives a 720 px sheet.
            layoutParams.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_share_track, container, false);

        wechatFriendsBtn = (NeuButton)view.findViewById(R.id.wechat_friends_btn);
        wechatCircleBtn = (NeuButton)view.findViewById(R.id.wechat_circle_btn);
        qqBtn = (NeuButton)view.findViewById(R.id.qq_btn);
        sinaBtn = (NeuButton)view.findViewById(R.id.sina_btn);
        shutdownImg = (NeuImageView)view.findViewById(R.id.shutdown);
        trackBtn = (NeuButton)view.findViewById(R.id.track_btn);

        // The close image always uses the built-in handler, and no setter exists for it.
        shutdownImg.setOnClickListener(this);

        // 微信好友按钮事件处理
        if (wechatFriendsBtnListener != null) {
            // A custom handler fully replaces the dismiss behaviour, so to close the sheet the
            // caller must call dismissDialog or dismiss.
            wechatFriendsBtn.setOnClickListener(wechatFriendsBtnListener);
        } else {
            wechatFriendsBtn.setOnClickListener(this);
        }
        // Resetting to null makes the setting single-use. A later show, or a view rebuilt for this
        // dialog, falls back to dismiss-only.
        wechatFriendsBtnListener = null;

        // 朋友圈按钮事件处理
        if (wechatCircleBtnListener != null) {
            wechatCircleBtn.setOnClickListener(wechatCircleBtnListener);
        } else {
            wechatCircleBtn.setOnClickListener(this);
        }
        wechatCircleBtnListener = null;

        // 新浪按钮事件处理
        if (sinaBtnListener != null) {
            sinaBtn.setOnClickListener(sinaBtnListener);
        } else {
            sinaBtn.setOnClickListener(this);
        }
        sinaBtnListener = null;

        // QQ按钮事件处理
        if (qqBtnListener != null) {
            qqBtn.setOnClickListener(qqBtnListener);
        } else {
            qqBtn.setOnClickListener(this);
        }
        qqBtnListener = null;

        // 追踪按钮处理
        if (trackBtnListener != null) {
            // The track button follows the same rule as the share buttons: a custom handler if one
            // is set, otherwise plain dismiss.
            trackBtn.setOnClickListener(trackBtnListener);
        } else {
            trackBtn.setOnClickListener(this);
        }
        // This is the last handler to be consumed. After this line, none of the five static
        // handlers is still set.
        trackBtnListener = null;

        return view;
    }

    public static void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each handled id dismisses the dialog. Only ids wired to this listener arrive here,
        // meaning the close image and buttons that had no custom handler.
        switch (v.getId()) {
            case R.id.qq_btn:
                dismiss();
                break;
            case R.id.sina_btn:
                dismiss();
                break;
            case R.id.shutdown:
                dismiss();
                break;
            case R.id.track_btn:
                dismiss();
                break;
            case R.id.wechat_friends_btn:
                dismiss();
                break;
            case R.id.wechat_circle_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
