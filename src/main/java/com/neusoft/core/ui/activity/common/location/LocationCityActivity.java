/*
 * Shows a city picker with a domestic tab and an overseas tab, and returns the chosen city name to
 * the calling screen. initData fetches both city lists from the server, and the response callback
 * shows tab 0. Each tab's LocationCityFragment is created once and then only shown or hidden. The
 * fragments can pull sorted data through getChinaList and getAbroadList, which turn raw city
 * entries into SortModel rows grouped by an initial letter. The selection field records the
 * current tab and is passed to any fragment created afterwards, including the search fragment.
 */
package com.neusoft.core.ui.activity.common.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.SortModel;
import com.neusoft.core.entity.location.ActCityDetail;
import com.neusoft.core.entity.location.ActCityResponse;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.common.location.LocationCityFragment;
import com.neusoft.core.ui.fragment.common.location.SearchLocationCityFragment;
import com.neusoft.core.utils.location.CharacterParser;
import com.neusoft.core.utils.location.PinyinComparator;
import com.neusoft.library.ui.widget.NeuImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationCityActivity extends BaseActivity {


    /**
     * Result extras for the caller; the code extra is always 0 when the result comes from the
     * located-city label.
     */
    public static final String INTENT_RESULT_CITY_CODE = "location_city_code";
    public static final String INTENT_RESULT_CITY_NAME = "location_city_name";
    /**
     * Values passed to fragments as the "selection" argument to tell them which tab they belong
     * to.
     */
    public static final String SELECTION_CHINA = "china";
    public static final String SELECTION_ABROAD = "abroad";
    protected LinearLayout linearSearch;
    protected TextView locationCity;
    private RadioButton rbtnChina;
    private RadioButton rbtnAbroad;
    private TextView searchHint;
    private NeuImageView backImg;

    /**
     * Each is built lazily by setTabSelection on first display and afterwards only hidden or
     * shown, so each tab keeps one instance.
     */
    private LocationCityFragment chinaFg;
    private LocationCityFragment abroadFg;

    /**
     * 汉字转换成拼音的类
     */
    public CharacterParser characterParser;
    public PinyinComparator pinyinComparator;

    /**
     * Raw entries from the server, or from assets in a subclass; chinaSortList is an already
     * sorted fallback used only when chinaList is empty.
     */
    protected List<ActCityDetail> chinaList = null;
    protected List<SortModel> chinaSortList = null;
    protected List<ActCityDetail> abroadList = null;
    /**
     * Tab clicks update this before calling setTabSelection, so a fragment created in that call
     * receives the tab it belongs to.
     */
    private String selection = SELECTION_CHINA;
    protected FragmentManager fragmentManager;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_location_city);
    }

    @Override
    protected void initView() {
        backImg = (NeuImageView) findViewById(R.id.location_img_back);
        rbtnChina = (RadioButton) findViewById(R.id.rbtn_inland);
        rbtnAbroad = (RadioButton) findViewById(R.id.rbtn_overseas);
        linearSearch = (LinearLayout) findViewById(R.id.linear_search);
        searchHint = (TextView) findViewById(R.id.txt_search_hint);
        locationCity = (TextView) findViewById(R.id.location_city_txt);
        backImg.setOnClickListener(this);
        rbtnChina.setOnClickListener(this);
        rbtnAbroad.setOnClickListener(this);
        linearSearch.setOnClickListener(this);
        locationCity.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        searchHint.setText(R.string.location_search_hint);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // This must be assigned before requestData, because the response callback calls
        // setTabSelection, which uses fragmentManager.
        fragmentManager = getSupportFragmentManager();
        requestData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.location_img_back) {
            finish();
        } else if (id == R.id.rbtn_inland) {
            selection = SELECTION_CHINA;
            setTabSelection(0);
        } else if (id == R.id.rbtn_overseas) {
            selection = SELECTION_ABROAD;
            setTabSelection(1);
        } else if (id == R.id.linear_search) {
            // The search fragment goes into its own container and is told which tab was active
            // when it opened.
            SearchLocationCityFragment cityFg = new SearchLocationCityFragment();
            Bundle bundle = new Bundle();
            bundle.putString("selection", selection);
            cityFg.setArguments(bundle);
            instantiateFrament(R.id.search_fragment, cityFg);
        } else if (id == R.id.location_city_txt) {
            Intent intent = new Intent();
            // While the label still shows the placeholder "定位中", the click does nothing; otherwise
            // the label text is returned as the city name.
            if(!"定位中".equals(locationCity.getText().toString())){
                intent.putExtra(INTENT_RESULT_CITY_NAME, locationCity.getText().toString());
                intent.putExtra(INTENT_RESULT_CITY_CODE, 0);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 请求国内城市及国外城市.
     */
    public void requestData() {
        HttpActivityApi.getInstance(mContext).getActCityList(true, new HttpResponeListener<ActCityResponse>() {
            @Override
            public void responeData(ActCityResponse t) {
                // A list is replaced only when the server reports more than 0 entries, so an empty
                // side stays null. A null response shows no tab at all.
                if (t != null) {
                    if (t.getChinaCitySize() > 0) {
                        chinaList = t.getChinaCityList();
                    }
                    if (t.getAbroadCitySize() > 0) {
                        abroadList = t.getAbroadCityList();
                    }
                    setTabSelection(0);
                }
            }
        });
    }

    /**
     * 获取国内城市列表.
     *
     * @return the china list
     */
    public List<SortModel> getChinaList() {
        // Each call builds a fresh sorted list from chinaList. It falls back to chinaSortList only
        // when chinaList is null or empty, and returns null when both are.
        if (chinaList != null && chinaList.size() > 0) {
            return filledData(chinaList);
        } else if (chinaSortList != null && chinaSortList.size() > 0) {
            return chinaSortList;
        }
        return null;
    }

    /**
     * 获取国外城市列表.
     *
     * @return the abroad list
     */
    public List<SortModel> getAbroadList() {
        // Unlike the domestic list, an empty abroadList yields an empty list here, not null.
        if (abroadList != null) {
            return filledData(abroadList);
        }
        return null;
    }

    /**
     * 切换tab显示对应的Fragment.
     *
     * @param index the index
     */
    public void setTabSelection(int index) {
        // All fragments are hidden first, so only the requested tab is visible after the commit.
        // An index other than 0 or 1 only hides.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (chinaFg == null) {
                    chinaFg = new LocationCityFragment();
                    Bundle bundle = new Bundle();
                    // Arguments are set only when the fragment is created; later changes to
                    // selection do not reach an existing fragment.
                    bundle.putString("selection", selection);
                    chinaFg.setArguments(bundle);
                    transaction.add(R.id.location_fragment, chinaFg);
                } else {
                    transaction.show(chinaFg);
                }
                break;
            case 1:
                if (abroadFg == null) {
                    abroadFg = new LocationCityFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selection", selection);
                    abroadFg.setArguments(bundle);
                    transaction.add(R.id.location_fragment, abroadFg);
                } else {
                    transaction.show(abroadFg);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有的fragment.
     *
     * @param transaction the transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (chinaFg != null) {
            transaction.hide(chinaFg);
        }
        if (abroadFg != null) {
            transaction.hide(abroadFg);
        }
    }

    /**
     * 将城市转换为按拼音首字母排序的列表.
     */
    private List<SortModel> filledData(List<ActCityDetail> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCityCode(date.get(i).getCityCode());
            sortModel.setName(date.get(i).getCityName());
            String pinyin = characterParser.getSelling(date.get(i).getCityName());
            // A city whose pinyin is null or empty is skipped entirely and never appears in the
            // result.
            if (pinyin == null || "".equals(pinyin)) {
                continue;
            }
            // For example, pinyin "beijing" gives "B". A first character that is not A–Z, such as
            // a digit, gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        // 根据a-z进行排序
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling, so the result is whatever was last
        // set, or none.
        finish();
        super.onBackPressed();
    }
}
