/*
 * Opens an image from a file path and shows it; on confirm, saves its centre square as a JPEG and
 * returns the saved path. The image is decoded once in initData, downsampled so its short side
 * stays at or above CROP_SIZE, and that bitmap is later cut and scaled by onCrop. If decoding
 * fails the screen closes at once, so onCrop only ever sees a decoded bitmap. The back button
 * either cancels or, for a fresh camera shot, asks the caller to retake.
 */
package com.neusoft.core.ui.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁切：取图片中央的正方形区域（缩放到 640×640）保存，路径以 "cropImagePath" 返回。
 * extras: "img_uri" 图片路径，"isCamera" 是否刚拍的照片（此时可重拍，返回 "result_camera"）
 */
public class ShareCropImageActivity extends BaseActivity {

	private static final int CROP_SIZE = 640;

	private ImageView imgCrop;
	private Button btnBack;
	private String mImagePath;
	private boolean isCamera;
	private Bitmap mBitmap;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_share_crop_image);
	}

	@Override
	protected void initView() {
		imgCrop = (ImageView) findViewById(R.id.img_crop);
		btnBack = (Button) findViewById(R.id.btn_crop_back);
		btnBack.setOnClickListener(this);
		findViewById(R.id.btn_crop_use).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		mImagePath = getIntent().getStringExtra("img_uri");
		isCamera = getIntent().getBooleanExtra("isCamera", false);
		btnBack.setText(isCamera ? "重拍" : "取消");
		// A null result covers a missing path and an unreadable file alike.
		mBitmap = decodeBitmap(mImagePath);
		if (mBitmap == null) {
			showToast("图片读取失败");
			finish();
			return;
		}
		imgCrop.setImageBitmap(mBitmap);
	}

	/**
	 * 按不小于裁切尺寸的比例缩小读取，避免大图占满内存
	 */
	private Bitmap decodeBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: a 3000×4000 image has a short side of 3000. 3000/2 = 1500 and 3000/4 = 750 are
		// both at least 640, but 3000/8 = 375 is not, so sampleSize ends at 4 and the image
		// decodes at about 750×1000.
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (shortSide / (sampleSize * 2) >= CROP_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// The second pass decodes the pixels at the chosen sample size, and returns null if the
		// file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.btn_crop_back) {
			// For a camera shot the caller gets RESULT_OK with "result_camera" set to true.
			// Otherwise the screen just closes without setting a result.
			if (isCamera) {
				Intent intent = new Intent();
				intent.putExtra("result_camera", true);
				setResult(RESULT_OK, intent);
			}
			finish();
		} else if (id == R.id.btn_crop_use) {
			onCrop();
		}
	}

	private void onCrop() {
		int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		// Example: a 750×1000 bitmap gives a side of 750 and a top-left corner at (0, 125).
		Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
				(mBitmap.getHeight() - side) / 2, side, side);
		// Squares larger than 640 are scaled down to 640×640; smaller ones are saved at their own
		// size and never enlarged.
		Bitmap cropped = side > CROP_SIZE ? Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true) : square;
		// The millisecond timestamp gives each saved crop its own file name.
		File file = FileUtil.getFile(Config.RUN_IMAGECACHE_PATH + "/dcim/head/", System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			showToast("图片保存失败");
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent intent = new Intent();
		intent.putExtra("cropImagePath", file.getPath());
		setResult(RESULT_OK, intent);
		finish();
	}
}
