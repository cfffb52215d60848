/*
 * Encodes the system frames sent upward, the 2-byte heartbeat and the login request, and decodes
 * system text messages and the login response. Login carries the user id, the stored password and
 * the app id as length-prefixed UTF-8 fields, then a trailing long of -1. The login response is
 * JSON whose list is handed to the friend DAO.
 */
package com.neusoft.core.http.socket.client;

import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.http.json.login.SocketLoginResponse;
import com.neusoft.core.http.socket.SocketMsgId;

import java.io.IOException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class SystemClient {

    /**
     * 功能描述 上行心跳包
     */
    public static void heartBeatData(IoSession session) {
        if (session == null) {
            return;
        }
        // A heartbeat is only the 2-byte message type with no body.
        IoBuffer bb = IoBuffer.allocate(2);
        bb.putShort(SocketMsgId.MSG_HEART_BEAT);//消息类型
        bb.flip();
        session.write(bb);
    }

    /**
     * 功能描述 接收系统消息
     *
     * @throws IOException
     */
    public static String receiveSystemMsg(IoBuffer bb) throws IOException {
        // The length prefix is read only to move past it; the string is decoded from the remaining
        // bytes.
        int len = bb.getInt();//数据 返回 长度
        return bb.getString(SocketMsgId.defaultDecoder);
    }

    /**
     * 功能描述 上行登录
     *
     * @throws IOException
     */
    public static void login(IoSession session) throws IOException {
        if (session == null) {
            return;
        }
        // A missing stored password defaults to "", giving a zero-length password field.
        String psw = AppContext.getInstance().getPreUtils().getString("user_pwd", "");
        String appId = URLConst.APPID;
        byte[] pswBytes = psw.getBytes("utf-8");
        byte[] appIdBytes = appId.getBytes("utf-8");
        // 2 type + 8 user id + 8 trailing long + two 4-byte length prefixes plus both strings,
        // e.g. a 6-byte password and a 10-byte app id give 26 + 16 = 42 bytes.
        IoBuffer bb = IoBuffer.allocate(2 + 8 + 8 + 4 + 4 + pswBytes.length + appIdBytes.length);
        bb.putShort(SocketMsgId.MSG_LOGIN);//消息类型
        // The user id is sent as a full long here, unlike the int used in the location frames.
        bb.putLong(AppContext.getInstance().getUserId_2());//用户id
        bb.putInt(pswBytes.length);
        bb.put(pswBytes);
        bb.putInt(appIdBytes.length);
        bb.put(appIdBytes);
        bb.putLong(-1);
        bb.flip();
        session.write(bb);
    }

    /**
     * 功能描述 登录响应
     */
    public static void responeLogin(IoBuffer bb) {
        try {
            bb.getInt();//数据 返回 长度
            String data = bb.getString(SocketMsgId.defaultDecoder);
            if (data != null && data.length() > 0) {
                Gson gson = new Gson();
                SocketLoginResponse response = gson.fromJson(data, SocketLoginResponse.class);
                // A null parsed response or list makes this throw, which the catch below logs.
                AppContext.getDaoSession().getHeatFriendDao().insertWithClear(response.getList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }
}
