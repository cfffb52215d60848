/*
 * Lets the user pick an event type from the string array resource events_apply_type, shown as a
 * list. The "select_position" argument marks the current type. Tapping a row sends its position
 * index, not its text, to the host EventsApplyActivity. Tapping lin_all only hides the panel.
 */
package com.neusoft.core.ui.fragment.events;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.events.EventsApplyActivity;
import com.neusoft.core.ui.adapter.events.EventsApplySelectTypeAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;

import java.util.Arrays;

/**
 *  活动申请类型选择页
 */
public class EventsApplySelectTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private ListView lvType;
    private EventsApplySelectTypeAdapter myAdapter;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_events_apply_type);
    }

    @Override
    protected void initView() {
        lvType= (ListView) findViewById(R.id.lv_type);
        findViewById(R.id.lin_all).setOnClickListener(this);
        lvType.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        myAdapter=new EventsApplySelectTypeAdapter(getActivity());
        // The highlighted position is set before the adapter is attached and filled. If the
        // argument is absent, getInt returns 0, so the first row is marked.
        myAdapter.setSelectPosition(getArguments().getInt("select_position"));
        lvType.setAdapter(myAdapter);
        // The row order follows the resource array, so the index sent on tap lines up with that
        // array's order.
        myAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.events_apply_type)));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ((EventsApplyActivity) getActivity()).selectType(i);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.lin_all) {
            ((EventsApplyActivity) getActivity()).hideTypeFragment();
        }
    }
}
