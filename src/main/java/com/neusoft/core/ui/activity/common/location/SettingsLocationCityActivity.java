/*
 * Reuses the city picker for the settings screen but loads both city lists from bundled assets
 * instead of the server. The search bar and the located-city label are hidden. Domestic cities
 * come pre-sorted from an XML file through PullCityParser into chinaSortList. Overseas city names
 * come from a JSON array into abroadList, and tab 0 is then shown.
 */
package com.neusoft.core.ui.activity.common.location;

import android.os.Bundle;
import android.view.View;

import com.neusoft.core.entity.location.ActCityDetail;
import com.neusoft.core.ui.activity.common.location.xml.PullCityParser;
import com.neusoft.core.utils.location.CharacterParser;
import com.neusoft.core.utils.location.PinyinComparator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 设置界面的选择城市
 *
 */
public class SettingsLocationCityActivity extends LocationCityActivity {

    @Override
    protected void initData(Bundle savedInstance) {
        linearSearch.setVisibility(View.GONE);
        locationCity.setVisibility(View.GONE);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        fragmentManager = getSupportFragmentManager();
        // chinaList stays empty, so the inherited getChinaList falls through to chinaSortList.
        chinaList = new ArrayList<>();
        chinaSortList = new ArrayList<>();
        abroadList = new ArrayList<ActCityDetail>();
        initAssetsData();
    }

    public void initAssetsData() {
        PullCityParser chinaParser = new PullCityParser();
        try {
            InputStream chinaIs = getAssets().open("city/china_city.xml");
            // If opening or parsing fails, the error is printed and the domestic list stays empty.
            chinaSortList.addAll(chinaParser.parse(chinaIs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initChinaOrAbroadCity("city/abroad_city.json", abroadList);
        setTabSelection(0);
    }

    private void initChinaOrAbroadCity(String fileName, List<ActCityDetail> list) {
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = getAssets().open(fileName);
            // The whole asset is read into one buffer sized by available(), then decoded as UTF-8
            // JSON.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                // Each array element is a plain city name; no city code is set, so entries carry
                // only names.
                String city = array.getString(i);
                ActCityDetail detail = new ActCityDetail();
                detail.setCityName(city);
                list.add(detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
