/*
 * Shows a paged list of users (AttentionEntity.FriendList) with pull-to-refresh, load-more, a
 * local filter box and a server search. Pages of 20 come from friendListW into AttentionAdapter.
 * sourceList keeps the unfiltered entries that the text filter works from, and is usually the
 * adapter's own list. Typing refilters sourceList on every change. The keyboard's search action
 * replaces the list with server results and turns load-more off. Tapping a row opens that user's
 * GzoneActivity, and the header row opens FriendsSuggestActivity.
 */
package com.neusoft.core.ui.fragment.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.user.AttentionEntity;
import com.neusoft.core.entity.user.SearchFriendEntity;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.friend.FriendsSuggestActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.user.AttentionAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.user.AttentionHolder;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.location.CharacterParser;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 你关注的列表或者是关注你的列表
 */

public class AttentionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/** 控件 */
	private PtrFrameLayout ptrMain; // 下拉刷新控件
	private PullToLoadMoreListView plvRelation; // listview
	private EditText edtSearch; // 搜索框
	private NeuImageView imgClear; // 清空
	/**
	 * Sent to friendListW as 1 when true and 0 when false. It is read on every request, so a call
	 * to setNeedWr takes effect from the next load.
	 */
	private boolean isNeedWr = false;

	private CharacterParser characterParser;
	/** 适配器 */
	private AttentionAdapter attentionAdapter;
	/**
	 * Unfiltered entries that the search box filters. It stays null until the first successful
	 * load or a non-empty search result, and after a refresh it is the adapter's own list.
	 */
	private List<AttentionEntity.FriendList> sourceList;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_attention_fans);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvRelation = (PullToLoadMoreListView) findViewById(R.id.plv_relation);
		edtSearch = (EditText) findViewById(R.id.edt_search);
		imgClear = (NeuImageView) findViewById(R.id.img_clear);
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);
		// Load-more starts enabled. The size of each page later decides whether it stays on.
		plvRelation.setHasMore(true);

		// 刷新监听
		ptrMain.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestAttentionData(true);
			}
		});
		// 上拉加载更多监听
		plvRelation.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestAttentionData(false);
			}
		});
		// The fragment itself handles clicks for the clear icon and the header row, in onClick.
		imgClear.setOnClickListener(this);
		plvRelation.setOnItemClickListener(this);
		edtSearch.addTextChangedListener(textWatcher);
		edtSearch.setOnEditorActionListener(editorAction);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		characterParser = CharacterParser.getInstance();
		// 增加列表头
		addHeadView();
		// 你关注的人
		attentionAdapter = new AttentionAdapter(getActivity(), AttentionHolder.class);
		plvRelation.setAdapter(attentionAdapter);
		// The first load passes true, so the page start is reset and the list is replaced rather
		// than appended to.
		showLoadingDialog();
		requestAttentionData(true);
	}

	/**
	 * 增加列表头
	 */
	private void addHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_listheader_attention, null);
		view.findViewById(R.id.rl_new_add).setOnClickListener(this);
		// Passing false makes the header unselectable, so taps on it never reach onItemClick,
		// while rl_new_add inside it still gets its own click.
		plvRelation.addHeaderView(view, null, false);
	}

	/**
	 * 加载数据
	 */
	private void requestAttentionData(final boolean isRefresh) {
		// A refresh restarts at offset 0 and replaces the list. Load-more asks for the next page
		// from the adapter's current offset and appends it.
		if (isRefresh) {
			attentionAdapter.setPageStart(0);
		}
		// Asks for 20 entries for the current user, starting at the adapter's page start. The
		// fourth argument is 1 when isNeedWr is set.
		new HttpUserApi(getActivity()).friendListW(UserUtil.getUserId(), 
				attentionAdapter.getPageStart(), 20, 
				isNeedWr ? 1 : 0, false,
				new HttpResponeListener<AttentionEntity>() {

					@Override
					public void responeData(AttentionEntity t) {
						// Each request ends the indicator that started it: the pull header for a
						// refresh, the list footer for load-more.
						if (isRefresh) {
							ptrMain.refreshComplete();
						} else {
							plvRelation.loadMoreComplete();
						}
						dismissDialog();
						if (t == null) {
							return;
						}
						if (t.getStatus() == 0) {
							// The loading dialog is dismissed before the body is checked, so it
							// also closes on a null body or an error status.
							if (isRefresh) {
								// A refresh drops the old entries before the first page is added.
								attentionAdapter.clearData(true);
							}
							attentionAdapter.addDataIncrement(t.getFriendList());
							// sourceList is the adapter's own list, so changes made to it later
							// also change what the adapter holds. While a filter shows its own
							// list, the page joins sourceList and the filter runs again.
							if (!isRefresh && sourceList != null && sourceList != attentionAdapter.getData()) {
								sourceList.addAll(t.getFriendList());
								filterData(edtSearch.getText().toString());
							} else {
								sourceList = attentionAdapter.getData();
							}
							// A short page ends paging. A page of 20 keeps load-more on, while a
							// page of 7, or an empty page, turns it off.
							if (t.getFriendList().size() < 20) {
								// 说明不足一页数据，告知不能上拉
								plvRelation.setHasMore(false);
							} else {
								// 说不定还有更多数据
								plvRelation.setHasMore(true);
							}
						}
					}
				});
	}

	/** 消失dialog */
	private void dismissDialog() {
		super.dismissLoadingDialog();
	}

	/** 为ListView填充数据 */
	private void filterData(String filterStr) {
		List<AttentionEntity.FriendList> filterDateList = new ArrayList<AttentionEntity.FriendList>();

		// An empty filter hands sourceList itself back to the adapter, which undoes any earlier
		// filtering. Otherwise the matches go into a new list, so sourceList stays whole.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceList;
		} else {
			filterDateList.clear();

			if (sourceList != null) {
				// An entry matches when its nickname contains the text, when getSelling of the
				// nickname starts with it, or when its mobile number contains it. For example,
				// "13" keeps every number with 13 anywhere in it.
				for (AttentionEntity.FriendList sortModel : sourceList) {
					String name = sortModel.getNickName();
					String phone = sortModel.getMobileNum();

					// 昵称,昵称首字母或者手机号匹配
					if (name.indexOf(filterStr.toString()) != -1
							|| characterParser.getSelling(name).startsWith(filterStr.toString())
							|| phone.contains(filterStr.toString())
							|| phone.equals(filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		// The adapter gets the match list even when it is empty, so no matches shows an empty
		// list.
		attentionAdapter.setData(filterDateList);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Clearing the text fires the text watcher with an empty string, which restores the full
		// sourceList and hides this icon.
		if (id == R.id.img_clear) {
			UItools.hideSoftInput(getActivity());
			edtSearch.setText("");
		} else if (id == R.id.rl_new_add) {
			startActivity(getActivity(), FriendsSuggestActivity.class);
		}
	}

	/**
	 * 输入框内容变化监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon shows only while the box has text. Every change refilters locally,
			// without a request.
			imgClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * 输入框执行监听,按执行搜索按钮
	 */
	private TextView.OnEditorActionListener editorAction = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action is handled and consumed. Returning false leaves
			// other actions to their default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 隐藏软键盘
				EditTextUtil.clearEditFoucus(getActivity(), edtSearch);
				// The text is trimmed, so leading or trailing spaces don't change the server
				// query.
				onSearchAttention(v.getText().toString().trim());
				return true;
			}
			return false;
		}
	};
	
	/**
	 * 搜索好友
	 * @param keyWord 关键字
	 */
	private void onSearchAttention(String keyWord) {
		// On status 0 the adapter is cleared first. Zero results therefore leave an empty list and
		// a toast, while sourceList keeps its old entries.
		new HttpUserApi(getActivity()).searchFriendShipListW(keyWord, 0, true, new HttpResponeListener<SearchFriendEntity>() {

			@Override
			public void responeData(SearchFriendEntity t) {
				if (t != null && t.getStatus() == 0) {
					attentionAdapter.clearData(true);
					if (t.getFriendsList().size() > 0) {
						// Search results replace sourceList in place. If no list load has
						// succeeded yet, a new list is created first.
						if (sourceList == null) {
							sourceList = new ArrayList<AttentionEntity.FriendList>();
						}
						sourceList.clear();
						for (SearchFriendEntity.FriendsList friendsList : t.getFriendsList()) {
							// FriendList is an inner class, so each copy needs a new
							// AttentionEntity as its enclosing instance. Only the six fields set
							// below carry over from the search result.
							AttentionEntity.FriendList friendList = new AttentionEntity().new FriendList();
							friendList.setNickName(friendsList.getNickName());
							friendList.setMobileNum(friendsList.getMobileNum());
							friendList.setFriendId(friendsList.getFriendId());
							friendList.setResVersion(friendsList.getResVersion());
							friendList.setTotalMileage(friendsList.getTotalMileage());
							friendList.setRank(friendsList.getRank());
							sourceList.add(friendList);
						}
						attentionAdapter.addData(sourceList);
						// Search results come as one page, so load-more is turned off. A later
						// refresh turns it back on through the page-size check.
						plvRelation.setHasMore(false);
					} else {
						showToast("暂无符合条件的");
					}
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the header row. getItemAtPosition maps it through the list's wrapping
		// adapter to the right entry.
		AttentionEntity.FriendList data = (AttentionEntity.FriendList) parent.getItemAtPosition(position);
		
		Intent intent = new Intent(getActivity(), GzoneActivity.class);
		// The friend's id goes under "user_id" for the profile screen.
		intent.putExtra("user_id", data.getFriendId());
		startActivity(intent);
	}

	public boolean isNeedWr() {
		return isNeedWr;
	}

	public void setNeedWr(boolean isNeedWr) {
		this.isNeedWr = isNeedWr;
	}
}
