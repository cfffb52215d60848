/*
 * Shows a swipeable full-screen gallery of album photos passed in by intent, with a page title, a
 * praise count, a praise button and a delete action. initData reads the extras into data and
 * currP, then installs ImagePagerAdapter, which builds one PhotoView per entry of data. The
 * page-change listener set in initView keeps currP, the title and the buttons in step with the
 * visible page. Delete and praise both act on data.get(currP), and data changes only after the
 * server answers. Leaving through onBackAlbum hands the possibly shortened list back to the
 * caller.
 */
package com.neusoft.core.ui.activity.common.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.json.common.UploadImgToFileResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.dialog.BottomDeleteImageDialog;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.viewpager.NeuViewPager;
import com.neusoft.library.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图查看页面
 *
 */
public class AlbumDetailActivity extends BaseActivity {
	/**
	 * Extra keys shared with callers: the launcher puts the list, start index, flags and resource
	 * id under these names, and the result list comes back under INTENT_KEY_RESULT.
	 */
	public static final String INTENT_KEY_RESULT = "result";
	public static final String INTENT_KEY_DATA = "data";
	public static final String INTENT_KEY_CURRPOSITION = "curr_p";
	public static final String INTENT_KEY_EDITABLE = "isEditAble";
	public static final String INTENT_KEY_RESID = "resId";
	public static final String INTENT_KEY_ISADMIN = "isAdmin";
	protected NeuViewPager mViewPager;
	// 照片
	protected List<AlbumListItem> data = new ArrayList<AlbumListItem>();

	protected NeuImageView imgAction;
	protected NeuImageView imgBack;
	protected NeuImageView imgPraise;
	protected NeuImageView imgShare;

	protected TextView txtTitle;
	protected TextView txtPraiseNum;

	/**
	 * Index into data of the page on screen; every handler reads the current photo through it, so
	 * it must stay below data.size() whenever data is non-empty.
	 */
	public int currP = 0;// 默认显示的页位置
	public boolean isEditable = false;
	public boolean isAdmin = false;
	/**
	 * Album resource id, used both to build image URLs and to address deletions on the server.
	 */
	public long resId = 0l;

	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_album_detail);
	}

	protected void initView() {
		mViewPager = (NeuViewPager) findViewById(R.id.vp_album);
		imgAction = (NeuImageView) findViewById(R.id.img_action);
		imgBack = (NeuImageView) findViewById(R.id.img_title_back);
		txtTitle = (TextView) findViewById(R.id.txt_title_name);
		txtPraiseNum = (TextView) findViewById(R.id.txt_praise_num);
		imgPraise = (NeuImageView) findViewById(R.id.img_praise);
		imgShare = (NeuImageView) findViewById(R.id.img_share);

		imgAction.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgPraise.setOnClickListener(this);
		imgShare.setOnClickListener(this);

		setPageSelect();

	}

	protected void setPageSelect() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Runs on every page change; the title is 1-based, so index 2 of 5 photos shows
				// "3/5".
				currP = arg0;
				txtTitle.setText(String.valueOf(currP + 1) + "/"
						+ data.size());
				txtPraiseNum.setText(String.valueOf(data.get(currP)
						.getOkCount()));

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
	 * Praised photos get the red icon with the button disabled, which stops a second praise
	 * request from this screen; otherwise the icon is gray and the button enabled.
	 */
	protected void updateOkAction(boolean isOk) {
		if (isOk) {
			imgPraise.setImageResource(R.drawable.icon_praise_big_red);
			imgPraise.setEnabled(false);
		} else {
			imgPraise.setImageResource(R.drawable.icon_praise_big_gray);
			imgPraise.setEnabled(true);
		}
	}

	protected void updateDelAction() {
		// The delete action shows for admins or when the photo's owner id equals the signed-in
		// user's id; for everyone else it is GONE, so it takes no space.
		if (isAdmin || data.get(currP).getUserId() == UserUtil.getUserId()
				) {
			imgAction.setVisibility(View.VISIBLE);

		} else {
			imgAction.setVisibility(View.GONE);

		}
	}

	/**
	 * Sets imgAction and txtTitle, so initView must already have found the views. The extras are
	 * read, the list is trimmed and copied into data, then the adapter and the starting page are
	 * set.
	 */
	protected void initData(Bundle savedInstance) {

		currP = getIntent().getIntExtra(INTENT_KEY_CURRPOSITION, 0);
		isEditable = getIntent().getBooleanExtra(INTENT_KEY_EDITABLE, true);
		isAdmin = getIntent().getBooleanExtra(INTENT_KEY_ISADMIN, true);
		resId = getIntent().getLongExtra(INTENT_KEY_RESID, 0);
		List<AlbumListItem>imgList=((List<AlbumListItem>) getIntent()
				.getSerializableExtra(INTENT_KEY_DATA));
		
		
		
		// A null list or a start index past its end throws in here; the catch logs it and carries
		// on, updateViewPage then skips a null list, and data stays empty.
		try {
			// In editable mode the first entry of the incoming list is dropped before display, so
			// a list of 4 shows 3 pages and currP indexes the shortened list.
			if (isEditable && imgList.size() > 0) {
				imgList.remove(0);
			}
			
			
			
			if (isAdmin || imgList.get(currP).getUserId() == UserUtil.getUserId()
					) {

				imgAction.setVisibility(View.VISIBLE);
				
			}
			
			
		} catch (Exception e) {

			e.printStackTrace();
		} 

		updateViewPage(imgList);

		txtTitle.setText(String.valueOf(currP + 1) + "/" + data.size());
		AlbumDetailActivity.ImagePagerAdapter adapter = new ImagePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(currP);

		// Guards the empty case: with data empty the pager shows nothing and the praise views keep
		// their layout defaults.
		if (currP < data.size()) {
			txtPraiseNum.setText(String.valueOf(data.get(currP).getOkCount()));
			updateOkAction(data.get(currP).isPraise());
		}

	}

	/**
	 * Overridable hook that fills data from the incoming list; this version only copies it and
	 * ignores null.
	 */
	protected void updateViewPage(List<AlbumListItem> imgList) {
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
			// Delete asks for confirmation first; only the dialog's delete button calls deleteImg.
			BottomDeleteImageDialog.show(getSupportFragmentManager());
			BottomDeleteImageDialog
					.setDeleteBtnListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteImg();
							BottomDeleteImageDialog.dismissDialog();
						}
					});
		} else if (id == R.id.img_praise) {
			praiseImg(data.get(currP));
		}
	}

	public void deleteImg() {

		// Held before the request so the reply removes this item from data, not whatever page is
		// showing by then.
		final AlbumListItem target = data.get(currP);
		ImageUploadUtil.deleteGzoneImage(AlbumDetailActivity.this, resId, target
				.getFilename(),
				new HttpResponeListener<UploadImgToFileResp>() {
					@Override
					public void responeData(UploadImgToFileResp t) {
						if (t != null) {

							showToast("图片删除成功");

							data.remove(target);
							if (data.size() == 0) {
								// Removing the last photo closes the screen and returns the empty
								// list.
								onBackAlbum();
							} else {
								// A fresh adapter makes the pager rebuild its pages from the
								// shortened list. Example: with 3 photos the user deletes the one
								// at index 2, 2 remain, currP is clamped to 1 and the title reads
								// "2/2".
								mViewPager
										.setAdapter(new AlbumDetailActivity.ImagePagerAdapter());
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

	public void praiseImg(final AlbumListItem img) {
		HttpAlbumApi httpApi = new HttpAlbumApi(mContext);
		// On a non-null reply the current user's id is recorded on the photo, its count goes up by
		// one and the button switches to the disabled praised state.
		httpApi.clickImageOk(img.getId(), 0, true,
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
		// The caller receives the list as it now stands, after any deletions; the cast holds
		// because data is an ArrayList, which is Serializable.
		intent.putExtra(INTENT_KEY_RESULT, (Serializable) data);
		setResult(1000, intent);
		this.finish();
	}

	/**
	 * Shows one zoomable PhotoView per entry of data; getCount follows data.size(), so the adapter
	 * must be replaced after data shrinks, as deleteImg does.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			LogUtil.e("--->");
			PhotoView photoView = new PhotoView(container.getContext());

			container.addView(photoView);
			String url = "";
			// An id of 0 means the filename itself is used as the URL; other photos get their URL
			// built from resId and the filename.
			if (data.get(position).getId() == 0) {
				url = data.get(position).getFilename();
			} else {
				url = ImageUrlUtil.getAlbumUrl(
						3, resId, data
								.get(position).getFilename());
			}
			LogUtil.e("------->" + ImageUrlUtil.spellUrlFromString(url));

			ImageLoaderUtil.displayImage(ImageUrlUtil.spellUrlFromString(url),
					photoView, R.drawable.icon_image_default);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogUtil.e("--->" + position);
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}
	}

}
