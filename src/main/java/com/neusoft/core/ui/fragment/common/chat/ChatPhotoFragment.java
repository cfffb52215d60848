/*
 * Shows one chat image full screen with zoom and lets the user save it to disk. The host activity
 * must call initSrc before initData runs, because initData hands imgUrl to the image loader. The
 * loader's listener keeps the decoded bitmap in photo and shows or hides the loading dialog.
 * Tapping the background, the photo or the save button calls the host ChatActivity's removePhoto.
 * The save button also writes photo to a file once it has loaded.
 */
package com.neusoft.core.ui.fragment.common.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 说明:聊天详情省去，查看图片内容页面
 */
public class ChatPhotoFragment extends BaseFragment {

    PhotoView imgPhoto;
    NeuImageView imgSave;
    private String imgUrl;
    /**
     * Stays null until the loader reports a successful load, so saving is skipped before then and
     * after a failed or cancelled load.
     */
    Bitmap photo;
    RelativeLayout relBg;
    ChatActivity chatActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ChatActivity; attaching to any other activity throws
        // ClassCastException at this cast.
        chatActivity = (ChatActivity) activity;
    }

    public void initSrc(String src, long creatId) {
        if (creatId == AppContext.getInstance().getUserId_2()) {
            imgUrl = "file:///" + src;
        } else {
            // Other users' images come from the server: src is appended straight after SERVER_URL
            // and followed by &-joined parameters that ask for the original format and name the
            // creator's userId.
            imgUrl = URLConst.SERVER_URL + src + "&appId=" + URLConst.APPID + "&format=original&userId=" + creatId;
        }
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_chat_photo_detail);
    }

    @Override
    protected void initView() {
        imgPhoto = (PhotoView) findViewById(R.id.img_photo);
        imgSave = (NeuImageView) findViewById(R.id.img_save);
        relBg = (RelativeLayout) findViewById(R.id.rel_bg);
        relBg.setOnClickListener(this);
        imgPhoto.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                chatActivity.removePhoto();
            }
        });
        imgSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_bg:
                chatActivity.removePhoto();
                break;
            case R.id.img_save:
                // The viewer is closed even when photo is still null, in which case nothing is
                // saved.
                chatActivity.removePhoto();
                if (photo != null)
                    saveBitmap(photo);
                break;
        }
    }

    public void saveBitmap(Bitmap bm) {
        // The file name is the current time in whole seconds, e.g. 12345678 ms gives "12345.jpg",
        // so two saves in the same second share one name and the delete below lets the later one
        // replace the earlier.
        File f = FileUtil.getFile(Config.RUN_IMAGESAVE_PATH,
                System.currentTimeMillis() / 1000 + ".jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            showToast("图片以保存到 " + f.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取图片的bitmap以便保存
        ImageLoader.getInstance().displayImage(imgUrl, imgPhoto, ImageLoaderUtil.getImageOptionDefault(0), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a completed load stores the bitmap, and saveBitmap reads it from here.
                photo = loadedImage;
                dismissLoadingDialog();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The dialog is shown when loading starts and dismissed by each of the three
                // ending callbacks.
                showLoadingDialog();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                dismissLoadingDialog();
            }
        });
    }
}
