/*
 * Reads and writes per-user settings as key/value pairs through AppContext.getPreUtils(), with
 * each getter supplying a fixed default when its key has not been stored. It also opens the
 * personal-zone screen for a user id, loads a user's head thumbnail into an ImageView, and sums
 * the on-disk size of two app databases. Each getter and setter pair shares one key string, so
 * renaming the key in one member means renaming it in its partner. Several getters read keys that
 * have no setter here, such as settings_weight, settings_height, settings_sex and settings_school.
 */
package com.neusoft.core.utils.user;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.util.LogUtil;

import java.io.File;

public class UserUtil {

	/**
	 * Default that getEventsUserId returns when g_user_id has never been saved, so callers can
	 * compare against it to tell that no id is stored.
	 */
	public static final long NoEventsUserId = -10;

	/** 获取QQ绑定openid */
	public static final String getBindingQQOpenId() {
		return AppContext.getPreUtils().getString("binding_qq_openid", "");
	}

	/** 保存QQ绑定openid */
	public static final void setBindingQQOpenId(String openId) {
		AppContext.getPreUtils().put("binding_qq_openid", openId);
	}

	/** 获取微信绑定openid */
	public static final String getBindingWeChatOpenId() {
		return AppContext.getPreUtils().getString("binding_wechat_openid", "");
	}

	/** 保存微信绑定openid */
	public static final void setBindingWeChatOpenId(String openId) {
		AppContext.getPreUtils().put("binding_wechat_openid", openId);
	}

	/** 获取微信绑定的unionid */
	public static final String getBindingWeChatUnionId() {
		return AppContext.getPreUtils().getString("binding_wechat_unionid", "");
	}

	/** 保存微信绑定的unionid */
	public static final void setBindingWeChatUnionId(String unionId) {
		AppContext.getPreUtils().put("binding_wechat_unionid", unionId);
	}

	/** 获取微博绑定openid */
	public static final String getBindingSinaOpenId() {
		return AppContext.getPreUtils().getString("binding_sina_openid", "");
	}

	/** 保存微博绑定openid */
	public static final void setBindingSinaOpenId(String openId) {
		AppContext.getPreUtils().put("binding_sina_openid", openId);
	}

	/** 获取用户登录方式：邮箱,手机号,QQ,微信,微博 */
	public static final int getUserLoginWay() {
		// Stored as an int, and 0 is returned until setUserLoginWay has stored a value.
		return AppContext.getPreUtils().getInt("user_login_way", 0);
	}

	/** 保存用户登录方式：邮箱,手机号,QQ,微信,微博 */
	public static final void setUserLoginWay(int type) {
		AppContext.getPreUtils().put("user_login_way", type);
	}

	/** 获取用户体重 */
	public static final int getUserWeight() {
		return AppContext.getPreUtils().getInt("settings_weight", 60);
	}

	/** 获取用户身高 */
	public static final double getUserHeight() {
		// Height is stored as an int and widened to double, so an unset key yields 170.0.
		return AppContext.getPreUtils().getInt("settings_height", 170);
	}

	/** 获取用户ID */
	public static final long getUserId() {
		// Unlike the other getters, this one does not read preferences directly but asks the
		// AppContext instance through getUserId_2.
		return AppContext.getInstance().getUserId_2();
	}

	/** 获取眼界用户ID */
	public static final long getEventsUserId() {
		return AppContext.getPreUtils().getLong("g_user_id", NoEventsUserId);
	}

	/** 保存眼界用户ID */
	public static final void setEventsUserId(long gUserId) {
		AppContext.getPreUtils().put("g_user_id", gUserId);
	}

	/** 获取眼界用户名 */
	public static final String getEventsName() {
		// Returns the literal 游客 until setEventsName has stored a name.
		return AppContext.getPreUtils().getString("g_user_name", "游客");
	}

	/** 保存眼界用户名 */
	public static final void setEventsName(String name) {
		AppContext.getPreUtils().put("g_user_name", name);
	}

	/** 获取用户头像版本号 */
	public static final int getUserImgVersion() {
		return AppContext.getPreUtils().getInt("settings_head_img_version", 0);
	}

	/** 获取用户昵称 */
	public static final String getUserNickName() {
		return AppContext.getPreUtils().getString("settings_nick_name", "");
	}

	/** 保存用户头像版本号 */
	public static final void setUserImgVersion(int headVersion) {
		AppContext.getPreUtils().put("settings_head_img_version", headVersion);
	}

	/** 保存用户昵称 */
	public static final void setUserNickName(String nickName) {
		AppContext.getPreUtils().put("settings_nick_name", nickName);
	}

	/** 获取用户性别:0-女，1-男，2-保密 */
	public static final int getUserGender() {
		// The stored value is shifted up by one before it is returned, so an unset key (default 0)
		// yields 1 and a stored 2 yields 3; callers receive values one above what is stored.
		return AppContext.getInstance().getPreUtils()
				.getInt("settings_sex", 0) + 1;
	}

	/** 获取用户学校信息 */
	public static final String getUserSchool() {
		return AppContext.getPreUtils().getString("settings_school", "");
	}

	/** 获取用户班级信息 */
	public static final String getUserRace() {
		// The value comes from the settings_run_record key, whatever the method name suggests.
		return AppContext.getPreUtils().getString("settings_run_record", "");
	}

	/** 跳转到个人空间 */
	public static final void gotoUserZone(Context context, long userId) {
		Intent intent = new Intent(context, GzoneActivity.class);
		// The id travels under the user_id extra key, so the receiving screen has to read that
		// same key.
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}

	/** 显示用户的头像 */
	public static void displayUserHead(ImageView imgHead, long userId,
			int avatarVersion) {
		// The thumbnail URL is built from both the user id and the avatar version, so a newer
		// version produces a different URL; icon_user_head_default is passed to the loader as the
		// default image.
		ImageLoaderUtil
				.displayHead(
						ImageUrlUtil.getUserHeadThumbnailUrl(userId,
								avatarVersion), imgHead,
						R.drawable.icon_user_head_default);
	}

	/**
	 * 保存用户设定的周目标
	 * 
	 * @param target
	 */
	public static void saveWeekTarget(int target) {
		AppContext.getPreUtils().put("user_week_target", target);
	}

	/**
	 * 获取用户设定的周目标
	 * 
	 * @return
	 */
	public static double getWeekTarget() {
		// Stored as an int by saveWeekTarget and widened to double on return, and 0 means no
		// target has been saved.
		return AppContext.getPreUtils().getInt("user_week_target", 0);
	}

	/**
	 * 保存用户下周的目标
	 * 
	 * @param target
	 */
	public static void saveNextWeekTarget(int target) {
		AppContext.getPreUtils().put("user_next_week_target", target);
	}

	/**
	 * 获取用户下周的目标
	 * 
	 * @return
	 */
	public static int getNextWeekTarget() {
		// Returns 50000 until saveNextWeekTarget stores a value.
		return AppContext.getPreUtils().getInt("user_next_week_target", 50000);
	}

	/***
	 * 保存用户接受消息推送与否的状态
	 * 
	 * @param acceptmessage
	 */
	public static void saveAcceptMessage(boolean acceptmessage) {
		AppContext.getPreUtils().put("user_settings_accept_message",
				acceptmessage);
	}

	/***
	 * 获取用户接受消息推送与否的状态
	 * 
	 * @return
	 */
	public static boolean isAccetpMessage() {
		// Defaults to true, so a user who never changed the setting is treated as accepting push
		// messages.
		return AppContext.getPreUtils().getBoolean(
				"user_settings_accept_message", true);
	}

	/**
	 * 取默认的Cache的总和
	 * 
	 * @return
	 */
	public static long getDefaultCacheSize() {
		// The preference is read twice, once for the log line and once for the return value.
		LogUtil.d("default cache size :"+AppContext.getPreUtils().getLong(
				"user_settings_default_cache_size", 0));
		return AppContext.getPreUtils().getLong(
				"user_settings_default_cache_size", 0);
	}

	/***
	 * 保存上次运动后的默认的cahce大小
	 * 
	 * @param cachesize
	 */
	public static void saveDefaultCacheSize(long cachesize) {
		AppContext.getPreUtils().put("user_settings_default_cache_size",
				cachesize);
	}

	/***
	 * 获取Cache的总和
	 * @return
	 */
	public static long getCacheSize() {
		long cacheSize = 0;
		try {
			// Both paths are built from the application id under /data/data/<id>/databases, naming
			// the Run and Chat databases.
			File file = new File("/data/data/"
					+ AppUtil.getApplicationId()
					+ "/databases/Run");
			// File.length() returns 0 for a file that does not exist, so a missing database adds
			// nothing to the sum; for example, Run at 40960 bytes with no Chat file gives 40960.
			File chatFile = new File("/data/data/"
					+ AppUtil.getApplicationId()
					+ "/databases/Chat");
			// 跑步数据库+聊天数据库
			cacheSize = file.length() + chatFile.length();

		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d("cache size :"+cacheSize);
		return cacheSize;
	}

	/***
	 * 获取用户的眼界轨迹列表展开状态
	 * 
	 * @return
	 */
	public static boolean isHomeEventsExpend() {
		// Defaults to true, so the list counts as expanded until saveHomeEventsExpend(false) is
		// stored.
		return AppContext.getPreUtils().getBoolean("home_events_expand_status",
				true);
	}

	/***
	 * 存储用户的眼界列表展开的状态
	 * 
	 * @param isExpend
	 */
	public static void saveHomeEventsExpend(boolean isExpend) {
		AppContext.getPreUtils().put("home_events_expand_status", isExpend);
	}

	/***
	 * 获取用户是否已经在选择眼界界面已经有过一次跑过标签的提示
	 * 
	 * @return
	 */
	public static boolean isChoiceTrackInterestTagToasted() {
		// Defaults to false, meaning the tip has not been shown, until
		// saveChoiceTrackInterestTagToastStatus(true) is stored.
		return AppContext.getPreUtils().getBoolean("choice_track_toast_status",
				false);
	}

	/***
	 * 存储用户已经看过一次选择眼界内提示这条信息
	 * 
	 * @param toasted
	 */
	public static void saveChoiceTrackInterestTagToastStatus(boolean toasted) {
		AppContext.getPreUtils().put("choice_track_toast_status", toasted);
	}

}
