/*
 * Shows club members in a live room list. Each row is drawn by a LiveRoomMemberHolder, which
 * receives the club id, type and name stored by init.
 */
package com.neusoft.core.ui.adapter.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.http.json.live.ClubMember;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.live.LiveRoomMemberHolder;

public class LiveMemberAdapter extends CommonAdapter<ClubMember> {

	long clubId;
	int type;
	String clubName;
	public LiveMemberAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Stores club id, type and name, which getView hands to every holder. Call this before the
	 * list binds, or rows receive 0 and null values.
	 */
	public void init(long clubId, int type, String clubName){
		this.clubId = clubId;
		this.type = type;
		this.clubName = clubName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveRoomMemberHolder holder;
		if (convertView == null) {
			holder = new LiveRoomMemberHolder(mContext, this);
			convertView = holder.getConverView();
			convertView.setTag(holder);
		} else {
			holder = (LiveRoomMemberHolder) convertView.getTag();
		}
		// Pushed on every bind because a recycled holder may have been created before init ran.
		holder.init(clubId, type, clubName);
		holder.setData(position, getItem(position));
		return convertView;
	}
}
