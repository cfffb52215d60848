/*
 * Base screen for choosing up to nine local JPG or PNG images and handing them to a subclass for
 * upload. The subclass supplies initUpload, which runs before the album is loaded, and the cancel
 * and upload actions. The album grid is filled from MediaStore on a background thread, with the
 * result posted back to the UI thread. Taps in the grid toggle photos into the shared mSelectPhoto
 * list, which feeds a horizontal strip where each photo can be deleted. Each adapter refreshes the
 * other after a change, and the strip's refresh keeps the count label and upload button in step
 * with the selection.
 */
package com.neusoft.core.ui.activity.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.PhotoItem;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.library.ui.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AlbumUploadActivity extends BaseActivity implements View.OnClickListener {

	protected TextView txtCount;
	protected Button btnUpload;
	/**
	 * Selection shared by both adapters and by subclasses; entries are matched by path when
	 * removed, and grid taps cap it at nine.
	 */
	protected List<PhotoItem> mSelectPhoto = new ArrayList<>();
	protected HorizontalListView lvPhotoSelect;
	protected GridView gvAlbum;
	protected AlbumAdapter mAlbumAdapter;
	protected PhotoSelectAdapter mPhotoSelectAdapter;
	protected View viewSpace;
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_album_upload);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		txtCount = (TextView) findViewById(R.id.txt_count);
		btnUpload = (Button) findViewById(R.id.btn_upload);
		btnUpload.setOnClickListener(this);
		lvPhotoSelect = (HorizontalListView) findViewById(R.id.lv_photo_select);
		mPhotoSelectAdapter = new PhotoSelectAdapter(this);
		lvPhotoSelect.setAdapter(mPhotoSelectAdapter);
		mPhotoSelectAdapter.setData(mSelectPhoto);
		gvAlbum = (GridView) findViewById(R.id.gv_album);
		mAlbumAdapter = new AlbumAdapter(this);
		gvAlbum.setAdapter(mAlbumAdapter);
		
		//半透明盖子，可滑动
		viewSpace = findViewById(R.id.view_space);
		// Shrinks the translucent cover as the grid scrolls: while the first row is visible its
		// height is 150 minus the scroll offset, so being scrolled 40 px gives 110; once the first
		// row leaves view it collapses to 1.
		gvAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewSpace.getLayoutParams();
					linearParams.height=150 - getScrollY();
					viewSpace.setLayoutParams(linearParams);
					
				} else {
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewSpace.getLayoutParams();
					linearParams.height = 1;
					viewSpace.setLayoutParams(linearParams);
				}
			}
		});
		
	}
	
	/**
	 * 异步加载全部图片
	 */
	public List<PhotoItem> loadAllPhoto() {
		// Called from the background thread started in initData; it touches no views directly and
		// instead posts the finished list and the dialog dismissal to the UI thread.
		final List<PhotoItem> tempList = new ArrayList<PhotoItem>();
        String[] STORE_IMAGES = {
                MediaStore.Images.Media._ID, // int
                MediaStore.Images.Media.DISPLAY_NAME, // String
                MediaStore.Images.Media.DATA,// String 图片的真实路径
                MediaStore.Images.Media.SIZE // long 图片大小
        };
        //按时间降序
        String Order = MediaStore.Images.Media.DATE_ADDED + " DESC ";
        // Rows come newest first by DATE_ADDED; with a null selection every external image row is
        // returned and then filtered below.
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
                null, Order);
        while (cursor.moveToNext()) {
            // Column indices follow STORE_IMAGES: 0 id, 1 name, 2 path, 3 size. Only files larger
            // than 20480 bytes are kept.
            if (cursor.getLong(3) > 20480) {
                PhotoItem pi = new PhotoItem();
                pi.setId(cursor.getString(0));
                pi.setName(cursor.getString(1));
                pi.setPath(cursor.getString(2));
                // The path must be non-empty and contain .jpg or .png somewhere; the match is
                // case-sensitive, so a name ending in .JPG is skipped.
                if(!TextUtils.isEmpty(pi.getPath()) && (pi.getPath().contains(".jpg") || pi.getPath().contains(".png"))) {
                	tempList.add(pi);
                }
            }
        }
        cursor.close();
        runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoadingDialog();
				mAlbumAdapter.setData(tempList);
			}
		});
        return tempList;
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// The dialog opened here is closed by the Runnable posted at the end of loadAllPhoto;
		// initUpload runs before the query thread starts.
		showLoadingDialog();
		initUpload();
		// 在子线程中查询相册
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				loadAllPhoto();
			}
		}).start();
		
	}
	
	public int getScrollY() {
        // Estimates the grid's scroll offset in pixels from its first visible child, assuming all
        // rows share that child's height: with first position 0 and a child top of -40 it returns
        // 40. Before any child is laid out it returns 0.
        View c = gvAlbum.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = gvAlbum.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_back) {
			finish();
		} else if (id == R.id.btn_cancel) {
			onCancelAction();
		} else if (id == R.id.btn_upload) {
			onUploadAction();
		}
	}
	
	protected void removeSelect(PhotoItem photoItem) {
		// Removes only the first entry whose path equals the given item's path, so a duplicated
		// path would need a second call.
		Iterator<PhotoItem> photoItems = mSelectPhoto.iterator();
		while (photoItems.hasNext()) {
			PhotoItem item = photoItems.next();
			if(item.getPath().equals(photoItem.getPath())) {
				photoItems.remove();
				break;
			}
		}
	}

	protected abstract void initUpload();

	protected abstract void onCancelAction();

	protected abstract void onUploadAction();

	public class AlbumAdapter extends CommonAdapter<PhotoItem> {
		public AlbumAdapter(Context context) {
			super(context);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final PhotoHolder itemHolder;
			if (convertView == null) {
				itemHolder = new PhotoHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_album_upload_select, null);
				itemHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
				itemHolder.cbxSelect = (CheckBox) convertView.findViewById(R.id.cbx_selected);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (PhotoHolder) convertView.getTag();
			}
			final PhotoItem photoItem = mData.get(position);
			String url = "file:///" + mData.get(position).getPath();
			ImageLoaderUtil.displayImageDefault(url, itemHolder.imgPhoto);
			// The checkbox is reset from mSelectPhoto on every bind because the row view may be
			// recycled from another position.
			itemHolder.cbxSelect.setChecked(mSelectPhoto.contains(photoItem));
			itemHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// At nine selected only deselection is allowed; a tap on an unselected photo
					// just shows the limit toast. The PhotoItem select flag, not list membership,
					// decides which branch runs.
					if(mSelectPhoto.size() == 9) {
						if(photoItem.getSelect() == 1){
							photoItem.setSelect(0);
							itemHolder.cbxSelect.setChecked(false);
							removeSelect(photoItem);
							mPhotoSelectAdapter.notifyDataSetChanged();
						} else {
							AppContext.showToast("最多选择9张图片");
						}
					} else {
						if(photoItem.getSelect() == 1){
							photoItem.setSelect(0);
							itemHolder.cbxSelect.setChecked(false);
							removeSelect(photoItem);
						} else {
							photoItem.setSelect(1);
							itemHolder.cbxSelect.setChecked(true);
							mSelectPhoto.add(photoItem);
						}
						// Refreshing the strip also updates the count text and the upload button
						// through the notifyDataSetChanged override below.
						mPhotoSelectAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		private class PhotoHolder {
			public ImageView imgPhoto;
			public CheckBox cbxSelect;
		}

	}

	public class PhotoSelectAdapter extends CommonAdapter<PhotoItem> {
		public PhotoSelectAdapter(Context context) {
			super(context);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoHolder itemHolder;
			if (convertView == null) {
				itemHolder = new PhotoHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_photo_select, null);
				itemHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
				itemHolder.btnDelete = (ImageView) convertView.findViewById(R.id.img_delete);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (PhotoHolder) convertView.getTag();
			}

			String url = "file:///" + mData.get(position).getPath();
			ImageLoaderUtil.displayImageDefault(url, itemHolder.imgPhoto);
			itemHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the flag and removes the photo by path, then refreshes both lists so
					// the grid checkbox for the same photo is cleared on its next bind.
					mData.get(position).setSelect(0);
					removeSelect(mData.get(position));
					notifyDataSetChanged();
					mAlbumAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// An empty selection disables upload and shows the 1 to 9 hint; otherwise the label
			// shows the count, so three photos gives 已选择3张.
			if(mData.size() == 0) {
				txtCount.setText("可选择1~9张");
				btnUpload.setEnabled(false);
				
			} else {
				btnUpload.setEnabled(true);
				txtCount.setText("已选择" + mData.size() + "张");
			}
		}


		private class PhotoHolder {
			public ImageView imgPhoto;
			public ImageView btnDelete;
		}
	}

}
