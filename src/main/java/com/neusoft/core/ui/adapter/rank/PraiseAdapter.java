/*
 * Shows a grid of avatars for users who praised a run record. Each cell loads a thumbnail url
 * built from the praiser's user id and image version, and setPraise hands a new list to setData.
 */
package com.neusoft.core.ui.adapter.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.List;

/**
 * Avatars of the users who praised a run record.
 */
public class PraiseAdapter extends CommonAdapter<RunRecordResponse.Praised> {

    public PraiseAdapter(Context context) {
        super(context);
    }

    public void setPraise(List<RunRecordResponse.Praised> praise) {
        setData(praise);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgHead;
        // A fresh cell keeps its ImageView as the tag, so rebinding only swaps the image.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_head, null);
            imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            convertView.setTag(imgHead);
        } else {
            imgHead = (ImageView) convertView.getTag();
        }
        RunRecordResponse.Praised praised = mData.get(position);
        // Every bind loads a url, so a recycled cell is always given the current praiser's avatar.
        ImageLoaderUtil.displayHeadDefault(
                ImageUrlUtil.getUserHeadThumbnailUrl(praised.getpUserId(), praised.getpImgVersion()), "", imgHead);
        return convertView;
    }
}
