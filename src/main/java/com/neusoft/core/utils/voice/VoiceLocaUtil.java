/*
 * Plays short sounds bundled in the app's assets and downloaded chat voice messages. Asset sounds
 * go through playLocRes, which opens an asset descriptor and hands it to AudioPlayer; any failure
 * is printed and swallowed. palyVoice builds a download URL from the message content and saves the
 * file under the chat voice path, named by chat id. Once the download returns a file, it posts
 * delayed Speex playback on the caller's handler. playLocVoice plays the praise asset first, so
 * the downloaded voice follows at least four seconds after its download finishes.
 */
package com.neusoft.core.utils.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;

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

public class VoiceLocaUtil {
    public static void playLocDog(Context mContext) {
        playLocRes(mContext,"live/voice_dog.mp3");
    }
    public static void playLocJiayou(Context mContext) {
        playLocRes(mContext,"live/voice_jiayou.mp3");
    }

    public static  void playLiveQLCY(Context mContext){
        playLocRes(mContext,"live/voice_praise.mp3");
    }

    public static void playLocVoice(Context mContext,ChatMessage msg,Handler mHandler) {
        playLocRes(mContext,"live/voice_praise.mp3");
        palyVoice(mContext,msg,mHandler);

    }

    public static void palyVoice(Context mContext,final ChatMessage msg, final Handler mHandler) {

        // The message content is appended directly to the server address, followed by app id,
        // current user id and format parameters.
        String url = URLConst.SERVER_URL + msg.getContent()
                + "&appId=" + URLConst.APPID
                + "&userId=" + UserUtil.getUserId()
                + "&format=original";
        HttpHomeApi mApi = new HttpHomeApi(mContext);
        mApi.downLoadFile(url, new HttpFileResponeListener(FileUtil.getFile(Config.RUN_CHAT_VOICE_PATH, String.valueOf(msg.getChatId()))) {
            @Override
            public void responeData(final File file) {
                // A null file means nothing is scheduled and no error is reported.
                if (file != null) {
                    // 延迟4秒播放下载的语音
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SpeexPlayer.getInstance().startPlay(file.getAbsolutePath());
                        }
                    },4000);

                }
            }
        });
    }

    /**
     * Exceptions from opening or playing the asset are only printed, so a missing asset leaves the
     * caller unaware and silent.
     */
    private static void playLocRes(Context mContext, String path) {
        AssetManager am = mContext.getAssets();
        try {
            AssetFileDescriptor afd = am.openFd(path);
            AudioPlayer.getInstance().play(afd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
