package com.neusoft.core.ui.view.holder.rungroup.impl;

import android.view.View;

/**
 * 跑团详情 holder 的接口
 */
public interface IRunGroupDetailHolder<T> {
    View getConvertView();

    /**
     * Detail rows also receive the user's role in the group and the group's head image URL.
     */
    void setData(T data, int position, int role, String imgUrl);
}
