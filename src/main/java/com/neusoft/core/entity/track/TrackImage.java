/*
 * Names a track image: its file name, and a small-file name kept in a public field with no getter.
 */
package com.neusoft.core.entity.track;

import java.io.Serializable;

/**
 * 动态图片
 */
public class TrackImage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mFilename;
	public String mSmallFile;

	public String getmFilename() {
		return mFilename;
	}
}
