/*
 * Renders one comment under an event topic as a single coloured line of text. A plain comment
 * shows "name：content". A reply shows "name回复target：content". The commenter name, and in a reply
 * the target name, are drawn in orange through spans. No adapter is passed to this holder, and its
 * view is inflated directly rather than through setHolderView.
 */
package com.neusoft.core.ui.view.holder.events;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class EventsCommentViewHolder extends ViewHolder<QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean> {
    public EventsCommentViewHolder(Context context) {
        super(context);
    }

    private TextView txtComment;

    @Override
    protected void preparedHolder() {
        // Inflating with a null parent means the root layout parameters from the XML are not
        // applied against any parent.
        mConverView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_events_comment, null);
    }


    @Override
    protected void initViewHolder() {
        txtComment = (TextView) findViewById(R.id.txt_comment);
    }

    @Override
    public void setData(int position, QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean itemData) {
        // A comment without a name is skipped, so the TextView keeps whatever text it had before.
        if (itemData.getName() != null) {
            String commentStr;
            SpannableStringBuilder spannableString;
            // A target name of the string "0" marks a plain comment rather than a reply.
            if (itemData.getToUserName().equals("0")){
                commentStr = itemData.getName() + "：" + itemData.getContent();
                spannableString = new SpannableStringBuilder(commentStr);
                // The span ends one past the name so the full-width colon is orange as well: for
                // name "Amy" the text "Amy：hi" is coloured from 0 to 4.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange_FF6600)), 0, itemData.getName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                commentStr = itemData.getName() + "回复" + itemData.getToUserName() + "：" + itemData.getContent();
                spannableString = new SpannableStringBuilder(commentStr);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange_FF6600)), 0, itemData.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The target name starts after the name and the two characters of "回复", and the
                // end adds one more so its colon is included: for "Amy回复Bob：hi" the span runs 5 to
                // 9, covering "Bob：".
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange_FF6600)), itemData.getName().length() + 2, itemData.getName().length() + itemData.getToUserName().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txtComment.setText(spannableString);
        }
    }
}
