/*
 * Renders one track comment as a single styled line, either "nickname：content" or
 * "nickname回复target：content", inside a list row. setData builds a SpannableStringBuilder, colours
 * and sizes the name segments, and attaches ClickableSpans that open GzoneActivity for the
 * matching user id. Those spans receive taps only because initViewHolder set LinkMovementMethod on
 * the text view. A tap on the row outside a name goes to the OnCommentClickListener supplied
 * through setOnCommentClickListener.
 */
package com.neusoft.core.ui.view.holder.track;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.track.CommentAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class CommentViewHolder extends ViewHolder<TrackComment> {
    /**
     * Read at tap time, not at bind time, so it may be set before or after setData; while it is
     * null, row taps do nothing.
     */
    private CommentAdapter.OnCommentClickListener onCommentClickListener;
    private TextView txtComment;

    public CommentViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void preparedHolder() {
        mConverView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_comment2,null);
    }

    @Override
    protected void initViewHolder() {
        txtComment = (TextView) findViewById(R.id.txt_comment);
        // Without this movement method the ClickableSpans added in setData would be drawn but
        // would never receive taps.
        txtComment.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setData(final int position,final TrackComment data) {
        SpannableStringBuilder ssb=new SpannableStringBuilder();
        String nickName = data.getcNickName();
        ssb.append(nickName);
        // The reply form is used only when the target has both a non-empty nickname and a non-zero
        // user id. The same test below picks the span layout, so the two tests must stay in step
        // or the offsets will not match the text.
        if(!TextUtils.isEmpty(data.getcToNickName())&&data.getcToUserId()!=0){
            ssb.append("回复"+data.getcToNickName());
        }
        ssb.append("：");
        ssb.append(data.getcContent());
        ForegroundColorSpan fcs1=new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_FF6600));
        // The true flag makes 13 a size in density-independent pixels rather than raw pixels.
        AbsoluteSizeSpan ass1=new AbsoluteSizeSpan(13,true);
        // The span offsets assume the text built above. Example: nickname "Ann" and target "Bo"
        // give "Ann回复Bo：…". The sender span covers 0..3. The target span starts at 3+2, skipping
        // the two-character "回复", and ends at 5+2+1=8, so it takes in "Bo" and the full-width
        // colon.
        if(!TextUtils.isEmpty(data.getcToNickName())&&data.getcToUserId()!=0) {
            ssb.setSpan(fcs1, 0, data.getcNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
            ssb.setSpan(ass1, 0, data.getcNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, GzoneActivity.class);
                    // The sender's id, so tapping the first name opens that user's page.
                    intent.putExtra("user_id", data.getcUserId());
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {//设置事件文字颜色
                    // Draws the span in the paint's link colour and without the default link
                    // underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, 0, data.getcNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件

            ForegroundColorSpan fcs2=new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_FF6600));
            AbsoluteSizeSpan ass2=new AbsoluteSizeSpan(13,true);
            ssb.setSpan(fcs2, data.getcNickName().length() + 2, data.getcNickName().length() + 2 + data.getcToNickName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
            ssb.setSpan(ass2, data.getcNickName().length() + 2, data.getcNickName().length() + 2 + data.getcToNickName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, GzoneActivity.class);
                    // The target's id, so tapping the second name opens the replied-to user's
                    // page.
                    intent.putExtra("user_id", data.getcToUserId());
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {//设置事件文字颜色
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, data.getcNickName().length() + 2, data.getcNickName().length() + 2 + data.getcToNickName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件
        }else {
            // In a plain comment the span runs to the nickname length + 1, so the colon is styled
            // with the name; for example, "Ann：" is covered by 0..4.
            ssb.setSpan(fcs1, 0, data.getcNickName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
            ssb.setSpan(ass1, 0, data.getcNickName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, GzoneActivity.class);
                    intent.putExtra("user_id", data.getcUserId());
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {//设置事件文字颜色
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, 0, data.getcNickName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件
        }
        txtComment.setText(ssb);
        // A new listener is set on every bind, so the closure always holds the current row's data.
        txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkMovementMethod leaves the selection on a tapped span and clears it
                // otherwise. Requiring both ends to be -1 keeps a tap on a name from also firing
                // the row callback.
                if(null != onCommentClickListener && txtComment.getSelectionStart() == -1 && txtComment.getSelectionEnd() == -1) {
                    onCommentClickListener.onCommentClick(data);
                }
            }
        });
    }

    public void setOnCommentClickListener(CommentAdapter.OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }
}
