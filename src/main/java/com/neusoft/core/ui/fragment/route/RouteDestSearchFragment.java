/*
 * Lets the user pick a destination. It shows stored history keys; typing filters them and puts a
 * "当前位置" entry first. Choosing a history entry, or pressing the search key, runs an asynchronous
 * AMap POI keyword search, which fills LocationListAdapter 20 results per page on the same list
 * view. mode records which adapter is bound, so onItemClick knows whether a tap means "search this
 * key" or "return this place". Tapping a result returns its LocationListEntity with result code 1
 * and finishes the activity.
 */
package com.neusoft.core.ui.fragment.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.HistorySeachKey;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.common.location.LocationListAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.neusoft.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteDestSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener{
    /**
     * Result code 1, the value RouteAllFragment checks before reading INTENT_ROUTE_SEARCH_KEY.
     */
    public static final int ACTIVITY_RESULT_FOR_DEST_SEARCH = 1;
    public static final String INTENT_ROUTE_SEARCH_KEY = "search_key";

    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_SEARCH  = 1;
    private Button btnCancel;
    private ImageView imgClearInput;
    private EditText edtSearch;
    private PullToLoadMoreListView lvHistoryKey;
    HistoryKeyAdapter keyAdapter;
    LocationListAdapter locationListAdapter;
    private PoiSearch poiSearch ;
    private PoiSearch.Query query;
    /**
     * Zero-based POI page index; doSearchQuery resets it and nextPage increments it.
     */
    private int mCurrPage = 0;
    View vClearFoot;
    private int mode = TYPE_HISTORY;     // now the mode is search history

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_route_dest);
    }

    @Override
    protected void initView() {
        edtSearch = (EditText) findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(textWatcher);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        imgClearInput = (ImageView)findViewById(R.id.img_clear);
        imgClearInput.setOnClickListener(this);
        lvHistoryKey = (PullToLoadMoreListView)findViewById(R.id.lv_locations);
        keyAdapter = new HistoryKeyAdapter(getActivity());
        locationListAdapter = new LocationListAdapter(getActivity());
        lvHistoryKey.setOnItemClickListener(this);
        // Load-more asks the current POI query for its next page.
        lvHistoryKey.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                nextPage();
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The action is consumed only when a search actually starts; an empty field shows
                // a toast and returns false.
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = edtSearch.getText().toString();
                    if(TextUtils.isEmpty(search)){
                        showToast("请输入搜索关键字");
                    }else{
                        lvHistoryKey.setAdapter(locationListAdapter);
                        doSearchQuery(edtSearch.getText().toString());
                        result = true;
                    }
                }
                return result;
            }
        });
        edtSearch.requestFocus();
    }

    /**
     * Does nothing until doSearchQuery has built query and poiSearch. It then raises the page
     * number on the same Query object and reruns the existing PoiSearch.
     */
    private void nextPage(){
        if(query != null && poiSearch != null){
            mCurrPage++;
            query.setPageNum(mCurrPage);
            poiSearch.searchPOIAsyn();
        }
    }

    private void doSearchQuery(String text) {
        if (!TextUtils.isEmpty(text)) {
            // The "当前位置" entry is never stored as a history key.
            if(!text.equals("当前位置")){
                AppContext.getDaoSession().getHistoryKeyDao().insertRouteKey(text);
            }
            mode = TYPE_SEARCH;
            showLoadingDialog();
            // The clear-history footer belongs only to the history list, so it is removed when
            // switching to results.
            lvHistoryKey.removeFooterView(vClearFoot);
            vClearFoot = null;

            // setText fires the text watcher, which refills keyAdapter; that does not change the
            // screen, because the list is bound to locationListAdapter by now.
            edtSearch.setText(text);
            locationListAdapter.clearData(true);

            // query
            mCurrPage = 0;
            lvHistoryKey.setHasMore(true);
            LogUtil.e("doSearchQuery-------->" + text);
            query = new PoiSearch.Query(text, "", "");
            // 20 per page, the same value onPoiSearched compares against to detect the last page.
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(mCurrPage);//设置查后第一页

            poiSearch = new PoiSearch(getActivity(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();//异步搜索
        }
    }

    private void onDestKeySearch(String key){
        if(!key.equals("当前位置")){
            AppContext.getDaoSession().getHistoryKeyDao().insertRouteKey(key);
        }
        Intent intent = new Intent();
        intent.putExtra(INTENT_ROUTE_SEARCH_KEY, key);
        getActivity().setResult(ACTIVITY_RESULT_FOR_DEST_SEARCH, intent);
        getActivity().finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Rebinds the history adapter and returns to history mode. It also runs when the field is
        // cleared and after history is cleared.
        lvHistoryKey.setAdapter(keyAdapter);
        mode = TYPE_HISTORY;
        List<HistorySeachKey> listHistoryKey = AppContext.getDaoSession().getHistoryKeyDao().queryAllRouteHistoryKey();
        keyAdapter.setData(listHistoryKey);
        // The clear footer is added only when there is more than one key and none is attached yet,
        // so repeated calls never stack footers.
        if(listHistoryKey.size() > 1 && vClearFoot == null){
            vClearFoot = LayoutInflater.from(getActivity()).inflate(R.layout.view_clear_search_history, null);
            vClearFoot.findViewById(R.id.txt_clear_history).setOnClickListener(this);
            lvHistoryKey.addFooterView(vClearFoot, null, false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_cancel){
            getActivity().finish();
        }else if (v.getId() == R.id.img_clear) {
            edtSearch.setText("");
        }else if (v.getId() == R.id.txt_clear_history){
            AppContext.getDaoSession().getHistoryKeyDao().clearRouteHistoryKey();
            lvHistoryKey.removeFooterView(vClearFoot);
            vClearFoot = null;
            // Reload the history list, which is now empty.
            initData(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The footer view belongs to the destroyed view, so nulling it lets a recreated view add a
        // fresh one in initData.
        vClearFoot = null;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Non-empty input filters history by the trimmed text. The "当前位置" entry is put at
            // index 0.
            if (editable.length() == 0) {
                // back to history search key
                initData(null);
                imgClearInput.setVisibility(View.GONE);
            } else {
                imgClearInput.setVisibility(View.VISIBLE);
                // History is queried with the trimmed text, then copied into a new list so that
                // the extra first entry does not modify the list the DAO returned.
                List<HistorySeachKey> listHistoryKey = AppContext.getDaoSession().getHistoryKeyDao().queryRouteHistoryKey(editable.toString().trim());
                List<HistorySeachKey> listAll = new ArrayList<HistorySeachKey>(listHistoryKey);
                HistorySeachKey myLocation = new HistorySeachKey();
                myLocation.setKey("当前位置");
                listAll.add(0, myLocation);

                keyAdapter.setData(listAll);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In history mode a tap runs a POI search for that key and switches to results; the
        // position is used directly, since this list has no header.
        if (mode == TYPE_HISTORY) {
            mode = TYPE_SEARCH;
            lvHistoryKey.setAdapter(locationListAdapter);
            // The "当前位置" entry searches the current city name. It is only present while the
            // text watcher has inserted that entry.
            if("当前位置".equals(keyAdapter.getItem(i).getKey())){
                // "当前位置" searches the current city name from LatlngUtil, not the literal text.
                doSearchQuery(LatlngUtil.getCityName());
            }else{
                doSearchQuery(keyAdapter.getItem(i).getKey());
            }
        }else{
            // In result mode the tapped place is returned to the caller, and the activity closes.
            LocationListEntity locationEntity = locationListAdapter.getItem(i );
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(RouteDestSearchFragment.INTENT_ROUTE_SEARCH_KEY, locationEntity);
            intent.putExtras(bundle);
            getActivity().setResult(ACTIVITY_RESULT_FOR_DEST_SEARCH, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Stop the load-more indicator and dismiss the dialog before checking the result, so
        // neither stays visible on failure.
        lvHistoryKey.loadMoreComplete();
        // The loading dialog is dismissed for every status code.
        dismissLoadingDialog();

        if(poiResult != null){
            List<PoiItem> list = poiResult.getPois();
            // With no POI list there are no more pages; the toast appears only if nothing was
            // loaded earlier.
            if (list == null) {
                lvHistoryKey.setHasMore(false);
                if(locationListAdapter.isEmpty()){
                    showToast("该地点查询不到...");
                }
                return;
            }
            // Fewer than 20 items means this was the last page.
            if(list.size() < 20){
                lvHistoryKey.setHasMore(false);
            }
            for(PoiItem poiItem : list){
                LocationListEntity le = new LocationListEntity();
                le.setName(poiItem.getTitle());
                // The address is the city name plus the snippet when a snippet exists; otherwise
                // it falls back to the title.
                if (poiItem.getSnippet() != null && !"".equals(poiItem.getSnippet())) {
                    le.setAddress(poiItem.getCityName() + poiItem.getSnippet());
                } else {
                    le.setAddress(poiItem.getTitle());
                }

                le.setLat(poiItem.getLatLonPoint().getLatitude());
                le.setLng(poiItem.getLatLonPoint().getLongitude());
                le.setSelected(0);
                if (poiItem.getCityName() != null) {
                    // "市" is removed from the city, so "北京市" becomes "北京". RouteAllFragment then
                    // uses this city as its destination keyword.
                    le.setCity(poiItem.getCityName().replace("市", ""));
                }
                locationListAdapter.addData(le);
            }
        }
    }

    /**
     * Draws each history key as one text row with the description line hidden, and reuses row
     * views through a ViewHolder stored as the view tag.
     */
    class HistoryKeyAdapter extends CommonAdapter<HistorySeachKey>{
        public HistoryKeyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder = null;
            if(view == null){
                mViewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_route_filter, null);
                mViewHolder.txtItem = (TextView)view.findViewById(R.id.txt_filter_item);
                mViewHolder.txtItemDesc = (TextView)view.findViewById(R.id.txt_filter_item_desc);
                view.setTag(mViewHolder);
            }else{
                mViewHolder =(ViewHolder)view.getTag();
            }
            mViewHolder.txtItem.setText(mData.get(i).getKey());
            mViewHolder.txtItemDesc.setVisibility(View.GONE);
            return view;
        }

        class ViewHolder{
            public TextView txtItem;
            public TextView txtItemDesc;
        }
    }



}
