/*
 * Lets the user pick a city for the event-list filter. Hot cities come from the server, and an
 * extra "其他" entry is added at the end. The current choice arrives in the "select_txt" argument.
 * The value "全部" highlights the all-cities label, and any other value is passed to the adapter to
 * mark that cell. Every choice or dismissal is passed on to the host EventsApplyActivity, which
 * the casts require to be the parent.
 */
package com.neusoft.core.ui.fragment.events;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.events.EventsHotCityEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.events.EventsApplyActivity;
import com.neusoft.core.ui.adapter.events.EventsApplySelectCityAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 选城市页
 */
public class EventsApplySelectCityFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private String selectTxt;
    private TextView txtAll;
    private GridView gvCity;
    private EventsApplySelectCityAdapter myAdapter;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_events_apply_city);
    }

    @Override
    protected void initView() {
        txtAll= (TextView) findViewById(R.id.txt_all);
        gvCity= (GridView) findViewById(R.id.gv_city);
        findViewById(R.id.lin_all).setOnClickListener(this);
        txtAll.setOnClickListener(this);
        gvCity.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        myAdapter=new EventsApplySelectCityAdapter(getActivity());
        // The "select_txt" argument must be present: a missing value would fail on equals below.
        selectTxt=getArguments().getString("select_txt");
        if (selectTxt.equals("全部"))
           txtAll.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_ff6600));
        else
           myAdapter.setSelectStr(selectTxt);
        gvCity.setAdapter(myAdapter);
        requestData();
    }

    private void requestData()
    {
        HttpEventApi.getInstance(getActivity());
        // Asks for up to 15 hot cities.
        HttpEventApi.getHotCity(15,new HttpRequestListener<EventsHotCityEntity>() {
            @Override
            public void onResponse(EventsHotCityEntity response) {
               // The list is shown only when status is "success". Otherwise the grid keeps
               // whatever data it had, which is none on the first load.
               if (response!=null&&response.getStatus().equals("success"))
               {
                   List<EventsHotCityEntity.ResultBean> resultList=response.getResult();
                   // A bean with only its city set to "其他" is added after the server's cities, so
                   // it always sits last in the grid.
                   EventsHotCityEntity.ResultBean resultBean=new EventsHotCityEntity.ResultBean();
                   resultBean.setCity("其他");
                   resultList.add(resultBean);
                   myAdapter.setData(resultList);
               }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped cell's city name, including "其他", is passed unchanged to the activity.
        EventsHotCityEntity.ResultBean resultBean= (EventsHotCityEntity.ResultBean) adapterView.getItemAtPosition(i);
        ((EventsApplyActivity) getActivity()).selectCity(resultBean.getCity());
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping lin_all only hides the panel without changing the choice. Tapping txt_all
        // selects the empty string, which stands for all cities.
        if (id == R.id.lin_all) {
            ((EventsApplyActivity) getActivity()).hideCityFragment();
        } else if (id == R.id.txt_all) {
            ((EventsApplyActivity) getActivity()).selectCity("");
        }
    }
}
