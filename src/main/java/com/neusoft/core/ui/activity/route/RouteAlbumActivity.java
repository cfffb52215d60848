/*
 * Album screen for one route's images. requestData shows a loading dialog, asks HttpRouteApi for
 * the image list of the inherited resId, appends the returned list to the inherited adapter and
 * writes the total into txtTip.
 */
package com.neusoft.core.ui.activity.route;

import android.os.Bundle;

import com.neusoft.core.entity.request.AlbumZorenResponse;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.album.AlbumNewActivity;

public class RouteAlbumActivity extends AlbumNewActivity {

    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
    }

    @Override
    public void requestData() {
        showLoadingDialog();
        new HttpRouteApi(this).getRouteLibImgList(resId, new HttpResponeListener<AlbumZorenResponse>() {
            @Override
            public void responeData(AlbumZorenResponse zorenListResp) {
                if(zorenListResp!=null){
                    mAdapter.addData(zorenListResp.getmRLibList());
                    if (isEditable){
                        // In edit mode one adapter entry is left out of the total, so 10 entries
                        // show 共9张; otherwise every entry is counted.
                        txtTip.setText("共" + (mAdapter.getCount() - 1) + "张");
                    }else{
                        txtTip.setText("共" + mAdapter.getCount() + "张");
                    }
                    dismissLoadingDialog();
                }
            }
        });
    }
}
