/*
 * Builds and posts status-bar notifications for incoming chat messages. notifyChatMessage drops
 * messages from muted groups and hands a live-start message to showLiveStart. Some option codes
 * addressed to the current user play a local sound, and the other messages are counted per group
 * in mNotiMap. It then posts a single summary notification under id 100. The muted set is loaded
 * from the chat room table at construction and changed through addNoNoti and removeNoNoti. Counts
 * in mNotiMap build up across calls until clearNoti cancels the summary and empties the map.
 */
package com.neusoft.core.utils.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.neusoft.R;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.ui.activity.live.room.LivePersonActivity;
import com.neusoft.core.ui.activity.message.NewsActivity;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.voice.VoiceLocaUtil;
import com.neusoft.library.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotiManager {

	/**
	 * Shared instance created lazily by getInstance from the first context passed in; later
	 * contexts are ignored.
	 */
	private static NotiManager instance;

	NotificationManager mManager;
	Context mContext;

	/**
	 * Group ids whose messages must not raise a notification; initNotiSet replaces the whole set
	 * with the one read from the database.
	 */
	private Set<Long> notiSet = new HashSet<Long>();

	public NotiManager(Context context) {
		mContext = context;
		mManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 读取哪些设置通知开关，重新设置到通知数组中
		initNotiSet();
		// 通知开关数据设置在数据库中
	}

	public static NotiManager getInstance(Context context) {
		if (instance == null) {
			instance = new NotiManager(context);
		}
		return instance;
	}

	public void initNotiSet() {
		notiSet = ChatDBHelper.getChatRoomDao().queryAllWithNoNotice();
	}

	public void addNoNoti(long recieverId) {
		notiSet.add(recieverId);
	}

	public void removeNoNoti(long recieverId) {
		notiSet.remove(recieverId);
	}

	/**
	 * Per-group tally keyed by group id, kept between calls so repeated messages from one group
	 * raise its count until clearNoti runs.
	 */
	private Map<Long, NotiInfo> mNotiMap = new HashMap<Long, NotiInfo>();

	/**
	 * Removes muted messages from the caller's list itself, so the caller sees the shortened list
	 * afterwards.
	 */
	public void notifyChatMessage(long groupId, List<ChatMessage> msgList) {
		Iterator<ChatMessage> it = msgList.iterator();
		while (it.hasNext()) {
			ChatMessage cm = it.next();
			if (notiSet.contains(cm.getGroupId())) {
				it.remove();
			}
		}
		// A list that is empty after filtering returns before any notification or sound timestamp
		// is touched.
		if (msgList.size() == 0) {
			return;
		}
		Notification notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The sound timestamp is updated here even if the method later returns without posting,
		// for example when every message was skipped.
		if (isAllowSound()) {
			notification.defaults = Notification.DEFAULT_SOUND;
			mLastSoundTimestamp = System.currentTimeMillis();
		}

		for (ChatMessage chat : msgList) {
			if (chat.getType().intValue() == 2 && "10".equals(chat.getOption())) {
				// 处理直播开始
				// 昵称是谁  直播间的名字 有群号 头像版本
				showLiveStart(chat, notification);
				// Returning here leaves any later messages in the list uncounted and posts no
				// summary notification for this call.
				return;
			} else if (chat.getType().intValue() == 2
					&& !TextUtils.isEmpty(chat.getOption())
					&& chat.getOption().startsWith("11")
					&&chat.getOption().contains(UserUtil.getUserId()+"")) {
				// Option starting with "11" and containing the current user's id plays a sound and
				// then still falls through to be counted like a normal message.
				LogUtil.e("直播间狗叫播报");
				VoiceLocaUtil.playLocDog(mContext);
			} else if (chat.getType().intValue() == 2
					&& !TextUtils.isEmpty(chat.getOption())
					&& chat.getOption().startsWith("14")
					&&chat.getOption().contains(UserUtil.getUserId()+"")) {
				LogUtil.d("直播间加油播报");
				VoiceLocaUtil.playLocJiayou(mContext);
			}else if (chat.getType().intValue() == 2
					&& !TextUtils.isEmpty(chat.getOption())
					&& chat.getOption().startsWith("12")
					&&chat.getOption().contains(UserUtil.getUserId()+"")) {
				LogUtil.d("直播间千里传音");
				VoiceLocaUtil.playLiveQLCY(mContext);
			} else {
				// Option "10" and option "19" with group 0 are skipped and not counted.
				if ("10".equals(chat.getOption())
						|| ("19".equals(chat.getOption()) && chat.getGroupId() == 0)) {

					continue;
				}
			}

			// For group 0 the lookup is always null because such entries are never stored, so a
			// fresh NotiInfo is built and then discarded at the end of the loop.
			NotiInfo tn;
			if (mNotiMap.get(chat.getGroupId()) == null) {
				tn = new NotiInfo();
				tn.setId(chat.getCreateId());
				tn.setName(chat.getCreateName());
				tn.setImgVer(chat.getImageVersion());
				tn.setNum(1);

			} else {
				tn = mNotiMap.get(chat.getGroupId());
				tn.setNum(tn.getNum() + 1);
				tn.setId(chat.getCreateId());
				tn.setName(chat.getCreateName());
				tn.setImgVer(chat.getImageVersion());
			}
			// Image, voice and score messages get fixed text; any other content type shows the
			// message content itself.
			switch (chat.getConType()) {
				case 2:
					tn.setContent("收到一张图片");
					break;
				case 3:
					tn.setContent("收到一条语音");
					break;
				case 4:
					tn.setContent("收到一条成绩统计");
					break;
				default:
					tn.setContent(chat.getContent());
					break;
			}

			if (chat.getGroupId() != 0) {
				// 一般消息放到map里面
				mNotiMap.put(chat.getGroupId(), tn);
			}
		}

		String content = null;
		String title = null;
		Bitmap bitmap = null;
		Intent intent = null;
		// With several groups the summary sums their counts, e.g. groups with 3 and 2 messages
		// give 2 contacts and 5 new messages.
		if (mNotiMap.size() > 1) {
			int num = 0;
			Set<Long> keySet = mNotiMap.keySet();
			for (Long id : keySet) {
				NotiInfo info = mNotiMap.get(id);
				num = num + info.getNum();
			}
			content = "有" + mNotiMap.size() + "个联系人给你发过来" + num + "条新消息";
			title = "微跑";
			intent = new Intent(mContext, NewsActivity.class);
			intent.putExtra("type", 1);
		} else if (mNotiMap.size() <= 0) {
			return;
		} else {
			// Uses the single map entry, whichever group it belongs to.
			NotiInfo tn = mNotiMap.values().iterator().next();
			// A single group with 3 pending messages shows its sender name followed by [3]; with
			// one message only the name appears.
			if (tn.getNum() > 1) {
				title = tn.getName() + "[" + tn.getNum() + "]";
			} else {
				title = tn.getName();
			}
			content = tn.getContent();
			// The avatar is loaded synchronously on the calling thread; a null result falls back
			// to the app icon below.
			bitmap = ImageLoader.getInstance().loadImageSync(
					ImageUrlUtil.getUserHeadUrl(tn.getId(), tn.getImgVer()));
			intent = new Intent(mContext, NewsActivity.class);
			intent.putExtra("type", 1);
		}
		if (intent != null) {
			// Request code 100 with FLAG_UPDATE_CURRENT is reused by each call, so the latest
			// extras replace the earlier ones.
			PendingIntent pIntent = PendingIntent.getActivity(mContext, 100,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pIntent;
		}

		// 状态栏的Icon与时间
		long when = System.currentTimeMillis();
		notification.icon = R.drawable.icon;
		notification.tickerText = content;
		notification.when = when;

		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.view_noti);
		contentView.setTextViewText(R.id.title, title);
		if (content != null) {
			// Line breaks are stripped only for the custom view text; the ticker text set above
			// keeps them.
			content = content.replace("\n", "");
		}
		contentView.setTextViewText(R.id.text, content);
		contentView.setTextViewText(R.id.time,
				DateUtil.getHourAndMin(when / 1000));
		if (bitmap != null) {
			contentView.setImageViewBitmap(R.id.image, bitmap);
		} else {
			contentView.setImageViewBitmap(R.id.image, BitmapFactory
					.decodeResource(mContext.getResources(), R.drawable.icon));
		}
		notification.contentView = contentView;

		// Reusing id 100 replaces the previous summary instead of stacking a new notification.
		mManager.notify(100, notification);
	}

	private long mLastSoundTimestamp;

	/**
	 * Allows sound when at least ten seconds have passed since the last sounding notification;
	 * since the timestamp starts at 0, the first call always qualifies.
	 */
	private boolean isAllowSound() {
		if (System.currentTimeMillis() - mLastSoundTimestamp >= 1000 * 10) {
			return true;
		}
		return false;
	}

	/**
	 * 显示直播Noti
	 */
	public void showLiveStart(ChatMessage chat, Notification notification) {
		// Receives the notification already created by notifyChatMessage, so the auto-cancel flag
		// and any sound set there also apply to it.
		Intent intent = new Intent(mContext, LivePersonActivity.class);
		intent.putExtra("resId", chat.getCreateId());
		intent.putExtra("resName", chat.getCreateName());
		intent.putExtra("clubid", chat.getGroupId());
		intent.putExtra("headversion", chat.getImageVersion());

		String clubName = ChatDBHelper.getChatRoomDao().queryRoomNameByRecieverId(chat.getGroupId());
		intent.putExtra("clubName", clubName );

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
				ImageUrlUtil.getUserHeadUrl(chat.getCreateId(),
						chat.getImageVersion()));
		// The chat id serves as both request code and notification id, so each live start gets its
		// own entry and keeps its own extras instead of replacing the summary under id 100.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, chat.getChatId().intValue(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 状态栏的Icon与时间
		long when = System.currentTimeMillis();
		String content="我开始在"+clubName+"位置分享啦!\n记得给我点个赞哦!";
		notification.icon = R.drawable.icon;
		notification.tickerText = content;
		notification.when = when;

		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.view_noti);
		contentView.setTextViewText(R.id.title, chat.getCreateName());

		contentView.setTextViewText(R.id.text, content);
		contentView.setTextViewText(R.id.time,
				DateUtil.getHourAndMin(when / 1000));
		if (bitmap != null) {
			contentView.setImageViewBitmap(R.id.image, bitmap);
		} else {
			contentView.setImageViewBitmap(R.id.image, BitmapFactory
					.decodeResource(mContext.getResources(), R.drawable.icon));
		}
		notification.contentView = contentView;
		notification.contentIntent = pIntent;

		mManager.notify(chat.getChatId().intValue(), notification);
	}

	/**
	 * Cancels only the summary under id 100; live-start notifications posted under chat ids stay.
	 */
	public void clearNoti() {
		mManager.cancel(100);
		mNotiMap.clear();
	}

}
