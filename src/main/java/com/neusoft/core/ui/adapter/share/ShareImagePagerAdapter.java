/*
 * Shows a list of image paths in a ViewPager that seems to loop. The page count is twenty times
 * the list size, and each page position is reduced modulo the size to pick its image. After every
 * update, finishUpdate moves the pager off the first or last page onto another page showing the
 * same image, without animation, so the user can keep swiping.
 */
package com.neusoft.core.ui.adapter.share;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.utils.image.ImageLoaderUtil;

import java.util.ArrayList;

public class ShareImagePagerAdapter extends PagerAdapter {
	private ArrayList<String> mStrList = null;

	private LayoutInflater mInflater;

	private ViewPager viewPager;

	private Context mContext;

	public ShareImagePagerAdapter(Context context, ArrayList<String> strList,
								  ViewPager vp) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mStrList = strList;
		viewPager = vp;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager treat every page as changed, so
		// notifyDataSetChanged rebuilds all pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the virtual page to a list index; with 3 images, page 7 shows image 1. The list
		// must not be empty here.
		position = position % mStrList.size();
		View itemview = mInflater.inflate(R.layout.item_share_img, container,
				false);
		ImageView imageView = (ImageView) itemview.findViewById(R.id.image);
		String path = mStrList.get(position);

		ImageLoaderUtil.displayImage(path, imageView, R.drawable.icon_image_default);
		// The tag holds the list index as a string, not the page position.
		imageView.setTag(position + "");
		container.addView(itemview);
		return itemview;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mStrList.size() * 20;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {

		int currentitem = viewPager.getCurrentItem();
		// With 3 images the pages run 0 to 59; page 0 jumps to page 3 and page 59 to page 2, each
		// showing the same image as before the jump.
		if (currentitem == 0) {
			currentitem = mStrList.size();
		} else if (currentitem == mStrList.size() * 20 - 1) {
			currentitem = mStrList.size() - 1;
		}
		viewPager.setCurrentItem(currentitem, false);
	}
}
