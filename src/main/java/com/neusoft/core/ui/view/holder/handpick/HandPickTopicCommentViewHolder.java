/*
 * Renders one topic comment as a single TextView with coloured, clickable user names. A plain
 * comment reads nickname, full-width colon, then content, and the nickname with its colon is
 * clickable. A reply reads commenter, 回复, target nickname, colon, then content, and both names are
 * clickable. Each clickable name opens GzoneActivity for that user. Span offsets are computed from
 * nickname lengths, so they depend on the exact text built just before them.
 */
package com.neusoft.core.ui.view.holder.handpick;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.view.holder.ViewHolder;

/**
 * 话题评论
 */

public class HandPickTopicCommentViewHolder extends
        ViewHolder<GetTraceListByTopicEntity.TraceListBean.CListBean> {

    private TextView txtComment;

    public HandPickTopicCommentViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        // The layout is inflated straight into mConverView with no parent, instead of going
        // through setHolderView as the friend holders do.
        mConverView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_events_comment, null);
    }

    @Override
    protected void initViewHolder() {
        txtComment = (TextView) findViewById(R.id.txt_comment);
    }

    @Override
    public void setData(int position, final GetTraceListByTopicEntity.TraceListBean.CListBean data) {


        // A target user id of 0 marks a plain comment. Any other value is treated as a reply to
        // that user.
        if (data.getCToUserId() == 0) {//非回复
            String noReply = data.getCNickName() + "：" + data.getCContent();
            // The span ends at nickname length plus 1 so that the colon is included. For example,
            // nickname "Tom" gives a span from 0 to 4 that covers "Tom：".
            SpannableStringBuilder noReplyStyle=new SpannableStringBuilder(noReply);
            //字体颜色
            noReplyStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.orange_FF6600)),
                    0, data.getCNickName().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //支持超链接点击，需要设置这个
            txtComment.setHighlightColor(ContextCompat.getColor(mContext,R.color.transparent));
            // The clickable span covers the same range as the colour span. Its updateDrawState
            // sets the orange colour without calling super, so the link gets no default underline
            // or link colour.
            noReplyStyle.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GzoneActivity.class);
                    // The int user id is widened to long, so the extra is stored as a long.
                    intent.putExtra("user_id", (long) data.getCUserId());
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
                }
            }, 0,data.getCNickName().length() +1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            txtComment.setText(noReplyStyle);

            //加上这个才能响应超链接的点击事件
            txtComment.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String reply = data.getCNickName() + "回复" + data.getCToNickName() + "：" + data.getCContent();
            // The offsets assume 回复 is two characters. With "Tom" replying to "Ann", Tom spans 0
            // to 3, 回复 spans 3 to 5, and the second span runs from 5 to 9, covering "Ann：". The
            // commenter span stops at 3, so 回复 stays uncoloured.
            SpannableStringBuilder replyStyle=new SpannableStringBuilder(reply);
            //评论
            replyStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.orange_FF6600)),
                    0, data.getCNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //被评论
            replyStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.orange_FF6600)),
                    data.getCNickName().length()+2, data.getCNickName().length()+data.getCToNickName().length()+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //支持超链接点击，需要设置这个
            replyStyle.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GzoneActivity.class);
                    intent.putExtra("user_id", (long) data.getCUserId());
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
                }
            }, 0, data.getCNickName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // This span uses the target user id, so tapping the replied-to name opens that user's
            // page rather than the commenter's.
            replyStyle.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GzoneActivity.class);
                    intent.putExtra("user_id", (long) data.getCToUserId());
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
                }
            }, data.getCNickName().length()+2, data.getCNickName().length()+data.getCToNickName().length()+3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // The spans are set up before setText, so the styled builder carries both names'
            // colours and click targets into the view.
            txtComment.setText(replyStyle);
            //加上这个才能响应超链接的点击事件
            txtComment.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }



}
