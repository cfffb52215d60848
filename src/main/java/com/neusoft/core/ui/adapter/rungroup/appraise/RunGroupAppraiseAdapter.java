/*
 * Displays an activity's ratings as an expandable list. Each group is one evaluation period with
 * its average scores and counts, and its children are the single ratings with user head, name,
 * comment and scores. setData swaps in a whole response and redraws. actType 1 leaves out the
 * organize score in both group and child rows, and isRepeatAct adds an end date to each group
 * title.
 */
package com.neusoft.core.ui.adapter.rungroup.appraise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rungroup.ApprDetailResp;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.user.UserUtil;

public class RunGroupAppraiseAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ApprDetailResp mApprDetail;
    /**
     * When true, group titles show a start–end date range instead of only the start date.
     */
    private boolean isRepeatAct = false;

    public RunGroupAppraiseAdapter(Context context) {
        mContext = context;
        // Starts with an empty response object instead of null, so the fields are never null
        // before setData.
        mApprDetail = new ApprDetailResp();
    }


    public boolean isRepeatAct() {
        return isRepeatAct;
    }

    public void setRepeatAct(boolean isRepeatAct) {
        this.isRepeatAct = isRepeatAct;
    }

    public void setData(ApprDetailResp response) {
        mApprDetail = response;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Group and child counts read evaluationList and each entry's list directly, so both must
        // be present once data is set.
        return mApprDetail.evaluationList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mApprDetail.evaluationList.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mApprDetail.evaluationList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mApprDetail.evaluationList.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds returns false, so the list can't use ids
        // to tell rows apart.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder mGroupHolder;
        // Views are found once per inflated row and kept in a GroupHolder in the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            mGroupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_rungroup_appraise_info, null);
            mGroupHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            mGroupHolder.txtActScore = (TextView) convertView.findViewById(R.id.txt_act_score);
            mGroupHolder.txtWelfareScore = (TextView) convertView.findViewById(R.id.txt_welfare_score);
            mGroupHolder.txtScoreCount = (TextView) convertView.findViewById(R.id.txt_score_count);
            mGroupHolder.txtSignCount = (TextView) convertView.findViewById(R.id.txt_sign_count);
            convertView.setTag(mGroupHolder);
        } else {
            mGroupHolder = (GroupHolder) convertView.getTag();
        }

        ApprDetailResp.EvaluationEntity entity = mApprDetail.evaluationList.get(groupPosition);
        String nextWeekStr;
        // The end date is startDate plus a fixed offset. If it falls in the same year as the
        // start, it is formatted as "MM.dd", otherwise as "yyyy.MM.dd", so the year is shown only
        // when the range crosses into a new year.
        if (DateUtil.formatDate(entity.startDate, "yyyy").equals(DateUtil.formatDate(entity.startDate + 518400L, "yyyy"))) {
            nextWeekStr = DateUtil.formatDate(entity.startDate + 518400L, "MM.dd");
        } else {
            nextWeekStr = DateUtil.formatDate(entity.startDate + 518400L, "yyyy.MM.dd");
        }

        // The title is built as name(yyyy.MM.dd) or, for repeat acts, name(yyyy.MM.dd-end), where
        // end is the string chosen above.
        mGroupHolder.txtTitle.setText(new StringBuilder().append(mApprDetail.actName).append("(").append(DateUtil.formatDate(entity.startDate, "yyyy.MM.dd"))
                .append(isRepeatAct ? "-" + nextWeekStr : "")
                .append(")").toString());

        // For actType 1 the organize score is hidden and the count is labelled as sign-ups; any
        // other type shows the average organize score and labels the count as check-ins. The view
        // is set to VISIBLE again in the else branch because recycled rows may still be hidden.
        if (mApprDetail.actType == 1) {
            mGroupHolder.txtActScore.setVisibility(View.GONE);
            mGroupHolder.txtSignCount.setText("报名人数: " + entity.signCount + "人");
        } else {
            mGroupHolder.txtActScore.setVisibility(View.VISIBLE);
            mGroupHolder.txtActScore.setText("组织评分: " + entity.avgOrgnizeIndex);
            mGroupHolder.txtSignCount.setText("签到人数: " + entity.signCount + "人");
        }

        // The welfare average and rating count are shown for every act type.
        mGroupHolder.txtWelfareScore.setText("福利评分: " + entity.avgWelfareIndex);
        mGroupHolder.txtScoreCount.setText("评分人数: " + entity.commentCount + "人");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // Same holder pattern as the group rows, with a ChildHolder kept in the tag.
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_appraise, null);
            childHolder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            childHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            childHolder.txtAppr = (TextView) convertView.findViewById(R.id.txt_appr);
            childHolder.txtScore = (TextView) convertView.findViewById(R.id.txt_score);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        ApprDetailResp.EvaluationEntity.EvaDetail entity = mApprDetail.evaluationList.get(groupPosition).list.get(childPosition);
        // Loads the rater's head image from the user id and avatar version.
        UserUtil.displayUserHead(childHolder.imgHead, entity.user.userId, entity.user.avatarVersion);
        // Concatenating with an empty string turns the value into text, so a null name or comment
        // shows as the word "null".
        childHolder.txtName.setText("" + entity.user.name);
        childHolder.txtAppr.setText("" + entity.comment);

        // Matches the group header: actType 1 shows only the welfare score, other types show the
        // activity and welfare scores.
        String s = mApprDetail.actType == 1 ? "福利" + entity.welfareIndex + "分"
                : "活动" + entity.orgnizeIndex + "分 福利" + entity.welfareIndex + "分";
        childHolder.txtScore.setText(s);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be clicked.
        return true;
    }

    /**
     * Caches the five text views of a group row.
     */
    private class GroupHolder {
        public TextView txtTitle;
        public TextView txtActScore;
        public TextView txtWelfareScore;
        public TextView txtScoreCount;
        public TextView txtSignCount;
    }

    /**
     * Caches the head image and three text views of a rating row.
     */
    private class ChildHolder {
        public ImageView imgHead;
        public TextView txtName;
        public TextView txtScore;
        public TextView txtAppr;
    }
}
