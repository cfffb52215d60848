/*
 * Hosts a topic feed for one event as a second-level page, titled from the "events_topic_title"
 * extra and filtered by "events_cmp_id". The release icon opens the posting screen for a result,
 * and a matching result code makes the feed refresh. Public setters let other code hide the
 * release icon or the title bar, and getEventsTopic exposes the title.
 */
package com.neusoft.core.ui.activity.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.events.EventsTopicFragment;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 类名：EventsChildTopicActivity
 * <p>
 * 描述：赛事活动圈子 - 二级页面
 */
public class EventsChildTopicActivity extends BaseActivity {

	/**
	 * Sent to the feed fragment as its "select_fg" argument.
	 */
	public static final int CHILD_TOPIC_FG = 3;
	private ImageView imgRelease;
	private RelativeLayout relTitle;
	private EventsTopicFragment childFg;

	private String eventsTopic;
	private int cmptId;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_events_child_topic);
	}

	@Override
	protected void initView() {
		imgRelease = (ImageView) findViewById(R.id.img_release);
		relTitle = (RelativeLayout) findViewById(R.id.rel_title);
		imgRelease.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// getExtras() must be non-null, so callers must start this page with extras; a missing cmp
		// id reads as 0.
		eventsTopic = getIntent().getExtras().getString("events_topic_title");
		cmptId = getIntent().getExtras().getInt("events_cmp_id");
		initTitle(eventsTopic);
		childFg = new EventsTopicFragment();
		Bundle b = new Bundle();
		b.putInt("select_fg", CHILD_TOPIC_FG);
		b.putInt("events_cmp_id", cmptId);
		childFg.setArguments(b);
		instantiateFrament(R.id.fragment_container, childFg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.img_release) {
			// users without a bound WeChat unionId can't post
			if (ObjectUtil.isNullOrEmpty(UserUtil.getBindingWeChatUnionId())) {
				// The binding prompt goes through the feed fragment's adapter, so childFg must
				// already have been created in initData.
				childFg.getMyAdapter().showBindDialog();
			} else {
				Bundle b = new Bundle();
				b.putString("events_topic_title", eventsTopic);
				b.putInt("events_cmp_id", cmptId);
				startActivityForResult(this, ReleaseEventsChildTopicActivity.class,0, b);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 12: topic released
		if (resultCode == ReleaseEventsChildTopicActivity.ACTIVITY_FOR_RESULT_FINISH)
			childFg.autoRefresh();
	}

	/**
	 * v is a View visibility constant such as View.GONE or View.VISIBLE.
	 */
	public void setReleaseVisible(int v) {
		imgRelease.setVisibility(v);
	}

	public void setRelTitle(int v) {
		relTitle.setVisibility(v);
	}

	public String getEventsTopic() {
		return eventsTopic;
	}
}
