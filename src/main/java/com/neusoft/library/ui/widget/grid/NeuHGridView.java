package com.neusoft.library.ui.widget.grid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal grid of one row: the adapter's items side by side, scrolled sideways.
 */
public class NeuHGridView extends NeuHAbsListView {

    /**
     * Adds nothing to NeuHAbsListView; items are laid in its single row.
     */
    public NeuHGridView(Context context) {
        super(context);
    }

    public NeuHGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeuHGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
