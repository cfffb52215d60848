/*
 * Lists chat-room members with avatar, nickname and, for role 1, a label whose wording depends on
 * the room type given to the constructor: type 1 picks one label, any other type the second.
 * Avatars load from a url made from the user id.
 */
package com.neusoft.core.ui.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.message.ChatMemberResp;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

/**
 * Members of a chat room. Type 1 is an activity room, any other a club room; the member with role
 * 1 (the organiser / club leader) is labelled.
 */
public class ChatMemberAdapter extends CommonAdapter<ChatMemberResp.ChatMember> {

    /**
     * Fixed per adapter; only the role label text reads it.
     */
    private int type;

    public ChatMemberAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        // A fresh row fills a holder with its three views and stores it as the tag, so recycled
        // rows skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_chat_member, null);
            holder = new MemberHolder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtRole = (TextView) convertView.findViewById(R.id.txt_role);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        ChatMemberResp.ChatMember member = mData.get(position);
        ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadUrl(member.getUserId()), "", holder.imgHead);
        holder.txtName.setText(member.getNickName());
        // Both branches set visibility, so a recycled row that showed a label hides it for a
        // member whose role is not 1.
        if (member.getRole() == 1) {
            holder.txtRole.setVisibility(View.VISIBLE);
            holder.txtRole.setText(type == 1 ? "发起人" : "团长");
        } else {
            holder.txtRole.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Plain references to one row's views.
     */
    private static class MemberHolder {
        ImageView imgHead;
        TextView txtName;
        TextView txtRole;
    }
}
