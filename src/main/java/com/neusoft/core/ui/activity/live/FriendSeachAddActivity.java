/*
 * Searches the server for people by the text typed in the search box and lists the stranger
 * results so the user can pick from them. The caller passes its already-selected entries in the
 * launching intent, and each search result whose id matches a selected entry is shown as selected
 * again. The search runs only on the keyboard's search action, and initData attaches that listener
 * to the box that initView looks up. Focus on the box is requested on resume and cleared on pause
 * and when a search starts.
 */
package com.neusoft.core.ui.activity.live;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.live.FriendPickEntity;
import com.neusoft.core.http.ex.HttpFriendApi;
import com.neusoft.core.http.json.friend.FriendSearchResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.live.FriendSearchAddAdapter;
import com.neusoft.core.ui.view.holder.live.FriendSearchAddHolder;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.core.utils.friend.FriendUtil;

import java.util.List;

public class FriendSeachAddActivity extends BaseActivity {

    /**
     * Intent extra key for a serializable List<FriendPickEntity>; LiveCreateActivity fills it with
     * its currently selected "other friend" entries.
     */
    public final static String INTENT_PICKED_FRIEND = "intent_picked_friend";

    protected EditText edtName;

    protected ListView lvFriend;

    /**
     * Caller's picked entries. They are read only to restore the selected mark on search results
     * and are never changed here.
     */
    private List<FriendPickEntity> mPickedFriends;

    protected FriendSearchAddAdapter mSearchAddAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_friend_seach_add);
    }

    @Override
    protected void initView() {
        initTitle("搜索添加");

        edtName = (EditText) findViewById(R.id.edt_friend_search);
        lvFriend = (ListView) findViewById(R.id.lv_friend);

        mSearchAddAdapter = new FriendSearchAddAdapter(FriendSeachAddActivity.this, FriendSearchAddHolder.class);
        lvFriend.setAdapter(mSearchAddAdapter);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Unchecked cast: the extra is trusted to hold a List<FriendPickEntity> as written by the
        // caller.
        this.mPickedFriends = (List<FriendPickEntity>) getIntent().getSerializableExtra(INTENT_PICKED_FRIEND);

        edtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query and is consumed by returning true.
                // Other actions return false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EditTextUtil.clearEditFoucus(FriendSeachAddActivity.this, edtName);
                    // The text is trimmed before sending, and an empty string is still sent as a
                    // search.
                    onSearch(v.getText().toString().trim());

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Sends the query through HttpFriendApi and rebuilds the adapter contents in the callback.
     */
    public void onSearch(String text) {
        HttpFriendApi.getInstance(FriendSeachAddActivity.this).searchFriends(text, true, new HttpResponeListener<FriendSearchResp>() {
            @Override
            public void responeData(FriendSearchResp response) {
                if (response != null) {
                    // Old results are cleared only when a response arrives, so a null response
                    // leaves the previous list on screen.
                    mSearchAddAdapter.clearData(true);
                    // The friends list counts only toward this emptiness check. Only strangers are
                    // formatted and shown, so a response with friends but no strangers gives an
                    // empty list and no toast.
                    if (response.getFriendsList().size() == 0 && response.getStrangersList().size() == 0) {
                        AppContext.showToast("没有查询到相关好友！");
                    } else {
                        // 格式化
                        List<FriendPickEntity> list = FriendUtil.formatFriendSearch(response.getStrangersList());

                        // 取出选中的好友的状态
                        for (FriendPickEntity entity : mPickedFriends) {
                            // Each picked entry is compared against every result, so the cost is
                            // picked × results.
                            for (FriendPickEntity friendPickEntity : list) {
                                // A mark is only ever added, never cleared. For example, picked {5
                                // selected, 7 unselected} and results {5, 7, 9} leave only 5
                                // selected.
                                if (entity.getId() == friendPickEntity.getId() && entity.isSelected()) {
                                    friendPickEntity.setSelected(true);
                                }
                            }
                        }

                        mSearchAddAdapter.addData(list);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus on resume lets the user type at once.
        EditTextUtil.requestEditFoucus(FriendSeachAddActivity.this, edtName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Focus is dropped on pause so the box does not keep focus while the screen is in the
        // background.
        EditTextUtil.clearEditFoucus(FriendSeachAddActivity.this, edtName);
    }
}
