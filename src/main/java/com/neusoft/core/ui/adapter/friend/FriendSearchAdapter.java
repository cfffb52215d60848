/*
 * Holds suggested-friend entries for a search list, binding rows through the holder class passed
 * in, and stores the current search key, empty until setKey is called.
 */
package com.neusoft.core.ui.adapter.friend;

import android.content.Context;

import com.neusoft.core.entity.friend.FriendSuggestEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class FriendSearchAdapter extends CommonAdapter<FriendSuggestEntity> {
    public String key = "";

    public FriendSearchAdapter(Context context, Class<? extends ViewHolder<FriendSuggestEntity>> holder) {
        super(context, holder);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
