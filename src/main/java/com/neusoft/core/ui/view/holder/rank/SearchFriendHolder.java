/*
 * Binds one row of the friend search results on a ranking screen. It colours the part of the
 * nickname that matches the search key, marks the current user, shows a medal image or a number
 * for the rank, and fills in distance, time and pace. The search key comes from the
 * SearchFriendAdapter given to the constructor; the base ViewHolder is built without an adapter.
 * Tapping the avatar opens the user's zone page, and tapping the record area opens that user's
 * record page with the ranking type and day read from the hosting RankHomeActivity.
 */
package com.neusoft.core.ui.view.holder.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.json.rank.SearchFriendInfo;
import com.neusoft.core.ui.activity.rank.RankHomeActivity;
import com.neusoft.core.ui.activity.rank.RankPersonRecordActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.rank.SearchFriendAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class SearchFriendHolder extends ViewHolder<SearchFriendInfo> {
    ImageView imgMine;
    ImageView imgRank;
    TextView txtRank;
    ImageView imgHead;
    TextView txtName;
    TextView txtTime;
    TextView txtLength;
    TextView txtPace;
    RelativeLayout recordRelative;
    /**
     * Used for getKey, the current search text that the nickname is matched against.
     */
    private SearchFriendAdapter mAdapter;

    public SearchFriendHolder(Context context,SearchFriendAdapter Adapter) {
        super(context);
        mAdapter=Adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_rank_search);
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
        recordRelative=(RelativeLayout) findViewById(R.id.recordRelative);

    }

    @Override
    public void setData(int position, final SearchFriendInfo data) {
        String key=mAdapter.getKey();
        String nickName = StringUtil.getNickNameFormat(data.getNickName());
        // The match is searched in a lowercased copy of the formatted nickname, and the indices
        // found there are applied to the original-case text.
        String name=nickName.toLowerCase();
        Spannable spa = new SpannableString(nickName);
        // Example: nickname "Bob Runner" and key "run" give a lowercased index of 4, so characters
        // 4 up to 7, "Run", are coloured.
        if(name.indexOf(key)>0){
            spa.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff6600)),
                    name.indexOf(key),name.indexOf(key)+ key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The current user is recognised by comparing the row's user id with the id held by
        // AppContext.
        if (data.getUserId() == AppContext.getInstance().getUserId_2()) {
            imgMine.setVisibility(View.VISIBLE);
        } else {
            imgMine.setVisibility(View.GONE);

        }
        // Odd positions get the grey background and even positions white, striping the rows; both
        // branches set it so a recycled row does not keep the wrong stripe.
        if (position % 2 != 0) {
            mConverView.setBackgroundResource(R.color.color_f2f2f2);
        } else {
            mConverView.setBackgroundResource(R.color.white);
        }
        // Ranks 1 to 3 show a medal image and hide the number, and larger ranks show the number as
        // text; here the rank comes from the data, not from the row position.
        if (data.getRank() < 4) {
            imgRank.setVisibility(View.VISIBLE);
            txtRank.setVisibility(View.GONE);
            switch (data.getRank()) {
                case 1:
                    imgRank.setImageResource(R.drawable.icon_ranking_friend_1);
                    break;
                case 2:
                    imgRank.setImageResource(R.drawable.icon_ranking_friend_2);
                    break;
                case 3:
                    imgRank.setImageResource(R.drawable.icon_ranking_friend_3);
                    break;
            }
        } else {
            imgRank.setVisibility(View.GONE);
            txtRank.setVisibility(View.VISIBLE);
            txtRank.setText(String.valueOf(data.getRank()));
        }
        // The spanned name is built from the formatted nickname, so the highlight shows.
        txtName.setText(spa);
        // Miles and speed are shown as they come, with unit suffixes from string resources, and
        // the time string is shown as received.
        txtLength.setText(data.getMiles() + mContext.getResources().getString(R.string.unit_km));
        txtTime.setText(data.getTime());
        txtPace.setText(data.getSpeed() + mContext.getResources().getString(R.string.unit_minute_km));

        String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getAvatarVersion());
        ImageLoaderUtil.displayHeadDefault(headUrl,data.getSex(),imgHead);
        // A new click listener is attached on each bind so it captures this row's data; the zone
        // page gets the user id under the "user_id" key.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gzone = new Intent(mContext, GzoneActivity.class);
                gzone.putExtra("user_id",data.getUserId());
                mContext.startActivity(gzone);
            }
        });

        recordRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent perRecord = new Intent(mContext, RankPersonRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("userId",data.getUserId());
                bundle.putString("nickName",data.getNickName());
                bundle.putString("sex",data.getSex());
                // Type and day come from casting the context to RankHomeActivity, so this holder
                // must be created with that activity; the bundle also carries the user id,
                // nickname and sex.
                bundle.putInt("type",((RankHomeActivity)mContext).getType());
                bundle.putString("day",((RankHomeActivity)mContext).getDay());
                perRecord.putExtras(bundle);
                mContext.startActivity(perRecord);
            }
        });

    }
}
