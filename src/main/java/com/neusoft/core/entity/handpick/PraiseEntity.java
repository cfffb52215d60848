/*
 * Praise list response holding an int status and TrackPraised entries; getPList returns the field
 * pList.
 */
package com.neusoft.core.entity.handpick;

import com.neusoft.core.entity.track.TrackPraised;

import java.util.List;

public class PraiseEntity {
	private int status;
	private List<TrackPraised> pList;

	public int getStatus() {
		return status;
	}

	public List<TrackPraised> getPList() {
		return pList;
	}
}
