/*
 * Shows a bottom sheet of four share buttons as a DialogFragment, with its state kept in static
 * fields shared by every instance. Callers register per-button click listeners through the static
 * setters, then call show, which removes any earlier fragment under the same tag and adds a new
 * one. onCreateView binds each registered listener to its button and then clears it, so a listener
 * applies to one showing only; buttons without one, and the close image, call dismissDialog.
 * dismissDialog closes the current instance and, when NewWebActIntroActivity.share is 1, also
 * finishes the activity passed to show(Activity, FragmentManager).
 */
package com.neusoft.core.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.neusoft.R;
import com.neusoft.core.ui.activity.act.NewWebActIntroActivity;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;

//微信、QQ、新浪微博等分享窗口
public class ShareBottomDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Fragment tag used to find and replace a previous instance.
     */
    private static final String NAME = "share_bottom_dialog";
    /**
     * Most recently shown instance, used by the static dismissDialog.
     */
    private static ShareBottomDialog mDialog;
    /**
     * Set only by show(Activity, FragmentManager); the one-argument show leaves the previous value
     * in place.
     */
    private static Activity dactivity;
	private NeuButton wechatFriendsBtn;
    private NeuButton wechatCircleBtn;
    private NeuButton qqButton;
    private NeuButton sinaButton;
    private NeuImageView shutdownImg;
    private static View.OnClickListener wechatFriendsBtnListener;
    private static View.OnClickListener wechatCircleBtnListener;
    private static View.OnClickListener qqBtnListener;
    private static View.OnClickListener sinaBtnListener;

    public static void setWechatFriendsBtnListener(View.OnClickListener listener){
        wechatFriendsBtnListener = listener;
    }

    public static void setWechatCircleBtnListener(View.OnClickListener listener){
        wechatCircleBtnListener = listener;
    }

    public static void setQQBtnListener(View.OnClickListener listener){
        qqBtnListener = listener;
    }

    public static void setSinaBtnListener(View.OnClickListener listener){
        sinaBtnListener = listener;
    }

    public static ShareBottomDialog show(FragmentManager fragmentManager) {
        // Runs queued transactions first, so a dialog added but not yet committed is found by the
        // tag lookup below.
        fragmentManager.executePendingTransactions();
        ShareBottomDialog prevDialog = (ShareBottomDialog) fragmentManager
                .findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        // A transaction is opened only when a fragment already exists, and it removes that
        // fragment before the new one is shown.
        if (prevDialog != null) {
            ft = fragmentManager.beginTransaction();
        }
        if (ft != null) {
            ft.remove(prevDialog).commit();
        }

        mDialog = ShareBottomDialog.newInstance();
        mDialog.show(fragmentManager, NAME);
        mDialog.setCancelable(true);
        return mDialog;
    }

    public static ShareBottomDialog show(Activity activity, FragmentManager fragmentManager){
        dactivity = activity;
        show(fragmentManager);
        return mDialog;
    }

    private static ShareBottomDialog newInstance() {

        ShareBottomDialog f = new ShareBottomDialog();
        // No frame, with the app's dialog style.
        f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // Stretches the window to the full screen width.
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_share_bottom, container, false);

        wechatFriendsBtn = (NeuButton) view.findViewById(R.id.wechat_friends_btn);
        wechatCircleBtn = (NeuButton) view.findViewById(R.id.wechat_circle_btn);
        qqButton = (NeuButton) view.findViewById(R.id.qq_btn);
        sinaButton = (NeuButton) view.findViewById(R.id.sina_btn);
        shutdownImg = (NeuImageView) view.findViewById(R.id.shut_down);
        shutdownImg.setOnClickListener(this);

        // Each listener is cleared right after use, so it must be set again before the next show.
        // A recreated view finds it null and falls back to closing the dialog.
        if(wechatFriendsBtnListener != null){
            wechatFriendsBtn.setOnClickListener(wechatFriendsBtnListener);
        }else{
            wechatFriendsBtn.setOnClickListener(this);
        }
        wechatFriendsBtnListener = null;

        if(wechatCircleBtnListener != null){
            wechatCircleBtn.setOnClickListener(wechatCircleBtnListener);
        }else{
            wechatCircleBtn.setOnClickListener(this);
        }
        wechatCircleBtnListener = null;

        if(qqBtnListener != null){
            qqButton.setOnClickListener(qqBtnListener);
        }else{
            qqButton.setOnClickListener(this);
        }
        qqBtnListener = null;

        if(sinaBtnListener != null){
            sinaButton.setOnClickListener(sinaBtnListener);
        }else{
            sinaButton.setOnClickListener(this);
        }
        sinaBtnListener = null;

        // The two wechat buttons are hidden when AppUtil.isEcnu() returns true.
        wechatFriendsBtn.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);
        wechatCircleBtn.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);

        return view;
    }

    //关闭自己
    public static void dismissDialog(){
        if (mDialog != null){
            mDialog.dismiss();
        }
        // The activity is finished only when this flag equals 1, after the dialog has been
        // dismissed.
        if (NewWebActIntroActivity.share == 1){
            dactivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        //未设置监听的按钮点击后只关闭窗口
        dismissDialog();
    }
}
