/*
 * Write-only settings request in which every field, including values such as age, height and
 * weight, is a String set through setters, with no getters.
 */
package com.neusoft.core.entity.request.settings;

/**
 * 个人设置
 */
public class SettingsParamRequest {
	private String nickName;
	private String gender;
	/**
	 * age and birthday are stored separately, and nothing here keeps them consistent.
	 */
	private String age;
	private String birthday;
	/**
	 * No unit or range is enforced; height and weight keep the exact text passed in.
	 */
	private String height;
	private String weight;
	private String city;
	private String school;
	private String race;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setRace(String race) {
		this.race = race;
	}
}
