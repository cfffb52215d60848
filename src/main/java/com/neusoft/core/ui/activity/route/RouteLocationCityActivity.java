/*
 * Adapts the shared city picker to the route library: it fetches the library's city list over
 * HTTP, keeps the domestic and foreign lists, and turns each into letter-grouped SortModel entries
 * for the base class. When a response with status 0 arrives, the lists are stored and
 * setTabSelection(0) lets the base class read them through getChinaList and getAbroadList. An
 * extra all-cities option returns the all-cities name with code 0.
 */
package com.neusoft.core.ui.activity.route;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.SortModel;
import com.neusoft.core.entity.json.route.RouteCity;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.location.LocationCityActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteLocationCityActivity extends LocationCityActivity {

    private View locationLine;
    private TextView locationAllCity;

    /**
     * Stay null until a status-0 response reports at least one city of that kind; the matching
     * getter returns null meanwhile.
     */
    private List<RouteCity.Ccity> chinaList = null;
    private List<RouteCity.Fcity> abroadList = null;

    @Override
    protected void initView() {
        super.initView();

        locationLine = findViewById(R.id.location_line);
        locationAllCity = (TextView) findViewById(R.id.location_allcity_txt);

        locationLine.setVisibility(View.VISIBLE);
        locationAllCity.setVisibility(View.VISIBLE);

        locationAllCity.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
    }

    @Override
    public void requestData() {
        HttpRouteApi.getInstance(mContext).getRouteLibCity(true, new HttpResponeListener<RouteCity>() {
            @Override
            public void responeData(RouteCity t) {
                if (t == null) {
                    return;
                }

                // Only status 0 updates the lists and selects the first tab; a null response or
                // any other status leaves everything unchanged.
                if (t.getStatus() == 0) {
                    if (t.getCsize() > 0) {
                        chinaList = t.getClist();
                    }
                    if (t.getFsize() > 0) {
                        abroadList = t.getFlist();
                    }
                    setTabSelection(0);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.location_allcity_txt) {
            Intent intent = new Intent();
            intent.putExtra("location_city_name", "全部");
            // RouteListActivity reads only the name from this result, so it shows the all-cities
            // text for it.
            intent.putExtra("location_city_code", 0);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public List<SortModel> getChinaList() {
        // Builds a fresh sorted list on every call; nothing converted is cached.
        return chinaList != null ? filledDataC(chinaList) : null;
    }

    @Override
    public List<SortModel> getAbroadList() {
        return abroadList != null ? filledDataF(abroadList) : null;
    }

    @SuppressLint("DefaultLocale")
    private List<SortModel> filledDataC(List<RouteCity.Ccity> cList) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < cList.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(cList.get(i).getcCityName());
            String pinyin = characterParser.getSelling(cList.get(i).getcCityName());
            if (pinyin == null || "".equals(pinyin)) {
                continue;
            }
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;
    }

    @SuppressLint("DefaultLocale")
    private List<SortModel> filledDataF(List<RouteCity.Fcity> fList) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < fList.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(fList.get(i).getfCityName());
            String pinyin = characterParser.getSelling(fList.get(i).getfCityName());
            if (pinyin == null || "".equals(pinyin)) {
                continue;
            }
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;
    }
}
