/*
 * Renders a system chat row: the message content goes to a ChatWeekView and the time to a text
 * view. No avatar, status or listeners are bound.
 */
package com.neusoft.core.ui.view.holder.chat;

import android.content.Context;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.ui.activity.common.chat.ChatAdapter;
import com.neusoft.core.ui.view.widget.chat.ChatWeekView;

public class ChatSysHolder extends AbsChatHolder {

    ChatWeekView vWeek;

    public ChatSysHolder(Context context, ChatAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_chat_from_sys);
    }

    @Override
    protected void initViewHolder() {
        vWeek = (ChatWeekView) findViewById(R.id.v_week);
        txtTime = (TextView) findViewById(R.id.txt_time);
    }

    @Override
    public void setData(int position, ChatMessage chat) {
        // The raw content string is passed to ChatWeekView.initData for that view to parse and
        // display.
        vWeek.initData(chat.getContent());
        txtTime.setText(chat.getTime());
    }

}
