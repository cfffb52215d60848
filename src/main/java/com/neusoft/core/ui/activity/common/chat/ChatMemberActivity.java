/*
 * Lets the user choose a chat room member to reply to, returning the chosen nickname under
 * INTENT_CHAT_MEMBER with RESULT_OK. initData reads the room id and a type from the intent and
 * loads the members; the current user is dropped before they are shown. Typing in the nickname box
 * sends a keyword search to the server, while clearing the box restores the list loaded at start.
 * The clear and cancel buttons are visible only while the box has text.
 */
package com.neusoft.core.ui.activity.common.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.entity.message.ChatMemberResp;
import com.neusoft.core.http.ex.HttpMessageApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.message.ChatMemberAdapter;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.LogUtil;

import java.util.List;

public class ChatMemberActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	public static final String INTENT_CHAT_MEMBER = "intent_chat_member";
	private ImageView imgClear;
	private EditText edtNick;
	private Button btnCancel;
	private ListView lvMember;
	private ChatMemberAdapter mChatMemberAdapter;
    List<ChatMemberResp.ChatMember> memberList;
    /**
     * Room id from the intent, 0 when the extra is missing.
     */
    long resId;
    int type;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_chat_member);
    }

    @Override
	protected void initView() {
		initTitle("选择回复的人");
		edtNick = (EditText) findViewById(R.id.edt_nick);
		imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		lvMember = (ListView) findViewById(R.id.lv_member);
		lvMember.setOnItemClickListener(this);
		edtNick.addTextChangedListener(txtWatcher);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		resId = getIntent().getLongExtra("resId",0);
        // Defaults to 1 and is passed unchanged to the adapter.
        type = getIntent().getIntExtra("type",1);
		requestData(resId);
	}
	
	private void requestData(long id){
		HttpMessageApi api = new HttpMessageApi(this);
		api.getChatroomMember(id, new HttpResponeListener<ChatMemberResp>() {
			@Override
			public void responeData(ChatMemberResp resp) {
				// Status 0 counts as success. The adapter exists only after such a response, so
				// until then the search watcher returns early.
				if (resp != null && resp.getStatus() == 0) {
                    mChatMemberAdapter = new ChatMemberAdapter(mContext,type);
					lvMember.setAdapter(mChatMemberAdapter);
					if (resp.getMemberList() != null) {
					    memberList = resp.getMemberList();

					    // 列表中去掉自己
					    for (ChatMemberResp.ChatMember cm: memberList) {
					        if (cm.getUserId() ==UserUtil.getUserId()) {
					            memberList.remove(cm);
					            break;
                            }
                        }
						// This is the same list object as memberList, so it already lacks the
						// current user.
						mChatMemberAdapter.addData(resp.getMemberList());
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.img_clear) {
			edtNick.setText("");
		} else if (id == R.id.btn_cancel) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions map straight to adapter items because the list has no header views.
		ChatMemberResp.ChatMember member = mChatMemberAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra(INTENT_CHAT_MEMBER, member.getNickName());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private TextWatcher txtWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

			if(s.length()>0){
				imgClear.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.VISIBLE);
			}else{
				imgClear.setVisibility(View.GONE);
				btnCancel.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed and lowercased; the response check below normalises the box text the same
			// way.
			final String key = s.toString().trim().toLowerCase();
			LogUtil.e("------------>" + key);
            if (mChatMemberAdapter == null) {
                return;
            }
            // The list is cleared on every edit. Search results may arrive out of order, so only
            // a result for the current key is shown.
            mChatMemberAdapter.clearData(true);
			// An empty key restores the full list kept from the first load without another
			// request.
			if (TextUtils.isEmpty(key)) {
                mChatMemberAdapter.addData(memberList);
			} else {
				HttpMessageApi api = new HttpMessageApi(mContext);
				api.getRoomMemberByKeyword(resId,key,0,300,new HttpResponeListener<ChatMemberResp>() {
					@Override
					public void responeData(ChatMemberResp chatMemberResp) {

						// Drops a reply whose key no longer matches the box, so a late reply for
						// an older key cannot overwrite newer results.
						if (!key.equals(edtNick.getText().toString().trim().toLowerCase())) {
							return;
						}
						// An empty result leaves the list cleared. Clearing again here keeps two
						// replies for the same key from both adding their members.
						if (chatMemberResp != null && chatMemberResp.getStatus()==0 && chatMemberResp.getMemberList().size() > 0) {
							mChatMemberAdapter.clearData(true);
							mChatMemberAdapter.addData(chatMemberResp.getMemberList());
						}
					}
				});
			}
		}
	};
}
