/*
 * Base for horizontally scrolling views backed by an Adapter of type T. Subclasses implement
 * getAdapter and setAdapter for their own adapter type, and this class keeps one item-click
 * listener, which performItemClick calls with this view as the parent.
 */
package com.neusoft.library.ui.widget.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Base of the horizontally scrolling adapter views: holds the adapter and reports item clicks.
 */
public abstract class NeuHAdapterView<T extends Adapter> extends HorizontalScrollView {

    public static final int INVALID_POSITION = -1;

    /**
     * Only one listener is kept: a new call to setOnItemClickListener replaces it, and null
     * removes it.
     */
    private OnItemClickListener mOnItemClickListener;

    public NeuHAdapterView(Context context) {
        super(context);
    }

    public NeuHAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeuHAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Tells the click listener that the item view at position was clicked.
     */
    public boolean performItemClick(View view, int position, long id) {
        // Returns true only when a listener was present and called; with none, the click is
        // dropped and false is returned.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(NeuHAdapterView<?> parent, View view, int position, long id);
    }
}
