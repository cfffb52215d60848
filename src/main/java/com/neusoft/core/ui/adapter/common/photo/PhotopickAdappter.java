/*
 * Backs a photo-picking grid from a list of PhotoItem. Each photo cell loads its file path through
 * ImageLoaderUtil at 320x320, and its check icon and overlay follow the item's select flag. In
 * camera mode, position 0 shows the second layout instead of a photo. Tapping the check toggles
 * the flag and keeps the running photoNum within photoMax. Every tap posts the count to the
 * Handler, with an extra out-of-max message first when the limit blocks a selection.
 */
package com.neusoft.core.ui.adapter.common.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.PhotoItem;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.library.ui.widget.SquareLayout;
import com.neusoft.library.util.LogUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class PhotopickAdappter extends BaseAdapter {
    private Context context;
    private List<PhotoItem> data;
    private boolean isCameraEnable;// 是否使用照相机，选图用相机的专用gv
    private Handler mHandler;
    /**
     * Default limit of nine selections; setPhotoMax replaces it.
     */
    private int photoMax = 9;
    /**
     * Message codes sent to mHandler; each message carries photoNum as its obj.
     */
    public static final int UPDATE_PHOTONUM_HANDLER = 1001;
    public static final int UPDATE_PHOTONUM_OUTOFMAX_HANDLER = 1002;

    /**
     * @param photoMax
     *            最大选中图片数量
     */
    public void setPhotoMax(int photoMax) {
        this.photoMax = photoMax;
    }

    /**
     * When false, getView hides the check icon on every cell, so nothing can be toggled.
     */
    private boolean selectEnable = true;

    public void setPhotoSelectEnable(boolean enable) {
        this.selectEnable = enable;
    }

    /**
     * Counts selections made by tapping in this adapter and starts at 0, whatever items in data
     * are already flagged as selected.
     */
    private int photoNum = 0;

    public PhotopickAdappter(Context context, List<PhotoItem> data,
            Handler handler) {
        super();
        this.context = context;
        this.data = data;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.activity_photo_gridview_item, null);
            holder = new Holder();
            holder.imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
            holder.imgCheck = (ImageView) view
                    .findViewById(R.id.img_photo_select);
            holder.imgB = (ImageView) view.findViewById(R.id.img_photo_b);
            holder.relImg1 = (SquareLayout) view.findViewById(R.id.rel_img_1);
            holder.relImg2 = (SquareLayout) view.findViewById(R.id.rel_img_2);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // In camera mode the element at index 0 sits under the camera cell and is never loaded as
        // a photo.
        final PhotoItem pi = data.get(position);
        if (isCameraEnable) {
            if (position == 0) {
                holder.relImg1.setVisibility(View.GONE);
                holder.relImg2.setVisibility(View.VISIBLE);
            } else {
                holder.relImg2.setVisibility(View.GONE);
                holder.relImg1.setVisibility(View.VISIBLE);

                ImageLoaderUtil
                        .displayImagePhotoPick("file:///" + pi.getPath(),
                                new ImageViewAware(holder.imgPhoto),
                                new ImageSize(320, 320),
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        LogUtil.e("--->"+loadedImage.getByteCount()+"--->"+loadedImage.getWidth()+"--->"+loadedImage.getHeight()+"===>"+view.getWidth());
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri,
                                            View view, FailReason failReason) {
                                        // A photo that fails to load loses its check icon, so it
                                        // cannot be selected.
                                        holder.imgCheck
                                                .setVisibility(View.GONE);
                                    }
                                });
                // A select value of 0 means unchecked; any other value shows the checked icon and
                // the overlay.
                holder.imgCheck
                        .setImageResource(pi.getSelect() == 0 ? R.drawable.icon_photo_uncheck
                                : R.drawable.icon_photo_check);
                holder.imgB.setVisibility(pi.getSelect() == 0 ? View.GONE
                        : View.VISIBLE);
            }
        } else {
            // Without the camera cell, every position including 0 is a photo.
            holder.relImg2.setVisibility(View.GONE);
            holder.relImg1.setVisibility(View.VISIBLE);

            ImageLoaderUtil.displayImagePhotoPick(
                    "file:///" + pi.getPath(),
                    new ImageViewAware(holder.imgPhoto),
                    new ImageSize(320, 320), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            LogUtil.e("--->"+loadedImage.getByteCount()+"--->"+loadedImage.getWidth()+"--->"+loadedImage.getHeight()+"===>"+view.getWidth());
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            holder.imgCheck.setVisibility(View.GONE);
                        }
                    });
            holder.imgCheck
                    .setImageResource(pi.getSelect() == 0 ? R.drawable.icon_photo_uncheck
                            : R.drawable.icon_photo_check);
            holder.imgB.setVisibility(pi.getSelect() == 0 ? View.GONE
                    : View.VISIBLE);
        }

        // Selecting checks photoNum against photoMax first, e.g. with the limit 9 and 9 selected,
        // the tap sends the out-of-max message with 9, then the update message with 9, and the
        // flag stays 0. Deselecting always decrements.
        holder.imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pi.getSelect() == 0) {
                    if (photoNum >= photoMax) {
                        mHandler.sendMessage(mHandler.obtainMessage(
                                UPDATE_PHOTONUM_OUTOFMAX_HANDLER, photoNum));
                    } else {
                        pi.setSelect(1);
                        photoNum++;
                        holder.imgB.setVisibility(View.VISIBLE);
                        holder.imgCheck
                                .setImageResource(R.drawable.icon_photo_check);
                    }
                } else {
                    pi.setSelect(0);
                    photoNum--;
                    holder.imgB.setVisibility(View.GONE);
                    holder.imgCheck
                            .setImageResource(R.drawable.icon_photo_uncheck);
                }
                // Sent after every tap, including a blocked one.
                mHandler.sendMessage(mHandler.obtainMessage(
                        UPDATE_PHOTONUM_HANDLER, photoNum));
            }
        });
        // Applied on each bind, so a recycled view gets its visibility reset here.
        holder.imgCheck.setVisibility(selectEnable ? View.VISIBLE : View.GONE);
        return view;
    }

    public void setCameraEnable(boolean isCameraEnable) {
        this.isCameraEnable = isCameraEnable;
    }

    // 定义GridView中加入的图片
    class Holder {
        ImageView imgPhoto;
        ImageView imgCheck;
        ImageView imgB;
        /**
         * relImg1 holds a photo cell and relImg2 the camera cell; getView shows one and hides the
         * other.
         */
        SquareLayout relImg1, relImg2;
    }
}
