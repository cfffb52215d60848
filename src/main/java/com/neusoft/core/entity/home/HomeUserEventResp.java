package com.neusoft.core.entity.home;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.events.db.EventsNotice;

import java.util.List;

/**
 * The list stays null, not empty, when no value is set.
 */
public class HomeUserEventResp extends CommonResp {
	public List<UserEnrollCmpt> myEnrollCmptList;
	
	/**
	 * Public fields with no accessors, so any JSON mapper binds them by field name; renaming a
	 * field changes the wire format.
	 */
	public static class UserEnrollCmpt{
		public int id;//获取报名信息接口号跟新报名信息时使用
		public int origin;//精灵排名使用
		public String matchId;//精灵排名使用
		public String matchName;//赛事名
		public String cmptName;//组别名
		public int gender;//性别
		public String eventName;//项目
		public String roadName;//线路名
		public String name;//姓名
		public int status;//报名状态
		public int userMapId;//唯一标识
		public int isPay;//是否收费
		public long payTime;//支付时间
		public int isIns;//是否有保险
		public boolean isUseGeexekTimer;//是否使用精灵计时
		public long insCreateTime;//投保时间
		public long startTime;//开始时间
		public long deadLine;//截止时间(报名,退出)
		public String orderId;//主办方订单号
		public int policyStatus;//保险投保状态
		public int cmptId;//活动id
		public int teamId;//组别id
		public int roadId;//路线id
		public int userId;//用户Id
		public String  userName;//用户名
		public String  callPhone;//电话
		/**
		 * Per the original note, 0 marks a deleted entry, the opposite of the usual flag sense.
		 */
		public int     isDelete;//isDelete=0 已经删除
		public int     eventId;//项目id
		public List<EventsNotice>     noticelist;//参赛须知列表
		public String NCnotice;
	}

}
