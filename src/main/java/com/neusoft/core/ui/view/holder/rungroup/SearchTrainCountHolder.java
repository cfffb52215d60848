/*
 * Binds one row of a club training ranking search list: a rank badge or number, an avatar, the
 * nickname with the search key highlighted, total distance and average pace, and a marker on the
 * signed-in user's own row. Rows alternate background colour by position, setViewBasic hides the
 * time column on every bind, and tapping the avatar opens that user's GzoneActivity.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.rungroup.RunClubTrainingRankEntity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.rungroup.SearchTrainCountAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class SearchTrainCountHolder extends ViewHolder<RunClubTrainingRankEntity.TrainCountList> {

    /**
     * Queried on every bind for the current search key used for the highlight.
     */
    private SearchTrainCountAdapter mAdapter;

    public SearchTrainCountHolder(Context context, SearchTrainCountAdapter arrayAdapter) {
        super(context);
        mAdapter = arrayAdapter;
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
        recordRelative = (RelativeLayout) findViewById(R.id.recordRelative);
    }

    @Override
    public void setData(int position, final RunClubTrainingRankEntity.TrainCountList data) {
        setViewBasic();

        String key = mAdapter.getKey();//接收搜索的key值
        // The nickname goes through StringUtil.getNickNameFormat before both matching and display,
        // so the span positions are measured on the same text that is shown.
        String nickName = StringUtil.getNickNameFormat(data.getNickName());
        String name = nickName.toLowerCase();

        Spannable spa = new SpannableString(nickName);
        if (name.indexOf(key) > 0) {
            spa.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff6600)), name.indexOf(key), name.indexOf(key) + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
        }

        //判断当前用户是否等于个人

        if (data.getUserId() == AppContext.getInstance().getUserId_2()) {
            // The marker shows when the row's user id equals AppContext's getUserId_2(); both
            // branches set visibility because rows are recycled.
            imgMine.setVisibility(View.VISIBLE);
        } else {
            imgMine.setVisibility(View.GONE);
        }

        // Odd positions get the grey background and even positions white: position 0 is white,
        // position 1 grey.
        if (position % 2 != 0) {
            mConverView.setBackgroundResource(R.color.color_f2f2f2);
        } else {
            mConverView.setBackgroundResource(R.color.white);
        }
        // Ranks 1 to 3 show a badge image and hide the number, and rank 4 and up shows the number
        // as text. A rank below 1 also enters this branch but matches no case, so the image keeps
        // whatever resource it already had.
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

        // totalMiles is divided by 1000 before formatting, so 12345 becomes 12.345 plus the km
        // unit. Pace is minutes per km: totalTime 3000 over 60 gives 50, and 50 divided by
        // 10000/1000 gives 5.0. With zero distance the double division gives Infinity or NaN,
        // which is then passed to format2decimal.
        txtLength.setText(DecimalUtil.format2decimal(data.getTotalMiles() / 1000.00) + mContext.getResources().getString(R.string.unit_km));
        //用时/距离=配速
        txtPace.setText(DecimalUtil.format2decimal((data.getTotalTime() / 60.00) / (data.getTotalMiles() / 1000.00))
                + mContext.getResources().getString(R.string.unit_minute_km));
        String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(),  data.getAvatarVersion());
        ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);

        // A new listener is set on each bind so it captures this row's data, the final parameter.
        imgHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, GzoneActivity.class);
                intent.putExtra("user_id", data.getUserId());
                mContext.startActivity(intent);
            }
        });

        recordRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // 设置列表项基础信息
    private void setViewBasic() {
        // Called first in setData, so the time column is hidden on every bind, including recycled
        // rows.
        txtTime.setVisibility(View.GONE);
    }

    ImageView imgMine;
    ImageView imgRank;
    ImageView imgHead;
    TextView txtRank;
    TextView txtName;
    TextView txtPace;
    TextView txtLength;
    TextView txtTime;
    RelativeLayout recordRelative;
}
