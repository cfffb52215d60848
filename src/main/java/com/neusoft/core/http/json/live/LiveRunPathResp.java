/*
 * Returns a run path as an ordered list of LivePositionEntity points, beside the inherited
 * CommonResp fields.
 */
package com.neusoft.core.http.json.live;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.live.LivePositionEntity;

import java.util.List;

public class LiveRunPathResp extends CommonResp {
	private List<LivePositionEntity> path;

	public List<LivePositionEntity> getPath() {
		return path;
	}

	public void setPath(List<LivePositionEntity> path) {
		this.path = path;
	}
	
}
