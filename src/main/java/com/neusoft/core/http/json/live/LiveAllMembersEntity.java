/*
 * Lists all members with a status, counts for each gender and a gender index, using public fields
 * only and no accessors. Each list entry pairs a user record with an int role and a checked flag.
 */
package com.neusoft.core.http.json.live;

import java.io.Serializable;
import java.util.List;

public class LiveAllMembersEntity {
	public static class MemberListEntity implements Serializable {

		public static class MemberEntity implements Serializable {
			public String name;
			public int avatarVersion;
			public String userGender;
			public int userId;
		}

		public MemberEntity user;
		public int role;
		public boolean isChecked;
	}

	public int status;
	public int maleCount;
	public double genderIndex;
	public int famaleCount;
	public List<MemberListEntity> memberList;
}
