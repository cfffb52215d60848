/*
 * Shows a grid of images, loading each cell from the URL string at its position through the app's
 * image loader. Each cell view keeps its ImageView in its tag, so a recycled cell skips the view
 * lookup.
 */
package com.neusoft.core.ui.adapter.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;

import java.util.List;

/**
 * Image grid of an events topic; the items are the image urls.
 */
public class EventsTopicImageAdapter extends CommonAdapter<String> {

    public EventsTopicImageAdapter(Context context) {
        super(context);
    }

    public void setImages(List<String> images) {
        setData(images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_img, null);
            img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        // The load is started on every bind, so a recycled cell is given the image for its new
        // position.
        ImageLoaderUtil.displayImageDefault(mData.get(position), img);
        return convertView;
    }
}
