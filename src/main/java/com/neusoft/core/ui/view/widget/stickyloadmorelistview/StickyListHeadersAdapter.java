package com.neusoft.core.ui.view.widget.stickyloadmorelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter for sticky list headers. Extends ListAdapter to include two
 * additional methods required for the header views.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * 获取一个顶部在内容框（除去padding之外的部分）上粘附的视图（并且整个内容画面除非其滑动或被另一个粘附的视图替换不可能超过此头视图）。
     *
     * @param position
     *            当前能画的在粘附头视图下的项目位置
     * @param convertView
     *            可被重新利用的View。如果它是非空，你可以选择重新利用此视图，也可以返回一个新的View。你总是不用setVisibility(visble)
     * @param parent
     *            当这个附加视图附着时的父亲视图。
     * @return 返回一个完成（填充和绑定）的头视图，此位置上的项目要附着。
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 返回一个非负的头，用来区分项目。头视图将只有这些ID参数等位。多数时候，这样做对所有不同的位置返回不同的值是方便的。
     * 这些头本身就经过排列，在ListView中没有覆盖。
     */
    public long getHeaderId(int position);
}
