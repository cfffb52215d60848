/*
 * Holds one interest tag that a user follows: the user id, the tag id and the tag name, as public
 * fields on a CommonResp.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;

/**
 * <p>Title: UserInterestTagResp.java</p>
 * <p>Description: 用户关注的兴趣标签实体</p>
 */
public class UserInterestTagResp extends CommonResp {

	public int userId;
	public int interestTagId;
	public String name;
}
