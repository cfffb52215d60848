/*
 * RecyclerView adapter that shows topic tags, each labelled with the topic name and given one of
 * five backgrounds in turn. Tapping a tag opens NHandPickTopicActivity with the topic's id and
 * name. The list starts empty and is swapped as a whole by setData, which tells the view to rebind
 * every row. Binding hands the item, context and position to the nested holder, which does all the
 * view work.
 */
package com.neusoft.chosen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.headviewpage.NHandPickTopicActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicColumnAdapter extends RecyclerView.Adapter<TopicColumnAdapter.ViewHolder> {

    public Context mContext;
    public List<DynamicResponse.Topic> mData;

    public TopicColumnAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_choice_item_topic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mData.get(position), mContext, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and refreshes all rows. data must not be
     * null, since getItemCount calls size on it.
     */
    public void setData(List<DynamicResponse.Topic> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout relTopic;
        protected TextView txtMore;

        public ViewHolder(View itemView) {
            super(itemView);
            txtMore = (TextView) itemView.findViewById(R.id.txt_more);
            relTopic = (RelativeLayout) itemView.findViewById(R.id.layout_topic_tag);
        }

        public void setData(final DynamicResponse.Topic topic, final Context context, int position) {
            txtMore.setText(topic.getTopicName());
            int[] drawables = {R.drawable.shape_topic_tag_99e75353, R.drawable.shape_topic_tag_9956c9ba, R.drawable.shape_topic_tag_99f3bb10, R.drawable.shape_topic_tag_9956abd4, R.drawable.shape_topic_tag_995771d0};
            // The background cycles every five positions: position 7 gives 7 % 5 = 2, the third
            // drawable.
            Drawable drawable = context.getResources().getDrawable(drawables[position % 5]);
            // setBackground exists only from API 16, so on older devices the tag keeps whatever
            // background its layout gives it.
            if (Build.VERSION.SDK_INT >= 16) {
                relTopic.setBackground(drawable);
            }
            // Extras are packed in a Bundle under topic_id and topic_name, the keys the topic
            // screen receives.
            relTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NHandPickTopicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("topic_id", topic.getTopicId());
                    bundle.putString("topic_name", topic.getTopicName());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }
}
