/*
 * Describes a single activity with public fields and no accessors: its identity, organiser
 * indexes, location and target values, start and end times, member state flags, repeat days, a
 * list of dated entries with member counts and status, and the owning club. The two nested classes
 * give those list entries and the club their own Serializable shapes.
 */
package com.neusoft.core.entity.rungroup;

import com.neusoft.core.entity.CommonResp;

import java.io.Serializable;
import java.util.List;

public class RunGroupActDetail extends CommonResp implements Serializable {

	/**
	 * Being a non-static inner class, each TimeList holds a hidden reference to its enclosing
	 * RunGroupActDetail, so Java serialization of a TimeList also writes that outer object.
	 */
	public class TimeList implements Serializable
	{
		private static final long	serialVersionUID	= 1L;
		public String				activityDate;
		public int					memberCount;
		public int					status;

	}

	public class OwnerClub implements Serializable
	{
		private static final long	serialVersionUID	= 1L;
		public long					clubId;
		public String				name;
		public int					avatarVersion;
		public int					role;

	}

	public int					actId;
	public String				name;
	public int					groupId;
	public int					role;
	public String				mapAddress;
	public long					createTime;
	public int					memberCount;
	public float				orgnizeIndex;
	public float				welfareIndex;

	public double				latitude;

	public double				longitude;

	public String				tarLocation;

	public int					tarMileage;

	public int					tarPace;

	public long					startTime;

	public long					endTime;

	public int					isAppointed;
	public int					isSigned;
	public int					actStatus;
	public int					albumCount;
	public int					isEvaluation;
	public String				repeatDay;
	/**
	 * Both timeList and club stay null until assigned, as there is no constructor or initialiser.
	 */
	public List<TimeList>		timeList;

	public OwnerClub club;

}
