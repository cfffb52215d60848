/*
 * One club entry in a user's list, with public fields for the club's identity, counts, indexes and
 * new-content flags, plus nested summaries of weekly training, offline activity state and an
 * online activity. There are no accessors or logic; callers read and write the fields directly.
 */
package com.neusoft.core.entity.rungroup;

public class UserRunGroupListItemEntity {

	public long clubId;
	public String name;
	public int avatarVersion;
	public String location;
	public int memberCount;
	public int role;
	public double genderIndex;
	public float happinessIndex;
	public int hasNewMessage;
	public int hasNewNotice;
	public int hasNewLive;
	public int backgroundVersion;

	public WeekTrainingEntity weekTraining;

	public ActEntity offLineActivity;

	public static class ActEntity {
		public int status;
		public int waitAppoint;
		public int waitClose;
		public int waitSign;
		public int waitEvaluate;
		public int waitUploadImg;
	}

	public EventEntity onLineActivity;

	public static class EventEntity {
		public int id;
		public String name;
		public int startTime;
		public int endTime;
		public int status;
		public int memberCount;
		public int No;
	}

	/**
	 * These top-level id and time fields are longs, while EventEntity's id, startTime and endTime
	 * are ints.
	 */
	public long id;
	public long startTime;
	public long endTime;
	public int type;
	public String repeatDay;

	/**
	 * Not the same type as RunGroupDetailEntity.WeekTrainingEntity: this one uses float mileages
	 * and an int totalTime, where that one uses doubles and a long.
	 */
	public static class WeekTrainingEntity {
		public int  No;
		public float curMileage;
		public int praise;
		public int comment;
		public float tarMileage;

		public int totalTime;
		
	}
}
