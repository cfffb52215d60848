/*
 * Shows an activity's participants in an expandable list with two fixed groups: group 0 holds
 * entries counted as signed and group 1 holds the rest. addData or addRepeatData splits one
 * incoming list into the two backing lists, refreshes the adapter and expands each non-empty
 * group. getChildrenCount, getChild and the two view methods then read those lists by group index.
 * repeatType is read by both view methods to choose between per-row status icons (0) and per-row
 * count numbers (any other value), and it swaps the header captions to match.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class ActSignCountAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Rows of group 0. Only addData or addRepeatData fill it, and both clear it first.
     */
    private List<ActAppointAndSignEntity.AppointAndSignList> sign;
    /**
     * Rows of group 1. Every group index other than 0 reads this list.
     */
    private List<ActAppointAndSignEntity.AppointAndSignList> unsign;
    /**
     * 0 selects the icon layout and any other value selects the count layout. It is read at draw
     * time, so a change shows only after the next refresh, such as the one addData triggers.
     */
    private int repeatType = 0;

    public ActSignCountAdapter(Context context){
        mContext = context;
        sign = new ArrayList<>();
        unsign = new ArrayList<>();
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 is sized from sign and every other index from unsign, matching getChild.
        return groupPosition == 0 ? sign.size() : unsign.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition == 0 ? sign.get(childPosition) : unsign.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, and hasStableIds reports false, so the list does not
        // use them to track rows across refreshes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        if (view == null) {
            groupHolder = new GroupHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.view_expand_group_signcount, null);
            groupHolder.imgGroupArrow  = (ImageView) view.findViewById(R.id.img_group_arrow);
            groupHolder.txtGroupName = (TextView) view.findViewById(R.id.txt_name);
            groupHolder.txtGroupApplyStatus = (TextView) view.findViewById(R.id.txt_apply_status);
            groupHolder.txtGroupStatus = (TextView) view.findViewById(R.id.txt_status);
            groupHolder.viewDivider = view.findViewById(R.id.view_divider);
            view.setTag(groupHolder);
        }else {
            groupHolder = (GroupHolder) view.getTag();
        }
        // The up arrow and hidden divider need both expansion and at least one row. An expanded
        // but empty group still draws the right arrow and its divider.
        if (isExpanded && getChildrenCount(groupPosition) > 0){
            groupHolder.imgGroupArrow.setImageResource(R.drawable.icon_arrow_top_light_gray);
            groupHolder.viewDivider.setVisibility(View.GONE);
        }else{
            groupHolder.imgGroupArrow.setImageResource(R.drawable.icon_arrow_right_light_gray);
            groupHolder.viewDivider.setVisibility(View.VISIBLE);
        }

        if (groupPosition == 0){
            groupHolder.txtGroupName.setText("已签到");
            groupHolder.txtGroupStatus.setVisibility(View.VISIBLE);
        }else{
            groupHolder.txtGroupName.setText("未签到");
            // INVISIBLE rather than GONE keeps the caption's space, so the header columns stay
            // aligned even though group 1 in icon mode has no sign-in column to label.
            groupHolder.txtGroupStatus.setVisibility(repeatType == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        // Both groups share this caption: sign-in status in icon mode, sign-in count in count
        // mode.
        groupHolder.txtGroupStatus.setText(repeatType == 0 ? "签到状态" : "签到统计");

        groupHolder
                .txtGroupApplyStatus
                .setText(repeatType == 0 ? "报名状态" : "预约统计");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        if (view == null) {
            holder = new ChildHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.view_expand_child_signcount, null);
            holder.txtRank = (TextView) view.findViewById(R.id.txt_rank);
            holder.imgHead = (ImageView) view.findViewById(R.id.img_head);
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.imgApplyStatus = (ImageView) view.findViewById(R.id.img_apply_status);
            holder.imgSignStatus = (ImageView) view.findViewById(R.id.img_sign_status);
            holder.txtApplyStatus = (TextView) view.findViewById(R.id.txt_apply_status);
            holder.txtSignStatus = (TextView) view.findViewById(R.id.txt_sign_status);
            holder.childViewDivider = view.findViewById(R.id.child_view_divider);
            view.setTag(holder);
        }else{
            holder = (ChildHolder) view.getTag();
        }
        // Rank is one-based, so child position 0 shows "1".
        holder.txtRank.setText(childPosition+1+"");
        // Each branch sets all four status views on every bind because the row view may be
        // recycled from another row or group with different visibility.
        if (groupPosition == 0){
            String url = ImageUrlUtil.getUserHeadThumbnailUrl(sign.get(childPosition).getUser().getUserId(),
                    sign.get(childPosition).getUser().getAvatarVersion());
            ImageLoaderUtil.displayHeadDefault(url, "", holder.imgHead);
            // Only the signed group passes the name through StringUtil.getNickNameFormat; group 1
            // shows the raw name.
            holder.txtName.setText(StringUtil.getNickNameFormat(sign.get(childPosition).getUser().getName()));
            if (repeatType == 0) {
                // In icon mode the apply icon shows whenever getEnroll() is non-zero, and the sign
                // icon always shows because every row here is in the signed group.
                holder.imgApplyStatus.setVisibility(sign.get(childPosition).getEnroll() == 0 ? View.INVISIBLE : View.VISIBLE);
                holder.imgSignStatus.setVisibility(View.VISIBLE);
                holder.txtApplyStatus.setVisibility(View.INVISIBLE);
                holder.txtSignStatus.setVisibility(View.INVISIBLE);
            } else {
                holder.txtApplyStatus.setVisibility(View.VISIBLE);
                holder.txtSignStatus.setVisibility(View.VISIBLE);
                holder.imgApplyStatus.setVisibility(View.INVISIBLE);
                holder.imgSignStatus.setVisibility(View.INVISIBLE);
                // In count mode the two text columns show the entry's appointment and sign values
                // as plain numbers, for example 3 and 2.
                holder.txtApplyStatus.setText(sign.get(childPosition).getAppointment() + "");
                holder.txtSignStatus.setText(sign.get(childPosition).getSign() + "");
            }
            // Only the last row of the group draws the bottom divider.
            holder.childViewDivider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        }else {
            String url = ImageUrlUtil.getUserHeadThumbnailUrl(unsign.get(childPosition).getUser().getUserId(),
                    unsign.get(childPosition).getUser().getAvatarVersion());
            ImageLoaderUtil.displayHeadDefault(url, "", holder.imgHead);
            holder.txtName.setText(unsign.get(childPosition).getUser().getName());
            if (repeatType == 0) {
                holder.imgApplyStatus.setVisibility(unsign.get(childPosition).getEnroll() == 0 ? View.INVISIBLE : View.VISIBLE);
                // Rows in group 1 never show the sign icon. In count mode they show only the
                // appointment number.
                holder.imgSignStatus.setVisibility(View.INVISIBLE);
                holder.txtApplyStatus.setVisibility(View.INVISIBLE);
                holder.txtSignStatus.setVisibility(View.INVISIBLE);
            } else {
                holder.txtApplyStatus.setVisibility(View.VISIBLE);
                holder.txtSignStatus.setVisibility(View.INVISIBLE);
                holder.imgApplyStatus.setVisibility(View.INVISIBLE);
                holder.imgSignStatus.setVisibility(View.INVISIBLE);
                holder.txtApplyStatus.setText(unsign.get(childPosition).getAppointment() + "");
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Splits on getSign() == 1, so a sign value of 0, or any value other than 1, lands in group 1.
     * Earlier contents are dropped, not merged.
     */
    public void addData(List<ActAppointAndSignEntity.AppointAndSignList> data, ExpandableListView expandSign) {
        sign.clear();
        unsign.clear();

        for (int i = 0; i < data.size(); i++){
            if (data.get(i).getSign() == 1){
                sign.add(data.get(i));
            }else {
                unsign.add(data.get(i));
            }
        }

        // The refresh comes before expanding so the list already knows the new child counts when
        // groups open.
        notifyDataSetChanged();

        // Only non-empty groups are expanded, and this method never collapses a group.
        if (sign.size() > 0){
            expandSign.expandGroup(0);
        }
        if (unsign.size() > 0){
            expandSign.expandGroup(1);
        }
    }

    /**
     * Same as addData but splits on getSign() == 0, so only a sign value of exactly 0 lands in
     * group 1. An entry with sign 2 goes to group 0 here but to group 1 under addData.
     */
    public void addRepeatData(List<ActAppointAndSignEntity.AppointAndSignList> data, ExpandableListView expandSign) {
        sign.clear();
        unsign.clear();

        for (int i = 0; i < data.size(); i++){
            if (data.get(i).getSign() == 0){
                unsign.add(data.get(i));
            }else {
                sign.add(data.get(i));
            }
        }

        notifyDataSetChanged();

        if (sign.size() > 0){
            expandSign.expandGroup(0);
        }
        if (unsign.size() > 0){
            expandSign.expandGroup(1);
        }
    }

    /**
     * Caches the header's views in the view tag so a recycled header skips findViewById.
     */
    class GroupHolder{
        ImageView imgGroupArrow;
        TextView txtGroupName;
        TextView txtGroupStatus;
        TextView txtGroupApplyStatus;
        View viewDivider;
    }

    /**
     * Caches a child row's views the same way.
     */
    class ChildHolder{
        TextView txtRank;
        ImageView imgHead;
        TextView txtName;
        ImageView imgApplyStatus;
        ImageView imgSignStatus;
        TextView txtApplyStatus;
        TextView txtSignStatus;
        View childViewDivider;
    }
}
