/*
 * Filters a city list as the user types and returns the picked city to the caller. During data
 * init it takes the China or abroad list from the host LocationCityActivity, chosen by the
 * "selection" argument, and keeps it as cacheData. The text watcher matches each change against
 * that list and refills LocationSearchCityAdapter. Tapping a row sends the city name and code back
 * as an OK result and finishes the host, while the cancel text clears focus and asks the host to
 * remove this fragment. The host must be a LocationCityActivity, because the list and remove calls
 * cast getActivity() to it.
 */
package com.neusoft.core.ui.fragment.common.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.SortModel;
import com.neusoft.core.ui.activity.common.location.LocationCityActivity;
import com.neusoft.core.ui.adapter.common.location.LocationSearchCityAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.EditTextUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationCityFragment extends BaseFragment {

    private EditText searchEdit;
    private TextView cancelTxt;

    protected ListView listView;
    private LocationSearchCityAdapter myAdapter;

    /**
     * Set once in initData. It stays null when "selection" is neither "china" nor "abroad", and
     * then non-empty searches leave the list as it was.
     */
    private List<SortModel> cacheData;



    /**
     * Reused match buffer, cleared at the start of each non-empty search.
     */
    private List<SortModel> tempData = new ArrayList<>();

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_search_locationcity);
    }

    @Override
    protected void initView() {
        searchEdit =(EditText) findViewById(R.id.fg_search_edit);
        cancelTxt =(TextView) findViewById(R.id.fg_search_cancel);
        listView =(ListView) findViewById(R.id.refesh_listview);
        myAdapter =new LocationSearchCityAdapter(getActivity());
        listView.setAdapter(myAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortModel sortModel = (SortModel) parent.getItemAtPosition(position);
                Intent intent =new Intent();
                intent.putExtra("location_city_name", sortModel.getName());
                intent.putExtra("location_city_code", sortModel.getCityCode());
                // The caller receives the city under the keys location_city_name and
                // location_city_code. Finishing closes the whole host activity, not just this
                // fragment.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String selection =getArguments().getString("selection");

        if("china".equals(selection)){
            cacheData =((LocationCityActivity) getActivity()).getChinaList();
        }
        if("abroad".equals(selection)){

            cacheData =((LocationCityActivity) getActivity()).getAbroadList();
        }

        searchEdit.addTextChangedListener(textWatcher);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
                ((LocationCityActivity) getActivity()).removeFragment(SearchLocationCityFragment.this);
            }
        });
    }

    private TextWatcher textWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Blank or whitespace-only input only calls clearData(true) and runs no match.
            if(charSequence.toString().trim().equals("")){
                myAdapter.clearData(true);
            }else{
                tempData.clear();
                if(cacheData !=null){
                    // The adapter also gets the key through setKey. Typing " Be " gives the key
                    // "be", which matches a name such as "Beijing" and any model whose sort
                    // letters contain "BE".
                    String key= charSequence.toString().trim().toLowerCase();
                    myAdapter.setKey(key);
                    for(SortModel model:cacheData){
                        // Names are lowercased before the contains check, so a lowercased key also
                        // matches names that hold capitals.
                        if(model.getName().toLowerCase().contains(key) || model.getSortLetters().contains(key.toUpperCase()))
                            tempData.add(model);
                    }
                    // The shown rows are replaced by this search's matches, so a search with no
                    // matches leaves the list empty.
                    myAdapter.clearData(false);
                    myAdapter.addData(tempData);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on every resume and released on every pause, which keeps the two
        // calls paired.
        EditTextUtil.requestEditFoucus(getActivity(), searchEdit);

    }

    @Override
    public void onPause() {
        super.onPause();
        EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
    }
}
