/*
 * Lists topics as tappable rows, each title shown between '#' marks. A tap passes the topic's id
 * and title to the hosting create-track activity through changeTopic, so the context given to the
 * constructor must be that activity or the cast fails on click.
 */
package com.neusoft.core.ui.adapter.handpick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.handpick.GetTopicListEntity;
import com.neusoft.core.ui.activity.handpick.HpCreateTrackActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;

/**
 * Topics offered on the create-track screen; tapping one attaches it to the new track.
 */
public class HpTopicContentAdapter extends CommonAdapter<GetTopicListEntity.TopicListBean> {

    public HpTopicContentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtTopic;
        // A fresh row stores its TextView as the tag so a recycled row can skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_hp_topic_content, null);
            txtTopic = (TextView) convertView.findViewById(R.id.txt_topic);
            convertView.setTag(txtTopic);
        } else {
            txtTopic = (TextView) convertView.getTag();
        }
        final GetTopicListEntity.TopicListBean topic = mData.get(position);
        // A title of "Run" shows as "#Run#".
        txtTopic.setText("#" + topic.getTitle() + "#");
        // The listener is set again on every bind, so a recycled row reports the topic now at its
        // position and not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HpCreateTrackActivity) mContext).changeTopic(topic.getId(), topic.getTitle());
            }
        });
        return convertView;
    }
}
