package com.neusoft.library.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal loading dialog: a spinner and a message over the screen; it cannot be cancelled by the
 * user unless {@link #setCanCancle(boolean)} allows it, so the screen stays locked while it shows.
 */
public class LockUILoadDialog extends Dialog {

    private TextView mTextView;

    public LockUILoadDialog(Context context) {
        this(context, 0);
    }

    public LockUILoadDialog(Context context, int theme) {
        super(context, theme);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * density);
        content.setBackground(bg);
        content.setMinimumWidth((int) (120 * density));

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density),
                (int) (36 * density)));

        mTextView = new TextView(context);
        mTextView.setTextColor(0xffffffff);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.topMargin = (int) (10 * density);
        content.addView(mTextView, textLp);
        mTextView.setVisibility(TextView.GONE);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanCancle(false);
    }

    /**
     * The message under the spinner; an empty text hides the line.
     */
    public void setText(String text) {
        mTextView.setText(text);
        mTextView.setVisibility(text == null || text.length() == 0 ? TextView.GONE : TextView.VISIBLE);
    }

    /**
     * Whether the back key and a touch outside close the dialog.
     */
    public void setCanCancle(boolean canCancel) {
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
    }
}
