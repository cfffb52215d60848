/*
 * Chat member list response in which each ChatMember holds a userId, a nickName and an int role
 * code, all read-only.
 */
package com.neusoft.core.entity.message;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

public class ChatMemberResp extends CommonResp {
	private List<ChatMember> memberList;

	public List<ChatMember> getMemberList() {
		return memberList;
	}

	/**
	 * Static nested type, created without an outer ChatMemberResp.
	 */
	public static class ChatMember {
		private long userId;
		private String nickName;
		private int role;

		public long getUserId() {
			return userId;
		}

		public String getNickName() {
			return nickName;
		}

		public int getRole() {
			return role;
		}
	}
}
