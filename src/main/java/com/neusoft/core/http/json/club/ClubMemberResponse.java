package com.neusoft.core.http.json.club;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.MemberEntity;

import java.util.List;

public class ClubMemberResponse extends CommonResp {
	private long chairmanId;
	private String chairmanNickName;
	private int chairmanAvatarVersion;
	private int size;
	private List<MemberEntity> memberList;

	public long getChairmanId() {
		return chairmanId;
	}

	public String getChairmanNickName() {
		return chairmanNickName;
	}

	public int getChairmanAvatarVersion() {
		return chairmanAvatarVersion;
	}

	public int getSize() {
		return size;
	}

	public List<MemberEntity> getMemberList() {
		return memberList;
	}
}
