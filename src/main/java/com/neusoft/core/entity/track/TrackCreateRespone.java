/*
 * Reply to creating a track. traceId is a String here, unlike the long traceId of
 * TrackCommentResp.
 */
package com.neusoft.core.entity.track;

import com.neusoft.core.entity.CommonResp;

public class TrackCreateRespone extends CommonResp {
	private String traceId;

	public String getTraceId() {
		return traceId;
	}
}
