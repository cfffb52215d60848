/*
 * Shared row logic for chat messages. setContentType picks a text, image or voice layout by
 * content type; each layout toggles the same set of views and attaches its own click handler.
 * Playback goes through playVoice or playLocRes_1 into playVoiceAnin, which keeps one animating
 * voice icon in the adapter and stops it when another starts or after the clip length in seconds.
 * sendMessage writes the message to the socket session in a format chosen by content type.
 */
package com.neusoft.core.ui.view.holder.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.service.ChatClient;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.response.HttpFileResponeListener;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.service.audio.SpeexPlayer;
import com.neusoft.core.ui.activity.common.chat.ChatAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.voice.VoiceUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;

import java.io.File;
import java.io.IOException;

public abstract class AbsChatHolder extends ViewHolder<ChatMessage>
{

    /**
     * Separate from the base class's mAdapter field. It is set only after the base constructor's
     * hooks have run.
     */
    ChatAdapter mAdapter;

    ImageView imgHead;

    TextView txtName;

    TextView txtTime;

    NeuImageView imgError;

    TextView txtMsg;

    ImageView imgAudio;

    TextView txtVoiceTime;

    ImageView imgPhoto;

    ProgressBar prbSending;

    TextView txtCTip;

    public AbsChatHolder(Context context, ChatAdapter adapter)
    {
        super(context, adapter);
        mAdapter = adapter;
    }

    /**
     * Clip length in seconds, as text. The voice click handler reads this field at click time, so
     * it uses the value from this holder's latest bind.
     */
    String voiceLength = "1";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the holder.
     */
    private Handler mHandler = new Handler();

    private MenuItem.OnMenuItemClickListener mOnMenuItemClickListener = new MenuItem.OnMenuItemClickListener()
    {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem)
        {
            switch (menuItem.getItemId())
            {
            // Item id 0 is the single copy entry added in ItemOnLongClick. It copies whatever
            // txtMsg shows when the item is clicked.
            case 0: // 复制
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", txtMsg.getText()));
                AppContext.showToast("已复制");
                break;
            }
            return true;
        }
    };

    private void ItemOnLongClick()
    {
        txtMsg.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View arg1, ContextMenu.ContextMenuInfo arg2)
            {
                menu.add(0, 0, 0, "复制").setOnMenuItemClickListener(mOnMenuItemClickListener);

            }
        });
    }

    public void showTxt(final ChatMessage chat)
    {
        String option = chat.getOption();
        // The duration text is cleared rather than hidden, because the text branch never changes
        // its visibility.
        txtVoiceTime.setText("");
        // An empty option, or option 10 or 19, means plain text with a copy menu. Any other option
        // is read as a comma-separated list.
        if (ObjectUtil.isNullOrEmpty(option) || "10".equals(option) || "19".equals(option))
        {
            txtMsg.setVisibility(View.VISIBLE);
            txtMsg.setText(chat.getContent());
            txtCTip.setVisibility(View.GONE);
            imgAudio.setVisibility(View.GONE);
            imgPhoto.setVisibility(View.GONE);
            ItemOnLongClick();
        }
        else
        {
            txtCTip.setVisibility(View.VISIBLE);
            imgAudio.setVisibility(View.GONE);
            imgPhoto.setVisibility(View.GONE);
            txtMsg.setVisibility(View.GONE);

            imgAudio.setVisibility(View.VISIBLE);
            txtVoiceTime.setVisibility(View.VISIBLE);
            final String[] oArr = option.split(",");
            String content = "";
            // Four fields: field 0 equal to 14 selects the first message and sound (type 0), any
            // other value selects the second (type 1); field 2 is the seconds shown; field 3 is
            // the name quoted in the message. For example, "14,x,5,Ann" shows 5″ and type 0. With
            // any other field count, the whole option is shown as the time, the tip stays empty
            // and a click does nothing.
            if (oArr.length == 4)
            {
                txtVoiceTime.setText(oArr[2] + "″");
                if ("14".equals(oArr[0]))
                {
                    content = "我给位置共享中的\"" + oArr[3] + "\"加油啦!";
                }
                else
                {
                    content = "我放狗追位置共享中的\"" + oArr[3] + "\"啦!";
                }
            }
            else
            {
                txtVoiceTime.setText(option + "″");
            }
            imgAudio.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    if (oArr.length == 4)
                    {
                        if ("14".equals(oArr[0]))
                        {
                            playLocRes_1(chat.getChatId(), chat.getCreateId(), oArr[2], 0);
                        }
                        else
                        {
                            playLocRes_1(chat.getChatId(), chat.getCreateId(), oArr[2], 1);
                        }

                    }

                }
            });
            txtCTip.setText(content);
        }
    }

    public void showImg(final ChatMessage chat)
    {
        txtMsg.setVisibility(View.GONE);
        imgAudio.setVisibility(View.GONE);
        imgPhoto.setVisibility(View.VISIBLE);
        txtCTip.setVisibility(View.GONE);
        txtVoiceTime.setVisibility(View.GONE);
        showPhoto(imgPhoto, chat);
        imgPhoto.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Passes the image content path and the sender id to the adapter, which handles
                // the tap.
                mAdapter.onClick(chat.getContent(), chat.getCreateId());
            }
        });
    }

    public void showVoice(final ChatMessage chat)
    {
        txtMsg.setVisibility(View.GONE);
        imgAudio.setVisibility(View.VISIBLE);
        imgPhoto.setVisibility(View.GONE);
        if (!ObjectUtil.isNullOrEmpty(chat.getOption()))
        {
            String[] oArr = chat.getOption().split(",");
            // For a four-field option, the length comes from field 2; otherwise the whole option
            // is the length. An empty option leaves voiceLength unchanged.
            if (oArr.length == 4)
            {
                txtCTip.setVisibility(View.VISIBLE);
                txtCTip.setText("我给位置共享中的\"" + oArr[3] + "\"千里传音啦!");
                voiceLength = oArr[2];
            }
            else
            {
                txtCTip.setVisibility(View.GONE);
                voiceLength = chat.getOption();
            }
        }
        else
        {
            txtCTip.setVisibility(View.GONE);

        }
        txtVoiceTime.setText(voiceLength + "″");
        txtVoiceTime.setVisibility(View.VISIBLE);
        imgAudio.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Clips from the current user play straight from the local path in the content.
                // Other users' clips come from a file named after the chat id, which is downloaded
                // first if it does not exist yet.
                if (chat.getCreateId() == UserUtil.getUserId())
                {
                    playVoice(chat.getChatId(), chat.getCreateId(), voiceLength, chat.getContent());
                }
                else
                {
                    String url = URLConst.SERVER_URL + chat.getContent() + "&appId=" + URLConst.APPID + "&userId="
                            + UserUtil.getUserId() + "&format=original";
                    if (FileUtil.isExistFile(Config.RUN_CHAT_VOICE_PATH + "/" + chat.getChatId()))
                    {
                        playVoice(chat.getChatId(), chat.getCreateId(), chat.getOption(), Config.RUN_CHAT_VOICE_PATH
                                + "/" + chat.getChatId());
                    }
                    else
                    {
                        new HttpHomeApi(mContext).downLoadFile(url, new HttpFileResponeListener(FileUtil.getFile(
                                Config.RUN_CHAT_VOICE_PATH, String.valueOf(chat.getChatId())))
                        {

                            @Override
                            public void responeData(File file)
                            {
                                // Playback starts only when the download hands back a file.
                                if (null != file)
                                {
                                    playVoice(chat.getChatId(), chat.getCreateId(), voiceLength, file.getAbsolutePath());
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    protected void setContentType(final ChatMessage chat)
    {
        // Types 1, 10 and 19 show as text, 2 as an image and 3 as voice. Any other type leaves the
        // views as the previous bind set them.
        switch (chat.getConType())
        {
        case 1:
        case 10:
        case 19:
            showTxt(chat);
            break;
        case 2:
            showImg(chat);
            break;
        case 3:
            showVoice(chat);
            break;
        }
    }

    /**
     * @param photoIv
     * @param chat
     */
    private void showPhoto(ImageView photoIv, ChatMessage chat)
    {
        String Option = chat.getOption();
        int hp = 0;
        int wp = 0;
        try
        {
            String[] op = Option.split(",");
            // Option is "h,w". A width over 100 becomes 100 and the height scales with it:
            // "300,200" gives 100 by 150. Otherwise the width is kept and the height is capped at
            // 160: "200,80" gives 80 by 160.
            int w = Integer.parseInt(op[1]);
            wp = w;
            if (w > 100)
            {
                wp = 100;
                hp = (Integer.parseInt(op[0]) * 100) / w;
            }
            else
            {
                if (Integer.parseInt(op[0]) < 160)
                {
                    hp = Integer.parseInt(op[0]);
                }
                else
                {
                    hp = 160;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // If parsing fails or either size is 0, the view keeps its current layout params; the
        // sizes are in dp.
        if (hp != 0 && wp != 0)
        {
            photoIv.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.dp2px(mContext, wp), ScreenUtil.dp2px(
                    mContext, hp)));
        }
        // The sender's own image loads from the local file path; other senders' images load as a
        // thumbnail from the server.
        if (chat.getCreateId() == UserUtil.getUserId())
        {
            ImageLoaderUtil.displayCornerImageProgress("file:///" + chat.getContent(), photoIv);
        }
        else
        {
            ImageLoaderUtil.displayCornerImageProgress(URLConst.SERVER_URL + chat.getContent() + "&appId="
                    + URLConst.APPID + "&format=thumbnail6060&userId=" + UserUtil.getUserId(), photoIv, null, null);
        }

    }

    private void playVoiceAnin(long chatId, long createId, String timeL)
    {
        // Only one voice icon animates at a time. The previous one is stopped and reset to its
        // still icon before this one is stored.
        VoiceAnin voiceAnin = mAdapter.getVoiceAnin();
        if (voiceAnin != null)
        {
            ((AnimationDrawable) voiceAnin.imgVoice.getDrawable()).stop();
            voiceAnin.imgVoice.setImageResource(voiceAnin.type == 0 ? R.drawable.icon_voice_mine_3
                    : R.drawable.icon_voice_other_3);
            mAdapter.setVoiceAnin(null);
        }
        // Type 0 marks the current user's message and 1 anyone else's; the type selects the mine
        // or other drawables.
        VoiceAnin voiceAnin1 = new VoiceAnin(chatId, (createId == UserUtil.getUserId() ? 0 : 1), imgAudio);
        mAdapter.setVoiceAnin(voiceAnin1);
        voiceAnin1.imgVoice.setImageResource(voiceAnin1.type == 0 ? R.drawable.anim_chat_radio_mine
                : R.drawable.anim_chat_radio_other);
        ((AnimationDrawable) voiceAnin1.imgVoice.getDrawable()).start();
        int time = 1;

        try
        {
            // timeL is whole seconds; if it is not a number, the animation runs for 1 second.
            time = Integer.parseInt(timeL);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // When the delay ends, this stops whichever VoiceAnin the adapter holds at that
                // moment and then clears it.
                if (mAdapter.getVoiceAnin() != null)
                {
                    try
                    {
                        ((AnimationDrawable) mAdapter.getVoiceAnin().imgVoice.getDrawable()).stop();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    mAdapter.getVoiceAnin().imgVoice
                            .setImageResource(mAdapter.getVoiceAnin().type == 0 ? R.drawable.icon_voice_mine_3
                                    : R.drawable.icon_voice_other_3);
                }
                mAdapter.setVoiceAnin(null);
            }
        }, time * 1000);
    }

    private void playLocRes_1(long chatId, long createId, String timeL, int type)
    {
        // Type 0 plays playLocJiayou and any other value plays playLocDog; the animation then runs
        // for timeL seconds.
        if (type == 0)
        {
            VoiceUtil.playLocJiayou(mContext);
        }
        else
        {
            VoiceUtil.playLocDog(mContext);
        }
        playVoiceAnin(chatId, createId, timeL);

    }

    private void playVoice(long chatId, long createId, String option, String file)
    {
        SpeexPlayer.getInstance().startPlay(file);

        playVoiceAnin(chatId, createId, option);
    }

    public void sendMessage(ChatMessage chat) throws IOException
    {
        // Nothing is sent when there is no session. Only types 1, 2 and 3 are written, each
        // serialized by its matching ChatClient method.
        if (SocketService.getSession() != null)
        {
            switch (chat.getConType())
            {
            case 1:
                SocketService.getSession().write(ChatClient.getTextMsgByte(chat));
                break;
            case 2:
                SocketService.getSession().write(ChatClient.getImageMsgByte(chat));
                break;
            case 3:
                SocketService.getSession().write(ChatClient.getVoiceMsgByte(chat));
                break;
            }
        }
    }

    /**
     * Records which chat's icon is animating, the ImageView whose drawable is an
     * AnimationDrawable, and its type (0 for the current user's message, 1 for anyone else's).
     */
    public class VoiceAnin
    {

        long chatId;

        ImageView imgVoice;

        long type = 0;

        public VoiceAnin(long chatId, long type, ImageView anim)
        {
            this.chatId = chatId;
            this.imgVoice = anim;
            this.type = type;
        }

    }

}
