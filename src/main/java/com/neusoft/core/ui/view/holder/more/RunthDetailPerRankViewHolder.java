/*
 * Binds one member row of a team ranking using ActPerRank data. It shows the server rank, the
 * avatar, the nickname and the mileage in kilometres. The current user's row is highlighted
 * through the views' selected state. RunthDetailTeamRankViewHolder uses it as the row holder for
 * its nested member list.
 */
package com.neusoft.core.ui.view.holder.more;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.more.ActPerRank;
import com.neusoft.core.entity.more.MemberEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class RunthDetailPerRankViewHolder extends ViewHolder<ActPerRank> {

    private TextView txtRank;
    private ImageView imgHead;
    private TextView txtName;
    private TextView txtTargetStatue;
    private TextView txtLength;

    public RunthDetailPerRankViewHolder(Context context, CommonAdapter<MemberEntity> adapter) {
        super(context, adapter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_runth_detail_personal);
    }

    @Override
    protected void initViewHolder() {
        txtRank = (TextView) findViewById(R.id.txt_rank);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtLength = (TextView) findViewById(R.id.txt_length);
        txtTargetStatue = (TextView) findViewById(R.id.txt_target_statue);
    }

    @Override
    public void setData(int position, final ActPerRank data) {
        txtRank.setVisibility(View.VISIBLE);
        // The rank comes from nowRank, not from the list position, so it follows the server
        // ordering. This holder always shows it and does not read hideRank.
        txtRank.setText(data.getNowRank() + "");

        String imageUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getuId(), data.getHeadImgVer());
        ImageLoaderUtil.displayHeadDefault(imageUrl, "", imgHead);

        txtName.setText(data.getNickName());
        txtLength.setVisibility(View.VISIBLE);
        // Mileage is divided by 1000.0 before formatting. For example, 12345 becomes 12.345 before
        // format2decimal and the "公里" suffix.
        txtLength.setText(DecimalUtil.format2decimal(data.getMileage() / 1000.0) + "公里");

        // 团队成员当前用户id高亮
        txtRank.setSelected(data.getuId() == AppContext.getInstance().getUserId_2());
        // Each of the three views is selected only when uId matches the logged-in user id, and is
        // cleared otherwise. Clearing matters because recycled rows keep their old state.
        txtName.setSelected(data.getuId() == AppContext.getInstance().getUserId_2());
        txtLength.setSelected(data.getuId() == AppContext.getInstance().getUserId_2());

        // The listener does nothing, but setting it makes the avatar clickable, so taps on it stop
        // there.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
