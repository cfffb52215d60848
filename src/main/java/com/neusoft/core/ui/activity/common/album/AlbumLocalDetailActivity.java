package com.neusoft.core.ui.activity.common.album;

import android.os.Bundle;
import android.view.View;

import com.neusoft.core.entity.AlbumListItem;

import java.util.List;

/**
 * 本地相册查看页面
 * 
 * 
 */
public class AlbumLocalDetailActivity extends AlbumDetailActivity {

	/**
	 * Local images can't be praised or shared, and anything shown here may always be deleted, so
	 * the parent's visibility rules are overridden after it runs.
	 */
	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);
		imgPraise.setVisibility(View.GONE);
		imgShare.setVisibility(View.GONE);
		txtPraiseNum.setVisibility(View.GONE);
		imgAction.setVisibility(View.VISIBLE);

	}

	@Override
	protected void updateViewPage(List<AlbumListItem> imgList) {
		// Empty filenames at either end are placeholders, not images. The last check tests imgList
		// but removes from data, so a one-item blank list is handled by the first removal alone.
		if (imgList != null&&imgList.size()>0) {
			data.addAll(imgList);
			if (imgList.get(0).getFilename() == null
					|| "".equals(imgList.get(0).getFilename())) {
				data.remove(0);
			}
			if (imgList.size() > 1 && (imgList.get(imgList.size() - 1).getFilename() == null
					|| "".equals(imgList.get(imgList.size() - 1).getFilename()))) {
				data.remove(data.size() - 1);
			}
		}
	}

	@Override
	protected void updateDelAction() {

	}

	/**
	 * Removes only from the in-memory list; no server call is made, and the caller receives the
	 * shortened list on exit.
	 */
	@Override
	public void deleteImg() {

		data.remove(currP);
		if (data.size() == 0) {
			onBackAlbum();
		} else {
			mViewPager.setAdapter(new AlbumDetailActivity.ImagePagerAdapter());
			if (currP >= data.size()) {
				mViewPager.setCurrentItem(data.size() - 1);
				currP = data.size() - 1;
			} else {
				mViewPager.setCurrentItem(currP);
			}
			txtTitle.setText(String.valueOf(currP + 1) + "/" + data.size());

		}
	}

}
