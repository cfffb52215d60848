/*
 * Grid adapter for a run record's photos. It can end with a placeholder item drawn as a camera
 * icon for adding a photo. setPhotos fills the list and appends an empty AlbumListItem as that
 * placeholder when fewer than 12 photos are given. isFull records whether 12 was reached. Images
 * load either from a local filename (id 0) or from an album URL built with routeId, which setResId
 * supplies.
 */
package com.neusoft.run.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class NRunRecordImagesAdapter extends com.neusoft.core.ui.adapter.CommonAdapter<AlbumListItem> {

    /**
     * True once 12 photos are held. While it is false and uploading is enabled, the last item is
     * drawn as the add-photo icon.
     */
    private boolean isFull;
    private long routeId; // 用作加载网络图片
    /**
     * Only ever set to true, by setCanUpload. It decides whether the last item renders as the
     * camera icon and whether getPhotoSize subtracts one.
     */
    boolean canUplad; // 是否可以上传图片

    public NRunRecordImagesAdapter(Context context) {
        super(context);
    }

    public void setResId(long id) {
        routeId = id;
    }

    public long getRouteId() {
        return routeId;
    }

    /**
     * 设置是否可以上传图片
     */
    public void setCanUpload() {
        canUplad = true;
    }

    /**
     * 是否可以上传图片
     * 
     * @return
     */
    public boolean canUpload() {
        return canUplad;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteImageHolder albumHolder = null;
        if (convertView == null) {
            albumHolder = new RouteImageHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_img, null);
            albumHolder.imgRun = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(albumHolder);
        } else {
            albumHolder = (RouteImageHolder) convertView.getTag();
        }

        // An image is bound only when the parent's child count equals position. For any other
        // position the view is returned without setting an image.
        if (parent.getChildCount() == position) {
            if (canUplad && position == mData.size() - 1 && !isFull) { // 最后一个是否是"加图"标志图片
                albumHolder.imgRun.setImageResource(R.drawable.icon_camera_2);
            } else {
                AlbumListItem albumListItem = mData.get(position);
                String url = null;
                // An id of 0 marks a local item whose filename is used directly as the path. Other
                // items get a URL built from the constant 6, routeId and the filename.
                if (0 == albumListItem.getId()) {
                    url = albumListItem.getFilename();
                } else {
                    url = ImageUrlUtil.getAlbumUrl(6, routeId, albumListItem.getFilename());
                }
                ImageLoaderUtil.displayImageThumd(ImageUrlUtil.spellUrlFromString(url),
                        new ImageViewAware(albumHolder.imgRun, true));
            }
        }
        return convertView;
    }

    /**
     * Appends to the end of the list, after any placeholder already present. A null item is
     * ignored.
     */
    public void addPhoto(AlbumListItem ai) {
        if (ai != null) {
            isFull = false;
            mData.add(ai);
            // isFull is reset first. It becomes true only when this add makes exactly 12 items and
            // the new item has a non-null filename.
            if (mData.size() == 12 && null != ai.getFilename()) {// 加满12张时标记为满
                isFull = true;
            }
        }
    }

    public void setPhotos(List<AlbumListItem> list) {

        mData.clear();
        if (null != list) {
            mData.addAll(list);
        }
        // 不满12个增加加图标识
        if (null == list || list.size() < 12) {
            mData.add(new AlbumListItem());
            isFull = false;
        } else {
            isFull = true;
        }

        notifyDataSetChanged();
    }

    public int getPhotoSize() {
        // When full, the count is returned as is. Otherwise one item is subtracted only if
        // uploading is enabled. For example, 5 photos plus a placeholder with upload on gives 5.
        return isFull ? getCount() : canUplad ? getCount() - 1 : getCount();
    }

    public boolean isFull() {
        return isFull;
    }

    private class RouteImageHolder {
        public ImageView imgRun;
    }

}
