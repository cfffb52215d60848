/*
 * Renders one chat row for a message from another member. After binding text, avatar and content,
 * it syncs the voice icon with the adapter's shared animation record, like the mine-side holder.
 * Three listeners are wired on the avatar and live icon. A tap opens the sender's profile. A long
 * press vibrates and passes the sender's name to the adapter's mAccessUser callback. When the
 * message marks a live start, a live icon opens the live page with the sender and group details.
 */
package com.neusoft.core.ui.view.holder.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.chat.utils.ChatUtil;
import com.neusoft.core.constant.Config;
import com.neusoft.core.ui.activity.common.chat.ChatAdapter;
import com.neusoft.core.ui.activity.live.room.LivePersonActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.live.utils.LiveUtil;

public class ChatOtherHolder extends AbsChatHolder {
    private ImageView imgLive;

    public ChatOtherHolder(Context context, ChatAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_chat_from_other);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtMsg = (TextView) findViewById(R.id.txt_context);
        txtTime = (TextView) findViewById(R.id.txt_time);
        imgAudio = (ImageView) findViewById(R.id.img_voice);
        imgPhoto = (ImageView) findViewById(R.id.img_photo);
        txtVoiceTime = (TextView) findViewById(R.id.txt_voice_time);
        txtCTip = (TextView) findViewById(R.id.txt_context_tip);
        // imgLive exists only in this layout; setData shows it only for live-start messages.
        imgLive = (ImageView) findViewById(R.id.img_live);
    }

    @Override
    public void setData(int position, final ChatMessage chat) {
        txtTime.setText(chat.getTime());
        txtName.setText(chat.getCreateName());

        if (chat.getCreateId() == Config.ASSISTANT_ID) {
            ImageLoaderUtil.displayHead(ImageUrlUtil.getUserHeadThumbnailUrl(chat.getCreateId(), chat.getImageVersion()), imgHead,
                    R.drawable.icon);
        } else {
            // Unlike the mine-side holder, both branches take the image version stored in the
            // message, because the sender is someone else.
            ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(chat.getCreateId(), chat.getImageVersion()), "",
                    imgHead);
        }

        setContentType(chat);

        // Reused rows must either re-attach the running animation or stop it. Otherwise a recycled
        // view would keep animating for another message.
        if (mAdapter.getVoiceAnin() == null) {
            stopAnin();
        } else {
            if (mAdapter.getVoiceAnin().chatId == chat.getChatId()) {
                imgAudio.setImageResource(R.drawable.anim_chat_radio_other);
                mAdapter.getVoiceAnin().imgVoice = imgAudio;
                ((AnimationDrawable) imgAudio.getDrawable()).start();
            } else {
                stopAnin();
            }
        }

        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gzoneIntent = new Intent(mContext, GzoneActivity.class);
                gzoneIntent.putExtra("user_id", chat.getCreateId());
                mContext.startActivity(gzoneIntent);
            }
        });

        // Returning true consumes the long press, so the avatar's tap listener does not also open
        // the profile. The name is passed only when mAccessUser has been set.
        imgHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator myVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                myVibrator.vibrate(new long[] { 0, 0 }, -1);
                if (mAdapter.mAccessUser != null) {
                    mAdapter.mAccessUser.onAccessUser(chat.getCreateName());
                }
                return true;
            }
        });

        // The live icon needs both checks to pass. If either fails, the icon is hidden.
        if (ChatUtil.isLiveStartMessage(chat) && LiveUtil.isLiveStartChatMessage(chat.getCreateId(), chat.get_id())) {
            imgLive.setVisibility(View.VISIBLE);
        } else {
            imgLive.setVisibility(View.GONE);
        }

        // The listener is attached even when the icon is hidden. A hidden view gets no taps, so it
        // has no effect then.
        imgLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, LivePersonActivity.class);
                mIntent.putExtra("resId", chat.getCreateId());
                mIntent.putExtra("resName", chat.getCreateName());
                mIntent.putExtra("clubid", chat.getGroupId());
                mIntent.putExtra("headversion", chat.getImageVersion());
                // The club name is looked up by group id from the chat room table on every tap,
                // then passed along with the sender's id, name and image version.
                String clubName = ChatDBHelper.getChatRoomDao().queryRoomNameByRecieverId(chat.getGroupId());
                mIntent.putExtra("clubName", clubName);
                // FLAG_ACTIVITY_CLEAR_TOP means that if LivePersonActivity is already in the task,
                // the activities above it are removed instead of adding another copy on top.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(mIntent);

            }
        });

    }

    /**
     * Resets imgAudio to the other-side animation drawable and stops it if it is running.
     */
    public void stopAnin() {
        imgAudio.setImageResource(R.drawable.anim_chat_radio_other);
        if (((AnimationDrawable) imgAudio.getDrawable()).isRunning()) {
            ((AnimationDrawable) imgAudio.getDrawable()).stop();
        }
    }

    /**
     * Starts the current drawable only when it is not already running, so repeated calls do not
     * restart it.
     */
    public void startAnin() {
        if (!((AnimationDrawable) imgAudio.getDrawable()).isRunning()) {
            ((AnimationDrawable) imgAudio.getDrawable()).start();
        }
    }

}
