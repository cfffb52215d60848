/*
 * Report count response adding a count and ReportUser items, each holding only a userId, to
 * CommonResp's fields.
 */
package com.neusoft.core.entity.rank;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

public class ReportCountResp extends CommonResp {
	/**
	 * Kept apart from ulist and not derived from its size.
	 */
	private int count;
	private List<ReportUser> ulist;

	public int getCount() {
		return count;
	}

	public List<ReportUser> getUlist() {
		return ulist;
	}

	public static class ReportUser {
		private long userId;

		public long getUserId() {
			return userId;
		}
	}
}
