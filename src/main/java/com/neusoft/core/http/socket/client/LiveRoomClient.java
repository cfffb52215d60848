/*
 * Builds live-room start and stop records from a run location: group id, route id parsed from its
 * string form, latitude, longitude and a timestamp in seconds. The stop variant appends each
 * record to a JSON list kept in the "cache_livemsg_stop" cache file, so records pile up across
 * calls. A private sender encodes such a record as a fixed 38-byte binary frame and writes it to
 * the shared socket session.
 */
package com.neusoft.core.http.socket.client;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.entity.LiveRoomMsg;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.library.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * 功能描述 直播间服务接口
 *
 */
public class LiveRoomClient {
    /**
     * 功能描述 直播间开始广播消息
     *
     * @param context
     * @param runLoc  经纬度数据
     * @param groupId 群聊id
     */
    public static void saveLiveStartMsg(Context context, RunLocation runLoc, int groupId) {
        LiveRoomMsg liveRMsg = new LiveRoomMsg();
        liveRMsg.setGroupId(groupId);
        // Stays 0 when the route id cannot be parsed as a long, so a bad id still yields a record.
        long routeId = 0;
        try {
            routeId = Long.parseLong(runLoc.getRouteId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        liveRMsg.setRouteId(routeId);
        liveRMsg.setLat(runLoc.getLatitude());
        liveRMsg.setLng(runLoc.getLongitude());
        long time = System.currentTimeMillis();
        // Milliseconds become whole seconds by integer division, e.g. 1234567 ms gives 1234.
        liveRMsg.setTime(time / 1000);
    }

    /**
     * 功能描述 直播间结束广播--断线缓存
     *
     * @param context
     * @param runLoc  经纬度数据
     * @param groupId 群聊id
     */
    public static void saveLiveStopMsg(Context context, RunLocation runLoc, int groupId) {
        LiveRoomMsg liveRMsg = new LiveRoomMsg();
        liveRMsg.setGroupId(groupId);
        long routeId = 0;
        try {
            routeId = Long.parseLong(runLoc.getRouteId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        liveRMsg.setRouteId(routeId);
        liveRMsg.setLat(runLoc.getLatitude());
        liveRMsg.setLng(runLoc.getLongitude());
        long time = System.currentTimeMillis();
        liveRMsg.setTime(time / 1000);

        // The list is read, extended and written back whole, so every call rewrites the file and
        // duplicate records are kept.
        String cache = FileUtil.readCacheFile(context, "cache_livemsg_stop");
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic element type, so Gson builds LiveRoomMsg
        // objects rather than plain maps.
        Type listType = new TypeToken<ArrayList<LiveRoomMsg>>() {
        }.getType();
        List<LiveRoomMsg> list = gson.fromJson(cache, listType);
        // Gson returns null for null or blank input, so a fresh list is started in that case.
        if (list == null)
            list = new ArrayList<>();

        list.add(liveRMsg);
        FileUtil.saveCacheFile(context, "cache_livemsg_stop", gson.toJson(list));

    }

    public static void readLiveStopMsg(Context context) {
    }

    /**
     * 功能描述 上行直播结束或开始
     */
    private static void sendRunLoc(LiveRoomMsg liveMsg, short msgId) {
        // Without a session the frame is dropped, not queued.
        IoSession session = SocketService.getSession();
        if (session == null || liveMsg == null) {
            return;
        }
        LogUtil.e("--直播间结束消息-->" + msgId);
        //38长度
        IoBuffer bb = IoBuffer.allocate(38);
        bb.putShort(msgId);//消息类型
        // Frame layout is 2 type + 4 user id + 8 route + 8 lat + 8 lng + 8 time = 38 bytes; the
        // user id is cast to int, so only its low 32 bits are sent.
        bb.putInt((int) AppContext.getInstance().getUserId_2());//用户id
        bb.putLong(liveMsg.getRouteId());//数据 routeId
        bb.putDouble(liveMsg.getLat());//数据 纬度
        bb.putDouble(liveMsg.getLng());//数据 经度
        // The time sent is taken now, not from the record's stored time.
        bb.putLong(System.currentTimeMillis() / 1000);//数据 时间
        // Flip sets the limit to the 38 written bytes and rewinds, so the write sends exactly
        // those bytes.
        bb.flip();
        session.write(bb);
    }
}
