/*
 * Provides the base page for the share pager: a LinearLayout that either shows a built-in share
 * image or loads an image from a local path into the inflated share_view layout. Subclasses use
 * the context-only constructor and inflate their own layout.
 */
package com.neusoft.core.ui.view.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neusoft.R;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;

public class ShareView extends LinearLayout{

	/**分享实体*/
	protected ShareIntentEntity mShareEntity;
	
	/**分享图片*/
	private ImageView imgShare;
	
	/**
	 * Inflates nothing, so imgShare stays null; subclasses such as LiveShareView supply their own
	 * content.
	 */
	public ShareView(Context context) {
		super(context);
	}
	
	/**
	 * 初始化选项图片
	 * @param context
	 * @param chooseNum
	 */
	public ShareView(Context context, int chooseNum) {
		super(context);
		initView(chooseNum);
		// Images are offset by two because pager pages 0 and 1 are live cards, so chooseNum 2
		// reads index 0 and chooseNum 9 reads index 7.
		imgShare.setBackgroundResource(ShareUtil.SHARE_IMAGES[chooseNum-2]);
	}
	
	/**
	 * 初始化上传的图片
	 * @param context
	 * @param chooseNum
	 * @param imgPath 本地图片路径
	 */
	public ShareView(Context context, int chooseNum, String imgPath) {
		super(context);
		initView(chooseNum);
		ImageLoaderUtil.displayImage(imgPath, imgShare, R.drawable.icon_image_default);
	}
	
	/**
	 * 初始化view
	 */
	private void initView(int chooseNum) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.share_view, this);
		imgShare = (ImageView) findViewById(R.id.img_share);
	}
	
}
