package com.neusoft.core.service.async;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.ContactsFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads contacts off the main thread: the phone's address book or the user's stored friends. The
 * callbacks run on that background thread.
 */
public class ContactsThread {

	private Context mContext;

	public interface ICallbackPhoneContact {
		void updateContacts(List<ContactsFriend> contacts);
	}

	public interface ICallbackFriend {
		void updateContacts(List<ContactsFriend> contacts);
	}

	public ContactsThread(Context context) {
		mContext = context;
	}

	/** Address book entries with a phone number: name and number. */
	public void getContactOnly(final ICallbackPhoneContact callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.updateContacts(readPhoneContacts());
			}
		}).start();
	}

	/** The current user's friends stored locally. */
	public void getFriendOnly(final ICallbackFriend callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.updateContacts(AppContext.getDaoSession().getContactDao().queryAllFriends());
			}
		}).start();
	}

	private List<ContactsFriend> readPhoneContacts() {
		List<ContactsFriend> list = new ArrayList<ContactsFriend>();
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				ContactsFriend contact = new ContactsFriend();
				contact.setNickName(cursor.getString(0));
				contact.setMobileNum(cursor.getString(1));
				list.add(contact);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
