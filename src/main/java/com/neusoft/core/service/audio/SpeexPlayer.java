/*
 * Plays Speex audio files through one lazily created shared instance. startPlay stops any active
 * decoder, creates a SpeexDecoder for the given file and runs its decode on a new thread. stop and
 * isPlaying both depend on the current decoder's stop flag.
 */
package com.neusoft.core.service.audio;

import com.gauss.speex.encode.SpeexDecoder;

import java.io.File;

/**
 * 播放音频类
 *
 */
public class SpeexPlayer{
	private static SpeexPlayer instance;
	private String fileName = null;
	private SpeexDecoder speexdec = null;

	public static SpeexPlayer getInstance(){
		if(instance == null){
			instance = new SpeexPlayer();
		}
		return instance;
	}

	/**
	 * 开始播放语音
	 * @param fileName
	 */
	public void startPlay(String fileName){
		stop();
		this.fileName = fileName;
		// Start decoding thread
		System.out.println(this.fileName);
		try {
			speexdec = new SpeexDecoder(new File(this.fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The thread reads speexdec when it runs, so it decodes whichever decoder the field holds
		// at that moment.
		RecordPlayThread rpt = new RecordPlayThread();
		Thread th = new Thread(rpt);
		th.start();
	   }

	class RecordPlayThread extends Thread
	{
		public void run()
		{
			try
			{
				if(speexdec != null)
				speexdec.decode();
			}
			catch (Exception t)
			{
				t.printStackTrace();
			}
		}
	};
    /**
     * 停止播放
     */
	public void stop(){
		// Only a decoder that reports it is not stopped is told to stop; a null decoder makes
		// isPlaying false, so nothing happens.
		if(this.isPlaying()){
			if(speexdec!=null){
			speexdec.stopDecoder();
			}
		}
	}
	
	/**
	 * 返回是否在播放
	 * @return
	 */
	public boolean isPlaying(){
		if(speexdec==null){
			return false;
		}else{
			return !speexdec.isStop();
		}
	}
}
