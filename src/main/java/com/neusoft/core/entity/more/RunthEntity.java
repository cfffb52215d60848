/*
 * Describes one running activity as received and, once initActivityState is called, derives
 * display state from it. That call runs three steps in a fixed order: it builds the activityTime
 * text, chooses stateType and stateTime from the current clock, and then sets the public mid and
 * right fields from stateType and the enrollment flags. The derived fields keep their old values
 * until the next call, so a caller must run initActivityState again after changing times, flags or
 * repeatDay, or when the clock moves on.
 */
package com.neusoft.core.entity.more;

import com.neusoft.core.entity.FriendHeadItem;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.more.RunthUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RunthEntity implements Serializable {

	/**
	 * The six stateType values: the first three are used for single activities with an enrollment
	 * deadline, the next two for those without one and for repeating activities, and ACTIVITY_END
	 * is shared by both.
	 */
	public static final int ACTIVITY_ENDLINE_BEFORE = 0;

	public static final int ACTIVITY_ENDLINE = 1;

	public static final int ACTIVITY_ENDLINE_STARTED = 2;

	public static final int ACTIVITY_BEFORE_START = 3;

	public static final int ACTIVITY_STARTED = 4;

	public static final int ACTIVITY_END = 5;

	private long groupId;
	private long activityId;
	private int actAvatarVersion;
	private String url;// 活动封面地址
	private int bigImageVersion;// 大图版本号
	private String name;// 活动名称
	private String location;//活动地点
	/**
	 * Seconds to the next start or end, or seconds since the end once it has passed; written only
	 * by the state methods, with no setter.
	 */
	private long stateTime;
	private String activityTime;
	private int startTime;// 开始时间
	private int endTime;// 结束时间
	private int enrollEndTime;//报名截止时间
	private String repeatDay;//重复活动每周的哪些天  周日~周六 （0~ 6）
	
	private int teamCount;// 队伍数量
	private int memberCount;// 报名人数
	private double targetMile;//目标公里数
	private double totalMile;// 累计跑量
	private double myMile;// 我的跑量
	private int myRanking;// 排名
	private int isAdmin;// 是否为管理员
	private int isCreatorJoin;// 是否由创建者加入
	private int isEnrolled;// 当前用户是否报名了0：未报名 1：已报名
	private int isPK;// 活动是否参加PK
	private int friendCount;//好友数量
	private int actStatus;//活动状态
	private List<FriendHeadItem> friendList;
	
	private int stateType;
	private int isHot;//是否热门活动
	private int isRepeat;//是否重复跑步活动
	private int hasNewMessage;//是否有新消息，0：有新消息    1：没有
	private int isApplying;//是否在申请状态
	private double distance;//距离
	/**
	 * Results of initAction, exposed both directly and through getters and setters below; they
	 * stay unset until initActivityState runs.
	 */
	public String midInfo;
	public boolean midEnable;
	public boolean rightShow;
	public String rightInfo;
	public boolean rightEnable;
	
	public int getActStatus() {
		return actStatus;
	}
	public void setActStatus(int actStatus) {
		this.actStatus = actStatus;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	
	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public int getActAvatarVersion() {
		return actAvatarVersion;
	}
	public void setActAvatarVersion(int actAvatarVersion) {
		this.actAvatarVersion = actAvatarVersion;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public int getStartTime() {
		return startTime;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public int getEndTime() {
		return endTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public int getIsEnrolled() {
		return isEnrolled;
	}
	public void setIsEnrolled(int isEnrolled) {
		this.isEnrolled = isEnrolled;
	}
	public int getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}
	public int getIsCreatorJoin() {
		return isCreatorJoin;
	}
	public void setIsCreatorJoin(int isCreatorJoin) {
		this.isCreatorJoin = isCreatorJoin;
	}
	public double getTargetMile() {
		return targetMile;
	}
	public void setTargetMile(double targetMile) {
		this.targetMile = targetMile;
	}
	public int getIsPK() {
		return isPK;
	}
	public void setIsPK(int isPK) {
		this.isPK = isPK;
	}
	public int getIsHot() {
		return isHot;
	}
	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}
	public double getTotalMile() {
		return totalMile;
	}
	public void setTotalMile(double totalMile) {
		this.totalMile = totalMile;
	}
	public double getMyMile() {
		return myMile;
	}
	public void setMyMile(double myMile) {
		this.myMile = myMile;
	}
	public int getMyRanking() {
		return myRanking;
	}
	public void setMyRanking(int myRanking) {
		this.myRanking = myRanking;
	}
	
	public int getFriendCount() {
		return friendCount;
	}
	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}
	
	public List<FriendHeadItem> getFriendList() {
		return friendList;
	}
	public void setFriendList(List<FriendHeadItem> friendList) {
		this.friendList = friendList;
	}
	
	public int getEnrollEndTime() {
		return enrollEndTime;
	}
	public void setEnrollEndTime(int enrollEndTime) {
		this.enrollEndTime = enrollEndTime;
	}
	public int getTeamCount() {
		return teamCount;
	}
	public void setTeamCount(int teamCount) {
		this.teamCount = teamCount;
	}
	
	
	public int getIsRepeat() {
		return isRepeat;
	}
	public void setIsRepeat(int isRepeat) {
		this.isRepeat = isRepeat;
	}
	public String getRepeatDay() {
		return repeatDay;
	}
	public void setRepeatDay(String repeatDay) {
		this.repeatDay = repeatDay;
	}
	public int getHasNewMessage() {
		return hasNewMessage;
	}
	public void setHasNewMessage(int hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getIsApplying() {
		return isApplying;
	}
	public void setIsApplying(int isApplying) {
		this.isApplying = isApplying;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	

	public long getStateTime() {
		return stateTime;
	}
	public int getBigImageVersion() {
		return bigImageVersion;
	}
	public void setBigImageVersion(int bigImageVersion) {
		this.bigImageVersion = bigImageVersion;
	}
	public String getActivityTime() {
		return activityTime;
	}
	
	/**
	 * initAction reads stateType, so the state step must run first; in the other order the labels
	 * would come from the previous stateType, which is 0 (ACTIVITY_ENDLINE_BEFORE) on a fresh
	 * object.
	 */
	public void initActivityState(){
		initActivityTime();
		initActivityStateType();
		initAction();
	}
	private void initAction(){
		// Every case sets midInfo, midEnable and rightShow; ACTIVITY_END leaves rightInfo and
		// rightEnable untouched for a user who is not enrolled, since rightShow is then false.
		switch(stateType){

		case ACTIVITY_ENDLINE_BEFORE:
		case ACTIVITY_BEFORE_START:
			midInfo = "邀请好友";
			midEnable = true;
			rightShow =true;
			// Before the start, the right button is active only for a user not yet enrolled; a
			// pending application (isApplying == 1) replaces the label and disables it.
			rightInfo = isEnrolled == 0?"报名":"已报名";
			rightEnable = isEnrolled == 0;
			if(isApplying == 1){
				rightInfo = "等待验证";
				rightEnable = false;
			}
			break;
		case ACTIVITY_ENDLINE:
			midInfo = "邀请好友";
			midEnable = false;
			rightShow = true;
			rightInfo = isEnrolled == 0?"报名":"已报名";
			// After the enrollment deadline but before the start, both buttons are disabled
			// whatever the enrollment state; only the right label still reflects it.
			rightEnable = false;
			if(isApplying == 1){
				rightInfo = "等待验证";
			}
			break;
		case ACTIVITY_ENDLINE_STARTED:
			midEnable = false;
			rightShow = true;
			rightEnable = false;
			// myMile is divided by 1000 before formatting, so 12345 reaches
			// DecimalUtil.format2decimal as 12.345; an enrolled user sees distance and rank,
			// others see the invite and enroll labels.
			midInfo = isEnrolled == 1?DecimalUtil.format2decimal(myMile/1000) + "公里":"邀请好友";
			rightInfo = isEnrolled == 1?"第" + myRanking + "名":"报名";
			if(isApplying == 1){
				rightInfo = "等待验证";
			}
			break;
		case ACTIVITY_STARTED:
			midInfo = isEnrolled == 1?DecimalUtil.format2decimal(myMile/1000) + "公里":"邀请好友";
			rightInfo = isEnrolled == 1?"第" + myRanking + "名":"报名";
			if(isApplying == 1){
				rightInfo = "等待验证";
			}
			// While running, only a user who is not enrolled gets active buttons; for an enrolled
			// user both show results and are disabled.
			midEnable = isEnrolled == 0;
			rightShow = true;
			rightEnable = isEnrolled == 0;
			break;
		case ACTIVITY_END:
			midEnable = false;
			// Once ended, an enrolled user's own distance is shown, otherwise the group total from
			// totalMile; the rank label appears only for enrolled users.
			midInfo = isEnrolled == 1?DecimalUtil.format2decimal(myMile/1000) + "公里":DecimalUtil.format2decimal(totalMile/1000) + "公里";
			rightShow =  isEnrolled == 1;
			if(rightShow){
				rightEnable = false;
				rightInfo = "第" + myRanking + "名";
			}
			break;
		// Reached only if stateType holds a value outside the six constants; all derived fields
		// then keep their previous values.
		default:
				
		}
		// Runs after the switch, so an admin's right button is disabled in every state, overriding
		// each case above.
		if(isAdmin == 1) rightEnable = false;
	}
	private void initActivityTime(){
		// Tests isRepeat == 0 here, while initActivityStateType tests isRepeat == 1, so a value
		// other than 0 or 1 gets repeat time text but single-activity state.
		if(isRepeat == 0){
			activityTime  = RunthUtil.getActivityTime(startTime,endTime);
		}else{
			activityTime  = RunthUtil.getActivityRepeatTime(startTime,endTime,repeatDay);
		}
		
	}
	private void initActivityStateType(){
		if(isRepeat == 1){
			initRepeatActivityState();
		}else{
			initSigleActivityState();
		}
		
	}
	
	/**
	 * Times are epoch seconds, and the deadline branch is taken only when enrollEndTime is
	 * non-zero. Example: enrollEndTime 100, startTime 200, endTime 300 and current second 150 give
	 * ACTIVITY_ENDLINE with stateTime 50. Comparisons are strict, so at a second exactly equal to
	 * a boundary no branch matches and stateType and stateTime keep their earlier values.
	 */
	public int initSigleActivityState(){
		long currTime = System.currentTimeMillis() / 1000;

		if (enrollEndTime != 0) {
			if (currTime < enrollEndTime) {
				stateTime = startTime - currTime;
				stateType = ACTIVITY_ENDLINE_BEFORE;
			} else if (currTime > enrollEndTime && currTime < startTime) {
				stateTime = startTime - currTime;
				stateType = ACTIVITY_ENDLINE;
			} else if (currTime > startTime && currTime < endTime) {
				stateTime = endTime - currTime;
				stateType = ACTIVITY_ENDLINE_STARTED;
			} else if (currTime > endTime) {
				stateTime = currTime - endTime;
				stateType = ACTIVITY_END;
			}
		} else {
			if (currTime < startTime) {
				stateTime = startTime - currTime;
				stateType = ACTIVITY_BEFORE_START;
			} else if (currTime > startTime && currTime < endTime) {
				stateTime = endTime - currTime;
				stateType = ACTIVITY_STARTED;
			} else if (currTime > endTime) {
				stateTime = currTime - endTime;
				stateType = ACTIVITY_END;
			}
		}
		
		return ACTIVITY_END;
	
	}
	
	public void initRepeatActivityState(){
		// For single-digit day numbers, such as the 0 to 6 in repeatDay's comment, the string sort
		// matches numeric order: "5,1,3" becomes ["1","3","5"].
		String[] repeatArr = repeatDay.split(",");
		Arrays.sort(repeatArr);
		long currTime = System.currentTimeMillis() / 1000;
		int todayWeek = DateUtil.getWeekDay(currTime);
		// If today is not in the list, todayIndex stays 0 and the scan starts from the first
		// listed day.
		int todayIndex = 0;
		// An empty repeatDay splits into one empty element, so it is checked before any parseInt;
		// it ends as ACTIVITY_END with stateTime unchanged.
		if(!repeatDay.equals("")){
			for(int i=0;i<repeatArr.length;i++){
				if(todayWeek == Integer.parseInt(repeatArr[i])){
					todayIndex = i;
					break;
				}
			}
			// The loop stops at the first day that is today or later, so that day decides the
			// result.
			for(int i=todayIndex;i<repeatArr.length;i++){
				long dayTime = DateUtil.getWeekDay(Integer.parseInt(repeatArr[i]), 0);
				// startTime and endTime act as offsets added to the value DateUtil.getWeekDay
				// returns for this weekday.
				long dayStartTime = dayTime + startTime;
				long dayEndTime = dayTime + endTime;
				int weekDay = Integer.parseInt(repeatArr[i]);
				if(todayWeek < weekDay){
					stateTime = dayStartTime - currTime;
					stateType = ACTIVITY_BEFORE_START;
					break;
				}else if(todayWeek == weekDay){
					if (currTime > dayStartTime
							&& currTime < dayEndTime) {
						stateTime = dayEndTime - currTime;
						stateType = ACTIVITY_STARTED;
					} else if (currTime < dayStartTime ) {
						stateTime = dayStartTime - currTime;
						stateType = ACTIVITY_BEFORE_START;
					}else if(currTime > dayEndTime){
						// Today's session is over, so the countdown targets the next listed day,
						// or wraps through getNextWeekDay to the first listed day when today is
						// the last one.
						if(i < repeatArr.length -1){
							stateTime = DateUtil.getWeekDay(Integer.parseInt(repeatArr[i+1]), startTime) - currTime;
						}else{
							stateTime = DateUtil.getNextWeekDay(Integer.parseInt(repeatArr[0]), startTime) - currTime;
						}
						stateType = ACTIVITY_BEFORE_START;
					}
					break;
				}else{
					// This day is already past, so stateTime points at the following listed day
					// and the loop goes on, letting a later day overwrite it. With days [1,3,5]
					// and today 4, days 1 and 3 pass through here, then day 5 ends the loop as
					// ACTIVITY_BEFORE_START; with today 6 the last day wraps to day 1.
					if(i < repeatArr.length -1){
						stateTime = DateUtil.getWeekDay(Integer.parseInt(repeatArr[i+1]), startTime) - currTime;
					}else{
						stateTime = DateUtil.getNextWeekDay(Integer.parseInt(repeatArr[0]), startTime) - currTime;
					}
					stateType = ACTIVITY_BEFORE_START;
				}
			}
		}else{
			stateType = ACTIVITY_END;
		}
	}
	
	/**
	 * Returns the value chosen by the state methods, which is 0 (ACTIVITY_ENDLINE_BEFORE) until
	 * one of them has run.
	 */
	public int getActivityStateType(){
		return stateType;
	}
	public String getMidInfo() {
		return midInfo;
	}
	public void setMidInfo(String midInfo) {
		this.midInfo = midInfo;
	}
	public boolean isMidEnable() {
		return midEnable;
	}
	public void setMidEnable(boolean midEnable) {
		this.midEnable = midEnable;
	}
	public boolean isRightShow() {
		return rightShow;
	}
	public void setRightShow(boolean rightShow) {
		this.rightShow = rightShow;
	}
	public String getRightInfo() {
		return rightInfo;
	}
	public void setRightInfo(String rightInfo) {
		this.rightInfo = rightInfo;
	}
	public boolean isRightEnable() {
		return rightEnable;
	}
	public void setRightEnable(boolean rightEnable) {
		this.rightEnable = rightEnable;
	}
	
	

}
