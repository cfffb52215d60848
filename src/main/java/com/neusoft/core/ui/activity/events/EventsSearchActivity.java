/*
 * Runs a paged search for events as the user types and opens the tapped result in
 * EventsDetailActivity. Each non-empty text change stores the text in searchName and calls
 * requestDate(true), which resets the adapter to page 0 and replaces the list. The list's
 * load-more callback calls requestDate(false), which fetches the adapter's current page for the
 * same searchName and appends it. Each response sets whether more can be loaded from the size of
 * the returned page.
 */
package com.neusoft.core.ui.activity.events;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.events.HomeEventsResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.events.EventsApplySearchAdapter;
import com.neusoft.core.ui.view.holder.events.EventsApplySearchHolder;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public class EventsSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the results and supplies the page number sent with every request; initData creates it,
     * so requests made before then would fail.
     */
    private EventsApplySearchAdapter myAdapter;

    private EditText edtSearch;
    private ImageView imgClear;
    private Button btnCancel;
    private PullToLoadMoreListView lvSearchEvents;

    /**
     * Last non-empty query text; load-more requests reuse it so later pages continue the same
     * search.
     */
    private String searchName;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_events_search);
    }


    @Override
    protected void initView() {
        edtSearch = (EditText) findViewById(R.id.edt_search);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        lvSearchEvents = (PullToLoadMoreListView) findViewById(R.id.plv_events_search);

        imgClear.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        edtSearch.addTextChangedListener(textWatcher);

        lvSearchEvents.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends the next page of the current query without resetting the page or
                // clearing the list.
                requestDate(false);
            }
        });

        lvSearchEvents.setOnItemClickListener(this);
        // The handler returns true for the IME_NULL and IME_ACTION_DONE actions, so those keys are
        // consumed and do nothing more, since searching already happens on every edit.
        edtSearch.setOnEditorActionListener(editorActionListener);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        myAdapter = new EventsApplySearchAdapter(mContext, EventsApplySearchHolder.class);
        lvSearchEvents.setAdapter(myAdapter);
    }

    /**
     * isSearch true starts a new query from page 0 and replaces the list; false fetches the
     * adapter's current page and appends it. Nothing in the list changes when the response or its
     * content is null.
     */
    private void requestDate(final boolean isSearch) {
        if (isSearch) {
            myAdapter.setPage(0);
        }
        // Page size 20 must match the constant in the has-more check below.
        HttpEventApi.getInstance(mContext).searchCmptList(myAdapter.getPage(), 20, searchName,
                new HttpRequestListener<HomeEventsResp>() {
                    @Override
                    public void onResponse(HomeEventsResp response) {
                        if (response != null && response.content != null) {
                            if (isSearch) {
                                // Clears the old results before the new page is added, so a fresh
                                // query never shows stale rows.
                                myAdapter.clearData(true);
                                if(response.content.size() <= 0) {

                                    showToast("未搜索到结果");
                                }
                            } else {
                                // Only load-more requests end the list's loading state; a new
                                // search does not start one.
                                lvSearchEvents.loadMoreComplete();
                            }

                            myAdapter.addDataIncrement(response.content);
                            // A full page means more may follow: 20 results keep load-more on, 7
                            // results turn it off, and so does an empty result.
                            lvSearchEvents.setHasMore(response.content.size() < 20 ? false : true);
                        }
                    }
                });
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The clear icon is shown only while the field holds text.
            if (s.toString().length() > 0) {
                imgClear.setVisibility(View.VISIBLE);
            } else {
                imgClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text starts no request, so clearing the field keeps the last results on
            // screen.
            if (!s.toString().equals("")) {
                searchName = s.toString();
                requestDate(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_clear) {
            // Clearing the text fires the watcher, which hides the clear icon but starts no
            // search.
            edtSearch.setText("");
        } else if (id == R.id.btn_cancel) {
            finish();
        }
    }

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                return true;
            }
            return false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeEventsResp.Content data = (HomeEventsResp.Content) parent.getItemAtPosition(position);
        if (data != null) {
            Intent intent = new Intent(mContext, EventsDetailActivity.class);
            intent.putExtra("cmptId", data.cmptId);
            // Users with no bound WeChat union id are sent with guserId -10; otherwise the events
            // user id is passed.
            if(ObjectUtil.isNullOrEmpty(UserUtil.getBindingWeChatUnionId()))
            {
                intent.putExtra("guserId", -10);
            }else {
                intent.putExtra("guserId", UserUtil.getEventsUserId());
            }
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }
}
