/*
 * Shows a message dialog that closes itself two seconds after each show. The content layout comes
 * from the resource ID given to a constructor or to setView, and onCreate applies the message
 * text. The timer started in onStart dismisses the dialog when it finishes, and onStop cancels it.
 */
package com.neusoft.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.neusoft.R;

/**
 *	名称： 自定义对话框，在一定时间内可以自动关闭
 */
public class AutoDialog extends Dialog {

	private String message;
	
	private SpannableStringBuilder mStyleMsg;

	/**
	 * 0 means no layout was supplied, and onCreate then skips setContentView.
	 */
	private int mResId;

	 /**
	  * Runs 2000 ms with 500 ms ticks; ticks are ignored and only onFinish acts.
	  */
	 CountDownTimer timer = new CountDownTimer(2000, 500) {
         public void onTick(long millisUntilFinished) {
        	
         }
         public void onFinish() { 
        	 AutoDialog.this.dismiss();
         }
	 };
	
	public AutoDialog(Context context) {
		super(context);
	}

	public AutoDialog(Context context, int resourceID) {
		this(context,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth,resourceID);
	}

	public AutoDialog(Context context, int theme, int resourceID) {
		super(context, theme);
		this.mResId = resourceID;
	}

	public AutoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int resourceID) {
		super(context, cancelable, cancelListener);
		this.mResId = resourceID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mResId != 0){
			setContentView(mResId);
		}
		TextView textView = (TextView) findViewById(R.id.txt_msg);
		if (mStyleMsg != null) {
			textView.setText(mStyleMsg);
		}
		// Set after the styled text, so when both messages are given the plain string wins.
		if (message != null) {
			textView.setText(message);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timer is a field created once; it is started each time the dialog is shown.
		timer.start();
	}

	public void setMessage(String msg) {
		this.message = msg;
	}
	
	public void setMessage(SpannableStringBuilder msg) {
		this.mStyleMsg = msg;
	}
	
	/**
	 * Must be called before the first show, since the layout is only applied in onCreate.
	 */
	public void setView(int resourceID) {
		this.mResId = resourceID;
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops a timer from a dismissed dialog from calling dismiss later.
        timer.cancel();
    }
	
}
