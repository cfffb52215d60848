/*
 * Opens a bottom comment popup for an event topic or a track, sends the typed text to the server,
 * and reports success back to the caller. Each public method builds its own CommentPopupWindow,
 * attaches a content listener, then shows the popup with the soft keyboard. When the user submits,
 * empty text only shows a toast; otherwise the event methods call HttpEventApi and the track
 * methods call HttpTrackApi. On success the popup is cleared and closed and the caller's listener
 * receives the response. The event methods also put a new CommentBean at the front of the topic's
 * comment list, so the caller can show it without reloading.
 */
package com.neusoft.core.utils.events;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.neusoft.core.entity.events.InsertTopicCommentEntity;
import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.entity.events.QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean;
import com.neusoft.core.entity.track.TrackCommentResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.view.window.CommentPopupWindow;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.user.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class EventsUtil {
	
	/**
	 * Posts a top-level comment on an event topic; on success contentBean's comment list is
	 * replaced in place, so the caller should re-render from that same bean once the listener
	 * fires.
	 */
	public static void commentOnEvents(final Context mContext, View view,
			final QueryTopicBySortEntity.ResultBean.ContentBean contentBean, final HttpResponeListener<InsertTopicCommentEntity> listener) {
		final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(
				mContext);
		commentPopupWindow
				.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {

					@Override
					public void onCommentContext(String content) {
						// Empty or null text never reaches the server; the popup stays open so the
						// user can type and submit again.
						if (TextUtils.isEmpty(content)) {
							Toast.makeText(mContext, "评论内容不能为空,请先输入",
									Toast.LENGTH_SHORT).show();
						} else {
							HttpEventApi.getInstance(mContext);
							// The second argument -1 marks a comment addressed to no one; the
							// reply variant passes the target comment's user id here instead.
							HttpEventApi.insertTopicComment(
									contentBean.getId(), -1, content, new HttpRequestListener<InsertTopicCommentEntity>() {

										@Override
										public void onResponse(InsertTopicCommentEntity response) {
											// A null response is ignored silently: no toast is
											// shown and the popup stays open.
											if (response != null) {
												if (response.getStatus().equals("success")) {
													commentPopupWindow.clearComment();
													UItools.hideSoftInput(mContext);
													commentPopupWindow.dismiss();
													// The new entry is built locally from the server's
													// echoed content plus the current user's name and
													// id, instead of reloading the topic.
													CommentBean commentBean = new CommentBean();
													commentBean.setContent(response.getResult().getContent());
													// The to-user name is set to "0" for a top-level
													// comment, whereas the reply path stores the target
													// name returned by the server.
													commentBean.setToUserName("0");
													commentBean.setName(UserUtil.getEventsName());
													commentBean.setUserId(UserUtil.getEventsUserId());
													// The new comment goes at index 0, followed by all
													// the old ones, so the newest comment comes first;
													// for example, an old list [A, B] becomes [new, A,
													// B].
													List<CommentBean> list = new ArrayList<CommentBean>();
													list.add(commentBean);
													list.addAll(contentBean.getCommentList());
													contentBean.setCommentList(list);
													// The caller is notified only on a "success" status,
													// and only after the bean has been updated.
													listener.responeData(response);
												} else {
													// On failure the server message is shown;
													// clearComment is not called and the popup remains
													// open.
													Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
												}
											}
										}
							});

						}

					}
				});

		// The popup is anchored to the bottom of the window that holds view, and the keyboard is
		// raised so the user can type at once.
		if (!commentPopupWindow.isShowing()) {
			commentPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			UItools.showSoftInput(mContext);
		}
	}
	
	/**
	 * Posts a comment on the track identified by traceId; unlike the event methods it changes no
	 * local list, so the caller must refresh from the response.
	 */
	public static void commentOnHpTopic(final Context mContext, View view,
			final long traceId, final HttpResponeListener<TrackCommentResp> listener) {
		final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(
				mContext);
		commentPopupWindow
				.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {

					@Override
					public void onCommentContext(String content) {
						if (TextUtils.isEmpty(content)) {
							Toast.makeText(mContext, "评论内容不能为空,请先输入",
									Toast.LENGTH_SHORT).show();
						} else {
								HttpTrackApi api = new HttpTrackApi(mContext);
								// The constant 5 and the flag true are passed unchanged; a status
								// of 0 in the reply counts as success.
								api.insertComment(traceId, content, 5, true, new HttpResponeListener<TrackCommentResp>() {
									
									@Override
									public void responeData(TrackCommentResp trackCommentResponse) {
										if (trackCommentResponse != null) {
											if (trackCommentResponse.getStatus() == 0) {
												commentPopupWindow.dismiss();
												commentPopupWindow.clearComment();
												UItools.hideSoftInput(mContext);
												listener.responeData(trackCommentResponse);
											} else {
												// A non-zero status shows the server's error text
												// and leaves the popup open for another try.
												Toast.makeText(mContext, trackCommentResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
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
	 * Replies to the comment at position in contentBean's list; position must be a valid index
	 * when the user submits, or get throws IndexOutOfBoundsException.
	 */
	public static void commentOnEventsReply(final Context mContext, final View view,
			final QueryTopicBySortEntity.ResultBean.ContentBean contentBean, final int position, final HttpResponeListener<InsertTopicCommentEntity> listener) {
		final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(
				mContext);
		commentPopupWindow
				.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {

					@Override
					public void onCommentContext(String content) {
						if (TextUtils.isEmpty(content)) {
							Toast.makeText(mContext, "回复内容不能为空,请先输入",
									Toast.LENGTH_SHORT).show();
						} else {
							// The target comment is looked up at submit time, so position is
							// applied to the list as it stands then.
							CommentBean commentBean = contentBean.getCommentList().get(position);
							HttpEventApi.getInstance(mContext);
							// The target comment's user id goes in the slot where a top-level
							// comment passes -1.
							HttpEventApi.insertTopicComment(
									contentBean.getId(), commentBean.getUserId(), content, new HttpRequestListener<InsertTopicCommentEntity>() {

										@Override
										public void onResponse(InsertTopicCommentEntity response) {
											if (response != null) {
												if (response.getStatus().equals("success")) {
													commentPopupWindow.clearComment();
													UItools.hideSoftInput(mContext);
													commentPopupWindow.dismiss();
													// Unlike the top-level path, the recipient name and
													// user id come from the server result; only the
													// sender name is read locally.
													CommentBean commentBean = new CommentBean();
													commentBean.setContent(response.getResult().getContent());
													commentBean.setToUserName(response.getResult().getToName());
													commentBean.setUserId(response.getResult().getUserId());
													commentBean.setName(UserUtil.getEventsName());
													List<CommentBean> list = new ArrayList<CommentBean>();
													list.add(commentBean);
													list.addAll(contentBean.getCommentList());
													contentBean.setCommentList(list);
													listener.responeData(response);
												} else {
													Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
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
	 * Sends the same request as commentOnHpTopic for traceId and differs only in the empty-text
	 * prompt; no comment id is passed, so this call gives the server no reply target.
	 */
	public static void commentOnReplyHpTopic(final Context mContext, View view,
			final long traceId, final HttpResponeListener<TrackCommentResp> listener) {
		final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(
				mContext);
		commentPopupWindow
				.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {

					@Override
					public void onCommentContext(String content) {
						if (TextUtils.isEmpty(content)) {
							Toast.makeText(mContext, "回复内容不能为空,请先输入",
									Toast.LENGTH_SHORT).show();
						} else {
								HttpTrackApi api = new HttpTrackApi(mContext);
								api.insertComment(traceId, content, 5, true, new HttpResponeListener<TrackCommentResp>() {
									
									@Override
									public void responeData(TrackCommentResp trackCommentResponse) {
										if (trackCommentResponse != null) {
											if (trackCommentResponse.getStatus() == 0) {
												commentPopupWindow.dismiss();
												commentPopupWindow.clearComment();
												UItools.hideSoftInput(mContext);
												listener.responeData(trackCommentResponse);
											} else {
												Toast.makeText(mContext, trackCommentResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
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
	
	
}
