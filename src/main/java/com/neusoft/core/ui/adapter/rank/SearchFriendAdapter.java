/*
 * Holds friend-search results with the search key and an integer mode used to build the next
 * request, paging in 20-item steps that count up on each append and return to zero when cleared.
 */
package com.neusoft.core.ui.adapter.rank;

import android.content.Context;

import com.neusoft.core.http.json.rank.SearchFriendInfo;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

public class SearchFriendAdapter extends CommonAdapter<SearchFriendInfo>
{
    private int pageIndex = 0;
    /**
     * Current search text, starting empty; it is public and also reachable through its accessors.
     */
    public String key = "";
    /**
     * Stored only for callers; the adapter itself never branches on it.
     */
    private int worldOrFriend = 0;

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    public SearchFriendAdapter(Context context, Class<? extends ViewHolder<SearchFriendInfo>> viewHolderClass)
    {
        super(context, viewHolderClass);
    }

    /**
     * Counts one page and appends through the parent's addData.
     */
    public void addDataAuto(List<SearchFriendInfo> newData)
    {
        pageIndex++;
        super.addData(newData); 
    }

    @Override
    public void clearData(boolean isNotify)
    {
        pageIndex = 0;
        super.clearData(isNotify);
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    /**
     * Page counter times 20: one appended page gives offset 20.
     */
    public int getPageIndex()
    {
        return pageIndex * 20;
    }

    public int getWorldOrFriend()
    {
        return worldOrFriend;
    }

    public void setWorldOrFriend(int worldOrFriend)
    {
        this.worldOrFriend = worldOrFriend;
    }
}
