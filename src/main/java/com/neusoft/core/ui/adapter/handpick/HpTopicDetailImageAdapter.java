/*
 * Shows track images in a grid of centre-cropped cells. Each cell loads from a url built from the
 * picture id fixed at construction and the image's file name, and new lists arrive through
 * setImages.
 */
package com.neusoft.core.ui.adapter.handpick;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackImage;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.List;

/**
 * Image grid on the hand-picked topic detail; urls are built from the picture id. The small file is shown when there is one.
 */
public class HpTopicDetailImageAdapter extends CommonAdapter<TrackImage> {

    /**
     * Fixed for the adapter's life; every cell's url uses it, while the image list can change.
     */
    private int pictureId;

    public HpTopicDetailImageAdapter(Context context, int pictureId) {
        super(context);
        this.pictureId = pictureId;
    }

    public void setImages(List<TrackImage> images) {
        setData(images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        // The ImageView is kept as the row tag, so recycled cells reuse it without another lookup
        // and keep the crop scale type set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_img, null);
            img = (ImageView) convertView.findViewById(R.id.img);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        TrackImage image = mData.get(position);
        // A null or empty small file name falls back to the full file name, so a cell loads the
        // full image only when no small one exists.
        String fileName = TextUtils.isEmpty(image.mSmallFile) ? image.getmFilename() : image.mSmallFile;
        ImageLoaderUtil.displayImageDefault(ImageUrlUtil.getTrackImageUrl(pictureId, fileName), img);
        return convertView;
    }
}
