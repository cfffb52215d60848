/*
 * Shows a dialog with an optional tip line, a text field and confirm/cancel buttons, and hands the
 * typed text to a caller-supplied listener. Tip, hint, initial text and input type are stored by
 * the setters and are only copied onto the views in initDailogView during onCreate, so they must
 * be set before the dialog is first shown. Clicks go through onClick to one of the two listener
 * interfaces. Neither button dismisses the dialog itself, so the listener has to do that.
 */
package com.neusoft.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;

/**
 *	名称： 带输入框提示对话框
 *
 */
public class AlertInputDialog extends Dialog implements View.OnClickListener {

	private EditText edtInput;

	private TextView txtTip;

	private TextView txtConfirm;

	private TextView txtCancle;

	private String mTip;

	private String mHit;

	private String mInput;

	/**
	 * -1 marks "not set", so the EditText keeps the layout's input type unless setInputType was
	 * called.
	 */
	private int mInputType = -1;

	public AlertInputDialog(Context context) {
		super(context,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
	}

	public AlertInputDialog(Context context, int theme) {
		super(context, theme);
	}

	protected AlertInputDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input);
		initDailogView();
	}

	/**
	 * Looks up the views and applies the stored values; setter calls made after this do not reach
	 * views already built.
	 */
	private void initDailogView() {
		txtTip = (TextView) findViewById(R.id.txt_dialog_tip);
		txtConfirm = (TextView) findViewById(R.id.txt_confirm);
		txtCancle = (TextView) findViewById(R.id.txt_cancel);
		edtInput = (EditText) findViewById(R.id.edt_input);
		// The tip view is made visible only when a tip was given; otherwise its visibility comes
		// from the layout.
		if (mTip != null) {
			txtTip.setText(mTip);
			txtTip.setVisibility(View.VISIBLE);
		}
		if (mHit != null) {
			edtInput.setHint(mHit);
		}
		txtConfirm.setOnClickListener(this);
		txtCancle.setOnClickListener(this);
		if (mInput != null) {
			edtInput.setText(mInput);
		}
		if(-1 != mInputType){
			edtInput.setInputType(mInputType);
		}
	}

	public void setTip(String tip) {
		this.mTip = tip;
	}

	public void setInput(String text) {
		this.mInput = text;
	}

	public void setInputHint(String hint) {
		this.mHit = hint;
	}
	
	public void setInputType(int type){
		this.mInputType = type;
	}

	/**
	 * Null until onCreate has run.
	 */
	public EditText getInputEdit() {
		return edtInput;
	}

	@Override
	public void onClick(View v) {
		// Confirm sends the field's current text, which may be empty; with no listener registered
		// the click does nothing.
		if (v.getId() == R.id.txt_confirm) {
			if (mOnInputConfirmClickListener != null) {
				mOnInputConfirmClickListener.onConfirm(edtInput.getText()
						.toString());
			}
		} else if (v.getId() == R.id.txt_cancel) {
			// Cancel only notifies the listener; the dialog stays open unless the listener
			// dismisses it.
			if (mOnCancelClickListener != null) {
				mOnCancelClickListener.onCancel();
			}
		}
	}

	private OnInputConfirmClickListener mOnInputConfirmClickListener;

	public void setOnInputConfirmClickListener(
			OnInputConfirmClickListener mOnInputConfirmClickListener) {
		this.mOnInputConfirmClickListener = mOnInputConfirmClickListener;
	}

	private OnCancelClickListener mOnCancelClickListener;

	public void setOnCancelClickListener(
			OnCancelClickListener mOnCancelClickListener) {
		this.mOnCancelClickListener = mOnCancelClickListener;
	}

	public interface OnCancelClickListener {
		void onCancel();
	}

	public interface OnInputConfirmClickListener {
		void onConfirm(String content);
	}

}
