/*
 * Builds request URLs for notices, chat-room push settings and chat-room members by appending
 * query parameters to URLConst constants. Each URL goes to the inherited onPostData or onGetData,
 * together with the class the reply is parsed into and the caller's listener. The chat-room
 * methods read the user id from the inherited userId field. The notice methods and
 * pushAssistantMsg read it from UserUtil instead. The class adds no fields of its own.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.message.ChatMemberResp;
import com.neusoft.core.entity.message.MessageResponse;
import com.neusoft.core.entity.settings.PushSettingEntity;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.user.UserUtil;

public class HttpMessageApi extends HttpApi{

	public HttpMessageApi(Context mContext) {
		super(mContext);
	}

	/**
	 * 获取消息
	 * @param index
	 * @param size
	 * @param isShow
	 * @param httpResponeListener
	 */
	public void getNoticeList(int index , int size ,boolean isShow ,final HttpResponeListener httpResponeListener  ){
		// Paging goes in the query string and the POST body stays empty. For example, index 20 and
		// size 10 append &startIndex=20&size=10. type=0 is what separates this list request from
		// getNoticeHasNew, which uses the same endpoint.
		String urlOne= URLConst.UrlMessage.GETNOTICELIST+"&userId="+ UserUtil.getUserId()+"&startIndex="+index+"&size="+size+"&type=0";
		RequestParams requestParams= new RequestParams();
		onPostData(urlOne,requestParams,MessageResponse.class,isShow,httpResponeListener);
	}
	/**
	 * 获取消息是否有新， 
	 * type 1是获取新消息 
	 * @param httpResponeListener
	 */
	public void getNoticeHasNew(final HttpResponeListener <MessageResponse>httpResponeListener  ){
		// The window is fixed at startIndex 0 and size 1000 rather than left to the caller, and
		// type=1 selects the new-notice check.
		String urlOne= URLConst.UrlMessage.GETNOTICELIST+"&userId="+ UserUtil.getUserId()+"&startIndex="+0+"&size="+1000+"&type=1";
		RequestParams requestParams= new RequestParams();
		// Both timestamps are read from the local notice timeline DAO, one for activities and one
		// for clubs, and travel in the POST body. What is sent depends entirely on what that DAO
		// holds at call time.
		requestParams.put("activityTimeStamp",AppContext.getDaoSession().getNotiLinDao().queryAllActivityTimeLine());
		requestParams.put("clubTimeStamp", AppContext.getDaoSession().getNotiLinDao().queryAllClubTimeLine());

		onPostData(urlOne,requestParams,MessageResponse.class,false,httpResponeListener);
	}

	/**
	 * 设置消息推送
	 * @param cId
	 * @param type 消息类型
	 * @param action 动作
	 * @param httpResponeListener
	 */
	public void setChatPushSetting (long cId,int type ,int action,
			final HttpResponeListener <CommonResp> httpResponeListener){
		// Every argument is sent in the query string of a GET. The reply is parsed as CommonResp,
		// and the display flag is fixed to false.
		String urlOne= URLConst.UrlMessage.SETCHATPUSHSETTING_URL+"&userId="+ userId+"&chatroomId="+cId+"&type="+type+"&action="+action;
		onGetData(urlOne, CommonResp.class, false, httpResponeListener);
	}
	/**
	 * 获取消息推送设置
	 * @param cId
	 * @param type 消息 类型
	 * @param isShowD
	 * @param httpResponeListener
	 */
	public void getChatPushSetting (long cId,int type ,boolean isShowD,
			final HttpResponeListener <PushSettingEntity> httpResponeListener){
		// Mirrors setChatPushSetting without the action parameter. isShowD is passed through
		// unchanged.
		String urlOne= URLConst.UrlMessage.GETPUSHSETTING_URL+"&userId="+ userId+"&chatroomId="+cId+"&type="+type;
		onGetData(urlOne, PushSettingEntity.class, isShowD, httpResponeListener);
	}

	/**
	 * 获取消息成员组
	 * @param cId
	 * @param httpResponeListener
	 */
	public void getChatroomMember( long cId , final HttpResponeListener<ChatMemberResp> httpResponeListener){
		// The room id is sent here as roomId rather than chatroomId, and the flag is fixed to
		// true.
		String urlOne = URLConst.UrlMessage.GETCHATROOMMEMBER_URL+"&userId=" +userId+"&roomId="+cId;
		onGetData(urlOne, ChatMemberResp.class, true, httpResponeListener);
	}


	/***
	 * 推送最新系统消息
	 */
	public static void pushAssistantMsg(){
		// Being static, this uses UserUtil and the static onHttpGet rather than the instance's
		// userId. Null is the only other argument, so nothing here receives the reply.
		String urlOne = URLConst.UrlUserInfo.PUSHASSISTANTMSG_URL
				+"&userId="+ UserUtil.getUserId();
		 onHttpGet(urlOne,null);
	}

	/**
	 * 按关键字分页搜索聊天室成员
	 */
	public void getRoomMemberByKeyword(long cId,String keyword,int satrt,int rowCount, final HttpResponeListener<ChatMemberResp> httpResponeListener){
		// Identity goes in the query string, while keyword and paging go in the POST body. satrt
		// is sent as pageStart and rowCount as pageSize.
		String urlOne = URLConst.UrlMessage.getRoomMemberByKeyword+"&userId="+userId+"&chatroomId="+cId;
		RequestParams requestParams= new RequestParams();
		requestParams.put("keyword",keyword);
		requestParams.put("pageStart", satrt);
		requestParams.put("pageSize", rowCount);
		onPostData(urlOne, requestParams, ChatMemberResp.class, true, httpResponeListener);
	}
}
