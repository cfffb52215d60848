/*
 * Ranking response holding a size count and a list of ActPerRank items.
 */
package com.neusoft.core.entity.more;

import java.util.List;

public class ActPerRankResponse {
	private int size;
	private List<ActPerRank> perActList;

	public int getSize() {
		return size;
	}

	public List<ActPerRank> getPerActList() {
		return perActList;
	}
}
