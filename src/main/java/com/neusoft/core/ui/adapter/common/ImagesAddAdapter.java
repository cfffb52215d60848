/*
 * A grid adapter that shows up to nine album images, with an empty AlbumListItem at index 0 acting
 * as an add button while showAdd is true. getView draws that slot with a fixed icon and every
 * other item by loading an image from a URL built from its filename. addImages and setImages keep
 * the placeholder and the flag in step.
 */
package com.neusoft.core.ui.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.List;

public class ImagesAddAdapter extends CommonAdapter<AlbumListItem> {

    private boolean showAdd;


    public ImagesAddAdapter(Context context) {
        super(context);
        mData.add(new AlbumListItem());
        showAdd = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_img, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position == 0 && showAdd) {
            viewHolder.img.setImageResource(R.drawable.icon_photo_add);
        } else {
            String url = ImageUrlUtil.spellUrlFromString(mData.get(position).getFilename());
            ImageLoaderUtil.displayImageDefault(url, viewHolder.img);
        }

        return convertView;
    }

    public void addImages(List<AlbumListItem> datas) {
        mData.addAll(datas);
        // Nine images plus the placeholder make ten entries, so the placeholder is then dropped
        // and the add slot hidden. For example, 1 placeholder plus 9 added images leaves 9 images.
        if (mData.size() == 10) {
            mData.remove(0);
            showAdd = false;
        }
        notifyDataSetChanged();
    }

    public void setImages(List<AlbumListItem> datas) {
        mData.clear();
        // Fewer than nine images leave room to add more, so the placeholder goes first. Nine or
        // more images are shown without it.
        if (datas.size() < 9) {
            mData.add(new AlbumListItem());
            showAdd = true;
        } else {
            showAdd = false;
        }
        mData.addAll(datas);

        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView img;
    }
}
