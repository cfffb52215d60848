/*
 * Turns JPush custom messages into local notifications. onReceive parses the extras JSON with Gson
 * into a JpushResponse. Types 601, 602, 603, 503 and 504 go to handlerNotication, which builds an
 * Intent for one screen and posts it through NotificationHelper. Every other type goes to
 * customNotification, which prepares the static Notification and a RemoteViews layout.
 * jumpActivityByType then writes the title, text, avatar and click target into the shared rv,
 * notification and titleStr fields. The result is posted under id 5 only when titleStr is
 * non-empty.
 */
package com.neusoft.core.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.json.JpushResponse;
import com.neusoft.core.ui.activity.act.ActDetailActivity;
import com.neusoft.core.ui.activity.act.ActIntroActivity;
import com.neusoft.core.ui.activity.act.NewWebActDetailActivity;
import com.neusoft.core.ui.activity.act.NewWebActIntroActivity;
import com.neusoft.core.ui.activity.events.EventsDetailActivity;
import com.neusoft.core.ui.activity.events.EventsTopicDetailActivity;
import com.neusoft.core.ui.activity.events.EventsWeexActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.message.NoticeActivity;
import com.neusoft.core.ui.activity.more.RunthDetailActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventDetailActivity;
import com.neusoft.core.ui.activity.rungroup.notice.NoticeWebActivity;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.notification.NotificationHelper;
import com.neusoft.core.utils.user.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	/*
	 * topicId 加入赛事话题 cmptId 加入赛事 activityId 活动
	 */
	public static final int PUSH_CMP_TYPE_TOPIC = 603;
	/**
	 * Event push types: 601 opens the user's entered events page, 602 opens one event by cmptId,
	 * and 603 opens an event topic by topicId.
	 */
	public static final int PUSH_CMP_TYPE_ENTER = 601;
	public static final int PUSH_CMP_TYPE_ACT = 602;
    /**
     * Marker extra, used as both key and value, that receivePending adds so NoticeActivity can
     * tell it was opened from the follow notification's button.
     */
    public static final String FROM_NOTIFICATION = "from_notification";
	/**
	 * Message push types handled by handlerNotication: 503 opens the pushed URL in
	 * NoticeWebActivity, and 504 opens an activity's intro or detail screen.
	 */
	public static final int PUSH_MESSAGE_TYPE_WEB = 503;
	public static final int PUSH_MESSAGE_TYPE_OFFCIAL = 504;

    /**
     * Looked up again on every custom message, then used to post the notification under id 5.
     */
    private NotificationManager nm;
    /**
     * Layout for the custom notification, rebuilt per message in customNotification and then
     * filled by jumpActivityByType, so it must exist before that call.
     */
    private RemoteViews rv;
	/**
	 * Raw message text from the push, saved here so jumpActivityByType can use it as the body for
	 * types such as 100, 102, 200 and 501.
	 */
	private String message;
	/**
	 * Set by both paths. customNotification posts only when this is non-empty, so a type that
	 * never assigns it shows nothing unless an earlier message on this instance set it.
	 */
	private String titleStr = null;
	/**
	 * Static, so one Notification object is reused across messages in the process and its number
	 * field keeps counting up.
	 */
	public static Notification notification = null;
	/**
	 * Starts at 0 and is not assigned in this class, so the 504 branch opens the intro screens.
	 */
	int isJoin=0;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Only the message-received branch does any work; the registration, notification,
		// rich-push and connection branches are empty.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 获取消息内容
			String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			 // Stored in a field rather than a local because jumpActivityByType reads it later.
			 message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Gson gson = new Gson();
			JpushResponse response = gson.fromJson(
					extraJson, JpushResponse.class);
			// Gson returns null for a null extras string, so such a message is dropped here.
			if (response != null) {
				// The type arrives as a string; a non-numeric value makes parseInt throw
				// NumberFormatException out of onReceive.
				int jType = Integer.parseInt(response.getType());
				if(jType==PUSH_CMP_TYPE_TOPIC||jType==PUSH_CMP_TYPE_ENTER||jType==PUSH_CMP_TYPE_ACT||jType==PUSH_MESSAGE_TYPE_OFFCIAL||jType==PUSH_MESSAGE_TYPE_WEB){
					handlerNotication(context,response);
				}else {
					customNotification(context, response);
				}

			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// 收到了通知
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 用户点击打开了通知
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			// 用户收到到RICH PUSH CALLBACK
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// 连接状态改变
		}

	}

	/**
	 * 处理通知
	 *
	 * @param context
	 *            Context
	 * @param response
	 */
	private void handlerNotication(Context context, JpushResponse response) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		int jType = Integer.valueOf(response.getType());
		String contentStr;
		// Every case sets the title to the same fixed text and takes the body from response
		// content. They differ only in the target screen and its extras.
		switch (jType) {
			case PUSH_CMP_TYPE_ACT:
				bundle.putInt("cmptId", response.getCmptId());
				intent.putExtra("type", 0);
				intent.putExtra("source", "B00_000");
				// With no bound WeChat union id, -10 is sent as guserId; otherwise the events user
				// id is sent.
				if(ObjectUtil.isNullOrEmpty(UserUtil.getBindingWeChatUnionId())){
					intent.putExtra("guserId",-10);
				}else {
					intent.putExtra("guserId",UserUtil.getEventsUserId());
				}
				intent.setClass(context, EventsDetailActivity.class);
				intent.putExtras(bundle);
				titleStr = "微跑提示";
				contentStr=response.getContent();
				NotificationHelper.notifyMessagePush(context, R.drawable.icon,
						titleStr, contentStr, intent,5);
				break;
			case PUSH_CMP_TYPE_ENTER:
				// The weex page URL gets a source parameter appended, and the page opens in
				// EventsWeexActivity.
				String url = HttpEventApi.getMyEnterWeexUrl()+"&source=B00_000";
				bundle.putString("url", url);
				intent.setClass(context, EventsWeexActivity.class);
				intent.putExtras(bundle);
				titleStr = "微跑提示";
				contentStr=response.getContent();
				NotificationHelper.notifyMessagePush(context, R.drawable.icon,
						titleStr, contentStr, intent,5);
				break;
			case PUSH_CMP_TYPE_TOPIC:
				bundle.putInt("topic_id", response.getTopicId());
				intent.putExtra("sort", 0);
				intent.setClass(context, EventsTopicDetailActivity.class);
				intent.putExtras(bundle);
				titleStr = "微跑提示";
				contentStr=response.getContent();
				NotificationHelper.notifyMessagePush(context, R.drawable.icon,
						titleStr, contentStr, intent,5);
				break;
			case PUSH_MESSAGE_TYPE_OFFCIAL:
				int actType=response.getActType();
				int actId=response.getActId();
				long endTime=response.getEndTime();
				// The page number is customType plus 6. For example, customType 1 builds
				// customActivity7.html, with the user id, actId and app id as query parameters.
				String mainUrl="http://www.sportsapp.example/vdeyes/customActivity"+(response.getCustomType()+6)+".html"+"?userId="+AppContext.getUserId_2()+"&actId="+actId+"&appId="+ AppContext.getInstance().getString(R.string.app_id);
				bundle.putString("url", response.getUrl());
				bundle.putLong("act_end_time", endTime);
				bundle.putLong("intent_cp_act_id", actId);
				bundle.putString("main_url", mainUrl);
				// actType 6 selects the web-based intro and detail screens; any other value
				// selects the native ones.
				if(actType==6){
					if(isJoin==0){
						intent.setClass(context, NewWebActIntroActivity.class);
					}else{
						intent.setClass(context, NewWebActDetailActivity.class);
					}
				}else{
					if(isJoin==0){
						intent.setClass(context, ActIntroActivity.class);
					}else{
						intent.setClass(context, ActDetailActivity.class);
					}
				}
				intent.putExtras(bundle);
				titleStr = "微跑提示";
				contentStr=response.getContent();
				NotificationHelper.notifyMessagePush(context, R.drawable.icon,
						titleStr, contentStr, intent,5);
				break;
			case PUSH_MESSAGE_TYPE_WEB:
				bundle.putString("intent_web_url", response.getUrl());
				intent.setClass(context, NoticeWebActivity.class);
				intent.putExtras(bundle);
				titleStr = "微跑提示";
				contentStr=response.getContent();
				NotificationHelper.notifyMessagePush(context, R.drawable.icon,
						titleStr, contentStr, intent,5);
				break;

		}

	}

    /**
     * 处理自定义通知
     * 
     * @param context
     *            Context
     * @param response
     */
    private void customNotification(Context context, JpushResponse response) {
		// The manager is fetched here because the notify call at the end of this method uses it.
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence tickerText = "您收到一条通知";
		long when = System.currentTimeMillis();
		// The Notification is created only once. Later messages reuse it, so number++ gives a
		// running count that the title suffix shows.
		if (notification == null) {
			notification = new Notification(R.drawable.icon, tickerText, when);
		}
		// The notification is removed when tapped. DEFAULT_ALL turns on the default sound,
		// vibration and lights.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults= Notification.DEFAULT_ALL;
		notification.number++;
		// The layout's package name depends on the build variant checks; any other build uses the
		// running app's package.
		if (AppUtil.isGbzy()) {
			rv = new RemoteViews("com.neusoft.deyesdemo", R.layout.custom_notification);
		} else if (AppUtil.isEcnu()) {
			rv = new RemoteViews("com.neusoft.werun.ecnu", R.layout.custom_notification);
		} else {
			rv = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
		}

		notification.contentView = rv;
		// bigContentView exists only from API 16 (Jelly Bean), so older devices get just the
		// standard contentView.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = rv;
		}
		// Must run after rv and notification are set up, because it writes into both and sets
		// titleStr, which the check below reads.
		jumpActivityByType(context, response);
		rv.setTextViewText(R.id.time, TimeUtil.getTimeForMin());
		// The same broadcast to DeleteReceiver serves both as the swipe-away deleteIntent and as
		// the refuse button's click action.
		Intent dIntent = new Intent();
		dIntent.setClass(context, DeleteReceiver.class);
		dIntent.setAction("android.intent.action.DELETE_BROADCAST");
		notification.deleteIntent = PendingIntent.getBroadcast(context, 0, dIntent,
				0);
		rv.setOnClickPendingIntent(R.id.refuse_btn, PendingIntent.getBroadcast(context,
				0, dIntent, 0));

		// Reusing id 5 makes each new custom message replace the previous one rather than add a
		// second entry.
		if (!ObjectUtil.isNullOrEmpty(titleStr)) {
			nm.notify(5, notification);
		}
	}

	/**
	 * 根据类型，跳转到对应的页面
	 *
	 * @param context
	 *            Context
	 * @param response
	 */
	private void jumpActivityByType(Context context, JpushResponse response) {
		// Each branch picks the screen opened on tap, the title (usually the sender's pName) and
		// the body (either the raw message or a fixed phrase around xName).
		int jType = Integer.valueOf(response.getType());
		String contentStr = null;
		Intent intent = new Intent();
		// Required because these activities are launched from a notification rather than from an
		// activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The bottom button row is hidden for every type.
		rv.setViewVisibility(R.id.bottom_linear, View.GONE);
		if (jType == 100) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = message;
		} else if (jType == 101) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = "同意您加入" + response.getxName() + "活动";
		} else if (jType == 102) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = message;
		} else if (jType == 103 || jType == 104) {
			titleStr = "微跑提示";
			contentStr = message;
			int actType = Integer.valueOf(response.getActType());
			Bundle bundle = new Bundle();
			if (actType == 1) {
				bundle.putLong("runth_id", Long.valueOf(response.getActivityId()));
				intent.setClass(context, RunthDetailActivity.class);
			} else if (actType == 2) {
				bundle.putLong("intent_rungroup_event_id",
						Long.valueOf(response.getActivityId()));
				intent.setClass(context, RunGroupEventDetailActivity.class);
			} else if (actType == 3) {
				bundle.putLong("intent_rungroup_act_id",
						Long.valueOf(response.getActivityId()));
				intent.setClass(context, RunGroupActDetailActivity.class);
			}
			intent.putExtras(bundle);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (jType == 200) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = message;
		} else if (jType == 201) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = "同意您加入" + response.getxName() + "俱乐部";
		} else if (jType == 202) {
			Bundle bundle = new Bundle();
			bundle.putLong("intent_rungroup_id",
					Long.valueOf(response.getxId()));
			intent.setClass(context, RunGroupDetailActivity.class);
			intent.putExtras(bundle);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = message;
		} else if (jType == 203) {// 直播间管理员推送
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = "添加您为" + response.getxName() + "直播间成员";
		} else if (jType == 300) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = "给您推荐跑友" + response.getxName();
		} else if (jType == 302) {
			Bundle bundle = new Bundle();
			bundle.putLong("runth_id", Long.valueOf(response.getxId()));
			intent.setClass(context, RunthDetailActivity.class);
			intent.putExtras(bundle);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = "邀请您加入" + response.getxName() + "活动";
		} else if (jType == 303) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = "给您分享" + response.getxName() + "路线,去看看";
		} else if (jType == 304) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = "给您分享" + response.getxName() + "赛事,去看看";
		} else if (jType == 305) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_ONE_SHOT);
			titleStr = response.getpName();
			contentStr = "关注了您";
			// The follow notice also wires receive_btn to open NoticeActivity with the follower's
			// pId.
			rv.setOnClickPendingIntent(R.id.receive_btn, receivePending(context,
					Long.valueOf(response.getpId())));
		} else if (jType == 306) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = "和您已经是好友,去看看";
		} else if (jType == 307) {
			intent.setClass(context, NoticeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = response.getpName();
			contentStr = "给您分享" + response.getxName() + "直播间,去看看";
		} else if (jType == 501) {
			intent.setClass(context, HomeActivity.class);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			titleStr = "微跑提示";
			contentStr = message;
		} else if (jType == 502) {
			// Type 502 returns before the icon, title and body are filled in, and it does not set
			// titleStr.
			return;
		}
		String url = null;
		// An avatar URL is built only when both pId and avatarVersion are present; otherwise url
		// stays null.
		if (!ObjectUtil.isNullOrEmpty(response.getpId())
				&& !ObjectUtil.isNullOrEmpty(response.getAvatarVersion())) {
			url = ImageUrlUtil.getUserHeadThumbnailUrl(Long.valueOf(response.getpId()),
					Integer.valueOf(response.getAvatarVersion()));
		}
		// loadImageSync loads on the receiver's thread. When no bitmap comes back, the app icon is
		// shown instead.
		Bitmap bm = ImageLoader.getInstance().loadImageSync(url);
		if (bm != null) {
			rv.setImageViewBitmap(R.id.icon_img, bm);
		} else {
			rv.setImageViewResource(R.id.icon_img, R.drawable.icon);
		}
		// The count of new messages is appended only from the second message on. For example,
		// number 3 with pName Tom gives "Tom(3条新消息)".
		rv.setTextViewText(
				R.id.title,
				titleStr
						+ (notification.number > 1 ? "(" + notification.number
								+ "条新消息)" : ""));
		rv.setTextViewText(R.id.content, contentStr);
	}

	/**
	 * Builds the intent for the follow notice's button: NoticeActivity with the follower's pId and
	 * the FROM_NOTIFICATION marker, in a new task.
	 */
	private PendingIntent receivePending(Context context, long pid) {
		Intent it = new Intent(context, NoticeActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("pId", pid);
		it.putExtra(FROM_NOTIFICATION, FROM_NOTIFICATION);
		return PendingIntent.getActivity(context, 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id extra is read as an int and the connection-change extra as a
            // boolean; every other key is read as a string.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
