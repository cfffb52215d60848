/*
 * Builds the items of a wheel from text: a subclass supplies the item count and getItemText, and
 * getItem reuses or creates the item view, finds its TextView and sets the text. The item view is
 * either a TextView made in code, which also gets the default colour, size and gravity, or an
 * inflated layout whose own TextView is found by id or is its root. Observers are kept in a lazily
 * created list and called by the two notify methods, which a subclass uses when its data changes.
 */
package com.neusoft.library.ui.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are text: each item is the item layout given to the constructor with
 * its text view filled from {@link #getItemText(int)}.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Item resource meaning "a plain TextView made in code". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /**
     * Text resource meaning the item view itself is the TextView.
     */
    protected static final int NO_RESOURCE = 0;
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    /**
     * itemResource is a layout id or TEXT_VIEW_ITEM_RESOURCE; itemTextResource is the id of the
     * TextView inside that layout, or NO_RESOURCE when the layout's root is the TextView.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // WheelView skips a row when it gets null back.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A given view is reused as it is; a new one is made only when there is none.
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            // The defaults apply only to TextViews made in code, so an inflated layout keeps its
            // own styling.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(DEFAULT_TEXT_SIZE);
        view.setLines(1);
    }

    /**
     * A root that is not a TextView, with no text id given, yields null, and the item then gets no
     * text.
     */
    private TextView getTextView(View view, int textResource) {
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != NO_RESOURCE) {
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            return new TextView(context);
        }
        // The parent supplies layout params, but the view is not attached to it.
        return inflater.inflate(resource, parent, false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * Tells the wheels that the items changed and must be shown again.
     */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            // Iterating over a copy lets an observer register or unregister during the callback
            // without breaking the loop.
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
                observer.onChanged();
            }
        }
    }

    /**
     * Tells the wheels that the item set is no longer valid (for example its count changed).
     */
    protected void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
                observer.onInvalidated();
            }
        }
    }
}
