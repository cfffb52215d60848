/*
 * Shows a full-width, frameless share sheet as a DialogFragment with four share buttons and a
 * close image. Callers register click handlers through the static setters before calling show.
 * onCreateView attaches each handler to its button and then clears it, so a handler lasts for one
 * view creation only. Any button without a handler falls back to onClick, which just dismisses.
 * show replaces a fragment already under the class-name tag and keeps the new instance in a static
 * field, so dismissDialog can close it without holding a reference.
 */
package com.neusoft.core.ui.dialog.common;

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
 * 分享选择对话框
 */
public class ShareIntroduceContentDialog extends DialogFragment implements View.OnClickListener
{
    private NeuButton qqButton, sinaButton, weixinFriendsButton, weixinCircleButton, trackButton;
    private NeuImageView shutdownImg;
    
    /**
     * These handlers are static, so they are shared by every instance; they are consumed by the
     * next onCreateView.
     */
    private static View.OnClickListener onWeChatFriendsClick = null; // 微信好友监听事件
    private static View.OnClickListener onWeChatCircleClick = null;  // 微信圈子监听事件
    private static View.OnClickListener onQQClick = null; // QQ监听事件
    private static View.OnClickListener onSinaClick = null; // 新浪监听事件
    
    /**
     * The instance most recently created by show; it is not cleared on dismissal.
     */
    private static ShareIntroduceContentDialog mDialog;
    
    /**
     * 微信好友监听事件
     * @param click
     */
    public static void setOnWeChatFriendsClick(View.OnClickListener click) {
    	onWeChatFriendsClick = click;
    }
    
    /**
     * 微信圈子监听事件
     * @param click
     */
    public static void setOnWeChatCircleClick(View.OnClickListener click) {
    	onWeChatCircleClick = click;
    }
    
    /**
     * QQ监听事件
     * @param click
     */
    public static void setOnQQClick(View.OnClickListener click) {
    	onQQClick = click;
    }
    
    /**
     * 新浪监听事件
     * @param click
     */
    public static void setOnSinaClick(View.OnClickListener click) {
    	onSinaClick = click;
    }

    /**
     * 显示 该 DialogFragment
     * ShareIntroduceContentDialog.show(getSupportFragmentManager())
     * 
     * @param manager
     * @return 返回该对象的引用
     */
    public static ShareIntroduceContentDialog show(FragmentManager manager)
    {
        // Pending transactions are run first so that a dialog added by an earlier show that has
        // not yet executed can be found by its tag.
        manager.executePendingTransactions();
        ShareIntroduceContentDialog dialog =
            

 (ShareIntroduceContentDialog)manager.findFragmentByTag(ShareIntroduceContentDialog.class.getName());

        FragmentTransaction ft = null;
        // An existing instance is removed before the new one is shown, so a repeat call replaces
        // the dialog instead of stacking a second one.
        if (dialog != null)
        {
            ft = manager.beginTransaction();
        }
        if (ft != null)
        {
            ft.remove(dialog).commit();
        }
        mDialog =  newInstance();
        mDialog.show(manager, ShareIntroduceContentDialog.class.getName());

        return mDialog;
    }

    /**
     * 
     * 
     * @return 返回该对象的引用
     */
    private static ShareIntroduceContentDialog newInstance()
    {
    	ShareIntroduceContentDialog f = new ShareIntroduceContentDialog();
        // STYLE_NO_FRAME removes the dialog frame so the custom layout and style control the look.
        f.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return f;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog. Width is set here
        // because the window exists by onStart, and it stretches to the full screen width.
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            p.width = ScreenUtil.getScreenWidth(getActivity());
            getDialog().getWindow().setAttributes(p);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialogfragment_share_center, container, false);
        weixinFriendsButton = (NeuButton)view.findViewById(R.id.weixinFriendsButton);
        weixinCircleButton = (NeuButton)view.findViewById(R.id.weixinCircleButton);
        sinaButton = (NeuButton)view.findViewById(R.id.sinaButton);
        qqButton = (NeuButton)view.findViewById(R.id.qqButton);
        trackButton = (NeuButton)view.findViewById(R.id.track_btn);
        // The track button in the shared layout is always hidden in this dialog.
        trackButton.setVisibility(View.GONE);
        shutdownImg = (NeuImageView)view.findViewById(R.id.shutdown);
        if (onWeChatFriendsClick != null) {
        	weixinFriendsButton.setOnClickListener(onWeChatFriendsClick);
        } else {
        	weixinFriendsButton.setOnClickListener(this);
        }
        // Clearing after use means a later show without new setters falls back to the plain
        // dismiss handler.
        onWeChatFriendsClick = null;
        
        if (onWeChatCircleClick != null) {
        	weixinCircleButton.setOnClickListener(onWeChatCircleClick);
        } else {
        	weixinCircleButton.setOnClickListener(this);
        }
        onWeChatCircleClick = null;
        
        if (onQQClick != null) {
        	qqButton.setOnClickListener(onQQClick);
        } else {
        	qqButton.setOnClickListener(this);
        }
        onQQClick = null;
        
        if (onSinaClick != null) {
        	sinaButton.setOnClickListener(onSinaClick);
        } else {
        	sinaButton.setOnClickListener(this);
        }
        onSinaClick = null;
        shutdownImg.setOnClickListener(this);
        // Both WeChat buttons are hidden when AppUtil.isEcnu() returns true.
        weixinFriendsButton.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);
        weixinCircleButton.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);
        
        return view;
    }
    
    /*
     * 关闭对话框
     */
    public static void dismissDialog(){
    	// Does nothing before the first show; afterwards it targets the last instance shown.
    	if(mDialog != null){
    		mDialog.dismiss();
    	}
    }

    @Override
    public void onClick(View v)
    {
        // Every handled id only dismisses; other ids are ignored.
        switch (v.getId())
        {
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
        }
    }
}
