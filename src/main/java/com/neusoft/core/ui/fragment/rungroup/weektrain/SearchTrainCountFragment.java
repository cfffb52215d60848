/*
 * Lets the user search a club's training ranking by nickname in two ways. While typing, the text
 * filters a cached list passed in the arguments, keeping each nickname that contains the text
 * regardless of case. Pressing the keyboard's search action stores the trimmed text as keyWord and
 * asks the server for the first page of results. Pull-to-refresh restarts from the first page and
 * scrolling to the end asks for the next one, both using the last submitted keyword. The cancel
 * link removes this fragment from its TrainCountActivity host.
 */
package com.neusoft.core.ui.fragment.rungroup.weektrain;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.RunClubTrainingRankEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.rungroup.TrainCountActivity;
import com.neusoft.core.ui.adapter.rungroup.SearchTrainCountAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.rungroup.SearchTrainCountHolder;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchTrainCountFragment extends BaseFragment {

    protected PullToLoadMoreListView plvSearch;
    private SearchTrainCountAdapter myAdapter;
    private EditText searchEdit;
    private TextView cancelTxt;
    private List<RunClubTrainingRankEntity.TrainCountList> tempData = new ArrayList<RunClubTrainingRankEntity.TrainCountList>();
    /**
     * Last keyword submitted with the search action; it stays empty until then, so a refresh or
     * load-more before any submit sends an empty keyword.
     */
    private String keyWord = "";

    /**
     * Rows handed in under "data_list"; when they are absent, typing filters nothing.
     */
    private List<RunClubTrainingRankEntity.TrainCountList> cacheData;
    private int type;
    private String day;
    /**
     * Defaults to 0 when the argument is missing.
     */
    private long clubId;

    protected PtrFrameLayout ptr;// 下拉刷新控件

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_search_friend);
    }

    @Override
    protected void initView() {
        searchEdit = (EditText) findViewById(R.id.fg_search_edit);
        cancelTxt = (TextView) findViewById(R.id.fg_search_cancel);

        plvSearch = (PullToLoadMoreListView) findViewById(R.id.plv_search);

        // 下拉刷新控件
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);

        // Set true up front so reaching the end of the list can request a page before any reply
        // has arrived.
        plvSearch.setHasMore(true);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        plvSearch.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on resume and cleared again in onPause, so the two calls stay paired
        // with the fragment being visible.
        EditTextUtil.requestEditFoucus(getActivity(), searchEdit);

    }

    @Override
    public void onPause() {
        super.onPause();
        EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            cacheData = (List<RunClubTrainingRankEntity.TrainCountList>) getArguments().getSerializable("data_list");
            type = getArguments().getInt("type");
            day = getArguments().getString("day");
            clubId = getArguments().getLong("intent_rungroup_id", 0);
        }

        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(onEditorActionListener);
        myAdapter = new SearchTrainCountAdapter(getActivity(), SearchTrainCountHolder.class);
        plvSearch.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Focus is cleared before the fragment is removed; the host must be a TrainCountActivity
        // or the cast fails.
        if (v.getId() == R.id.fg_search_cancel) {
            EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
            ((TrainCountActivity) getActivity()).removeFragment(this);
        }
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag = true;
            // Only the search action is consumed by returning true; any other action returns false
            // and gets the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
                keyWord = v.getText().toString().trim();
                // The loading dialog is shown only for an explicit search; pull-to-refresh and
                // load-more rely on their own indicators.
                showLoadingDialog();
                requestData(true);
                // The adapter key is set from the trimmed text as typed, while the live filter
                // below passes a lower-cased key.
                myAdapter.setKey(v.getText().toString().trim());
            } else {
                flag = false;
            }
            return flag;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Blank or whitespace-only text empties the list rather than showing all cached rows.
            if (s.toString().trim().equals("")) {
                myAdapter.clearData(true);
            } else {
                // tempData is reused for every keystroke, so it is cleared before being refilled.
                tempData.clear();
                if (cacheData != null) {
                    String key = s.toString().trim().toLowerCase();
                    myAdapter.setKey(key);
                    for (RunClubTrainingRankEntity.TrainCountList train : cacheData) {
                        // Matching is case-insensitive containment: the key "li" keeps "Lily" and
                        // "Oliver" but drops "Sam".
                        if (train.getNickName().toLowerCase().contains(key))
                            tempData.add(train);
                    }
                    // The adapter is emptied and refilled with just the matches, in cache order.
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

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh resets the adapter's sp to 0 so the request starts over; load-more sends
            // sp unchanged.
            myAdapter.setSp(0);
        }
        new HttpRunGroupApi(this.getActivity()).getRunClubTrainingRank(clubId,
                type, day, myAdapter.getSp(), 20, keyWord, false,
                new HttpResponeListener<RunClubTrainingRankEntity>() {
                    @Override
                    public void responeData(RunClubTrainingRankEntity rank) {
                        // The indicator for the path that started the request is closed first,
                        // whatever the result, so neither spinner stays up.
                        if (isRefresh) {
                            ptr.refreshComplete();
                        } else {
                            plvSearch.loadMoreComplete();
                        }

                        if (rank != null && rank.getStatus() == 0) {
                            dismissLoadingDialog();
                            if (isRefresh) {
                                // A refresh drops the old rows before adding the new page;
                                // load-more appends to them.
                                myAdapter.clearData(true);
                            }
                            myAdapter.addDataIncrement(rank.getList());
                            // A short page ends paging: 12 rows sets hasMore to false, while
                            // exactly 20 keeps it true.
                            if (rank.getList().size() < 20) {
                                plvSearch.setHasMore(false);
                            } else {
                                plvSearch.setHasMore(true);
                            }
                        } else if (rank != null && rank.getStatus() == 1) {
                            // Status 1 shows the server's error message; null replies and other
                            // statuses leave the list unchanged.
                            showToast(rank.getErrorMsg());
                        }
                    }
                });
    }
}
