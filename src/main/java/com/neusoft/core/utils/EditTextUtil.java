/*
 * Moves keyboard focus onto or off an EditText: clearEditFoucus hides the soft keyboard and makes
 * the field's parent focusable and focused so the field loses focus, while requestEditFoucus
 * focuses the field and forces the keyboard open with SHOW_FORCED.
 */
package com.neusoft.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextUtil {

    //  隐藏、清除焦点
    public static void clearEditFoucus(Activity mContext, EditText edt) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        // Assumes the field's parent is a View; the cast fails for any other ViewParent.
        View v = (View) edt.getParent();
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);

        v.requestFocus();
        v.requestFocusFromTouch();
    }

    //  请求焦点
    public static void requestEditFoucus(Activity mContext, EditText edt) {
         edt.setFocusable(true);
         edt.setFocusableInTouchMode(true);
         edt.requestFocus();
         InputMethodManager inputManager = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//显示软键盘
         inputManager.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
    }
}
