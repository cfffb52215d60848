package com.neusoft.core.utils.typeface;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies a TypefaceCollection to a text view, or to every text view inside a layout, keeping
 * each view's style.
 */
public class TypefaceHelper {

	public static void typeface(View view, TypefaceCollection collection) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Typeface old = textView.getTypeface();
			int style = old == null ? Typeface.NORMAL : old.getStyle();
			Typeface typeface = collection.getTypeface(style);
			if (typeface != null) {
				textView.setTypeface(typeface);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				typeface(group.getChildAt(i), collection);
			}
		}
	}
}
