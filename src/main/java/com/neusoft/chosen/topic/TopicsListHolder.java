/*
 * Binds one topic row. preparedHolder sets the row layout, initViewHolder looks up its four views,
 * and setData fills them for a topic at a given position. The image URL is built from the topic id
 * and resource type, the name is wrapped in # signs, and the description goes to the second text
 * view.
 */
package com.neusoft.chosen.topic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.chosen.DynamicResponse;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

/**
 * 话题
 * 
 */
public class TopicsListHolder extends ViewHolder<DynamicResponse.Topic> {
	protected ImageView imgTopic;
	protected TextView txtTopicName;
	protected TextView txtTopicContent;
	protected LinearLayout linBlank;


	private AllTopicsAdapter myAdapter;

	public TopicsListHolder(Context context, AllTopicsAdapter myAdapter) {
		super(context);
		this.myAdapter = myAdapter;
	}

	protected void preparedHolder() {
		setHolderView(R.layout.view_all_topic);
	}

	protected void initViewHolder() {

		imgTopic = (ImageView) findViewById(R.id.img_topic);
		txtTopicName = (TextView) findViewById(R.id.txt_topic_name);
		txtTopicContent = (TextView) findViewById(R.id.txt_topic_content);
		linBlank = (LinearLayout) findViewById(R.id.lin_blank);
	}

	public void setData(int position, DynamicResponse.Topic data) {
		// linBlank is hidden only for the first row, and setData never makes it visible again.
		if (position == 0) {
			linBlank.setVisibility(View.GONE);
		}
		String imgUrl = ImageUrlUtil.getTopicsImageUrl(data.getTopicId(),
				data.getResType());
		ImageLoaderUtil.displayImage(imgUrl, imgTopic,
				R.drawable.ic_home_more_recommend);
		// A topic named Run, for example, appears as #Run#.
		txtTopicName.setText("#" + data.getTopicName() + "#");
		txtTopicContent.setText(data.getDescription());

	}
}
