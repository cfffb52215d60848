/*
 * Renders one user in a route's selected-users ranking: a rank badge or number, head image, name,
 * school and race, and run count. Rows alternate background by position. Tapping the head opens
 * the zone of the user kept from the last setData.
 */
package com.neusoft.core.ui.view.holder.route;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.json.route.RouteSelectedUser;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 路线选中用户ViewHolder
 */
public class RouteSelectedHolder extends ViewHolder<RouteSelectedUser> implements View.OnClickListener {


    private ImageView imgRank;
    private TextView txtRank;
    private ImageView imgHead;
    private TextView txtName;
    private TextView txtEvent;
    private TextView txtTimes;

    /**
     * Set on each bind and read by onClick, so a tap opens the user last bound to this row.
     */
    private RouteSelectedUser mRouteSelectedUser;

    public RouteSelectedHolder(Context context, CommonAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_route_selected);
    }

    @Override
    protected void initViewHolder() {
        txtRank = (TextView) findViewById(R.id.txt_rank);
        imgRank = (ImageView) findViewById(R.id.img_rank);
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtEvent = (TextView) findViewById(R.id.txt_event);
        txtTimes = (TextView) findViewById(R.id.txt_times);

    }

    @Override
    public void setData(int position, RouteSelectedUser data) {
        this.mRouteSelectedUser = data;
        // Any rank of 3 or below, including 0 or a negative value, takes the image branch. The
        // image is picked by list position, not by rank: positions 0, 1 and 2 get the first,
        // second and third icons.
        if (data.getRank() <= 3) {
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
            txtRank.setText(String.valueOf(data.getRank()));
        }

        // Odd positions get the grey f2f2f2 background and even positions get white, e.g. position
        // 1 is grey and 2 is white. Both colours are set on every bind, so a recycled row never
        // keeps the old colour.
        if (position % 2 != 0) {
            mConverView.setBackgroundResource(R.color.color_f2f2f2);
        } else {
            mConverView.setBackgroundResource(R.color.white);
        }

        String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getResVersion());
        ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);

        txtName.setText(data.getNickName());
        // School and race are joined with a single space.
        txtEvent.setText(data.getSchool() + " " + data.getRace());
        // The run count is shown with the suffix 次, e.g. 5 becomes "5次".
        txtTimes.setText(String.format("%d次", data.getRunCount()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
                UserUtil.gotoUserZone(mContext, mRouteSelectedUser.getUserId());
                break;
        }

    }
}
