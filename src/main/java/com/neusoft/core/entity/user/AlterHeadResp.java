/*
 * Reply that adds one int to CommonResp's fields.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

/**
 * 上传图片的结果, id 为新的图片版本号
 */
public class AlterHeadResp extends CommonResp {
	private int id;

	public int getId() {
		return id;
	}
}
