/*
 * Filters a locally cached list of suggested people as the user types and runs a server search
 * when the keyboard search action fires, showing both results in one adapter. Subclasses supply
 * the cache through setCacheData, which initData calls before it builds the adapter and adds the
 * listeners. Subclasses also handle teardown in onCancelSearch, which the cancel view triggers.
 * The text watcher and the search callback share mAdapter and tempData, and each passes the
 * current keyword to the adapter through setKey. Input focus is requested in onResume and cleared
 * in onPause.
 */
package com.neusoft.core.ui.fragment.friend;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.friend.FriendSuggestEntity;
import com.neusoft.core.http.ex.HttpFriendApi;
import com.neusoft.core.http.json.friend.FriendSearchResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.adapter.friend.FriendSearchAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.friend.FriendSearchHolder;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FriendSearchFragment extends BaseFragment {

    protected EditText edtName;
    protected ListView lvFriend;
    /**
     * Default false; only initFriend sets it. When true, every local match is given relation 2
     * before it is shown.
     */
    private boolean isFriend = false;
    /**
     * Reused buffer for local matches. It is cleared on each non-blank keystroke, refilled, then
     * handed to the adapter.
     */
    protected List<FriendSuggestEntity> tempData = new ArrayList<>();
    protected FriendSearchAdapter mAdapter;
    /**
     * Filled by the subclass in setCacheData. While it is null, typing non-blank text leaves the
     * list unchanged.
     */
    protected List<FriendSuggestEntity> cacheData;
    protected TextView txtCancel;
    protected LinearLayout linBg;

    /**
     * Must be called before the user types to have an effect. It only changes local filtering,
     * because onSearchF marks its friends list with relation 2 regardless.
     */
    public void initFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_friend_search);
    }

    @Override
    protected void initView() {
        edtName = (EditText)findViewById(R.id.edt_friend_search);
        txtCancel = (TextView)findViewById(R.id.txt_cancle);
        lvFriend = (ListView)findViewById(R.id.lv_friend);
        linBg = (LinearLayout)findViewById(R.id.rel_friend_search);
        txtCancel.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EditTextUtil.requestEditFoucus(getActivity(), edtName);
    }


    @Override
    public void onPause() {
        super.onPause();
        EditTextUtil.clearEditFoucus(getActivity(), edtName);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cache is built first, so it is ready before the text watcher can fire.
        setCacheData();

        mAdapter = new FriendSearchAdapter(getActivity(), FriendSearchHolder.class);
        lvFriend.setAdapter(mAdapter);

        edtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change sets the container background to opaque white.
                linBg.setBackgroundColor(0xffffffff);
                // Blank or whitespace-only text empties the adapter with clearData(true); any
                // other text rebuilds the list from the cache.
                if(s.toString().trim().equals("")){
                    mAdapter.clearData(true);
                }
                else {
                    tempData.clear();
                    if(cacheData != null) {
                        // The nickname match is case-insensitive on the trimmed text. For example,
                        // typing " Ann " gives key "ann", which matches the nickname "JoAnna". The
                        // mobile number check uses contains against the raw typed sequence.
                        String key = s.toString().trim().toLowerCase();
                        mAdapter.setKey(key);
                        for (FriendSuggestEntity fe : cacheData) {
                            if (fe.getNickName().toLowerCase().contains(key) ||
                                    fe.getMobileNum().contains(s)) {
                                if(isFriend) {
                                    fe.setRelation(2);
                                }
                                tempData.add(fe);
                            }

                        }

                        // clearData(false) followed by addData replaces the rows with this
                        // keystroke's matches rather than appending them.
                        mAdapter.clearData(false);
                        mAdapter.addData(tempData);

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; returning false for other actions leaves
                // their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    LogUtil.e("search");
                    EditTextUtil.clearEditFoucus(getActivity(), edtName);
                    // The request is asynchronous, so setKey takes effect at once and the rows are
                    // replaced later in onSearchF's callback.
                    onSearchF(v.getText().toString().trim());
                    mAdapter.setKey(v.getText().toString().trim());
                    handled = true;
                }


                return handled;
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Focus is cleared and the subclass tears down before the text is emptied. setText("")
        // then fires the watcher's blank branch, which calls clearData(true).
        if(v.getId() == R.id.txt_cancle) {
            EditTextUtil.clearEditFoucus(getActivity(), edtName);
            onCancelSearch();
            edtName.setText("");
        }
    }

    public abstract void onCancelSearch();

    public abstract void setCacheData();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the name with the flag true. On a non-null response it replaces the rows with the
     * friends list first, each entity marked relation 2, followed by the strangers list. A null
     * response keeps the current rows.
     */
    public void onSearchF(String name) {
        HttpFriendApi.getInstance(getActivity()).searchFriends(name,true, new HttpResponeListener<FriendSearchResp>() {
            @Override
            public void responeData(FriendSearchResp t) {
                if(t !=null) {
                    mAdapter.clearData(false);
                    for(FriendSuggestEntity entity:t.getFriendsList()){
                        entity.setRelation(2);
                    }
                    mAdapter.addData(t.getFriendsList());
                    mAdapter.addData(t.getStrangersList());
                }
            }
        });
    }

}
