package com.neusoft.core.ui.fragment.setting.listener;

/**
 * Receives the outcome of a binding attempt together with the type and phone number.
 */
public interface OnBindingCompleteListener {
    public void bindingComplete(
            boolean isComplete,
            String type,
            String phoneNum);
}
