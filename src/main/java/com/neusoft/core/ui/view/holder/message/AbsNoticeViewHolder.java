/*
 * Base holder for rows in the notice list. The adapter first turns a notice's server type code
 * into one of nine view-type slots with getItemViewType, then passes that slot to
 * createNoticeConverView, which builds the matching subclass; the two switches must stay in step,
 * slot for slot. Each holder inflates the shared notice layout, binds the sender's avatar, name
 * and school in setData, and sends clicks through onClick to protected hooks that subclasses
 * override. setData stores the entity in mNoticeEntity, which the hooks read, so click handling
 * relies on a prior bind.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.message.NoticeAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class AbsNoticeViewHolder extends ViewHolder<NoticeEntity> implements View.OnClickListener {


    public static final int STATUS_INIT = 0;
    public static final int STATUS_JOIN = 1;
    public static final int STATUS_VERIFY = 2;

    public static final int TYPE_ACTIVITY = 100;
    public static final int TYPE_CLUB = 200;
    public static final int TYPE_FRIEND_ADD_1 = 3000;
    public static final int TYPE_FRIEND_ADD_2 = 3001;
    public static final int TYPE_FRIEND_ACTIVITY = 301;
    public static final int TYPE_FRIEND_CLUB = 302;
    public static final int TYPE_FRIEND_RUN_FRIEND = 303;
    public static final int TYPE_FRIEND_ROUTE = 304;
    public static final int TYPE_FRIEND_EVENT = 305;
    public static final int TYPE_LIVE_REC = 306;
    /**
     * Number of view-type slots, 0 through 8, that getItemViewType can return; the two friend-add
     * codes share slot 2, so ten codes fit in nine slots.
     */
    public static final int TYPE_COUNT = 9;

    protected RelativeLayout relNotice;
    protected ImageView imgHead;
    protected TextView txtName;
    protected TextView txtSchool;
    protected TextView txtMessage;
    protected TextView txtXname;
    protected TextView txtX;
    protected TextView txtInfos;
    protected Button btnAction;


    /**
     * Entity from the latest setData call, replaced on every rebind of this reused row and read by
     * the click hooks.
     */
    protected NoticeEntity mNoticeEntity;


    public AbsNoticeViewHolder(Context context, CommonAdapter adpter) {
        super(context, adpter);
    }

    /**
     * viewType is a view-type slot from getItemViewType, not a list position;
     * any value outside 0..8 returns null.
     */
    public static AbsNoticeViewHolder createNoticeConverView(Context context, int viewType, NoticeAdapter noticeAdapter) {
        AbsNoticeViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new NoticeActivityHolder(context, noticeAdapter);
                break;
            case 1:
                holder = new NoticeClubHolder(context, noticeAdapter);
                break;
            case 2:
                holder = new NoticeFriendAddHolder(context, noticeAdapter);
                break;
            case 3:
                holder = new NoticeFriendRecActivityHolder(context, noticeAdapter);
                break;
            case 4:
                holder = new NoticeFriendRecClubHolder(context, noticeAdapter);
                break;
            case 5:
                holder = new NoticeFriendRecFriendHolder(context, noticeAdapter);
                break;
            case 6:
                holder = new NoticeFriendRecRouteHolder(context, noticeAdapter);
                break;
            case 7:
                holder = new NoticeFriendRecEventHolder(context, noticeAdapter);
                break;
            case 8:
                holder = new NoticeLiveHolder(context, noticeAdapter);
                break;

        }
        return holder;
    }

    /**
     * Any code not listed falls through with type still 0, so an unknown notice is drawn by the
     * activity holder. Example: 3001 gives 2, which createNoticeConverView turns into a
     * NoticeFriendAddHolder.
     */
    public static int getItemViewType(int msgType) {
        int type = 0;
        switch (msgType) {
            case TYPE_ACTIVITY:
                type = 0;
                break;
            case TYPE_CLUB:
                type = 1;
                break;
            case TYPE_FRIEND_ADD_1:
                type = 2;
                break;
            case TYPE_FRIEND_ADD_2:
                type = 2;
                break;
            case TYPE_FRIEND_ACTIVITY:
                type = 3;
                break;
            case TYPE_FRIEND_CLUB:
                type = 4;
                break;
            case TYPE_FRIEND_RUN_FRIEND:
                type = 5;
                break;
            case TYPE_FRIEND_ROUTE:
                type = 6;
                break;
            case TYPE_FRIEND_EVENT:
                type = 7;
                break;
            case TYPE_LIVE_REC:
                type = 8;
                break;

        }
        return type;
    }


    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_notice);
    }

    @Override
    protected void initViewHolder() {
        // Only the avatar and the action button get this holder as listener here; rows that want
        // taps on txt_infos or rel_notice must attach the listener themselves, as the activity and
        // club rows do for rel_notice in setData.
        relNotice = (RelativeLayout) findViewById(R.id.rel_notice);
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtSchool = (TextView) findViewById(R.id.txt_school);
        txtMessage = (TextView) findViewById(R.id.txt_message);
        txtXname = (TextView) findViewById(R.id.txt_x_name);
        txtX = (TextView) findViewById(R.id.txt_x);
        txtInfos = (TextView) findViewById(R.id.txt_infos);
        btnAction = (Button) findViewById(R.id.btn_action);
        btnAction.setOnClickListener(this);
    }

    @Override
    public void setData(int position, NoticeEntity t) {
        mNoticeEntity = t;
        // The default binding shows a user avatar thumbnail built from the sender id and avatar
        // version; subclasses showing club or activity images replace this method as a whole.
        String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(t.getpId(), t.getAvatarVersion());
        ImageLoaderUtil.displayHead(headUrl, imgHead, R.drawable.icon_user_head_default);
        txtName.setText(t.getpName());
        txtSchool.setText(StringUtil.getText(mNoticeEntity.getSchool()));
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so any view given this listener whose id is not one of these
        // four does nothing.
        if (v.getId() == R.id.btn_action) {
            onAction();
        } else if (v.getId() == R.id.txt_infos) {
            onInfoAction();
        } else if (v.getId() == R.id.rel_notice) {
            onNoticeItemAction();
        } else if (v.getId() == R.id.img_head) {
            onImgHeadClickAction();
        }
    }

    /**
     * Opens the profile screen for the sender id under the "user_id" extra; rows showing non-user
     * images override this with an empty body.
     */
    protected void onImgHeadClickAction() {
        Intent intent = new Intent(mContext, GzoneActivity.class);
        intent.putExtra("user_id", mNoticeEntity.getpId());
        mContext.startActivity(intent);
    }

    /**
     * Empty hooks; subclasses override the ones whose views they wire up.
     */
    protected void onNoticeItemAction() {

    }

    protected void onInfoAction() {

    }

    protected void onAction() {

    }

    /**
     * Picks a format by how recent the timestamp is: today uses TimeUtil.formatTime with mode 1,
     * earlier this year DateUtil.formatDate with mode 2, older dates mode 3. Today is tested
     * first, so a timestamp from today never reaches the this-year branch although it also matches
     * it.
     */
    public String getTime(long updateTime) {
        String time;
        if (DateUtil.isToday(updateTime)) {
            time = TimeUtil.formatTime(updateTime, 1);
        } else if (DateUtil.isThisYear(updateTime)) {
            time = DateUtil.formatDate(updateTime, 2);
        } else {
            time = DateUtil.formatDate(updateTime, 3);
        }
        return time;
    }


}
