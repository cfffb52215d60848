/*
 * Base for list-row holders. The constructor runs preparedHolder and then initViewHolder,
 * setHolderView inflates the row layout, and findViewById searches that inflated layout. Both
 * hooks run inside this constructor, which means they run before the subclass's own field
 * initializers.
 */
package com.neusoft.core.ui.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.neusoft.core.ui.adapter.CommonAdapter;

/**
 * ViewHolder基类
 */
public abstract class ViewHolder<T> {

    protected Context mContext;

    protected View mConverView;

    protected CommonAdapter mAdapter;

    public ViewHolder(Context context) {
        this.mContext = context;
        // preparedHolder comes first so it can call setHolderView; initViewHolder then finds child
        // views through findViewById, which needs mConverView to be set.
        preparedHolder();
        initViewHolder();
    }

    public ViewHolder(Context context, CommonAdapter mAdapter) {
        this(context);
        // This is assigned only after both hooks have run, so mAdapter is still null inside them.
        this.mAdapter = mAdapter;
    }

    /**
     * 设置Adapter
     *
     * @param mAdapter
     */
    public void setHolderAdapter(CommonAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    protected View findViewById(int id) {
        return mConverView.findViewById(id);
    }

    /**
     * 加载布局后，判断并绑定一系列组件ID
     */
    protected abstract void initViewHolder();

    /**
     * 设置convertView布局
     *
     * @param viewId 对应布局Id
     */
    public void setHolderView(int viewId) {
        mConverView = LayoutInflater.from(mContext).inflate(viewId, null);
    }

    /**
     * getConvertView
     *
     * @return
     */
    public View getConverView() {
        return mConverView;
    }

    /**
     * 赋值和获取数据
     *
     * @param position
     * @param model
     */
    @Deprecated
    public abstract void setData(int position, T model);

    /**
     * 当进行布局绑定前，设置ViewHodler
     */
    protected abstract void preparedHolder();

}
