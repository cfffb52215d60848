/*
 * Reply to posting a track comment: CommonResp's fields plus a trace id and an error message.
 */
package com.neusoft.core.entity.track;

import com.neusoft.core.entity.CommonResp;

public class TrackCommentResp extends CommonResp {
	private long traceId;
	private String errorMsg;

	public long getTraceId() {
		return traceId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
