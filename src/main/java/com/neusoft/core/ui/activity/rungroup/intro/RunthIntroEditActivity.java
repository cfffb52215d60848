/*
 * Edits an existing introduction by reusing the create page's views, uploads and finish logic.
 * initData parses the current intro from the "intent_runth_intro" JSON extra and shows the bottom
 * web-URL area only when "is_cp_act" is true. It then prefills the text and the last image. The
 * right action sends the text again only if it changed, and sends a picked photo either as a
 * replacement for the last image or as a new upload. The bottom button opens the web-URL page,
 * whose OK result closes this page with RESULT_OK.
 */
package com.neusoft.core.ui.activity.rungroup.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.json.common.UploadImgToFileResp;
import com.neusoft.core.entity.more.ActIntroResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.company.intro.CpActIntroCreateWebUrlActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RunthIntroEditActivity extends RunthIntroCreateActivity {

    /**
     * Parsed from the extra; fillData, onRightActionPressed and updateImage read it without a null
     * check.
     */
    private ActIntroResp mActInto;

    /**
     * From the "is_cp_act" extra, false when absent; it only controls the bottom web-URL area.
     */
    private boolean isCpAct;

    @Override
    protected void initData(Bundle savedInstance) {
        // Reads mRunthId from the "runth_id" extra before the edit data is parsed.
        super.initData(savedInstance);

        // Replaces the create page's title with the edit title.
        initTitle("编辑活动介绍", "取消", "完成");

        String info = getIntent().getStringExtra("intent_runth_intro");
        mActInto = new Gson().fromJson(info, ActIntroResp.class);
        isCpAct = getIntent().getBooleanExtra("is_cp_act",false);

        linBottom.setVisibility(isCpAct ? View.VISIBLE : View.GONE);

        fillData();
    }

    /**
     * 填充内容
     */
    private void fillData() {
        // Prefills the editor so an unchanged text compares equal in onRightActionPressed.
        if (!TextUtils.isEmpty(mActInto.getIntroduction())) {
            edtIntroduce.setText(mActInto.getIntroduction());
        }

        // The editor shows the last image, and updateImage replaces that one, while the run-group
        // intro fragments display the first one.
        if (mActInto.getListSize() > 0 && mActInto.getImgList().size() > 0 && !TextUtils.isEmpty(mActInto.getImgList().get(mActInto.getImgList().size()-1).getUrl())) {
            // 当前默认取最后一张
            linAddPic.setVisibility(View.GONE);
            // The preview loads the remote introduce URL, while a newly picked photo is loaded
            // from its local file by the parent's onActivityResult.
            imgIntroduce.setVisibility(View.VISIBLE);
            String url = mActInto.getImgList().get(mActInto.getImgList().size() - 1).getUrl();
            ImageLoaderUtil.displayImageDefault(
                    ImageUrlUtil.getIntroduceUrl(url),imgIntroduce);
        } else {
            // 没有图片则显示添加图片
            linAddPic.setVisibility(View.VISIBLE);
            imgIntroduce.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through onTitleBackPressed too, so it closes without a result.
        onTitleBackPressed();
    }

    @Override
    protected void onRightActionPressed() {
        String info = edtIntroduce.getText().toString();
        // Example: unchanged text and no new photo only shows the toast; changed text and no photo
        // saves the text and marks the image as done. Because info is never null, a null stored
        // introduction always counts as changed.
        if (info.equals(mActInto.getIntroduction()) && TextUtils.isEmpty(mItroImgUrl)) {
            showToast("您没有进行任何更改");
        } else {
            // 修改了文字
            if (!info.equals(mActInto.getIntroduction())) {
                saveIntroInfo(info);
            } else {
                // 标记文字上传成功
                infoUploadSuccess = true;
            }
            // Unlike the create page, this checks for null, not for empty.
            if (mItroImgUrl != null) {
                // 图片上传任务
                updateImage(mItroImgUrl);
            } else {
                // 图文 没有新图片
                imgUploadSuccess = true;
            }
        }
    }

    /**
     * Replacement is chosen by the presence of a file name on the last image, not by whether an
     * image is being shown.
     */
    private void updateImage(String imgUrl) {
         // If the shown (last) image has a file name, it is replaced by that name. Otherwise a new
         // image is uploaded as on the create page.
         if (mActInto.getImgList() != null && !mActInto.getImgList().isEmpty() && mActInto.getImgList().get(mActInto.getImgList().size() - 1) != null && !TextUtils.isEmpty(mActInto.getImgList().get(mActInto.getImgList().size() - 1).getFileName())) {
             // 更新
             HttpActivityApi.getInstance(this).updateActIntroImage(mRunthId,imgUrl,mActInto.getImgList().get(mActInto.getImgList().size() - 1).getFileName(),new HttpResponeListener<UploadImgToFileResp>() {
                 @Override
                 public void responeData(UploadImgToFileResp uploadImgToFileResponse) {
                     // Status 0 is success; otherwise the page stays open with a failure toast.
                     if (uploadImgToFileResponse != null && uploadImgToFileResponse.getStatus() == 0) {
                         imgUploadSuccess = true;
                         // 清除该图片的缓存
                         ImageLoader.getInstance().getDiskCache().remove(ImageUrlUtil.getIntroduceUrl(mActInto.getImgList().get(mActInto.getImgList().size() - 1).getUrl()));
                         finish();
                     } else {
                         showToast("修改失败，请稍后再试");
                     }
                 }
             });
         } else {
             // 创建
             uploadImage(imgUrl);
         }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_change_weburl) {
            Bundle bundle = new Bundle();
            bundle.putLong("runth_id", mRunthId);
            // Request code 0 is the code onActivityResult checks for.
            startActivityForResult(this, CpActIntroCreateWebUrlActivity.class, 0, bundle);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the web-URL page's result (request code 0) sets resultOk and closes the page.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // 返回修改H5链接
            resultOk = true;
            finish();
        }
    }
}
