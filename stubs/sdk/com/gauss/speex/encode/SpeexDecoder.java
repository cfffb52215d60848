/*
 * Stand-in for the Speex JNI decoder (com.gauss.speex.encode): the native speex codec is not here,
 * so decode() fails with an exception and the decoder counts as stopped.
 */
package com.gauss.speex.encode;

import java.io.File;

public class SpeexDecoder {

	private final File file;
	private volatile boolean stopped;

	public SpeexDecoder(File file) throws Exception {
		this.file = file;
	}

	public void decode() throws Exception {
		stopped = true;
		throw new Exception("no native speex codec to decode " + file);
	}

	public void stopDecoder() {
		stopped = true;
	}

	public boolean isStop() {
		return stopped;
	}
}
