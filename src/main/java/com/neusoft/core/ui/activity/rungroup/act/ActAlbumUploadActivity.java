/*
 * Uploads the photos picked on the album screen to one activity, one photo per request.
 * onUploadAction clears isCancel and starts uploadProImage, which sends the first entry of
 * mSelectPhoto. Each response sets RESULT_OK, passes that photo to removeSelect, refreshes both
 * adapters and calls uploadProImage again. The chain stops when mSelectPhoto is empty or isCancel
 * is set.
 */
package com.neusoft.core.ui.activity.rungroup.act;

import android.app.Activity;

import com.neusoft.core.entity.PhotoItem;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.common.AlbumUploadActivity;

public class ActAlbumUploadActivity extends AlbumUploadActivity {

    /**
     * Set when the user cancels so the next photo is not sent; cleared when a new upload starts.
     */
    protected boolean isCancel;

    public long mActId;

    @Override
    protected void initUpload() {
        // The activity id comes from the intent and is 0 when the extra is missing.
        mActId = getIntent().getLongExtra("intent_rungroup_act_id",
                0);
    }

    @Override
    protected void onUploadAction() {
        isCancel = false;
        showLoadingDialog();
        uploadProImage();
    }

    @Override
    protected void onCancelAction() {
        isCancel = true;
        dismissLoadingDialog();
        showToast("取消上传");
    }

    public void uploadProImage() {
        if (mSelectPhoto.size() == 0) {
            dismissLoadingDialog();
            showToast("上传完毕！");
        } else {
            if (!isCancel) {
                final PhotoItem photoItem = mSelectPhoto.get(0);
                HttpRunGroupApi.uploadPhoto(mActId, photoItem.getPath(),
                        new HttpRequestListener() {

                            @Override
                            public void onResponse(Object response) {
                                // 有上传过 返回上一页刷新
                                setResult(Activity.RESULT_OK);
                                // Removal and adapter refresh run only while the selection still
                                // has entries.
                                if (mSelectPhoto.size() != 0) {

                                    removeSelect(photoItem);
                                    mAlbumAdapter.notifyDataSetChanged();
                                    mPhotoSelectAdapter.notifyDataSetChanged();
                                }
                                uploadProImage();
                            }
                        });
            }
        }
    }
}
