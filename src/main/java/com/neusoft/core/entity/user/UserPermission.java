/*
 * Carries two integer values, photo and share, on top of CommonResp, with plain getters and
 * setters and no checks.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

public class UserPermission extends
		CommonResp {

	private int photo;
	private int share;

	public int getPhoto() {
		return photo;
	}

	public void setPhoto(int photo) {
		this.photo = photo;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

}
