/*
 * Tests the chat feature end to end against the backend's chat socket. Ann is the app's signed-in
 * user on a real SocketService, and Bob is a MINA client built from the app's own codec,
 * MessageHandler and ChatClient frames, whose pushed messages collect in bobGot. The tests check
 * local storage through ChatDBHelper, what Bob receives, the server's store, and the chat screens.
 * The setup order matters: bobOnline runs before annOnline so that Ann is the last user signed in.
 * tearDown closes both connections so that no session carries over to the next test.
 */
package com.neusoft.core.ui.activity.common.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.chat.service.ChatClient;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.chat.utils.ChatUtil;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.codec.CmccSipcCodecFactory;
import com.neusoft.core.http.socket.handler.MessageHandler;
import com.neusoft.core.ui.activity.message.NewsActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.neusoft.core.service.audio.SpeexPlayer;
import com.neusoft.core.service.audio.SpeexRecorder;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import backend.Store;

/**
 * Chat privately, in a run group and with the assistant: the signed-in user's SocketService against the chat
 * socket stand-in, the other user a second client on the app's codec and frame builders.
 */
@RunWith(AppTestRunner.class)
public class ChatJobTest {

    private BackendServer server;
    private long ann;
    private long bob;
    /**
     * This is set only by annOnline, so tests that never connect Ann leave it null and tearDown
     * skips it.
     */
    private ServiceController<SocketService> socket;
    private NioSocketConnector bobConnector;
    private IoSession bobSession;
    /** Messages pushed to Bob's client. */
    private final List<ChatMessage> bobGot = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        // Local chat rooms and messages are cleared, so counts start at zero in every test.
        ChatDBHelper.clear();
    }

    @After
    public void tearDown() throws Exception {
        if (socket != null) {
            socket.destroy();
            // The wait makes sure the service's session is closed before the next test connects
            // again.
            Wait.until("socket closed", () -> SocketService.getSession() == null);
        }
        if (bobConnector != null) {
            // dispose(true) waits for the connector's threads to end.
            bobConnector.dispose(true);
        }
    }

    @Test
    public void privateChatReachesTheOtherUserAndCountsUnreadUntilRead() throws Exception {
        bobOnline();
        // annOnline signs Ann in after bobOnline signed Bob in, which leaves Ann as the app's
        // user.
        annOnline();
        bobSends(ann, 1, "你好");
        bobSends(ann, 1, "周六一起跑?");
        // Incoming private messages are stored under the sender's id, here Bob's.
        Wait.until("Ann stores Bob's messages", () -> ChatDBHelper.getChatMessageDao().queryHistory(bob).size() == 2);
        ChatRoom room = ChatDBHelper.getChatRoomDao().queryRoomByRecieverId(bob);
        assertEquals("Bob", room.getXName());
        assertEquals(2, ChatDBHelper.getChatMessageDao().countUnReadMsg(bob));

        // More -> messages: the chat list shows Bob's room with its unread count; a tap opens the chat
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView rooms = (ListView) news.findViewById(R.id.lv_msg);
        Wait.until("room listed", () -> rooms.getAdapter().getCount() == 2); // Bob and the assistant
        // The room is looked up by receiver id, so the test does not depend on the list's order.
        ChatRoom listed = (ChatRoom) rooms.getAdapter().getItem(indexOf(rooms, bob));
        assertEquals(2, (int) listed.getUnReadMsg());
        rooms.performItemClick(null, indexOf(rooms, bob), 0);
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView lines = (ListView) chat.findViewById(R.id.lv_chat);
        assertEquals(2, ((ChatAdapter) adapterOf(lines)).getCount());
        // Opening the chat marks Bob's two messages as read, so the unread count drops from 2 to
        // 0.
        assertEquals(0, ChatDBHelper.getChatMessageDao().countUnReadMsg(bob));

        // Ann answers; Bob gets it, Ann's row turns from sending to sent under the server's id
        type(chat, "好的，七点见");
        chat.findViewById(R.id.txt_send).performClick();
        Wait.until("Bob gets the answer", () -> bobGot.size() == 1);
        assertEquals("好的，七点见", bobGot.get(0).getContent());
        // On Bob's side the message's group id is the sender, Ann.
        assertEquals(ann, (long) bobGot.get(0).getGroupId());
        Wait.until("sent", () -> last(bob).getStatus() == 0);
        // Ann's local row ends up with the same chat id that Bob received.
        assertEquals(bobGot.get(0).getChatId(), last(bob).getChatId());
        // a message that arrives while the chat is open is read at once
        bobSends(ann, 1, "收到");
        // Four rows: Bob's two messages, Ann's answer, and 收到.
        Wait.until("shown", () -> adapterOf(lines).getCount() == 4);
        assertEquals(0, ChatDBHelper.getChatMessageDao().countUnReadMsg(bob));
    }

    @Test
    public void groupChatGoesToTheMembersAndAnOutsidersSendIsMarkedFailed() throws Exception {
        // The club exists only in the server's store, with Bob as a member with role 1; Ann is not
        // a member yet.
        long club = Store.num(server.store().insert("club", Store.row("name", "晨跑团", "resVersion", 0L)).get("id"));
        server.store().insert("member", Store.row("kind", "club", "groupId", club, "userId", bob, "role", 1L));
        bobOnline();
        annOnline();
        // Type 2 opens the chat as a group chat.
        ChatActivity chat = open(club, "晨跑团", 2);
        type(chat, "大家好");
        chat.findViewById(R.id.txt_send).performClick();
        // Status 3 marks the refused send, and nothing reaches Bob.
        Wait.until("refused", () -> last(club).getStatus() == 3);
        assertTrue(bobGot.isEmpty());

        // Ann is added as a member with role 0; the same screen then sends the message again.
        server.store().insert("member", Store.row("kind", "club", "groupId", club, "userId", ann, "role", 0L));
        type(chat, "大家好");
        chat.findViewById(R.id.txt_send).performClick();
        Wait.until("Bob gets the group message", () -> bobGot.size() == 1);
        assertEquals(club, (long) bobGot.get(0).getGroupId());
        assertEquals(2, (int) bobGot.get(0).getType());
        Wait.until("sent", () -> last(club).getStatus() == 0);

        // "@" opens the member picker (Ann herself left out); the picked name goes back into the input
        ((EditText) chat.findViewById(R.id.edt_content)).append("@");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatMemberActivity members = Robolectric.buildActivity(ChatMemberActivity.class, pick).setup().get();
        ListView lv = (ListView) members.findViewById(R.id.lv_member);
        // There is one entry, Bob, because Ann is left out of her own picker.
        Wait.until("members", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        assertEquals("Bob", shadowOf(members).getResultIntent().getStringExtra(ChatMemberActivity.INTENT_CHAT_MEMBER));

        // the room's push switch: off, sent to the server, which lists the room with pushes off
        chat.findViewById(R.id.img_ispush).performClick();
        Intent set = shadowOf(chat).getNextStartedActivityForResult().intent;
        com.neusoft.core.ui.activity.message.MsgPushSetActivity push =
                Robolectric.buildActivity(com.neusoft.core.ui.activity.message.MsgPushSetActivity.class, set).setup().get();
        android.widget.TextView tip = (android.widget.TextView) push.findViewById(R.id.txt_tip);
        // The tip counts both members, Ann and Bob.
        Wait.until("members counted", () -> "俱乐部成员(2)".equals(tip.getText().toString()));
        ((android.widget.Switch) push.findViewById(R.id.swt_set)).setChecked(false);
        // Pressing back sends the new setting to the server and sets the screen's result.
        push.onBackPressed();
        Wait.until("setting stored", () -> server.store().first("pushSetting", "userId", ann, "chatroomId", club) != null);
        assertEquals(0L, Store.num(server.store().first("pushSetting", "userId", ann, "chatroomId", club).get("pushSetting")));
        // The default in getIntExtra is 1, so reading 0 shows that the result was actually set.
        assertEquals(0, shadowOf(push).getResultIntent().getIntExtra("isPush", 1));
    }

    @Test
    public void withoutAConnectionTheMessageIsStoredAsFailedAndAnEmptyOneIsNotSent() throws Exception {
        SocialHelp.signIn(ann);
        // No annOnline call here, so the app has no socket session.
        ChatActivity chat = open(com.neusoft.core.constant.Config.ASSISTANT_ID, "微跑助手", 0);
        chat.findViewById(R.id.txt_send).performClick();
        // An empty send stores nothing.
        assertEquals(0, ChatDBHelper.getChatMessageDao().queryHistory(com.neusoft.core.constant.Config.ASSISTANT_ID).size());
        type(chat, "怎么绑定手环?");
        chat.findViewById(R.id.txt_send).performClick();
        // Without a connection the message is stored with status 3, the failed mark.
        assertEquals(3, (int) last(com.neusoft.core.constant.Config.ASSISTANT_ID).getStatus());
    }

    @Test
    public void voiceMessagesTravelAsFilesAndTheStandInDecoderCannotPlayThem() throws Exception {
        bobOnline();
        annOnline();
        // Bob's voice message: his recording's bytes in the app's voice frame
        byte[] bobVoice = new byte[3000];
        // A fixed seed gives the same 3000 bytes on every run.
        new java.util.Random(7).nextBytes(bobVoice);
        File bobFile = new File(AppContext.getInstance().getFilesDir(), "bob.spx");
        java.nio.file.Files.write(bobFile.toPath(), bobVoice);
        ChatMessage m = new ChatMessage();
        m.setChatId(System.nanoTime());
        m.setGroupType(1);
        m.setGroupId(ann);
        // conType 3 marks a voice message, and the content is the recording's local path.
        m.setConType(3);
        m.setFormat(3);
        m.setContent(bobFile.getPath());
        m.setOption("3");
        bobSession.write(ChatClient.getVoiceMsgByte(m));
        Wait.until("Ann stores the voice", () -> ChatDBHelper.getChatMessageDao().queryHistory(bob).size() == 1);
        ChatMessage got = last(bob);
        assertEquals(3, (int) got.getConType());

        // Ann taps it: the file comes from the server, the player's Speex decoder (a stand-in) cannot decode it
        ChatActivity chat = open(bob, "Bob", 0);
        ListView lines = (ListView) chat.findViewById(R.id.lv_chat);
        android.view.View row = adapterOf(lines).getView(0, null, lines);
        row.findViewById(R.id.img_voice).performClick();
        File cached = new File(com.neusoft.core.constant.Config.RUN_CHAT_VOICE_PATH, String.valueOf(got.getChatId()));
        // The file is cached under the voice directory with the chat id as its name. The wait
        // lasts until all 3000 bytes have arrived.
        Wait.until("downloaded", () -> cached.length() == bobVoice.length);
        assertTrue(java.util.Arrays.equals(bobVoice, java.nio.file.Files.readAllBytes(cached.toPath())));
        // The player stops on its own because the decoder cannot play these bytes.
        Wait.until("decoder gave up", () -> !SpeexPlayer.getInstance().isPlaying());

        // Ann records with the app's recorder and sends it; Bob gets the server's address of the file
        String path = new File(AppContext.getInstance().getFilesDir(), "ann.spx").getPath();
        SpeexRecorder recorder = new SpeexRecorder(path);
        Thread th = new Thread(recorder);
        // The recorder runs on its own thread. Recording is switched on after start, and the test
        // waits until bytes reach the file.
        th.start();
        recorder.setRecording(true);
        Wait.until("recording", () -> new File(path).length() > 0);
        recorder.setRecording(false);
        // Joining the thread lets the recorder finish writing before the file is read.
        th.join();
        byte[] recorded = java.nio.file.Files.readAllBytes(new File(path).toPath());
        chat.sendVoiceMsg(path);
        Wait.forMillis(1000);
        Wait.until("Bob gets the voice", () -> bobGot.size() == 1);
        assertEquals(3, (int) bobGot.get(0).getConType());
        assertTrue(bobGot.get(0).getContent().startsWith("getChatFile.do?chatId="));
        // Bob receives a relative server address, getChatFile.do?chatId=<id>. The id is used to
        // look up the stored file row at chat/<id>.
        String chatId = bobGot.get(0).getContent().substring("getChatFile.do?chatId=".length());
        byte[] kept = (byte[]) server.store().first("file", "path", "chat/" + chatId).get("data");
        // The bytes the server keeps equal Ann's recorded file exactly.
        assertTrue(java.util.Arrays.equals(recorded, kept));
        Wait.until("sent", () -> last(bob).getStatus() == 0);
    }

    // ---------- helpers ----------

    /** Bob signs in on a client of his own: the app's codec and handler, its chat sign-in frame. */
    private void bobOnline() throws Exception {
        bobConnector = new NioSocketConnector();
        // This is the same codec the app uses, so Bob's frames look exactly like a real client's.
        bobConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CmccSipcCodecFactory()));
        bobConnector.setHandler(new MessageHandler(new MessageHandler.SocketCallBack() {
            @Override
            public void sessionConnected() {
            }

            @Override
            public void sessionClosed() {
            }

            @Override
            public void onReceive(IoSession session, IoBuffer in) throws Exception {
                // Only frames whose leading short is 322 are read, and all others are ignored.
                // Length counts the 4-byte sync key plus the JSON, so a length of 104 leaves 100
                // bytes of UTF-8 JSON. Each such frame is acknowledged with its sync key.
                if (in.getShort() == 322) {
                    int length = in.getInt();
                    int syncKey = in.getInt();
                    byte[] json = new byte[length - 4];
                    in.get(json);
                    bobGot.addAll(ChatUtil.getChatList(new String(json, "utf-8")));
                    ChatClient.sendChatRecieveRespone(session, syncKey);
                }
            }
        }));
        // The connect blocks until Bob's session to the backend's socket port on localhost is
        // open.
        bobSession = bobConnector.connect(new InetSocketAddress("127.0.0.1", BackendServer.SOCKET_PORT))
                .awaitUninterruptibly().getSession();
        SocialHelp.signIn(bob);
        ChatClient.loginChatRoom(bobSession);
    }

    /** Ann is the app's signed-in user; HomeActivity starts the SocketService. */
    private void annOnline() throws Exception {
        SocialHelp.signIn(ann);
        // Starting the service opens its chat connection, and the wait lasts until that session
        // exists.
        socket = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        Wait.until("connected", () -> SocketService.getSession() != null);
    }

    private void bobSends(long to, int groupType, String text) throws Exception {
        ChatMessage m = new ChatMessage();
        // nanoTime gives each message a distinct chat id.
        m.setChatId(System.nanoTime());
        m.setGroupType(groupType);
        m.setGroupId(to);
        m.setContent(text);
        m.setOption("");
        bobSession.write(ChatClient.getTextMsgByte(m));
    }

    /**
     * The type is the chat kind: 2 for the club's group chat, 0 for Bob and the assistant.
     */
    private ChatActivity open(long resId, String name, int type) {
        Intent in = new Intent(AppContext.getInstance(), ChatActivity.class)
                .putExtra(ChatActivity.INTENT_CHAT_RESID, resId)
                .putExtra(ChatActivity.INTENT_CHAT_RESNAME, name)
                .putExtra(ChatActivity.INTENT_CHAT_TYPE, type);
        return Robolectric.buildActivity(ChatActivity.class, in).setup().get();
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_content)).setText(text);
    }

    private static ChatMessage last(long room) {
        List<ChatMessage> all = ChatDBHelper.getChatMessageDao().queryHistory(room);
        assertNotNull(all);
        // This throws if the room has no history yet, so callers use it only after a message has
        // been stored.
        return all.get(all.size() - 1);
    }

    private static android.widget.ListAdapter adapterOf(ListView lv) {
        android.widget.ListAdapter a = lv.getAdapter();
        // Headers and footers are unwrapped, so counts and rows cover chat lines only.
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int indexOf(ListView rooms, long receiverId) {
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            Object o = rooms.getAdapter().getItem(i);
            if (o instanceof ChatRoom && ((ChatRoom) o).getReceiverId() == receiverId) {
                return i;
            }
        }
        // Throwing here fails the test with the missing room's id.
        throw new AssertionError("room " + receiverId + " not listed");
    }
}
