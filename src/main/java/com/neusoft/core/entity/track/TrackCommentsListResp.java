/*
 * Reply that carries a list of comment and praise messages on top of CommonResp's fields.
 */
package com.neusoft.core.entity.track;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

public class TrackCommentsListResp extends CommonResp {
	private List<TrackCommentMsg> list;

	public List<TrackCommentMsg> getList() {
		return list;
	}
}
