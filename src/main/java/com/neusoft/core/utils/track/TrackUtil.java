/*
 * Static helpers for the track screens. They build a time-based route id and read and write the
 * map-display preference. Comment and reply popups post text through HttpTrackApi and, on success,
 * append a locally built comment to the caller's in-memory entity before calling the listener.
 * Confirmation dialogs send a caller-built TrackCreateRequest, and a TraceDisplayResponse is
 * cached as JSON under the cache file name "track_all". Apart from that preference key and that
 * cache file, calls share no state: each helper creates its own popup or dialog.
 */
package com.neusoft.core.utils.track;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity.TraceListBean;
import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity.TraceListBean.CListBean;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.track.TraceDisplayResponse;
import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.entity.track.TrackCommentResp;
import com.neusoft.core.entity.track.TrackCreateRespone;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.view.window.CommentPopupWindow;
import com.neusoft.core.ui.view.window.CommentPopupWindow.OnCommentContentListener;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.user.UserUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrackUtil {
	
	/** 非筛选进入*/
	public final static int FILTER_NON = 0;
	/** 文字*/
	public final static int FILTER_TYPE_TEXT = 2;
	/** 图片*/
	public final static int FILTER_TYPE_IMAGE = 3;
	/** 语音*/
	public final static int FILTER_TYPE_VOICE = 4;
	/** 特定的跑步*/
	public final static int FILTER_TYPE_RUN = 1;
	/** 跑步记录*/
	public final static int FILTER_TYPE_RECORD = 5;

	/**
	 * 获取时间id
	 * 
	 * @return
	 */
	public static String getRouteId() {
		// The pattern uses the default locale and time zone and always yields 14 digits, year
		// through seconds.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Dropping the first three characters keeps the last year digit plus month through
		// seconds, so 11 digits remain; two calls for the same user within one second give the
		// same id.
		String s = sf.format(new Date()).substring(3);
		return s + AppContext.getInstance().getUserId_2();
	}
	
	/**
	 * 是否显示地图
	 * @return
	 */
	public static boolean isListShowMap(){
		// Defaults to true until setShowMap has stored a value under this key.
		return AppContext.getPreUtils().getBoolean("settings_map_show", true);
	}
	
	public static void setShowMap(boolean isShow){
		// Writes the same key that isListShowMap reads.
		AppContext.getPreUtils().put("settings_map_show", isShow);
	}
	
	/**
	 * 评论相关
	 * @param mContext(上下文)
	 * @param view(弹窗显示的view)
	 * @param listener(回调)
	 */
	public static void commentOnTrack(final Context mContext,View view,final TrackEntity trackEntity,final HttpResponeListener<TrackCommentResp> listener){
		// A fresh popup is built on every call, so its listener closes over this call's entity and
		// callback only.
		final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
		 commentPopupWindow.setOnCommentContentListener(new OnCommentContentListener() {
			@Override
			public void onCommentContext(String content) {
				// Null or empty text shows a toast and sends no request, leaving the popup open
				// for another try.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(mContext, "评论内容不能为空,请先输入", Toast.LENGTH_SHORT).show();
				} else {
					HttpTrackApi api = new HttpTrackApi(mContext);
					// The comment is posted against the entity's trace id; the remaining two
					// arguments are passed as fixed values.
					api.insertComment(trackEntity.getTraceId(), content, 5, true, new HttpResponeListener<TrackCommentResp>() {
						@Override
						public void responeData(TrackCommentResp t) {
							// A null response is ignored silently; status 0 means success, any
							// other status shows the server's error message and keeps the popup
							// and its text.
							if (t != null) {
								if (t.getStatus() == 0) {
									// Clearing before dismissing means a reopened popup starts
									// empty, and the keyboard is hidden so it does not outlive the
									// popup.
									commentPopupWindow.clearComment();
									commentPopupWindow.dismiss();
									UItools.hideSoftInput(mContext);
									// The new comment is built locally from the current user's
									// profile so the list can show it without a refetch; its trace
									// id comes from the response, not the entity.
									TrackComment trackComment = new TrackComment();
									trackComment.setcTraceId(t.getTraceId());
									trackComment.setcNickName(UserUtil.getUserNickName());
									trackComment.setcUserId(UserUtil.getUserId());
									trackComment.setcImgVersion(UserUtil.getUserImgVersion());
									trackComment.setcContent(content);
									// The creation time is stored in seconds: currentTimeMillis
									// divided by 1000 drops the milliseconds.
									trackComment.setcCreateTime(System.currentTimeMillis() / 1000);
									// getcList must return a non-null list here, or the append
									// throws inside the response callback.
									trackEntity.getcList().add(trackComment);
									// Only this overload raises commentTotal; the reply helpers
									// and the TraceListBean overload append without touching any
									// count.
									trackEntity.setCommentTotal(trackEntity.getCommentTotal()+1);
									// The caller's listener is reached only on success, after the
									// entity has been updated, so it can refresh from the entity
									// directly.
									listener.responeData(t);
								}else {
									Toast.makeText(mContext, t.getErrorMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			}
		});
		if (!commentPopupWindow.isShowing()) {
			// The popup is anchored at the bottom of the given view's window with no offset, then
			// the keyboard is requested for the input.
			commentPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			UItools.showSoftInput(mContext);
		}
	}
	
	/**
	 * Works like commentOnTrack but posts under the replied-to comment's trace id and records that
	 * comment's author as the reply target.
	 */
	public static void commentOnReply(final Context mContext,View view,final TrackEntity trackEntity,final TrackComment trackComment,final HttpResponeListener<TrackCommentResp> listener){
		final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
		commentPopupWindow.setOnCommentContentListener(new OnCommentContentListener() {
			@Override
			public void onCommentContext(String content) {
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(mContext, "回复内容不能为空,请先输入", Toast.LENGTH_SHORT).show();
				} else {
					HttpTrackApi api = new HttpTrackApi(mContext);
					api.insertComment(trackComment.getcTraceId(), content, 5, true, new HttpResponeListener<TrackCommentResp>() {
						@Override
						public void responeData(TrackCommentResp t) {
							if (t != null) {
								if (t.getStatus() == 0) {
									commentPopupWindow.clearComment();
									commentPopupWindow.dismiss();
									UItools.hideSoftInput(mContext);
									TrackComment trackCommentTemp = new TrackComment();
									trackCommentTemp.setcTraceId(t.getTraceId());
									trackCommentTemp.setcNickName(UserUtil.getUserNickName());
									trackCommentTemp.setcUserId(UserUtil.getUserId());
									trackCommentTemp.setcImgVersion(UserUtil.getUserImgVersion());
									trackCommentTemp.setcContent(content);
									trackCommentTemp.setcCreateTime(System.currentTimeMillis() / 1000);
									// These two fields link the new entry to the comment being
									// answered.
									trackCommentTemp.setcToUserId(trackComment.getcUserId());
									trackCommentTemp.setcToNickName(trackComment.getcNickName());
									trackEntity.getcList().add(trackCommentTemp);
									listener.responeData(t);
								}else {
									Toast.makeText(mContext, t.getErrorMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			}
		});
		if (!commentPopupWindow.isShowing()) {
			commentPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			UItools.showSoftInput(mContext);
		}
	}

	/**
	 * 删除轨迹相关
	 * @param context
	 * @param content
	 * @param request(请求对象)
	 * @param listener(回调)
	 */
	public static void deleteTrack(final Context context,String content,final TrackCreateRequest request,final HttpResponeListener<TrackCreateRespone> listener) {
		// Nothing is sent until the user confirms; the request is passed to createTrack exactly as
		// the caller built it.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(content);
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HttpTrackApi api = new HttpTrackApi(context);
				api.createTrack(request, listener);
			}
		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Button clicks on an AlertDialog close the shown dialog on their own; this call
				// acts on a separate instance that create() builds.
				alertDialog.create().dismiss();
			}
		});
		alertDialog.create().show();
	}
	
	/**
	 * 评论相关
	 * @param mContext
	 * @param view
	 * @param trackEntity
	 * @param listener
	 */
	public static void commentOnTrack(final Context mContext,View view,final TraceListBean trackEntity,final HttpResponeListener<TrackCommentResp> listener){
		// Same flow as the TrackEntity overload, but for TraceListBean lists, and the popup is
		// dismissed before its text is cleared.
		final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
		 commentPopupWindow.setOnCommentContentListener(new OnCommentContentListener() {
			@Override
			public void onCommentContext(String content) {
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(mContext, "评论内容不能为空,请先输入", Toast.LENGTH_SHORT).show();
				} else {
					HttpTrackApi api = new HttpTrackApi(mContext);
					api.insertComment(trackEntity.getTraceId(), content, 5, true, new HttpResponeListener<TrackCommentResp>() {
						@Override
						public void responeData(TrackCommentResp t) {
							if (t != null) {
								if (t.getStatus() == 0) {
									commentPopupWindow.dismiss();
									commentPopupWindow.clearComment();
									UItools.hideSoftInput(mContext);
									CListBean trackComment = new CListBean();
									// The response trace id is narrowed to int for this bean, so a
									// value beyond the int range would wrap.
									trackComment.setCTraceId((int) t.getTraceId());
									trackComment.setCNickName(UserUtil.getUserNickName());
									// The user id is narrowed to int the same way.
									trackComment.setCUserId((int) UserUtil.getUserId());
									trackComment.setCImgVersion(UserUtil.getUserImgVersion());
									trackComment.setCContent(content);
									trackComment.setCCreateTime(System.currentTimeMillis() / 1000);
									// getCList must be non-null; no comment total is updated in
									// this overload.
									trackEntity.getCList().add(trackComment);
									listener.responeData(t);
								}else {
									Toast.makeText(mContext, t.getErrorMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			}
		});
		if (!commentPopupWindow.isShowing()) {
			commentPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			UItools.showSoftInput(mContext);
		}
	}
	
	/**
	 * Reply variant for TraceListBean: posts under the replied comment's trace id and copies its
	 * author id and nickname as the target.
	 */
	public static void commentOnReply(final Context mContext,View view,final TraceListBean trackEntity,final CListBean trackComment,final HttpResponeListener<TrackCommentResp> listener){
		final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
		commentPopupWindow.setOnCommentContentListener(new OnCommentContentListener() {
			@Override
			public void onCommentContext(String content) {
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(mContext, "回复内容不能为空,请先输入", Toast.LENGTH_SHORT).show();
				} else {
					HttpTrackApi api = new HttpTrackApi(mContext);
					api.insertComment(trackComment.getCTraceId(), content, 5, true, new HttpResponeListener<TrackCommentResp>() {
						@Override
						public void responeData(TrackCommentResp t) {
							if (t != null) {
								if (t.getStatus() == 0) {
									commentPopupWindow.dismiss();
									commentPopupWindow.clearComment();
									UItools.hideSoftInput(mContext);
									CListBean trackCommentTemp = new CListBean();
									trackCommentTemp.setCTraceId((int) t.getTraceId());
									trackCommentTemp.setCNickName(UserUtil.getUserNickName());
									trackCommentTemp.setCUserId((int) UserUtil.getUserId());
									trackCommentTemp.setCImgVersion(UserUtil.getUserImgVersion());
									trackCommentTemp.setCContent(content);
									trackCommentTemp.setCCreateTime(System.currentTimeMillis() / 1000);
									// The target id and nickname come from the replied comment, so
									// they stay in step with the shown list.
									trackCommentTemp.setCToUserId(trackComment.getCUserId());
									trackCommentTemp.setCToNickName(trackComment.getCNickName());
									trackEntity.getCList().add(trackCommentTemp);
									listener.responeData(t);
								}else {
									Toast.makeText(mContext, t.getErrorMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			}
		});
		if (!commentPopupWindow.isShowing()) {
			commentPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			UItools.showSoftInput(mContext);
		}
	}
	
	/**
	 * Like deleteTrack but with a title, and the buttons are swapped: the request is sent from the
	 * negative button labelled 确定, and 取消 sits on the positive button.
	 */
	public static void deleteHistory(final Context context, String title ,String content, final TrackCreateRequest request, final HttpResponeListener<TrackCreateRespone> listener) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(content);
		alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HttpTrackApi api = new HttpTrackApi(context);
				api.createTrack(request, listener);
			}
		});
		alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.create().dismiss();
			}
		});
		alertDialog.create().show();
	}
	
	public static void saveTrackCache(Context mContext,TraceDisplayResponse t){
		// Each save overwrites the previous cache; with Gson a null response serialises as the
		// text "null", which reads back as null.
		FileUtil.saveCacheFile(mContext, "track_all", new Gson().toJson(t));
	}
	
	public static TraceDisplayResponse getTrackCache(Context mContext){
		// Reads the file written by saveTrackCache under the same name.
		String trackJson = FileUtil.readCacheFile(mContext, "track_all");
		// Without a cached file the method returns null; malformed JSON is not caught here, so
		// Gson's parse exception reaches the caller.
		if (!TextUtils.isEmpty(trackJson)) {
			return new Gson().fromJson(trackJson, TraceDisplayResponse.class);
		}
		return null;
	}
	
}
