/*
 * Sends the live-room requests: creating a room, paging through rooms, and reading a room's member
 * info and a runner's track. Every method appends AppContext.getUserId_2 to a URLConst endpoint.
 * It then passes the URL, a response class and a dialog flag to onPostData or onGetData from
 * HttpApi.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.live.ClubCreateResp;
import com.neusoft.core.entity.live.MyLiveListResp;
import com.neusoft.core.entity.request.live.ClubCreateRequest;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.json.live.LiveMemberResp;
import com.neusoft.core.http.json.live.LiveRunPathResp;
import com.neusoft.core.http.response.HttpResponeListener;

public class HttpLiveApi extends HttpApi {

    public HttpLiveApi(Context mContext) {
        super(mContext);
    }

    /**
     * 创建直播间
     */
    public void createLive(ClubCreateRequest clubCreateRequest, boolean showDialog, HttpResponeListener<ClubCreateResp> httpResponeListener){
        // Posts to the club-creation endpoint with origin fixed at 1; toRequestParams turns the
        // request object into form fields.
        String url = URLConst.UrlClub.CREATECLUB_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&origin=" + 1;
        onPostData(url, toRequestParams(clubCreateRequest), ClubCreateResp.class, showDialog, httpResponeListener);

    }

    /**
     * 查询直播室
     * @param startIndex
     * @param pageSize
     */
    public void getLiveStudioList(int startIndex, int pageSize, boolean showDialog, HttpResponeListener<MyLiveListResp> httpResponeListener){
        // GETLIVESTUDIOINFO is a different constant from GETLIVESTUDIOINFO_URL, which
        // getLiveStudioInfo uses; startIndex and pageSize page the list.
        String url = URLConst.UrlLive.GETLIVESTUDIOINFO + "&userId=" + AppContext.getInstance().getUserId_2()
                + "&startIndex=" + startIndex + "&pageSize=" + pageSize;
        onGetData(url, MyLiveListResp.class, showDialog, httpResponeListener);
    }
    
    /**
     * 直播信息查询   型跑  10  距离跑  20
     * @param clubId
     * @param type  
     * @param httpResponeListener
     */
    public void getLiveStudioInfo(long clubId,int type,final HttpResponeListener<LiveMemberResp> httpResponeListener){
        String url = URLConst.UrlLive.GETLIVESTUDIOINFO_URL + "&userId=" + AppContext.getInstance().getUserId_2() +"&clubId=" + clubId +"&type=" + type;
        // The dialog flag is fixed to true rather than taken from the caller.
        onGetData(url, LiveMemberResp.class, true, httpResponeListener);
    }
    
    /**
     * 轨迹查询
     * @param liveUserId
     * @param type
     * @param httpResponeListener
     */
    public void getLiveStudioPath(long liveUserId,int type,final HttpResponeListener<LiveRunPathResp> httpResponeListener){
        // Sends the current user id and liveUserId, with the dialog flag fixed to true as in
        // getLiveStudioInfo.
        String url = URLConst.UrlLive.GETLIVESTUDIOPATH_URL + "&userId=" + AppContext.getInstance().getUserId_2() +"&liveUserId=" + liveUserId ;
        onGetData(url, LiveRunPathResp.class, true, httpResponeListener);
    }

}
