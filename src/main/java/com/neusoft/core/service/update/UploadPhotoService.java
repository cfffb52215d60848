/*
 * Uploads a ';'-separated list of photo paths one at a time through HttpAlbumApi for a given group
 * and resource ID. A status of 0 removes the uploaded path, reports the count done and starts the
 * next upload from the callback. Any other result, or an empty queue, calls onUploadFinish. That
 * callback carries no result, so a caller can tell success from failure only by the counts
 * reported.
 */
package com.neusoft.core.service.update;

import android.annotation.SuppressLint;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.json.common.UploadImgToFileResp;
import com.neusoft.core.http.response.HttpResponeListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Instantiatable")
public class UploadPhotoService {
	private OnUploadListener onUploadFinishListener;

	public interface OnUploadListener {
		// 到达中间进度
		void onFinish(int count);

		// 上传结束
		void onUploadFinish();
	}

	// 数据
	private List<String> photos = new ArrayList<String>();
	private int mTotalUpload;
	/**
	 * Kept in fields because each chained upload, started from the response callback, needs them
	 * again.
	 */
	private int mGroupId;
	private long mResId;

	public UploadPhotoService() {
	}

	public UploadPhotoService(OnUploadListener onUploadFinishListener) {
		this.onUploadFinishListener = onUploadFinishListener;
	}

	public void uploadPhotos(int groupId, long resId, String photo) {
		mGroupId = groupId;
		mResId = resId;
		if (photo != null && !"".equals(photo)) {
			String[] photoStr = photo.split(";");
			for (String p : photoStr) {
				photos.add(p);
			}
		}
		mTotalUpload = photos.size();
		uploadPhoto();
	}

	/**
	 * Uploads the queued photos one at a time.
	 */
	public void uploadPhoto() {
		if (photos.size() == 0) { // over
			if (null != onUploadFinishListener) {
				onUploadFinishListener.onUploadFinish();
			}
		} else { // continue
			HttpAlbumApi.getInstance(AppContext.getInstance()).uploadImgToFile(
					mGroupId, 0, mResId, 1, 0L, "", 0, photos.get(0), "", false, new HttpResponeListener<UploadImgToFileResp>() {
						@Override
						public void responeData(UploadImgToFileResp t) {
							if (null != t && 0 == t.getStatus()) {
								photos.remove(0);
								if (onUploadFinishListener != null) {
									// For three photos, successive calls report 1, 2 and 3.
									onUploadFinishListener.onFinish(mTotalUpload - photos.size());
								}
								uploadPhoto();
							} else {
								if (onUploadFinishListener != null) {
									onUploadFinishListener.onUploadFinish();
								}
							}
						}
					});

		}
	}

}
