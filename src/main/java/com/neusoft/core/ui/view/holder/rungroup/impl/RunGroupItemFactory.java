/*
 * Static factory that turns integer type codes into list, search and detail row holders for run
 * group screens. Callers receive each holder only through its interface.
 */
package com.neusoft.core.ui.view.holder.rungroup.impl;

import android.content.Context;

import com.neusoft.core.http.json.rungroup.RunGroupSearchResp;
import com.neusoft.core.ui.adapter.rungroup.RunGroupAdapter;
import com.neusoft.core.ui.view.holder.rungroup.detail.RunGroupDetailActHolder;
import com.neusoft.core.ui.view.holder.rungroup.detail.RunGroupDetailEventHolder;
import com.neusoft.core.ui.view.holder.rungroup.index.RunGroupActHolder;
import com.neusoft.core.ui.view.holder.rungroup.index.RunGroupEventHolder;
import com.neusoft.core.ui.view.holder.rungroup.index.RunGroupHolder;
import com.neusoft.core.ui.view.holder.rungroup.index.user.UserRunGroupHolder;
import com.neusoft.core.ui.view.holder.rungroup.index.user.UserRunGroupUnattachHolder;
import com.neusoft.core.ui.view.holder.rungroup.search.RunGroupActSearchHolder;
import com.neusoft.core.ui.view.holder.rungroup.search.RunGroupSearchHolder;

/**
 * 创建跑团 viewholder 实例的工厂
 */
public class RunGroupItemFactory {

    /**
     * Type 0 gives UserRunGroupHolder, 1 UserRunGroupUnattachHolder, 2 RunGroupActHolder, 3
     * RunGroupEventHolder and 4 RunGroupHolder. Any other type returns null, so callers must pass
     * a known code.
     */
    public static IRunGroupListHolder createViewHolder(Context context, int type) {
        IRunGroupListHolder holder = null;
        if (type == 0) {
            holder = new UserRunGroupHolder(context);
        } else if (type == 1) {
            holder = new UserRunGroupUnattachHolder(context);
        } else if (type == 2) {
            holder = new RunGroupActHolder(context);
        } else if (type == 3) {
            holder = new RunGroupEventHolder(context);
        } else if (type == 4) {
            holder = new RunGroupHolder(context);
        }
        return holder;
    }

    public static IRunGroupListHolder createViewHolder(RunGroupAdapter adapter, int type) {
        return null;
    }

    /**
     * Type 0 gives RunGroupSearchHolder and 1 gives RunGroupActSearchHolder; every other type
     * returns null.
     */
    public static IRunGroupSearchHolder createSearchViewHolder(Context context, int type) {
        IRunGroupSearchHolder<RunGroupSearchResp.SearchResultEntity> holder = null;
        if (type == 0) {
            holder = new RunGroupSearchHolder(context);
        } else if (type == 1) {
            holder = new RunGroupActSearchHolder(context);
        }
        return holder;
    }


    /**
     * Only type 1 yields RunGroupDetailEventHolder. Every other value, unknown ones included,
     * falls back to RunGroupDetailActHolder, so this never returns null.
     */
    public static IRunGroupDetailHolder createDetailViewHolder(Context context, int type) {
        IRunGroupDetailHolder holder;
        if (type == 1) {
            holder = new RunGroupDetailEventHolder(context);
        } else {
            holder = new RunGroupDetailActHolder(context);
        }
        return holder;
    }

}
