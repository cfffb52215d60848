/*
 * Shows the current user's chat rooms from the local chat-room database in a pull-to-refresh list
 * with a search box, after dropping rooms rejected by removeQMX. The first load and each pull
 * start a ChatListSync with mHandler. Its UPDATE_CHATROOMLIST message reloads the rooms from the
 * database through refreshData, and either message code ends the pull animation. refreshData also
 * stores the list in mChatRoomList, which the text watcher filters by name substring or pinyin
 * prefix. A broadcast with action "action_chat_unreadmsg_num" triggers the same reload. Tapping a
 * room opens ChatActivity for a result that copies the room's push flag back into the list.
 */
package com.neusoft.core.ui.fragment.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.chat.db.ChatRoomDao;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.service.chat.ChatListSync;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.adapter.message.ChatRoomAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.location.CharacterParser;
import com.neusoft.core.utils.notification.NotificationHelper;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天列表界面
 *
 */
public class ChatListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener{
    /**
     * Message codes handled by mHandler, which is the handler passed to ChatListSync: 0 reloads
     * the list and ends the pull animation, 1 only ends the animation.
     */
    public final static int UPDATE_CHATROOMLIST = 0;
    public final static int UPDATE_CHATROOMLIST_NULL = 1;

    /**
     * Request code used when opening ChatActivity; onActivityResult acts only on results carrying
     * this code.
     */
    public final static int ACTIVITY_BACK_RESULT = 10020;
    public static final int ACTIVITY_RESULT_UPDATE = 10;
    public static final int ACTIVITY_RESULT_SETTINGS = 11;
	private PtrFrameLayout ptr;
    private ListView lvMsg;
    private ChatRoomAdapter mAdapter;

    private ChatRoomDao mCRoomDao;


    private EditText edtSearch;
    private NeuImageView imgClear;


    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;


    /**
     * Set only by refreshData, so it stays null after initData's first load and filterData does
     * nothing until the first reload from a sync, onStart or broadcast.
     */
    private List<ChatRoom> mChatRoomList;




    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the fragment; refreshData and refreshComplete run there whichever thread sends
     * the messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CHATROOMLIST:
                    refreshData();
                    ptr.refreshComplete();
                    break;
                case UPDATE_CHATROOMLIST_NULL:
                    ptr.refreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_chat_list);
    }


    /**
     * Reloads from the database only when the adapter already shows at least one room; with an
     * empty list it waits for a sync message or broadcast to fill it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mAdapter.getCount() != 0) {
            refreshData();
        }
    }

    @Override
    protected void initView() {
        ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        imgClear = (NeuImageView) findViewById(R.id.img_clear);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        // Every pull starts a fresh ChatListSync; the pull header stays in its refreshing state
        // until one of the two message codes reaches mHandler.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new ChatListSync().start(mHandler);
            }
        });

        lvMsg = (ListView) findViewById(R.id.lv_msg);
        lvMsg.setOnItemClickListener(this);
        // onClick handles imgClear by emptying the search text, which in turn resets the filter
        // through textWatcher.
        imgClear.setOnClickListener(this);

        edtSearch.addTextChangedListener(textWatcher);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        characterParser = CharacterParser.getInstance();
        mCRoomDao = ChatDBHelper.getChatRoomDao();
        // Shows the locally stored rooms at once, filtered the same way as later reloads, before
        // the network sync has answered.
        List<ChatRoom> data = mCRoomDao.queryAllRoomByUserID(AppContext.getUserId_2());
        removeQMX(data);
        mAdapter = new ChatRoomAdapter(getActivity());
        lvMsg.setAdapter(mAdapter);
        mAdapter.addData(data);
        // The loading dialog is dismissed as soon as start returns rather than on the handler's
        // message; refreshData dismisses it again when the reload arrives.
        showLoadingDialog();

        new ChatListSync().start(mHandler);
        dismissLoadingDialog();
    }


    /**
     * Removes rooms in place through the iterator, so the list must support remove. A room is
     * dropped when its receiver id is 0 and it has no unread messages, or when its XId is 0 and
     * its receiver id is not. For example, receiver 0 with 3 unread is kept, while receiver 5 with
     * XId 0 is removed.
     */
    public void removeQMX(List<ChatRoom> data){
        for (Iterator<ChatRoom> iterator = data.iterator(); iterator.hasNext(); ) {
            ChatRoom chatRoom = iterator.next();
            boolean qmx = (chatRoom.getReceiverId() == 0 && chatRoom.getUnReadMsg() == 0);
            boolean zb = (chatRoom.getXId() == 0 && chatRoom.getReceiverId() != 0);
            if (qmx || zb) {
                iterator.remove();
            }

        }
    }

    /**
     * 数据刷新
     */
    private void refreshData() {
        // Each call rereads every room for the user, so rooms deleted or added in the database
        // since the last load are reflected here.
        List<ChatRoom> data = mCRoomDao.queryAllRoomByUserID(AppContext.getUserId_2());
        mAdapter.clearData(false);
        removeQMX(data);
        mAdapter.addData(data);
        mChatRoomList = data;
        dismissLoadingDialog();
    }

    /**
     * Holds the receiver id of the last opened room and is reset to 0 in onResume.
     */
    long currFId;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the open-chat-room analytics event before anything else in this handler.
        MobclickAgent.onEvent(getContext(), MobclickAgentConst.message_chatroom);
        final ChatRoom cRoom = (ChatRoom) parent.getItemAtPosition(position);
        currFId = cRoom.getReceiverId();
        mCRoomDao.updateUnReadMsgByGroupId(cRoom.getReceiverId());
        Bundle b = new Bundle();
        b.putLong("resId", cRoom.getReceiverId());
        // Only rooms with members and a non-zero type get a member count in the title, so a room
        // named "Run club" with 12 members becomes "Run club(12)"; a type 0 room keeps its plain
        // name even with members.
        if (cRoom.getMemberCount() > 0 && cRoom.getType() != 0) {
            b.putString("name", cRoom.getXName() + "(" + cRoom.getMemberCount() + ")");
        } else {
            b.putString("name", cRoom.getXName());
        }
        b.putInt("type", cRoom.getType());
        startActivityForResult(getActivity(), ChatActivity.class, ACTIVITY_BACK_RESULT, b);

        // Refreshes the tapped row 300 ms later on mHandler's thread, after the unread update
        // above has been written.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.refresh(cRoom);
            }
        }, 300L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears pending notifications whenever the list becomes visible, then forgets the last
        // opened room.
        NotificationHelper.getInstance(getActivity()).clearNoti();
        currFId = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    MsgNumReciever msgReciever;

    @Override
    public void onAttach(Activity activity) {
        // Registered against the activity here and unregistered in onDetach, so both calls
        // must stay paired on the same activity.
        msgReciever = new MsgNumReciever();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("action_chat_unreadmsg_num");
        activity.registerReceiver(msgReciever, localIntentFilter);
        super.onAttach(activity);
    }

    /**
     * Reloads the whole list from the database on each broadcast with the unread-count action. A
     * receiver registered with registerReceiver and no handler gets onReceive on the main thread.
     */
    class MsgNumReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_chat_unreadmsg_num".equals(intent.getAction())) {
                refreshData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, while getActivity still returns the activity the
        // receiver was registered on.
        getActivity().unregisterReceiver(msgReciever);
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. The first room whose receiver id equals the returned "resId"
        // (default 0) receives the returned "isPush" (default 0); for example, resId 42 with
        // isPush 1 sets room 42's flag to 1. The list is redrawn even when no room matches.
        if (requestCode == ChatListFragment.ACTIVITY_BACK_RESULT && data != null) {
            long id = data.getLongExtra("resId", 0);
            int isPush = data.getIntExtra("isPush", 0);
            for (ChatRoom cr : mAdapter.getData()) {
                if (id == cr.getReceiverId()) {
                    cr.setIsPush(isPush);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_clear:
                UItools.hideSoftInput(getActivity());
                // Setting empty text fires textWatcher, which hides imgClear and restores the full
                // stored list through filterData.
                edtSearch.setText("");
                break;
        }
    }

    /**
     * Runs on every edit, so each keystroke re-filters the whole stored list and toggles the clear
     * icon.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                imgClear.setVisibility(View.VISIBLE);
            } else {
                imgClear.setVisibility(View.GONE);
            }
            filterData(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Nothing is filtered until refreshData has stored a list.
        if (mChatRoomList != null) {
            List<ChatRoom> filterDateList = new ArrayList<>();

            if (TextUtils.isEmpty(filterStr)) {
                // Empty text shows the stored list itself, not a copy.
                filterDateList = mChatRoomList;
            } else {
                filterDateList.clear();
                for (ChatRoom sortModel : mChatRoomList) {
                    String name = sortModel.getXName();
                    // A room matches when its name contains the text (case-sensitive) or when the
                    // pinyin from getSelling starts with it; for example, "ab" matches "lab team"
                    // by substring.
                    if (name.indexOf(filterStr.toString()) != -1
                            || characterParser.getSelling(name).startsWith(
                            filterStr.toString())) {
                        filterDateList.add(sortModel);
                    }
                }
            }

            // Only the adapter's contents change; mChatRoomList keeps every room, so clearing the
            // text brings them all back.
            mAdapter.setData(filterDateList);
        }
    }

}
