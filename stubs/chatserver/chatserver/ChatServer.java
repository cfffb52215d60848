// Stand-in for the app's chat socket server (Apache Mina, URLConst.SOCKET_IP:SOCKET_PORT 8918), run on
// 127.0.0.1 only. It speaks the app's binary frames: greets each connection with a sign-in answer (command 8)
// so the app signs in to its chat rooms (command 24 with its user id), relays each chat message (command 261)
// to the room's other members as a push (command 322, kept until the receiver returns its syncKey) and
// acknowledges it to the sender (command 261: code, server chat id, the sender's client id), and shares live
// positions (commands 1/2, 26-32) with the clients that asked to watch them (command 9) and with the sender's
// online room-mates as member-status frames (command 3).
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class ChatServer extends IoHandlerAdapter {

    private static final String USER = "userId";

    private final Directory directory;
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();

    private final Map<Long, IoSession> online = new HashMap<>();
    /** Per receiver: syncKey -> pushed JSON not yet confirmed by the receiver. */
    private final Map<Long, LinkedHashMap<Integer, String>> pending = new HashMap<>();
    private final Set<IoSession> watchers = new LinkedHashSet<>();
    /** Last shared position per user: lat, lng, speed, status (1 running, 2 stopped). */
    private final Map<Long, double[]> positions = new LinkedHashMap<>();
    private int nextSyncKey = 1;
    private long nextChatId = 1;

    private ChatServer(int port, Directory directory) throws IOException {
        this.directory = directory;
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new FrameCodec()));
        acceptor.setHandler(this);
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress("127.0.0.1", port));
    }

    /** Starts the socket stand-in on 127.0.0.1:port; rooms, names and files come from the directory. */
    public static ChatServer start(int port, Directory directory) throws IOException {
        return new ChatServer(port, directory);
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
    }

    /** Forgets undelivered messages and shared positions (for tests). */
    public synchronized void reset() {
        pending.clear();
        positions.clear();
    }

    @Override
    public void sessionOpened(IoSession session) {
        // The app answers the sign-in answer (command 8) by signing in to its chat rooms.
        JsonObject answer = new JsonObject();
        answer.add("list", new JsonArray());
        send(session, Cmd.LOGIN, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public synchronized void sessionClosed(IoSession session) {
        watchers.remove(session);
        Object user = session.getAttribute(USER);
        if (user != null && online.get(user) == session) {
            online.remove(user);
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        cause.printStackTrace();
        session.closeNow();
    }

    @Override
    public synchronized void messageReceived(IoSession session, Object message) {
        IoBuffer in = (IoBuffer) message;
        short cmd = in.getShort();
        switch (cmd) {
            case Cmd.LOGIN: {
                long userId = in.getLong();
                signIn(session, userId);
                JsonObject answer = new JsonObject();
                answer.add("list", new JsonArray());
                send(session, Cmd.LOGIN, answer.toString().getBytes(StandardCharsets.UTF_8));
                break;
            }
            case Cmd.REGIST_CHATROOM:
                signIn(session, in.getInt());
                break;
            case Cmd.LOGOUT_CHATROOM:
                sessionClosed(session);
                session.removeAttribute(USER);
                break;
            case Cmd.SEND_CHAT_CONTENT:
                relay(session, in);
                break;
            case Cmd.CHAT_CONTENT_PUSH: {
                in.getInt();
                int syncKey = in.getInt();
                Object user = session.getAttribute(USER);
                if (user != null && pending.containsKey(user)) {
                    pending.get(user).remove(syncKey);
                }
                break;
            }
            case Cmd.START_RECEIVE_MEMBER:
                watchers.add(session);
                sendPositions(session, positionsExcept((Long) session.getAttribute(USER)));
                break;
            case Cmd.STOP_RECEIVE_MEMBER:
                watchers.remove(session);
                break;
            case Cmd.USER_LOCATION: {
                Long user = (Long) session.getAttribute(USER);
                double lat = in.getDouble();
                double lng = in.getDouble();
                in.getLong();
                float speed = in.getFloat();
                byte status = in.get();
                if (user != null) {
                    share(user, lat, lng, speed, status);
                }
                break;
            }
            case Cmd.USER_LOCATION_BATCH: {
                Long user = (Long) session.getAttribute(USER);
                int n = in.getInt();
                for (int i = 0; i < n; i++) {
                    double lat = in.getDouble();
                    double lng = in.getDouble();
                    in.getLong();
                    float speed = in.getFloat();
                    byte status = in.get();
                    if (user != null && i == n - 1) {
                        share(user, lat, lng, speed, status);
                    }
                }
                break;
            }
            case Cmd.ROUTE_RUN_START:
            case Cmd.LIVEROOM_LOCATION_UPDATE:
            case Cmd.LIVEROOM_RUNNING:
            case Cmd.LIVEROOM_QMX_RUNNING:
            case Cmd.LIVEROOM_RUNNING_STOP:
            case Cmd.LIVEROOM_QMX_RUNNING_STOP: {
                long user = in.getInt();
                in.getLong(); // route id
                double lat = in.getDouble();
                double lng = in.getDouble();
                long time = in.getLong();
                boolean stop = cmd == Cmd.LIVEROOM_RUNNING_STOP || cmd == Cmd.LIVEROOM_QMX_RUNNING_STOP;
                // room positions carry their time (epoch seconds) where run positions carry the speed
                share(user, lat, lng, time, stop ? 2 : 1);
                if (cmd == Cmd.LIVEROOM_RUNNING || cmd == Cmd.LIVEROOM_QMX_RUNNING) {
                    // answer to a share start: 1 = started from the phone
                    startAnswer(session, cmd, 1);
                    IoSession phone = online.get(user);
                    if (cmd == Cmd.LIVEROOM_QMX_RUNNING && phone != null && phone != session) {
                        // the user's GPS device started sharing: 2 tells the user's phone
                        startAnswer(phone, cmd, 2);
                    }
                }
                break;
            }
            default:
                // heartbeat, group-room register/unregister: nothing to answer
                break;
        }
    }

    private static void startAnswer(IoSession session, short cmd, int how) {
        IoBuffer b = IoBuffer.allocate(3);
        b.putShort(cmd);
        b.put((byte) how);
        b.flip();
        session.write(b);
    }

    private void signIn(IoSession session, long userId) {
        session.setAttribute(USER, userId);
        online.put(userId, session);
        LinkedHashMap<Integer, String> waiting = pending.get(userId);
        if (waiting != null) {
            for (Map.Entry<Integer, String> e : waiting.entrySet()) {
                push(session, e.getKey(), e.getValue());
            }
        }
    }

    /** Frame 261: client chat id, realtime type, group type (1 = one person), group id, content type, format, option, content. */
    private void relay(IoSession session, IoBuffer in) {
        in.getInt();
        long clientId = in.getLong();
        in.get();
        int groupType = in.get();
        long groupId = in.getInt();
        int conType = in.get();
        int format = in.get();
        byte[] option = new byte[in.getShort()];
        in.get(option);
        byte[] content = new byte[in.getInt()];
        in.get(content);

        Long sender = (Long) session.getAttribute(USER);
        long chatId = nextChatId++;
        List<Long> receivers = new ArrayList<>();
        int type;
        boolean ok;
        if (groupType == 1) {
            type = 0;
            receivers.add(groupId);
            ok = sender != null && groupId > 0 && groupId != sender;
        } else {
            // only members may speak in a room
            Collection<Long> members = directory.members(groupId);
            type = directory.roomType(groupId);
            ok = sender != null && members != null && members.contains(sender);
            if (ok) {
                receivers.addAll(members);
                receivers.remove(sender);
            }
        }
        ack(session, ok ? 0 : 1, chatId, clientId);
        if (!ok) {
            return;
        }
        if (groupType == 1) {
            directory.talked(sender, groupId);
        }
        String text = conType == 2 || conType == 3
                ? directory.keepFile(chatId, content)
                : new String(content, StandardCharsets.UTF_8);
        for (Long receiver : receivers) {
            JsonObject m = new JsonObject();
            m.addProperty("chatId", chatId);
            m.addProperty("chatType", 0);
            m.addProperty("conType", conType);
            m.addProperty("content", text);
            m.addProperty("createId", sender);
            m.addProperty("createName", directory.nickName(sender));
            m.addProperty("format", format);
            // one-to-one messages are filed under the other person, room messages under the room
            m.addProperty("groupId", groupType == 1 ? sender : groupId);
            m.addProperty("groupType", groupType);
            m.addProperty("imageVersion", directory.imageVersion(sender));
            m.addProperty("option", new String(option, StandardCharsets.UTF_8));
            m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            m.addProperty("type", type);
            JsonArray list = new JsonArray();
            list.add(m);
            JsonObject body = new JsonObject();
            body.add("chatList", list);
            int syncKey = nextSyncKey++;
            LinkedHashMap<Integer, String> waiting = pending.get(receiver);
            if (waiting == null) {
                waiting = new LinkedHashMap<>();
                pending.put(receiver, waiting);
            }
            waiting.put(syncKey, body.toString());
            IoSession to = online.get(receiver);
            if (to != null) {
                push(to, syncKey, body.toString());
            }
        }
    }

    /** Frame 261 back to the sender: length, code (0 = delivered to the server), time, server chat id, client id. */
    private static void ack(IoSession session, int code, long chatId, long clientId) {
        IoBuffer b = IoBuffer.allocate(2 + 4 + 1 + 8 + 8 + 8);
        b.putShort(Cmd.SEND_CHAT_CONTENT);
        b.putInt(1 + 8 + 8 + 8);
        b.put((byte) code);
        b.putLong(System.currentTimeMillis());
        b.putLong(chatId);
        b.putLong(clientId);
        b.flip();
        session.write(b);
    }

    /** Frame 322: length (syncKey included), syncKey, UTF-8 JSON {"chatList":[...]}. */
    private static void push(IoSession session, int syncKey, String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        IoBuffer b = IoBuffer.allocate(2 + 4 + 4 + data.length);
        b.putShort(Cmd.CHAT_CONTENT_PUSH);
        b.putInt(4 + data.length);
        b.putInt(syncKey);
        b.put(data);
        b.flip();
        session.write(b);
    }

    private static void send(IoSession session, short cmd, byte[] data) {
        IoBuffer b = IoBuffer.allocate(6 + data.length);
        b.putShort(cmd);
        b.putInt(data.length);
        b.put(data);
        b.flip();
        session.write(b);
    }

    private void share(long user, double lat, double lng, float speed, int status) {
        double[] p = {lat, lng, speed, status};
        if (status == 2) {
            positions.remove(user);
        } else {
            positions.put(user, p);
        }
        Map<Long, double[]> one = new LinkedHashMap<>();
        one.put(user, p);
        // those watching everyone near them, and the user's room-mates who are online
        Set<IoSession> to = new LinkedHashSet<>(watchers);
        for (Long mate : directory.roommates(user)) {
            if (online.containsKey(mate)) {
                to.add(online.get(mate));
            }
        }
        for (IoSession w : to) {
            if (!Long.valueOf(user).equals(w.getAttribute(USER))) {
                sendPositions(w, one);
            }
        }
    }

    private Map<Long, double[]> positionsExcept(Long user) {
        Map<Long, double[]> out = new LinkedHashMap<>(positions);
        out.remove(user);
        return out;
    }

    /** Frame 3: count, then per member userId, lat, lng, speed (int), status (byte) = 29 bytes. */
    private static void sendPositions(IoSession session, Map<Long, double[]> members) {
        if (members.isEmpty()) {
            return;
        }
        IoBuffer b = IoBuffer.allocate(6 + 29 * members.size());
        b.putShort(Cmd.MEMBER_STATUS);
        b.putInt(members.size());
        for (Map.Entry<Long, double[]> e : members.entrySet()) {
            double[] p = e.getValue();
            b.putLong(e.getKey());
            b.putDouble(p[0]);
            b.putDouble(p[1]);
            b.putInt((int) p[2]);
            b.put((byte) p[3]);
        }
        b.flip();
        session.write(b);
    }
}
