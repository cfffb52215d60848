/*
 * Shows chat messages as list rows in three layouts: messages the current user created, system
 * messages (conType 4) and messages from everyone else. getView builds the holder for a row's
 * layout only when no recycled view is given, and otherwise takes the holder back from the view's
 * tag. Each holder is given this adapter, which exposes the image-click dispatch and the voice
 * animation object set from outside.
 */
package com.neusoft.core.ui.activity.common.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.chat.AbsChatHolder;
import com.neusoft.core.ui.view.holder.chat.ChatMineHolder;
import com.neusoft.core.ui.view.holder.chat.ChatOtherHolder;
import com.neusoft.core.ui.view.holder.chat.ChatSysHolder;

import java.util.List;

public class ChatAdapter extends CommonAdapter<ChatMessage> {
	LayoutInflater inflater;
	OnImageClickListener imageClickListener;
	AbsChatHolder.VoiceAnin voiceAnin;

	private final  int TYPE_OTHER = 1;
	private final  int TYPE_MINE = 0;
	private final  int TYPE_SYS = 2;

	public ChatAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	public AccessUser mAccessUser;

	public void setAccessUserListener(AccessUser userListener){
		this.mAccessUser = userListener;
	}

	public interface AccessUser{
		void onAccessUser(String nick);
	}


	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The own-message check runs first, so a message created by the current user is TYPE_MINE
		// even when its conType is 4. The three results 0, 1 and 2 must stay below the count of 3
		// returned above.
		return mData.get(position).getCreateId() == AppContext.getUserId_2() ? TYPE_MINE
				: mData.get(position).getConType() == 4 ? TYPE_SYS : TYPE_OTHER;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AbsChatHolder th = null;
		if (view == null) {
			if (getItemViewType(position) == TYPE_MINE) {
				th = new ChatMineHolder(mContext, this);
			} else if (getItemViewType(position) == TYPE_OTHER) {
				th = new ChatOtherHolder(mContext, this);
			}else if(getItemViewType(position)==TYPE_SYS){
				th = new ChatSysHolder(mContext, this);
			}
			view = th.getConverView();
			view.setTag(th);
		} else {
			// A recycled view always carries the holder set on it at creation, and the list only
			// hands back views of the same type.
			th = (AbsChatHolder) view.getTag();
		}
		
		ChatMessage chat = mData.get(position);
		th.setData(position,chat);
		return view;
	}

	public void addHistory(List<ChatMessage> list) {
		// Inserts the older messages at index 0, so history sits above the messages already
		// loaded. Nothing here refreshes the list.
		mData.addAll(0, list);
	}

	public interface OnImageClickListener{
		public void onImageClick(String path, long id);
	}
	
	public void setOnImageClickListener(OnImageClickListener listener){
		this.imageClickListener = listener;
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	public void onClick(String path, long id) {
		if(imageClickListener != null){
			imageClickListener.onImageClick(path, id);
		}
	}

	public void setVoiceAnin(AbsChatHolder.VoiceAnin anin){
		voiceAnin = anin;
	}

	public AbsChatHolder.VoiceAnin getVoiceAnin(){return voiceAnin;}
}
