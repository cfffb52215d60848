/*
 * Lists an activity's teams and supports a delete mode in which teams can be marked and the marked
 * ones removed. turnToDeleteMode sets a flag that each row holder receives on the next redraw. The
 * selection lives on each ActTeamDetail, so getDeleteSelectedTeams, getDeleteTeamCount and
 * deleteTeams all read the same isSelected flags.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.more.ActTeamDetail;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.more.RunthTeamManagerHolder;

import java.util.Iterator;

public class RunthTeamManagerAdapter extends CommonAdapter<ActTeamDetail> {

	private boolean isDeleteMode = false;

	public RunthTeamManagerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RunthTeamManagerHolder teamManagerHolder;
		if (convertView == null) {
			// The holder gets this adapter as well as the context.
			teamManagerHolder = new RunthTeamManagerHolder(mContext, this);
			convertView = teamManagerHolder.getConverView();
			convertView.setTag(teamManagerHolder);
		} else {
			teamManagerHolder = (RunthTeamManagerHolder) convertView.getTag();
		}

		// The current delete-mode flag goes to every row each time it is bound.
		teamManagerHolder.setData(position, mData.get(position),isDeleteMode);
		return convertView;
	}

	public void turnToDeleteMode(boolean isDelete) {
		this.isDeleteMode = isDelete;
		this.notifyDataSetChanged();
	}

	public String getDeleteSelectedTeams() {
		// Joins the selected team ids with commas: selected ids 5 and 9 give "5,9", and no
		// selection gives an empty string.
		StringBuffer temp = new StringBuffer();
		for (ActTeamDetail teamDetail : mData) {
			if(teamDetail.isSelected()==true){
				temp.append(teamDetail.getTeamId()+",");
			}
		}
		String result = temp.toString();
		// Drops the comma left after the last id.
		if(result.endsWith(",")){
			result = result.substring(0,result.length()-1);
		}
		return result;
	}

	public int getDeleteTeamCount() {
		int result =0;
		for (ActTeamDetail teamDetail : mData) {
			if(teamDetail.isSelected()==true){
				result++;
			}
		}
		return result;
	}

	public void deleteTeams() {
		// Removes through the iterator so the list can shrink while it is walked; removing through
		// the list inside a for-each loop would throw ConcurrentModificationException.
		Iterator<ActTeamDetail> iterator = mData.iterator();
		while(iterator.hasNext()){
			ActTeamDetail teamDetail = iterator.next();
			if(teamDetail.isSelected()==true){
				iterator.remove();
			}
		}
		this.notifyDataSetChanged();
	}

}
