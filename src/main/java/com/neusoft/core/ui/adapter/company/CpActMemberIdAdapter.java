/*
 * Lists activity members and counts the pages appended, so callers can compute the next request
 * offset; clearing resets the count to zero.
 */
package com.neusoft.core.ui.adapter.company;

import android.content.Context;

import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class CpActMemberIdAdapter extends CommonAdapter<ActMemberEntity> {

    /**
     * Number of pages appended since the last clear, not an item offset.
     */
    private int pageStart = 0;
    public CpActMemberIdAdapter(Context context, Class<? extends ViewHolder<ActMemberEntity>> holder) {
        super(context, holder);
    }


    public void addDataIncrement(List<ActMemberEntity> data){
        pageStart ++;
        addData(data);
    }

   @Override
   public void clearData(boolean isNowRefresh){
        pageStart = 0;
        super.clearData(isNowRefresh);
   }

    public int getPageStart() {
        // Converts the page count into an offset in steps of 20; for example, three
        // addDataIncrement calls give 60.
        return pageStart*20;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }
}
