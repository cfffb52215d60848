/*
 * Stores and sends broadcast chat messages for live-room events. The constructor snapshots all
 * club rooms from the database; sendLiveStartMsg and sendLiveStopMsg set the shared option code
 * ("10" or "19") and send one message to the given group. run() then reuses whatever option was
 * last set, saving one message per club room (plus one for group 0 when groupId is 0), and writes
 * all their encoded bytes as a single buffer. Calling a send method before run therefore decides
 * the option run uses; otherwise it is the empty string.
 */
package com.neusoft.core.http.socket.client;

import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.chat.entity.ChatMsgEntity;
import com.neusoft.core.chat.service.ChatClient;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.http.socket.SocketService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class SendStartThread implements Runnable {

    /**
     * Filled once in the constructor; rooms created afterwards are not broadcast to by run().
     */
    List<ChatRoom> roomList;
    String contentMsg;
    long groupId;

    public SendStartThread(long groupId, String contentMsg) {
        this.contentMsg = contentMsg;
        this.groupId = groupId;
        roomList = ChatDBHelper.getChatRoomDao().queryAllClubRoom();
    }

    /**
     * Shared between the send methods and run(); it starts empty and holds the last code set.
     */
    String option = "";

    /**
     * 功能描述 直播间结束 广播
     */
    public void sendLiveStopMsg() {
        option = "19";
        ChatMessage chat = ChatMsgEntity.getChatMsgWithGroup(groupId, contentMsg);
        // The message is stored with status 0 before any write, so it is in the database even when
        // no session exists.
        chat.setStatus(0);
        chat.setOption(option);
        ChatDBHelper.getChatMessageDao().insert(chat);
        try {
            if (SocketService.getSession() != null) {
                // Encoding failure throws IOException, which is only logged; the stored row
                // remains.
                SocketService.getSession().write(ChatClient.getTextMsgByte(chat));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述 直播间开始 广播
     */
    public void sendLiveStartMsg() {
        option = "10";
        ChatMessage chat = ChatMsgEntity.getChatMsgWithGroup(groupId, contentMsg);
        chat.setStatus(0);
        chat.setOption(option);
        ChatDBHelper.getChatMessageDao().insert(chat);
        try {
            if (SocketService.getSession() != null) {
                SocketService.getSession().write(ChatClient.getTextMsgByte(chat));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        // Encoded messages are collected here so that they go out in one write instead of one per
        // room.
        List<IoBuffer> data = new ArrayList<>();
        //groupId为0时额外发送全员广播
        if (groupId == 0) {
            //全员开始广播
            ChatMessage chat = ChatMsgEntity.getChatMsgWithGroup(0, contentMsg);
            chat.setStatus(0);
            chat.setOption(option);
            ChatDBHelper.getChatMessageDao().insert(chat);
            try {
                // If encoding fails, the message stays in the database but is left out of the
                // batch.
                data.add(ChatClient.getTextMsgByte(chat));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //圈子广播
        for (ChatRoom chatRoom : roomList) {
            ChatMessage chat = ChatMsgEntity.getChatMsgWithGroup(chatRoom.getReceiverId(), contentMsg);
            chat.setStatus(0);
            chat.setOption(option);
            ChatDBHelper.getChatMessageDao().insert(chat);
            try {
                data.add(ChatClient.getTextMsgByte(chat));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Total size is the sum of the buffer limits, e.g. buffers of 40 and 52 bytes give a
            // 92-byte send buffer.
            int limit = 0;
            for (IoBuffer bb : data) {
                limit += bb.limit();
            }
            // With groupId not 0 and no club rooms, the size is 0 and an empty buffer is written
            // if a session exists.
            IoBuffer sendData = IoBuffer.allocate(limit);
            for (IoBuffer bb : data) {
                sendData.put(bb);
            }
            // Flip makes the concatenated bytes readable from position 0 for the session write.
            sendData.flip();
            if (SocketService.getSession() != null) {
                SocketService.getSession().write(sendData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
