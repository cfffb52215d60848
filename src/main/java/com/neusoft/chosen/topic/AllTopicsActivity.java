/*
 * Lists the topics passed in through the launching Intent under "topicList" and opens a topic
 * detail screen when one is tapped. Both initData and the load-more listener call requestData,
 * which rereads the Intent list and empties the adapter, and then add that list back. The adapter
 * therefore holds only the passed list. Taps look up the same list field by position.
 */
package com.neusoft.chosen.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.chosen.DynamicResponse;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.headviewpage.NHandPickTopicActivity;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.List;

public class AllTopicsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	protected PullToLoadMoreListView plvAllTopics;
	private AllTopicsAdapter adapter;
	private PtrFrameLayout ptrMain;

	private List<DynamicResponse.Topic> list;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_all_topics);
	}

	@Override
	protected void initView() {
		plvAllTopics = (PullToLoadMoreListView) findViewById(R.id.plv_all_topics);
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		initTitle("全部话题");
		plvAllTopics.setOnItemClickListener(this);
		new PtrClassicDefaultHeader(mContext);
		plvAllTopics.setHasMore(false);
		plvAllTopics.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData();
				adapter.addData(list);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// The adapter must exist before requestData runs, because requestData clears it.
		adapter = new AllTopicsAdapter(this, TopicsListHolder.class);
		plvAllTopics.setAdapter(adapter);
		requestData();
		adapter.addData(list);
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// With no extras the list keeps its previous value, which is null on first load.
		if (getIntent().getExtras() != null) {
			list = (List<DynamicResponse.Topic>) getIntent().getExtras().getSerializable(
					"topicList");
		}
		adapter.clearData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 话题详情
		Intent intent = new Intent(this, NHandPickTopicActivity.class);
		Bundle bundle = new Bundle();
		// Position indexes the list directly, and the adapter was filled from this same list.
		bundle.putInt("topic_id", list.get(position).getTopicId());
		bundle.putString("topic_name", list.get(position).getTopicName());
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
