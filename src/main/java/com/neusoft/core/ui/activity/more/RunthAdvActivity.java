/*
 * Web screen for an advertised activity that adds a share action to the title bar. Pressing it
 * opens a bottom dialog with four targets, each mapped to a flag from 0 to 3 for
 * requestAppShareUrlData. Flag 3 shares at once with the icon address; the other flags first load
 * the icon as a 64 by 64 bitmap and then call shareWeb. A lazily created loading dialog stays up
 * from the request until shareWeb or the flag 3 branch dismisses it.
 */
package com.neusoft.core.ui.activity.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.activity.WebActivity;
import com.neusoft.core.ui.fragment.dialog.ShareTypeBottomDialog;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class RunthAdvActivity extends WebActivity {
    /**
     * Intent keys for the share text, the advert id and the image version used to build the icon
     * address.
     */
    public static final String INTENT_ADV_CONTENT = "intent_adv_intent";
    public static final String INTENT_ADV_ID = "intent_adv_id";
    public static final String INTENT_ADV_IMG_VERSION = "intent_adv_version";

    /**
     * Text used as the share description for every target.
     */
    protected String mAdvContent;
    private long mId;
    private int mImgVersion;

    private LockUILoadDialog progress;

    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
        // Runs after super.initData so mTitle is already set; the share icon becomes the title
        // bar's right action.
        initTitle(mTitle, R.drawable.icon_gzone_share);
        mAdvContent = getIntent().getStringExtra(INTENT_ADV_CONTENT);
        mId = getIntent().getLongExtra(INTENT_ADV_ID, 0);
        mImgVersion = getIntent().getIntExtra(INTENT_ADV_IMG_VERSION, 0);
    }

    @Override
    protected void onRightActionPressed() {
        super.onRightActionPressed();
        shareWebEvent();
    }

    /**
     * Each button sends its flag, 0, 1, 2 or 3, and then closes the dialog.
     */
    private void shareWebEvent() {
        ShareTypeBottomDialog.show(getSupportFragmentManager());

        ShareTypeBottomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppShareUrlData(0);
                ShareTypeBottomDialog.dismissDialog();
            }
        });

        ShareTypeBottomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppShareUrlData(1);
                ShareTypeBottomDialog.dismissDialog();
            }
        });

        ShareTypeBottomDialog.setSinaBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppShareUrlData(2);
                ShareTypeBottomDialog.dismissDialog();
            }
        });

        ShareTypeBottomDialog.setQQBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAppShareUrlData(3);
                ShareTypeBottomDialog.dismissDialog();
            }
        });
    }


    /**
     * Shows the loading dialog first; every path below dismisses it before sharing.
     */
    private void requestAppShareUrlData(final int sharedFlag) {
        showLoading();

        String advUrl = getShareIconUrl();

        // Flag 3 passes the icon address straight to share2QQ, so no bitmap is loaded.
        if (sharedFlag == 3){
            dismissLoading();
            ShareUtil.share2QQ(this, mUrl, mTitle, mAdvContent,advUrl,null);
            return;
        }

        // Loads the icon at a 64 by 64 target size before sharing with flags 0, 1 or 2.
        ImageLoader.getInstance().loadImage(advUrl, new ImageSize(64, 64), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                shareWeb(sharedFlag, loadedImage);
            }

            /**
             * 失败直接分享默认头像，避免一直弹框
             */
            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // If loading fails, the bundled default head image is shared in its place, so the
                // share still runs and the loading dialog is dismissed.
                shareWeb(sharedFlag, BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_default_head));
            }
        });
    }

    /**
     * Flag 2 shares through share2Sina with the bitmap itself; flags 0 and 1 both go to
     * shareWebToWX, which receives the flag and the bitmap converted to a byte array.
     */
    public void shareWeb(int sharedFlag, Bitmap loadedImage) {
        if (sharedFlag == 2) {
            dismissLoading();
            ShareUtil.share2Sina(mContext, mUrl, mTitle, mAdvContent,loadedImage);
        } else {
            dismissLoading();
            ShareUtil.shareWebToWX(mContext, mUrl, sharedFlag, mTitle,mAdvContent,ShareUtil.bmpToByteArray(loadedImage,true));
        }
    }

    /**
     * Builds the icon address from the advert id and image version; it is protected, so subclasses
     * can return another address.
     */
    protected String getShareIconUrl() {
        return ImageUrlUtil.getActTopAdv(mId, mImgVersion);
    }

    /**
     * Creates the dialog once and reuses it, resetting its text on each share.
     */
    private void showLoading() {
        if (progress == null) {
            progress = new LockUILoadDialog(mContext, R.style.dialog);
        }
        progress.setText("分享中,请稍后…");
        progress.show();
    }

    private void dismissLoading() {
        if (progress != null) {
            progress.dismiss();
        }
    }

}
