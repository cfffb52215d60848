/*
 * A chat screen for one conversation, identified by the resId extra, that loads stored messages
 * from ChatMessageDao into a ChatAdapter shown in a ChatListView. It sends text, image and voice
 * messages through the shared SocketService session. Each outgoing message is stored first with a
 * pending status, added to the list, then written to the socket; later broadcasts mark it sent or
 * failed by its client id. A BroadcastReceiver registered in initData and unregistered in
 * onDestroy also reloads history on incoming messages and switches the title bar between
 * connected, lost and reconnecting states. Results from the photo picker, push settings and member
 * picker come back through onActivityResult under request codes 1001 to 1003.
 */
package com.neusoft.core.ui.activity.common.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.db.ChatMessageDao;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.chat.db.ChatRoomDao;
import com.neusoft.core.chat.service.ChatClient;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.service.audio.SpeexPlayer;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.message.MsgPushSetActivity;
import com.neusoft.core.ui.fragment.common.chat.ChatPhotoFragment;
import com.neusoft.core.ui.view.widget.chat.ChatListView;
import com.neusoft.core.ui.view.widget.chat.RecordButton;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageBitmapUtil;
import com.neusoft.core.utils.notification.NotificationHelper;
import com.neusoft.core.utils.permission.AudioPermissionUtils;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.voice.VoiceUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天 Activity
 */
public class ChatActivity extends BaseActivity {
    /**
     * 聊天名称
     */
    public static final String INTENT_CHAT_RESNAME = "name";
    /**
     * 聊天接收者ID
     */
    public static final String INTENT_CHAT_RESID = "resId";
    /**
     * 消息类型
     */
    public static final String INTENT_CHAT_TYPE = "type";
    /**
     * Photo fragment removed by removePhoto when isShowPhoto is set; the back key checks that flag
     * before finishing.
     */
    ChatPhotoFragment chatFragment;
    /**
     * Conversation id taken from the INTENT_CHAT_RESID extra; it keys every DAO query, the
     * push-setting lookup and the result intent.
     */
    private long resId = 0;
    private String resName = "";
    /**
     * Chat type from the intent; 0 is the friend case, as updateChatTime and the @ handling show,
     * and any other value is a group-style chat.
     */
    private int type;
    private int groupType;
    /**
     * Push setting returned to the caller; it defaults to 1 until initIsPush reads the stored room
     * value or request 1002 returns a new one.
     */
    private int isPush = 1;
    /**
     * 标题内容
     */
    private TextView txtTitle;
    private ChatListView lvChat;
    private NeuImageView imgSpeech, imgAdd, imgEdit;
    private NeuTextView txtSend;
    private EditText edtMsg;
    private RecordButton txtSpeech;
    /**
     * Today's date as yyyy-MM-dd, set in initData; new messages have it removed from their
     * displayed time after the full time has been stored.
     */
    private String day = "";
    private ChatListView.IXListViewListener ixListener = new ChatListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Number of rows already shown; it picks the query and fixes the scroll position after
            // loading.
            int position = mChatAdapter.getCount();
            // With fewer than 20 rows, the whole history is reloaded and replaces the list.
            // Otherwise the rows older than the shown ones are fetched and prepended.
            if (position < 20) {
                List<ChatMessage> mHigherList = mChatMessageDao.queryHistory(resId);
                if (null != mHigherList)
                    mChatAdapter.setData(mHigherList);
            } else {
                List<ChatMessage> mHigherList = mChatMessageDao.queryHistoryMore(resId, position);
                mChatAdapter.addHistory(mHigherList);
            }
            // Ends the pull animation after 400 ms and scrolls so the old top row stays in view.
            // Example: 20 rows shown and 15 older loaded gives 35 rows and selection 35 - 20 - 1 =
            // 14, the last newly loaded row.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    lvChat.stopRefresh();
                    lvChat.setSelection(mChatAdapter.getCount() - position - 1);
                }
            }, 400);
        }

        @Override
        public void onLoadMore() {
        }
    };
    ChatAdapter.OnImageClickListener imageClick = new ChatAdapter.OnImageClickListener() {

        @Override
        public void onImageClick(String url, long createId) {
            // Builds the gallery list from every image message in this conversation. The clicked
            // url picks the start index, and the index stays 0 if nothing matches.
            List<ChatMessage> imgMessages = mChatMessageDao.queryAllImageMsg(resId);
            ArrayList<String> imgUrls = new ArrayList<String>();
            int position = 0;
            for (int i = 0; i < imgMessages.size(); i++) {
                String imgUrl = "";
                ChatMessage chat = imgMessages.get(i);

                if (url.equals(chat.getContent())) {
                    position = i;
                }
                // Own images are local paths, so they are shown and matched as file URIs. Images
                // from others become server URLs with the app id, the original format and the
                // current user id.
                if (chat.getCreateId() == UserUtil.getUserId()) {
                    imgUrl = "file:///" + chat.getContent();
                    if (url.equals(imgUrl)) {
                        position = i;
                    }
                } else {
                    if (url.equals(chat.getContent())) {
                        position = i;
                    }
                    imgUrl = URLConst.SERVER_URL + chat.getContent() + "&appId=" + URLConst.APPID + "&format=original&userId=" + UserUtil.getUserId();
                }

                imgUrls.add(imgUrl);
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("data", imgUrls);
            bundle.putInt("curr_position", position);
            startActivity(mContext, ChatImageGalleryActivity.class, bundle);
            overridePendingTransition(0, 0);
        }
    };
    /**
     * 返回
     */
    protected NeuImageView imgBack;
    /**
     * 标题右侧图片
     */
    protected NeuImageView imgAction;
    /**
     * 推送设置
     */
    protected ImageView imgPush;
    private ProgressBar proConnect;
    private boolean isEditMode = true;//是否是编辑模式（文本输入还是语音输入）
    private ChatAdapter mChatAdapter;
    private ChatMessageDao mChatMessageDao;
    ChatRoomDao cRoomDao;
    private TextWatcher txtWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A trimmed non-empty input shows the send button in place of the add button; emptying
            // the field, including after a send, swaps them back.
            if (s.toString().trim().length() > 0) {
                txtSend.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
            } else {
                txtSend.setVisibility(View.GONE);
                imgAdd.setVisibility(View.VISIBLE);

            }
            // 非好友聊天中输入 @ 时打开成员选择
            if (type != 0 && before == 0 && s.subSequence(start, start + count).toString().equals("@")) {
                Bundle b = new Bundle();
                b.putLong(INTENT_CHAT_RESID, resId);
                b.putInt(INTENT_CHAT_TYPE, type);
                startActivityForResult(ChatActivity.this, ChatMemberActivity.class, 1003, b);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }


    };
    private boolean isHasAudionPermission;
    private Button btnVoicePermission;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_chat);
        // SocketService gets the chat id this activity is bound to (initData reads resId later),
        // and onDestroy resets it to -1.
        SocketService.setChatId(getIntent().getLongExtra(INTENT_CHAT_RESID, 0));
    }

    @Override
    protected void initView() {
        lvChat = (ChatListView) findViewById(R.id.lv_chat);
        imgSpeech = (NeuImageView) findViewById(R.id.img_speech);
        imgAdd = (NeuImageView) findViewById(R.id.img_add);
        txtSend = (NeuTextView) findViewById(R.id.txt_send);
        edtMsg = (EditText) findViewById(R.id.edt_content);
        txtSpeech = (RecordButton) findViewById(R.id.btn_speech);
        imgEdit = (NeuImageView) findViewById(R.id.img_edit);

        txtTitle = (TextView) findViewById(R.id.txt_title_name);
        imgBack = (NeuImageView) findViewById(R.id.btn_title_back);
        imgAction = (NeuImageView) findViewById(R.id.img_action);
        proConnect = (ProgressBar) findViewById(R.id.prb_connect);
        imgPush = (ImageView) findViewById(R.id.img_ispush);
        btnVoicePermission = (Button) findViewById(R.id.btn_voice_permission);
        // Overlay shown only in voice mode without microphone permission. A press shows the
        // permission dialog, and returning false lets the touch continue to other listeners.
        btnVoicePermission.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    VoiceUtil.showVoicePermissionDialog(ChatActivity.this, "请开启微跑麦克风功能", "允许微跑访问“麦克风”才能发送语音聊天消息");
                }
                return false;
            }
        });
        edtMsg.addTextChangedListener(txtWatcher);
        imgBack.setOnClickListener(this);
        imgAction.setOnClickListener(this);
        txtSend.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        imgSpeech.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        txtSpeech.setOnClickListener(this);
        imgPush.setOnClickListener(this);
        edtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus scrolls to the newest message so it stays visible above the
                // keyboard.
                if (hasFocus)
                    lvChat.setSelection(mChatAdapter.getCount() - 1);
            }
        });
        lvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up the list normally clears input focus. When a member was just picked
                // from a message, this skips it once and resets the flag, so the appended name
                // keeps focus and the keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isChoiceMember) {
                        isChoiceMember = false;
                    } else
                        EditTextUtil.clearEditFoucus(ChatActivity.this, edtMsg);
                }
                return false;
            }
        });
        // Only pulling down for older history is used; the load-more footer is disabled and
        // onLoadMore does nothing.
        lvChat.setPullLoadEnable(false);
        lvChat.setXListViewListener(ixListener);

        // A finished recording goes straight to sendVoiceMsg with the recorded file path.
        txtSpeech.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                sendVoiceMsg(audioPath);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked again on every resume, so a change made in system settings updates
        // the overlay.
        isHasAudionPermission = AudioPermissionUtils.isHasPermission(this);
        updateAudioPermissionCheck();
    }

    private void updateAudioPermissionCheck() {
        // Voice permission matters only in voice mode; text mode always hides the overlay.
        if (isEditMode || isHasAudionPermission) {
            btnVoicePermission.setVisibility(View.GONE);
        } else {
            btnVoicePermission.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // An open photo view is closed first. Otherwise the activity finishes with result 101, as
        // the title back button does.
        if (isShowPhoto)
            removePhoto();
        else {
            setResult(101, getResultIntent());
            this.finish();
        }
    }


    /**
     * The caller receives the current push setting and the conversation id.
     */
    public Intent getResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("isPush", isPush);
        intent.putExtra(INTENT_CHAT_RESID, resId);
        return intent;
    }

    public void removePhoto() {
        removeFragment(chatFragment);
        isShowPhoto = false;
    }

    private boolean isShowPhoto = false;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_speech) {
            // Switches to voice input: hides the text field and speech icon, shows the record
            // button and edit icon, and updates the permission overlay for the new mode.
            isEditMode = false;
            EditTextUtil.clearEditFoucus(this, edtMsg);
            imgSpeech.setVisibility(View.GONE);
            edtMsg.setVisibility(View.GONE);

            imgEdit.setVisibility(View.VISIBLE);
            txtSpeech.setVisibility(View.VISIBLE);
            updateAudioPermissionCheck();
        } else if (id == R.id.img_add) {
            EditTextUtil.clearEditFoucus(this,edtMsg);
            Bundle bundle =new Bundle();
            // Limits the picker to a single photo. The path returns under request 1001 and is sent
            // as an image message.
            bundle.putInt("photo_max",1);
            startActivityForResult(this, PhotoPickActivity.class, 1001, bundle);
        } else if (id == R.id.btn_title_back) {
            EditTextUtil.clearEditFoucus(this, edtMsg);
            setResult(101, getResultIntent());
            this.finish();
        } else if (id == R.id.txt_send) {
            // Empty input is ignored. After sending, the field is cleared and the chat room's time
            // is updated.
            if (!TextUtils.isEmpty(edtMsg.getText())) {
                sendTextMsg(edtMsg.getText().toString());
                edtMsg.setText("");
                ChatDBHelper.getChatRoomDao().updateChatRoomTime(resId);
            }
        } else if (id == R.id.img_edit) {
            // Returns to text input, mirroring the voice-mode branch.
            isEditMode = true;
            EditTextUtil.clearEditFoucus(this, edtMsg);
            imgSpeech.setVisibility(View.VISIBLE);
            edtMsg.setVisibility(View.VISIBLE);

            imgEdit.setVisibility(View.GONE);
            txtSpeech.setVisibility(View.GONE);
            updateAudioPermissionCheck();
        } else if (id == R.id.img_action) {
            EditTextUtil.clearEditFoucus(this, edtMsg);
            // The title action icon is shown only while disconnected, and tapping it starts a
            // reconnect.
            reConnect();
        } else if (id == R.id.img_ispush) {
            MobclickAgent.onEvent(this, MobclickAgentConst.message_chatroom_setting);
            Bundle b = new Bundle();
            b.putInt("isPush", isPush);
            b.putLong(INTENT_CHAT_RESID, resId);
            b.putInt(INTENT_CHAT_TYPE, type);
            // The current push value is passed so the settings screen can show it; the new value
            // returns under request 1002.
            startActivityForResult(ChatActivity.this, MsgPushSetActivity.class, 1002, b);
        }
    }

    /**
     * 重连
     */
    public void reConnect() {
        // Shows the connecting state until the receiver gets a socket-connect or socket-lost
        // broadcast, which restores the title and icons.
        txtTitle.setText("正在尝试连接，请稍等...");
        proConnect.setVisibility(View.VISIBLE);
        imgAction.setVisibility(View.GONE);
        imgPush.setVisibility(View.GONE);

        // This action differs from the action_chat_socket_reconnect that the receiver handles, so
        // the receiver calling reConnect does not trigger itself again.
        sendBroadcast(new Intent("action_chat_reconnect"));
    }

    /**
     * 发送消息
     *
     * @param content
     */
    public void sendTextMsg(String content) {
        final ChatMessage chat = new ChatMessage();
        // The millisecond timestamp is the client id matched by updateDataUI when the success or
        // error broadcast arrives.
        chat.setChatId(System.currentTimeMillis());
        chat.setCreateId(UserUtil.getUserId());
        chat.setChatType(0);
        chat.setConType(1);
        chat.setContent(content);
        chat.setCreateName(UserUtil.getUserNickName());
        chat.setFormat(0);
        chat.setGroupId(resId);
        chat.setGroupType(groupType);
        chat.setImageVersion(0);
        chat.setOption("");
        chat.setTime(DateUtil.getCurrSimpleDateFormat());
        chat.setType(type);
        chat.setUserId(UserUtil.getUserId());
        // Status 2 is pending and is later set to 0 on success or 3 on failure. With no session
        // the message is stored as failed at once.
        chat.setStatus(2);
        if (null == SocketService.getSession())
            chat.setStatus(3);
        // Stored before the time is trimmed, so the database keeps the full timestamp while the
        // list shows it without today's date.
        mChatMessageDao.insert(chat);
        chat.setTime(chat.getTime().replace(day, ""));
        mChatAdapter.addData(chat);
        lvChat.setSelection(mChatAdapter.getCount() - 1);
        // The session is checked again here. A write IOException marks the stored message as
        // failed.
        if (null != SocketService.getSession())
            try {
                SocketService.getSession().write(ChatClient.getTextMsgByte(chat));
            } catch (IOException e) {
                e.printStackTrace();
                mChatMessageDao.sendMsgError(chat.getChatId());
            }
        // Only friend chats update the contact's time; see updateChatTime.
        updateChatTime();
    }

    /**
     * 发送图片消息
     *
     * @param file
     */
    public void sendImageMsg(String file) {
        final ChatMessage chat = new ChatMessage();
        chat.setChatId(System.currentTimeMillis());
        chat.setChatType(0);
        chat.setGroupType(groupType);
        chat.setType(type);
        chat.setGroupId(resId);
        // Image messages use conType 2 and format 1; option holds the dimensions from
        // ImageBitmapUtil.getImgWH for the picked file.
        chat.setConType(2);
        chat.setFormat(1);//图片
        chat.setContent(file);
        chat.setStatus(2);
        chat.setTime(DateUtil.getCurrSimpleDateFormat());
        chat.setCreateId(UserUtil.getUserId());
        chat.setCreateName(UserUtil.getUserNickName());
        chat.setOption(ImageBitmapUtil.getImgWH(file));
        chat.setUserId(UserUtil.getUserId());
        if (null == SocketService.getSession())
            chat.setStatus(3);
        // Same store, trim, show and write order as sendTextMsg, with the image payload built by
        // ChatClient.getImageMsgByte.
        mChatMessageDao.insert(chat);
        chat.setTime(chat.getTime().replace(day, ""));
        mChatAdapter.addData(chat);
        lvChat.setSelection(mChatAdapter.getCount() - 1);
        if (null != SocketService.getSession())
            try {
                SocketService.getSession().write(ChatClient.getImageMsgByte(chat));
            } catch (IOException e) {
                e.printStackTrace();
                mChatMessageDao.sendMsgError(chat.getChatId());
            }
        updateChatTime();
    }

    /**
     * 发送语音消息
     *
     * @param file
     */
    public void sendVoiceMsg(String file) {
        final ChatMessage chat = new ChatMessage();
        chat.setChatId(System.currentTimeMillis());
        // The recording is renamed to the voice folder under the client id, so content always
        // points to the file belonging to this message.
        FileUtil.renameFile(file, Config.RUN_CHAT_VOICE_PATH + "/" + chat.getChatId());
        chat.setChatType(0);
        chat.setGroupType(groupType);
        chat.setType(type);
        chat.setGroupId(resId);
        chat.setConType(3);
        chat.setFormat(3);//语音
        chat.setContent(Config.RUN_CHAT_VOICE_PATH + "/" + chat.getChatId());
        chat.setStatus(2);
        chat.setTime(DateUtil.getCurrSimpleDateFormat());
        chat.setCreateId(AppContext.getInstance().getUserId_2());
        chat.setCreateName(UserUtil.getUserNickName());
        // Voice length is read from the record button right after recording finishes.
        chat.setOption(String.valueOf(txtSpeech.getRecordTime()));//语音时间赋值option字段
        chat.setUserId(UserUtil.getUserId());
        if (null == SocketService.getSession()) {
            //未连接socket状态时直接设置状态为发送失败
            chat.setStatus(3);
        }
        mChatMessageDao.insert(chat);
        chat.setTime(chat.getTime().replace(day, ""));
        mChatAdapter.addData(chat);
        lvChat.setSelection(mChatAdapter.getCount() - 1);
        // The socket write waits one second, and the session is checked again when it runs. A
        // failure there marks the stored message as failed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (null != SocketService.getSession())
                    //网络已连接，发送消息
                    try {
                        SocketService.getSession().write(ChatClient.getVoiceMsgByte(chat));
                    } catch (IOException e) {
                        e.printStackTrace();
                        mChatMessageDao.sendMsgError(chat.getChatId());
                    }
            }
        }, 1000);
        updateChatTime();
    }

    /**
     * 更新聊天时间
     */
    private void updateChatTime() {
        // Group-style chats (type not 0) change nothing here.
        if (type == 0)
            AppContext.getDaoSession().getContactDao().updateFriendTime(resId);
    }


    @Override
    protected void initData(Bundle savedInstance) {
        // resId and resName must be set before initIsPush, which looks up the room and fills a
        // missing name.
        resId = getIntent().getLongExtra(INTENT_CHAT_RESID, 0);
        resName = getIntent().getStringExtra(INTENT_CHAT_RESNAME);
        type = getIntent().getIntExtra(INTENT_CHAT_TYPE, 0);
        // groupType is the inverse flag of type: friend chats (type 0) send 1 and all other types
        // send 0.
        groupType = type == 0 ? 1 : 0;

        mChatMessageDao = ChatDBHelper.getChatMessageDao();
        initIsPush();

        // With no session the title shows the disconnected message, the reconnect action is shown
        // and the push icon is hidden.
        if (SocketService.getSession() == null) {
            txtTitle.setText("失去连接，您现在无法收取消息,\n请检查网络，谢谢");
            imgAction.setVisibility(View.VISIBLE);
            setPushSet(true);
        } else {
            txtTitle.setText(StringUtil.getText(resName));
            setPushSet(false);
        }
        // Formatted with sdf, which is initialised when the activity is constructed, before this
        // runs.
        day = sdf.format(new Date());
        mChatAdapter = new ChatAdapter(mContext);
        mChatAdapter.setAccessUserListener(new ChatAdapter.AccessUser() {
            @Override
            public void onAccessUser(String userName) {
                // Picking a user from a message appends the name, with "@" added outside friend
                // chats, focuses the input and opens the keyboard. isChoiceMember keeps the list's
                // next touch-up from clearing that focus.
                isChoiceMember = true;
                if (type == 0) {
                    edtMsg.append(userName);
                } else
                    edtMsg.append("@" + userName);
                edtMsg.requestFocus();
                UItools.showSoftInput(mContext, edtMsg);
            }
        });
        lvChat.setAdapter(mChatAdapter);

        // The history is loaded and the list scrolls to its last row before updateAllMsgStatus
        // runs for this conversation and the notifications are cleared.
        List<ChatMessage> mHistoryList = mChatMessageDao.queryHistory(resId);
        mChatAdapter.setData(mHistoryList);
        lvChat.setSelection(mChatAdapter.getCount() - 1);

        mChatMessageDao.updateAllMsgStatus(resId);
        NotificationHelper.getInstance(mContext).clearNoti();
        // The receiver is registered last, so its handlers find the adapter and DAO ready;
        // onDestroy unregisters it.
        registerChat();

        mChatAdapter.setOnImageClickListener(imageClick);
    }

    /**
     * True hides the push-setting icon. It is hidden while disconnected or reconnecting and shown
     * once connected.
     */
    public void setPushSet(boolean isGone) {
        imgPush.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 初始化是否需要推送设置
     */
    public void initIsPush() {
        cRoomDao = ChatDBHelper.getChatRoomDao();
        // With a stored room, its push setting and, if no name was passed, its name are used.
        // Without a room, a missing name becomes an empty string so the title is never null.
        ChatRoom cr = cRoomDao.queryRoomByRecieverId(resId);
        if (null != cr) {
            isPush = cr.getIsPush();
            if (resName == null)
                resName = cr.getXName();
        } else if (resName == null)
            resName = "";
        imgPush.setImageResource(R.drawable.icon_xiaoxi_shezhi);
    }

    private MsgReciever msgReciever;

    /**
     * Covers incoming messages, send success or failure, and socket lost, connected or reconnect
     * events.
     */
    public void registerChat() {
        msgReciever = new MsgReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_chat_receive_msg");
        filter.addAction("action_chat_send_msg_success");
        filter.addAction("action_chat_send_msg_error");
        filter.addAction("action_chat_socket_lost");
        filter.addAction("action_chat_socket_connect");
        filter.addAction("action_chat_socket_reconnect");
        registerReceiver(msgReciever, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from initData, and -1 clears the chat id given to SocketService
        // in onActivityCreate.
        unregisterReceiver(msgReciever);
        SocketService.setChatId(-1);
    }

    class MsgReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Incoming messages are read back from the database rather than from the intent,
                // so the whole history replaces the list and scrolls to the end.
                if ("action_chat_receive_msg".equals(intent.getAction())) {
                    List<ChatMessage> mHistoryList = mChatMessageDao.queryHistory(resId);
                    mChatAdapter.setData(mHistoryList);
                    lvChat.setSelection(mChatAdapter.getCount() - 1);
                } else if ("action_chat_send_msg_success".equals(intent.getAction())) {
                    // clientId is the timestamp chat id set at send time. A missing extra gives 0,
                    // which matches no message made by the send methods.
                    long clientId = intent.getLongExtra("clientId", 0);
                    updateDataUI(clientId, false);
                } else if ("action_chat_send_msg_error".equals(intent.getAction())) {
                    long clientId = intent.getLongExtra("clientId", 0);
                    updateDataUI(clientId, true);
                } else if ("action_chat_socket_lost".equals(intent.getAction())) {
                    txtTitle.setText("失去连接，您现在无法收取消息,\n请检查网络，谢谢");
                    proConnect.setVisibility(View.GONE);
                    imgAction.setVisibility(View.VISIBLE);
                    setPushSet(true);
                } else if ("action_chat_socket_connect".equals(intent.getAction())) {
                    txtTitle.setText(resName);
                    proConnect.setVisibility(View.GONE);
                    imgAction.setVisibility(View.GONE);
                    setPushSet(false);
                } else if ("action_chat_socket_reconnect".equals(intent.getAction())) {
                    reConnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first shown message with a matching id changes, to 3 on error or 0 on success. The
     * list is refreshed even when no message matches.
     */
    public void updateDataUI(long clientId, boolean isError) {
        List<ChatMessage> datas = mChatAdapter.getData();
        for (ChatMessage chat : datas) {
            if (chat.getChatId() == clientId) {
                if (isError)
                    chat.setStatus(3);
                else
                    chat.setStatus(0);
                break;
            }
        }
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops voice playback when the screen leaves the foreground.
        SpeexPlayer.getInstance().stop();
    }

    /**
     * Set by the message-name callback and cleared by the next list touch-up.
     */
    boolean isChoiceMember = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo result is sent only if its path exists on disk; results without data are ignored
        // for every request code.
        if (requestCode == 1001 && data != null) {

            String file = data.getStringExtra("photo_result");
            if (file != null && FileUtil.isExistFile(file))
                sendImageMsg(file);
        } else if (requestCode == 1002 && data != null) {
            // A missing isPush extra turns push off (0), unlike the default of 1 at startup.
            isPush = data.getIntExtra("isPush", 0);
        } else if (requestCode == 1003 && data != null) {
            String name = data.getStringExtra("intent_chat_member");
            // The name follows the "@" already typed, with a trailing space so more text can
            // follow.
            edtMsg.append(name + " ");
        }
    }
}
