/*
 * Searches event topics by keyword and lists matching results with paging. Each edit to the search
 * box stores the text as the keyword and restarts the query at page 0. Scrolling to the end of the
 * list requests the adapter's current page instead. The adapter holds both the loaded rows and the
 * page counter that requestDate reads. Tapping a row opens EventsChildTopicActivity for that
 * topic, and the cancel button closes the screen.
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
import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.events.EventsTopicSearchAdapter;
import com.neusoft.core.ui.view.holder.events.EventsTopicSearchHolder;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

/**
 * 功能：搜索赛事话题
 **/

public class EventsTopicSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private EditText edtSearch;

    private ImageView imgClear;

    private Button btnCancel;

    private PullToLoadMoreListView lvSearchEvents;

    private EventsTopicSearchAdapter myAdapter;

    /**
     * Shows the clear icon only while the box has text, and starts a fresh search after every
     * change, so results follow each keystroke without pressing a search key.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 有内容时显示清除按钮
            if (s.toString().length() > 0) {
                imgClear.setVisibility(View.VISIBLE);
            } else {
                imgClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text, for example after the clear icon is tapped, sends no request, so the
            // rows from the last search stay in the list.
            if (!s.toString().equals("")) {
                keyword = s.toString();
                requestDate(true);
            }
        }
    };

    private String keyword;

    /**
     * Consumes the hardware Enter key (IME_NULL) and the keyboard's Done action by returning true,
     * which skips the default editor handling. Other actions return false and keep their default
     * behaviour.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                return true;
            }
            return false;
        }
    };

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
        // Both clicks go to onClick below, which tells the two views apart by id.
        imgClear.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        edtSearch.addTextChangedListener(textWatcher);

        lvSearchEvents.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestDate(false);
            }
        });

        lvSearchEvents.setOnItemClickListener(this);
        edtSearch.setOnEditorActionListener(editorActionListener);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // 设置输入框提示内容
        edtSearch.setHint("搜索赛事名查找话题");
        myAdapter = new EventsTopicSearchAdapter(mContext, EventsTopicSearchHolder.class);
        lvSearchEvents.setAdapter(myAdapter);
    }

    /**
     * isSearch true means a new query, so the page is reset to 0 before it is read. False means
     * load more, which requests whatever page the adapter currently holds.
     */
    private void requestDate(final boolean isSearch) {
        if (isSearch) {
            // 数据置零
            myAdapter.setPage(0);    //先将数据置为0,然后修改
        }
        HttpEventApi.getInstance(mContext);
        HttpEventApi.getQueryTopicBySort(0, myAdapter.getPage(),keyword, new HttpRequestListener<QueryTopicBySortEntity>() {
            @Override
            public void onResponse(QueryTopicBySortEntity response) {
                if (response != null) {
                    if (isSearch) {
                        // A new search replaces the old rows rather than adding to them. A
                        // load-more response only ends the footer's loading state before its rows
                        // are appended.
                        myAdapter.clearData(true);
                        if (response.getResult().getContent().size() <= 0) {
                            showToast("没有找到对应赛事话题");
                        }
                    } else {
                        lvSearchEvents.loadMoreComplete();
                    }
                    myAdapter.addDataIncrement(response.getResult().getContent());
                    // Paging stays enabled only when a full page arrived: 20 rows keep load-more
                    // on, while 12 rows mean the end was reached.
                    lvSearchEvents.setHasMore(response.getResult().getContent().size() >= 20);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_clear:
                // Setting empty text runs the watcher, which hides the clear icon and skips the
                // request.
                edtSearch.setText("");
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object obj = adapterView.getItemAtPosition(i);
        if (obj != null) {
            // Rows are cast to ContentBean. The title and competition id go to the child screen
            // under the keys it reads.
            QueryTopicBySortEntity.ResultBean.ContentBean contentBean=  (QueryTopicBySortEntity.ResultBean.ContentBean) obj;
            Intent intent = new Intent(mContext, EventsChildTopicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("events_topic_title", contentBean.getTitle());
            bundle.putInt("events_cmp_id",contentBean.getCmptId());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }
}
