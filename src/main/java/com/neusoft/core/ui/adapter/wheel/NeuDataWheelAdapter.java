/*
 * Supplies a fixed array of strings to a wheel picker, one item per element, drawn with the
 * view_wheel_item layout and its txt_num text view.
 */
package com.neusoft.core.ui.adapter.wheel;

import android.content.Context;

import com.neusoft.R;
import com.neusoft.library.ui.wheel.adapter.AbstractWheelTextAdapter;

/**
 * 数据的滑轮适配器
 *         设置滑轮控件数据
 */
public class NeuDataWheelAdapter extends AbstractWheelTextAdapter {

    private String[] data;


    public NeuDataWheelAdapter(Context context, String[] data) {
        super(context, R.layout.view_wheel_item, R.id.txt_num);
        this.data = data;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Any index outside 0 to length - 1 returns null rather than throwing.
        if (index >= 0 && index < getItemsCount()) {
            return data[index];
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return data.length;
    }


}
