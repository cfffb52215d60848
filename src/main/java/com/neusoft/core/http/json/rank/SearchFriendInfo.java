package com.neusoft.core.http.json.rank;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜中的跑友, 在搜索页之间以 Parcelable 传递
 */
public class SearchFriendInfo implements Parcelable {
	private long userId;
	private int type;
	private String day;
	private int rank;
	private String sex;
	private int avatarVersion;
	private String nickName;
	private String school;
	private String competition;
	private String miles;
	private String time;
	private String speed;

	public SearchFriendInfo() {
	}

	protected SearchFriendInfo(Parcel in) {
		userId = in.readLong();
		type = in.readInt();
		day = in.readString();
		rank = in.readInt();
		sex = in.readString();
		avatarVersion = in.readInt();
		nickName = in.readString();
		school = in.readString();
		competition = in.readString();
		miles = in.readString();
		time = in.readString();
		speed = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userId);
		dest.writeInt(type);
		dest.writeString(day);
		dest.writeInt(rank);
		dest.writeString(sex);
		dest.writeInt(avatarVersion);
		dest.writeString(nickName);
		dest.writeString(school);
		dest.writeString(competition);
		dest.writeString(miles);
		dest.writeString(time);
		dest.writeString(speed);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SearchFriendInfo> CREATOR = new Creator<SearchFriendInfo>() {
		@Override
		public SearchFriendInfo createFromParcel(Parcel in) {
			return new SearchFriendInfo(in);
		}

		@Override
		public SearchFriendInfo[] newArray(int size) {
			return new SearchFriendInfo[size];
		}
	};

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAvatarVersion() {
		return avatarVersion;
	}

	public void setAvatarVersion(int avatarVersion) {
		this.avatarVersion = avatarVersion;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setCompetition(String competition) {
		this.competition = competition;
	}

	public String getMiles() {
		return miles;
	}

	public void setMiles(String miles) {
		this.miles = miles;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}
}
