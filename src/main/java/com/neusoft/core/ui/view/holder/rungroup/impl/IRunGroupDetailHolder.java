package com.neusoft.core.ui.view.holder.rungroup.impl;

import android.view.View;

/**
 * 跑团详情 holder 的接口
 */
public interface IRunGroupDetailHolder<T> {
    View getConvertView();

    /**
     * Detail rows also receive a source flag and a code string.
     */
    void setData(T data, int position, int isFromDetail, String code);
}
