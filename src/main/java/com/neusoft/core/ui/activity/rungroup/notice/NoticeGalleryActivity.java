/*
 * Shows notice images full-screen in a pager, starting at a given index. initData takes a
 * serializable list of image URLs and a start position from the intent. It refreshes the adapter,
 * jumps to that page and sets up the bottom indicator, which page changes then keep current. Each
 * page is a PhotoView loaded from the server path plus the item's relative URL, and tapping it
 * closes the screen.
 */
package com.neusoft.core.ui.activity.rungroup.notice;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.rungroup.ClubNoticeListEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.library.ui.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description:公告图片点击画廊
 */
public class NoticeGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/** 跳转传值使用 */
	public static final String INTENT_IMAGE_POSITION = "image_position";// 第一个显示的图片下标
	public static final String INTENT_IMGAGE_ENTITY = "image_entity"; // 图片URL ，ArrayList<ImageUrl>
	private ViewPager vpImages; // ViewPage
	private ImagePagerAdapter mAdapter; // pageAdapter
	/**
	 * Starts as an empty list so the adapter's count is 0 before initData runs.
	 */
	private List<ClubNoticeListEntity.Notice.ImageUrl> mData = new ArrayList<ClubNoticeListEntity.Notice.ImageUrl>();
	private int mPosition; // 第一个显示的图片下标

	private IndicatorView indicatorView; // 底部指示器

	protected void onActivityCreate(Bundle savedInstance) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_track_gallery);
	}

	protected void initView() {

		vpImages = (ViewPager) findViewById(R.id.vp_imgage);

		mAdapter = new ImagePagerAdapter();
		vpImages.setAdapter(mAdapter);
		vpImages.setOnPageChangeListener(this);

		indicatorView = (IndicatorView) findViewById(R.id.indicator);
	}
	
	@SuppressWarnings("unchecked")
	protected void initData(Bundle savedInstance) {
		if (getIntent().getExtras() != null) {
			// Replaces the list with the one from the intent, which must be present, since its
			// size is read below.
			mData = (List<ClubNoticeListEntity.Notice.ImageUrl>) getIntent().getExtras().getSerializable(INTENT_IMGAGE_ENTITY);
			mPosition = getIntent().getIntExtra(INTENT_IMAGE_POSITION, 0);
			// The adapter is notified before setCurrentItem so the pager knows how many pages
			// exist.
			mAdapter.notifyDataSetChanged(); // 刷新页面数据
			vpImages.setCurrentItem(mPosition);
			// A single image hides the indicator; otherwise it gets the total and the starting
			// page.
			if (mData.size() == 1) {
				indicatorView.setVisibility(View.GONE);
			} else {
				indicatorView.updateTotal(mData.size());
				indicatorView.setCurr(mPosition);
			}
		}
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int page) {
		indicatorView.setCurr(page);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 图片适配器 ：使用PhotoView
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView);
			
			// Image URLs are relative and are appended to the server path.
			final String url = URLConst.SERVER_URL_PATH + mData.get(position).getUrl();
			// 加载大图
			ImageLoaderUtil.displayImageDefault(url, photoView);

			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(android.view.View arg0, float arg1, float arg2) {
					finish();
					// Called after finish to suppress the exit animation.
					overridePendingTransition(0, 0);
				}

			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the PhotoView that instantiateItem added; isViewFromObject compares identity
			// because that view is also the page key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
}
