/*
 * Supplies pages to a ViewPager. The first two pages are live-report cards, the next eight are
 * built-in share images, and after those come the user's local photos. instantiateItem creates
 * each page from its position and adds it to the container, and destroyItem removes it again. The
 * page count grows whenever addCustomerPhoto appends to the photo list.
 */
package com.neusoft.core.ui.view.share;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.run.ShareIntentEntity;

import java.util.ArrayList;
import java.util.List;

public class ShareViewAdapter extends PagerAdapter{

	private Context mContext;
	
	/**用户上传的图片*/
	private List<String> mCustomerPhoto;
	
	/**图片数量*/
	private int mViewCount = 10;
	
	/**分享实体*/
	private ShareIntentEntity shareIntentEntity;
	
	/**直播名字*/
	private String mLiveName;
	/**
	 * Creates an empty photo list so that getCount and addCustomerPhoto work. The other
	 * constructors keep the caller's list itself.
	 */
	public ShareViewAdapter(Context context) {
		mContext = context;
		mCustomerPhoto = new ArrayList<String>();
	}
	
	/**
	 * 构造方法：既显示分享的图片，也显示上传的图片
	 * @param context
	 * @param customerPhoto
	 */
	public ShareViewAdapter(Context context, List<String> customerPhoto) {
		mContext = context;
		mCustomerPhoto = customerPhoto;
	}

	/**
	 * 构造方法：既显示分享的图片，也显示上传的图片
	 * @param context
	 * @param customerPhoto
	 */
	public ShareViewAdapter(Context context, List<String> customerPhoto, ShareIntentEntity shareEntity) {
		mContext = context;
		mCustomerPhoto = customerPhoto;
		shareIntentEntity = shareEntity;
	}
	
	/**
	 * 构造方法：既显示分享的图片，也显示上传的图片
	 * @param context
	 * @param customerPhoto
	 * @param shareEntity
	 * @param liveName 直播名字
	 */
	public ShareViewAdapter(Context context, List<String> customerPhoto, ShareIntentEntity shareEntity, String liveName) {
		mContext = context;
		mCustomerPhoto = customerPhoto;
		shareIntentEntity = shareEntity;
		mLiveName = liveName;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Ten fixed pages plus one per photo, so with two photos there are 12 pages and position
		// 11 shows the photo at index 1.
		return mViewCount + mCustomerPhoto.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ShareView mShareView;
		// The position is passed straight in as the style, so page 0 is LIVE_SHARE_STYLE_1 and
		// page 1 is LIVE_SHARE_STYLE_2.
		if(position == 0 || position == 1){			//布局实例化
			mShareView = new LiveShareView(mContext, position, shareIntentEntity, mLiveName);
		}
		else {
			if (position < mViewCount)
				mShareView = new ShareView(mContext, position);	//创建选项view
			else 
				mShareView = new ShareView(mContext, position, mCustomerPhoto.get(position-mViewCount));		//创建客户本地上传图片
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The page is returned as its own key, which is why isViewFromObject compares the view
		// with the object and destroyItem casts the object back to a View.
		container.addView(mShareView, 0, lp);
		mShareView.setTag(position);
		return mShareView;
	} 
	
	
	/**
	 * 客户添加图片
	 * @param imgPath 图片本地路径
	 */
	public void addCustomerPhoto(String imgPath) {
		// Appending raises getCount by one. The pager only picks up the new page once the
		// adapter's data-set change has been notified.
		mCustomerPhoto.add(imgPath);
	}
}
