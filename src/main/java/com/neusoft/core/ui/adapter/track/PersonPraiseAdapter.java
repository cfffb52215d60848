/*
 * Shows avatars of users who praised a track, with a user id of 0 drawn as a fixed "more" icon
 * instead of a loaded image; setPraise hands the list to setData.
 */
package com.neusoft.core.ui.adapter.track;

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
 * Avatars of the users who praised a track. An entry without a user (the blank one callers append
 * after the first ten) is the "more" cell.
 */
public class PersonPraiseAdapter extends CommonAdapter<TrackPraised> {

    public PersonPraiseAdapter(Context context) {
        super(context);
    }

    public void setPraise(List<TrackPraised> praise) {
        setData(praise);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgHead;
        // A fresh cell keeps its ImageView as the tag so later binds skip the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_head, null);
            imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            convertView.setTag(imgHead);
        } else {
            imgHead = (ImageView) convertView.getTag();
        }
        TrackPraised praised = mData.get(position);
        // Both branches set the image, so a recycled cell never keeps a previous avatar or the
        // more icon.
        if (praised.getpUserId() == 0) {
            imgHead.setImageResource(R.drawable.icon_title_more);
        } else {
            // Real users load a thumbnail url built from their id and image version.
            ImageLoaderUtil.displayHeadDefault(
                    ImageUrlUtil.getUserHeadThumbnailUrl(praised.getpUserId(), praised.getpImgVersion()), "", imgHead);
        }
        return convertView;
    }
}
