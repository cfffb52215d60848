/*
 * Sends the friend requests: the suggested-friends list, a keyword search and approval of a
 * follow. Each method appends the current user id from AppContext.getUserId_2 to a
 * URLConst.UrlFriend endpoint. It then hands that URL, a response class and the caller's dialog
 * flag to onGetData or onPostData inherited from HttpApi.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.json.friend.FriendSearchResp;
import com.neusoft.core.http.json.friend.FriendSuggestResp;
import com.neusoft.core.http.response.HttpResponeListener;

public class HttpFriendApi extends HttpApi {


	public HttpFriendApi(Context mContext) {
		super(mContext);
	}


	public static  HttpFriendApi httpApiEx;
	/**
	 * Returns a new instance on every call; nothing is cached.
	 */
	public static HttpFriendApi getInstance(Context context) {
		return new HttpFriendApi(context);
	}

	
	/*************************************** 关注好友 *******************************************/

	/**
	 * 查询推荐关注的好友列表	GET : /friend/getSuggestFriendsList?userId=16888
	 */
	public void getSuggestFriendsList(final boolean isShowDialog,final HttpResponeListener<FriendSuggestResp> httpResponeListener) {
		String url = URLConst.UrlFriend.GETSUGGESTFRIENDSLIST_URL + "&userId=" + AppContext.getInstance().getUserId_2();
		onGetData(url, FriendSuggestResp.class, isShowDialog, httpResponeListener);
	}

	/**
	 * 搜索好友	POST : /friend/searchPerson?userId=16888&keyWord=keyword&pageSize=20&pages=1
	 * @param isShowDialog
	 * @param httpResponeListener
	 */
	public void searchFriends( String keyWord,final boolean isShowDialog,final HttpResponeListener httpResponeListener) {
		// userId travels in the URL while keyWord goes in the POST body, so the search term never
		// appears in the query string.
		String url = URLConst.UrlFriend.SEARCHFRIENDS_URL+ "&userId=" + AppContext.getInstance().getUserId_2() ;
		RequestParams params = new RequestParams();
		params.put("keyWord", keyWord);
		// The listener is raw, but the body is parsed as FriendSearchResp.
		onPostData(url, params,FriendSearchResp.class, isShowDialog, httpResponeListener);
	}
	
	/**
	 * 	批准关注  GET : /friend/approveRunFriends?userId=33&friendid=40
	 * @param friendId 被关注的好友ID
	 * @param isShowDialog
	 * @param httpResponeListener
	 */
	public void approveRunFriends(long friendId,final boolean isShowDialog, final HttpResponeListener<CommonResp> httpResponeListener) {
		// friendId is sent under the lowercase key friendid.
		String url = URLConst.UrlFriend.APPROVERUNFRIENDS_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&friendid=" + friendId;
		onGetData(url, CommonResp.class, isShowDialog, httpResponeListener);
	}
}
