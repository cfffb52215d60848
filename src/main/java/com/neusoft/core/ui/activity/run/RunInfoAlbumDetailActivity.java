/*
 * Full-screen viewer for a run's album images, with deletion. After the parent's setup, the action
 * control is shown only when the album is editable. Deletion removes the image through a server
 * call when it has a nonzero id, or straight from the list otherwise. After each removal the pager
 * is rebuilt and the position clamped, and the screen is left once the list is empty.
 */
package com.neusoft.core.ui.activity.run;

import android.os.Bundle;
import android.view.View;

import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.http.json.common.UploadImgToFileResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.album.AlbumDetailActivity;
import com.neusoft.core.ui.activity.common.album.AlbumLocalDetailActivity;
import com.neusoft.core.utils.image.ImageUploadUtil;

/***
 * 跑步页面的图片 查看页面
 * 
 * @item 图片的查看页面
 * 
 */
public class RunInfoAlbumDetailActivity extends AlbumLocalDetailActivity {

	/*** 初始化数据 ***/
	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);
		imgAction.setVisibility(isEditable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void deleteImg() {
		// 已上传的图片需要联网删除，本地图片直接从列表中移除
		final AlbumListItem target = data.get(currP);
		if (data.get(currP).getId() != 0) {
			ImageUploadUtil.deleteGzoneImage(RunInfoAlbumDetailActivity.this,
					resId, data.get(currP).getFilename(),
					new HttpResponeListener<UploadImgToFileResp>() {
						@Override
						public void responeData(UploadImgToFileResp t) {
							if (t != null) {
								showToast("图片删除成功");
								// The item is removed only on a non-null response; otherwise the
								// list stays unchanged.
								deleteDataInList(target);
							}

						};
					});
		} else {
			deleteDataInList(target);
		}

	}

	private void deleteDataInList(AlbumListItem target) {

		// Removes by object rather than by index, so it does not depend on currP still pointing at
		// the deleted entry.
		data.remove(target);
		// 如果当前列表中为0 ,就退出本页面
		if (data.size() == 0) {
			onBackAlbum();
		} else {
			// A fresh adapter makes the pager reflect the shortened list.
			mViewPager.setAdapter(new AlbumDetailActivity.ImagePagerAdapter());

			// Example: with 3 images and currP 2, deleting leaves 2 images, so currP becomes 1 and
			// the title reads "2/2".
			if (currP >= data.size()) {
				mViewPager.setCurrentItem(data.size() - 1);
				currP = data.size() - 1;
			} else {
				mViewPager.setCurrentItem(currP);
			}
			txtTitle.setText((currP + 1) + "/" + data.size());

		}
	}
}
