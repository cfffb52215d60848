/*
 * List rows return their root view, bind an item by position, and take an order value.
 */
package com.neusoft.core.ui.view.holder.rungroup.impl;

import android.view.View;

/**
 * 跑团列表 holder 的接口
 */
public interface IRunGroupListHolder<T> {
    View getConvertView();

    void setData(T data, int position);

    void setOrder(int order);
}
