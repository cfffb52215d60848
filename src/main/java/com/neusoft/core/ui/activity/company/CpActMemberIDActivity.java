/*
 * Lists the members of one activity with their verification info, loaded from the server in pages
 * of 20, with pull-to-refresh, load-more, a server-side keyword search and local name filtering.
 * requestData parses each reply by hand into ActMemberEntity objects, appends them to the adapter
 * and keeps sourceList as the full loaded list that filterData narrows. After each successful
 * page, mMemberResp holds a copy of all loaded rows for the delete screen. Typing filters locally
 * on every change, while the keyboard search action stores keyWord and reloads from the first
 * page. An OK result from the delete screen clears keyWord and reloads.
 */
package com.neusoft.core.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpCpActApi;
import com.neusoft.core.http.response.rungroup.event.ActMemberResp;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.company.CpActMemberIdAdapter;
import com.neusoft.core.ui.view.holder.company.CpActMemberIdHolder;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.location.CharacterParser;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动成员身份验证信息列表
 */
public class CpActMemberIDActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code for the delete screen. onActivityResult reloads only when it returns together
     * with RESULT_OK.
     */
    public static final int ACTIVITY_RESULT_FOR_MANAGER = 10;   // intent starter for result -- manager
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView lvMember;
    private EditText edtSearch;
    private NeuImageView imgClear;
    private NeuButton deleteBtn;
    private CpActMemberIdAdapter myAdapter;
    private ActMemberResp mMemberResp;
    private List<ActMemberEntity> sourceList;
    private CharacterParser characterParser;
    /**
     * Sent with every page request. It changes only through the keyboard search action and is
     * reset to empty after an OK from the delete screen; the clear icon does not touch it.
     */
    private String keyWord = "";
    private long activityId;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_cp_act_member_id);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        lvMember = (PullToLoadMoreListView) findViewById(R.id.lv_member);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        imgClear = (NeuImageView) findViewById(R.id.img_clear);
        deleteBtn = (NeuButton) findViewById(R.id.btn_delete);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        lvMember.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        lvMember.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        lvMember.setOnItemClickListener(this);
        imgClear.setOnClickListener(this);
        edtSearch.addTextChangedListener(textWatcher);
        edtSearch.setOnEditorActionListener(editorAction);

        deleteBtn.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("成员身份验证信息列表");
        characterParser = CharacterParser.getInstance();
        // Defaults to 0 when the launching intent carries no "activity_id".
        activityId = getIntent().getLongExtra("activity_id", 0);
        myAdapter = new CpActMemberIdAdapter(this, CpActMemberIdHolder.class);
        lvMember.setAdapter(myAdapter);
        autoRefresh();
    }

    /**
     * The loading dialog is dismissed inside every reply handled by requestData, whatever the
     * status.
     */
    private void autoRefresh() {
        showLoadingDialog();
        requestData(true);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts at page start 0. Load-more passes the adapter's current page
            // start, which this class never changes itself.
            myAdapter.setPageStart(0);
        }
        // Arguments in order are the keyword, the activity id, the page start, a page size of 20
        // and the value 1.
        HttpCpActApi.getActivityMembersV2(
                keyWord,
                activityId,
                myAdapter.getPageStart(),
                20,
                1,
                new HttpSimpleRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (isRefresh) {
                            // The pull or load indicator is closed before parsing, so it also
                            // stops on a bad status or bad JSON. The loading dialog is dismissed
                            // on every reply.
                            ptrMain.refreshComplete();
                        } else {
                            lvMember.loadMoreComplete();
                        }
                        // A new response object is made on every reply; its member list holds all
                        // loaded rows. On a parse error it gets a partial object.
                        mMemberResp = new ActMemberResp();
                        dismissLoadingDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            mMemberResp.status = object.getInt("status");
                            if (mMemberResp.status == 0) {
                                if (isRefresh) {
                                    // Old rows are cleared only once a refresh reply has status 0,
                                    // so a failed refresh keeps the list as it was.
                                    myAdapter.clearData(true);
                                }
                                JSONArray array = object.getJSONArray("memberList");
                                List<ActMemberEntity> pageMembers = new ArrayList<ActMemberEntity>();
                                for (int i = 0; i < array.length(); i++) {
                                    ActMemberEntity listEntity = new ActMemberEntity();
                                    // Each item must hold a "user" object with all five fields
                                    // read below. Any missing one throws JSONException before
                                    // pageMembers reaches the adapter, so the whole page is
                                    // dropped. verifyInfo is kept as raw JSON text.
                                    JSONObject member = array.getJSONObject(i).getJSONObject("user");
                                    ActMemberEntity.UserEntity entity = new ActMemberEntity.UserEntity();
                                    entity.userId = member.getInt("userId");
                                    entity.name = member.getString("name");
                                    entity.userGender = member.getString("userGender");
                                    entity.verifyInfoStr = member.getJSONObject("verifyInfo").toString();
                                    entity.avatarVersion = member.getInt("avatarVersion");
                                    listEntity.user = entity;
                                    pageMembers.add(listEntity);
                                }
                                mMemberResp.memberList = pageMembers;
                                myAdapter.addDataIncrement(mMemberResp.memberList);
                                // sourceList is the full loaded list that local filtering works
                                // from. It stays null until the first successful page. While a
                                // filter shows its own list, the page joins sourceList and the
                                // filter runs again.
                                if (!isRefresh && sourceList != null && sourceList != myAdapter.getData()) {
                                    sourceList.addAll(pageMembers);
                                    filterData(edtSearch.getText().toString());
                                } else {
                                    // After a refresh, or while no filter list is shown,
                                    // sourceList points at the adapter's own list object. The
                                    // identity test above depends on that to tell whether a filter
                                    // is active.
                                    sourceList = myAdapter.getData();
                                }
                                // A copy of every loaded row, not the filtered view, so the delete
                                // screen sees all members loaded so far.
                                mMemberResp.memberList = new ArrayList<ActMemberEntity>(sourceList);
                                // A page shorter than 20 ends load-more. Example: with 45 members,
                                // pages of 20, 20 and 5 arrive, and the third stops further loads.
                                // With exactly 40 members, one extra request returns 0 rows before
                                // loading stops.
                                if (pageMembers.size() < 20) {
                                    lvMember.setHasMore(false);
                                } else {
                                    lvMember.setHasMore(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is shown only while the box has text.
            imgClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            filterData(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextView.OnEditorActionListener editorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank or whitespace-only input shows a toast and sends nothing. Otherwise the
                // trimmed text becomes keyWord and the list reloads from the first page.
                if (!v.getText().toString().trim().equals("")) {
                    EditTextUtil.clearEditFoucus(CpActMemberIDActivity.this, edtSearch);
                    keyWord = v.getText().toString().trim();
                    autoRefresh();
                } else {
                    showToast("请输入搜索关键字");
                }
                // The search action counts as handled even when the input is blank.
                handled = true;
            }
            return handled;
        }
    };

    private void filterData(String filterStr) {
        // Before the first successful page there is nothing to filter, so typing has no effect.
        if (sourceList == null) {
            return;
        }
        List<ActMemberEntity> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter restores the full list.
            filterDateList = sourceList;
        } else {
            filterDateList.clear();
            for (ActMemberEntity sortModel : sourceList) {
                String name = sortModel.user.name;
                // A member matches when its name contains the filter anywhere, or when
                // characterParser.getSelling(name) starts with it. For example, the filter "ab"
                // matches the name "Tabby" through the contains test.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // An empty filter hands the adapter sourceList itself. requestData's identity check then
        // treats the view as unfiltered again.
        myAdapter.setData(filterDateList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_clear: {
                UItools.hideSoftInput(this);
                // Emptying the box fires onTextChanged, which restores the full loaded list.
                // keyWord is left as it was, so later pages still use the last search.
                edtSearch.setText("");
            }
            break;
            case R.id.btn_delete: {
                // mMemberResp is null until the first reply arrives. After a reply with a non-zero
                // status it carries no member list.
                if (mMemberResp != null) {
                    Bundle bundle = new Bundle();
                    // Forwards the "is_team" flag this screen received from its caller.
                    bundle.putBoolean("is_team", getIntent().getBooleanExtra("is_team", false));
                    bundle.putString("intent_rungroup_member", new Gson().toJson(mMemberResp));
                    bundle.putLong("intent_rungroup_id", activityId);
                    startActivityForResult(this, CpActDeleteMemberActivity.class, ACTIVITY_RESULT_FOR_MANAGER, bundle);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result clears the server keyword and reloads, so a cancelled delete keeps the
        // current search and list.
        if (requestCode == ACTIVITY_RESULT_FOR_MANAGER && resultCode == RESULT_OK) {
            keyWord = "";
            autoRefresh();
        }
    }
}
