/*
 * Binds one comment row under a run record: the commenter's rounded avatar, nickname, formatted
 * time and text, and a reply line naming the user being answered. preparedHolder inflates the
 * layout without a parent, and initViewHolder looks up the views once. setData then fills them
 * from a RunRecordResponse.Comment.
 */
package com.neusoft.core.ui.view.holder.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RankCommentViewHolder extends ViewHolder<RunRecordResponse.Comment>{

    private ImageView imgHead;
    private TextView txtName;
    private TextView txtTime;
    private TextView txtComment;
    private LinearLayout linReply;
    private TextView txtReplyName;

    public RankCommentViewHolder(Context context) {
        super(context);
    }

    public RankCommentViewHolder(Context context, CommonAdapter adapter) {
        super(context,adapter);
    }

    @Override
    protected void preparedHolder() {
        // With a null parent, the root's layout attributes from XML are not applied at inflation;
        // the list supplies layout params when it attaches the view.
        mConverView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_comment, null);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtComment= (TextView) findViewById(R.id.txt_comment);
        txtReplyName= (TextView) findViewById(R.id.txt_reply_name);
        linReply=(LinearLayout) findViewById(R.id.lin_reply);
    }

    @Override
    public void setData(int position, RunRecordResponse.Comment data) {
        // The avatar thumbnail URL is derived from the commenter's user id together with their
        // image version.
        String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getcUserId(), data.getcImgVersion());
        DisplayImageOptions ops = ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_user_head_default, true, true, 100);
        // Wrapping imgHead in ImageViewAware ties the load to this view, which matters because the
        // view is reused across rows.
        ImageLoader.getInstance().displayImage(headUrl, new ImageViewAware(imgHead, true), ops);

        // The reply row shows only when the reply nickname is non-empty and the reply user id is
        // non-zero; a comment with a reply name but id 0 is shown as a plain comment.
        linReply.setVisibility(!TextUtils.isEmpty(data.getcToNickName()) && data.getcToUserId() != 0 ? View.VISIBLE : View.GONE);

        txtReplyName.setText(data.getcToNickName());
        txtComment.setText(data.getcContent());
        txtTime.setText(DateUtil.formatTimeBySplitPoint(data.getcCreateTime()));
        txtName.setText(data.getcNickName());
    }
}
