package com.neusoft.core.ui.adapter.friend;

import android.content.Context;

import com.neusoft.core.db.dao.ContactsFriend;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

/**
 * Phone contacts to invite; rows are built by the holder class passed in.
 */
public class FriendHomeAdapter extends CommonAdapter<ContactsFriend> {

    /**
     * Which friend list the rows belong to (1 = phone contacts).
     */
    private int friendNum;

    /**
     * Invite page shared to WeChat.
     */
    private String wxWebUrl;

    /**
     * The holder class builds and fills every row, so no getView is written here.
     */
    public FriendHomeAdapter(Context context, Class<? extends ViewHolder<ContactsFriend>> clazz) {
        super(context, clazz);
    }

    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }

    public void setWxWebUrl(String wxWebUrl) {
        this.wxWebUrl = wxWebUrl;
        // Changing the url repaints the rows at once, unlike setFriendNum.
        notifyDataSetChanged();
    }
}
