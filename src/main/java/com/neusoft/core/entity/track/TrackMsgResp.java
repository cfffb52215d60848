/*
 * Reply that carries one message count on top of CommonResp's fields.
 */
package com.neusoft.core.entity.track;

import com.neusoft.core.entity.CommonResp;

public class TrackMsgResp extends CommonResp {
	private int count;

	public int getCount() {
		return count;
	}
}
