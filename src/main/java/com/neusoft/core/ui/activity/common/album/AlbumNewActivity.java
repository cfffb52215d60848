/*
 * Shows a paged photo grid for one album, lets an editor add photos through a picker, and opens a
 * detail screen that can return a changed list. initData picks the owner and resource group from
 * the flag extra. requestData then loads the first page, and the load-more handler calls
 * requestNextData for later pages; both append to the shared adapter. When editable, grid position
 * 0 opens PhotoPickActivity, so positions, offsets and the shown count are shifted by one. Picked
 * paths are queued in photoList and uploaded one at a time by uploadPhoto, which reloads the grid
 * once the queue is empty.
 */
package com.neusoft.core.ui.activity.common.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.request.AlbumZorenResponse;
import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.json.common.UploadImgToFileResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.adapter.common.album.AlbumNewAdapter;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.view.gridview.GridViewWithHeaderAndFooter;
import com.neusoft.library.ui.view.gridview.loadmore.LoadMoreContainer;
import com.neusoft.library.ui.view.gridview.loadmore.LoadMoreGridViewContainer;
import com.neusoft.library.ui.view.gridview.loadmore.LoadMoreHandler;
import com.neusoft.library.ui.widget.NeuTextView;
import com.neusoft.library.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description:相册
 *      1.上传图片
 *      2.删除图片
 **/
public class AlbumNewActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    //用户id
    protected long userId;
    //原程的id
    protected long resId;
    //资源分组
    protected int groupId;
    //业务类型
    protected int flag;



    /**
     * Intent extra keys: flag selects whose album is shown, and resId is the resource it belongs
     * to.
     */
    public static final String INTENT_ALBUM_FLAG = "flag";
    public static final String INTENT_ALBUM_RESID = "resId";
    /**
     * Holds the delete permission; it is read into isAdmin and forwarded to the detail screen.
     */
    public static final String INTENT_ALBUM_ISDELETE = "isDelet";
    public static final String INTENT_ALBUM_EDITABLE = "isEditable";

    //相册的Grid
    protected GridViewWithHeaderAndFooter gvAlbum;
    //上拉加载更多容器
    protected LoadMoreGridViewContainer loadMoreContainer;
    //适配器
    protected AlbumNewAdapter mAdapter;
    /**分页大小*/
    protected final int pageSize = 20;
    //是否有下一页
    protected boolean hasNext = true;
 
	//显示上传的数量
	protected TextView txtTip;
	//是否可以编辑
	protected boolean isEditable = false;
	//是否有删除权限
	protected boolean isAdmin = false;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_album);
    }

    @Override
    protected void initView() {
        gvAlbum = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_photo);
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.grid_view_container);
        findViewById(R.id.lin_title_right).setEnabled(false);
        txtTip = (NeuTextView) findViewById(R.id.txt_action_name);
    }

    @Override
    protected void initData(Bundle savedInstance) {
    	// The count in the title is left blank here and filled in by each load or result callback.
    	initTitle("相册", "共张");
        resId = getIntent().getLongExtra(INTENT_ALBUM_RESID, 0);
        flag = getIntent().getIntExtra(INTENT_ALBUM_FLAG, 0);

        // Flag 1 shows the album of the user given by resId, in group 5. Any other flag shows the
        // signed-in user's album, in group 3. groupId is only used as the upload target.
        if (flag == 1) {
            userId = resId;
            groupId = 5;
        } else {
            userId = UserUtil.getUserId();
            //相册分组
            groupId = 3;
        }
        isEditable = getIntent().getBooleanExtra(INTENT_ALBUM_EDITABLE, false);

        isAdmin = getIntent().getBooleanExtra(INTENT_ALBUM_ISDELETE, false);
        mAdapter = new AlbumNewAdapter(this);
        mAdapter.setEditEnable(isEditable);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultFooter();
        gvAlbum.setAdapter(mAdapter);
        gvAlbum.setOnItemClickListener(this);
        // The loading dialog is dismissed in the requestData callback, but only when a response
        // arrives.
        showLoadingDialog();
        requestData();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                requestNextData();
            }
        });
    }

    /**
     * Loads the next page, starting after the photos already shown. It only fetches while hasNext
     * is true and the grid holds at least a full page; otherwise it ends the load-more footer at
     * once. Example: editable with 20 photos plus the add cell gives 21 cells, so offset 20 is
     * sent.
     */
    public void requestNextData() {
        // When editable, the count includes the add cell, so 19 photos plus that cell already pass
        // the check against 20.
        if (hasNext && mAdapter.getCount() >= pageSize) {
            int cPage;
            if (isEditable) {
                cPage = mAdapter.getCount() - 1;
            } else {
                cPage = mAdapter.getCount();
            }

            new HttpAlbumApi(mContext).getAllPhotoList(userId, flag, resId, cPage, false, new HttpResponeListener<AlbumZorenResponse>() {

                @Override
                public void responeData(AlbumZorenResponse response) {
                    if (response != null) {
                        // A short page (fewer than 20 entries) marks the end, so later load-more
                        // calls fall to the else branch.
                        if (response.getmRLibList().size() < pageSize) {
                            hasNext = false;
                        }
                        mAdapter.addData(response.getmRLibList());
                        loadMoreContainer.loadMoreFinish(hasNext, hasNext);
                        if (isEditable) {
                            txtTip.setText("共" + (mAdapter.getCount() - 1) + "张");
                        } else {
                            txtTip.setText("共" + mAdapter.getCount() + "张");
                        }
                        dismissLoadingDialog();
                    }
                }
            });
        } else {
            loadMoreContainer.loadMoreFinish(true, false);
        }
    }

    /**
     * Fetches from offset 0 and appends to the adapter, so a caller that reloads must clear the
     * adapter first, as uploadPhoto does. More pages are offered only when at least 20 entries
     * came back.
     */
    public void requestData() {
        hasNext = true;
        new HttpAlbumApi(mContext).getAllPhotoList(userId, flag, resId, 0, true, new HttpResponeListener<AlbumZorenResponse>() {

            @Override
            public void responeData(AlbumZorenResponse response) {
                if (response != null) {
                    mAdapter.addData(response.getmRLibList());
                    loadMoreContainer.loadMoreFinish(false, (response.getmRLibList().size() >= pageSize));
                    if (isEditable) {
                        txtTip.setText("共" + (mAdapter.getCount() - 1) + "张");
                    } else {
                        txtTip.setText("共" + mAdapter.getCount() + "张");
                    }
                    dismissLoadingDialog();
                }
            }
        });
    }

 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When editable, cell 0 is the add entry. It opens the picker with request code 0, which
        // onActivityResult handles.
        if (isEditable && position == 0) {
            
        	Bundle b = new Bundle();
        	b.putBoolean("photo_crop", false);
        	b.putInt("photo_max", 9);
        	
            startActivityForResult(this, PhotoPickActivity.class, 0); 
        } else {
            // Other cells open the detail screen with the whole list. curr_p drops the add cell,
            // so with editing on, cell 3 maps to photo 2.
            Bundle detailBundle = new Bundle();
            detailBundle.putInt("curr_p", isEditable ? position - 1 : position);
            detailBundle.putBoolean("isAdmin", this.isAdmin);
            detailBundle.putLong("resId", resId);
            detailBundle.putSerializable("data", (Serializable) mAdapter.getData());
            detailBundle.putBoolean("isEditAble", isEditable);

            startActivityForResult(this, AlbumDetailNewActivity.class, 10002, detailBundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns paths joined by ';', and each one becomes a queue entry for
        // uploadPhoto. A blank or missing result uploads nothing.
        if (requestCode == 0 && data != null) {
            String photos = data.getStringExtra("photo_result");
            LogUtil.e(photos + "-----");
            if (photos != null && photos.trim().length() != 0) {
                String[] photoArray = photos.split(";");
                for (String photo : photoArray) {
                    photoList.add(photo);
                }
                showLoadingDialog();
                uploadPhoto();
            }
        } else if (requestCode == 10002 && data != null) {
            // The detail screen returns the full remaining list, which replaces the adapter
            // contents. A smaller count means photos were deleted, so RESULT_OK tells this
            // screen's caller to refresh.
            int imgCountPre = mAdapter.getCount();
            mAdapter.clearData(false);
            mAdapter.addData((List) data.getSerializableExtra("result"));

            int imgCounteAfter = mAdapter.getCount();
            if (imgCountPre - imgCounteAfter > 0) {
                setResult(Activity.RESULT_OK);
            }

            if (isEditable) {
                txtTip.setText("共" + (mAdapter.getCount() - 1) + "张");
            } else {
                txtTip.setText("共" + mAdapter.getCount() + "张");
            }
        }
    }

    /**
     * Queue of picked photo paths, consumed from index 0 by uploadPhoto.
     */
    private List<String> photoList = new ArrayList<String>();

	/**
	 * 上传图片操作使用HttpAlbumApi
	 */
    public void uploadPhoto() {
        // An empty queue means every queued upload succeeded: the grid is cleared, reloaded from
        // offset 0, and RESULT_OK is reported. The analytics event is sent only for flag 0.
        if (photoList.size() == 0) {
            showToast("上传成功...");
            mAdapter.clearData(false);
            requestData();
            setResult(Activity.RESULT_OK);

            if(flag == 0){
                MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_Photos_Upload);
            }
        } else {
        	
        	// Uploads the head of the queue into groupId for resId. On status 0 it drops that
        	// entry and calls itself, so files go one by one in pick order. Any other status, or
        	// no response, empties the queue, so the remaining photos are not sent.
        	new HttpAlbumApi(mContext).uploadImgToFile(groupId, 0, resId, 1, 0, "", 0, photoList.get(0), "这是一张新图片", false, 
        			new HttpResponeListener<UploadImgToFileResp>() {

						@Override
						public void responeData(UploadImgToFileResp response) {
							if (response != null && response.getStatus() == 0) {
	                            photoList.remove(0);
	                            uploadPhoto();
	                        } else {
	                            photoList.clear();
	                            AlbumNewActivity.this.dismissLoadingDialog();
	                            showToast("上传失败...");
	                        }
						}
					});
        	
        }
    }

}
