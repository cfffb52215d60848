package com.neusoft.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a scrolling parent: it takes the full height of all its rows instead of
 * scrolling itself.
 */
public class NeuInsideListView extends ListView {

    public NeuInsideListView(Context context) {
        super(context);
    }

    public NeuInsideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeuInsideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted by 2 because a MeasureSpec keeps its mode in the top two bits. AT_MOST with this
        // huge size lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
