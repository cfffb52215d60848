/*
 * Shows a pickable city list, either Chinese or foreign cities according to the "selection"
 * argument, in a sticky list with a letter index bar. initData reads the argument, takes the
 * matching list from the host LocationCityActivity and wraps it in a LocationCityAdapter. Touching
 * a letter scrolls the list to that key's first position. Tapping a city returns its name and city
 * code as RESULT_OK and finishes the activity.
 */
package com.neusoft.core.ui.fragment.common.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.entity.SortModel;
import com.neusoft.core.ui.activity.common.location.LocationCityActivity;
import com.neusoft.core.ui.adapter.common.location.LocationCityAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.view.NeuLetterView;
import com.neusoft.library.ui.view.listview.sticky.StickyListView;

import java.util.List;

public class LocationCityFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        NeuLetterView.OnTouchingLetterChangedListener {
    /**
     * Keys for the index bar: one non-letter first key followed by A to Z, 27 keys in all.
     */
    public static String[] letter = {"热门", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private StickyListView stickListView;
    private NeuLetterView letterView;
    /**
     * Stays null when no arguments are given, and then neither branch of selectorNewFg matches and
     * no adapter is set.
     */
    private String selection = null;
    private LocationCityAdapter myAdapter;
    private List<SortModel> chinaSourceDataList;
    private List<SortModel> abroadSourceDataList;
    private LocationCityActivity mActivity;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_location_city);
        // The host activity must be a LocationCityActivity, which supplies both city lists.
        mActivity= (LocationCityActivity) getActivity();
    }

    @Override
    protected void initView() {
        stickListView = (StickyListView) findViewById(R.id.sticky_listview);
        letterView = (NeuLetterView) findViewById(R.id.letter_view);
        stickListView.setOnItemClickListener(this);
        letterView.setOnTouchingLetterChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        letterView.setKey(letter);
        if (getArguments() != null) {
            selection = getArguments().getString("selection");
        }
        selectorNewFg();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SortModel sortModel = (SortModel) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        // The caller reads the chosen city from the extras "location_city_name" and
        // "location_city_code".
        intent.putExtra("location_city_name", sortModel.getName());
        intent.putExtra("location_city_code", sortModel.getCityCode());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // A negative position means the adapter has no entry for that key, so the list is left
        // where it is.
        int p = myAdapter.getPositionForKey(s);
        if (p >= 0) {
            stickListView.setSelection(p);
        }
    }


    /*判断切换中国/国外.取出相应城市list分组类*/
    private void selectorNewFg() {
        // The two checks are independent, but selection holds one value, so at most one branch
        // runs; a missing list for the chosen side leaves the list without an adapter.
        if(mActivity.getChinaList()!=null&&"china".equals(selection)){
            chinaSourceDataList=mActivity.getChinaList();
            sortAndSetAdapter(chinaSourceDataList);
        }
        if(mActivity.getAbroadList()!=null&&"abroad".equals(selection)){
            abroadSourceDataList=mActivity.getAbroadList();
            sortAndSetAdapter(abroadSourceDataList);
        }

    }

    private void sortAndSetAdapter(List<SortModel> list) {
        myAdapter = new LocationCityAdapter(getActivity(), list);
        stickListView.setAdapter(myAdapter);
    }
}
