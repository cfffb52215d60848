/*
 * Searches the people listed for an activity in two ways. Typing filters the cached list passed in
 * the arguments, locally and with no network call, by a case-insensitive substring of the user
 * name. The keyboard search action stores the trimmed text as the keyword and asks the server for
 * the first page. Pulling down reloads from start position 0, and reaching the end loads the next
 * 20 from the adapter's start position, both using the last submitted keyword. The cancel text
 * clears focus and asks the host ActSignActivity to remove this fragment.
 */
package com.neusoft.core.ui.fragment.rungroup.act.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.rungroup.act.sign.ActSignActivity;
import com.neusoft.core.ui.adapter.rungroup.SearchSignUserAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.rungroup.SearchSignUserHolder;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchSignUserFragment extends BaseFragment
{

    protected PullToLoadMoreListView plvSearch;
    protected PtrFrameLayout ptr;
    private EditText searchEdit;
    private TextView cancelTxt;
    private SearchSignUserAdapter myAdapter;

    /**
     * Full list from the arguments, used only by local filtering. It stays null when the argument
     * is missing.
     */
    private List<ActAppointAndSignEntity.AppointAndSignList> cacheData;
    /**
     * Buffer reused for the matches of one text change, and cleared before each filter pass.
     */
    private List<ActAppointAndSignEntity.AppointAndSignList> tempData = new ArrayList<>();
    private long activityId;
    private String activityDate = "0";

    /**
     * Keyword for server requests. Only the search action sets it, so typing alone does not change
     * what a pull or load-more fetches.
     */
    private String keyWord = "";

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState)
    {
        setFragmentContentView(R.layout.fragment_search_friend);
    }

    @Override
    protected void initView()
    {
        searchEdit = (EditText) findViewById(R.id.fg_search_edit);
        cancelTxt = (TextView) findViewById(R.id.fg_search_cancel);
        plvSearch = (PullToLoadMoreListView) findViewById(R.id.plv_search);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);

        // Load-more starts enabled, and each successful reply then sets it from the size of the
        // page.
        plvSearch.setHasMore(true);


        ptr.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                requestData(true);
            }
        });
        plvSearch.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                requestData(false);
            }
        });
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Focus on the search box is requested on each resume and cleared again in onPause.
        EditTextUtil.requestEditFoucus(getActivity(), searchEdit);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        if (getArguments() != null)
        {
            // Unchecked cast: the argument must hold a serializable list of these entries, or be
            // absent.
            cacheData = (List<ActAppointAndSignEntity.AppointAndSignList>) getArguments().getSerializable("data_list");
            // Falls back to "0" when missing, matching the field's starting value.
            activityDate = getArguments().getString("activity_date", "0");
            activityId = getArguments().getLong("act_id", 0);
        }
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(onEditorActionListener);

        myAdapter = new SearchSignUserAdapter(getActivity(), SearchSignUserHolder.class);
        plvSearch.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The cast requires the host to be an ActSignActivity. Focus is cleared before the
        // fragment is removed.
        if (v.getId() == R.id.fg_search_cancel)
        {
            EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
            ((ActSignActivity) getActivity()).removeFragment(this);
        }
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handle = false;
            // Only the search action is consumed. Other actions return false so the default
            // handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
                showLoadingDialog();
                keyWord = v.getText().toString().trim();
                // The adapter gets the trimmed text in its typed case here, while typing passes it
                // lowercased.
                myAdapter.setKey(v.getText().toString().trim());
                requestData(true);
                handle = true;
            }
            return handle;
        }
    };

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Empty or blank text clears the list without looking at the cached list.
            if (s.toString().trim().equals(""))
            {
                myAdapter.clearData(true);
            }
            else
            {
                tempData.clear();
                // When there is no cached list, non-empty text leaves the current rows unchanged.
                if (cacheData != null)
                {
                    String key = s.toString().trim().toLowerCase();
                    myAdapter.setKey(key);
                    for (ActAppointAndSignEntity.AppointAndSignList search : cacheData)
                    {
                        // Both sides are lowercased, so the key "run" matches the names "Runner"
                        // and "TrailRUN".
                        if (search.getUser().getName().toLowerCase().contains(key))
                            tempData.add(search);
                    }
                    myAdapter.clearData(false);
                    myAdapter.addData(tempData);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    private void requestData(final boolean isRefresh)
    {
        // A refresh resets the adapter's start position to 0 before it is read for the request.
        // Load-more reuses the position the adapter already holds.
        if (isRefresh)
            myAdapter.setSp(0);
        HttpRunGroupApi api = new HttpRunGroupApi(getActivity());
        api.getActAppointAndSignList(keyWord, activityId, myAdapter.getSp(), 20, activityDate, 0, false, new HttpResponeListener<ActAppointAndSignEntity>()
        {
            @Override
            public void responeData(ActAppointAndSignEntity t)
            {
                // The pull or load-more indicator and the loading dialog are stopped even on
                // failure, so the list is never left stuck loading.
                if (isRefresh)
                    ptr.refreshComplete();
                else plvSearch.loadMoreComplete();
                SearchSignUserFragment.this.dismissLoadingDialog();

                if (t != null && t.getStatus() == 0)
                {
                    // Only a refresh drops the old rows, and load-more appends to them.
                    if (isRefresh)
                        myAdapter.clearData(true);
                    myAdapter.addDataIncrement(t.getList());

                    // A short page ends paging. For example, 20 rows keep load-more on and 13 rows
                    // turn it off. A full last page leaves it on until a later, shorter reply
                    // turns it off.
                    if (t.getList().size() < 20)
                        plvSearch.setHasMore(false);
                    else plvSearch.setHasMore(true);
                }
            }
        });
    }
}
