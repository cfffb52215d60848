package com.neusoft.core.ui.fragment.setting.listener;

/**
 * Receives the outcome of a binding attempt together with deviceMac and rongyunToken.
 */
public interface OnBindingCompleteListener {
    public void bindingComplete(
            boolean success,
            String deviceMac,
            String rongyunToken);
}
