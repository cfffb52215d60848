/*
 * Holds a list of HeatFriend records, and unlike most responses here it does not extend
 * CommonResp.
 */
package com.neusoft.core.http.json.login;

import com.neusoft.core.db.dao.HeatFriend;

import java.util.List;

public class SocketLoginResponse {
	private List<HeatFriend> list;

	public List<HeatFriend> getList() {
		return list;
	}

	public void setList(List<HeatFriend> list) {
		this.list = list;
	}

}
