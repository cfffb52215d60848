/*
 * Shows a club's notices in a list. The club id comes from the intent, one request fills the
 * adapter, and the response's verify value is kept in a static field for other code to read. The
 * static isChange flag decides whether leaving the screen reports RESULT_OK, and it is cleared
 * when the screen is destroyed.
 */
package com.neusoft.core.ui.activity.message;

import android.os.Bundle;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.entity.message.MessageActivityResponse;
import com.neusoft.core.entity.message.MessageEntity;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.message.NoticeDetailClubViewHolder;

public class ClubMessageActivity extends BaseActivity {

	private ListView lvNotice;

	private CommonAdapter mNoticeAdapter;

	public static boolean isChange;

	public static final String INTENT_CLUB_ID = "club_id";

	public static int verify;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_runth_notification);
	}

	@Override
	protected void initView() {
		this.initTitle("跑团通知");
		lvNotice = (ListView) findViewById(R.id.lv_notification);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// A missing extra falls back to id 0.
		final long clubId = getIntent().getLongExtra(INTENT_CLUB_ID, 0);

		mNoticeAdapter = new CommonAdapter(this, NoticeDetailClubViewHolder.class);
		lvNotice.setAdapter(mNoticeAdapter);

		HttpClubApi api = new HttpClubApi(this);

		api.getClubMessage(clubId, 0, 1000, true,new HttpResponeListener<MessageActivityResponse>() {
			@Override
			public void responeData(MessageActivityResponse clubMessage) {
				if (clubMessage != null) {
					for(MessageEntity actMessage: clubMessage.getMessageList()){
						// initTime runs on every entry before addData, so the adapter never
						// receives an entry that skipped it.
						actMessage.initTime();
					}
					ClubMessageActivity.verify =clubMessage.getVerify();
					mNoticeAdapter.addData(clubMessage.getMessageList());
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
	public void onBackPressed() {
		this.onTitleBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Reset because the flag is static and would otherwise carry over to the next instance.
		super.onDestroy();
		isChange = false;
	}

}
