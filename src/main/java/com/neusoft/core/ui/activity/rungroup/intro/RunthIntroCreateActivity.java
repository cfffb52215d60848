/*
 * Lets an admin create an activity's introduction from text and at most one picked photo. The
 * activity id comes from the "runth_id" extra. The image tile and the add-picture area both open
 * the photo picker, and the returned local path is stored in mItroImgUrl and previewed. The
 * title's right action sends the text and, when a photo was picked, uploads it. Each successful
 * callback sets its flag and calls finish, which closes with RESULT_OK once both flags are set or
 * once resultOk is set. The edit page subclasses this and reuses these fields and uploads.
 */
package com.neusoft.core.ui.activity.rungroup.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.json.common.UploadImgToFileResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;

/**
 * 跑团社团活动创建
 */
public class RunthIntroCreateActivity extends BaseActivity {

    /**
     * Local file path of the picked photo; null until the picker returns one.
     */
    protected String mItroImgUrl;

    private static final int ACTIVTY_REQUEST_FOR_PHOTO = 1;

    protected ImageView imgCreate;
    protected EditText edtIntroduce;
    protected TextView txtCount;

    protected ImageView imgIntroduce;
    protected LinearLayout linAddPic;
    protected LinearLayout linBottom;

    /**
     * 图片上传成功
     */
    protected boolean imgUploadSuccess;
    /**
     * Paired with imgUploadSuccess: finish closes the page only after both are true.
     */
    protected boolean infoUploadSuccess;

    protected long mRunthId;

    /**
     * Set by the edit subclass to close with OK whatever the two upload flags are.
     */
    protected boolean resultOk = false;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_runth_create_introduce);
    }

    @Override
    protected void initView() {
        initTitle("创建活动介绍", "取消", "完成");

        imgCreate = (ImageView) findViewById(R.id.img_add_pic);
        imgCreate.setOnClickListener(this);

        imgIntroduce = (ImageView) findViewById(R.id.img_introduce);
        imgIntroduce.setOnClickListener(this);

        linAddPic = (LinearLayout) findViewById(R.id.lin_add_pic);

        edtIntroduce = (EditText) findViewById(R.id.edt_runth_introduce);
        txtCount = (TextView) findViewById(R.id.txt_count);
        linBottom = (LinearLayout) findViewById(R.id.lin_bottom);

        findViewById(R.id.btn_change_weburl).setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Falls back to 0 when the extra is missing.
        mRunthId = getIntent().getLongExtra("runth_id", 0);
    }

    @Override
    protected void onRightActionPressed() {
        String strIntroduce = edtIntroduce.getText().toString();
        // Example: empty text and no photo shows the toast and sends nothing; text "abc" and no
        // photo saves the text and marks the image as done.
        if (TextUtils.isEmpty(strIntroduce) && TextUtils.isEmpty(mItroImgUrl)) {
            // 必须保证 图片或者 文字 不能为空
            showToast("请设置图片或输入文字介绍！");
        } else {
            // 上传 文字信息
            saveIntroInfo(strIntroduce);
            // Without a photo, imgUploadSuccess is set right after the text request is issued, so
            // the text callback alone can close the page.
            if (!TextUtils.isEmpty(mItroImgUrl)) {
                // 上传图片任务
                uploadImage(mItroImgUrl);
            } else {
                // 图文 只发布 文字 or 不进行编辑
                imgUploadSuccess = true;
            }
        }
    }

    /**
     * 保存图片
     *
     * @param imgUrl
     */
    protected void uploadImage(String imgUrl) {
        HttpActivityApi.getInstance(this).uploadActIntroImage(mRunthId, imgUrl, new HttpResponeListener<UploadImgToFileResp>() {
            @Override
            public void responeData(UploadImgToFileResp uploadImgToFileResponse) {
                // Status 0 means success; any other status, or a null response, keeps the page
                // open with a failure toast.
                if (uploadImgToFileResponse != null && uploadImgToFileResponse.getStatus() == 0) {
                    // 图片上传成功 关闭界面
                    imgUploadSuccess = true;
                    finish();
                } else {
                    showToast("创建失败，请稍后再试");
                }
            }
        });
    }

    /**
     * 保存 文字介绍
     *
     * @param strIntroduce
     */
    protected void saveIntroInfo(String strIntroduce) {
        HttpActivityApi.getInstance(this).saveRunthIntroduceInfo(mRunthId, strIntroduce, new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp commonResponse) {
                // On failure nothing is shown and infoUploadSuccess stays false, so the page stays
                // open.
                if (commonResponse != null && commonResponse.getStatus() == 0) {
                    infoUploadSuccess = true;
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.img_add_pic || id == R.id.img_introduce) {
            Bundle params = new Bundle();
            // Asks the picker for one uncropped photo.
            params.putBoolean("photo_crop", false);
            params.putInt("photo_max", 1);
            startActivityForResult(this, PhotoPickActivity.class, ACTIVTY_REQUEST_FOR_PHOTO, params);
        }

    }

    @Override
    public void finish() {
        // Both upload callbacks call this. Until both flags are true it returns without closing,
        // so the first upload to finish does not close the page.
        if (imgUploadSuccess && infoUploadSuccess) {
            setResult(Activity.RESULT_OK);
            super.finish();
        }
        if(resultOk) {
            setResult(Activity.RESULT_OK);
            super.finish();
        }
    }

    @Override
    protected void onTitleBackPressed() {
        // Cancel closes through super.finish, skipping the flag check and setting no result.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVTY_REQUEST_FOR_PHOTO && data != null) {
            mItroImgUrl = data.getStringExtra("photo_result");
            imgIntroduce.setVisibility(View.VISIBLE);
            linAddPic.setVisibility(View.GONE);
            ImageLoaderUtil.displayImageDefault("file://"+mItroImgUrl,imgIntroduce);
        }
    }
}
