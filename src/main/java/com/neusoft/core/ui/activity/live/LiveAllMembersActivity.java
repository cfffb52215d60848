/*
 * Shows a club's members in pages of 20, with pull-to-refresh and load-more, and lets admins
 * delete a member with a long press. Typing in the search box filters the loaded members locally
 * by name substring or by pinyin prefix. The keyboard's search action instead stores the text as a
 * server keyword and reloads from the first page. sourceList holds every loaded member, while the
 * adapter holds either that same list or a filtered list. Identity checks between the two decide
 * where new pages and deletions go.
 */
package com.neusoft.core.ui.activity.live;

import android.app.Activity;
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

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.json.live.LiveAllMembersEntity;
import com.neusoft.core.http.json.live.LiveAllMembersEntity.MemberListEntity;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.live.LiveAllMembersAdapter;
import com.neusoft.core.ui.fragment.dialog.ChangePhotoItemDialog;
import com.neusoft.core.ui.view.holder.live.LiveAllMembersHolder;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.core.utils.location.CharacterParser;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间全部成员
 */
public class LiveAllMembersActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {

	private EditText edtSearch;

	private NeuImageView imgClear;

	private PtrFrameLayout ptrMain;

	private PullToLoadMoreListView plvMembers;

	private LiveAllMembersAdapter myAdapter;

	/**
	 * Every member loaded so far. After a refresh it is the adapter's own list object. When a
	 * filter is active, the adapter holds a separate list built by filterData.
	 */
	private List<MemberListEntity> sourceList;

	/**
	 * Club id from the intent; it is 0 when the extra is missing.
	 */
	private long clubId;

	/**
	 * Only admins get the delete dialog on long press.
	 */
	private boolean isAdmin;

	/**
	 * Server-side search keyword, set only by the IME search action. It starts empty, so the first
	 * load is unfiltered.
	 */
	private String keyWord = "";

	// 汉字转换成拼音的类
	private CharacterParser characterParser;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_live_all_members);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvMembers = (PullToLoadMoreListView) findViewById(R.id.plv_members);
		edtSearch = (EditText) findViewById(R.id.edt_search);
		imgClear = (NeuImageView) findViewById(R.id.img_clear);

		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);

		// Load-more is enabled before the first response, which then sets it from the page size.
		plvMembers.setHasMore(true);
		// 监视刷新事件
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull refresh reloads from page start 0.
				requestAllMembers(true);
			}
		});
		// 监听加载更多
		plvMembers.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestAllMembers(false);
			}
		});

		// Clicks on the clear icon go to this activity's onClick.
		imgClear.setOnClickListener(this);
		plvMembers.setOnItemLongClickListener(this);
		edtSearch.addTextChangedListener(textWatcher);
		edtSearch.setOnEditorActionListener(editorAction);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		characterParser = CharacterParser.getInstance();
		initTitle("全部成员");
		clubId = getIntent().getLongExtra("clubId", 0);
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);

		myAdapter = new LiveAllMembersAdapter(this, LiveAllMembersHolder.class);
		plvMembers.setAdapter(myAdapter);
		// The first page is loaded as soon as the adapter is attached.
		autoRefresh();
	}

	/**
	 * 自动加载
	 */
	private void autoRefresh() {
		// Shows the loading dialog, which is dismissed in every response callback.
		showLoadingDialog();
		requestAllMembers(true);
	}

	/**
	 * 获取全部成员
	 * 
	 * @param isRefresh
	 */
	private void requestAllMembers(final boolean isRefresh) {
		// A refresh resets the adapter's page start to 0. A load-more uses whatever page start the
		// adapter currently holds.
		if (isRefresh) {
			myAdapter.setPageStart(0);
		}

		// The page size of 20 here must match the threshold below that decides whether more pages
		// exist.
		HttpRunGroupApi.getClubMemberV2(myAdapter.getPageStart(), 20, clubId, keyWord,
				new HttpRequestListener<LiveAllMembersEntity>(LiveAllMembersEntity.class) {
					@Override
					public void onResponse(LiveAllMembersEntity response) {
						// Only the indicator that started this request is stopped.
						if (isRefresh)
							ptrMain.refreshComplete();
						else
							plvMembers.loadMoreComplete();

						// The loading dialog is dismissed on any response, so a failed first
						// load does not keep it showing.
						dismissLoadingDialog();
						if (response != null && response.status == 0) {
							// A refresh replaces the rows instead of appending to them.
							if (isRefresh)
								myAdapter.clearData(true);
							// A load-more while the adapter shows a filtered list adds the page to
							// both lists. It then re-runs the filter so the screen shows only
							// matching members from the full set.
							if (!isRefresh && sourceList != null && sourceList != myAdapter.getData()) {
								sourceList.addAll(response.memberList);
								myAdapter.addDataIncrement(response.memberList);
								filterData(edtSearch.getText().toString());
							} else {
								// Otherwise the page is appended to the adapter, and sourceList
								// points at the adapter's list so both share one object.
								myAdapter.addDataIncrement(response.memberList);
								sourceList = myAdapter.getData();
							}
							// A short page ends paging; for example, 13 members turns load-more
							// off. Exactly 20 keeps it on, so a final load-more may return an
							// empty page before paging stops.
							if (response.memberList.size() < 20) {
								plvMembers.setHasMore(false);
							} else {
								plvMembers.setHasMore(true);
							}
						}
					}
				});
	}

	/**
	 * 监听文本改变
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon is shown only while the box has text.
			imgClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			// Filtering runs on every keystroke over the loaded members only, with no request.
			filterData(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextView.OnEditorActionListener editorAction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 取消输入框焦点
				EditTextUtil.clearEditFoucus(LiveAllMembersActivity.this, edtSearch);
				// 发起网络请求
				keyWord = v.getText().toString().trim();
				autoRefresh();

				return true;
			}

			return false;
		}
	};

	/**
	 * 根据输入框中的值来过滤数据并更新listview
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter hands the full sourceList back to the adapter. Any other filter builds a
		// new list of members whose name contains the text or whose spelling from characterParser
		// starts with it.
		List<MemberListEntity> filterDateList = new ArrayList<MemberListEntity>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceList;
		} else {
			filterDateList.clear();
			// If nothing has loaded yet, sourceList is null and the filter yields an empty list.
			if (sourceList != null) {
				for (MemberListEntity sortModel : sourceList) {
					String name = sortModel.user.name;
					// Both matches are case-sensitive. Typing "三" matches a member named "张三"
					// through the substring test.
					if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		myAdapter.setData(filterDateList);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.img_clear) {
			// 编辑框清除按钮
			edtSearch.setText("");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read from the parent, so the position refers to the list as shown, filtered
		// or not.
		MemberListEntity entity = (MemberListEntity) parent.getItemAtPosition(position);
		if (isAdmin && entity != null) {
			deleteMemberDialog(position, entity.user.userId);
		}
		// Returns false, so the long press is reported as not consumed.
		return false;
	}

	/**
	 * 删除成员弹窗
	 * 
	 * @param userId
	 */
	private void deleteMemberDialog(final int position, final int userId) {
		Bundle bundle = new Bundle();
		// The dialog shows "删除" as its single action text.
		bundle.putString("change_photo_item_dialog_content", "删除");
		ChangePhotoItemDialog.show(getSupportFragmentManager(), bundle);
		// The dialog's button listener is registered statically right after show. Its click sends
		// the delete request and closes the dialog.
		ChangePhotoItemDialog.setBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除成员
				deleteClubMember(position, "" + userId);
				ChangePhotoItemDialog.dismissDialog();
			}
		});
	}

	/**
	 * 从俱乐部中删除成员
	 */
	public void deleteClubMember(final int position, final String deleteId) {
		new HttpClubApi(mContext).deleteClubMember(clubId, deleteId, new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp response) {
				if (response != null && response.getStatus() == 0) {
					// Removal is by member id, found in the full list; the shown list may be a filtered
					// subset, so rows removed or filtered in the meantime do not shift which entry goes.
					MemberListEntity removed = null;
					// If no member in the full list has this id, removed stays null and the
					// removals below take nothing out.
					for (MemberListEntity member : sourceList) {
						if (String.valueOf(member.user.userId).equals(deleteId)) {
							removed = member;
							break;
						}
					}
					myAdapter.getData().remove(removed);
					// When the adapter holds a filtered list, the member is also removed from the
					// full list. When both are the same object, one removal is enough.
					if (sourceList != myAdapter.getData())
						sourceList.remove(removed);
					// Setting the adapter's own list again refreshes the rows.
					myAdapter.setData(myAdapter.getData());
					showToast("删除成员成功");
					// RESULT_OK tells the caller that the member list changed.
					setResult(Activity.RESULT_OK);
				} else {
					showToast("删除成员失败");
				}
			}
		});
	}
}
