/*
 * Pairs a display title with an int binding flag; the flag starts at 0 and setIsBinding stores any
 * int unchecked.
 */
package com.neusoft.core.entity.settings;

/**
 * 描述：账号绑定/解绑
 */
public class AccountBindingState {
    private String titleName;
    private int isBinding = 0;


    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getIsBinding() {
        return isBinding;
    }

    public void setIsBinding(int isBinding) {
        this.isBinding = isBinding;
    }
}
