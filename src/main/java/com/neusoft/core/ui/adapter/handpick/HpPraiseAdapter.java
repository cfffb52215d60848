/*
 * Shows each user who praised as a row with avatar and nickname; tapping a row opens that user's
 * space. Rows reuse a small holder kept in the view tag. The click listener is replaced on every
 * bind, so a recycled row always opens the user it currently shows.
 */
package com.neusoft.core.ui.adapter.handpick;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackPraised;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.List;

/**
 * Full list of the users who praised a trace; a row opens that user's space.
 */
public class HpPraiseAdapter extends CommonAdapter<TrackPraised> {

    public HpPraiseAdapter(Context context) {
        super(context);
    }

    public void setPraise(List<TrackPraised> praise) {
        setData(praise);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PraiseHolder holder;
        if (convertView == null) {
            // The holder is filled once per new row view; recycled rows take it back from the tag
            // instead of looking the views up again.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_hp_praise, null);
            holder = new PraiseHolder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(holder);
        } else {
            holder = (PraiseHolder) convertView.getTag();
        }
        // Final so the click listener below can capture this row's entry.
        final TrackPraised praised = mData.get(position);
        ImageLoaderUtil.displayHeadDefault(
                ImageUrlUtil.getUserHeadThumbnailUrl(praised.getpUserId(), praised.getpImgVersion()), "", holder.imgHead);
        holder.txtName.setText(praised.getPNickName());
        // Replacing the listener on each bind keeps a recycled row from opening the user it showed
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GzoneActivity.class);
                // The target space reads the user under the "user_id" extra.
                intent.putExtra("user_id", praised.getpUserId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's two child views so a recycled row skips findViewById.
     */
    private static class PraiseHolder {
        ImageView imgHead;
        TextView txtName;
    }
}
