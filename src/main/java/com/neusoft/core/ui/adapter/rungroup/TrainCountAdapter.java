/*
 * Holds training count rows loaded in increments and counts the increments, so getSp can give the
 * offset for the next load. clearData sets the count back to 0.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.entity.rungroup.RunClubTrainingRankEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class TrainCountAdapter extends CommonAdapter<RunClubTrainingRankEntity.TrainCountList> {

    public TrainCountAdapter(Context context, Class<? extends ViewHolder<RunClubTrainingRankEntity.TrainCountList>> holderClass) {
        super(context, holderClass);
    }

    private int sp = 0;

    public void addDataIncrement(List<RunClubTrainingRankEntity.TrainCountList> list) {
        sp++;
        addData(list);
    }

    @Override
    public void clearData(boolean isNotify) {
        sp = 0;
        super.clearData(isNotify);
    }

    public int getSp() {
        // Returns the count times 20: after one increment this is 20, after two it is 40.
        return sp * 20;
    }

    public void setSp(int sp) {
        // Takes a raw count, which getSp still multiplies by 20.
        this.sp = sp;
    }
}
