/*
 * Binds one member row using MemberEntity data. The rank comes from the list position, the avatar
 * and nickname are filled in, and the current user's row is highlighted. It uses the same layout
 * as the per-rank holder but shows no mileage.
 */
package com.neusoft.core.ui.view.holder.more;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.more.MemberEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class RunthDetailPerViewHolder extends ViewHolder<MemberEntity> {

    private TextView txtRank;
    private ImageView imgHead;
    private TextView txtName;

    public RunthDetailPerViewHolder(Context context, CommonAdapter<MemberEntity> adapter) {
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
    }

    @Override
    public void setData(int position, final MemberEntity data) {
        // INVISIBLE rather than GONE keeps the rank's space, so names stay aligned when ranks are
        // hidden.
        txtRank.setVisibility(data.isHideRank() ? View.INVISIBLE : View.VISIBLE);
        // The rank is position plus one, so position 0 shows "1".
        txtRank.setText((position + 1) + "");

        String imageUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getAvatarVersion());
        ImageLoaderUtil.displayHeadDefault(imageUrl, "", imgHead);

        txtName.setText(data.getNickName());

        // 团队成员当前用户id高亮
        txtRank.setSelected(data.getUserId() == AppContext.getInstance().getUserId_2());
        // The rank and name are selected only for the logged-in user's row and are cleared
        // otherwise, so recycled rows do not keep an old highlight.
        txtName.setSelected(data.getUserId() == AppContext.getInstance().getUserId_2());

        // The listener is a no-op, and setting it makes the avatar clickable.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
