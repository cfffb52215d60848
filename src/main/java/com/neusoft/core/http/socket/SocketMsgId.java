/*
 * Message ids for the socket protocol, shared by the service and its client helpers. Each message
 * starts with one of these as a 16-bit short. SocketService reads it with getShort and switches on
 * it, and sendHeat writes it with putShort. Some ids, such as 0X105 (261) and 0x142 (322), exceed
 * 255, so the field must be two bytes wide.
 */
package com.neusoft.core.http.socket;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * 协议常量
 */
public class SocketMsgId {
  /**
   * A single shared UTF-8 decoder instance for turning received bytes into text.
   */
  public final static CharsetDecoder defaultDecoder =
      Charset.forName("utf-8").newDecoder();

  /**
   * C->S 发送用户位置信息
   */
  public final static short MSG_SEND_USER_LOCATION = 0x01;
  /**
   * 发送批量位置信息
   */
  public final static short MSG_SEND_USER_LOCATION_BATCH = 0x02;
  /**
   * S->C 接收成员状态
   */
  public final static short MSG_RECEIVE_MEMBER_STATUS = 0x03;

  /**
   * SocketService sends this id every 10 seconds on its own and answers it when the server sends
   * it.
   */
  public final static short MSG_HEART_BEAT = 0x07;

  /**
   * 登录
   */
  public final static short MSG_LOGIN = 0x08;

  /**
   * 开始接受成员
   */
  public final static short MSG_START_RECEIVE_MEMBER = 0X09;

  /**
   * 停止接受成员
   */
  public final static short MSG_STOP_RECEIVE_MEMBER = 0X0a;

  /*
   * 接收救援队信息
   */
  public final static short MSG_RECEIVE_RESCUETEAM_INFO = 0X0b;

  /*
   * 接收弟兄集合信息
   */
  public final static short MSG_RECEIVE_GATHER_LOCATION_INFO = 0X0d;

  //接受 停止救援
  public final static short MSG_RECEIVE_STOP_RESCUE = 0X11;
  //接受 救援请求
  public final static short MSG_RECEIVE_RESCUE_REQUEST = 0X12;

  //注册群聊
  public final static short MSG_REGIST_GROUP_CHATROOM = 0X16;
  //注销群聊
  @Deprecated
  public final static short MSG_LOGOUT_GROUP_CHATROOM = 0X17;
  //注册体验室私聊
  public final static short MSG_REGIST_CHATROOM = 0X18;
  //注销体验室私聊
  public final static short MSG_LOGOUT_CHATROOM = 0X19;

  //开始跑步 发送result
  public final static short RUN_START_SEND = 0X1a;

  //直播位置更新
  public final static short LIVEROOM_LOCATION_UPDATE = 0X1c;
  //路书跑
  public final static short LIVEROOM_RUNNING = 0X1d;
  //停止路书跑
  public final static short LIVEROOM_RUNNING_STOP = 0X1e;
  //普通跑
  public final static short LIVEROOM_QMX_RUNNING = 0X1f;

  /**
   * onReceive in SocketService has no case for this id, so it falls through the switch there.
   */
  public final static short LIVEROOM_QMX_RUNNING_STOP = 0X20;

  //发送聊天内容
  public final static short MSG_SEND_CHAT_CONTENT = 0X105;

  /**
   * 接收聊天信息
   */
  public final static short MSG_RECEIVE_CHAT_CONTENT_PUSH = 0x142;
}
