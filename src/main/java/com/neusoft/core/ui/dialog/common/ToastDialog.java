/*
 * A message dialog that closes itself two seconds after it is created. The layout resource id
 * comes from a constructor or from setView called before showing. onCreate uses it as the content
 * view, fills txt_msg from whichever setMessage was called, and starts the timer. onStop cancels
 * the timer.
 */
package com.neusoft.core.ui.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.neusoft.R;

/**
 * 
 * @描述：通用对话框
 */
public class ToastDialog extends Dialog
{
    private int mResId;

    private String  message;
    private SpannableStringBuilder mStyleMsg;

    
    //最多只显示2秒
    CountDownTimer timer = new CountDownTimer(2000, 500)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
        }

        @Override
        public void onFinish()
        {
            dismiss();
        }
    };
    public ToastDialog(Context context)
    {
        super(context);
    }

    public ToastDialog(Context context, int resourceID)
    {
        this(context, R.style.alert_dialog, resourceID);
    }

    public ToastDialog(Context context, int theme, int resourceID)
    {
        super(context, theme);
        this.mResId = resourceID;
    }

    /**
     * @param context
     * @param cancelable
     * @param cancelListener
     *@param resourceID
     */
    public ToastDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int resourceID)
    {
        super(context, cancelable, cancelListener);
        this.mResId = resourceID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An id of 0, as left by the one-argument constructor, sets no layout here.
        if (mResId != 0)
            this.setContentView(mResId);
        TextView textView = (TextView)findViewById(R.id.txt_msg);
        if(mStyleMsg != null)
        {
            textView.setText(mStyleMsg);
        }
        // The plain message is applied after the styled one, so if both are set the plain string
        // is shown.
        if (message != null)
        {
            textView.setText(message);
        }
        timer.start();
        
    }
    

    public void setMessage(String msg)
    {
        this.message = msg;
    }
    
    public void setMessage(SpannableStringBuilder msg)
    {
        this.mStyleMsg = msg;
    }
    
    
    public void setView(int resourceID)
    {
       this.mResId= resourceID;
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Cancelling stops a pending dismiss from firing after the dialog has stopped.
        timer.cancel();
        timer = null;
    }
}
