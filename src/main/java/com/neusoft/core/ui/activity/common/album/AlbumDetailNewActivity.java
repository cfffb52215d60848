/*
 * Variant of the album viewer for AlbumZoren photos that reuses the parent's layout, views and
 * praise-button state. It declares its own data, currP, isEditable, resId and isAdmin, which hide
 * the parent's fields, so every method that touches the list is overridden here and works on these
 * copies. Inherited code that reads data or currP still sees the parent's own fields. Photos are
 * addressed by their library id for deletion and praise, and page images come from the server path
 * plus each photo's url.
 */
package com.neusoft.core.ui.activity.common.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.AlbumZoren;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图查看页面
 * 
 * 
 */
public class AlbumDetailNewActivity extends AlbumDetailActivity {
	// 照片
	protected List<AlbumZoren> data = new ArrayList<AlbumZoren>();

	/**
	 * These hide the parent's fields of the same names; the parent's initView still installs this
	 * class's listener because setPageSelect is overridden, and that listener writes these copies.
	 */
	public int currP = 0;// 默认显示的页位置
	public boolean isEditable = true;
	public long resId = 0l;
	/**
	 * Defaults to false and is read below with a false default, so admin rights apply only when
	 * the caller passes INTENT_KEY_ISADMIN as true.
	 */
	private boolean isAdmin=false;
	protected void setPageSelect() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currP = arg0;
				txtTitle.setText(String.valueOf(currP + 1) + "/" + data.size());
				txtPraiseNum.setText(String.valueOf(data.get(currP).getOkCount()));

				updateDelAction();
				updateOkAction(data.get(currP).isPraise());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Same owner-or-admin rule as the parent, checked against this class's list and index.
	 */
	protected void updateDelAction() {
		if (isAdmin||UserUtil.getUserId() == data.get(currP).getUserId()) {
			imgAction.setVisibility(View.VISIBLE);
		} else {
			imgAction.setVisibility(View.GONE);

		}
	}

	/**
	 * Same sequence as the parent: read the extras, drop the first entry when editable, copy into
	 * data, then attach the adapter at currP. A null list or bad start index is caught and logged,
	 * and data stays empty.
	 */
	protected void initData(Bundle savedInstance) {

		currP = getIntent().getIntExtra(INTENT_KEY_CURRPOSITION, 0);
		
		isAdmin = getIntent().getBooleanExtra(INTENT_KEY_ISADMIN, false);
		isEditable = getIntent().getBooleanExtra(INTENT_KEY_EDITABLE, true);
		resId = getIntent().getLongExtra(INTENT_KEY_RESID, 0);
		List<AlbumZoren> imgList = (List<AlbumZoren>) getIntent()
				.getSerializableExtra(INTENT_KEY_DATA);
		try {
			if (isEditable && imgList.size() > 0) {
				imgList.remove(0);
			}
			if (isAdmin||imgList.get(currP).getUserId() == UserUtil.getUserId()) {
				
				imgAction.setVisibility(View.VISIBLE);
				
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Needs its own name: updateViewPage(List<AlbumZoren>) would have the same erasure as the
		// parent's List<AlbumListItem> method and would not compile.
		updateViewPage1(imgList);

		txtTitle.setText(String.valueOf(currP + 1) + "/" + data.size());
		ImagePagerNewAdapter adapter = new ImagePagerNewAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(currP);

		if (currP < data.size()) {
			txtPraiseNum.setText(String.valueOf(data.get(currP).getOkCount()));
			updateOkAction(data.get(currP).isPraise());
		}

	}

	protected void updateViewPage1(List<AlbumZoren> imgList) {
		if (imgList != null) {
			data.addAll(imgList);
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.img_title_back) {
			onBackAlbum();
		} else if (id == R.id.img_action) {
			// Unlike the parent there is no confirmation dialog, so tapping the action deletes at
			// once.
			deleteImg();
		} else if (id == R.id.img_praise) {
			praiseImg1(data.get(currP));
		}
	}

	@Override
	public void deleteImg() {
		// 删除图片
		HttpAlbumApi http = new HttpAlbumApi(this);
		final AlbumZoren delImg = data.get(currP);
		// Deletes by the photo's library id. The list, adapter and index change only after a
		// non-null reply, and currP is clamped as in the parent: with 4 photos, deleting index 3
		// leaves currP at 2 and the title "3/3".
		http.delPhotoFromAlbum(delImg.getmRLibId(), true,
				new HttpResponeListener<CommonResp>() {

					@Override
					public void responeData(CommonResp t) {
						if (t != null) {
							showToast("图片删除成功");
							data.remove(delImg);
							if (data.size() == 0) {
								onBackAlbum();
							} else {
								mViewPager.setAdapter(new ImagePagerNewAdapter());
								if (currP >= data.size()) {
									mViewPager.setCurrentItem(data.size() - 1);
									currP = data.size() - 1;
								} else {
									mViewPager.setCurrentItem(currP);
								}
								txtTitle.setText(String.valueOf(currP + 1) + "/"
										+ data.size());
							}
						}

					}
				});

	}

	public void praiseImg1(final AlbumZoren img) {
		HttpAlbumApi httpApi = new HttpAlbumApi(mContext);

		// Praise also uses the library id; the count shown is raised locally by one instead of
		// being fetched again.
		httpApi.clickImageOk(img.getmRLibId(), 0, true,
				new HttpResponeListener<CommonResp>() {
					@Override
					public void responeData(CommonResp t) {
						if (t != null) {

							img.setOkCountUserIdArr(String.valueOf(AppContext
									.getInstance().getUserId_2()));

							data.get(currP).setOkCount(img.getOkCount() + 1);
							txtPraiseNum.setText(String.valueOf(img
									.getOkCount()));
							
							updateOkAction(true);

						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		onBackAlbum();
	}

	public void onBackAlbum() {
		Intent intent = getIntent();
		// Returns this class's AlbumZoren list, not the parent's, under the shared result key.
		intent.putExtra(INTENT_KEY_RESULT, (Serializable) data);
		setResult(1000, intent);
		this.finish();
	}

	public class ImagePagerNewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView);
			String url = "";
			// Library id 0 means the filename serves as the URL; otherwise the server base path is
			// put in front of the photo's relative url.
			if (data.get(position).getmRLibId() == 0) {

				url = data.get(position).getmRLibFilename();
			} else {
				url = URLConst.SERVER_URL_PATH
						+ data.get(position).getUrl();
			}

			// No default image is passed here, unlike the parent adapter.
			ImageLoaderUtil.displayImagePhtoPick(
					ImageUrlUtil.spellUrlFromString(url), new ImageViewAware(
							photoView), null);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
