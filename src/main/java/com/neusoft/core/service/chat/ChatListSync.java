/*
 * Fetches the current user's chat room list from the server on a background thread and merges it
 * into the local room table, then reports through an optional Handler: 0 after a merge, 1 when the
 * request body was null. run() gets the server list from requestChatList(), which always appends
 * the assistant room. Rooms already stored locally are refreshed in the database, new ones are
 * added with defaults, and unread counts are attached. Local rooms the server no longer lists are
 * deleted along with their messages, and the whole list is then written in one transaction. Any
 * exception is printed and no Handler message is sent.
 */
package com.neusoft.core.service.chat;

import android.os.Handler;

import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessageDao;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.chat.db.ChatRoomDao;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.message.ChatListResponse;
import com.neusoft.core.service.async.SyncHttpRequest;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 获取会话列表,用于展示首页及会话列表界面
 */
public class ChatListSync implements Runnable {
    /**
     * Stays null when the thread is started through init(), so run() then reports nothing; init()
     * does not clear a Handler set by an earlier start() on the same instance.
     */
    private Handler mHandler;//处理后回调
    private ChatRoomDao mChatRoomDao;
    private ChatMessageDao mChatMessageDao;

    public ChatListSync() {
        mChatRoomDao = ChatDBHelper.getChatRoomDao();
        mChatMessageDao = ChatDBHelper.getChatMessageDao();
    }

    /**
     * Each call starts a new thread running run() on this same instance, so calls that overlap
     * share mHandler and the DAOs.
     */
    public void start(Handler mHandler) {
        this.mHandler = mHandler;
        new Thread(this).start();
    }


    public void init() {
        new Thread(this).start();
    }

    /**
     * 全明星直播聊天室
     */
    public ChatRoom getQMXGroupChatRoom() {
        // Receiver id 0 marks the live group room; when no row exists, a type-2 room is built in
        // memory only and is not saved here.
        ChatRoom chatr = mChatRoomDao.queryRoomByRecieverId(0L);
        if (chatr == null) {
            chatr = new ChatRoom();
            chatr.setType(2);
            chatr.setReceiverId(0L);
            chatr.setXId(0L);
            chatr.setXName("全明星直播");
            chatr.setIsPush(1);
            chatr.setUserId(UserUtil.getUserId());
        }
        return chatr;

    }

    /**
     * 获得客服助手的ChatRoom
     */
    public ChatRoom getKFChatRoom() {
        // Same pattern for the assistant, with type 0 and the configured avatar version;
        // requestChatList() appends this room, so it goes through the same merge as the server
        // rooms.
        ChatRoom chatr = mChatRoomDao.queryRoomByRecieverId(Config.ASSISTANT_ID);
        if (chatr == null) {
            chatr = new ChatRoom();
            chatr.setType(0);
            chatr.setReceiverId(Config.ASSISTANT_ID);
            chatr.setXId(Config.ASSISTANT_ID);
            chatr.setXName(Config.ASSISTANT_NAME);
            chatr.setIsPush(1);
            chatr.setAvatarVersion(Config.ASSISTANT_RES_VERSION);
            chatr.setUserId(UserUtil.getUserId());
        }
        return chatr;
    }

    public void run() {
        try {
            // Null only when the response body is null; a network or parse error throws and is
            // handled in the catch at the end.
            final List<ChatRoom> netChatRooms = requestChatList();

            if (netChatRooms == null) {
                if (null != mHandler)
                    mHandler.sendEmptyMessage(1);
            } else {
                final List<ChatRoom> dbChatRooms = mChatRoomDao.queryAllRoomByUserID(UserUtil.getUserId());
                // Keyed by receiver id, matching the getReceiverId() lookups in the loop below.
                Map<Long, Integer> unReadMap = mChatMessageDao.countUnReadMsg();
                // 本地已有的所有receiverId
                final List<Long> ids = mChatRoomDao.queryAllRoomIdByUserID(UserUtil.getUserId());

                //重复的id进行本地数据更新（主要为了更新最新的昵称，头像，名字）
                Observable.from(netChatRooms).filter(new Func1<ChatRoom, Boolean>() {
                    @Override
                    public Boolean call(ChatRoom netChatRoom) {
                        // This filter has a side effect: rooms already stored are updated in the
                        // database and dropped from the stream, so only unknown rooms reach the
                        // subscriber. Observable.from with no scheduler runs synchronously, so
                        // dbChatRooms is complete before the next step.
                        if (ids.contains(netChatRoom.getReceiverId())) {//存在更新
                            //查询本地数据，更新成员数、昵称及头像版本
                            ChatRoom room = ChatDBHelper.getChatRoomDao().queryRoomByRecieverId(netChatRoom.getReceiverId());
                            room.setMemberCount(netChatRoom.getMemberCount());
                            room.setXId(netChatRoom.getXId());
                            room.setXName(netChatRoom.getXName());
                            room.setAvatarVersion(netChatRoom.getAvatarVersion());
                            ChatDBHelper.getChatRoomDao().update(room);
                            return false;
                        } else { //不存在添加
                            return true;
                        }
                    }
                }).subscribe(new Action1<ChatRoom>() {
                    @Override
                    public void call(ChatRoom netChatRoom) {
                        // New rooms are stamped with the user id from AppContext.getUserId_2(),
                        // not UserUtil.getUserId().
                        netChatRoom.setUserId(AppContext.getUserId_2());
                        //时间及成员数为空时默认填0
                        if(netChatRoom.getTime() == null){
                            netChatRoom.setTime(0L);
                        }
                        if(netChatRoom.getMemberCount() == null){
                            netChatRoom.setMemberCount(0);
                        }
                        dbChatRooms.add(netChatRoom);
                    }
                });
                //收集网络端的receiverId，本地不在其中的ChatRoom删除
                List<Long> netReceiverIds = new ArrayList<>();
                for (ChatRoom chatRoom : netChatRooms) {
                    netReceiverIds.add(chatRoom.getReceiverId());
                }

                // Attaches unread counts, then prunes rooms the server no longer lists, keeping an
                // index loop so removal works during iteration.
                for (int i = 0; i < dbChatRooms.size(); i++) {
                    ChatRoom chatRoom = dbChatRooms.get(i);
                    if (unReadMap.containsKey(chatRoom.getReceiverId())) {
                        chatRoom.setUnReadMsg(unReadMap.get(chatRoom.getReceiverId()));
                    } else {
                        chatRoom.setUnReadMsg(0);
                    }
                    // 这两个用户不删除本地多余的ChatRoom
                    if ((UserUtil.getUserId() != 108604L && UserUtil.getUserId() != 11345973L)
                            && !netReceiverIds.contains(chatRoom.getReceiverId())
                            ) {
                        dbChatRooms.remove(chatRoom);
                        // Removal shifts later items left, so stepping back makes the next pass
                        // read the item that moved into slot i.
                        i--;
                        // The room row and its messages are both deleted from the database, not
                        // only from the list.
                        ChatDBHelper.getChatRoomDao().deleteRoomByReceiveId(chatRoom.getReceiverId());
                        ChatDBHelper.getChatMessageDao().deleteMessage(chatRoom.getReceiverId());
                    }
                }
                LogUtil.e("--->" + new Gson().toJson(dbChatRooms));
                // Writes all kept rooms: rooms known only from the server are inserted and
                // existing rows are replaced.
                mChatRoomDao.insertOrReplaceInTx(dbChatRooms);
                if (null != mHandler)
                    mHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a synchronous GET with the user id as a query parameter and parses it into
     * ChatListResponse. It returns null only for a null body, and the assistant room is appended
     * after the server rooms.
     */
    public List<ChatRoom> requestChatList() throws Exception {
        String url = URLConst.UrlMessage.GETCHATLIST_URL + "&userId="
                + UserUtil.getUserId();
        List<ChatRoom> chatList;
        String result = SyncHttpRequest.get(url).body();
        LogUtil.e("--->" + result);
        if (result != null) {
            ChatListResponse cr = new Gson().fromJson(result, ChatListResponse.class);
            chatList = cr.getChatList();
            chatList.add(getKFChatRoom());
        } else {
            chatList = null;
        }
        return chatList;
    }

}
