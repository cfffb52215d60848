/*
 * Renders one track comment in a list. The constructor fixes a page type, preparedHolder inflates
 * the row layout, and initViewHolder looks up its views. setData fills in the avatar, names, text
 * and time, then setViewBasic applies colours for type 1. The reply block appears only when the
 * comment names both a reply user and a nickname.
 */
package com.neusoft.core.ui.view.holder.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CommentViewHolder extends ViewHolder<TrackComment> {
    private ImageView imgHead;//评论人头像
    private TextView txtName;//评论人名称
    private TextView txtTime;//评论时间
    private TextView txtComment;//评论内容
    private TextView txtReplyName;//回复人名称
    private LinearLayout linReply;
    private TextView txtReply;
    private TextView txtReplySign;
    /**
     * This is set once per holder. Because setViewBasic runs on every bind, type 1 rows keep their
     * recoloured text even after the holder is reused.
     */
    private int mType;//页面类型

    public CommentViewHolder(Context context, int type) {
        super(context);
        mType = type;
    }

    @Override
    protected void preparedHolder() {
        // The layout is inflated with no parent, so root layout parameters from the XML are not
        // applied at this step.
        mConverView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_comment, null);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtComment = (TextView) findViewById(R.id.txt_comment);
        txtReplyName = (TextView) findViewById(R.id.txt_reply_name);
        linReply = (LinearLayout) findViewById(R.id.lin_reply);
        txtReply = (TextView) findViewById(R.id.txt_reply);
        txtReplySign = (TextView) findViewById(R.id.txt_reply_sign);
    }

    @Override
    public void setData(int position, TrackComment data) {
        String url = ImageUrlUtil.getUserHeadThumbnailUrl(data.getcUserId(), data.getcImgVersion());
        // Loads the avatar with rounded corners (radius argument 100), falling back to the default
        // head drawable.
        DisplayImageOptions options = ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_user_head_default, true, true, 100);
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imgHead, true), options);
        txtName.setText(data.getcNickName());
        // The reply block shows only if the reply nickname is non-empty and the reply user id is
        // not 0. For example, nickname "x" with id 0 stays hidden, and so does id 5 with an empty
        // nickname.
        linReply.setVisibility(!TextUtils.isEmpty(data.getcToNickName()) && data.getcToUserId() != 0L ? View.VISIBLE : View.GONE);
        txtReplyName.setText(data.getcToNickName());
        txtComment.setText(data.getcContent());
        // The raw creation time is formatted through DateUtil.getCustomerTime before display.
        txtTime.setText(DateUtil.getCustomerTime(data.getcCreateTime()));
        setViewBasic();
    }

    private void setViewBasic() {
        // Only type 1 changes colours: orange for names, white for the comment and reply text.
        // Other types keep the colours from the layout.
        if (mType == 1) {
            txtName.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
            txtReplyName.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
            txtComment.setTextColor(mContext.getResources().getColor(R.color.white));
            txtReply.setTextColor(mContext.getResources().getColor(R.color.white));
            txtReplySign.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }
}
