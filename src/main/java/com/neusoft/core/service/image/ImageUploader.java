/*
 * Uploads the images of an ImageRequest one at a time, in list order. upload(request) copies the
 * path list; each step decodes the head path on an io thread, then posts the bytes from the main
 * thread. On status 0 it removes the head and recurses, so onUploadFinish() runs only once the
 * list is empty. Any other response, or a decode error, calls onUploadFailure() and stops the
 * batch with the failed image still at the head. The list, request and total are shared by the
 * pending callbacks, so calling upload again on the same instance replaces what they read.
 */
package com.neusoft.core.service.image;

import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.json.common.UploadImgToFileResp;
import com.neusoft.library.util.BitmapUtil;
import com.neusoft.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片批量上传工具
 */


public class ImageUploader {
    /**
     * Its head is always the next image to send; an entry is removed only after its upload
     * succeeds.
     */
    private List<String> mImageList = new ArrayList<>();
    private ImageRequest mImageRequest;
    /**
     * The batch size, fixed at start and used to turn the remaining count into an uploaded count.
     */
    private int mTotalUpload;


    public void onUploadStart() {
        //上传前调用
    }


    /**
     * Delegates to the request's own finish hook, so it needs mImageRequest to be set first.
     */
    public void onUploadFinish() {
        LogUtil.d("--->image upload finish");
        //上传完成调用
        mImageRequest.onUploadFinish();
    }


    public void onUploadCount(int count) {
        //上传成功的张数
    }


    public void onUploadFailure() {
        //上传失败调用
        LogUtil.d("--->image upload failure");
    }

    /**
     * With no images it still calls onUploadFinish() and then reports a count of 0.
     */
    public void upload(ImageRequest request) {
        this.mImageRequest = request;
        mImageList = request.getImages();
        mTotalUpload = mImageList.size();
        if (mImageList != null && mImageList.size() > 0) {
            onUploadStart();
            upload();
        } else {
            onUploadFinish();
            onUploadCount(0);
        }
    }

    private void upload() {
        if (mImageList.size() == 0) {
            onUploadFinish();
        } else {
            // Reads the head without removing it, so a failed upload leaves this image in place.
            final String image = mImageList.get(0);
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(image);
                }
            }).map(new Func1<String, byte[]>() {
                @Override
                public byte[] call(String s) {
                    // Runs on an io thread because of subscribeOn; the request decodes the file,
                    // and BitmapUtil turns the bitmap into bytes.
                    return BitmapUtil.decodeBitmap(mImageRequest.getBitmapImage(image), 60);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<byte[]>() {
                @Override
                public void call(byte[] bytes) {
                    String url = mImageRequest.getUrl() + mImageRequest.getParams(image);
                    HttpAlbumApi.uploadImgToFile(url, bytes, new HttpRequestListener<UploadImgToFileResp>() {
                        @Override
                        public void onResponse(UploadImgToFileResp resp) {
                            // For example, with 3 images, the first success leaves 2 in the list,
                            // so the count reported is 3 - 2 = 1.
                            if (resp != null && resp.getStatus() == 0) {
                                mImageList.remove(0);
                                onUploadCount(mTotalUpload - mImageList.size());
                                upload();
                            } else {
                                onUploadFailure();
                            }
                        }
                    });
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // An image that cannot be decoded fails the batch instead of crashing.
                    onUploadFailure();
                }
            });
        }
    }
}
