package com.neusoft.core.ui.activity.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.events.NotifyPageByTypeEntity;
import com.neusoft.core.entity.events.UnReadNumEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list for topic notifications: unread messages show first, and read ones appear only
 * after the footer is tapped.
 */
public class EventsTopicMsgActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lvEventsTopicMsg;

	private MsgAdapter msgAdapter;

	private View txtMore;
	/**
	 * Request code for the topic detail screen; onActivityResult checks it before it sets
	 * isAction.
	 */
	private final int ACTIVITY_RESULT_FOR_TRACK_ACTION = 0;
	/**
	 * Set once a detail screen returns RESULT_OK, so that leaving here passes RESULT_OK back to
	 * the caller.
	 */
	private boolean isAction;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_events_topic_msg);
	}

	@Override
	protected void initView() {
		initTitle("消息");
		lvEventsTopicMsg = (ListView) findViewById(R.id.lv_events_topic_msg);
		txtMore = LayoutInflater.from(this).inflate(
				R.layout.view_events_topic_msg_read_before, null);
		txtMore.setOnClickListener(this);
		// The false flag makes the footer unselectable, so onItemClick never fires for it and
		// positions map straight onto adapter items.
		lvEventsTopicMsg.addFooterView(txtMore, null, false);
		msgAdapter = new MsgAdapter(this);
		lvEventsTopicMsg.setAdapter(msgAdapter);
		lvEventsTopicMsg.setOnItemClickListener(this);

	}

	@Override
	protected void initData(Bundle savedInstance) {
		HttpEventApi.getInstance(mContext);
		// This calls the static API after getInstance(mContext), so getInstance must run first on
		// every request path.
		HttpEventApi.getNotifyPageByType(1, 1000, 0,
				new HttpRequestListener<NotifyPageByTypeEntity>() {
					@Override
					public void onResponse(NotifyPageByTypeEntity response) {
						if (response != null) {
							// getResult() is not null-checked, so a response without a result
							// throws here.
							if (response.getResult().getContent() != null) {
								msgAdapter.setMsg(response.getResult()
										.getContent());
								// Messages are marked read only after the list has been split into
								// unread and read, so the first screen still shows what was
								// unread.
								updateIsRead();
							}
						}
					}
				});

	}

	// 至关注消息评论成读取状态
	private void updateIsRead() {

		HttpEventApi.getInstance(mContext);
		HttpEventApi.updateIsRead(new HttpRequestListener<UnReadNumEntity>() {

			@Override
			public void onResponse(UnReadNumEntity response) {
				if (response != null) {
					if (response.getStatus().equals("success")) {
					}
				}
			}

		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The footer goes away once all messages are shown, so a second tap cannot add the read
		// list twice.
		if (view == txtMore) {
			// 显示已读消息
			msgAdapter.setShowAllMsg();
			lvEventsTopicMsg.removeFooterView(txtMore);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Safe only because the footer is not selectable; any header added later would shift these
		// positions.
		NotifyPageByTypeEntity.ResultBean.ContentBean msg = msgAdapter
				.getItem(position);

		Bundle bundle = new Bundle();
		bundle.putInt("topic_id",msg.getCmptId());
		bundle.putInt("sort", 1);
		startActivityForResult(this, EventsTopicDetailActivity.class,
				ACTIVITY_RESULT_FOR_TRACK_ACTION, bundle);

	}

	@Override
	protected void onTitleBackPressed() {
		// Back from the title bar and the system back key both come through here, so the result is
		// set on either path.
		if (isAction) {
			setResult(Activity.RESULT_OK);
		}
		super.onTitleBackPressed();
	}

	@Override
	public void onBackPressed() {
		onTitleBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// for track action
		if (requestCode == ACTIVITY_RESULT_FOR_TRACK_ACTION
				&& resultCode == Activity.RESULT_OK) {
			isAction = true;
			HttpEventApi.getInstance(mContext);
			// The first two numbers are swapped compared with initData; the reloaded list replaces
			// mData with unread messages only, even if all were showing.
			HttpEventApi.getNotifyPageByType(1, 0, 1000,
					new HttpRequestListener<NotifyPageByTypeEntity>() {
						@Override
						public void onResponse(NotifyPageByTypeEntity response) {
							if (response != null) {
								if (response.getResult().getContent() != null) {
									msgAdapter.setMsg(response.getResult()
											.getContent());
								}
							}
						}
					});
		}
	}

	/**
	 * Keeps unread and read messages apart so the screen can switch between unread-only and all
	 * without a new request.
	 */
	public class MsgAdapter extends
			CommonAdapter<NotifyPageByTypeEntity.ResultBean.ContentBean> {

		private List<NotifyPageByTypeEntity.ResultBean.ContentBean> mUnReadList;

		private List<NotifyPageByTypeEntity.ResultBean.ContentBean> mReadLit;

		public MsgAdapter(Context mContext) {
			super(mContext);
			mUnReadList = new ArrayList<>();
			mReadLit = new ArrayList<>();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MsgViewHolder msgViewHolder = null;
			if (convertView == null) {
				msgViewHolder = new MsgViewHolder(mContext);
				convertView = msgViewHolder.getConverView();
				convertView.setTag(msgViewHolder);
			} else {
				msgViewHolder = (MsgViewHolder) convertView.getTag();
			}
			// mData holds only what is shown, so position indexes it directly.
			msgViewHolder.setData(position, mData.get(position));
			return convertView;
		}

		@Override
		public void addData(List<NotifyPageByTypeEntity.ResultBean.ContentBean> list) {
			for (NotifyPageByTypeEntity.ResultBean.ContentBean entity : list) {
				// getCreateTime() is divided by 1000 before display, so it is taken as
				// milliseconds and timeShow as seconds.
				entity.setTimeShow(entity.getCreateTime()/1000);
				mData.add(entity);
			}
			notifyDataSetChanged();
		}

		// 只显示没读的
		public void setMsg(
				List<NotifyPageByTypeEntity.ResultBean.ContentBean> list) {
			mUnReadList.clear();
			mReadLit.clear();
			for (NotifyPageByTypeEntity.ResultBean.ContentBean msg : list) {
				msg.setTimeShow(msg.getCreateTime()/1000);
				if (msg.getIsRead() == 0) {
					mUnReadList.add(msg);
				} else {
					mReadLit.add(msg);
				}
			}
			// A new list rather than a direct reference, so clearing mUnReadList later does not
			// also clear what is displayed.
			mData = new ArrayList<>(mUnReadList);
			notifyDataSetChanged();
		}

		// 显示全部
		public void setShowAllMsg() {
			// Unread messages stay on top and read ones follow, each in server order.
			mData.clear();
			mData.addAll(mUnReadList);
			mData.addAll(mReadLit);
			notifyDataSetChanged();
		}

		public void setAllMsg(List<NotifyPageByTypeEntity.ResultBean.ContentBean> list) {
			for (NotifyPageByTypeEntity.ResultBean.ContentBean msg : list) {
				msg.setTimeShow(msg.getCreateTime()/1000);
			}
			// The caller's list is kept by reference, so changes to it outside show up here once
			// notified.
			mData = list;
			notifyDataSetChanged();
		}
	}

	public class MsgViewHolder extends
			ViewHolder<NotifyPageByTypeEntity.ResultBean.ContentBean> {
		private ImageView imgHead;
		private TextView txtName;
		private ImageView imgPraise;
		private TextView txtMsg;
		private TextView txtTime;

		public MsgViewHolder(Context mContext) {
			super(mContext);
		}

		@Override
		protected void preparedHolder() {
			setHolderView(R.layout.view_listitem_track_msg);
		}

		@Override
		protected void initViewHolder() {
			imgHead = (ImageView) findViewById(R.id.img_head);
			txtName = (TextView) findViewById(R.id.txt_name);
			imgPraise = (ImageView) findViewById(R.id.img_praise);
			txtMsg = (TextView) findViewById(R.id.txt_msg_info);
			txtTime = (TextView) findViewById(R.id.txt_time);
		}

		@Override
		public void setData(int position,
				NotifyPageByTypeEntity.ResultBean.ContentBean msg) {

			ImageLoaderUtil.displayHeadDefault(msg.getHeadImgUrl(), "", imgHead);
			txtName.setText(msg.getFromUserName());
			txtName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
			imgPraise.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);
			txtMsg.setText(msg.getContent());
			txtMsg.setTextColor(ContextCompat.getColor(mContext, R.color.white));
			txtTime.setText(msg.getTimeShow());
			txtTime.setTextColor(ContextCompat.getColor(mContext,
					R.color.gray_999999));
		}

		private void setSportTime(int traceType) {
			switch (traceType) {
			default:
				return;
			}
		}

	}
}
