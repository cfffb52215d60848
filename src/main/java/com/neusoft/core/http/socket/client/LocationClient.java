package com.neusoft.core.http.socket.client;

import com.amap.api.maps.model.LatLng;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.http.socket.SocketMsgId;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.entity.MemberLocation;
import com.neusoft.core.utils.run.GpsTransform;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 *
 * 功能描述 位置检查服务接口
 *
 */
public class LocationClient {
    /**上传位置数据
     * @param location 数据实体
     */
    public static void sendMyLocation(RunLocation location) {
        IoSession session = SocketService.getSession();
        if (session == null || location == null) {
            return;
        }
        //31长度
        IoBuffer bb = IoBuffer.allocate(31);
        // The layout is 2 type + 8 lat + 8 lng + 8 time + 4 speed + 1 status = 31 bytes.
        bb.putShort(SocketMsgId.MSG_SEND_USER_LOCATION);//消息类型
        bb.putDouble(location.getLatitude());//数据 纬度
        bb.putDouble(location.getLongitude());//数据 经度
        bb.putLong(location.getUploadTime());//数据 时间
        bb.putFloat(location.getSpeed());//数据 速度
        bb.put((byte) 1);//数据  状态
        bb.flip();
        session.write(bb);
    }

    /**上传位置数据 响应
     * @param bb 响应数据，读取的值不小于0时为成功
     */
    public static boolean responeMyLocation(IoBuffer bb) {
        // Reads the next 8 bytes, so the caller must already have consumed the 2-byte message
        // type.
        return bb.getLong() >= 0;
    }

    /**上传位置数据 批量上传
     * @param locationList 数据实体列表
     */
    public static void sendMyBatchLocation(IoSession session, List<RunLocation> locationList) {
        // locationList must be non-null; it is sized and iterated without a check.
        if (session == null) {
            return;
        }
        //每条29长度
        IoBuffer bb = IoBuffer.allocate(6 + locationList.size() * 29);
        // The size is 2 type + 4 count, plus 29 per point (8+8+8+4+1). For example, 3 points give
        // 6 + 87 = 93 bytes. An empty list sends just the 6-byte header with count 0.
        bb.putShort(SocketMsgId.MSG_SEND_USER_LOCATION_BATCH);//消息类型
        bb.putInt(locationList.size());//数据 数量
        //循环批量数据
        for (RunLocation loca : locationList) {
            bb.putDouble(loca.getLatitude());//数据 纬度
            bb.putDouble(loca.getLongitude());//数据 经度
            bb.putLong(loca.getUploadTime());//数据 时间
            bb.putFloat(loca.getSpeed());//数据 速度
            bb.put((byte) 1);//数据 状态
        }
        bb.flip();
        session.write(bb);
    }


    /**服务器向移动设备推送个人位置数据
     * @param bb 响应数据
     * @return
     */
    public static List<MemberLocation> receiveMemberLocation(IoBuffer bb) {
        List<MemberLocation> memberLocations = new ArrayList<MemberLocation>();
        // A count of zero or less yields an empty list without reading further. Each entry
        // consumes 8+8+8+4+1 = 29 bytes in this exact order.
        int len = bb.getInt();//数据 返回 数量
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                MemberLocation ml = new MemberLocation();
                ml.setUserId(bb.getLong());//数据 返回 userId
                double lat = bb.getDouble();//数据 返回 纬度
                double lng = bb.getDouble();//数据 返回 经度
                LatLng lMars = new LatLng(lat, lng);
                // Incoming coordinates pass through GpsTransform.transformGps, so the stored
                // lat/lng differ from the values on the wire.
                LatLng lGps = GpsTransform.transformGps(lMars);
                ml.setLat(lGps.latitude);
                ml.setLng(lGps.longitude);
                // Speed is read here as a 4-byte int, while uploads write a 4-byte float.
                ml.setSpeed(bb.getInt());//数据 返回 速度
                ml.setStatus(bb.get());//数据 返回  状态
                memberLocations.add(ml);
            }
        }
        return memberLocations;
    }


    /**
     * 功能描述 周边跑友查看 开始接收消息cmd
     */
    public static void sendStartReceiveLocaCMD(IoSession session) {
        if (session == null) {
            return;
        }
        // A bare 2-byte command with no payload; the stop command below has the same shape.
        IoBuffer bb = IoBuffer.allocate(2);
        bb.putShort(SocketMsgId.MSG_START_RECEIVE_MEMBER);//消息类型
        bb.flip();
        session.write(bb);
    }

    /**
     * 功能描述 周边跑友停止查看
     */
    public static void sendStopReceiveLocaCMD(IoSession session) {
        if (session == null) {
            return;
        }
        IoBuffer bb = IoBuffer.allocate(2);
        bb.putShort(SocketMsgId.MSG_STOP_RECEIVE_MEMBER);//消息类型
        bb.flip();
        session.write(bb);
    }

    /**功能描述 是否在线
     * @param bb 响应
     * @return 状态字节为0时返回true
     */
    public static boolean responeMemberStatus(IoBuffer bb) {
        // Consumes one byte; only a 0 status returns true.
        return bb.get() == 0;
    }

    /**
     * 同轨迹跑--开始上传GPS
     */
    public static void sendStartRunLoc(RunLocation runLoc) {
        IoSession session = SocketService.getSession();
        if (session == null || runLoc == null) {
            return;
        }
        // Same 38-byte layout as sendRunLoc: type, int user id, routeId, lat, lng, time in
        // seconds.
        IoBuffer bb = IoBuffer.allocate(38);
        bb.putShort(SocketMsgId.RUN_START_SEND);//消息类型 实时位置开始上传
        bb.putInt((int) AppContext.getInstance().getUserId_2());//用户id
        // An unparseable route id is sent as 0.
        long routeId = 0;
        try {
            routeId = Long.parseLong(runLoc.getRouteId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bb.putLong(routeId);//数据 routeId
        bb.putDouble(runLoc.getLatitude());//数据 纬度
        bb.putDouble(runLoc.getLongitude());//数据 经度
        bb.putLong(System.currentTimeMillis() / 1000);//数据 时间
        bb.flip();
        session.write(bb);
    }

    /**
     * 功能描述 上行位置数据 多种消息共用 发送
     *
     * @param runLoc   经纬度数据
     * @param routeId  路线id
     * @param msgType  消息类型
     */
    private static void sendRunLoc(RunLocation runLoc, String routeId, short msgType) {
        IoSession session = SocketService.getSession();
        if (session == null || runLoc == null) {
            return;
        }
        // All the message types below share this 38-byte layout and differ only in the type field.
        IoBuffer bb = IoBuffer.allocate(38);
        bb.putShort(msgType);//消息类型
        bb.putInt((int) AppContext.getInstance().getUserId_2());//用户id
        long routeId2 = 0;
        try {
            routeId2 = Long.parseLong(routeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bb.putLong(routeId2);//数据 routeId
        bb.putDouble(runLoc.getLatitude());//数据 纬度
        bb.putDouble(runLoc.getLongitude());//数据 经度
        bb.putLong(System.currentTimeMillis() / 1000);//数据 时间
        bb.flip();
        session.write(bb);
    }

    //分享开始
    public static void sendRunShareStart(RunLocation runLoc, String routeId) {
        sendRunLoc(runLoc, routeId, (short) 29);
    }

    //分享结束
    public static void sendRunShareStop(RunLocation runLoc, String routeId) {
        sendRunLoc(runLoc, routeId, (short) 30);
    }

    //手机直播上传位置
    public static void sendLiveRoomLoc(RunLocation runLoc) {
        // Passes "0", so the route id field is always 0 for this message.
        sendRunLoc(runLoc, "0", (short) 28);
    }

    //QMX 上传位置
    public static void sendQmxRunning(RunLocation runLoc, String routeId) {
        sendRunLoc(runLoc, routeId, (short) 31);
    }

    //QMX 停止上传位置
    public static void sendQmxRunningStop(RunLocation runLoc, String routeId) {
        sendRunLoc(runLoc, routeId, (short) 32);
    }

}
