/*
 * Shows the signed-in user's followers in a pull-to-refresh list that loads 20 entries per page,
 * with a search box above it. Each keystroke filters sourceList locally: a row matches if its
 * nickname contains the text, if CharacterParser.getSelling of the nickname starts with it, or if
 * its phone number contains it. The keyboard search action runs a server search instead, and its
 * results replace both the list and sourceList. Paging replies keep sourceList in step with the
 * adapter, so a local filter still applies while more pages arrive. Tapping a row opens
 * GzoneActivity for that follower.
 */
package com.neusoft.core.ui.fragment.more;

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

import com.neusoft.R;
import com.neusoft.core.entity.user.FansEntity;
import com.neusoft.core.entity.user.SearchFriendEntity;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.user.FansAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.user.FansHolder;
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
 * 我的粉丝
 */

public class FansFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private EditText edtSearch;
	private NeuImageView imgClear;
	private CharacterParser characterParser;
	private PtrFrameLayout ptrMain;
	private PullToLoadMoreListView plvRelation;
	private FansAdapter fansAdapter;
	/**
	 * Source for local filtering. After a refresh reply, and after an empty filter, this is the
	 * adapter's own data list rather than a copy.
	 */
	private List<FansEntity.FollowerList> sourceList = new ArrayList<FansEntity.FollowerList>();

	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon is shown only while there is text, and every change re-runs the local
			// filter.
			imgClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			filterData(s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private TextView.OnEditorActionListener editorAction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The listener returns true only for the IME search action, so other editor actions
			// keep their default handling.
			boolean isSearch = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				EditTextUtil.clearEditFoucus(getActivity(), edtSearch);
				// The search is sent to the server with surrounding spaces trimmed.
				onSearchFans(v.getText().toString().trim());
				isSearch = true;
			}
			return isSearch;
		}
	};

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

		// More pages are assumed at first, so load-more can fire; each reply then sets this from
		// the size of the page it got.
		plvRelation.setHasMore(true);
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestFansData(true);
			}
		});
		plvRelation.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestFansData(false);
			}
		});
		plvRelation.setOnItemClickListener(this);

		// The clear icon is handled by onClick below.
		imgClear.setOnClickListener(this);
		edtSearch.addTextChangedListener(textWatcher);
		edtSearch.setOnEditorActionListener(editorAction);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		characterParser = CharacterParser.getInstance();
		fansAdapter = new FansAdapter(getActivity(), FansHolder.class);
		plvRelation.setAdapter(fansAdapter);
		// Only the first load shows the loading dialog; the reply dismisses it.
		showLoadingDialog();
		requestFansData(true);
	}

	/**
	 * A refresh resets the adapter's page start to 0, while load-more requests from whatever page
	 * start the adapter holds. Each reply stops only the indicator that matches how the request
	 * began.
	 */
	private void requestFansData(final boolean isRefresh) {
		if (isRefresh) {
			fansAdapter.setPageStart(0);
		}
		new HttpUserApi(getActivity()).followerListW(UserUtil.getUserId(), fansAdapter.getPageStart(), 20,
				0, false, new HttpResponeListener<FansEntity>() {
					@Override
					public void responeData(FansEntity t) {
						if (isRefresh) {
							ptrMain.refreshComplete();
						} else {
							plvRelation.loadMoreComplete();
						}
						// The loading dialog is dismissed on every reply, whatever its status.
						dismissDialog();
						// A null reply or a non-zero status leaves the list unchanged; only the
						// indicators and the dialog are cleared.
						if (null != t && t.getStatus() == 0) {
							if (isRefresh) {
								// A refresh drops the earlier pages before the new first page is
								// added.
								fansAdapter.clearData(true);
							}
							fansAdapter.addDataIncrement(t.getFollowerList());
							// Keeps the adapter's own data list as the filter source; later search
							// results are written into this same list. While a filter shows its
							// own list, the page joins sourceList and the filter runs again.
							if (!isRefresh && sourceList != null && sourceList != fansAdapter.getData()) {
								sourceList.addAll(t.getFollowerList());
								filterData(edtSearch.getText().toString());
							} else {
								sourceList = fansAdapter.getData();
							}
							// A page shorter than 20 means the list is at its end: 12 entries turn
							// load-more off, while exactly 20 keep it on.
							if (t.getFollowerList().size() < 20) {
								plvRelation.setHasMore(false);
							} else {
								plvRelation.setHasMore(true);
							}
						}
					}
				});
	}

	private void dismissDialog() {
		super.dismissLoadingDialog();
	}

	/**
	 * An empty filter hands the adapter sourceList itself. Any other text builds a new list of
	 * matches. For example, "13" matches every follower whose phone number contains "13".
	 */
	private void filterData(String filterStr) {
		List<FansEntity.FollowerList> filterDateList = new ArrayList<FansEntity.FollowerList>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceList;
		} else {
			filterDateList.clear();
			for (FansEntity.FollowerList sortModel : sourceList) {
				String name = sortModel.getNickName();
				String phone = sortModel.getMobileNum();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())
						|| phone.contains(filterStr.toString()) || phone.equals(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		fansAdapter.setData(filterDateList);
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first; then only the clear icon gets extra work here.
		super.onClick(v);
		if (v.getId() == R.id.img_clear) {
			UItools.hideSoftInput(getActivity());
			// Emptying the text fires textWatcher, which hides the icon and restores the full
			// sourceList.
			edtSearch.setText("");
		}
	}

	/**
	 * Searches page 1 on the server. Each result is copied into a FollowerList, with friendId
	 * stored as followerId so onItemClick still works. With no results the adapter is left empty
	 * and a toast is shown; with results, sourceList is replaced so later typing filters the
	 * search results.
	 */
	private void onSearchFans(String keyWord) {
		new HttpUserApi(getActivity()).searchFriendShipListW(keyWord, 1, true, new HttpResponeListener<SearchFriendEntity>() {
			@Override
			public void responeData(SearchFriendEntity t) {
				if (null != t && t.getStatus() == 0) {
					fansAdapter.clearData(true);
					if (t.getFriendsList().size() > 0) {
						sourceList.clear();
						for (SearchFriendEntity.FriendsList friendsList : t.getFriendsList()) {
							FansEntity.FollowerList follower = new FansEntity().new FollowerList();
							follower.setNickName(friendsList.getNickName());
							follower.setMobileNum(friendsList.getMobileNum());
							follower.setFollowerId(friendsList.getFriendId());
							follower.setResVersion(friendsList.getResVersion());
							follower.setTotalMileage(friendsList.getTotalMileage());
							follower.setRank(friendsList.getRank());
							sourceList.add(follower);
						}
						fansAdapter.addData(sourceList);
						// Search results come as a single page, so load-more is turned off.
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
		// The row is read through the adapter, so positions refer to the list as currently shown,
		// whether filtered or searched.
		FansEntity.FollowerList data = (FansEntity.FollowerList) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), GzoneActivity.class);
		intent.putExtra("user_id", data.getFollowerId());
		startActivity(intent);
	}

}
