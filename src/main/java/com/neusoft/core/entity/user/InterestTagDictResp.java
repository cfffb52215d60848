/*
 * Response listing the interest tag dictionary; each entry holds an id and a display name.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/** 兴趣标签字典项实体 */
public class InterestTagDictResp extends CommonResp {
	public List<InterestTagDict> dict;

	public static class InterestTagDict {
		public int interestTagId;
		public String name;
	}
}
