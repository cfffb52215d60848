/*
 * Shows a fixed row of four medal slots backed by CommonAdapter's mData, with MedalShowHolder
 * drawing each slot. Slots past the end of mData are bound with null so the holder can draw them
 * empty. addMedal appends and removeData removes a medal; removal also tells the
 * MedalChangeListener, and both refresh the row.
 */
package com.neusoft.core.ui.adapter.common.medal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.user.MedalEntity;
import com.neusoft.core.entity.user.UserMedalList;
import com.neusoft.core.service.listener.MedalChangeListener;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.common.medal.MedalShowHolder;

public class MedalShowAdapter extends CommonAdapter<MedalEntity> {

    UserMedalList mUser;

    public MedalShowAdapter(Context context, UserMedalList user) {
        super(context, MedalShowHolder.class);
        this.mUser = user;

    }
    
    public UserMedalList getmUser(){
        return mUser;
    }
    
    private boolean canEdit;

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
    
    public boolean canEdit(){
    	return canEdit;
    }

    @Override
    public int getCount() {
        // Fixed at four slots, e.g. with two medals positions 2 and 3 are bound to null; entries
        // past index 3 are never drawn.
        return 4;

    }
    
    /**
     * The listener is told after the list has changed and before the refresh.
     */
    public void removeData(int position){
		mData.remove(position);
		if(l!=null){
			l.removeMedal();
		}
		notifyDataSetChanged();
	}
    
	public void addMedal(MedalEntity medal){
		mData.add(medal);
		notifyDataSetChanged();
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	MedalShowHolder vh;
        if (convertView == null) {
            // The holder is given this adapter as well as the context.
            vh =new MedalShowHolder(mContext,this);
            convertView = vh.getConverView();
            convertView.setTag(vh);
        }else{
            vh = (MedalShowHolder)convertView.getTag();
        }

        if (mData.size()>position) {
        	vh.setData(position, mData.get(position));
		} else {
			vh.setData(position, null);
		}
        
        return convertView;
    }
    
	protected MedalChangeListener l;
	
	public void setMedalChangeListener(MedalChangeListener l){
		this.l = l;
	}
}
