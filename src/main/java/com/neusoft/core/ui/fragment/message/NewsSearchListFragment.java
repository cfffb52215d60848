/*
 * Searches the user's chat rooms: the adapter starts empty, and each text change either queries
 * the chat-room DAO through loadChatRoom or, for empty text, shows mChatRoomList. Tapping a result
 * opens ChatActivity for a result that copies the room's push flag back into the matching row. The
 * cancel text finishes the host activity. removeQMX and refreshData use the same room-dropping
 * rule and reload steps as the chat list.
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
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatRoom;
import com.neusoft.core.chat.db.ChatRoomDao;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.adapter.message.ChatRoomAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.location.CharacterParser;
import com.neusoft.core.utils.notification.NotificationHelper;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsSearchListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener{
    public final static int UPDATE_CHATROOMLIST = 0;
    public final static int UPDATE_CHATROOMLIST_NULL = 1;

    public final static int ACTIVITY_BACK_RESULT = 10020;
    private PtrFrameLayout ptr;

    private ListView lvMsg;
    private ChatRoomAdapter mAdapter;

    private ChatRoomDao mCRoomDao;


    private EditText edtSearch;
    private TextView txtCancel;
    private NeuImageView imgClear;


    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;


    private List<ChatRoom> mChatRoomList;



    /**
     * Used here only to post the delayed row refresh from onItemClick; handleMessage ignores every
     * message code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_chat_search_list);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {
        ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        imgClear = (NeuImageView) findViewById(R.id.img_clear);

        lvMsg = (ListView) findViewById(R.id.lv_msg);
        lvMsg.setOnItemClickListener(this);
        imgClear.setOnClickListener(this);

        edtSearch.addTextChangedListener(textWatcher);
        txtCancel = (TextView) findViewById(R.id.txt_search_cancel);
        txtCancel.setOnClickListener(this);

    }


    /**
     * No rooms are loaded here, so the list stays empty until the user types.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        characterParser = CharacterParser.getInstance();
        mCRoomDao = ChatDBHelper.getChatRoomDao();
        mAdapter = new ChatRoomAdapter(getActivity());
        lvMsg.setAdapter(mAdapter);
    }




    /**
     * Removes rooms in place through the iterator: a room goes when its receiver id is 0 with no
     * unread messages, or its XId is 0 with a non-zero receiver id. For example, receiver 7 with
     * XId 0 is removed and receiver 0 with 2 unread is kept.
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
        // Rereads every room for the user, clears the adapter, drops rejected rooms and keeps the
        // result as the list shown for empty search text.
        List<ChatRoom> data = mCRoomDao.queryAllRoomByUserID(AppContext.getUserId_2());
        mAdapter.clearData(false);
        removeQMX(data);
        mAdapter.addData(data);
        mChatRoomList = data;
    }

    /**
     * Holds the receiver id of the last opened room and is reset to 0 in onResume.
     */
    long currFId;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ChatRoom cRoom = (ChatRoom) parent.getItemAtPosition(position);
        currFId = cRoom.getReceiverId();
        mCRoomDao.updateUnReadMsgByGroupId(cRoom.getReceiverId());
        Bundle b = new Bundle();
        b.putLong("resId", cRoom.getReceiverId());
        // Unlike the chat list, any room with members gets the count suffix whatever its type, so
        // a type 0 room with 2 members is titled "name(2)".
        if (cRoom.getMemberCount() > 0) {
            b.putString("name", cRoom.getXName() + "(" + cRoom.getMemberCount() + ")");
        } else {
            b.putString("name", cRoom.getXName());
        }
        b.putInt("type", cRoom.getType());
        startActivityForResult(getActivity(), ChatActivity.class, ACTIVITY_BACK_RESULT, b);

        // Refreshes the tapped row 300 ms after the unread update, on mHandler's thread.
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
        // Clears pending notifications whenever the search screen becomes visible, then forgets
        // the last opened room.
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
        msgReciever = new MsgNumReciever();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("action_chat_unreadmsg_num");
        // Paired with unregisterReceiver in onDetach; the receiver itself takes no action.
        activity.registerReceiver(msgReciever, localIntentFilter);
        super.onAttach(activity);
    }

    class MsgNumReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_chat_unreadmsg_num".equals(intent.getAction())) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Must run before super.onDetach so getActivity still returns the activity the receiver
        // was registered on.
        getActivity().unregisterReceiver(msgReciever);
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; the first row whose receiver id equals "resId" (default 0)
        // takes the returned "isPush" (default 0), and the list is redrawn whether or not one
        // matched.
        if (requestCode == NewsSearchListFragment.ACTIVITY_BACK_RESULT && data != null) {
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
                // Emptying the text fires textWatcher, so filterData runs again with empty text.
                edtSearch.setText("");
                break;
            case R.id.txt_search_cancel:
                // Cancel closes the host activity rather than only this fragment.
                getActivity().finish();
                break;
        }
    }

    /**
     * Each edit calls filterData, so every keystroke that leaves non-empty text runs a database
     * query on the thread delivering the text events.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            List<ChatRoom> filterDateList = new ArrayList<>();

            // Empty text falls back to the list stored by refreshData; any other text uses the
            // DAO's matching, and its result replaces the new empty list.
            if (TextUtils.isEmpty(filterStr)) {
                filterDateList = mChatRoomList;
            } else {
                filterDateList.clear();
                filterDateList = mCRoomDao.loadChatRoom(filterStr);
            }

            // Replaces the adapter's contents with whichever list was chosen above.
            mAdapter.setData(filterDateList);
    }

}
