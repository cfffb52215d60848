/*
 * Uploads a ';'-separated list of photo paths one after another through HttpEventApi and joins the
 * returned results. Each successful response removes the head of the queue and reports how many
 * are done. It then starts the next upload from inside the callback, and the empty queue reports
 * the joined string. A failed response stops the chain and reports an empty string, leaving the
 * remaining paths queued.
 */
package com.neusoft.core.service.update;

import android.annotation.SuppressLint;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.handpick.FilexEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Instantiatable")
public class UploadEventsPhotoService {
    private OnUploadListener onUploadFinishListener;

    public interface OnUploadListener {
        // 到达中间进度
        void onFinish(int count);

        // 上传结束
        void onUploadFinish(String imgUrls);
    }

    // 数据
    private List<String> photos = new ArrayList<String>();
    private int mTotalUpload;
    private StringBuilder imgUrl = new StringBuilder();

    public UploadEventsPhotoService() {
    }

    public UploadEventsPhotoService(OnUploadListener onUploadFinishListener) {
        this.onUploadFinishListener = onUploadFinishListener;
    }

    public void uploadPhotos(String photo) {
        if (photo != null && !"".equals(photo)) {
            // String.split drops trailing empty parts, so "a.jpg;b.jpg;" queues two paths; a null
            // or empty argument queues nothing.
            String[] photoStr = photo.split(";");
            for (String p : photoStr) {
                photos.add(p);
            }
        }
        // The total counts everything in the queue, including any paths left from earlier calls.
        mTotalUpload = photos.size();
        uploadPhoto();
    }

    /**
     * Uploads the queued photos one at a time.
     */
    public void uploadPhoto() {
        if (photos.size() == 0) { // over
            if (null != onUploadFinishListener) {
                onUploadFinishListener.onUploadFinish(imgUrl.toString());
            }
        } else { // continue
            HttpEventApi.getInstance(AppContext.getInstance()).filex(photos.get(0), new HttpRequestListener<FilexEntity>() {
                @Override
                public void onResponse(FilexEntity response) {
                    if (null != response && response.getStatus().equals("success")) {
                        photos.remove(0);
                        // Results are joined with a trailing ';', giving for example "u1;u2;".
                        imgUrl.append(response.getResult());
                        imgUrl.append(";");
                        if (onUploadFinishListener != null) {
                            onUploadFinishListener.onFinish(mTotalUpload - photos.size());
                        }
                        uploadPhoto();
                    } else {
                        if (onUploadFinishListener != null) {
                            onUploadFinishListener.onUploadFinish("");
                        }
                    }
                }
            });

        }
    }

}
