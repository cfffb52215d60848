/*
 * Upload request for track-record images, using image group 7 and fixed parameters set in the
 * constructor. getParams() reads each file's size without decoding its pixels and computes a
 * thumbnail size capped by getWidth(). getBitmapImage() scales images wider than 1080 down to that
 * width before upload. Its finish hook only logs, in place of the base no-op.
 */
package com.neusoft.core.service.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.BitmapUtil;
import com.neusoft.library.util.LogUtil;

/**
 * 赛事笔记（即回顾）图片请求
 */
public class TrackImageRequest extends ImageRequest {
    protected static final int IMAGE_GROUP_TRACK = 7;

    /**
     * @param trackId    赛事笔记id
     * @param imageUrls 图片路径，以;分隔
     */

    public TrackImageRequest(long trackId, String imageUrls) {
        // resType is not set here, so it stays 0 until setResType() is called.
        super(imageUrls);
        groupId = IMAGE_GROUP_TRACK;
        resId = trackId;
        tag = 0;
        from = 1;
        fromId = 0;
        needReImges = "";
        operType = 0;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    @Override
    protected int getWidth() {
        // The thumbnail width depends on batch size: 632 for a single image, 210 when there are
        // several.
        return super.getImages().size() == 1 ? 632 : 210;
    }

    @Override
    protected String getParams(String imagePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
        // allocated.
        BitmapFactory.decodeFile(imagePath, opts);
        int width, height;
        // Images no wider than the cap keep their size; wider ones are scaled in proportion with
        // integer division, e.g. 1000x750 in a batch of 3 gives 210 and 750*210/1000 = 157.
        if (opts.outWidth <= getWidth()) {
            width = opts.outWidth;
            height = opts.outHeight;
        } else {
            width = getWidth();
            height = opts.outHeight * getWidth() / opts.outWidth;
        }
        return "&userId=" + UserUtil.getUserId()
                + "&groupId=" + groupId + "&tag=" + tag + "&resId=" + resId
                + "&from=" + from + "&fromId=" + fromId + "&needReImges=" + needReImges + "&operType=" + operType + "&smallWidth=" + width + "&smallHeight=" + height + "&resType=" + resType;
    }

    @Override
    protected Bitmap getBitmapImage(String imgPath) {
        Bitmap bitmap = super.getBitmapImage(imgPath);
        // Keeps the aspect ratio, e.g. 2160x1440 becomes 1080x720; a null bitmap from a decode
        // failure passes through unchanged.
        if (bitmap != null && bitmap.getWidth() > DEFAULT_IMAGE_WIDTH) {
            int width = DEFAULT_IMAGE_WIDTH;
            int height = bitmap.getHeight() * DEFAULT_IMAGE_WIDTH / bitmap.getWidth();
            bitmap = BitmapUtil.scaleImage(bitmap, width, height);
        }
        return bitmap;
    }

    @Override
    public void onUploadFinish() {
        LogUtil.d("--->track image upload finish");
    }
}
