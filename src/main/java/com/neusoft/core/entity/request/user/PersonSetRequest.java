/*
 * Carries a personal-settings update. With no setters or constructors, its private fields are
 * reached only by reflection, as in HttpApi.toRequestParams, which sends each non-null field as a
 * form field of the same name.
 */
package com.neusoft.core.entity.request.user;

/**
 * 个人设置信息
 */
public class PersonSetRequest {
	private String nickName;
	private int resVersion;
	private String userGender;
	/**
	 * Being an int, birthday is never null, so a reflective copy into form fields always includes
	 * it, as "0" when unset; resVersion behaves the same way.
	 */
	private int birthday;
	private String height;
	private String weight;
	private String userCity;
	private String userSchool;
	private String gid;
	private String race;

	public String getNickName() {
		return nickName;
	}

	public int getResVersion() {
		return resVersion;
	}

	public String getUserGender() {
		return userGender;
	}

	public int getBirthday() {
		return birthday;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getUserCity() {
		return userCity;
	}

	public String getUserSchool() {
		return userSchool;
	}

	public String getGid() {
		return gid;
	}

	public String getRace() {
		return race;
	}
}
