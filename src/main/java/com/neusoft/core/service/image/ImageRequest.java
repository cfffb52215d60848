/*
 * Base description of an image batch to upload: the target URL, a string of local paths separated
 * by ';', and protected upload parameters for subclasses to fill. ImageUploader reads the paths
 * from getImages(), decodes each one with getBitmapImage(), and posts it to getUrl() plus
 * getParams(path). Subclasses override the width, the query parameters, the decoding and the
 * finish hook.
 */
package com.neusoft.core.service.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.neusoft.core.constant.URLConst;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片请求基类
 */

public abstract class ImageRequest<T> {
    protected static final int DEFAULT_IMAGE_WIDTH = 1080;//默认图片宽度

    protected String mServerUrl;//图片上传的地址
    protected String mImageUrls;// 所有图片的地址
    protected long resId;
    protected int tag;
    protected int from;
    protected int fromId;
    protected int groupId;
    protected String needReImges;
    protected int operType;
    protected int resType;


    /**
     * The upload URL defaults to the album upload endpoint until setServerUrl() replaces it.
     */
    public ImageRequest(String ImageUrls) {
        this.mServerUrl = URLConst.UrlAlbum.UPLOADIMGTOFILE_URL;
        mImageUrls = ImageUrls;
    }

    /**
     * 获取图片上传的地址
     */
    public String getUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String url) {
        this.mServerUrl = url;
    }


    protected int getWidth() {
        return DEFAULT_IMAGE_WIDTH;
    }

    protected int getHeight() {
        return 0;
    }

    /**
     * 图片上传的参数设置
     */
    protected String getParams(String imagePath) {
        // Subclasses return the query text appended to getUrl() for each image path.
        return null;
    }

    /**
     * 获取所有图片
     */
    public List<String> getImages() {
        // For example, "a.jpg;b.jpg" gives two entries, while null or "" gives an empty list,
        // never null. String.split drops trailing empty pieces, so "a.jpg;" yields one entry, but
        // "a;;b" keeps an empty middle entry.
        List<String> images = new ArrayList<>();
        if (mImageUrls != null && !"".equals(mImageUrls)) {
            String[] temp = mImageUrls.split(";");
            for (String img : temp) {
                images.add(img);
            }
        }
        return images;
    }


    /**
     * 上传完成
     */

    public void onUploadFinish() {
    }

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded.
     */
    protected Bitmap getBitmapImage(String imgPath) {
        return BitmapFactory.decodeFile(imgPath);
    }
}
