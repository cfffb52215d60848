/*
 * Wraps the club endpoints: medals, create, edit, dismiss, details, messages, membership,
 * verification settings, introductions and nicknames. Each method appends ids to a URLConst
 * constant's query, sends either a GET through onGetData or a form POST through onPostData, and
 * names the type the listener receives. The acting user id comes from one of three sources
 * depending on the method: AppContext.getUserId_2(), the inherited userId field, or
 * UserUtil.getUserId(). The two intro-image methods delegate to a new HttpAlbumApi built from the
 * inherited mContext.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.json.ClubVerifyResp;
import com.neusoft.core.entity.message.MessageActivityResponse;
import com.neusoft.core.entity.request.live.ClubCreateRequest;
import com.neusoft.core.entity.user.MedalInfoResp;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.json.club.ApplyStatusResp;
import com.neusoft.core.entity.live.ClubCreateResp;
import com.neusoft.core.http.json.club.ClubDetailResp;
import com.neusoft.core.http.json.club.ClubEditRequest;
import com.neusoft.core.http.json.club.ClubMemberResponse;
import com.neusoft.core.http.json.club.MedalDisplayResp;
import com.neusoft.core.entity.more.ActIntroResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 俱乐部相关api
 */
public class HttpClubApi extends HttpApi {

    public HttpClubApi(Context mContext) {
        super(mContext);
    }

    /**
     * Returns a new instance each call rather than a shared one.
     */
    public static HttpClubApi getInstance(Context mContext) {
        return new HttpClubApi(mContext);
    }

    /**
     * 获取展示的详细勋章信息
     *
     * @param clubId
     * @param isShowD
     * @param l
     */
    public void getDisplayMedal(long clubId, boolean isShowD, HttpResponeListener<MedalDisplayResp> l) {
        // Takes its URL constant from the user-info group, not UrlClub, and its user id from
        // AppContext.
        String url = URLConst.UrlUserInfo.GETDISPLAYMEDAL_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId;
        onGetData(url, MedalDisplayResp.class, isShowD, l);
    }

    /**
     * 更改俱乐部勋章
     *
     * @param clubId
     * @param medalsId
     * @param isShowD
     * @param l
     */
    public void changeClubDisplayMedal(long clubId, String medalsId, boolean isShowD, HttpResponeListener<CommonResp> l) {
        // Here the user id comes from the inherited userId field, and medalsId is appended to the
        // query exactly as given.
        String url = URLConst.UrlUserInfo.CHANGECLUBDISPLAYMEDAL_URL + "&userId=" + userId +
                "&clubId=" + clubId + "&medalsId=" + medalsId;
        onGetData(url, CommonResp.class, isShowD, l);
    }

    /**
     * 创建俱乐部
     *
     * @param clubCreateRequest 请求参数
     * @param isShowD
     * @param l
     */
    public void createClub(ClubCreateRequest clubCreateRequest, boolean isShowD, HttpResponeListener<ClubCreateResp> l) {
        String url = URLConst.UrlClub.CREATECLUB_URL + "&userId=" + AppContext.getInstance().getUserId_2();
        // toRequestParams, inherited from HttpApi, converts the request object into the POST body;
        // only userId goes in the query.
        onPostData(url, toRequestParams(clubCreateRequest), ClubCreateResp.class, isShowD, l);
    }

    /**
     * 编辑俱乐部信息
     *
     * @param clubEditRequest
     * @param l
     */
    public void editClub(ClubEditRequest clubEditRequest, HttpResponeListener<CommonResp> l) {
        String url = URLConst.UrlClub.EDITCLUB_URL + "&userId=" + AppContext.getInstance().getUserId_2();
        // The loading indicator is always shown for this call; the caller has no flag.
        onPostData(url, toRequestParams(clubEditRequest), CommonResp.class, true, l);
    }

    /**
     * 解散俱乐部
     *
     * @param clubId
     * @param l
     */
    public void dismissClub(long clubId, HttpResponeListener<CommonResp> l) {
        String url = URLConst.UrlClub.DISMISSCLUB_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId;
        // Sent as a GET with the loading indicator always on.
        onGetData(url, CommonResp.class, true, l);
    }

    /**
     * @param clubId
     * @param timeLine
     * @param isShowD
     * @param l
     */
    public void getClubDetail(long clubId, String timeLine, boolean isShowD, HttpResponeListener<ClubDetailResp> l) {
        // timeLine is passed through as text, unchanged.
        String url = URLConst.UrlClub.GETCLUBDETAIL_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId + "&timeLine=" + timeLine;
        onGetData(url, ClubDetailResp.class, isShowD, l);
    }

    /**
     * 获取俱乐部状态
     */
    public void getClubMessage(long clubId, int pageIndex, int pageSize, boolean showDialog, HttpResponeListener<MessageActivityResponse> listener) {
        // pageIndex and pageSize are forwarded as given; no defaults or bounds are applied here.
        String url = URLConst.UrlClub.GETCLUBMESSAGE_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        onGetData(url, MessageActivityResponse.class, showDialog, listener);
    }

    /**
     * 审核俱乐部
     *
     * @param clubId     俱乐部id
     * @param proposerId　申请人Id
     * @param origin     申请是否通过(-1:申请被拒, 0:处理中, 1:申请通过)
     */
    public void joinClub(long clubId, String proposerId, int origin, HttpResponeListener<CommonResp> listener) {
        // The acting user from AppContext decides on proposerId's request; origin carries the
        // decision code listed above.
        String url = URLConst.UrlClub.JOINCLUB_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId + "&proposerId=" + proposerId + "&origin=" + origin;
        onGetData(url, CommonResp.class, true, listener);
    }

    /**
     * 申请加入俱乐部
     *
     * @param clubId     俱乐部Id
     * @param verifyInfo 验证信息
     */
    public void applyForClub(long clubId, String verifyInfo, HttpResponeListener<CommonResp> listener) {
        String url = URLConst.UrlClub.APPLYFORCLUB_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId;
        RequestParams requestParams = new RequestParams();
        // verifyInfo travels in the POST body, while the user and club ids stay in the query.
        requestParams.put("verifyInfo", verifyInfo);
        onPostData(url, requestParams, CommonResp.class, true, listener);

    }

    /**
     * 获取俱乐部成员
     *
     * @param clubId
     * @param pageIndex
     * @param pageSize
     * @param listener
     */
    public void getClubMember(long clubId, int pageIndex, int pageSize, HttpResponeListener listener) {
        String url = URLConst.UrlClub.GETCLUBMEMBER_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        // The listener is raw-typed, so the compiler does not check that it expects
        // ClubMemberResponse.
        onGetData(url, ClubMemberResponse.class, true, listener);
    }

    /**
     * 删除俱乐部成员
     *
     * @param clubId
     * @param deleteId
     * @param listener
     */
    public void deleteClubMember(long clubId, String deleteId, HttpResponeListener listener) {
        // The member to remove is named by deleteId in the query; the acting user is taken from
        // AppContext.
        String url = URLConst.UrlClub.DELETECLUBMEMBER_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId + "&deleteId=" + deleteId;
        onGetData(url, CommonResp.class, true, listener);
    }

    /**
     * 修改俱乐部验证方式
     *
     * @param clubId
     * @param verify
     * @param verifyItem
     * @param listener
     */
    public void editClubVerify(long clubId, int verify, String verifyItem, HttpResponeListener listener) {
        String url = URLConst.UrlClub.EDITCLUBVERIFY_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId;
        RequestParams requestParams = new RequestParams();
        // verify is posted as an int and verifyItem as text; both go in the body.
        requestParams.put("verify", verify);
        requestParams.put("verifyItem", verifyItem);
        onPostData(url, requestParams, CommonResp.class, true, listener);
    }

    /**
     * 修改个人的俱乐部信息
     *
     * @param clubId
     * @param notify
     * @param visible
     * @param listener
     */
    public void editMyClubSetting(long clubId, int notify, int visible, HttpResponeListener listener) {
        String url = URLConst.UrlClub.EDITMYCLUBSETTING_URL + "&userId=" + AppContext.getInstance().getUserId_2() + "&clubId=" + clubId;
        RequestParams requestParams = new RequestParams();
        // Both settings are posted as ints in the body; the order of the puts does not matter.
        requestParams.put("visible", visible);
        requestParams.put("notify", notify);
        onPostData(url, requestParams, CommonResp.class, true, listener);
    }

    /**
     * 获取俱乐部验证方式
     *
     * @param clubId
     * @param l
     */
    public void getClubVerifyInfo(long clubId, HttpResponeListener<ClubVerifyResp> l) {
        // Uses the inherited userId field rather than AppContext.
        String url = URLConst.UrlClub.GETCLUBVERIFYINFOR_URL + "&userId=" + userId + "&clubId=" + clubId;
        onGetData(url, ClubVerifyResp.class, true, l);
    }

    /**
     * 获取俱乐部勋章
     *
     * @param clubId
     * @param medalId
     * @param l
     */
    public void getClubMedalDetail(long clubId, String medalId, HttpResponeListener<MedalInfoResp> l) {
        String url = URLConst.UrlClub.GETCLUBMEDALDETAIL_URL + "&userId=" + userId + "&clubId=" + clubId + "&medalId=" + medalId;
        // Runs without a loading indicator.
        onGetData(url, MedalInfoResp.class, false, l);
    }

    /**
     * 获取用户申请状态
     *
     * @param clubId
     */
    public void getApplyClubStatus(long clubId, HttpResponeListener<ApplyStatusResp> l) {
        String url = URLConst.UrlClub.GETAPPLYCLUBSTATUS_URL + "&userId=" + userId + "&clubId=" + clubId;
        // Also silent, with the user id from the inherited field.
        onGetData(url, ApplyStatusResp.class, false, l);
    }

    /**
     * 退出俱乐部
     *
     * @param clubId
     * @param listener
     */
    public void quitClub(long clubId, HttpResponeListener listener) {
        // The user id here comes from UserUtil.getUserId().
        String url = URLConst.UrlClub.QUIT_CLUE_URL + "&userId=" + UserUtil.getUserId() + "&clubId=" + clubId;
        onGetData(url, CommonResp.class, true, listener);
    }
    /**
     * 获取俱乐部介绍
     */
    public void getClubIntroduce(long clubId,HttpResponeListener<ActIntroResp> httpResponeListener){
        // clubId comes before userId in this query, unlike most methods here; the order does not
        // change which parameters are sent.
        String url = URLConst.UrlClub.GETCLUBINTRODUCTION+"&clubId="+clubId+"&userId="+ UserUtil.getUserId();
        onGetData(url, ActIntroResp.class,false, httpResponeListener);
    }
    /**
     * 保存俱乐部介绍
     */
    public void saveClubIntroduceInfo(long clubId,String strIntroduce, HttpResponeListener<CommonResp> httpResponeListener){
        String url = URLConst.UrlClub.SAVECLUBINTRODUCTION+"&clubId="+clubId+"&userId="+UserUtil.getUserId();
        RequestParams requestParams = new RequestParams();
        // The introduction text goes in the body, so only the ids appear in the URL.
        requestParams.put("introduction", strIntroduce);
        onPostData(url, requestParams, CommonResp.class ,true, httpResponeListener);
    }

    /**
     * 上传Club简介页面图片
     * @param clubId
     * @param imgUrl
     * @param httpResponeListener
     */
    public void uploadClubIntroImage(long clubId,String imgUrl, HttpResponeListener httpResponeListener) {
        // Calls the callback-style uploadImgToFile with groupId 9, tag 5, resId clubId, from 1,
        // fromId 0, needReImges empty, operType 0, the image path, an empty caption and the
        // indicator shown.
        HttpAlbumApi clubApi=new HttpAlbumApi(mContext);
        clubApi.uploadImgToFile(9,5,clubId,1,0,"",0,imgUrl,"",true, httpResponeListener);
    }
    public void updateClubIntroImage(long mClubId,String imgUrl,String fileName, HttpResponeListener httpResponeListener) {
        HttpAlbumApi clubApi=new HttpAlbumApi(mContext);
        // Differs from uploadClubIntroImage only in passing fileName in the needReImges slot and
        // operType 1.
        clubApi.uploadImgToFile(9,5,mClubId,1,0,fileName,1,imgUrl,"",true, httpResponeListener);
    }
    public void setClubNickName(String nickName, Long clubId, HttpResponeListener<CommonResp> listener) {
        // nickName and the boxed clubId both go in the body; only userId is in the query.
        String url = URLConst.UrlClub.SETCLUBNICKNAME + "&userId=" + AppContext.getInstance().getUserId_2();
        RequestParams requestParams = new RequestParams();
        requestParams.put("nickName", nickName);
        requestParams.put("clubId", clubId);
        onPostData(url, requestParams, CommonResp.class, true, listener);
    }
}
