/*
 * Binds a track feed item that shows one outline picture, an optional text body and a row of topic
 * tags, on top of the shared row parts bound by AbsTrackListViewHolder. setData runs super.setData
 * first and loads the picture by the entity's picture id. It then fills the topic row and the body
 * from the inherited trackEntity field. Topic tags are drawn by an inner RecyclerView adapter
 * whose taps open NHandPickTopicActivity.
 */
package com.neusoft.core.ui.view.holder.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.ui.view.widget.CollapsibleTextView;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.headviewpage.NHandPickTopicActivity;

import java.util.ArrayList;
import java.util.List;

public class OutLinePicViewHolder extends AbsTrackListViewHolder {
    /**
     * Built once in initViewHolder; each bind only swaps its list.
     */
    private TopicsAdapter topicsAdapter;
    private RecyclerView rcvTopics;
    private ImageView imgOutLineShare;
    private CollapsibleTextView txtContext;

    public OutLinePicViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_track_outline_pic);
    }

    @Override
    protected void initViewHolder() {
        super.initViewHolder();
        imgOutLineShare = (ImageView) findViewById(R.id.img_outline_share);
        txtContext = (CollapsibleTextView) findViewById(R.id.txt_context);
        rcvTopics = (RecyclerView) findViewById(R.id.rcv_topics);
        // Horizontal, so the tags sit in one sideways-scrolling row.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvTopics.setLayoutManager(linearLayoutManager);
        topicsAdapter = new TopicsAdapter(mContext);
        rcvTopics.setAdapter(topicsAdapter);
    }

    @Override
    public void setData(int position,TrackEntity data) {
        // Runs before the rest so the base class binds its shared views. The lines below mix the
        // data argument and the inherited trackEntity field.
        super.setData(position,data);
        // The picture URL is built from the picture id alone.
        ImageLoaderUtil.displayImageDefault(ImageUrlUtil.getOutLinePicUrl(data.getPictureId()),imgOutLineShare);
        // Null or empty topics hide the tag row. Otherwise the adapter keeps this list itself and
        // refreshes.
        if (trackEntity.traceTopics != null && trackEntity.traceTopics.size() > 0) {
            rcvTopics.setVisibility(View.VISIBLE);
            topicsAdapter.setData(trackEntity.traceTopics);
        } else {
            rcvTopics.setVisibility(View.GONE);
        }
        txtContext.setText(trackEntity.getContent());
        // Empty content collapses the body instead of leaving a blank gap.
        txtContext.setVisibility(txtContext.getText().equals("")?View.GONE:View.VISIBLE);
    }

    /**
     * Tag adapter that begins with an empty list, so its count is 0 until setData.
     */
    public class TopicsAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context mContext;
        private List<TrackEntity.TraceTopic> mData;

        public TopicsAdapter(Context context) {
            mContext = context;
            mData = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_recycleview_item_topics_item, parent, false);
            ViewHolder mHolder = new ViewHolder(view);
            mHolder.txtTopic = (TextView) view.findViewById(R.id.txt_topic);
            return mHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Final, so each click opens the topic bound to this position.
            final TrackEntity.TraceTopic topic = mData.get(position);
            holder.txtTopic.setText(StringUtil.getText(topic.topicName));
            holder.txtTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,NHandPickTopicActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the raw topicName, not the StringUtil.getText label shown on the tag.
                    bundle.putInt("topic_id",topic.topicId);
                    bundle.putString("topic_name",topic.topicName);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Keeps the caller's list itself and redraws every tag.
         */
        public void setData(List<TrackEntity.TraceTopic> content) {
            mData = content;
            notifyDataSetChanged();
        }
    }

    /**
     * Its tag TextView is assigned in onCreateViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTopic;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
