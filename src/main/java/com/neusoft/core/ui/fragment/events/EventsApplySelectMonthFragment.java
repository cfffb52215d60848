/*
 * Fills a month grid with twelve unselected entries for months 1 to 12. Selection state is kept in
 * the entities inside the adapter, and EventsApplySelectDateFragment reads it through the public
 * myAdapter. Because of that, the field is null until initData has run.
 */
package com.neusoft.core.ui.fragment.events;

import android.os.Bundle;
import android.widget.GridView;

import com.neusoft.R;
import com.neusoft.core.entity.events.EventsApplySelectMonthEntity;
import com.neusoft.core.ui.adapter.events.EventsApplySelectDateAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期-月份列表页
 */
public class EventsApplySelectMonthFragment extends BaseFragment{

    private GridView gvMonth;
    public EventsApplySelectDateAdapter myAdapter;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_events_apply_select_month);
    }

    @Override
    protected void initView() {
        gvMonth = (GridView) findViewById(R.id.gv_month);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        myAdapter=new EventsApplySelectDateAdapter(getActivity());
        gvMonth.setAdapter(myAdapter);

        List<EventsApplySelectMonthEntity> list=new ArrayList<>();
        for (int i=0;i<12;i++)
        {
            EventsApplySelectMonthEntity entity=new EventsApplySelectMonthEntity();
            // Months are numbered 1 to 12 rather than 0 to 11. The date picker pads these numbers
            // into "MM" strings.
            entity.setMonth(i+1);
            entity.setSelect(false);
            list.add(entity);
        }
        myAdapter.setData(list);

    }
}
