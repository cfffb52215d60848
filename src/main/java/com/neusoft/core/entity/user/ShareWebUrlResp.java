/*
 * Reply that adds one url string to CommonResp's fields.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

public class ShareWebUrlResp extends CommonResp {
	private String url;

	public String getUrl() {
		return url;
	}
}
