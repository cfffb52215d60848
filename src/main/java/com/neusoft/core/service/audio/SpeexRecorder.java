package com.neusoft.core.service.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a voice message from the microphone (8 kHz mono) into a file while recording is on; run
 * it on its own thread. The Speex codec is native and not part of this build, so the samples are
 * stored as they come (16-bit PCM, little-endian).
 */
public class SpeexRecorder implements Runnable {

	private static final int SAMPLE_RATE = 8000;

	private final String fileName;
	private final Object mutex = new Object();
	private volatile boolean isRecording;
	private boolean finished;
	/** Loudness of the last samples, in dB */
	private volatile int amplitude;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void run() {
		// The caller starts the thread first and switches recording on afterwards.
		synchronized (mutex) {
			// Waits until setRecording(true), or until setRecording(false) ends the recorder
			// before it began. An interrupt also ends it without recording.
			while (!isRecording && !finished) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		// Reached only when the recorder was finished before recording began; no file is created
		// then.
		if (!isRecording) {
			return;
		}
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// The buffer size is in bytes and each 16-bit sample takes two, so the short buffer holds
		// half as many.
		short[] samples = new short[bufferSize / 2];
		byte[] bytes = new byte[samples.length * 2];
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			record.startRecording();
			while (isRecording) {
				int read = record.read(samples, 0, samples.length);
				// Negative error codes and empty reads write nothing; the loop goes on until
				// recording is switched off.
				if (read <= 0) {
					continue;
				}
				long sum = 0;
				for (int i = 0; i < read; i++) {
					sum += samples[i] * samples[i];
					// Low byte first, then high byte, which gives little-endian order.
					bytes[i * 2] = (byte) samples[i];
					bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
				}
				// This is the mean square in dB. Samples all at ±1000 give 1,000,000, so 60 dB;
				// silence gives 0.
				amplitude = sum == 0 ? 0 : (int) (10 * Math.log10((double) sum / read));
				out.write(bytes, 0, read * 2);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// startRecording is not reached if the file could not be opened, so only a running
			// recorder is stopped.
			if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				record.stop();
			}
			record.release();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setRecording(boolean recording) {
		synchronized (mutex) {
			isRecording = recording;
			if (!recording) {
				finished = true;
			}
			mutex.notifyAll();
		}
	}

	public int getAmplitude() {
		return amplitude;
	}
}
