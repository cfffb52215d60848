/*
 * Lists an activity's notices. initData reads the activity id from the intent, requests its
 * messages with a timeline value kept by RunthUtil, and fills the adapter. The timeline is saved
 * again only after a response with a non-null list arrives. As on the club notice screen, a static
 * isChange flag decides whether the title back button reports RESULT_OK, and it is cleared on
 * destroy.
 */
package com.neusoft.core.ui.activity.message;

import android.os.Bundle;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.entity.message.MessageActivityResponse;
import com.neusoft.core.entity.message.MessageEntity;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.message.NoticeDetailRunthViewHolder;
import com.neusoft.core.utils.more.RunthUtil;

public class RunthMessageActivity extends BaseActivity {

	private ListView lvNotice;

	private CommonAdapter mNoticeAdapter;

	public static boolean isChange;

	public static final String INTENT_RUNTH_ID = "intent_runth_id";

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_runth_notification);
	}

	@Override
	protected void initView() {
		this.initTitle("活动通知");
		lvNotice = (ListView) findViewById(R.id.lv_notification);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		final long activityId = getIntent().getLongExtra(INTENT_RUNTH_ID, 0);

		mNoticeAdapter = new CommonAdapter(this, NoticeDetailRunthViewHolder.class);
		lvNotice.setAdapter(mNoticeAdapter);

		HttpActivityApi api = new HttpActivityApi(this);

		api.getActivityMessage(activityId, RunthUtil.getTimeLine(activityId), 0, 1000, true,new HttpResponeListener<MessageActivityResponse>() {
			@Override
			public void responeData(MessageActivityResponse actMessageResponse) {
				// Both the response and its list must be non-null; otherwise nothing is saved or
				// shown.
				if (actMessageResponse != null &&actMessageResponse.getMessageList()!=null) {
					RunthUtil.saveTimeLine(activityId);
					for(MessageEntity actMessage: actMessageResponse.getMessageList()){
						actMessage.initTime();
					}
					mNoticeAdapter.addData(actMessageResponse.getMessageList());
				}
			}
		});
	}

	@Override
	protected void onTitleBackPressed() {
		if (isChange) {
			this.setResult(RESULT_OK);
		}
		super.onTitleBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared on destroy because the static flag would otherwise carry into the next instance.
		isChange = false;
	}

}
