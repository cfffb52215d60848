package com.neusoft.core.entity.request;

import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 比赛请求信息
 */
public class EventCreateRequest implements Cloneable{
	/**
	 * Several defaults below are read from UserUtil and LatlngUtil when the object is constructed,
	 * so each instance keeps the user, city and position current at that moment.
	 */
	public long clubId;// 梦想组织编号
	public String name;// 名称
	public String description="";// 描述
	public int isCreatorJoin=0;//创建者是否参赛 0:否  1:是
	public long startTime;// 开始时间
	public long stopTime;// 结束时间
	/**
	 * 比赛类型{0:团体,1:个人混合,2:个人男子,3:个人女子}
	 */
	public int type;
	public int teams;//组数

	/**
	 * 验证方式{0:自主报名(默认) 1:邀请 2：审核报名}
	 */
	public int verify=0;//验证方式{0:自主报名(默认) 1:邀请 2：审核报名}
	public long creatorId;
	/**
	 * The default member list is the creator's own user id as a string.
	 */
	public String members=""+UserUtil.getUserId();
	public String city=LatlngUtil.getCityName();//城市
	public double latitude=LatlngUtil.getLat();//纬度
	public double longitude=LatlngUtil.getLng();//经度
	public long deadline=0;
	public String repeat="0";
//	{0:不重复(默认) 1:每天 2:每周 3:每月}
	public String verifyItem="";//验证项{1:头像 2:地点 3：简介}
	public String teamIndex;//对内组序
	public String location=LatlngUtil.getLocation();//地址
	public int clubVisible=1;//梦想界可见 {1:是 0：否}
	public double targetMiles=0.0;//计划里程	

	/**
	 * Shallow copy: all fields are primitives or Strings, so the clone can be edited without
	 * affecting the source.
	 */
	@Override
	public EventCreateRequest clone() {
		EventCreateRequest cr = null;
		try {
			cr = (EventCreateRequest) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cr;
	}
	
	/**
	 * Overload of equals, not an override. Only the listed fields count. name, verifyItem and
	 * teamIndex must be non-null here, and teamIndex has no default, so set it before calling
	 * this.
	 */
	public boolean equals(EventCreateRequest request) {
		boolean result = false;
		if (name.equals(request.name) 
				&& request.startTime == this.startTime
				&& request.stopTime == this.stopTime
			    && request.targetMiles==this.targetMiles
				&& request.verify==this.verify
				&& verifyItem.equals(request.verifyItem)
				&& teamIndex.equals(request.teamIndex)
			) {
			result = true;
		}
		return result;
	}
}
