/*
 * A generic list adapter that keeps items in a list it owns and builds each row through a
 * ViewHolder subclass created by reflection from the stored class object. getView makes a holder
 * only when no recycled view is passed. It caches the holder as the view's tag, reuses that tag on
 * later calls, and then hands the holder the row's position and item. The add, set and clear
 * methods change the list, and all of them except clearData(false) ask attached views to redraw.
 */
package com.neusoft.core.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    /**
     * Holder type used by getView. Only the two-argument constructor sets it, so subclasses built
     * with the one-argument constructor must assign it themselves.
     */
    protected Class<? extends ViewHolder<T>> clazz;

    public CommonAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    public CommonAdapter(Context context, Class<? extends ViewHolder<T>> clazz) {
        this(context);
        this.clazz = clazz;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> vh = null;
        if (convertView == null) {
            try {
                // The lookup passes getClass(), which is the runtime adapter type, so a holder
                // constructor must declare that exact subclass as its second parameter.
                if (clazz.getConstructor(Context.class, getClass()) != null) {
                    vh = clazz.getConstructor(Context.class, getClass()).newInstance(mContext, this);
                } else {
                    vh = clazz.getConstructor(Context.class).newInstance(mContext);
                }
                convertView = vh.getConverView();
                convertView.setTag(vh);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            vh = (ViewHolder<T>) convertView.getTag();
        }

        assert vh != null;
        vh.setData(position, mData.get(position));

        return convertView;
    }

    public void addData(List<T> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(T t) {
        mData.add(t);
        notifyDataSetChanged();
    }

    public void clearData(boolean isNotify) {
        // Replaces the list with a new empty one rather than clearing it, so a list passed earlier
        // to setData is left untouched.
        mData = new ArrayList<>();
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void setData(List<T> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public void onItemClick(View view, int position) {
    }
}
