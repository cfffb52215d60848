/*
 * Column list adapter that counts the pages it has appended. Callers compute the next request
 * offset from that count, using a fixed page size of 20.
 */
package com.neusoft.chosen.column;

import android.content.Context;

import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class LearnKnowledgeAdapter extends CommonAdapter<ColumnListResp.ColumnListEntity> {

    private int startIndex = 0;

    public LearnKnowledgeAdapter(Context context, Class<? extends ViewHolder<ColumnListResp.ColumnListEntity>> holderClazz) {
        super(context, holderClazz);
    }

    public int getStartIndex() {
        // Converts pages to items: after two addDataIncrement calls startIndex is 2, and this
        // returns 40.
        return startIndex * 20;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void addDataIncrement(List<ColumnListResp.ColumnListEntity> data) {
        startIndex++;
        addData(data);
    }
}
