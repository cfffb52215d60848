/*
 * Binds one past club event to a list row: event name, the club's rounded avatar, member count, an
 * optional group count and the start-to-end date range. preparedHolder chooses the layout,
 * initViewHolder looks up the views once, and setData fills them on each bind.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.HistoryEventsEntity;
import com.neusoft.core.ui.adapter.rungroup.HistoryEventsAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

/**
 * 跑团——历史赛事信息Holder。
 */
public class HistoryEventsHolder extends ViewHolder<HistoryEventsEntity.HistoryEventsList> {
	private HistoryEventsAdapter myAdapter;
	private TextView txtName;
	private ImageView imgHead;
	private TextView txtMemberCount;
	private TextView txtGroupCount;
	private TextView txtTime;
	
	public HistoryEventsHolder(Context context, HistoryEventsAdapter adapter) {
		super(context, adapter);
		myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listview_history_events);
	}

	@Override
	protected void initViewHolder()
	{
		txtName=(TextView)findViewById(R.id.txt_name);
		imgHead=(ImageView)findViewById(R.id.img_head);
		txtMemberCount=(TextView)findViewById(R.id.txt_member_count);
		txtGroupCount=(TextView)findViewById(R.id.txt_group_count);
		txtTime=(TextView)findViewById(R.id.txt_time);
	}

	@Override
	public void setData(int position, HistoryEventsEntity.HistoryEventsList data)
	{
		txtName.setText(data.getName());
		String url=ImageUrlUtil.getClubHeadUrl(data.getClub().getClubId(), data.getClub().getAvatarVersion());
		// The avatar belongs to the event's club, not to the event itself, and is drawn with
		// corner radius 8.
		ImageLoaderUtil.displayImageCorner(url,imgHead, R.drawable.icon_default_rungr_act, 8);
		txtMemberCount.setText("人数：" + data.getMemberCount() + "人");
		
		// Type 0 hides the group count, and any other type shows it. The text is set in both
		// cases, so it is already correct if a reused row is later bound to an event of another
		// type.
		txtGroupCount.setVisibility((data.getType()==0)?View.GONE:View.VISIBLE);
		txtGroupCount.setText("小组数：" + data.getGroupCount() + "组");
		
		txtTime.setText("时间："+DateUtil.formatDate(data.getStartTime(), "MM/dd") + "-"
					+ DateUtil.formatDate(data.getEndTime(), "MM/dd"));
	}
}
