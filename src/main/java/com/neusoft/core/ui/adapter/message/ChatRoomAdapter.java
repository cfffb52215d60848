/*
 * Binds the user's chat rooms: the avatar url is chosen by room type, the name gains a member
 * count for group rooms, an unread badge is capped at "99+", and an icon shows when push is off.
 * refresh zeroes one room's unread count after it is opened and redraws the list.
 */
package com.neusoft.core.ui.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

/**
 * Chat rooms of the user: avatar, name, unread count and whether notifications are off. Type 0 is
 * a chat with one user, type 1 an activity room, other types club rooms.
 */
public class ChatRoomAdapter extends CommonAdapter<ChatRoom> {

    public ChatRoomAdapter(Context context) {
        super(context);
    }

    /**
     * The room has been opened: its unread messages are read.
     */
    public void refresh(ChatRoom room) {
        // Changes the room object itself, so it must be the same instance held in the list for the
        // badge to clear.
        room.setUnReadMsg(0);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_chat_room, null);
            holder = new RoomHolder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtUnread = (TextView) convertView.findViewById(R.id.txt_unread);
            holder.imgPushOff = (ImageView) convertView.findViewById(R.id.img_push_off);
            convertView.setTag(holder);
        } else {
            holder = (RoomHolder) convertView.getTag();
        }
        ChatRoom room = mData.get(position);
        String url;
        // Type 0 uses the user-head thumbnail, type 1 the activity head and every other type the
        // club head; each passes the avatar version along with the id.
        if (room.getType() == 0) {
            url = ImageUrlUtil.getUserHeadThumbnailUrl(room.getXId(), room.getAvatarVersion());
        } else if (room.getType() == 1) {
            url = ImageUrlUtil.getActivityHeadUrl(room.getXId(), room.getAvatarVersion());
        } else {
            url = ImageUrlUtil.getClubHeadUrl(room.getXId(), room.getAvatarVersion());
        }
        ImageLoaderUtil.displayHeadDefault(url, "", holder.imgHead);
        // One-to-one rooms (type 0) never show a count and a count of 0 is left off too; a club
        // "Runners" with 12 members shows "Runners(12)".
        if (room.getMemberCount() > 0 && room.getType() != 0) {
            holder.txtName.setText(room.getXName() + "(" + room.getMemberCount() + ")");
        } else {
            holder.txtName.setText(room.getXName());
        }
        int unread = room.getUnReadMsg();
        // The badge is hidden at 0, but its text is still set below so a recycled row never keeps
        // an old number.
        holder.txtUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // 5 shows "5"; 100 or more shows "99+".
        holder.txtUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        // Only isPush 0 shows the muted icon; any other value hides it.
        holder.imgPushOff.setVisibility(room.getIsPush() == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class RoomHolder {
        ImageView imgHead;
        TextView txtName;
        TextView txtUnread;
        ImageView imgPushOff;
    }
}
