/*
 * Binds one row of the world ranking list. It shows a medal image or a number for the place, a
 * mark and highlight colour for the current user, the nickname, total distance, total time and
 * average pace, and an avatar that opens the user's zone page. The place shown comes from the row
 * position, not from the data, so the list must already be in rank order.
 */
package com.neusoft.core.ui.view.holder.rank;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.json.rank.WordRankResponse;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.rank.RankListAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class WorldRankHolder extends ViewHolder<WordRankResponse.RankPerson> {
    private ImageView imgMine;
    private ImageView imgRank;
    private TextView txtRank;
    private ImageView imgHead;
    private TextView txtName;
    private TextView txtTime;
    private TextView txtLength;
    private TextView txtPace;

    public WorldRankHolder(Context context, RankListAdapter Adapter) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.fragment_rank_list_item);
    }

    @Override
    protected void initViewHolder() {

        imgMine = (ImageView) findViewById(R.id.img_me);
        imgRank = (ImageView) findViewById(R.id.img_top);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtRank = (TextView) findViewById(R.id.txt_rank);
        txtName = (TextView) findViewById(R.id.txt_rank_name);
        txtTime = (TextView) findViewById(R.id.txt_rank_time);
        txtLength = (TextView) findViewById(R.id.txt_rank_length);
        txtPace = (TextView) findViewById(R.id.txt_rank_avg);
    }

    @Override
    public void setData(final int position, final WordRankResponse.RankPerson data) {
        // The current user's rank number gets the highlight colour and everyone else's the default
        // one; both branches set it so a recycled row does not keep the highlight.
        if (data.getUserId() == AppContext.getInstance().getUserId_2()) {
            imgMine.setVisibility(View.VISIBLE);
            txtRank.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
        } else {
            imgMine.setVisibility(View.GONE);
            txtRank.setTextColor(mContext.getResources().getColor(R.color.color_636363));
        }
        // Positions 0 to 2 show medal images for first to third place; from position 3 on the
        // number shown is the position plus one, e.g. position 3 shows "4".
        if (position < 3) {
            imgRank.setVisibility(View.VISIBLE);
            txtRank.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    imgRank.setImageResource(R.drawable.icon_ranking_friend_1);
                    break;
                case 1:
                    imgRank.setImageResource(R.drawable.icon_ranking_friend_2);
                    break;
                case 2:
                    imgRank.setImageResource(R.drawable.icon_ranking_friend_3);
                    break;
            }
        } else {
            imgRank.setVisibility(View.GONE);
            txtRank.setVisibility(View.VISIBLE);
            txtRank.setText(String.valueOf(position + 1));
        }
        // Odd and even positions alternate between two dark backgrounds, striping the list; both
        // branches set it for recycled rows.
        if (position % 2 != 0) {
            mConverView.setBackgroundResource(R.color.black_15151A);
        } else {
            mConverView.setBackgroundResource(R.color.black_1E1E25);
        }

        txtName.setText(data.getNickName());
        // Total miles are divided by 1000 to give kilometres, e.g. 12500 becomes 12.5 before
        // formatting and the km unit suffix.
        txtLength.setText(DecimalUtil.format2decimal(data.getTotalMiles() / 1000d) + mContext.getResources().getString(R.string.unit_km));
        txtTime.setText(TimeUtil.timeFormate(data.getTotalTime()));
        // Pace in minutes per kilometre is total time over 60 divided by distance in kilometres,
        // e.g. 3000 over 10000 gives 50 / 10 = 5.0; with zero distance the double division yields
        // Infinity, or NaN when the time is also zero.
        txtPace.setText(DecimalUtil.format2decimal(data.getTotalTime() / 60d / (data.getTotalMiles() / 1000d)) + mContext.getResources().getString(R.string.unit_minute_km));

        String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getAvatarVersion());
        ImageLoaderUtil.displayHeadDefault(headUrl,data.getSex(),imgHead);
        // The listener is replaced on each bind so it opens the zone page of the user in this row.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gzone = new Intent(mContext, GzoneActivity.class);
                gzone.putExtra("user_id",data.getUserId());
                mContext.startActivity(gzone);
            }
        });
    }
}
