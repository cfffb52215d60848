/*
 * Builds request URLs and multipart bodies for album calls: listing photos, uploading images,
 * uploading avatars, liking images and deleting photos. Each call goes to the request helpers
 * inherited from HttpApi. Instance methods put the inherited userId and their arguments into the
 * query string of a URLConst.UrlAlbum endpoint. The static upload overloads take a ready URL, so
 * they use no instance state. Every method is a single self-contained call; nothing is shared
 * between calls beyond the inherited fields.
 */
package com.neusoft.core.http.ex;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.GetAlbumResponse;
import com.neusoft.core.entity.request.AlbumZorenResponse;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.http.HttpApi;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.json.common.UploadImgToFileResp;
import com.neusoft.core.http.response.HttpResponeListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class HttpAlbumApi extends HttpApi {

    public HttpAlbumApi(Context mContext) {
        super(mContext);
    }

    /**
     * Returns a new instance on every call, not a shared one, so no state carries over between
     * callers.
     */
    public static HttpAlbumApi getInstance(Context mContext) {
        return new HttpAlbumApi(mContext);
    }

    /**
     * @param groupId    暂时填为0
     * @param tag        填为1 显示上传失败、成功照片  2 只显示成功上传的 3 只显示上传失败的 （操作类型(1.个人相册、2.普通群聊、3.校园圈、4.讨论组、5.Club、6.Feed、9.上传用户头像、10.上传运动俱乐部反馈的图片12.跑团照片，13.mini runner 照片,16:修改用户头像   20:修改俱乐部头像)）
     * @param resId      俱乐部或跑团id
     * @param from       分页参数填0
     * @param start      分页参数填0
     * @param isShowLoading 是否显示等待框
     * @param l
     */
    public void getAlbumList(int groupId, int tag, long resId, String from, int start, boolean isShowLoading, HttpResponeListener l) {
        // Every parameter is appended with '&', so the base constant must already carry a query
        // part. Page size is fixed at 50: tag 1 and resId 42 give
        // ...&tag=1&resId=42&from=0&start=0&limit=50.
        String url = URLConst.UrlAlbum.GETALBUMLIST_URL + "&userId="
                + userId + "&groupId=" + groupId + "&tag=" + tag
                + "&resId=" + resId + "&from=" + from + "&start=" + start + "&limit=50";
        onGetData(url, GetAlbumResponse.class, isShowLoading, l);
    }

    /**
     * @param groupId    暂时填为0(操作类型(1.个人相册、2.普通群聊、3.校园圈、4.讨论组、5.Club、6.Feed、9.上传用户头像、10.上传运动俱乐部反馈的图片12.跑团照片，13.mini runner 照片,16:修改用户头像   20:修改俱乐部头像))
     * @param tag        操作类型
     * @param resId      俱乐部id
     * @param from       上传图片来源1.移动端,2.PC端
     * @param fromId     activityId/clubId/teamId
     * @param needReImges 是否需要返回所有缩微图1.是 2.否 默认1
     * @param operType   获取新的头像缩微图(1.增量，2.全部) (只在tag == 16,20是有效)
     * @param photo      图片路径
     * @param content    上传文件的描述信息，图片作为流一起上传给服务端，无需描述信息，填空字符串
     * @param isShowLoading 是否显示对话框
     * @param l
     */
    public void uploadImgToFile(int groupId, int tag, long resId, int from, long fromId, String needReImges, int operType, String photo, String content, boolean isShowLoading, HttpResponeListener l) {
        // Ids and flags go in the query string, while the image file and the caption travel as
        // multipart parts in the POST body.
        String url = URLConst.UrlAlbum.UPLOADIMGTOFILE_URL + "&userId=" + userId +
                "&groupId=" + groupId + "&tag=" + tag + "&resId=" + resId + "&from=" + from + "&fromId="
                + fromId + "&needReImges=" + needReImges + "&operType=" + operType;

        RequestParams params = new RequestParams();
        try {
            // If the path does not exist, the stack trace is printed, neither part is added, and
            // the POST below still goes out. content must be non-null; getBytes uses the platform
            // default charset, and an empty string gives an empty part.
            params.put("photo", new File(photo));
            params.put("content", new ByteArrayInputStream(content.getBytes()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // UploadImgToFileResp tells onPostData which type to deliver to the listener; the
        // HttpRequestListener overload below passes no response class.
        onPostData(url, params, UploadImgToFileResp.class, isShowLoading, l);
    }
    /**
     * @param groupId    暂时填为0(操作类型(1.个人相册、2.普通群聊、3.校园圈、4.讨论组、5.Club、6.Feed、9.上传用户头像、10.上传运动俱乐部反馈的图片12.跑团照片，13.mini runner 照片,16:修改用户头像   20:修改俱乐部头像))
     * @param tag        操作类型
     * @param resId      俱乐部id
     * @param from       上传图片来源1.移动端,2.PC端
     * @param fromId     activityId/clubId/teamId
     * @param needReImges 是否需要返回所有缩微图1.是 2.否 默认1
     * @param operType   获取新的头像缩微图(1.增量，2.全部) (只在tag == 16,20是有效)
     * @param photo      图片路径
     * @param content    上传文件的描述信息，图片作为流一起上传给服务端，无需描述信息，填空字符串
     * @param listener
     */
    public void uploadImgToFile(int groupId, int tag, long resId, int from, long fromId, String needReImges, int operType, String photo, String content, HttpRequestListener listener) {
        String url = URLConst.UrlAlbum.UPLOADIMGTOFILE_URL + "&userId=" + userId +
                "&groupId=" + groupId + "&tag=" + tag + "&resId=" + resId + "&from=" + from + "&fromId="
                + fromId + "&needReImges=" + needReImges + "&operType=" + operType;

        RequestParams params = new RequestParams();
        try {
            params.put("photo", new File(photo));
            params.put("content", new ByteArrayInputStream(content.getBytes()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Same URL and body as the overload above, but sent through onHttpPost with a raw
        // HttpRequestListener and no loading flag.
        onHttpPost(url, params, listener);
    }
    /**
     * Static variant: nothing is appended to urlParam, so the caller must pass the full URL with
     * the user and operation parameters, since no userId field is reachable here.
     */
    public static void uploadImgToFile(String urlParam , String photo, String content, HttpRequestListener listener){
        RequestParams params = new RequestParams();
        try {
            params.put("photo", new File(photo));
            params.put("content", new ByteArrayInputStream(content.getBytes()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        onHttpPost(urlParam, params, listener);
    }
    /**
     * Uploads in-memory bytes as the photo part; the content part is always an empty stream.
     */
    public static void uploadImgToFile(String urlParam , byte[] bytes, HttpRequestListener listener){
        RequestParams params = new RequestParams();
        params.put("photo", new ByteArrayInputStream(bytes));
        params.put("content", new ByteArrayInputStream(new String("").getBytes()));
        onHttpPost(urlParam, params, listener);
    }
    /**
     * @param resId
     * @param resType
     * @param format     1.原图，2.缩图
     * @param photo      新上传的头像图片路径;
     * @param isShowLoading
     * @param l
     */
    public void uploadHeadToDb(long resId, int resType, int format, String photo, boolean isShowLoading, HttpResponeListener<AlterHeadResp> l) {
        // The doc gives 1 for the original image and 2 for a thumbnail; the user comes from the
        // inherited userId field.
        String url = URLConst.UrlAlbum.UPLOADIMGTODB_URL + "&userId=" + userId + "&resId=" + resId
                + "&resType=" + resType + "&format=" + format;

        RequestParams params = new RequestParams();
        try {
            // Unlike uploadImgToFile, onPostData sits inside the try, so a missing file sends
            // nothing and this method never passes the listener on; only the stack trace is
            // printed.
            params.put("photo", new File(photo));
            onPostData(url, params, AlterHeadResp.class, isShowLoading, l);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stream variant with the loading indicator fixed off; no file is opened, so no
     * FileNotFoundException is possible and no try block is needed.
     */
    public void uploadHeadToDb(long resId, int resType, int format, InputStream fileInputStream, HttpResponeListener<AlterHeadResp> l) {
        String url = URLConst.UrlAlbum.UPLOADIMGTODB_URL + "&userId=" + userId + "&resId=" + resId +
                "&resType=" + resType + "&format=" + format;
        RequestParams params = new RequestParams();
            params.put("photo", fileInputStream);
            onPostData(url, params, AlterHeadResp.class, false, l);

    }
    /**
     * Same as the overload above, except that the caller chooses whether the loading indicator
     * shows.
     */
    public void uploadHeadToDb(long resId, int resType, int format, InputStream fileInputStream,boolean isShowLoading, HttpResponeListener<AlterHeadResp> l) {
        String url = URLConst.UrlAlbum.UPLOADIMGTODB_URL + "&userId=" + userId + "&resId=" + resId +
                "&resType=" + resType + "&format=" + format;
        RequestParams params = new RequestParams();
        params.put("photo", fileInputStream);
        onPostData(url, params, AlterHeadResp.class, isShowLoading, l);

    }
    public void clickImageOk(long imgId,int type,boolean isShowD, HttpResponeListener<CommonResp> l) {
        // The image id is sent under the key operId, with type passed through unchanged.
        String url = URLConst.UrlAlbum.CLICKIMAGEOK_URL + "&userId=" + userId + "&operId=" + imgId + "&type="+type;
        onGetData(url, CommonResp.class, isShowD, l);
    }
    /**
     * @param userId 目标的userId
     * @param flag 1.跑团 2.俱乐部
     * @param resId
     * @param start
     * @param isShowLoading 是否显示等待狂
     * @param l
     */
    public void getAllPhotoList(long userId,int flag,long resId , int start, boolean isShowLoading,HttpResponeListener<AlbumZorenResponse>l) {
        // The userId parameter shadows the inherited field, so the query names the caller's target
        // user rather than the instance's user. resId goes out as id and start as sp, and the page
        // size is fixed at pages=20.
        String url = URLConst.UrlAlbum.GETALLPHOTOLIST_URL + "&userId=" + userId + "&flag=" + flag + "&id="
                +resId + "&sp=" + start + "&pages=20";
        onGetData(url, AlbumZorenResponse.class,isShowLoading, l);
    }
    public void delPhotoFromAlbum(long photoId,  boolean isShowLoading,HttpResponeListener<CommonResp>l) {
        // A GET request on behalf of the inherited userId; the response is decoded as CommonResp.
        String url = URLConst.UrlAlbum.DELPHOTOFROMALBUM_URL + "&userId=" + userId + "&photoId=" + photoId;
        onGetData(url, CommonResp.class,isShowLoading, l);
    }
}
