/*
 * Renders one chat row for a message sent by the current user. preparedHolder picks the layout,
 * initViewHolder looks up the views, and setData binds a message. setData fills in the name, time
 * and avatar, passes the content to setContentType and shows the send state through msgStatus. It
 * also checks the adapter's shared voice-animation record, so only the row whose chatId matches
 * keeps its voice icon animating. When a send has failed, tapping the error icon retries it in
 * place.
 */
package com.neusoft.core.ui.view.holder.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.constant.Config;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.ui.activity.common.chat.ChatAdapter;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuImageView;

import java.io.IOException;

/**
 * 聊天我方信息对话框
 */
public class ChatMineHolder extends AbsChatHolder {

    public ChatMineHolder(Context context, ChatAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_chat_from_mine);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtMsg = (TextView) findViewById(R.id.txt_context);
        txtTime = (TextView) findViewById(R.id.txt_time);
        // imgError and prbSending exist only in this layout; msgStatus switches between them to
        // show the send state.
        imgError = (NeuImageView) findViewById(R.id.img_error);
        prbSending = (ProgressBar) findViewById(R.id.prb_jdu);
        imgAudio = (ImageView) findViewById(R.id.img_voice);
        imgPhoto = (ImageView) findViewById(R.id.img_photo);
        txtVoiceTime = (TextView) findViewById(R.id.txt_voice_time);
        txtCTip = (TextView) findViewById(R.id.txt_context_tip);
    }

    @Override
    public void setData(int position, final ChatMessage chat) {
        txtTime.setText(chat.getTime());
        txtName.setText(chat.getCreateName());
        // Assistant messages use the image version stored in the message and fall back to an icon.
        // Other messages use the version from UserUtil, so the avatar follows the user's current
        // picture instead of the version saved with the message.
        if (chat.getCreateId() == Config.ASSISTANT_ID) {
            ImageLoaderUtil.displayHead(ImageUrlUtil.getUserHeadThumbnailUrl(chat.getCreateId(), chat.getImageVersion()), imgHead,
                    R.drawable.icon);
        } else {
            ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(chat.getCreateId(), UserUtil.getUserImgVersion()), "",
                    imgHead);
        }
        setContentType(chat);
        msgStatus(chat);

        // Holders are reused for different rows, so every bind must either re-attach or stop the
        // animation. Without the stop branches, a reused row would keep animating for a message
        // that is not playing.
        if (mAdapter.getVoiceAnin() == null) {
            stopAnin();
        } else {
            if (mAdapter.getVoiceAnin().chatId == chat.getChatId()) {
                imgAudio.setImageResource(R.drawable.anim_chat_radio_mine);
                // Points the shared record at this row's ImageView, so the record always refers to
                // the view that is currently showing that message.
                mAdapter.getVoiceAnin().imgVoice = imgAudio;
                ((AnimationDrawable) imgAudio.getDrawable()).start();
            } else {
                stopAnin();
            }
        }

        // Tapping the avatar opens the sender's profile page, passing createId as "user_id".
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gzoneIntent = new Intent(mContext, GzoneActivity.class);
                gzoneIntent.putExtra("user_id", chat.getCreateId());
                mContext.startActivity(gzoneIntent);
            }
        });
    }

    /**
     * Resets imgAudio to the mine-side animation drawable and stops it only if it is running.
     * setData calls this for every row that does not match the playing chatId.
     */
    public void stopAnin() {
        imgAudio.setImageResource(R.drawable.anim_chat_radio_mine);
        if (((AnimationDrawable) imgAudio.getDrawable()).isRunning()) {
            ((AnimationDrawable) imgAudio.getDrawable()).stop();
        }

    }

    /**
     * 发送消息状态
     * 
     * @param chat
     */
    protected void msgStatus(final ChatMessage chat) {
        // Status 0 and any value not listed hide both indicators. Only 2 shows the spinner, and
        // only 3 shows the error icon and attaches the retry listener.
        switch (chat.getStatus()) {
            case 0:
                imgError.setVisibility(View.GONE);
                prbSending.setVisibility(View.GONE);
                break;
            // 发送中状态
            case 2:
                imgError.setVisibility(View.GONE);
                prbSending.setVisibility(View.VISIBLE);
                break;
            // 发送失败状态，点击重发
            case 3:
                imgError.setVisibility(View.VISIBLE);
                prbSending.setVisibility(View.GONE);
                imgError.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no socket session, a tap only broadcasts
                        // "action_chat_socket_reconnect" and the message stays at status 3, so the
                        // user has to tap again after the connection returns.
                        if (SocketService.getSession() == null) {
                            mContext.sendBroadcast(new Intent("action_chat_socket_reconnect"));
                        } else {
                            try {
                                // The status is set to 2 and the list refreshed before sending, so
                                // the spinner shows while the send runs. An IOException puts it
                                // back to 3 and refreshes again, which brings the error icon back.
                                chat.setStatus(2);
                                mAdapter.notifyDataSetChanged();
                                sendMessage(chat);
                            } catch (IOException e) {
                                e.printStackTrace();
                                chat.setStatus(3);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                break;
            default:
                imgError.setVisibility(View.GONE);
                prbSending.setVisibility(View.GONE);
        }
    }
}
