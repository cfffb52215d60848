/*
 * Plays app sounds and chat voice messages, and offers a dialog that leads the user to this app's
 * system settings. Bundled clips under live/ go through playLocRes to the AudioPlayer singleton. A
 * chat message is downloaded from the server into a file named by its chat id and handed to the
 * SpeexPlayer singleton through the caller's Handler.
 */
package com.neusoft.core.utils.voice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.response.HttpFileResponeListener;
import com.neusoft.core.service.audio.AudioPlayer;
import com.neusoft.core.service.audio.SpeexPlayer;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.user.UserUtil;

import java.io.File;

public class VoiceUtil {

	// 播放assets中的音频文件
	private static void playLocRes(Context mContext, String fileName) {
		// Failures such as a missing asset are printed and nothing is played.
		AssetManager am = mContext.getAssets();
		try {
			AssetFileDescriptor afd = am.openFd(fileName);
			AudioPlayer.getInstance().play(afd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void playLocDog(Context mContext) {
		playLocRes(mContext, "live/voice_dog.mp3");
	}

	public static void playLocJiayou(Context mContext) {
		playLocRes(mContext, "live/voice_jiayou.mp3");
	}

	public static void playLiveQLCY(Context mContext) {
		playLocRes(mContext, "live/voice_praise.mp3");
	}

	public static void playLocVoice(final Context mContext, final ChatMessage msg, Handler mHandler) {
		// The praise clip is started first, then the message download begins.
		playLocRes(mContext, "live/voice_praise.mp3");
		palyVoice(mContext, msg, mHandler);
	}

	public static void palyVoice(final Context mContext, final ChatMessage msg, final Handler mHandler) {

		String url = URLConst.SERVER_URL + msg.getContent() + "&appId=" + URLConst.APPID + "&userId=" + UserUtil.getUserId() + "&format=original";
		new HttpHomeApi(mContext).downLoadFile(url, new HttpFileResponeListener(FileUtil.getFile(Config.RUN_CHAT_VOICE_PATH, String.valueOf(msg.getChatId()))) {
			@Override
			public void responeData(final File file) {
				// A null file means nothing is played; otherwise playback starts 4000 ms later on
				// the given Handler's thread, so mHandler must be non-null.
				if (file != null) {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							SpeexPlayer.getInstance().startPlay(file.getAbsolutePath());
						}
					}, 4000);

				}

			}
		});
	}

	public static void showVoicePermissionDialog(final Activity activity, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button opens this app's details page in system settings through a
				// package: URI; the negative button only closes the dialog.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.parse("package:" + activity.getPackageName());
				intent.setData(uri);
				activity.startActivity(intent);
			}
		});
		builder.show();
	}
}
