package com.neusoft.core.entity.rungroup;

import java.util.List;

/**
 * 跑团详情
 *
 */
public class RunGroupDetailEntity {
	/**
	 * 跑团id
	 */
	public long clubId;
	/**
	 * 跑团名称
	 */
	public String name;
	/**
	 * 跑团头像
	 */
	public int avatarVersion;
	/**
	 * 跑团地址
	 */
	public String location;
	/**
	 * 成员数
	 */
	public int memberCount;
	/**
	 * 登录者角色 1.普通成员 3：馆主
	 */
	public int role;
	/**
	 * 跑团关注不关注： 0不关注，1 关注
	 */
	public int status;
	/**
	 * 跑团上个月总里程
	 */
	public double lastMonthMileage;
	/**
	 * 跑团幸福指数
	 */
	public float happinessIndex;
	/**
	 * 男性比例 0:全部女性，50：半数开外，100：全部男性
	 */
	public double genderIndex;
	/**
	 * 跑团累计总里程
	 */
	public double totalMileage;
	/**
	 * 跑团上次刷新时间
	 */
	public long refreshTime;
	/**
	 * 是否有新消息，1新 0无
	 */
	public int hasNewMessage;
	/**
	 * 是否有新公告，1新 0无
	 */
	public int hasNewNotice;
	/**
	 * 是否有新直播,1新 0无
	 */
	public int hasNewLive;
	/**
	 * 跑团背景版本号
	 */
	public int backgroundVersion;
	/**
	 * 是否需要认证，1需要，0不需要
	 */
	public int privacy;

	/**
	 * 下影跑团设置，1需要，2不需要
	 */
	public int needVerify;

	/**
	 * 跑团认证项
	 */
	public String verifyItem;

	/**
	 * 周训练
	 */
	public WeekTrainingEntity weekTraining;

	/**
	 * Static nested class, so it can be created without an enclosing RunGroupDetailEntity. A class
	 * with the same name in UserRunGroupListItemEntity uses float and int types instead.
	 */
	public static class WeekTrainingEntity {
		/**
		 * 训练期号
		 */
		public int No;
		/**
		 * 目标里程
		 */
		public double tarMileage;
		/**
		 * 已完成里程 kil
		 */
		public double curMileage;
		/**
		 * 训练总时长 second
		 */
		public long totalTime;
		/**
		 * 跑团本周总里程
		 */
		public double clubWeekMileage;
		/**
		 * 完成的人
		 */
		public int lineCount;

		public UserEntity user;

		/**
		 * Both flags use 1 for not yet done and 2 for done, not 0 and 1 as the flags above do.
		 * Zero means the field was never set.
		 */
		public int comment;// 是否已经点评 1未点评，2已经点评
		public int praise;// 是否已经点赞 1未点赞，2已经点赞

		public static class UserEntity {
			public int userId;
			public String name;
			public String userGender;
			public int avatarVersion;
		}

	}

	/**
	 * 线下活动数据
	 */
	public List<ActInfo> offLineActivityList;

	public static class ActInfo {
		public int id;
		public String name;
		/**
		 * startTime in this class is an int, while RunGroupActDetail keeps times as long. Values
		 * in milliseconds would overflow an int.
		 */
		public int startTime;
		public String location;
		public double tarMileage;
		public int tarPace;
		public int memberCount;
		public int actStatus;// 0等待接龙/箭头 1等待点评/对号 2等待上传影像资料/横杠 3已关闭/加号
		public int role;
		public int isSigned;
		public int isAppointed;
		public double latitude;
		public double longitude;
		public String repeatDay;
		/**
		 * 距离我的位置，km单位
		 */
		public double distance;
	}

	/**
	 * 线上活动数据
	 */
	public List<EventInfo> onLineActivity;

	static public class EventInfo {
		public int id;
		public String name;
		public int startTime;
		public int endTime;
		public int type;
		public float mileage;
		public int memberCount;
		/**
		 * Statuses 2 and 3 are both described as registration ended.
		 */
		public int status;//0:未届报名时间；1：报名；2：报名结束；3：报名结束
		public int No;
		public int groupCount;
	}


}
