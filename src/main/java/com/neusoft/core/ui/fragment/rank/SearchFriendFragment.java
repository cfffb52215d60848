/*
 * Friend search screen for the ranking list. While the user types, a cached list passed in the
 * arguments is filtered locally by nickname. Pressing the keyboard search action or pulling to
 * refresh queries the server with the trimmed text, using the type and day from the arguments.
 * Load-more appends the next server page. Server rows are converted into SearchFriendInfo with
 * distance, time and pace formatted for display. Cancel removes the fragment from
 * RankHomeActivity.
 */
package com.neusoft.core.ui.fragment.rank;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.json.rank.SearchFriendInfo;
import com.neusoft.core.http.json.rank.WordRankResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.rank.RankHomeActivity;
import com.neusoft.core.ui.adapter.rank.SearchFriendAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.rank.SearchFriendHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.neusoft.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendFragment extends BaseFragment {

    private EditText searchEdit;
    private TextView cancelTxt;
    protected PullToLoadMoreListView plvSearch;
    private SearchFriendAdapter myAdapter;

    /**
     * Rows received in the "list" argument; typing filters only this list, never the server.
     */
    private List<SearchFriendInfo> cacheData;
    /**
     * Reused buffer for filter matches, emptied on every non-blank text change.
     */
    private List<SearchFriendInfo> tempData = new ArrayList<>();

    protected PtrFrameLayout ptr;
    private int type;
    private String day;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_search_friend);
    }

    @Override
    protected void initView() {
        searchEdit = (EditText) findViewById(R.id.fg_search_edit);
        cancelTxt = (TextView) findViewById(R.id.fg_search_cancel);
        plvSearch = (PullToLoadMoreListView) findViewById(R.id.plv_search);

        myAdapter = new SearchFriendAdapter(getActivity(), SearchFriendHolder.class);
        plvSearch.setAdapter(myAdapter);

        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the search box whenever the fragment resumes, and is cleared again in
        // onPause.
        EditTextUtil.requestEditFoucus(getActivity(), searchEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
        EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Without arguments, cacheData stays null, so typing does not change the list, and type
        // and day keep their defaults.
        if (getArguments() != null) {
            cacheData = getArguments().getParcelableArrayList("list");
            type = getArguments().getInt("type");
            day = getArguments().getString("day");
        }

        // Uses searchEdit, which initView looks up, so initView must have run before this method.
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(onEditorActionListener);

        PtrClassicDefaultHeader header= new PtrClassicDefaultHeader(getActivity());
        ptr = (PtrFrameLayout)findViewById(R.id.ptr_main);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                plvSearch.setHasMore(true);
                // A refresh restarts at page 0 before querying with the current box text.
                myAdapter.setPageIndex(0);
                onSearchF(type, day, searchEdit.getText().toString().trim(), true);
            }
        });

        plvSearch.setHasMore(true);
        plvSearch.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does not touch the page index and relies on the adapter's current
                // value.
                onSearchF(type, day, searchEdit.getText().toString().trim(), false);
            }
        });
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean  isEnter = false;
            // Only the search action is consumed (returns true); other editor actions keep their
            // default handling. Here the key is the trimmed text in its original case, while
            // typing passes a lowercased key.
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                LogUtil.e("search");
                isEnter = true;
                EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
                plvSearch.setHasMore(true);
                myAdapter.setPageIndex(0);
                onSearchF(type, day, v.getText().toString().trim(), true);
                myAdapter.setKey(v.getText().toString().trim());
            }
            return isEnter;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Blank or whitespace-only text empties the list.
            if (s.toString().trim().equals("")) {
                myAdapter.clearData(true);
            } else {
                tempData.clear();
                if (cacheData != null) {
                    String key = s.toString().trim().toLowerCase();
                    myAdapter.setKey(key);
                    for (SearchFriendInfo search : cacheData) {
                        // Matching is a case-insensitive substring test, so the key "an" matches
                        // "Anna".
                        if (search.getNickName().toLowerCase().contains(key)) {
                            tempData.add(search);
                        }
                    }
                    myAdapter.clearData(false);
                    myAdapter.addData(tempData);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fg_search_cancel) {
            EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
            ((RankHomeActivity) getActivity()).removeFragment(this);
        }
    }

    /**
     * Requests 20 rows for the adapter's current page. A refresh clears the list before adding the
     * rows, and load-more appends them. A null response only finishes the indicator, with no
     * message. Fewer than 20 rows turns load-more off.
     */
    private void onSearchF(int type, String day, String keyWord, final boolean isRefresh){
        HttpRankApi.getInstance(getActivity()).getWorldRankList(type, day,
                myAdapter.getPageIndex(), 20, keyWord, true, new HttpResponeListener<WordRankResponse>() {
            @Override
            public void responeData(WordRankResponse t) {
                if(isRefresh){
                    ptr.refreshComplete();
                }else{
                    plvSearch.loadMoreComplete();
                }
                if(t != null){
                    if(isRefresh) {
                        myAdapter.clearData(true);
                        myAdapter.addDataAuto(addDataChange(t.getList()));
                    }else{
                        myAdapter.addDataAuto(addDataChange(t.getList()));
                    }
                    if(t.getSize() < 20){
                        plvSearch.setHasMore(false);
                    }
                }
            }
        });
    }

    private List<SearchFriendInfo> addDataChange(List<WordRankResponse.RankPerson> rankPerson){
        List<SearchFriendInfo> list = new ArrayList<>();
        for(WordRankResponse.RankPerson rank : rankPerson){
            SearchFriendInfo info = new SearchFriendInfo();
            info.setUserId( rank.getUserId());
            // Type and day come from this fragment's fields, not from the server row.
            info.setType( type);
            info.setDay( day);
            info.setRank( rank.getRank());
            info.setSex( rank.getSex());
            info.setAvatarVersion( rank.getAvatarVersion());
            info.setNickName( rank.getNickName());
            info.setSchool( rank.getSchool());
            info.setCompetition( rank.getCompetition());
            // totalMiles is divided by 1000 and formatted to two decimals, so 5000 becomes 5.00.
            info.setMiles( DecimalUtil.format2decimal(rank.getTotalMiles()/1000.0));
            info.setTime( TimeUtil.timeFormate(rank.getTotalTime()));
            // Time over 60 divided by miles over 1000: 1800 and 5000 give 30 / 5 = 6.00. A
            // totalMiles of 0 makes the double division give Infinity, or NaN if totalTime is also
            // 0.
            info.setSpeed( DecimalUtil.format2decimal((rank.getTotalTime()/60.0)/(rank.getTotalMiles()/1000.0)));
            list.add(info);
        }
        return list;
    }
}
