/*
 * Carries a list of AlbumZoren entries and a separate size count, set independently, so nothing
 * keeps mRLibsize matching the list's length.
 */
package com.neusoft.core.entity.request;

import com.neusoft.core.entity.AlbumZoren;

import java.util.List;

public class AlbumZorenResponse {

	private List<AlbumZoren> mRLibList;
	private int mRLibsize;
	
	public int getmRLibsize() {
		return mRLibsize;
	}

	public void setmRLibsize(int mRLibsize) {
		this.mRLibsize = mRLibsize;
	}

	public List<AlbumZoren> getmRLibList() {
		return mRLibList;
	}

	public void setmRLibList(List<AlbumZoren> mRLibList) {
		this.mRLibList = mRLibList;
	}
}
