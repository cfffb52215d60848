/*
 * Builds ordered lists of asset paths for spoken run announcements and turns such lists into
 * playable audio bytes. Each clip name passes through getVoice, which places it under
 * run_voice/wumei, run_voice/mengda or run_voice/sunny for type 0, 1 or any other value, so one
 * type argument keeps a whole announcement in one voice. Numbers are spoken by splitting them into
 * a tens clip from getTens and a units clip from getNum, which the distance, time and pace
 * builders combine with unit words. getAudioData then returns a single asset unchanged, or joins
 * several WAV assets behind one newly built 44-byte mono 16-bit PCM header that uses the first
 * file's sample rate.
 */
package com.neusoft.core.utils.voice;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.neusoft.core.app.AppContext;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoiceDataUtil {
	/**
	 * 获取正在跑步播放的点提醒数据
	 *
	 * @param what 点类型
	 * @param type 0-女生，1-男生
	 * @return
	 */
	public static List<String> getPointAhead100(int what, int type) {
		// Gives the "qianfang", "100", "mi" and "you" clips followed by the clip for the point
		// type; an unknown type adds an empty string at the end.
		return getPointAhead100Source(what, type);
	}

	/**
	 * 旧版提示语音文件列表
	 *
	 * @return
	 */
	public static List<String> getOldVoice() {
		// Returns bare .wav file names with no run_voice folder and no voice choice, unlike the
		// lists built through getVoice.
		List<String> voices = new ArrayList<>();
		voices.add("qianfang.wav");
		voices.add("100.wav");
		voices.add("mi.wav");
		voices.add("you.wav");
		voices.add("weishengjian.wav");
		voices.add("next.wav");
		voices.add("junin.wav");
		voices.add("100.wav");
		voices.add("RN_km.wav");
		return voices;
	}

	/**
	 * 获取正在跑步播放的点提醒数据
	 *
	 * @param what 点类型
	 * @param type 0-女生，1-男生
	 * @return
	 */
	public static List<String> getLastPointAhead100(int what, int type) {
		// Same opening clips as getPointAhead100Source, with "luxianshang" and "last" inserted
		// before the point-type clip.
		List<String> voices = new ArrayList<>();
		voices.add(getVoice("qianfang", type));
		voices.add(getVoice("100", type));
		voices.add(getVoice("mi", type));
		voices.add(getVoice("you", type));
		voices.add(getVoice("luxianshang", type));
		voices.add(getVoice("last", type));
		voices.add(getPointVoice(what, type));
		return voices;
	}

	/**
	 * 获取正在跑步播放的点提醒数据
	 *
	 * @param what      点类型
	 * @param afterMile 离下一个位置点距离
	 * @param type      0-女生，1-男生
	 * @return
	 */
	public static List<String> getPointAhead100WithNext(int what, double afterMile, int type) {
		List<String> voices = new ArrayList<>();
		// Order is the point announcement, then "next" and "junin", then the spoken distance from
		// getNextPointLength, so afterMile 2350 ends with "2", "dian", "3", "km".
		voices.addAll(getPointAhead100Source(what, type));
		voices.add(getVoice("next", type));
		voices.add(getVoice("junin", type));
		voices.addAll(getNextPointLength(afterMile, type));
		return voices;
	}

	/**
	 * 获取跑步开始语音数据
	 *
	 * @param type 0-女生，1-男生
	 * @return
	 */
	public static String getRunStart(int type) {
		return getVoice("run_start", type);
	}


	/**
	 * 获取跑步结束语音数据
	 *
	 * @param type 0-女生，1-男生
	 * @return
	 */
	public static String getRunStop(int type) {
		return getVoice("run_stop", type);
	}

	/**
	 * 获取跑步暂停语音数据
	 *
	 * @param type 0-女生，1-男生
	 * @return
	 */
	public static String getPause(int type) {
		return getVoice("run_pause", type);
	}

	/**
	 * 获取跑步继续语音数据
	 *
	 * @param type 0-女生，1-男生
	 * @return
	 */
	public static String getResume(int type) {
		return getVoice("run_resume", type);
	}

	/**
	 * 获取当前进度语音数据
	 *
	 * @param mile    跑步距离（米）
	 * @param time    耗时（秒）
	 * @param pace    配速
	 * @param avgPace 平均配速
	 * @param type    0-女生，1-男生
	 * @return
	 */
	public static List<String> getCurrLength(int mile, int time, String pace, String avgPace, int type) {
		List<String> result = new ArrayList<>();
		result.add(getVoice("run_curr", type));
		// Integer division drops the partial kilometre: 23456 m gives 23, spoken as the "20" clip
		// then "3"; exactly 20 km gives only "20", and anything below 1000 m gives the "0" clip.
		int length = mile / 1000;
		if (length >= 10) {
			result.add(getTens(length / 10, type));
			if (length % 10 > 0) {
				result.add(getNum(length % 10, type));
			}
		} else {
			result.add(getNum(length, type));
		}
		result.add(getVoice("km", type));
		result.add(getVoice("use_time", type));
		// After the distance come elapsed time, current pace, average pace and one random cheer
		// clip, in that order.
		result.addAll(getTimeSource(time, type));
		result.addAll(getPace(pace, type));
		result.addAll(getAvgPace(avgPace, type));
		result.add(getCheerVoice(type));
		return result;
	}

	/**
	 * 获取鼓劲语音数据
	 * 鼓劲语音需多套
	 *
	 * @param type 0-女生，1-男生
	 * @return
	 */
	public static String getRunSet(int type) {
		return getCheerVoice(type);
	}

	/**
	 * 获取鼓劲语音
	 *
	 * @param type
	 * @return
	 */
	public static String getCheerVoice(int type) {
		int index = 0;
		// For type 0 and any type other than 1 the index is 0 to 8.
		index = new Random().nextInt(9);
		String path = "";
		if (type == 0) {
			path = "run_voice/wumei/cheer_" + index + ".mp3";
		} else if (type == 1) {
			// Type 1 draws again from 5 to 8 and maps 5 to 0, so only cheer_0, cheer_6, cheer_7
			// and cheer_8 are reachable in that folder.
			index = new Random().nextInt(4) + 5;
			if(index==5){
				index = 0;
			}
			path = "run_voice/mengda/cheer_" + index + ".mp3";
		} else {
			path = "run_voice/sunny/cheer_" + index + ".mp3";
		}
		return path;
	}

	/**
	 * Picks a wider range of cheer clips on round distances: metres are truncated to whole
	 * kilometres, a nonzero multiple of 10 km draws index 0-9, another multiple of 5 km draws 0-7,
	 * and every other distance, including anything under 5 km, draws 0-5. For example 20000 gives
	 * 0-9, 15400 (15 km) gives 0-7 and 3000 gives 0-5. Unlike getCheerVoice(int), all three
	 * folders use the same index range here.
	 */
	public static String getCheerVoice(int type, int length) {
		int index = 0;
		int km = length / 1000;
		if (km >= 10 && km % 10 == 0) {
			index = new Random().nextInt(10);
		} else if (km >= 5 && km % 5 == 0) {
			index = new Random().nextInt(8);
		} else {
			index = new Random().nextInt(6);
		}
		String path = "";
		if (type == 0) {
			path = "run_voice/wumei/cheer_" + index + ".mp3";
		} else if (type == 1) {
			path = "run_voice/mengda/cheer_" + index + ".mp3";
		} else {
			path = "run_voice/sunny/cheer_" + index + ".mp3";
		}
		return path;
	}

	/**
	 * 获取时间语音资源
	 *
	 * @param time
	 * @param type  0-女生，1-男生
	 * @return
	 */
	private static List<String> getTimeSource(int time, int type) {
		// Splits seconds into hours, minutes and seconds and speaks each nonzero part as tens and
		// units clips plus its unit word; zero parts are left out, so 3725 gives "1", "hour", "2",
		// "minute", "5", "second" and 0 gives an empty list.
		List<String> result = new ArrayList<>();
		int hour = time / 3600;
		if (hour > 0) {
			if (hour / 10 > 0) {
				result.add(getTens(hour / 10, type));
			}
			if (hour % 10 != 0) {
				result.add(getNum(hour % 10, type));
			}
			result.add(getVoice("hour", type));
		}
		int minte = time % 3600 / 60;
		if (minte > 0) {
			if (minte / 10 > 0) {
				result.add(getTens(minte / 10, type));
			}
			if (minte % 10 != 0) {
				result.add(getNum(minte % 10, type));
			}
			result.add(getVoice("minute", type));
		}
		int second = time % 60;
		if (second > 0) {
			if (second / 10 > 0) {
				result.add(getTens(second / 10, type));
			}
			if (second % 10 != 0) {
				result.add(getNum(second % 10, type));
			}
			result.add(getVoice("second", type));
		}
		return result;
	}

	/**
	 * Prefixes the "avg" and "peisu" clips, then speaks the minutes and seconds parsed from the
	 * pace text.
	 */
	private static List<String> getAvgPace(String avgPace, int type) {
		List<String> result = new ArrayList<>();
		result.add(getVoice("avg", type));
		result.add(getVoice("peisu", type));
		result.addAll(getTimeVoice(getMinute(avgPace), getSecond(avgPace), type));
		return result;
	}

	/**
	 * Same as getAvgPace but with "ben" and "km" before "peisu".
	 */
	private static List<String> getPace(String pace, int type) {
		List<String> result = new ArrayList<>();
		result.add(getVoice("ben", type));
		result.add(getVoice("km", type));
		result.add(getVoice("peisu", type));
		result.addAll(getTimeVoice(getMinute(pace), getSecond(pace), type));
		return result;
	}

	/**
	 * Speaks a pace duration that always ends with "second"; unlike getTimeSource, zero minutes or
	 * zero seconds are spoken as the "0" clip instead of being skipped, so 0 and 30 give "0",
	 * "minute", "30", "second".
	 */
	private static List<String> getTimeVoice(int minute, int second, int type) {
		List<String> result = new ArrayList<>();
		if (minute == 0) {
			result.add(getVoice("0", type));
			result.add(getVoice("minute", type));
		} else {
			// Above 100 minutes the "100" clip comes first, then the tens clip, with a "0" clip
			// inserted when the tens digit is zero: 105 gives "100", "0", "5" and 123 gives "100",
			// "20", "3". Exactly 100 takes the else branch, where getTens(10) yields "100".
			if (minute > 100) {
				result.add(getVoice("100", type));
				int temp = minute / 10 % 10;
				if (temp != 0) {
					result.add(getTens(temp, type));
				}
				if (minute % 10 != 0) {
					if (temp == 0) {
						result.add(getVoice("0", type));
					}
					result.add(getNum(minute % 10, type));
				}
			} else {
				if (minute >= 10) {
					result.add(getTens(minute / 10, type));
				}
				if (minute % 10 != 0) {
					result.add(getNum(minute % 10, type));
				}
			}
			result.add(getVoice("minute", type));
		}

		if (second == 0) {
			result.add(getVoice("0", type));
		} else {
			if (second >= 10) {
				result.add(getTens(second / 10, type));
			}
			if (second % 10 != 0) {
				result.add(getNum(second % 10, type));
			}
		}
		result.add(getVoice("second", type));
		return result;
	}

	/**
	 * Reads the number between the ′ and ″ marks, so "5′30″" gives 30; a parse failure is printed
	 * and 0 is returned. The indexOf calls sit outside the try, so a null pace throws.
	 */
	private static int getSecond(String pace) {
		int second = 0;

		int fenFlag = pace.indexOf("′");
		int minutFlag = pace.indexOf("″");
		try {
			try {
				second = Integer.parseInt(pace.substring(fenFlag + 1, minutFlag));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			return second;
		}
	}

	/**
	 * Reads the number before the ′ mark, so "5′30″" gives 5; with no ′ mark substring(0, -1)
	 * throws, and the caught exception leaves 0.
	 */
	private static int getMinute(String pace) {
		int minute = 0;
		int fenFlag = pace.indexOf("′");
		try {
			try {
				minute = Integer.parseInt(pace.substring(0, fenFlag));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			return minute;
		}
	}

	private static List<String> getPointAhead100Source(int what, int type) {
		List<String> voices = new ArrayList<>();
		voices.add(getVoice("qianfang", type));
		voices.add(getVoice("100", type));
		voices.add(getVoice("mi", type));
		voices.add(getVoice("you", type));
		voices.add(getPointVoice(what, type));
		return voices;
	}

	/**
	 * 根据点类型获取音频资源
	 *
	 * @param type  点类型
	 * @param sex   0-女生，1-男生
	 * @return
	 */
	private static String getPointVoice(int type, int sex) {
		// Maps point types 1 to 10 to their clips; any other value returns an empty string, which
		// callers still add to their lists.
		String voice = "";
		switch (type) {
			case 1:
				voice = getVoice("jishidian", sex);
				break;
			case 2:
				voice = getVoice("bujidian", sex);
				break;
			case 3:
				voice = getVoice("yiliaodian", sex);
				break;
			case 4:
				voice = getVoice("hangdian", sex);
				break;
			case 5:
				voice = getVoice("yingdi", sex);
				break;
			case 6:
				voice = getVoice("guanzhongxi", sex);
				break;
			case 7:
				voice = getVoice("weishengjian", sex);
				break;
			case 8:
				voice = getVoice("chaoshi", sex);
				break;
			case 9:
				voice = getVoice("shuiyuan", sex);
				break;
			case 10:
				voice = getVoice("weixianqu", sex);
				break;
		}
		return voice;
	}

	private static List<String> getNextPointLength(double mile, int type) {
		List<String> result = new ArrayList<>();
		// From 10000 m up the distance is always spoken as "10", "km", "yishang", however large it
		// is.
		if (mile >= 10000) {
			result.add(getTens(1, type));
			result.add(getUnit(2, type));
			result.add(getVoice("yishang", type));
		} else {
			// Below that, temp counts whole hundreds of metres and temp / 10 gives whole
			// kilometres; the hundreds digit follows "dian" only when the metres are not an exact
			// kilometre. 2350 gives "2", "dian", "3", "km", 2000 gives "2", "km", and 2050 gives
			// "2", "dian", "0", "km".
			int temp = (int) (mile / 100.00);
			result.add(getNum(temp / 10, type));
			if (mile % 1000 > 0) {
				result.add(getVoice("dian", type));
				// The cast applies to mile before the modulo, so the hundreds digit comes from
				// integer arithmetic on the truncated metres.
				result.add(getNum((int) mile % 1000 / 100, type));
			}
			result.add(getUnit(2, type));
		}
		return result;
	}

	/**
	 * 获取整十位语音
	 *
	 * @param ten  十位数字
	 * @param type 0-女生，1-男生
	 * @return
	 */
	private static String getTens(int ten, int type) {
		// Maps 1-9 to the "10" through "90" clips and 10 to "100"; other values, including 0, give
		// an empty string, which is why callers check the digit before calling.
		String voice = "";
		switch (ten) {
			case 1:
				voice = getVoice("10", type);
				break;
			case 2:
				voice = getVoice("20", type);
				break;
			case 3:
				voice = getVoice("30", type);
				break;
			case 4:
				voice = getVoice("40", type);
				break;
			case 5:
				voice = getVoice("50", type);
				break;
			case 6:
				voice = getVoice("60", type);
				break;
			case 7:
				voice = getVoice("70", type);
				break;
			case 8:
				voice = getVoice("80", type);
				break;
			case 9:
				voice = getVoice("90", type);
				break;
			case 10:
				voice = getVoice("100", type);
				break;
		}
		return voice;
	}

	/**
	 * 获取距离单位语音
	 *
	 * @param unit 单位
	 * @param type 0-女生，1-男生
	 * @return
	 */
	private static String getUnit(int unit, int type) {
		// Only 1 ("mi") and 2 ("km") are mapped; any other value gives an empty string.
		String voice = "";
		switch (unit) {
			case 1:
				voice = getVoice("mi", type);
				break;
			case 2:
				voice = getVoice("km", type);
				break;
		}
		return voice;
	}

	/**
	 * 获取数字语音
	 *
	 * @param num  数字
	 * @param type 0-女生，1-男生
	 * @return
	 */
	private static String getNum(int num, int type) {
		// Single digits only; values outside 0-9 give an empty string.
		String voice = "";
		switch (num) {
			case 0:
				voice = getVoice("0", type);
				break;
			case 1:
				voice = getVoice("1", type);
				break;
			case 2:
				voice = getVoice("2", type);
				break;
			case 3:
				voice = getVoice("3", type);
				break;
			case 4:
				voice = getVoice("4", type);
				break;
			case 5:
				voice = getVoice("5", type);
				break;
			case 6:
				voice = getVoice("6", type);
				break;
			case 7:
				voice = getVoice("7", type);
				break;
			case 8:
				voice = getVoice("8", type);
				break;
			case 9:
				voice = getVoice("9", type);
				break;
		}
		return voice;
	}

	/**
	 * 根据名称获取语音文件地址
	 *
	 * @param name 语音文件名称
	 * @param type 0-女生，1-男生
	 * @return
	 */
	public static String getVoice(String name, int type) {
		// Types 0 and 1 pick their own folders; every other value, including negatives, falls
		// through to the third folder. The name is used unchanged with ".mp3" appended.
		return type == 0 ? "run_voice/wumei/" + name + ".mp3" : (type == 1 ? "run_voice/mengda/" + name + ".mp3" : "run_voice/sunny/" + name + ".mp3");
	}

	/**
	 * 返回字节byte[]的文件数据
	 *
	 * @param params 语音文件名称
	 * @return
	 */
	public static ByteBuffer getAudioData(List<String> params) {
		ByteBuffer audioData = null;
		try {
			// Any exception from the read or merge is printed and null is returned, so callers
			// must handle a null buffer.
			audioData = getAudioData(params.toArray(new String[params.size()]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return audioData;
	}

	/**
	 * 返回字节byte[]的文件数据
	 *
	 * @param name 语音文件名称
	 * @return
	 */
	public static ByteBuffer getAudioData(String... name) throws Exception {
		ByteBuffer byteArr = null;
		// One name is returned byte for byte; zero or several names go through the merge below,
		// and zero names yield only a 44-byte header with sample rate 0 and zero sizes.
		if (name.length == 1) {
			byteArr = getAudioSingleData(name[0]);
		} else {
			// 以下代码将多段声音合成为一个WAV
			long size = 0; //Stores PCM data size
			ByteArrayBuffer tempB = new ByteArrayBuffer(4096);
			int sampleRate = 0;
			try {
				// ---- Create File Input Streams
				String[] mergeFiles = null;
				mergeFiles = name;
				DataInputStream[] mergeFilesStream = new DataInputStream[mergeFiles.length];
				long[] sizes = new long[mergeFilesStream.length];
				int i = 0, j;
				for (i = 0; i < mergeFiles.length; i++) {
					AssetFileDescriptor fd = AppContext.getInstance().getAssets().openFd(name[i]);
					// Each asset is taken to be a 44-byte header followed by 16-bit samples: sizes
					// counts samples per file and size sums data bytes for the header, so a
					// 32044-byte file adds 16000 samples and 32000 bytes.
					sizes[i] = (fd.getLength() - 44) / 2;
					size = size + fd.getLength() - 44;
				}
				Log.e("TTT", "-------->1");
				// ---- Add the files into the input stream
				for (i = 0; i < mergeFiles.length; i++) {
					mergeFilesStream[i] = new DataInputStream(new BufferedInputStream(AppContext.getInstance().getAssets().open(name[i])));
					// The first file's header supplies the sample rate: 24 bytes skipped, 4
					// little-endian bytes read as an int, then 16 more skipped, 44 bytes in total
					// like the other files.
					if (i == 0) {
						// Skip 24 bytes from the header of the first file
						mergeFilesStream[i].skip(24);
						byte[] sampleRt = new byte[4];
						mergeFilesStream[i].read(sampleRt);
						ByteBuffer bbInt = ByteBuffer.wrap(sampleRt).order(ByteOrder.LITTLE_ENDIAN);
						sampleRate = bbInt.getInt();
						// Skip 16 bytes from the rest of the header from the first file
						mergeFilesStream[i].skip(16);
					} else {
						// Skip 44 bytes from all other file headers
						mergeFilesStream[i].skip(44);
					}
				}
				Log.e("TTT", "-------->2");

				for (int b = 0; b < mergeFiles.length; b++) {
					// The first 64 passes of j read nothing, so each stream yields sizes[b] minus
					// 64 samples taken from its start; a file of 64 samples or fewer adds nothing.
					for (j = 0; j < (int) sizes[b]; j++) {
						if (j >= 32 * 2) {
							byte[] dataBytes = new byte[2];// the actual raw PCM data
							try {
								dataBytes[0] = mergeFilesStream[b].readByte();
								dataBytes[1] = mergeFilesStream[b].readByte();
								// Each sample is decoded little-endian, scaled down and back by
								// the same factor, and re-encoded low byte first; an EOF is
								// swallowed per sample, so a short file just stops adding bytes.
								short dataInShort = ByteBuffer.wrap(dataBytes).order(ByteOrder.LITTLE_ENDIAN).getShort();
								float dataInFloat = dataInShort / 37268.0f;
								short outputSample = (short) (dataInFloat * 37268.0f);
								byte[] dataFin = new byte[2];
								dataFin[0] = (byte) (outputSample & 0xff);
								dataFin[1] = (byte) ((outputSample >> 8) & 0xff);
								tempB.append(dataFin, 0, 2);
							} catch (EOFException e) {
							}
						}
					}
				}
				// Close the input streams
				for (j = 0; j < mergeFiles.length; j++) {
					mergeFilesStream[j].close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			Log.e("TTT", "-------->3");
			long totalAudioLen = size;
			// The RIFF size field is the data size plus 36, the header bytes that follow the
			// 8-byte RIFF tag and size field.
			long totalDataLen = totalAudioLen + 36;
			// Byte rate for mono 16-bit audio is sampleRate * 2, so 16000 Hz gives 32000 bytes per
			// second.
			long bitrate = sampleRate * 16 * 1 / 8;
			long longSampleRate = sampleRate;
			byte[] header = new byte[44];
			header[0] = 'R'; // RIFF
			header[1] = 'I';
			header[2] = 'F';
			header[3] = 'F';
			header[4] = (byte) (totalDataLen & 0xff);//file-size (equals file-size - 8)
			header[5] = (byte) ((totalDataLen >> 8) & 0xff);
			header[6] = (byte) ((totalDataLen >> 16) & 0xff);
			header[7] = (byte) ((totalDataLen >> 24) & 0xff);
			header[8] = 'W';// WAVE
			header[9] = 'A';
			header[10] = 'V';
			header[11] = 'E';
			header[12] = 'f';// 'fmt ' chunk
			header[13] = 'm';
			header[14] = 't';
			header[15] = ' ';
			header[16] = 16;// 16 for PCM. This is the size of the rest of the Subchunk which follows this number.
			header[17] = 0;
			header[18] = 0;
			header[19] = 0;
			header[20] = 1;// format = 1 for PCM
			header[21] = 0;
			header[22] = 1;// number of channels (mono)
			header[23] = 0;
			header[24] = (byte) (longSampleRate & 0xff);
			header[25] = (byte) ((longSampleRate >> 8) & 0xff);
			header[26] = (byte) ((longSampleRate >> 16) & 0xff);
			header[27] = (byte) ((longSampleRate >> 24) & 0xff);// sample rate
			header[28] = (byte) (bitrate & 0xff);
			header[29] = (byte) ((bitrate >> 8) & 0xff);
			header[30] = (byte) ((bitrate >> 16) & 0xff);
			header[31] = (byte) ((bitrate >> 24) & 0xff);// byte rate = SampleRate * NumChannels * BitsPerSample/8
			header[32] = 2;// block align = NumChannels * BitsPerSample/8
			header[33] = 0;
			header[34] = 16;// bits per sample
			header[35] = 0;
			header[36] = 'd';
			header[37] = 'a';
			header[38] = 't';
			header[39] = 'a';
			header[40] = (byte) (totalAudioLen & 0xff);
			header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
			header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
			header[43] = (byte) ((totalAudioLen >> 24) & 0xff);// data size = NumSamples * NumChannels * BitsPerSample/8
			// Sized to the header plus the merged sample bytes; the flip below sets the limit
			// there and rewinds so readers start at the RIFF tag.
			byteArr = ByteBuffer.allocate(44 + tempB.length());
			byteArr.put(header);
			byteArr.put(tempB.toByteArray());
			((Buffer) byteArr).flip();
		}
		return byteArr;
	}

	private static ByteBuffer getAudioSingleData(String name) throws Exception {
		// openFd supplies the length while a separate stream reads the bytes; the returned buffer
		// is flipped so reading starts at byte 0.
		AssetFileDescriptor fd = AppContext.getInstance().getAssets().openFd(name);
		byte[] fin = new byte[(int) fd.getLength()];
		DataInputStream mf;
		mf = new DataInputStream(new BufferedInputStream(AppContext.getInstance().getAssets().open(name)));
		mf.read(fin);
		mf.close();
		ByteBuffer byteArr = ByteBuffer.allocate((int) fd.getLength());
		byteArr.put(fin);
		((Buffer) byteArr).flip();
		return byteArr;
	}
}
