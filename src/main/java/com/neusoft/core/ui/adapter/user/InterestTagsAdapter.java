/*
 * Shows interest tags in a RecyclerView as checkboxes and lets at most one be selected at a time.
 * The chosen tag lives in mSelectedTag, and each row compares its tag id with it when bound. A
 * click replaces the selection and redraws every row, so the other boxes clear. A fresh
 * InterestTagDict stands for no selection, and the optional listener is told whether a tag is
 * selected, judged by a non-zero id. Callers can also preset the selection by id and name.
 */
package com.neusoft.core.ui.adapter.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.neusoft.R;
import com.neusoft.core.entity.user.InterestTagDictResp;
import com.neusoft.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣标签
 */
public class InterestTagsAdapter extends RecyclerView.Adapter<InterestTagsAdapter.TagViewHolder> {

    private Context mContext;
    private List<InterestTagDictResp.InterestTagDict> mData;
    /**
     * Set in the constructor and replaced on each click; setSelectedTag and setSelectedTagName
     * change its fields in place.
     */
    private InterestTagDictResp.InterestTagDict mSelectedTag;//当前选中标签

    private OnInterestTagSelectedListener mOnInterestTagSelectedListener;

    /**
     * 用于回调的接口
     */
    public interface OnInterestTagSelectedListener {
        void hasInterestTagSelected(boolean hasSelected);
    }

    public InterestTagsAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<InterestTagDictResp.InterestTagDict>();
        this.mSelectedTag = new InterestTagDictResp.InterestTagDict();
    }


    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_recycleview_item_interest_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<InterestTagDictResp.InterestTagDict> dict) {
        // Keeps the caller's list itself, not a copy, and redraws all rows; the current selection
        // is left as it was.
        this.mData = dict;
        notifyDataSetChanged();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        public CheckBox cbxTag;

        public TagViewHolder(View itemView) {
            super(itemView);
            cbxTag = (CheckBox) itemView.findViewById(R.id.cbx_tag);
        }

        public void setData(int position) {
            final InterestTagDictResp.InterestTagDict tagDict = mData.get(position);
            // The tag name must not be null. The insert position is half its length, e.g. 2 for a
            // four-character name or 2 for a five-character one.
            cbxTag.setText(StringUtil.strInsert(tagDict.name, tagDict.name.length() / 2, "\n"));
            //是否为选中状态
            cbxTag.setChecked(tagDict.interestTagId == mSelectedTag.interestTagId);


            cbxTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles its checked state before the click listener runs, so
                    // isChecked() already gives the new state.
                    if (cbxTag.isChecked()) {
                        mSelectedTag = tagDict;
                    } else {
                        mSelectedTag = new InterestTagDictResp.InterestTagDict();
                    }
                    if (mOnInterestTagSelectedListener != null) {
                        mOnInterestTagSelectedListener.hasInterestTagSelected(mSelectedTag.interestTagId != 0);
                    }
                    // Rebinding every row unchecks whichever box held the previous selection.
                    notifyDataSetChanged();
                }
            });

            // The checks run in this order, so 4 wins over 2: id 12 gets the first drawable, 6 the
            // second, 10 the third and 5 the last.
            if (tagDict.interestTagId % 4 == 0) {
                cbxTag.setBackgroundResource(R.drawable.selector_round_gray_666_56abd4_checked);
            } else if (tagDict.interestTagId % 3 == 0) {
                cbxTag.setBackgroundResource(R.drawable.selector_round_gray_666__f3bb10_checked);
            } else if (tagDict.interestTagId % 2 == 0) {
                cbxTag.setBackgroundResource(R.drawable.selector_round_gray_666__56c9ba_checked);
            } else {
                cbxTag.setBackgroundResource(R.drawable.selector_round_gray_666_red_e75353_checked);
            }

        }
    }


    /**
     * 获取当前选中兴趣标签Id
     *
     * @return
     */
    public int getSelectedTagId() {
        return mSelectedTag.interestTagId;
    }

    /**
     * Only the id changes and the rows are not redrawn, so call this before setData or refresh
     * afterwards. An id of 0 tells the listener nothing is selected.
     */
    public void setSelectedTag(int mInterestTagId) {
        if (mSelectedTag == null) {
            mSelectedTag = new InterestTagDictResp.InterestTagDict();
        }
        this.mSelectedTag.interestTagId = mInterestTagId;
        if (mOnInterestTagSelectedListener != null) {
            mOnInterestTagSelectedListener.hasInterestTagSelected(mSelectedTag.interestTagId != 0);
        }
    }

    /**
     * 获取当前选中兴趣标签名
     *
     * @return
     */
    public String getSelectedTagName() {
        // Returns whatever name was last stored, either from a clicked tag or through
        // setSelectedTagName.
        return mSelectedTag.name;
    }

    public void setSelectedTagName(String mInterestTagName) {
        this.mSelectedTag.name = mInterestTagName;
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setOnInterestTagSelectedListener(OnInterestTagSelectedListener listener) {
        this.mOnInterestTagSelectedListener = listener;
    }
}
