/*
 * Binds a RecyclerView of recommended events. Every row except the last shows an event picture, a
 * deadline date with city, and a price, and the last row is a "more" tile. The holder's views are
 * looked up once in onCreateViewHolder and reused after that. Event rows open the event detail
 * screen with the event's cmptId and type 0, and the "more" tile opens the event application
 * screen. setData swaps in the caller's list and refreshes.
 */
package com.neusoft.core.ui.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.EventsUrlConst;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.ui.activity.events.EventsApplyActivity;
import com.neusoft.core.ui.activity.events.EventsDetailActivity;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeEventsAdapter extends RecyclerView.Adapter<HomeEventsAdapter.ViewHolder> {

    private Context mContext;
    private List<HomeUserResp.GeexRecommend> mData;

    public HomeEventsAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_hlv_item_events, parent, false);
        ViewHolder mHolder = new ViewHolder(v);
        mHolder.imgEvent = (ImageView) v.findViewById(R.id.img_event);
        mHolder.txtMoreEvent = (TextView) v.findViewById(R.id.txt_more_event);
        mHolder.txtTimeLocation = (TextView) v.findViewById(R.id.txt_time_location);
        mHolder.txtFee = (TextView) v.findViewById(R.id.txt_fee);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only positions before the last are bound to data. With 3 items, positions 0 and 1 show
        // events and position 2 is the "more" tile whatever it holds. An empty list gives
        // getItemCount 0, so nothing is bound.
        if (position < mData.size() -1) {
            final HomeUserResp.GeexRecommend content = mData.get(position);
            // When picUrl is empty, no image request is made and the ImageView is not changed
            // here.
            if (!TextUtils.isEmpty(content.picUrl)) {
                String imgUrl = EventsUrlConst.SERVER_EVENTS_IMG_URL + content.picUrl;
                ImageLoaderUtil.displayImage(imgUrl, holder.imgEvent, R.drawable.ic_home_more_recommend);
            }

            // deadLine is divided by 1000 before it is passed to DateUtil.formatDate; for example,
            // 1500000000000 becomes 1500000000.
            holder.txtTimeLocation.setText(DateUtil.formatDate(content.cmpt.deadLine/1000, "yyyy-MM-dd") + " " + StringUtil.getText(content.cmpt.city));

            holder.txtFee.setVisibility(View.VISIBLE);
            // A price of exactly 0.0 is shown as the free text. Any other value gets a yuan sign
            // and DecimalUtil's two-decimal format.
            if(content.minUnitPrice==0.0){
                holder.txtFee.setText("免费");
            }else{
                holder.txtFee.setText("¥"+ DecimalUtil.format2decimal(content.minUnitPrice));
            }
            // Visibilities are reset on every bind because the same view can be recycled between
            // event rows and the "more" tile.
            holder.txtMoreEvent.setVisibility(View.GONE);
            holder.txtTimeLocation.setVisibility(View.VISIBLE);

            holder.imgEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("cmptId", content.cmpt.cmptId);
                    bundle.putInt("type", 0);
                    Intent intent=new Intent(mContext,EventsDetailActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });


        } else {
            // Hides price and time and shows the "more" label, undoing what an earlier event bind
            // set on a reused view.
            holder.txtMoreEvent.setVisibility(View.VISIBLE);
            holder.txtTimeLocation.setVisibility(View.GONE);
            holder.txtFee.setVisibility(View.GONE);
            holder.imgEvent.setImageResource(R.drawable.ic_home_more_recommend);
            holder.imgEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, EventsApplyActivity.class));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<HomeUserResp.GeexRecommend> content) {
        mData = content;
        notifyDataSetChanged();
    }


    /**
     * The fields are public and are filled by the adapter in onCreateViewHolder, not by this
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgEvent;
        public TextView txtTimeLocation;
        public TextView txtMoreEvent;
        public TextView txtFee;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
