/*
 * Wraps an EditText and a clear button, inflated from view_login_edit, into one input field
 * configured from LoginEditText XML attributes. The constructor inflates the views first and
 * applies attributes second, because the attribute step writes into the EditText. Listeners keep
 * the clear button visible only while the field has text: typing toggles it, losing focus hides
 * it, regaining focus restores it for non-blank text, and tapping it empties the field. getText
 * returns trimmed content.
 */
package com.neusoft.core.ui.view.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.R;

public class LoginEditText extends RelativeLayout{
	private EditText edtTxt;
	private ImageView imgClear;
	
	public LoginEditText(Context context) {
		this(context, null);
	}

	public LoginEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LoginEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
		initData(context, attrs);

		if (isInEditMode()) {
			return;
		}
	}

	private void initData(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.LoginEditText);
		// Attribute 0 picks the input mode: 0 is unsigned digits, 1 is signed digits, 2 is
		// unsigned decimals and 3 is password masking. When the attribute is absent it reads as
		// -1, which leaves the default keyboard.
		int numericallow = array.getInt(0, -1);
		switch (numericallow) {
		case 0:
			DigitsKeyListener digitsKeyListener = new DigitsKeyListener(false, false);
			edtTxt.setKeyListener(digitsKeyListener);
			break;
		case 1:
			DigitsKeyListener numberKeyListener = new DigitsKeyListener(true, false);
			edtTxt.setKeyListener(numberKeyListener);
			break;
		case 2:	
			DigitsKeyListener decimalKeyListener = new DigitsKeyListener(false, true);
			edtTxt.setKeyListener(decimalKeyListener);
			break;
		case 3:
			// Case 3 only changes how text is shown; the key listener is left as it was.
			edtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		default:
			break;
		}
		String hint = array.getString(1);
		edtTxt.setHint(hint);
		
		Drawable background = array.getDrawable(2);
		edtTxt.setBackgroundDrawable(background);
		
		// Attribute 4 is a Gravity value; -1 marks it as unset.
		int gravity = array.getInt(4, -1);
		if(gravity != -1)
			edtTxt.setGravity(gravity);
		
		// A non-zero attribute 3 becomes left padding and sets the other three sides to zero.
		int textMargin = array.getDimensionPixelSize(3, 0);
		if(textMargin != 0)
			edtTxt.setPadding(textMargin, 0, 0, 0);

		// The TypedArray must be recycled after the last read.
		array.recycle();
	}

	protected void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_login_edit, this);
		edtTxt = (EditText)findViewById(R.id.edt_tel_common);
		imgClear = (ImageView)findViewById(R.id.img_clear_tel_common);

		imgClear.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				edtTxt.setText("");
				v.setVisibility(View.INVISIBLE);
			}
		});

		edtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Regaining focus checks trimmed text, so whitespace-only input keeps the
					// button hidden here even though typing that input showed it.
					if (edtTxt.getText().toString().trim().length() > 0) {
						imgClear.setVisibility(View.VISIBLE);
					}
				} else {
					imgClear.setVisibility(View.INVISIBLE);
				}
			}
		});

		edtTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.toString().length() > 0) {
					imgClear.setVisibility(View.VISIBLE);
				} else {
					imgClear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	public String getText(){
		return edtTxt.getText().toString().trim();
	}
	
	public void setText(String text){
		edtTxt.setText(text);
	}
	
	public EditText getEditText() {
		return edtTxt;
	}
}
