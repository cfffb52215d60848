/*
 * Response carrying two recommendation lists of users: those sharing a label and those sharing a
 * city. Each list has its own separate count field.
 */
package com.neusoft.core.entity.track;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/** 推荐同城或等同标签的人实体 */
public class RecomUserResp extends CommonResp {
	public int samelabelSize;
	public int samecitySize;
	public List<SameEntity> samelabelList;
	public List<SameEntity> samecityList;

	public static class SameEntity {
		public int userId;
		public String nickName;
		public int resVersion;
		public String userCity;// 用户市
		public String label;
		public double sumlength;
	}

}
