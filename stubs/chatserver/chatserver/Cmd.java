// Stand-in for the app's chat socket server (Apache Mina, port 8918): the command ids of the app's frames
// (core.http.socket.SocketMsgId and the numbers its clients write).
package chatserver;

final class Cmd {

    private Cmd() {
    }

    static final short USER_LOCATION = 0x01;          // C->S lat, lng, time, speed, status
    static final short USER_LOCATION_BATCH = 0x02;    // C->S count, then 29-byte records
    static final short MEMBER_STATUS = 0x03;          // S->C count, then userId, lat, lng, speed, status
    static final short HEART_BEAT = 0x07;
    static final short LOGIN = 0x08;                  // C->S sign-in; S->C sign-in answer (JSON)
    static final short START_RECEIVE_MEMBER = 0x09;
    static final short STOP_RECEIVE_MEMBER = 0x0a;
    static final short REGIST_GROUP_CHATROOM = 0x16;
    static final short LOGOUT_GROUP_CHATROOM = 0x17;
    static final short REGIST_CHATROOM = 0x18;        // C->S chat sign-in: user id
    static final short LOGOUT_CHATROOM = 0x19;
    static final short ROUTE_RUN_START = 0x1a;
    static final short LIVEROOM_LOCATION_UPDATE = 0x1c;
    static final short LIVEROOM_RUNNING = 0x1d;       // share start; S->C answer byte
    static final short LIVEROOM_RUNNING_STOP = 0x1e;
    static final short LIVEROOM_QMX_RUNNING = 0x1f;   // S->C answer byte
    static final short LIVEROOM_QMX_RUNNING_STOP = 0x20;
    static final short SEND_CHAT_CONTENT = 0x105;     // C->S message; S->C acknowledgement
    static final short CHAT_CONTENT_PUSH = 0x142;     // S->C pushed messages; C->S receipt of a syncKey
}
