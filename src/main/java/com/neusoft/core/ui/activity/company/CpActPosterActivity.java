/*
 * Previews the poster of a company activity and lets the user swap its image for one picked from
 * the album. The current local path lives in imageUrl. showPoster sets it and shows either the
 * file or the default drawable, the picker result feeds showPoster again, and the title's right
 * action returns the path to the caller. The name and time are only displayed and are not
 * returned.
 */
package com.neusoft.core.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;

/**
 * 企业活动海报：预览海报（活动名称、时间），可从相册换一张图片。
 * extras: "txt_name"，"txt_time"，"image_url"（当前海报的本地路径，空为默认海报）；
 * 确定后 RESULT_OK，选过图片时以 "img_url" 带回路径
 */
public class CpActPosterActivity extends BaseActivity {

	/**
	 * This request code is matched in onActivityResult to recognise the photo picker's result.
	 */
	private static final int ACTIVITY_REQUEST_FOR_PHOTO = 1;

	private ImageView imgPoster;
	private String imageUrl;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_cp_act_poster);
	}

	@Override
	protected void initView() {
		initTitle("活动海报", "确定");
		imgPoster = (ImageView) findViewById(R.id.img_act_poster);
		findViewById(R.id.btn_change_poster).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		((TextView) findViewById(R.id.txt_act_name)).setText(getIntent().getStringExtra("txt_name"));
		((TextView) findViewById(R.id.txt_act_time)).setText(getIntent().getStringExtra("txt_time"));
		showPoster(getIntent().getStringExtra("image_url"));
	}

	private void showPoster(String path) {
		// The path is stored even when it is empty, so an empty value means the default poster and
		// no path is returned.
		imageUrl = path;
		if (TextUtils.isEmpty(path)) {
			imgPoster.setImageResource(R.drawable.icon_cp_act_poster);
		} else {
			ImageLoaderUtil.displayImage("file://" + path, imgPoster);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_change_poster) {
			Bundle bundle = new Bundle();
			// The picker is limited to one photo and cropping is turned off.
			bundle.putInt(PhotoPickActivity.PHOTO_MAX_INTENT, 1);
			bundle.putBoolean(PhotoPickActivity.PHOTO_CROP_INTENT, false);
			startActivityForResult(this, PhotoPickActivity.class, ACTIVITY_REQUEST_FOR_PHOTO, bundle);
		}
	}

	@Override
	protected void onRightActionPressed() {
		Intent intent = null;
		// The extra is only attached when a path exists; with the default poster the caller gets
		// RESULT_OK and a null intent.
		if (!TextUtils.isEmpty(imageUrl)) {
			intent = new Intent();
			intent.putExtra("img_url", imageUrl);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; the null-data and empty-path checks are what ignore a pick
		// that returned nothing.
		if (requestCode == ACTIVITY_REQUEST_FOR_PHOTO && data != null) {
			String path = data.getStringExtra(PhotoPickActivity.PHOTO_STRING_RESULT_INTENT);
			if (!TextUtils.isEmpty(path)) {
				showPoster(path);
			}
		}
	}
}
