/*
 * Feeds an expandable list with four fixed group titles whose children come from the four lists of
 * a SuggestFriends object, with each mData index matching a group index. Group views record their
 * expanded flag in statusMap, which getGroupStatus reads back. Child rows are bound by
 * FriendSuggestHolder, which is given this adapter along with the context. Until setData runs, the
 * four groups still show but have no children.
 */
package com.neusoft.core.ui.adapter.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.friend.FriendSuggestEntity;
import com.neusoft.core.entity.friend.SuggestFriends;
import com.neusoft.core.ui.view.holder.friend.FriendSuggestHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendSuggestAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The order must match the add order in setData, because a group's position indexes both this
     * array and mData.
     */
    private String[] group = {"可能认识的人", "附近的","参加同一活动", "同一跑团"};

    private List<List<FriendSuggestEntity>> mData;
    /**
     * Expanded flag per group position as of that group's last rendering; a group that was never
     * rendered has no entry.
     */
    private Map<Integer, Boolean> statusMap = new HashMap<>();

    public FriendSuggestAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Replaces any previous data with the four lists in group order.
     */
    public void setData(SuggestFriends suggestFriends) {
        mData.clear();
        mData.add(suggestFriends.getCommonFriends());
        mData.add(suggestFriends.getNearbyFriends());
        mData.add(suggestFriends.getActivityFriends());
        mData.add(suggestFriends.getClubFriends());

        notifyDataSetChanged();
    }

    public List<List<FriendSuggestEntity>> getData() {
        return mData;
    }


    public int getGroupCount() {
        return group.length;
    }

    /**
     * Guards positions beyond mData, so before setData every group reports 0 children instead of
     * throwing.
     */
    public int getChildrenCount(int groupPosition) {
        return groupPosition < mData.size() ? mData.get(groupPosition).size() : 0;
    }

    public String getGroup(int groupPosition) {
        return group[groupPosition];
    }

    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_friend_group, null);
            holder.txtGroup = (TextView) convertView.findViewById(R.id.txt_group_name);
            holder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.txtGroup.setText(group[groupPosition]);
        // The down arrow needs both expansion and at least one child, so an expanded empty group
        // still shows the right arrow.
        if (isExpanded && getChildrenCount(groupPosition) > 0) {
            holder.imgArrow.setImageResource(R.drawable.icon_track_arrow_down);
        } else {
            holder.imgArrow.setImageResource(R.drawable.icon_track_arrow_right);
        }
        // Updated on every render, since this is where the list passes the expansion state to the
        // adapter.
        statusMap.put(groupPosition, isExpanded);
        return convertView;
    }

    /**
     * Returns false for a group with no recorded state, for example one that has never been drawn.
     */
    public boolean getGroupStatus(int position) {
        return statusMap.containsKey(position) ?
                statusMap.get(position) :
                false;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        FriendSuggestHolder holder = null;
        if (convertView == null) {
            // The holder builds the row view itself and receives this adapter as well as the
            // context.
            holder = new FriendSuggestHolder(mContext, this);
            convertView = holder.getConverView();
            convertView.setTag(holder);
        } else {
            holder = (FriendSuggestHolder) convertView.getTag();
        }
        // Both positions go to the holder along with the entity stored at mData[group][child].
        holder.setData(childPosition, groupPosition, mData.get(groupPosition).get(childPosition));
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Kept in the group view's tag so a recycled header skips the findViewById lookups.
     */
    class GroupHolder {
        TextView txtGroup;
        ImageView imgArrow;
    }

}
