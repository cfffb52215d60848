package com.neusoft.core.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * EditText helpers.
 */
public class WidgetUtil {

	public static void cursorOnLastPosition(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	/** Groups a phone number as "138 1234 5678" while it is typed. */
	public static TextWatcher getTextWatcher(final EditText editText) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String digits = s.toString().replace(" ", "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					if (i == 3 || i == 7) {
						sb.append(' ');
					}
					sb.append(digits.charAt(i));
				}
				String formatted = sb.toString();
				if (!formatted.equals(s.toString())) {
					editText.removeTextChangedListener(this);
					editText.setText(formatted);
					editText.setSelection(formatted.length());
					editText.addTextChangedListener(this);
				}
			}
		};
	}
}
