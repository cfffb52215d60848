/*
 * Lets the user search run groups and run-group activities by keyword and open the detail screen
 * of a result. A search is started from the keyboard's search action: it stores the typed text in
 * mKey and requests the first 20 results. Pulling to load more requests the next 20 results with
 * the same mKey, starting at the current item count. Tapping a result opens the run-group or
 * activity detail screen. When that screen returns RESULT_OK, this activity also sets RESULT_OK
 * for its own caller.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.json.rungroup.RunGroupSearchResp;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupSearchHolder;
import com.neusoft.core.ui.view.holder.rungroup.impl.RunGroupItemFactory;
import com.neusoft.core.utils.UItools;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import cz.msebera.android.httpclient.Header;

/**
 * 搜索跑团
 */
public class RunGroupSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    protected EditText edtSearch;
    protected ImageView imgClear;
    protected Button btnCancel;
    protected PullToLoadMoreListView lvSearchRungroup;
    protected RunGroupSearchAdapter mSearchAdapter;

    /**
     * Holds the keyword submitted by the last search action, not the live text in the field.
     * Load-more requests reuse it even if the field was edited since, and each row holder receives
     * it.
     */
    protected String mKey = "";

    /**
     * Shared request code for both detail screens. onActivityResult relies on it to pass a
     * successful result on.
     */
    public static final int ACTIVITY_REQUEST_DETAIL = 0x01;

    public static final String INTENT_RESULT_TYPE = "intent_result_type";
    public static final String INTENT_RESULT_ID = "intent_result_id";


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_group_search);
    }

    @Override
    protected void initView() {
        edtSearch = (EditText) findViewById(R.id.edt_search);
        // A search runs only when the keyboard's search action fires, not on each keystroke. The
        // keyboard is hidden after the request is sent.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKey = edtSearch.getText().toString();
                    onSearchRunGroup(true);
                    UItools.hideSoftInput(mContext, edtSearch);
                    handled = true;
                }
                // Returning false for any other action leaves it to the default editor handling.
                return handled;
            }
        });
        edtSearch.addTextChangedListener(textWatcher);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        imgClear.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        lvSearchRungroup = (PullToLoadMoreListView) findViewById(R.id.lv_search_rungroup);
        lvSearchRungroup.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onSearchRunGroup(false);
            }
        });
        lvSearchRungroup.setFooterBackground(R.color.black_1E1E25);

        mSearchAdapter = new RunGroupSearchAdapter(this);
        lvSearchRungroup.setAdapter(mSearchAdapter);
        lvSearchRungroup.setOnItemClickListener(this);

    }

    /**
     * If mSearch is true, this is a new search: it starts at offset 0 and replaces the list. If
     * false, it appends a page that starts at the adapter's count. For example, with 40 rows
     * shown, the load-more request asks for offset 40 and size 20.
     */
    private void onSearchRunGroup(final boolean mSearch){
        HttpRunGroupApi.searchRunGroup(mKey, mSearch ? 0 : mSearchAdapter.getCount(), 20, new HttpRequestListener<RunGroupSearchResp>(RunGroupSearchResp.class) {
            @Override
            public void onStart() {
                super.onStart();

                // The loading indicator appears only for a new search. A load-more already shows
                // its own footer.
                if(mSearch){
                    showLoading(mContext);
                }
            }

            @Override
            public void onResponse(RunGroupSearchResp response) {
                // The load-more footer is reset on any answer; a null response, a non-zero status
                // or a null list is otherwise ignored.
                lvSearchRungroup.loadMoreComplete();
                if(response != null && response.status == 0 && response.list != null){
                    // The "nothing found" toast appears only when a new search returns no rows. An
                    // empty load-more page just ends paging.
                    if(response.list.size() == 0 && mSearch){
                        showToast("没有查询到相关跑团/活动");
                    }

                    if(mSearch){
                        mSearchAdapter.setData(response.list);
                    }else{
                        mSearchAdapter.addData(response.list);
                    }

                    // A full page of 20 means more rows may exist. With 13 rows, load-more is
                    // switched off. If the last page holds exactly 20, one further request returns
                    // 0 and then switches it off.
                    lvSearchRungroup.setHasMore(response.list.size() == 20);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Resets the footer after a failed request so the user can trigger load-more
                // again.
                lvSearchRungroup.loadMoreComplete();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Focuses the search field and opens the keyboard as soon as the screen starts.
        edtSearch.requestFocus();
        UItools.showSoftInput(this, edtSearch);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.img_clear) {
            // Clearing the text fires textWatcher, which hides this button again. The shown
            // results and mKey stay unchanged.
            edtSearch.setText("");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        RunGroupSearchResp.SearchResultEntity entity = mSearchAdapter.getItem(position);
        // Type 1 is a run group, opened by clubId. Any other type is treated as an activity and
        // opened by id. This is the same split the adapter uses for its view types.
        if(entity.type == 1){
            startRunGroupDetail(entity.clubId);
        }else{
            startRunGroupActDeatail(entity.id);
        }
    }

    private void startRunGroupDetail(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong("intent_rungroup_id", clubId);
        startActivityForResult(this, RunGroupDetailActivity.class, ACTIVITY_REQUEST_DETAIL, bundle);
    }

    private void startRunGroupActDeatail(long actId){
        Bundle bundle = new Bundle();
        bundle.putLong("intent_rungroup_act_id", actId);
        startActivityForResult(this, RunGroupActDetailActivity.class, ACTIVITY_REQUEST_DETAIL, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful result from either detail screen on to this screen's caller. Any
        // other result leaves this screen's result as it was.
        if(requestCode == ACTIVITY_REQUEST_DETAIL && resultCode == RESULT_OK){
            setResult(RESULT_OK);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before,
                                  int count) {
            // The clear button is visible only while the field holds text.
            if (charSequence.toString().length() > 0) {
                imgClear.setVisibility(View.VISIBLE);
            } else {
                imgClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Shows search results in two row layouts, one for run groups and one for activities. The rows
     * are built by RunGroupItemFactory.
     */
    private class RunGroupSearchAdapter extends CommonAdapter<RunGroupSearchResp.SearchResultEntity>{

        public static final int ITEM_TYPE_USER_RUNGROUP = 0;
        public static final int ITEM_TYPE_USER_ACT = 1;

        public RunGroupSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {

            // Type 1 maps to the run-group layout, and every other type maps to the activity
            // layout.
            int type = mData.get(position).type;
            return type == 1 ? ITEM_TYPE_USER_RUNGROUP : ITEM_TYPE_USER_ACT;
        }

        @Override
        public int getViewTypeCount() {

            // This must equal the number of distinct values getItemViewType can return. The
            // ListView keeps a separate pool of recycled rows for each type.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IRunGroupSearchHolder runGroupListHolder;
            // A recycled convertView always comes from the same view-type pool, so the holder
            // stored in its tag fits this position's layout.
            if (convertView == null) {
                runGroupListHolder = RunGroupItemFactory
                        .createSearchViewHolder(mContext, getItemViewType(position));
                convertView = runGroupListHolder.getConvertView();
                convertView.setTag(runGroupListHolder);
            } else {
                runGroupListHolder = (IRunGroupSearchHolder) convertView.getTag();
            }
            runGroupListHolder.setData(mData.get(position), position, mKey);
            return convertView;
        }
    }
}
