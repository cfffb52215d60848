/*
 * Plays spoken running prompts stored as MP3 assets under run_voice. Single clips are opened as an
 * AssetFileDescriptor and handed to the shared AudioPlayer. Multi-clip prompts come from
 * VoiceDataUtil as a list of asset names, which startPlay concatenates into one cache file on a
 * new thread before playing it by path. RunUtil.getRunVoiceType picks the speaker. Most entry
 * points first check RunUtil.isAllowRunVoice, while playRunStop reads the run_voice preference
 * instead, and playCheer(Context), play and playRunSet play without any check.
 */
package com.neusoft.core.utils.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.service.audio.AudioPlayer;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.run.utils.RunUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class RunSpeecher {

	/**
	 * 播放路程
	 * 
	 * @param distance
	 *            单位米
	 * @param timeUse
	 *            用时
	 * @param pace
	 *            配速
	 * @param avgPace
	 *            平均配速
	 */
	public static void playRunLength(int distance, int timeUse,
			String pace, String avgPace) {

		if (RunUtil.isAllowRunVoice()) {
			RunSpeecher speecher = new RunSpeecher();
			speecher.startPlay(VoiceDataUtil.getCurrLength(distance, timeUse,
					pace, avgPace, RunUtil.getRunVoiceType()));
		}

	}

	/***
	 * 加油语音
	 * 
	 * @param distance
	 *            距离的变量
	 */
	public static void playCheer(Context context, int distance) {

		if (RunUtil.isAllowRunVoice()) {
			int index = 0;
			int dis = distance / 1000;
			// dis is whole kilometres from integer division: multiples of 10 draw from clips 0-9,
			// other multiples of 5 from 0-7, and everything else from 0-5; for example 20000 m
			// gives 20 and 10 choices, 15000 m gives 15 and 8, and 3500 m gives 3 and 6.
			if (dis >= 10 && dis % 10 == 0) {
				index = new Random().nextInt(10);
			} else if (dis >= 5 && dis % 5 == 0) {
				index = new Random().nextInt(8);
			} else {
				index = new Random().nextInt(6);
			}
			String path = "";
			int voiceType = RunUtil.getRunVoiceType();
			// Types 0 and 1 pick named folders, and any other value falls back to the sunny
			// folder.
			if (voiceType == 0) {
				path = "run_voice/wumei/cheer_" + index + ".mp3";
			} else if (voiceType == 1) {
				path = "run_voice/mengda/cheer_" + index + ".mp3";
			} else {
				path = "run_voice/sunny/cheer_" + index + ".mp3";
			}
			try {
				AssetFileDescriptor afd = context.getAssets().openFd(path);
				AudioPlayer.getInstance().play(afd);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 随机的鼓励与加油语音
	 */
	public static void playCheer(Context context) {
		// Draws from clips 0-8 with no distance tiering.
		int index = new Random().nextInt(9);
		String path = "";
		int voiceType = RunUtil.getRunVoiceType();
		if (voiceType == 0) {
			path = "run_voice/wumei/cheer_" + index + ".mp3";
		} else if (voiceType == 1) {
			path = "run_voice/mengda/cheer_" + index + ".mp3";
		} else {
			path = "run_voice/sunny/cheer_" + index + ".mp3";
		}
		LogUtil.e("--->" + path);
		play(context, path);
	}

	/*** 开始跑步的语音 */
	public static void playRunStart(Context context) {
		if (RunUtil.isAllowRunVoice()) {
			play(context, VoiceDataUtil.getRunStart(RunUtil.getRunVoiceType()));
		}
	}

	public static void play(Context context, String filePath) {
		try {
			// openFd throws IOException for an asset it cannot open; the exception is printed and
			// nothing plays.
			AssetFileDescriptor afd = context.getAssets().openFd(filePath);
			AudioPlayer.getInstance().play(afd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*** 结束跑步的语音 */
	public static void playRunStop(Context context) {
		boolean flag = AppContext.getPreUtils()
				.getBoolean("run_voice", true);
		if (flag) {
			try {
				AssetFileDescriptor afd = context.getAssets().openFd(
						VoiceDataUtil.getRunStop(RunUtil.getRunVoiceType()));
				AudioPlayer.getInstance().play(afd);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*** 暂停跑步的语音 */
	public static void playPause() {

		if (RunUtil.isAllowRunVoice()) {
			// Uses the application instance as the Context because none is passed in.
			play(AppContext.getInstance(),
					VoiceDataUtil.getPause(RunUtil.getRunVoiceType()));
		}
	}

	/*** 继续跑步的语音 */
	public static void playResume(Context context) {

		if (RunUtil.isAllowRunVoice()) {
			play(context, VoiceDataUtil.getResume(RunUtil.getRunVoiceType()));
		}
	}

	/*** 重新开始（继续）跑步的语音，不需要Context */
	public static void playRestart() {
		playResume(AppContext.getInstance());
	}

	/***
	 * 播放最新的提醒
	 * 
	 * @param markerType
	 *            标记的类型
	 */
	public static void playLastPoint(int markerType) {

		if (RunUtil.isAllowRunVoice()) {
			RunSpeecher speecher = new RunSpeecher();
			// VoiceDataUtil supplies a list of clip names here, so playback goes through the
			// merge-and-play path of startPlay.
			speecher.startPlay(VoiceDataUtil.getLastPointAhead100(markerType,
					RunUtil.getRunVoiceType()));
		}
	}

	/***
	 * 播放当前提醒和下一个提醒
	 * 
	 * @param curraftype
	 *            当前应该提示的标记
	 * @param nextaftermile
	 *            下一个点标记的类型
	 */
	public static void playCurrPointAndNext(int curraftype, int nextaftermile) {

		if (RunUtil.isAllowRunVoice()) {
			RunSpeecher speecher = new RunSpeecher();
			speecher.startPlay(VoiceDataUtil.getPointAhead100WithNext(
					curraftype, nextaftermile, RunUtil.getRunVoiceType()));
		}
	}

	/***
	 * 播放跑步资料设置提示音
	 */
	public static void playRunSet() {
		try {
			AssetFileDescriptor afd = AppContext.getInstance().getAssets()
					.openFd(VoiceDataUtil.getRunSet(RunUtil.getRunVoiceType()));
			AudioPlayer.getInstance().play(afd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 合并后在后台线程中播放
	 * 
	 * @param filelist
	 *            要追加的文件名称列表,对应assets里面的文件
	 */
	public void startPlay(final List<String> filelist) {
		// Every call writes to this one fixed cache file, so each merge replaces the previous
		// result.
		final String filePath = AppContext.getInstance().getCacheDir() + "/run_voice";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null or empty list skips both merging and playback.
					if (!ObjectUtil.isNullOrEmpty(filelist)) {
						mergeSoundFile(filelist, filePath);
						// Playback starts only after the merge returns, because the player reads
						// the finished file by path; an IOException while merging skips playback.
						AudioPlayer.getInstance().play(filePath);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * 将一些声音文件合并成为一个
	 * 
	 * @param filelist
	 *            要追加的文件名称列表,应该与assets里面的文件名对应
	 * @param filePathResult
	 *            结果文件路径
	 * @throws IOException
	 */
	public void mergeSoundFile(List<String> filelist, String filePathResult)
			throws IOException {
		File file;
		FileOutputStream fos;
		SequenceInputStream seq;
		byte[] buf;
		// 0.准备需要操作的文件
		file = new File(filePathResult);
		// Any earlier merged result is removed before the new one is written.
		if (file.exists()) {
			file.delete();
		}
		// 1.读入列表中所有文件
		Vector<InputStream> v = new Vector<InputStream>();
		for (String name : filelist) {
			// Assets are opened in list order, which is the order in which they will be heard.
			v.add(AppContext.getInstance().getAssets().open(name));
		}
		// 2.将这些文件连接成为单个文件
		seq = new SequenceInputStream(v.elements());
		fos = new FileOutputStream(filePathResult);
		buf = new byte[1024];
		int len;
		while ((len = seq.read(buf)) != -1) {
			fos.write(buf, 0, len);
		}
		// 3.结束操作，关闭文件
		fos.close();
		seq.close();
	}

}
