/*
 * Describes one activity: its schedule, creator, counters, club, team and event fields, each
 * behind getter and setter pairs, plus a display state computed from the clock. A caller first
 * fills the fields and then calls initActivityStateType, which picks the weekly or one-time rule
 * from isRepeat and writes stateType and stateTime. getActivityStateType, getStateType and
 * getStateTime only read those results. Times are compared in seconds, since the current time is
 * taken as milliseconds divided by 1000. Until initActivityStateType runs, stateType and stateTime
 * are both 0.
 */
package com.neusoft.core.entity.more;

import com.neusoft.core.utils.DateUtil;

import java.io.Serializable;
import java.util.Arrays;

public class ActDetailResp implements Serializable {
	private long activityId; // 活动ID
	private String activityName; // 活动名字
	private String location; // 活动地点
	private double longitude; // 活动地点经度
	private double latitude; // 活动地点纬度
	private long creatorId; // 活动创建人ID
	private String creatorName; // 活动创建人昵称
	private String description; // 活动描述
	private int verify; // 活动黄V认证 0：不通过 1：通过
	private int status; // 活动状态 0为已删除，1为正常 2为审核中 3为不通过 4过期
	private long groupId; // 活动聊天群组ID
	private int avatarVersion; // 创建人头像版本
	/**
	 * The one-time path compares these as absolute seconds; the weekly path instead adds them to a
	 * per-weekday base value from DateUtil.
	 */
	private long startTime; // 活动开始时间 单位秒
	private long endTime; // 活动结束时间 单位秒
	private int target; // 活动目标值
	private double totalCount; // 活动总里程
	private int traceCount; // 相关行程数
	private int albumCount; // 相关相册数
	private int imCount; // 讨论帖子数
	private int followCount; // 关注人数
	private int memberCount; // 参与人数

	private String clubName; // 俱乐部名字
	private long clubId; // 俱乐部id
	private int isFollowed; // 是否被当前登录人关注
	private int isCreatorJoin; // 1为是 0为否 创建者是否选择参加
	private int isApplying; // 1为是 0为否 当前登录人是否申请中
	private int isJoin; // 1为是 0为否 当前登录人是否参加
	/**
	 * Zero means no sign-up deadline and selects states 3, 4 and 5 instead of 0, 1, 2 and 5.
	 */
	private long deadline; // 截止时间
	/**
	 * The weekly state code splits this on commas and runs Integer.parseInt on each piece, so
	 * entries must be bare integers such as 1,3,5; a space or other character throws
	 * NumberFormatException.
	 */
	private String repeatDay; // 每周循环 7为周日 1为周一 剩下以此排列 例如 1，2，3表示周一到周三
	/**
	 * Only the value 1 selects the weekly rule; any other value uses the one-time rule.
	 */
	private int isRepeat; // 是否是每周循环活动 是为1 否为0
	private String city; // 活动所在城市

	private int teamCount; // 分队数目
	private int isAdmin; // 是否是管理员
	private int introductionDisplay; // 是否显示详情介绍
	private String joinIntroImgUrl; // 报名须知图
	private int isBusinessAct;// 是否是商业活动 0是非商业 1是商业
	private int isPK; // 是否是PK赛
	private double targetMiles; // 目标里程

	// goal赛事字段
	private String url; // 赛事链接(给报名的用户推赛事)
	private int invitedCode; // 当前登录用户是否受邀（0：否，1：是），若为0则不显示邀请按钮
	private int rankingStatus; // 是否显示赛事排名跳转,0：不跳转, 1：跳转./
	private String rankingUrl;// 赛事排名跳转地址
	private int winningStatus;
	private String winningDes;
	private String winningUrl;
	private float welfareIndex;
	private String mainUrl;// 活动主体图片url
	private int newActType; // 1-定向赛事赛事的一种

	// 队员详细
	private double sumMiles;
	private int teamId;
	private String teamName;
	private int teamIndex;
	// 俱乐部集合
	public RunGroup club;

	public int getNewActType() {
		return newActType;
	}

	public void setNewActType(int newActType) {
		this.newActType = newActType;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	public int getIntroductionDisplay() {
		return introductionDisplay;
	}

	public void setIntroductionDisplay(int introductionDisplay) {
		this.introductionDisplay = introductionDisplay;
	}

	public String getJoinIntroImgUrl() {
		return joinIntroImgUrl;
	}

	public void setJoinIntroImgUrl(String joinIntroImgUrl) {
		this.joinIntroImgUrl = joinIntroImgUrl;
	}

	public int getIsBusinessAct() {
		return isBusinessAct;
	}

	public void setIsBusinessAct(int isBusinessAct) {
		this.isBusinessAct = isBusinessAct;
	}

	public int getInvitedCode() {
		return invitedCode;
	}

	public void setInvitedCode(int invitedCode) {
		this.invitedCode = invitedCode;
	}

	public int getRankingStatus() {
		return rankingStatus;
	}

	public void setRankingStatus(int rankingStatus) {
		this.rankingStatus = rankingStatus;
	}

	public String getRankingUrl() {
		return rankingUrl;
	}

	public void setRankingUrl(String rankingUrl) {
		this.rankingUrl = rankingUrl;
	}

	public int getWinningStatus() {
		return winningStatus;
	}

	public void setWinningStatus(int winningStatus) {
		this.winningStatus = winningStatus;
	}

	public String getWinningDes() {
		return winningDes;
	}

	public void setWinningDes(String winningDes) {
		this.winningDes = winningDes;
	}

	public String getWinningUrl() {
		return winningUrl;
	}

	public void setWinningUrl(String winningUrl) {
		this.winningUrl = winningUrl;
	}

	public float getWelfareIndex() {
		return welfareIndex;
	}

	public void setWelfareIndex(float welfareIndex) {
		this.welfareIndex = welfareIndex;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getClubId() {
		return clubId;
	}

	public void setClubId(long clubId) {
		this.clubId = clubId;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	/**
	 * Reads the same stateType field as getActivityStateType; setStateType and setStateTime
	 * overwrite the computed values until initActivityStateType runs again.
	 */
	public int getStateType() {
		return stateType;
	}

	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	public void setStateTime(long stateTime) {
		this.stateTime = stateTime;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String name) {
		this.activityName = name;
	}

	public int getAvatarVersion() {
		return avatarVersion;
	}

	public void setAvatarVersion(int avatarVersion) {
		this.avatarVersion = avatarVersion;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public double getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(double totalCount) {
		this.totalCount = totalCount;
	}

	public int getTraceCount() {
		return traceCount;
	}

	public void setTraceCount(int traceCount) {
		this.traceCount = traceCount;
	}

	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public int getImCount() {
		return imCount;
	}

	public void setImCount(int imCount) {
		this.imCount = imCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getHasNewMessage() {
		return hasNewMessage;
	}

	public void setHasNewMessage(int hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(int isFollowed) {
		this.isFollowed = isFollowed;
	}

	public int getVerify() {
		return verify;
	}

	public void setVerify(int verify) {
		this.verify = verify;
	}

	public String getVerifyItem() {
		return verifyItem;
	}

	public void setVerifyItem(String verifyItem) {
		this.verifyItem = verifyItem;
	}

	public int getIsApplying() {
		return isApplying;
	}

	public void setIsApplying(int isApplying) {
		this.isApplying = isApplying;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	public int getIsPK() {
		return isPK;
	}

	public void setIsPK(int isPK) {
		this.isPK = isPK;
	}

	public double getTargetMiles() {
		return targetMiles;
	}

	public void setTargetMiles(double targetMiles) {
		this.targetMiles = targetMiles;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public String getRepeatDay() {
		return repeatDay;
	}

	public void setRepeatDay(String repeatDay) {
		this.repeatDay = repeatDay;
	}

	public int getIsCreatorJoin() {
		return isCreatorJoin;
	}

	public void setIsCreatorJoin(int isCreatorJoin) {
		this.isCreatorJoin = isCreatorJoin;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getTeamCount() {
		return teamCount;
	}

	public void setTeamCount(int teamCount) {
		this.teamCount = teamCount;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public int getIsRepeat() {
		return isRepeat;
	}

	public double getSumMiles() {
		return sumMiles;
	}

	public void setSumMiles(double sumMiles) {
		this.sumMiles = sumMiles;
	}

	public void setIsRepeat(int isRepeat) {
		this.isRepeat = isRepeat;
	}

	private String verifyItem; // 活动黄V认证
	private int hasNewMessage;// 新消息 0：没有新消息 1：有新消息

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getTeamIndex() {
		return teamIndex;
	}

	public void setTeamIndex(int teamIndex) {
		this.teamIndex = teamIndex;
	}

	/**
	 * Recomputes the state from the current clock on every call, so a later call can give a
	 * different state.
	 */
	public void initActivityStateType() {
		if (isRepeat == 1) {
			initRepeatActivityState();
		} else {
			initSigleActivityState();
		}
	}

	/** 返回活动状态，取值见 stateType */
	public int getActivityStateType() {
		return stateType;
	}

	/**
	 * Seconds until the next start or end, or seconds since the end when stateType is 5.
	 */
	private long stateTime; // 状态显示内的距离当前时间长度
	/** 活动状态 有截止时间时：0为活动未开始，1为报名已结束，2为活动进行中；无截止时间时：3为活动未开始，4为活动进行中；5为活动结束 */
	public int stateType = 0;

	public long getStateTime() {
		return stateTime;
	}

	/**
	 * Sorts a one-time activity into a state by comparing the current second with deadline,
	 * startTime and endTime. Example with a deadline: startTime 1000, deadline 900, endTime 2000
	 * and currTime 950 fail the first test because 950 is after the deadline, match the second,
	 * and give stateType 1 with stateTime 1000 - 950 = 50.
	 */
	private int initSigleActivityState() {
		// Integer division drops the milliseconds, so the value is in the same seconds unit as
		// startTime, endTime and deadline.
		long currTime = System.currentTimeMillis() / 1000;
		if (deadline != 0) {
			// Before both the start and the deadline, sign-up is still open and stateTime counts
			// down to the start.
			if (currTime < startTime && currTime <= deadline) {
				stateTime = startTime - currTime;
				stateType = 0;
			} else if (currTime > deadline && currTime < startTime) {// 报名已结束
				stateTime = startTime - currTime;
				stateType = 1;
			} else if (currTime > startTime && currTime < endTime) {
				// While running, stateTime counts down to endTime; past endTime, state 5 counts
				// the seconds elapsed since the end.
				stateTime = endTime - currTime;
				stateType = 2;
			} else if (currTime > endTime) {
				stateTime = currTime - endTime;
				stateType = 5;
			}
		} else { // 直接进入活动未开始阶段
			// Without a deadline, the activity stays not-started until startTime. Example:
			// startTime 1000, endTime 2000 and currTime 1500 give stateType 4 and stateTime 500.
			if (currTime < startTime) {
				stateTime = startTime - currTime;
				stateType = 3;
			} else if (currTime > startTime && currTime < endTime) {
				stateTime = endTime - currTime;
				stateType = 4;
			} else if (currTime > endTime) {
				stateTime = currTime - endTime;
				stateType = 5;
			}
		}
		return 5;
	}

	/**
	 * Scans the sorted weekdays from today onward for the first one whose window is still ahead or
	 * running, and sets state 3 or 4 with a countdown. Example: repeatDay 1,3,5 on weekday 4
	 * starts at index 0 because 4 is not listed; days 1 and 3 are before today and each aim
	 * stateTime at the following entry, then day 5 is later in the week, giving stateType 3 and
	 * day 5's start minus now.
	 */
	private void initRepeatActivityState() {
		// split runs before the empty check, so repeatDay must be non-null here; an empty string
		// splits into one empty element and is caught by the check below.
		String[] repeatArr = repeatDay.split(",");
		// Sorting strings orders single-digit days the same way as numbers, so 5,1,3 becomes 1,3,5
		// and the scan walks the week in order.
		Arrays.sort(repeatArr);
		long currTime = System.currentTimeMillis() / 1000;
		// todayWeek is compared directly with the parsed repeatDay entries, so both must use the
		// same weekday numbering.
		int todayWeek = DateUtil.getWeekDay(currTime);
		// An empty repeatDay falls to state 5 and leaves stateTime as it was.
		if (!repeatDay.equals("")) {
			// The scan below starts at today's entry, or at index 0 when today is not listed.
			int todayIndex = 0;
			for (int i = 0; i < repeatArr.length; i++) {
				if (todayWeek == Integer.parseInt(repeatArr[i])) {
					todayIndex = i;
					break;
				}
			}

			// Each pass overwrites stateType and stateTime until a day that is ongoing or still
			// ahead is reached, which ends the loop.
			for (int i = todayIndex; i < repeatArr.length; i++) {
				long dayTime = DateUtil.getWeekDay(
						Integer.parseInt(repeatArr[i]), 0);
				// startTime and endTime are added to the base value returned for that weekday, so
				// here they act as offsets from it.
				long dayStartTime = dayTime + startTime;
				long dayEndTime = dayTime + endTime;
				int weekDay = Integer.parseInt(repeatArr[i]);
				// A listed day later in the week than today is the next occurrence: not started,
				// count down to its start, and stop.
				if (todayWeek < weekDay) {
					stateTime = dayStartTime - currTime;
					stateType = 3;
					break;
				} else if (todayWeek == weekDay) {
					if (currTime > dayStartTime && currTime < dayEndTime) {
						stateTime = dayEndTime - currTime;
						stateType = 4;
						break;
					} else if (currTime < dayStartTime) {
						stateTime = dayStartTime - currTime;
						stateType = 3;
						break;
					}else if (currTime > dayEndTime) {
						// Today's window has ended: count down to the next listed day's start, or,
						// when today is the last entry, to the first entry in the following week
						// through getNextWeekDay. There is no break, so any next entry is a later
						// weekday and resets the countdown in the top branch. Example: with 1,3 on
						// day 3 after the end, i is last and the target is day 1 next week.
						if (i < repeatArr.length - 1) {
							stateTime = DateUtil.getWeekDay(Integer.parseInt(repeatArr[i + 1]), startTime)
							- currTime;
						}else {
							stateTime = DateUtil.getNextWeekDay(Integer.parseInt(repeatArr[0]), startTime) - currTime;
						}
						stateType = 3;
					}
				} else{
					// Entries before today are reached only when today is not listed and the scan
					// began at index 0; each one aims the countdown at the next entry or, at the
					// end of the list, at the first entry next week.
					if (i < repeatArr.length - 1) {
						stateTime = DateUtil.getWeekDay(Integer.parseInt(repeatArr[i + 1]), startTime)
						- currTime;
					}else {
						stateTime = DateUtil.getNextWeekDay(Integer.parseInt(repeatArr[0]), startTime) - currTime;
					}
					stateType = 3;
				}
			}
		} else {
			// 异常情况
			stateType = 5;
		}
	}

	/**
	 * Small serializable holder for a club's id, avatar version, role and name, held in the public
	 * club field; because it is static, it needs no outer ActDetailResp instance.
	 */
	public static class RunGroup implements Serializable {
		public long clubId;
		public int avatarVersion;
		public int role;
		public String name;
	}
}
