package com.neusoft.core.ui.adapter.run;

import android.content.Context;

import com.neusoft.core.entity.run.RunCacheEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.run.RunChachHolder;

/**
 * Cached runs waiting for upload; num is the number of cached runs, so the holder knows the last
 * row.
 */
public class RunChachAdapter extends CommonAdapter<RunCacheEntity> {

    /**
     * Only setNum writes this value; setData leaves it alone, so the caller must keep it in step
     * with the list.
     */
    private int num;

    public RunChachAdapter(Context context) {
        // Rows are built by RunChachHolder through CommonAdapter, so there is no getView here.
        super(context, RunChachHolder.class);
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
