/*
 * Shows a full-width, focusable popup with a comment box and a send button. The constructor
 * inflates the layout and wires up every part of it. Pressing send passes the current text to the
 * registered OnCommentContentListener, and the caller empties the box with clearComment. However
 * the popup closes (back key, outside touch or dismiss), onDismiss hides the soft keyboard.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.neusoft.R;
import com.neusoft.core.utils.UItools;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    private OnCommentContentListener onCommentContextListener;
    private EditText edtComment;
    private Button btnSend;
    private Context mContext;

    public CommentPopupWindow(Context context) {
        mContext = context;
        initPopupWindow();
    }

    @SuppressLint("InflateParams")
    private void initPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.view_comment, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        edtComment = (EditText) view.findViewById(R.id.edt_comment);
        edtComment.requestFocus();
        btnSend = (Button) view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        // The background, together with outside-touchable and focusable, lets a touch outside the
        // popup close it and lets the edit box receive keyboard input. ADJUST_RESIZE resizes the
        // window when the keyboard appears.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Back is consumed here after dismissing the popup. Any other key returns false and is
        // left to normal handling.
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consume = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    UItools.hideSoftInput(mContext, edtComment);
                    consume = true;
                }
                return consume;
            }
        });
        setOnDismissListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // If no listener is registered, the tap does nothing. In every case the popup
                // stays open and the text is kept, even when it is empty.
                if (onCommentContextListener != null)
                    onCommentContextListener.onCommentContext(edtComment
                            .getText().toString());
                break;
        }

    }

    @Override
    public void onDismiss() {
        UItools.hideSoftInput(mContext, edtComment);
    }

    public void setOnCommentContentListener(
            OnCommentContentListener onCommentContextListener) {
        this.onCommentContextListener = onCommentContextListener;
    }

    public interface OnCommentContentListener {
        public void onCommentContext(String content);
    }

    public void clearComment() {
        edtComment.setText("");
    }

}
