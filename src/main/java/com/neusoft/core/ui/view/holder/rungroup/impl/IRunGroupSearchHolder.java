/*
 * Search rows return their root view and bind an item with its position and a text string.
 */
package com.neusoft.core.ui.view.holder.rungroup.impl;

import android.view.View;

/**
 * 跑团搜索 holder 的接口
 */
public interface IRunGroupSearchHolder<T> {
    View getConvertView();

    void setData(T data, int position, String text);

}
