/*
 * Keeps one long-lived MINA TCP connection to the socket server and dispatches incoming messages
 * by their two-byte id. A worker thread runs connectT, which lazily builds the connector, retries
 * until a session opens and then starts a heartbeat thread. The session sits in a static field so
 * static callers and other threads share it. A closed session, a reconnect broadcast or a change
 * between nonzero network statuses each start another SocketThread, and onDestroy sets isClose to
 * stop retries.
 */
package com.neusoft.core.http.socket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.google.gson.Gson;
import com.neusoft.core.app.RxBus;
import com.neusoft.core.chat.service.ChatClient;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.http.socket.client.LiveRoomClient;
import com.neusoft.core.http.socket.client.LocationClient;
import com.neusoft.core.http.socket.client.SystemClient;
import com.neusoft.core.http.socket.codec.CmccSipcCodecFactory;
import com.neusoft.core.http.socket.entity.MemberLocation;
import com.neusoft.core.http.socket.handler.MessageHandler;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.library.util.LogUtil;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SocketService extends Service {

   public final static String INTENT_MEMBER_LOCATION_DATA = "msg_member";
   public final static String INTENT_CHAT_MSG_DATA = "msg_data";

   SocketReceiver mSocketReceiver;
   SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   /**
    * Null means not connected; sessionClosed resets it, which also ends the heartbeat loop.
    */
   private static IoSession session;
   private static long mCurrChatId = -1;//0:表示GroupChatRoom -1:表示无 >0:表示chatId
   /**
    * mReConn and isClose end the retry loop in connectT; isConnectIng stops sessionClosed and the
    * reconnect broadcast from starting a second attempt while one is running.
    */
   private boolean mReConn = true;
   private boolean isConnectIng;
   boolean isClose = false;
   /**
    * Location pushes are decoded and forwarded only while this is true.
    */
   public static boolean isLive = false;

   public static void setLiving(boolean isLive) {
      SocketService.isLive = isLive;
   }

   public static void setChatId(long chatId) {
      SocketService.mCurrChatId = chatId;
   }

   public static IoSession getSession() {
      return session;
   }

   /**
    * Returning null means the service can only be started, not bound.
    */
   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      LogUtil.e("--->SocketService Create");
      // Connecting blocks on awaitUninterruptibly and sleeps between retries, so it runs off the
      // main thread.
      new Thread(new SocketThread()).start();
   }

   class SocketThread implements Runnable{

      public SocketThread() {
         super();
      }

      @Override
      public void run() {
         LogUtil.e("---->SocketThread Run");
         // Skips the connect when a session already exists, so extra SocketThreads started by
         // receivers do nothing while connected.
         if(session == null){
            connectT();
         }
      }
   }

   NioSocketConnector connector;

   /**
    * Builds the connector once: the codec filter frames messages, MessageHandler routes events to
    * mCallBack, and the network receiver is registered here, so it exists only after the first
    * connect attempt.
    */
   public void socketInit() {

      connector = new NioSocketConnector();
      connector.getFilterChain()
            .addLast("codec",new ProtocolCodecFilter(new CmccSipcCodecFactory()));

      connector.setConnectTimeoutCheckInterval(30);//连接超时时间设置
      connector.setHandler(new MessageHandler(mCallBack));
      connector.getSessionConfig().setTcpNoDelay(true);
      connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 30000);
      connector.getSessionConfig().setMinReadBufferSize(2048);
      connector.setDefaultRemoteAddress(new InetSocketAddress(URLConst.SOCKET_IP, 8918));

      networkChangeReceiver = new NetworkChangeReceiver();
      IntentFilter filter = new IntentFilter(
          ConnectivityManager.CONNECTIVITY_ACTION);
      registerReceiver(networkChangeReceiver, filter);
   }

   /**
    * Loops until a session opens or isClose is set. With no network it waits 15 s. A failed
    * connect throws RuntimeIoException from getSession and waits 10 s. Any other exception is
    * swallowed and the loop retries at once. When connector is null, it initialises and recurses
    * once, and the second call sees a non-null connector.
    */
   public void connectT() {

      if(connector != null) {

         mReConn = true;
         LogUtil.e("--->socket conn");
         while (mReConn && !isClose) {
            try {

               isConnectIng = true;

               if(!NetworkUtil.hasNetwork(this)){
                  try {
                     Thread.sleep(15000);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
                  LogUtil.e("连接服务端    host : port  失败,,时间:"+ sd.format(new Date())+", 网络异常,");
               }else {
                  ConnectFuture future = connector.connect();
                  future.awaitUninterruptibly();
                  // In MINA, getSession throws RuntimeIoException when the connect failed, which
                  // lands in the catch below.
                  session = future.getSession();
                  if (session != null) {
                     // Starts the heartbeat before clearing isConnectIng, so a closed-session
                     // callback racing with this cannot spawn a duplicate connect.
                     sendHeat();
                     isConnectIng = false;
                     LogUtil.e("连接服务端 host : port[成功]," +
                         ",时间:" + sd.format(new Date()));
                     mReConn = false;
                     return;
                  }
               }
            } catch (RuntimeIoException e) {
               LogUtil.e("连接服务端    host : port  " +
                   "失败,,时间:"+ sd.format(new Date()) + ", 连接MSG异常,请检查MSG端口、IP是否正确,MSG服务是否启动,异常内容:" + e.getMessage());
               try {
                  Thread.sleep(10000);
               } catch (InterruptedException e1) {
                  e1.printStackTrace();
               }
            } catch (Exception e1) {
            }
         }
      }else{
         socketInit();
         connectT();
      }
   }

   private void initReceiver() {

      mSocketReceiver = new SocketReceiver();
      IntentFilter filter = new IntentFilter();

      filter.addAction("action_start_receive_friendlocation");
      filter.addAction("action_stop_receive_friendlocation");
      filter.addAction("action_chat_reconnect");
      registerReceiver(mSocketReceiver, filter);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {

      mContext = this;
      // onStartCommand can run many times, so the receiver is registered only once.
      if (mSocketReceiver == null) {
         initReceiver();
      }

      // On a repeat start with a live session, the chat-room login is sent again.
      if (session != null) {
         try {
            ChatClient.loginChatRoom(session);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return super.onStartCommand(intent, flags, startId);
   }

   @Override public void onDestroy() {
      super.onDestroy();
      try {

         // The flags are set before closing, so the sessionClosed callback fired by closeSession
         // does not start a reconnect.
         isClose = true;
         mReConn = false;
         closeSession();
         if (connector != null) {
            connector.dispose();
         }
         unregisterReceiver(mSocketReceiver);
         unregisterReceiver(networkChangeReceiver);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void closeSession(){

      if(session != null){
         // Passing false lets MINA flush pending writes before the session closes.
         session.close(false);
      }
   }

   private Context mContext;

   public MessageHandler.SocketCallBack mCallBack = new MessageHandler.SocketCallBack() {
      @Override
      public void sessionClosed() {
         LogUtil.e("--->Session Closed");
         session = null;
         if (!isConnectIng && !isClose) {
            new Thread(new SocketThread()).start();
         }
         sendBroadcast(new Intent("action_chat_socket_lost"));
      }

      @Override
      public void sessionConnected() {
         LiveRoomClient.readLiveStopMsg(SocketService.this);
         sendBroadcast(new Intent("action_chat_socket_connect"));
      }

      // The first two bytes are the message id; the rest of the buffer is the payload, read by the
      // helper for that id. Ids without a case are ignored.
      @Override public void onReceive(IoSession session, IoBuffer in)
          throws Exception {
         LogUtil.e("SocketService", "Socket Receive Message");
         int msgId = in.getShort();
         switch (msgId) {
            case SocketMsgId.MSG_RECEIVE_MEMBER_STATUS: {
               try {
                  // When not live, the location payload is left unread and dropped.
                  if (isLive) {
                     List<MemberLocation> mls =
                         LocationClient.receiveMemberLocation(in);
                     //循环处理 成员位置信息
                     LogUtil.e(TAG, "--->" + new Gson().toJson(mls));
                     // Each decoded location is posted to RxBus as its own event on the io
                     // scheduler.
                     Observable.from(mls).subscribeOn(Schedulers.io())
                         .observeOn(Schedulers.io())
                         .subscribe(new Action1<MemberLocation>() {
                           @Override
                           public void call(MemberLocation memberLocation) {
                              //发出刷新请求
                              RxBus.getInstance().post(
                                  "action_receive_friendlocation",
                                  memberLocation);
                           }
                        });
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               break;
            }

            case SocketMsgId.MSG_HEART_BEAT: {
               LogUtil.d(TAG, "MSG_HEART_BEAT");
               SystemClient.heartBeatData(session);
               break;
            }

            // The login reply is consumed first, then the chat-room login is sent on the same
            // session.
            case SocketMsgId.MSG_LOGIN: {
               SystemClient.responeLogin(in);
               ChatClient.loginChatRoom(session);
               break;
            }


            case SocketMsgId.LIVEROOM_RUNNING:
               // in.get() returns a signed byte, so a status byte of 0xFF reaches listeners as -1.
               sendResultByStart(in.get());
               break;
            case SocketMsgId.LIVEROOM_QMX_RUNNING:
               sendResultByStart(in.get());
               break;
            case SocketMsgId.MSG_SEND_CHAT_CONTENT://发送信息返回

               ChatClient.sendMsgSuccess(mContext,in);

               break;
            case SocketMsgId.MSG_RECEIVE_CHAT_CONTENT_PUSH:

               // The handler returns the sync key of the pushed message, which is then
               // acknowledged to the server.
               int syncKey =
                   ChatClient.handlerChatMessage(SocketService.this,in,mCurrChatId);
               ChatClient.sendChatRecieveRespone(session, syncKey);
               break;
         }

      }

   };

   /**
    * Builds the two-byte heartbeat once: putShort writes 0x00 0x07, and flip resets the position
    * so get copies both bytes. The thread then writes it every 10 s until session becomes null.
    */
   private void sendHeat() {

      IoBuffer buffer = IoBuffer.allocate(2);
      buffer.putShort(SocketMsgId.MSG_HEART_BEAT);
      buffer.flip();
      final byte[] heat = new byte[2];
      buffer.get(heat);
      new Thread(new Runnable() {
         @Override public void run() {
            while (session != null) {
               session.write(IoBuffer.wrap(heat));
               try {
                  Thread.sleep(10 * 1000);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
         }
      }).start();
   }

   private final static String TAG = "SocketService";

   class SocketReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {

         // Start and stop commands use whatever session is current, which may be null when
         // disconnected.
         if ("action_start_receive_friendlocation".equals(intent.getAction())) {
            LocationClient.sendStartReceiveLocaCMD(session);
         } else if ("action_stop_receive_friendlocation".equals(intent.getAction())) {
            LocationClient.sendStopReceiveLocaCMD(session);
         }else if("action_chat_reconnect".equals(intent.getAction())){
            // A reconnect request is ignored while a connect attempt is running.
            if(!isConnectIng){
               new Thread(new SocketThread()).start();
            }
         }

      }
   }

   public void sendResultByStart(int status) {
      Intent intent = new Intent("action_message_start_live");
      intent.putExtra("action_message_start_live", status);
      // mContext is set in onStartCommand, so it is null until the service has been started that
      // way.
      mContext.sendBroadcast(intent);
   }
   NetworkChangeReceiver networkChangeReceiver;
   /**
    * Reconnects only when the status moves between two nonzero values. For example, stored 1 and
    * new 2 starts a SocketThread, while stored 0 and new 1, or any change to 0, is only recorded.
    */
   class NetworkChangeReceiver extends BroadcastReceiver {
      public int currentNetworkStatus;

      @Override
      public void onReceive(Context context, Intent intent) {

         currentNetworkStatus = NetworkUtil.networkStatus(context);

         if(currentNetworkStatus == 0 || NetworkUtil.getNetworkStatus() == 0) {
            NetworkUtil.setNetworkStatus(currentNetworkStatus);
         }else{
            if(NetworkUtil.getNetworkStatus() != currentNetworkStatus){

               NetworkUtil.setNetworkStatus(currentNetworkStatus);
               new Thread(new SocketThread()).start();
            }
         }
      }
   }
}
