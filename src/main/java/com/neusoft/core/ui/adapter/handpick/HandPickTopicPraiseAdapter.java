/*
 * Shows the avatars of the users who praised a topic. When the separately set praise count is
 * above 10, the cell at position 10 becomes a "more" icon. That count comes from setPraiseCount
 * and need not equal the size of the data list.
 */
package com.neusoft.core.ui.adapter.handpick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackPraised;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.List;

/**
 * Avatars of the users who praised a hand-picked topic. When more than ten praised it, the cell at
 * position 10 is the "more" cell that leads to the full praise list.
 */
public class HandPickTopicPraiseAdapter extends CommonAdapter<TrackPraised> {

    /**
     * Total praise count. It decides whether the 11th cell is an avatar or the "more" icon.
     */
    private int praiseCount;

    public HandPickTopicPraiseAdapter(Context context) {
        super(context);
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setPraise(List<TrackPraised> praise) {
        setData(praise);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgHead;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_head, null);
            imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            convertView.setTag(imgHead);
        } else {
            imgHead = (ImageView) convertView.getTag();
        }
        // Example: with praiseCount 25, positions 0 to 9 show avatars and position 10 shows the
        // more icon, whatever entry the list holds there. With praiseCount 10 or less, position 10
        // reads its list entry like any other.
        if (praiseCount > 10 && position == 10) {
            imgHead.setImageResource(R.drawable.icon_title_more);
        } else {
            TrackPraised praised = mData.get(position);
            // Each bind sets the image again, so a recycled cell that showed the more icon gets
            // its avatar back.
            ImageLoaderUtil.displayHeadDefault(
                    ImageUrlUtil.getUserHeadThumbnailUrl(praised.getpUserId(), praised.getpImgVersion()), "", imgHead);
        }
        return convertView;
    }
}
