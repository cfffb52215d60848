package com.neusoft.core.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * Image display over universal-image-loader, with the app's default images and corners.
 */
public class ImageLoaderUtil {

	/** The loader, set up on first use with its disk cache in Config.RUN_IMAGECACHE_PATH. */
	private static ImageLoader getLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		// Set up once per process; later calls reuse the first configuration, including its
		// default options.
		if (!loader.isInited()) {
			// Three loader threads, and only one decoded size per uri is kept in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContext.getInstance())
					.threadPoolSize(3)
					.denyCacheImageMultipleSizesInMemory()
					.diskCache(new UnlimitedDiskCache(new File(Config.RUN_IMAGECACHE_PATH)))
					.defaultDisplayImageOptions(getImageOptionDefault(R.drawable.icon_image_default))
					.build();
			loader.init(config);
		}
		return loader;
	}

	private static DisplayImageOptions.Builder builder(int loadingRes, int failRes) {
		// failRes is shown for a null or empty uri as well as on failure. RGB_565 drops alpha and
		// uses half the memory of ARGB_8888. EXACTLY decodes down to the target size, and EXIF
		// orientation is applied.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** Memory and disk cached options showing res while loading and on failure (0: none). */
	public static DisplayImageOptions getImageOptionDefault(int res) {
		return builder(res, res).build();
	}

	/** Options with rounded corners of the given radius in pixels. */
	public static DisplayImageOptions getImageOptionRounded(int res, boolean cacheInMemory, boolean cacheOnDisk, int radius) {
		// The cache flags given here replace the true values that builder sets.
		return builder(res, res)
				.cacheInMemory(cacheInMemory)
				.cacheOnDisk(cacheOnDisk)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
	}

	public static void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, R.drawable.icon_image_default);
	}

	public static void displayImage(String url, ImageView imageView, int defaultRes) {
		getLoader().displayImage(url, imageView, getImageOptionDefault(defaultRes));
	}

	public static void displayImage(String url, ImageView imageView, int loadingRes, int failRes) {
		getLoader().displayImage(url, imageView, builder(loadingRes, failRes).build());
	}

	/** Shows the common default image while loading and on failure. */
	public static void displayImageDefault(String url, ImageView imageView) {
		displayImage(url, imageView, R.drawable.icon_image_default);
	}

	public static void displayImageListener(String url, ImageView imageView, SimpleImageLoadingListener listener) {
		getLoader().displayImage(url, imageView, getImageOptionDefault(R.drawable.icon_image_default), listener);
	}

	/** An image with corners of radius (dp). */
	public static void displayImageCorner(String url, ImageView imageView, int defaultRes, int radius) {
		// Converts dp to pixels, rounded to the nearest: 5 dp at density 2.75 is 13.75 + 0.5,
		// which gives 14.
		int px = (int) (radius * imageView.getResources().getDisplayMetrics().density + 0.5f);
		getLoader().displayImage(url, imageView, getImageOptionRounded(defaultRes, true, true, px));
	}

	/** A head image, round, with the given default. */
	public static void displayHead(String url, ImageView imageView, int defaultRes) {
		// A radius far beyond any image's half size rounds the corners fully, so a square head
		// shows as a circle.
		getLoader().displayImage(url, imageView, getImageOptionRounded(defaultRes, true, true, Integer.MAX_VALUE / 2));
	}

	/** A round head image with the default head; gender is the user's gender text. */
	public static void displayHeadDefault(String url, String gender, ImageView imageView) {
		displayHead(url, imageView, R.drawable.icon_user_head_default);
	}

	/** A chat image with rounded corners, reporting load and progress to the listeners given. */
	public static void displayCornerImageProgress(String url, ImageView imageView) {
		displayCornerImageProgress(url, imageView, null, null);
	}

	public static void displayCornerImageProgress(String url, ImageView imageView, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		// Fixed 10-pixel corners, not scaled by density as in displayImageCorner.
		getLoader().displayImage(url, imageView, getImageOptionRounded(R.drawable.icon_image_default, true, true, 10),
				listener, progressListener);
	}

	/** A gallery image at the given size, from the memory cache only (no disk copy of local files). */
	public static void displayImagePhotoPick(String url, ImageViewAware imageAware, ImageSize size,
			SimpleImageLoadingListener listener) {
		// With the disk cache off, local gallery files are not copied into the image cache;
		// decoding follows the size given.
		DisplayImageOptions options = builder(R.drawable.icon_image_default, R.drawable.icon_image_default)
				.cacheOnDisk(false).build();
		getLoader().displayImage(url, imageAware, options, size, listener, null);
	}

	/** A full-size picture, e.g. in a photo viewer. */
	public static void displayImagePhtoPick(String url, ImageViewAware imageAware, ImageLoadingListener listener) {
		// NONE_SAFE keeps the full size and scales down only when the image is larger than the
		// device can draw.
		DisplayImageOptions options = builder(R.drawable.icon_image_default, R.drawable.icon_image_default)
				.imageScaleType(ImageScaleType.NONE_SAFE).build();
		getLoader().displayImage(url, imageAware, options, listener);
	}

	/** A thumbnail. */
	public static void displayImageThumd(String url, ImageViewAware imageAware) {
		getLoader().displayImage(url, imageAware, getImageOptionDefault(R.drawable.icon_image_default));
	}
}
