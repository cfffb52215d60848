/*
 * Full-screen, swipeable viewer for image URLs passed in the launching intent, opening at a given
 * index. initData copies the URLs into data, sets the "n/total" title and attaches the pager
 * adapter; it relies on the views that initView finds, and on the page listener set there to keep
 * mCurr and the title in step. Each page is a zoomable PhotoView loaded through Universal Image
 * Loader. A tap closes the screen, and a long press offers to save the loaded bitmap under
 * Config.IMAGESAVE_PATH and asks the media scanner to index the new file.
 */
package com.neusoft.core.ui.activity.common.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ChatImageGalleryActivity extends BaseActivity {
	public static final String INTENT_KEY_DATA = "data";
	public static final String INTENT_KEY_CURRPOSITION = "curr_position";
	protected ViewPager mViewPager;

	/**
	 * Zero-based index of the page on screen; the title shows it plus one.
	 */
	public int mCurr = 0;

	protected List<String> data = new ArrayList<String>();
	protected ImageView imgBack;
	protected TextView txtTitle;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_chat_image_gallery);
    }

    @Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_album);
		imgBack = (ImageView) findViewById(R.id.img_title_back);
		txtTitle = (TextView) findViewById(R.id.txt_title_name);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setPageSelect();
	}

	@Override
	protected void initData(Bundle bundle) {
		// Opens on the first page when no position extra is given.
		mCurr = getIntent().getIntExtra(INTENT_KEY_CURRPOSITION, 0);
		List<String> imgUrls = getIntent().getStringArrayListExtra(INTENT_KEY_DATA);
		updateViewPage(imgUrls);
		// For example, mCurr 2 with five images gives the title "3/5".
		txtTitle.setText(String.valueOf(mCurr + 1) + "/" + data.size());
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		mViewPager.setAdapter(adapter);
		// Runs after setAdapter so the pager has pages to move to; ViewPager clamps an index
		// beyond the last page.
		mViewPager.setCurrentItem(mCurr);
	}

	protected void setPageSelect() {
		// Replaces any page listener set earlier.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurr = position;
				txtTitle.setText(String.valueOf(mCurr + 1) + "/" + data.size());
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
	 * Appends to data rather than replacing it; a null or empty list leaves data as it is. Only
	 * the first entry is checked, so ["", a, b] becomes [a, b] while a blank entry further on
	 * stays.
	 */
	protected void updateViewPage(List<String> imgUrls) {
		if (imgUrls != null && imgUrls.size() > 0) {
			data.addAll(imgUrls);
			if (imgUrls.get(0) == null || "".equals(imgUrls.get(0))) {
				data.remove(0);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 and 0 turns off the closing animation.
		overridePendingTransition(0, 0);
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoView, which destroyItem later removes from the container.
			final PhotoView photoView = new PhotoView(mContext);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			photoView.setLayoutParams(params);
			container.addView(photoView);
			String url = data.get(position);
			// The default drawable covers loading, an empty URI and failure; ImageScaleType.NONE
			// decodes at full size, and the result is cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_image_default)
                    .showImageForEmptyUri(R.drawable.icon_image_default)
                    .showImageOnFail(R.drawable.icon_image_default)
                    .imageScaleType(ImageScaleType.NONE)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer())
					.resetViewBeforeLoading(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
			ImageLoader.getInstance().displayImage(url, photoView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The tag holds a bitmap only after a successful load, which the save dialog
					// checks for.
					view.setTag(loadedImage);
				}
			});
			//点击关闭页面
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			//长按保存图片
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showDialog(photoView);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			return photoView;
		}

		public void showDialog(final PhotoView photoView) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			String message = "保存图片?";
			dialog.setMessage(message);
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saves the loaded image only; nothing is saved while the placeholder is shown.
					Object loaded = photoView.getTag();
					if (loaded instanceof Bitmap) {
						savePhoto((Bitmap) loaded);
					}
					dialog.cancel();
				}
			});

			dialog.show();
		}

		private void savePhoto(Bitmap bitmap) {
			try {
				// The name is whole seconds, for example 1234567 ms gives "1234.jpg", so two saves
				// within one second get the same name.
				String fileName = System.currentTimeMillis() / 1000 + ".jpg";
				FileUtil.saveBinaryFile(Config.IMAGESAVE_PATH, fileName,
						ShareUtil.bmpToByteArray(bitmap, false));
				// The bitmap is not recycled, since the PhotoView and the memory cache still use it.
				showToast( "图片保存成功");
				// 通知系统相册刷新
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + Config.IMAGESAVE_PATH + "/" + fileName)));
			} catch (Exception e) {
				// Failures are only printed; the success toast and the scan broadcast are skipped.
				e.printStackTrace();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the PhotoView that instantiateItem returned.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its own view, so identity comparison is enough.
			return view == object;
		}
	}
}
