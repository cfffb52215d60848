/*
 * Settings helpers. The version check asks the server and either shows a toast or opens an update
 * dialog. In that dialog the right button starts a download, and the left button closes it, or,
 * for a forced update, sends the user home and ends the process. Another dialog copies an app name
 * to the clipboard and opens WeChat. The version name is read from the package manager. Button
 * listeners are attached through static setters on the dialog classes after show is called.
 */
package com.neusoft.core.utils.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.settings.CheckVersionRequest;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.update.DownloadService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.dialog.CustomDialog;
import com.neusoft.core.ui.fragment.dialog.VersionUpdateHintDialog;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.StringUtil;

public class SettingUtil {

	/**
	 * 检测版本升级
	 */
	public static void checkVersionUpdate(final Context mContext, final FragmentManager manager) {
		HttpUserApi.getInstance(mContext).checkVersion(true,new HttpResponeListener<CheckVersionRequest>() {
			@Override
			public void responeData(CheckVersionRequest t) {
				if (t != null) {
					// A null response does nothing; 0 means up to date, and any other value goes
					// to the dialog. The toast cast requires mContext to be a BaseActivity.
					if (t.getNeedUpdate() == 0) {
						((BaseActivity)mContext).showToast(mContext.getResources().getString(R.string.setting_version_not_update));
					} else {
						showNeedUpdateDialog(
							t.getNeedUpdate(),
							mContext,
							t.getDownloadURL(),
							t.getLatestVersion(),
							t.getUpdateInf(),manager);
					}
				}
			}
		});
	}

	public static void showNeedUpdateDialog(final int need,final Context mContext,final String url,final String version,String versionText,final FragmentManager manager){
		// The first line is the title and the rest is the content: "v2\nfix a\nfix b" gives title
		// "v2" and content "fix a\nfix b"; one-line text gives empty content, and the +1 skips the
		// newline.
		String[] array = versionText.split("\n");
		Bundle bundle = new Bundle();
		bundle.putString("version_dialog_title",array[0]);
		// 第一行为标题，其余为内容
		bundle.putString("version_dialog_content",
				versionText.length() > array[0].length() ? versionText.substring(array[0].length()+1) : "");
		VersionUpdateHintDialog.show(manager,bundle);

		VersionUpdateHintDialog.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//强制更新
				if (need == 2) {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(startMain);
					System.exit(0);
				}
				VersionUpdateHintDialog.dismissDialog();
			}
		});
		VersionUpdateHintDialog.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VersionUpdateHintDialog.dismissDialog();
				// The dialog closes before the download service starts with the URL and the
				// version text.
				DownloadService.startDownload(mContext, url, StringUtil.getText(version));
			}
		});

	}

    public static void showOpenWXDialog(final Context context,FragmentManager manager){
        Bundle bundle = new Bundle();
        // One of two app names, chosen by AppUtil.isGbzy(), fills the resource's placeholder; the
        // same check picks the text copied to the clipboard below.
        bundle.putString("custom_dialog_content", String.format(context.getResources().getString(R.string.setting_open_wx_title),  AppUtil.isGbzy() ? "戈壁之眼" : "“微跑App”"));
        bundle.putString("custom_dialog_leftbtn","打开微信");
        bundle.putString("custom_dialog_rightbtn",context.getResources().getString(R.string.cancel));
        CustomDialog.show(manager, bundle);

        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is put on the clipboard before WeChat opens, so it can be pasted there.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text",  AppUtil.isGbzy() ? "戈壁之眼" : "微跑App");
                cmb.setPrimaryClip(clip);
                AppContext.getInstance().getIWXAPI().openWXApp();
                CustomDialog.dismissDialog();
            }
        });
    }


	public static String getVersionName(Context context) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// 获取当前应用的包信息
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		// If the package is not found, getPackageInfo throws, and the exception passes to the
		// caller through the throws clause.
		return packInfo.versionName;
	}
}
