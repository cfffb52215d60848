/*
 * Lists an activity's participants in two fixed expandable groups, those who enrolled or booked
 * and those who did not, with a button on each row to sign a participant in by hand. addData sorts
 * one incoming list into apply and unApply according to repeatType, refreshes the adapter and
 * expands the non-empty groups. Clicking an unsigned row's button calls requestToSign, which sends
 * the user id with activityId and activityDate through HttpRunGroupApi; a zero status marks the
 * entry signed and redraws the list. setRepeatType must therefore come before addData, and the
 * activity id and date must be set before any click.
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
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.widget.NeuButton;

import java.util.ArrayList;
import java.util.List;

public class HandSignActAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Holds every row passed to addData, with each call's group 0 rows before its group 1 rows.
     * addData appends to this list and never clears it, so after two calls it holds both batches.
     */
    private List<ActAppointAndSignEntity.AppointAndSignList> mData;
    /**
     * Group 0 rows. Each addData call rebuilds this list.
     */
    private List<ActAppointAndSignEntity.AppointAndSignList> apply;
    private List<ActAppointAndSignEntity.AppointAndSignList> unApply;
    /**
     * Sent with every sign request. It is read when the request is made, so the latest value set
     * is the one used.
     */
    private long activityId;
    private String activityDate;
    /**
     * Tested in two ways: addData treats only 1 as booking mode, while the header captions and
     * group 1's button treat any non-zero value as booking mode.
     */
    private int repeatType = 0;

    public HandSignActAdapter(Context context){
        mContext = context;
        mData = new ArrayList<>();
        apply = new ArrayList<>();
        unApply = new ArrayList<>();
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? apply.size() : unApply.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition == 0 ? apply.get(childPosition) : unApply.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.view_expand_group_handsign, null);
            groupHolder.imgGroupArrow  = (ImageView) view.findViewById(R.id.img_group_arrow);
            groupHolder.txtGroupName = (TextView) view.findViewById(R.id.txt_name);
            groupHolder.txtGroupStatus = (TextView) view.findViewById(R.id.txt_status);
            groupHolder.viewDivider = view.findViewById(R.id.view_divider);
            view.setTag(groupHolder);
        }else {
            groupHolder = (GroupHolder) view.getTag();
        }
        // The up arrow and hidden divider need both expansion and at least one row.
        if (isExpanded && getChildrenCount(groupPosition) > 0){
            groupHolder.imgGroupArrow.setImageResource(R.drawable.icon_arrow_top_light_gray);
            groupHolder.viewDivider.setVisibility(View.GONE);
        }else{
            groupHolder.imgGroupArrow.setImageResource(R.drawable.icon_arrow_right_light_gray);
            groupHolder.viewDivider.setVisibility(View.VISIBLE);
        }
        if (groupPosition == 0){
            groupHolder.txtGroupName.setText(repeatType == 0 ? "报名名单" : "预约名单");
            groupHolder.txtGroupStatus.setText("签到状态");
        }else{
            groupHolder.txtGroupName.setText(repeatType == 0 ? "未报名名单" : "未预约名单");
            // In enrollment mode group 1 has an empty status caption, matching its rows, whose
            // button is hidden.
            groupHolder.txtGroupStatus.setText(repeatType == 0 ? "" : "签到状态");
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        if (view == null) {
            holder = new ChildHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.view_expand_child_handsign, null);
            holder.txtRank = (TextView) view.findViewById(R.id.txt_rank);
            holder.imgHead = (ImageView) view.findViewById(R.id.img_head);
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.signBtn = (NeuButton) view.findViewById(R.id.sign_btn);
            holder.viewDivider = view.findViewById(R.id.view_divider);;
            view.setTag(holder);
        }else{
            holder = (ChildHolder) view.getTag();
        }
        // Rank is one-based: position 4 shows "5".
        holder.txtRank.setText(childPosition+1+"");
        if (groupPosition == 0){
            String url = ImageUrlUtil.getUserHeadThumbnailUrl(apply.get(childPosition).getUser().getUserId(),
                    apply.get(childPosition).getUser().getAvatarVersion());
            ImageLoaderUtil.displayHeadDefault(url, "", holder.imgHead);

            holder.txtName.setText(apply.get(childPosition).getUser().getName());
            holder.signBtn.setVisibility(View.VISIBLE);
            // The button is enabled only while getSign() is 0. A signed entry gets a disabled
            // button labelled as signed.
            holder.signBtn.setEnabled(apply.get(childPosition).getSign() == 0);
            holder.signBtn.setText(apply.get(childPosition).getSign() == 0 ? "签到" : "已签到");
            holder.viewDivider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
            // Only unsigned entries get a click listener; a signed row relies on its disabled
            // button instead.
            if (apply.get(childPosition).getSign() == 0){
                // Captured as final so the callback updates this exact entry rather than whatever
                // sits at childPosition when the response arrives.
                final ActAppointAndSignEntity.AppointAndSignList applyItem = apply.get(childPosition);
                holder.signBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the row is updated in place, its entry marked signed and
                        // the list refreshed without regrouping, so a holder rebound to another
                        // row in the meantime is redrawn with that row's data.
                        requestToSign(applyItem.getUser().getUserId(), activityDate, new HttpResponeListener<CommonResp>() {
                            @Override
                            public void responeData(CommonResp commonResp) {
                                // Only a non-null response with status 0 counts as success. On any
                                // other response the button stays enabled, so the sign-in can be
                                // tried again.
                                if (commonResp != null && commonResp.getStatus() == 0){
                                    holder.signBtn.setEnabled(false);
                                    holder.signBtn.setText("已签到");
                                    // Setting sign to 1 makes every later bind of this row draw a
                                    // disabled button. The row stays in its group because addData
                                    // is not rerun.
                                    applyItem.setSign(1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        }else{
            String url = ImageUrlUtil.getUserHeadThumbnailUrl(unApply.get(childPosition).getUser().getUserId(),
                    unApply.get(childPosition).getUser().getAvatarVersion());
            ImageLoaderUtil.displayHeadDefault(url, "", holder.imgHead);
            holder.txtName.setText(unApply.get(childPosition).getUser().getName());
            // In enrollment mode the button is INVISIBLE, which keeps its space, but its enabled
            // state, text and listener are still set.
            holder.signBtn.setVisibility(repeatType == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.signBtn.setEnabled(unApply.get(childPosition).getSign() == 0);
            holder.signBtn.setText(unApply.get(childPosition).getSign() == 0 ? "签到" : "已签到");
            if (unApply.get(childPosition).getSign() == 0) {
                final ActAppointAndSignEntity.AppointAndSignList unApplyItem = unApply.get(childPosition);
                holder.signBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestToSign(unApplyItem.getUser().getUserId(), activityDate, new HttpResponeListener<CommonResp>() {
                            @Override
                            public void responeData(CommonResp commonResp) {
                                if (commonResp != null && commonResp.getStatus() == 0) {
                                    holder.signBtn.setEnabled(false);
                                    holder.signBtn.setText("已签到");
                                    unApplyItem.setSign(1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * With repeatType 1 an entry goes to group 0 when getAppointment() is 1; with any other
     * repeatType it goes there when getEnroll() is 1. A value of 0 or 2 in the tested field sends
     * the entry to group 1. Both group lists are cleared first.
     */
    public void addData(List<ActAppointAndSignEntity.AppointAndSignList> data, ExpandableListView expandSign) {
        apply.clear();
        unApply.clear();

        for (int i = 0; i < data.size(); i++){
            if (repeatType == 1 ? data.get(i).getAppointment() == 1 : data.get(i).getEnroll() == 1){
                apply.add(data.get(i));
            }else {
                unApply.add(data.get(i));
            }
        }

        mData.addAll(apply);
        mData.addAll(unApply);
        // The refresh comes before expanding so the list sees the new child counts.
        notifyDataSetChanged();

        // Only non-empty groups are expanded, and this method collapses nothing.
        if (apply.size() > 0){
            expandSign.expandGroup(0);
        }
        if (unApply.size() > 0){
            expandSign.expandGroup(1);
        }
    }

    /**
     * Returns the field itself, so callers see later addData batches appended to it.
     */
    public List<ActAppointAndSignEntity.AppointAndSignList> getData(){
        return mData;
    }

    /**
     * Builds a new HttpRunGroupApi for each request and adds the activityId field to the
     * arguments. The listener receives the response on completion.
     */
    private void requestToSign(long userId, String date, final HttpResponeListener<CommonResp> l) {
        HttpRunGroupApi mApi = new HttpRunGroupApi(mContext);
        mApi.appointAndSignActivity(userId, 2, activityId, date, true, l);
    }

    /**
     * Caches the header's views in the view tag so a recycled header skips findViewById.
     */
    class GroupHolder{
        ImageView imgGroupArrow;
        TextView txtGroupName;
        TextView txtGroupStatus;
        View viewDivider;
    }

    /**
     * Caches a child row's views, including the sign button that the click callback updates.
     */
    class ChildHolder{
        TextView txtRank;
        ImageView imgHead;
        TextView txtName;
        NeuButton signBtn;
        View viewDivider;
    }
}
