/*
 * Shows the phone's contacts as friend candidates once the contacts permission is granted. On
 * grant, ContactsThread reads the contacts and hands them to mCallback, which posts them to the
 * main thread to replace the adapter data. At the same time, requestWebUrl fetches a share link
 * for the adapter. On refusal, a dialog explains the need and closes the screen when confirmed.
 */
package com.neusoft.core.ui.activity.friend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.db.dao.ContactsFriend;
import com.neusoft.core.entity.user.ShareWebUrlResp;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.async.ContactsThread;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.friend.FriendHomeAdapter;
import com.neusoft.core.ui.view.holder.friend.FriendContactListHolder;
import com.neusoft.core.utils.permission.RxPermissions;
import com.neusoft.core.utils.user.UserUtil;

import java.util.List;

import rx.functions.Action1;

/**
 * @Description 手机通讯录界面Activity
 */
public class CellPhoneAddFriendsActivity extends BaseActivity{

	private ListView lvFriend;
	public FriendHomeAdapter fhAdapter;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_cellphone_add_friends);
	}

	@Override
	protected void initView() {
		initTitle("手机通讯录");
		lvFriend=(ListView) findViewById(R.id.lv_friend);
		fhAdapter=new FriendHomeAdapter(mContext, FriendContactListHolder.class);
		fhAdapter.setFriendNum(1);
		lvFriend.setAdapter(fhAdapter);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		//Action1为RxJava的观察者的onNext方法
		RxPermissions.getInstance(this)
		.request("android.permission.READ_CONTACTS")
		.subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean granted) {
				// The contacts load and the share-link request start together, and neither waits
				// for the other.
				if (granted) {
					ContactsThread mSrvice=new ContactsThread(
							CellPhoneAddFriendsActivity.this.mContext);
					//执行ContactsThread的getContactOnly方法,获取手机通讯录的联系人返回
					mSrvice.getContactOnly(mCallback);
					requestWebUrl();
				} else {
					AlertDialog.Builder ab=new AlertDialog.Builder(mContext);
					ab.setMessage("微跑需要使用您的通讯录权限，请在“权限管理”中开启！");
					ab.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming the dialog ends the activity, because the list has
							// nothing to show without the permission.
							finish();
						}
					});
					ab.show();
				}
			}
		});
	}
	private ContactsThread.ICallbackPhoneContact mCallback=new ContactsThread.ICallbackPhoneContact() {
		// Created while the activity is constructed on the main thread, so the posted work runs
		// there.
		private Handler handler = new Handler();
		@Override
		public void updateContacts(final List<ContactsFriend> phoneList) {
			//在主线程更新联系人列表
			handler.post(new Runnable() {
				@Override
				public void run()
				{
					// A null list leaves the current entries untouched; otherwise the old rows are
					// cleared before the new ones are added.
					if (phoneList != null) {
						fhAdapter.clearData(false);
						fhAdapter.addData(phoneList);
				    }
				}
			});
		}
	};


	public void requestWebUrl() {
		new HttpUserApi(this).getShareWebUrl(1, false, new HttpResponeListener<ShareWebUrlResp>() {
			@Override
			public void responeData(ShareWebUrlResp t) {
				// Only a zero status sets the link. For example, a base URL u becomes
				// u?appId=<APPID>&userId=<user id>.
				if (t!=null&&t.getStatus()==0) {
					String wWebUrl=t.getUrl()+"?appId="+URLConst.APPID+"&userId="+UserUtil.getUserId();
					fhAdapter.setWxWebUrl(wWebUrl);
				}
			}
		});
	}

}
