/*
 * Shows a notice's images in a grid of centre-cropped cells, each loaded from the server path
 * joined with the image's url; setImages supplies the list.
 */
package com.neusoft.core.ui.adapter.rungroup.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.rungroup.ClubNoticeListEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;

import java.util.List;

/**
 * Image grid of a run-group notice; each url is relative to the server path.
 */
public class GroupNoticeImageAdapter extends CommonAdapter<ClubNoticeListEntity.Notice.ImageUrl> {

    public GroupNoticeImageAdapter(Context context) {
        super(context);
    }

    public void setImages(List<ClubNoticeListEntity.Notice.ImageUrl> images) {
        setData(images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        // The cell's ImageView is saved as the tag and its crop set once, so recycled cells need
        // only a new image.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_img, null);
            img = (ImageView) convertView.findViewById(R.id.img);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        // The strings are joined with no separator added, so each stored url must already start
        // where the server path ends.
        ImageLoaderUtil.displayImageDefault(URLConst.SERVER_URL_PATH + mData.get(position).getUrl(), img);
        return convertView;
    }
}
