/*
 * Shows and clears the app's status-bar notifications: a grouped chat-message bar, per-chat
 * live-start bars, an ongoing run-progress bar and generic push bars. Chat delivery goes through
 * notifyChatMessage, which drops messages from muted groups (notiSet, loaded from the chat-room
 * database), plays voice cues for some live-room commands, and merges the rest into mNotiMap. That
 * map keeps a per-group count across calls until clearNoti empties it. The map, the mute set and
 * the sound timestamp live on one instance reached through getInstance, while the run and push
 * helpers are static and keep no state.
 */
package com.neusoft.core.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.neusoft.R;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.response.HttpFileResponeListener;
import com.neusoft.core.service.audio.AudioPlayer;
import com.neusoft.core.service.audio.SpeexPlayer;
import com.neusoft.core.ui.activity.live.room.LivePersonActivity;
import com.neusoft.core.ui.activity.message.NewsActivity;
import com.neusoft.core.ui.activity.prepare.WelcomeActivity;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.noti.NotiInfo;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.voice.VoiceUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.run.utils.RunUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 
 * 通知的辅助工具类;<br>
 * 处理各种类型的消息的通知显示;
 * 
 */
public class NotificationHelper {

	/**
	 * Fixed IDs for notify calls; the chat bar instead uses 100 and live-start bars use each chat
	 * ID, so the kinds do not replace each other.
	 */
	public static final int NOTIFICATION_ID_RUN_INFO = 1;
	public static final int NOTIFICATION_ID_MESSAGE_PUSH = 2;
	private static NotificationHelper instance;
	/** 通知信息的最后一次声音提示的时间 */
	private long mLastSoundTimestamp;
	Context mContext;
	NotificationManager mNotificationManager;
	/**
	 * Pending chat-bar contents per group ID: each entry holds the latest sender, content and a
	 * running message count, and entries accumulate across notifyChatMessage calls until
	 * clearNoti.
	 */
	private Map<Long, NotiInfo> mNotiMap = new HashMap<Long, NotiInfo>();

	/**
	 * Group IDs whose messages are muted; replaced wholesale by initNotiSet and edited one ID at a
	 * time by addNoNoti and removeNoNoti.
	 */
	private Set<Long> notiSet = new HashSet<Long>();

	public NotificationHelper(Context context) {
		super();
		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		initNotiSet();
	}

	/**
	 * Only the first caller's context is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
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
	 * Muted messages are removed from the caller's own list, so the caller sees the filtered list
	 * afterwards.
	 */
	public void notifyChatMessage(long recieverId, List<ChatMessage> chatList) {

		/*
		 * 过滤免打扰的chat;
		 */
		Iterator<ChatMessage> iterator = chatList.iterator();
		while (iterator.hasNext()) {
			ChatMessage cm = iterator.next();
			if (notiSet.contains(cm.getGroupId())) {
				iterator.remove();
			}
		}
		// An empty or fully muted batch shows nothing and leaves the sound timestamp untouched.
		if (chatList.size() == 0)
			return;

		/** 通知消息对象 */
		Notification notification = new Notification();
		/** 当用户点击后自动去掉 */
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		/** 是否需要声音 */
		if (isAllowSound()) {
			/** // 添加声音提示 默认*/
			notification.defaults = Notification.DEFAULT_SOUND;
			// Stamped before any message is examined, so the 10-second quiet window starts even if
			// the batch ends without a bar. The timestamp starts at 0, so the first message
			// sounds; after a sound at t, a batch at t+9999 ms is silent and one at t+10000 ms
			// sounds.
			this.mLastSoundTimestamp = System.currentTimeMillis();
		}

		// Type-2 messages whose option starts with 11, 14 or 12 and contains the current user ID
		// trigger sounds; those branches fall through, so such messages are still counted below.
		for (ChatMessage chat : chatList) {
			if (chat.getType() == 2
					&& "10".equals(chat.getOption())) {// 开始直播的指令,由showLiveStart(chat, notification)显示
				// 不再执行下面代码
				showLiveStart(chat, notification);
				// Returns on the first type-2 message with option 10, so later messages in the
				// batch are neither counted nor shown in the chat bar.
				return;// 直接返回,不show通知条
			} else if (chat.getType() == 2
					&& !TextUtils.isEmpty(chat.getOption())
					&& chat.getOption().startsWith("11")
					&& chat.getOption().contains(UserUtil.getUserId() + "")) {// 直播间狗叫
				LogUtil.e("直播间狗叫播报");
				VoiceUtil.playLocDog(NotificationHelper.this.mContext);

			} else if (chat.getType() == 2
					&& !TextUtils.isEmpty(chat.getOption())
					&& chat.getOption().startsWith("14")
					&& chat.getOption().contains(UserUtil.getUserId() + "")) {// 直播间加油
				LogUtil.d("直播间加油播报");
				VoiceUtil.playLocJiayou(NotificationHelper.this.mContext);
			} else if (chat.getType() == 2
					&& !TextUtils.isEmpty(chat.getOption())
					&& chat.getOption().startsWith("12")
					&& chat.getOption().contains(UserUtil.getUserId() + "")) {// 点赞的为自己，播报千里传音

				/*
				 * 在main线程中下载语音,先播放提示音,再播放下载的语音
				 */
				LogUtil.d("直播间千里传音");
				// The message content is appended to the server URL, followed by the app ID, the
				// user ID and the original format.
				final String url = URLConst.SERVER_URL + chat.getContent()
						+ "&appId=" + URLConst.APPID + "&userId="
						+ UserUtil.getUserId() + "&format=original";
				final String chatId = String.valueOf(chat.getChatId());
				// The download starts from the main looper and is saved under the chat voice
				// folder, named by chat ID.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						HttpHomeApi httpHomeApi = new HttpHomeApi(mContext);
						HttpFileResponeListener responeListener = new HttpFileResponeListener(
								FileUtil.getFile(Config.RUN_CHAT_VOICE_PATH,
										chatId)) {
							@Override
							public void responeData(final File file) {
								if (file != null) {
									try {
										AssetFileDescriptor afd = mContext
												.getAssets().openFd(
														"live/voice_praise.mp3");
										// The praise clip from assets plays first, and only on its
										// completion does SpeexPlayer play the downloaded file. A
										// null file plays nothing; asset errors are printed and
										// dropped.
										AudioPlayer.getInstance().play(afd,
												new MediaPlayer.OnCompletionListener() {
													@Override
													public void onCompletion(
															MediaPlayer mp) {
														SpeexPlayer
																.getInstance()
																.startPlay(
																		file.getAbsolutePath());
													}
												});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						};
						httpHomeApi.downLoadFile(url, responeListener);
					}
				});

			} else if ("10".equals(chat.getOption())
					|| ("19".equals(chat.getOption()) && chat.getGroupId() == 0)) {
				// 10为发起直播;19且groupId为0的消息不显示
				continue;// 跳过该条,不计入通知条
			}

			/**
			 * 构建聊天信息实体
			 */
			NotiInfo tn;
			/** 构建新的数据 */
			if (mNotiMap.get(chat.getGroupId()) == null) {
				// A group seen for the first time starts at count 1. Otherwise the stored count
				// grows by one and the sender and avatar fields take this message's values, so the
				// bar shows the newest sender.
				tn = new NotiInfo();
				tn.setId(chat.getCreateId());
				tn.setName(chat.getCreateName());
				tn.setImgVer(chat.getImageVersion());
				tn.setNum(1);
			} else { // 已经存在,在之前的基础上累加
				tn = mNotiMap.get(chat.getGroupId());
				tn.setNum(tn.getNum() + 1);
				tn.setId(chat.getCreateId());
				tn.setName(chat.getCreateName());
				tn.setImgVer(chat.getImageVersion());
			}
			// Image, voice and score-summary types (2, 3, 4) get fixed text; any other type shows
			// the raw content.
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
			/** groupId为0的消息不放入map */
			if (chat.getGroupId() != 0) {
				// Messages with group 0 still build an entry, but it is never stored, so they add
				// nothing to the bar.
				mNotiMap.put(chat.getGroupId(), tn);
			}
		}

		/** 标题 */
		String title;
		/** 通知内容 */
		String content;
		/** 跳转到通知的界面 */
		Intent intent = null;
		/** 头像 */
		Bitmap bitmap = null;

		/** 显示未读消息通知内容 */
		if (mNotiMap.size() > 1) {
			/* 所有消息的总条数 */
			int all_num = 0;
			// Example: groups holding 3 and 1 messages give content 有2个联系人给你发过来4条新消息.
			for (Long key : mNotiMap.keySet()) {
				all_num += mNotiMap.get(key).getNum();
			}

			content = "有" + mNotiMap.size() + "个联系人给你发过来" + all_num + "条新消息";
			title = "微跑";
			intent = new Intent(mContext, NewsActivity.class);
			intent.putExtra("type", 1);
		} else {
			// Reached with an empty map when every counted message had group 0 and nothing was
			// stored earlier.
			if (mNotiMap.size() <= 0)
				return;
			// Exactly one group is stored here, so its entry is shown whatever the first
			// message's group is.
			NotiInfo tn = mNotiMap.values().iterator().next();
			String resName = "微跑";
			if (!TextUtils.isEmpty(tn.getName())) {
				resName = tn.getName();
			}

			// Example: an empty sender name with count 2 gives title 微跑[2]; count 1 gives the name
			// alone.
			if (tn.getNum() > 1) {
				title = resName + "[" + tn.getNum() + "]";
			} else {
				title = resName;
			}
			// The avatar below is loaded synchronously on the calling thread; a null result falls
			// back to the app icon.
			content = tn.getContent();

			/*
			 * 头像从ImageLoader获取
			 */
			bitmap = ImageLoader.getInstance().loadImageSync(
					ImageUrlUtil.getUserHeadThumbnailUrl(tn.getId(),
							tn.getImgVer()));
			intent = new Intent(mContext, NewsActivity.class);
			intent.putExtra("type", 1);

		}
		if (intent != null) {
			// The fixed request code 100 with FLAG_UPDATE_CURRENT makes every chat bar reuse one
			// PendingIntent and update its extras.
			PendingIntent pIntent = PendingIntent.getActivity(mContext, 100,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pIntent;
		}

		long when = System.currentTimeMillis();
		notification.icon = R.drawable.icon;
		notification.tickerText = content;
		notification.when = when;
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.view_noti);
		contentView.setTextViewText(R.id.title, title);
		if (content != null) {
			// Newlines are stripped only from the layout text; the ticker was already set with the
			// original content.
			content = content.replace("\n", "");
		}
		contentView.setTextViewText(R.id.text, content);
		// getHourAndMin is passed seconds, hence the division of the millisecond clock.
		contentView.setTextViewText(R.id.time,
				DateUtil.getHourAndMin(when / 1000));

		if (bitmap != null)
			contentView.setImageViewBitmap(R.id.image, bitmap);
		else
			contentView.setImageViewBitmap(R.id.image, BitmapFactory
					.decodeResource(mContext.getResources(), R.drawable.icon));
		notification.contentView = contentView;
		// 显示通知条
		mNotificationManager.notify(100, notification);
	}

	/**
	 * 判断是否满足发出信息条提示音间隔时间:10秒间隔
	 */
	private boolean isAllowSound() {
		// 当前通知时间与上一次通知时间间隔大于等于10秒,则发出提示音否则不发出
		return (System.currentTimeMillis() - this.mLastSoundTimestamp) >= 1000 * 10;
	}

	/**
	 * Fills the notification passed in, so it keeps any sound default already set. The chat ID
	 * serves as both request code and notification ID, so separate live starts appear as separate
	 * bars.
	 */
	@SuppressWarnings("deprecation")
	public void showLiveStart(ChatMessage chat, Notification notification) {
		Intent intent = new Intent(mContext, LivePersonActivity.class);

		intent.putExtra("resId", chat.getCreateId());
		intent.putExtra("resName", chat.getCreateName());
		intent.putExtra("clubid", chat.getGroupId());
		intent.putExtra("headversion", chat.getImageVersion());
		// The room name is looked up by group ID and used both as an extra and inside the message
		// text.
		String clubName = ChatDBHelper.getChatRoomDao()
				.queryRoomNameByRecieverId(chat.getGroupId());
		intent.putExtra("clubName", clubName);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
				ImageUrlUtil.getUserHeadThumbnailUrl(chat.getCreateId(),
						chat.getImageVersion()));

		PendingIntent pIntent = PendingIntent.getActivity(mContext, chat.getChatId().intValue(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		long when = System.currentTimeMillis();
		String content = "我开始在" + clubName + "位置分享啦!\n记得给我点个赞哦!";

		notification.icon = R.drawable.icon;
		notification.tickerText = content;
		notification.when = when;
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.view_noti);
		contentView.setTextViewText(R.id.title, chat.getCreateName());
		contentView.setTextViewText(R.id.text, content);
		contentView.setTextViewText(R.id.time,
				DateUtil.getHourAndMin(when / 1000));
		if (bitmap != null)
			contentView.setImageViewBitmap(R.id.image, bitmap);
		else
			contentView.setImageViewBitmap(R.id.image, BitmapFactory
					.decodeResource(mContext.getResources(), R.drawable.icon));
		notification.contentView = contentView;
		notification.contentIntent = pIntent;

		mNotificationManager.notify(chat.getChatId().intValue(), notification);

	}

	/**
	 * 取消聊天消息通知
	 */
	public void clearNoti() {
		/** 取消通知并清空缓存 */
		mNotificationManager.cancel(100);
		// Emptying the map resets all per-group counts, so the next batch starts each group at 1.
		mNotiMap.clear();
	}

	/**
	 * 推送记录中的配速
	 *
	 * @param context
	 * @param runTime
	 *            跑步时间单位:秒
	 * @param mileage
	 *            里程:单位:米
	 */
	public static void notifyRunInfos(Context context, int runTime, float mileage) {
		// Posts or replaces the ongoing run bar under ID 1, so calling it again with new values
		// updates the bar in place.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.view_remote_run_info);
		// Example: mileage 2500 m gives km 2.5 before DecimalUtil formats it.
		float km = mileage / 1000;
		rv.setTextViewText(R.id.txt_mileage, DecimalUtil.format2decimal(km) + "km");

		rv.setTextViewText(R.id.txt_time, RunUtil.formatRunTime(runTime));
		rv.setTextViewText(R.id.txt_pace, RunUtil.getPaceFormatter(runTime, mileage));

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(2);
		intent.addFlags(32);
		intent.addFlags(64);
		intent.setClass(context, WelcomeActivity.class);

		/** 跳转到通知的界面 */
		PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContent(rv)
				.setContentIntent(pendingintent)
				.setWhen(System.currentTimeMillis())
				.setTicker("正在跑步")
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(true)
				.setSmallIcon(R.drawable.icon);
		Notification notify = mBuilder.build();
		// Assigning flags replaces every flag the builder set, leaving only the ongoing-event bit,
		// which keeps the bar from being swiped away.
		notify.flags = Notification.FLAG_ONGOING_EVENT;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		/** 显示通知条 */
		manager.notify(NOTIFICATION_ID_RUN_INFO, notify);
	}

	/**
	 * Cancels any bar by ID, such as NOTIFICATION_ID_RUN_INFO or the flag given to
	 * notifyMessagePush.
	 */
	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		/** 取消通知条 */
		manager.cancel(notificationId);
	}

	/**
	 * 通知栏显示推送消息<br/>
	 * 与{@link #cancelNotification}匹配使用
	 */
	public static void notifyMessagePush(Context context, @NonNull int iconRes, @NonNull String title,
	                                     @NonNull String content, @NonNull Intent intent, @NonNull int flag) {
		// The flag argument becomes the notification ID, so a later push with the same flag
		// replaces this bar.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);

		/** 跳转到通知的界面 */
		PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Request code 0 is also used by notifyRunInfos; with FLAG_UPDATE_CURRENT, a matching
		// intent's PendingIntent takes this call's extras.
		mBuilder
				.setContentIntent(pendingintent)
				.setWhen(System.currentTimeMillis())
				.setTicker(content)
				.setContentText(content)
				.setContentTitle(title)
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(true)
				.setAutoCancel(true)
				.setSmallIcon(iconRes);
		Notification notify = mBuilder.build();
		// This assignment overwrites the builder's flags, so the ongoing bit requested above is
		// dropped and only auto-cancel remains.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		/** 显示通知条 */
		manager.notify(flag, notify);
	}
}
