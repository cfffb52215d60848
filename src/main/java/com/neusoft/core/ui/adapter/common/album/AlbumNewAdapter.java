/*
 * An adapter for adding and editing an album that shows AlbumZoren photos, with an empty item at
 * index 0 used as an add tile while editEnable is true. getView creates AlbumHolder directly and
 * reuses it through the view tag. The holder's setData chooses between the add icon and a photo
 * loaded from the server path plus the item's URL. setEditEnable and clearData insert that
 * placeholder so that position 0 and the flag agree.
 */
package com.neusoft.core.ui.adapter.common.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.AlbumZoren;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;

/**
 * 增加和修改相册
 */
public class AlbumNewAdapter extends CommonAdapter<AlbumZoren> {

    public boolean editEnable = true;

    public AlbumNewAdapter(Context context) {
        super(context);
        clazz = AlbumHolder.class;
    }

    public void setEditEnable(boolean editEnable) {
        if (editEnable) {
            // An empty item is inserted at index 0 to back the add tile that AlbumHolder.setData
            // draws at that position.
            mData.add(0, new AlbumZoren());
        }
        this.editEnable = editEnable;

    }

    @Override
    public void clearData(boolean isNotify) {
        super.clearData(isNotify);
        // The parent swaps in a new empty list, so the placeholder has to be added again while
        // editing is enabled.
        if (this.editEnable) {
            mData.add(0, new AlbumZoren());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumHolder vh;
        if (convertView == null) {
            vh = new AlbumHolder(mContext);
            convertView = vh.getConverView();
            convertView.setTag(vh);
        } else {
            vh = (AlbumHolder) convertView.getTag();
        }
        vh.setData(position, mData.get(position));
        return convertView;
    }

    private class AlbumHolder extends ViewHolder<AlbumZoren> {

        private ImageView imgPhoto;
        private ImageView imgAdd;


        public AlbumHolder(Context context) {
            super(context);
        }

        @Override
        protected void preparedHolder() {
            mConverView = LayoutInflater.from(mContext).inflate(R.layout.activity_album_item, null);
        }

        @Override
        protected void initViewHolder() {
            imgPhoto = (ImageView) findViewById(R.id.img_photo);
            imgAdd = (ImageView) findViewById(R.id.img_add);
        }

        @Override
        public void setData(int position, AlbumZoren data) {
            // Only position 0 in edit mode shows the add image. Every other row hides it and loads
            // the item's photo.
            if (position == 0 && editEnable) {
                imgAdd.setVisibility(View.VISIBLE);
                imgPhoto.setVisibility(View.GONE);
            } else {
                imgPhoto.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                String url = URLConst.SERVER_URL_PATH + data.getUrl();
                ImageLoaderUtil.displayImageDefault(url, imgPhoto);
            }
        }
    }
}
