/*
 * Shows a comment input as a popup: it inflates a layout with an EditText and a send button, spans
 * the full screen width and is focusable so the field can take typing. Pressing send passes the
 * current text to an OnCommentContentListener but does not clear it, so the caller decides when to
 * call clearComment. Back key, outside touch and any other dismissal all end with
 * UItools.hideSoftInput on the text field.
 */
package com.neusoft.core.ui.view.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.neusoft.R;
import com.neusoft.core.utils.UItools;

/**
 *@说明：评论窗口
 */
public class CommentPopupWindow extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {

	private Context mContext;
	
	private EditText edtComment;
	private Button btnSend;

	public CommentPopupWindow(Context context) {
		this.mContext = context;
		initPopupWindow();
	}

	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_comment, null);
		setContentView(view);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		
		edtComment = (EditText) view.findViewById(R.id.edt_comment);
		edtComment.requestFocus();
		btnSend = (Button) view.findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		
		// 需要设置一下此参数，点击外边可消失
		setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		setFocusable(true);
		// Lets the window resize for the soft keyboard so the input row is not covered by it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Back consumes the key and closes the popup; other keys return false and are left to the
		// normal handling.
		view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isOnKey = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					UItools.hideSoftInput(mContext, edtComment);
					isOnKey = true;
				}
				return isOnKey;
			}
		});
		this.setOnDismissListener(this);
	}

	/**
	 * 弹窗buttonClick事件
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send: // 发送评论
			if (onCommentContextListener != null) {
				onCommentContextListener.onCommentContext(edtComment.getText().toString());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDismiss() {
		UItools.hideSoftInput(mContext, edtComment);
	}

	
	/**
	 * Null until setOnCommentContentListener is called; while null, send taps do nothing.
	 */
	private OnCommentContentListener onCommentContextListener;

	public void setOnCommentContentListener(
			OnCommentContentListener onCommentContextListener) {
		this.onCommentContextListener = onCommentContextListener;
	}

	public void clearComment() {
		edtComment.setText("");
	}

	public interface OnCommentContentListener {
		void onCommentContext(String commentContent);
	}

}
