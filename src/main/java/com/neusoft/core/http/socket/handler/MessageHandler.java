package com.neusoft.core.http.socket.handler;

import com.neusoft.library.util.LogUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * MINA handler of the chat/location socket: passes session open/close and every decoded frame to
 * the SocketCallBack of SocketService.
 */
public class MessageHandler extends IoHandlerAdapter {

    public interface SocketCallBack {
        void sessionConnected();

        void sessionClosed();

        void onReceive(IoSession session, IoBuffer in) throws Exception;
    }

    private SocketCallBack mCallBack;

    public MessageHandler(SocketCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        mCallBack.sessionConnected();
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        mCallBack.sessionClosed();
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        if (message instanceof IoBuffer) {
            mCallBack.onReceive(session, (IoBuffer) message);
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        LogUtil.e("socket exception--->" + cause);
        // A broken connection is closed, so sessionClosed lets SocketService reconnect.
        session.closeNow();
    }
}
