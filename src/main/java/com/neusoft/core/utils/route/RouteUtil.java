/*
 * Static helpers for the route feature. They map route type codes to display labels and write
 * route records from server data into the local RouteLib table. They keep the selected route id
 * and version in app preferences, and open comment popups that post to the track API and append
 * the new comment to the entity in memory. They also push locally stored route markers to the
 * server. The static mUserRouteList is shared state that resortUserRouteLib reorders in place.
 */
package com.neusoft.core.utils.route;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.entity.json.route.RouteDetail;
import com.neusoft.core.entity.json.route.RouteItem;
import com.neusoft.core.entity.json.route.RouteList;
import com.neusoft.core.entity.json.route.RouteTrackEntity;
import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.entity.track.TrackCommentResp;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.request.route.RouteLibMarkRequest;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.update.UploadPhotoService;
import com.neusoft.core.ui.view.window.CommentPopupWindow;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.run.db.RouteLib;
import com.neusoft.run.db.RouteMarker;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.ui.activity.run.RunActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 线路相关工具类
 *
 */
public class RouteUtil {

    /**
     * Public, static and mutable: every caller sees the same list, and resortUserRouteLib reorders
     * it in place.
     */
    public static List<RouteItem> mUserRouteList = new ArrayList<>();

    //获取线路类型
    public static final String getRouteType(int type) {
        //线路类型 1.操场 2.公园 3.公路, 4.山地 5.沙漠 6.海滩
        String rst = "公路";
        // Codes 1 to 6 each map to their own label; any other value, such as 0, 7 or a negative
        // code, falls back to the same label as code 3.
        switch (type) {
            case 1:
                rst = "操场";
                break;
            case 2:
                rst = "公园";
                break;
            case 3:
                rst = "公路";
                break;
            case 4:
                rst = "山地";
                break;
            case 5:
                rst = "沙漠";
                break;
            case 6:
                rst = "海滩";
                break;
            default:
                rst = "公路";
                break;
        }

        return rst;
    }

    //存储线路
    public static final boolean saveRouteLib(RouteDetail df) {
        RouteLib saveTemp = new RouteLib();
        saveTemp.setRouteLibId(df.getRouteLibId());
        //更新数据时，如果routeId不存在
        if(df.getRouteId()==0){
            df.setRouteId(df.getRouteLibId());
        }
        saveTemp.setRouteId(String.valueOf( df.getRouteId()));
        saveTemp.setTag(df.getTag());
        saveTemp.setDist((float) df.getDist());
        saveTemp.setLength((float) df.getLength());
        saveTemp.setName(df.getRouteName());
        saveTemp.setSplace(df.getSplace());
        saveTemp.setEplace(df.getEplace());
        saveTemp.setStarLevel((int) df.getStarLevel());
        saveTemp.setImgCount(df.getmRLibsize());
        saveTemp.setEnabelCount(df.getWishCount());
        saveTemp.setVersion(df.version);

        // Success is judged by reading the row back with the route lib id as the key, so true
        // means a row exists for that key after the write.
        RunDBHelper.getRouteLibDao().insertOrReplace(saveTemp);
        return RunDBHelper.getRouteLibDao().load(String.valueOf(df.getRouteLibId()))!=null;
    }

    /**
     * 缓存线路数据
     * @param mRouteList
     */
    private void setCacheRoute(RouteList mRouteList){
        // The cast requires getList to return an ArrayList; any other List implementation throws
        // ClassCastException here.
        ArrayList<RouteItem> mRouteArrayList=(ArrayList<RouteItem>)mRouteList.getList();
        int size= mRouteArrayList.size();
        for (int i=0;i<size;i++){
            RouteLib saveTemp=new RouteLib();
            RouteItem df=mRouteArrayList.get(i);
            // Unlike saveRouteLib, a zero routeId is not defaulted to routeLibId and rows are not
            // read back, so a failed write goes unreported.
            saveTemp.setRouteLibId(df.getRouteLibId());

            saveTemp.setRouteId(String.valueOf( df.getRouteId()));
            saveTemp.setTag(df.getTag());
            saveTemp.setDist((float) df.getDist());
            saveTemp.setLength((float) df.getLength());
            saveTemp.setName(df.getRouteName());
            saveTemp.setSplace(df.getSplace());
            saveTemp.setEplace(df.getEplace());
            saveTemp.setStarLevel((int) df.getStarLevel());
            saveTemp.setImgCount(df.getImgCount());
            saveTemp.setEnabelCount(df.getEnabelCount());
            saveTemp.setVersion(df.getVersion());
            RunDBHelper.getRouteLibDao().insertOrReplace(saveTemp);
        }
    }

    //通过轨迹发布评论图片
    public static void upLoadRouteCommentPhotos(Context mContext, long trackId,final List<AlbumListItem> data, UploadPhotoService.OnUploadListener listener) {
        //提交图片
        StringBuilder builder = new StringBuilder();
        // list is the same object as data, so removing the first item when there are fewer than 9
        // also shortens the caller's list; an empty data list throws IndexOutOfBoundsException at
        // remove(0).
        List<AlbumListItem> list = data;
        if(data.size()<9){
            list.remove(0);
        }

        // Filenames are joined with a trailing separator each, e.g. a.jpg and b.jpg give
        // "a.jpg;b.jpg;".
        for (AlbumListItem temp : list) {
            builder.append(temp.getFilename());
            builder.append(";");
        }

        // With nothing left to send, the listener is told the upload finished and no upload
        // service is created.
        if(builder.toString().length()==0){
            listener.onUploadFinish();
            return;
        }
        // An exception while creating or starting the upload is only printed, so the listener
        // hears nothing about that failure.
        try {
            UploadPhotoService uploadPhotoService = new UploadPhotoService(listener);
            uploadPhotoService.uploadPhotos(7,trackId,builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //启动线路
    public static void startRoute(Context mContext, long routeLibId) {
        // The intent carries no extras, so RunActivity gets no route id from this call.
        Intent mRunIntent = new Intent(mContext, RunActivity.class);
        // CLEAR_TOP with SINGLE_TOP makes Android finish any activities above an existing
        // RunActivity and deliver the intent to that instance instead of creating a new one.
        mRunIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mRunIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(mRunIntent);
    }

    public static void startMyRoute(final Context mContext, final long routeLibId) {
    }

    //对我的线路进行排序
    public static void resortUserRouteLib(final long currId) {
        // The comparator returns -1 only when the left item has currId and 0 in every other case,
        // so it never ranks an item behind another; pairs that compare as 0 keep their order
        // because Collections.sort is stable.
        Collections.sort(mUserRouteList, new Comparator<RouteItem>() {
            @Override
            public int compare(RouteItem lhs, RouteItem rhs) {
                if (lhs.getRouteLibId() == currId) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    //评论轨迹
    public static void commentOnRouteTrack(final Context mContext, View mContentView, final RouteTrackEntity trackEntity, final HttpResponeListener<TrackCommentResp> listener) {
        // A new popup is built on each call, and its callback keeps the entity, context and
        // listener captured here.
        final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
        commentPopupWindow.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {
            @Override
            public void onCommentContext(final String data) {
                // The comment is posted against the entity's own trace id.
                new HttpTrackApi(mContext).insertComment(trackEntity.getTraceId(), data, 5, true, new HttpResponeListener<TrackCommentResp>() {
                    @Override
                    public void responeData(TrackCommentResp response) {
                        // A null response is ignored with no feedback; a non-zero status shows the
                        // server's error message as a toast and leaves the comment list unchanged.
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                commentPopupWindow.clearComment();
                                //说明回复在该时间发布，记录时间
                                TrackComment mTrackComment = new TrackComment();
                                mTrackComment.setcTraceId(response.getTraceId());
                                mTrackComment.setcNickName(UserUtil.getUserNickName());
                                mTrackComment.setcUserId(UserUtil.getUserId());
                                mTrackComment.setcImgVersion(UserUtil.getUserImgVersion());
                                mTrackComment.setcContent(data);
                                mTrackComment.setcCreateTime(System.currentTimeMillis() / 1000);
                                trackEntity.getcList().add(mTrackComment);
                                //更新评论数据
                                listener.responeData(response);
                            } else {
                                Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        // The popup is shown at the bottom of the given view, and the soft keyboard is raised so
        // the user can type at once.
        if (!commentPopupWindow.isShowing()) {
            commentPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
            UItools.showSoftInput(mContext);
        }
    }

    //评论轨迹回复
    public static void commentOnRouteReply(final Context mContext, View mContentView, final RouteTrackEntity trackEntity, final TrackComment trackComment, final HttpResponeListener<TrackCommentResp> listener) {

        // The reply flow matches commentOnRouteTrack, except that it posts against the replied
        // comment's trace id and records who is being answered.
        final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
        commentPopupWindow.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {
            @Override
            public void onCommentContext(final String data) {

                new HttpTrackApi(mContext).insertComment(trackComment.getcTraceId(), data, 5, true, new HttpResponeListener<TrackCommentResp>() {
                    @Override
                    public void responeData(TrackCommentResp response) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                commentPopupWindow.clearComment();
                                //说明回复在该时间发布，记录时间
                                TrackComment mTrackComment = new TrackComment();
                                mTrackComment.setcTraceId(response.getTraceId());
                                mTrackComment.setcNickName(UserUtil.getUserNickName());
                                mTrackComment.setcUserId(UserUtil.getUserId());
                                mTrackComment.setcImgVersion(UserUtil.getUserImgVersion());
                                mTrackComment.setcContent(data);
                                mTrackComment.setcCreateTime(System.currentTimeMillis() / 1000);

                                // The reply target's user id and nickname come from the comment
                                // being answered, not from the track.
                                mTrackComment.setcToUserId(trackComment.getcUserId());
                                mTrackComment.setcToNickName(trackComment.getcNickName());

                                trackEntity.getcList().add(mTrackComment);
                                //更新评论数据
                                listener.responeData(response);
                            } else {
                                Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        if (!commentPopupWindow.isShowing()) {
            commentPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
            UItools.showSoftInput(mContext);
        }
    }

    //*****************************************************************************

    /**
     * 保存线路id
     *
     * @param mRouteLibId
     */
    public static void saveSelectedRouteId(long mRouteLibId) {
        // An id of 0 stands for no selected route: removeRouteLib writes 0, and getSelectedRouteId
        // returns 0 when nothing is stored.
        AppContext.getPreUtils().put("route_selected_id", mRouteLibId);
    }

    /**
     * 获取选中的线路id
     *
     * @return
     */
    public static long getSelectedRouteId() {
        return AppContext.getPreUtils().getLong("route_selected_id", 0);
    }


    /**
     * 保存线路版本
     *
     * @param version
     */
    public static void saveSelectedRouteVersion(int version) {
        AppContext.getPreUtils().put("route_selected_version", version);
    }

    /**
     * 获取选中线路版本
     *
     * @return
     */
    public static int getSelectedRouteVersion() {
        // With no stored value the version read back is 5, not 0.
        return AppContext.getPreUtils().getInt("route_selected_version", 5);
    }

    /**
     * 移除当前选中线路
     */
    public static void removeRouteLib() {
        saveSelectedRouteId(0);
    }

    /**
     * This overload for list items applies the same routeId default, also changing the caller's
     * item.
     */
    public static boolean saveRouteLib(RouteItem df) {
        RouteLib saveTemp = new RouteLib();
        saveTemp.setRouteLibId(df.getRouteLibId());

        //更新数据时，如果routeId不存在
        if (df.getRouteId() == 0) {
            df.setRouteId(df.getRouteLibId());
        }
        saveTemp.setRouteId(String.valueOf(df.getRouteId()));
        saveTemp.setTag(df.getTag());
        saveTemp.setDist((float) df.getDist());
        saveTemp.setLength((float) df.getLength());
        saveTemp.setName(df.getRouteName());
        saveTemp.setSplace(df.getSplace());
        saveTemp.setEplace(df.getEplace());
        saveTemp.setStarLevel((int) df.getStarLevel());
        saveTemp.setImgCount(df.getImgCount());
        saveTemp.setEnabelCount(df.getEnabelCount());

        saveTemp.setVersion(df.getVersion());

        RunDBHelper.getRouteLibDao().insertOrReplace(saveTemp);
        // Unlike the RouteDetail overload, the read-back looks the row up by routeId, which equals
        // routeLibId only when it was defaulted above.
        return RunDBHelper.getRouteLibDao().load(String.valueOf(df.getRouteId())) != null;
    }

    /**
     * 判断线路是否设置设置标注点
     *
     * @param routeId
     * @return
     */
    public static boolean isHasRouteMarker(String routeId) {
        return RunDBHelper.getRouteMarkerDao().hasRouteMarker(routeId);
    }

    /**
     * 获取标注点位置
     *
     * @return
     */
    public static Point getMarkerPoint(Resources res, int endX, int endY) {
        // The bubble drawable is decoded on every call only to read its height.
        int markHight = BitmapFactory.decodeResource(res, R.drawable.icon_route_bubble).getHeight();
        // The returned point is shifted down from the end point by the part of the bubble below
        // its centre ratio; e.g. height 80 with a ratio of 0.25 gives centerY 60 and the point
        // (endX, endY + 60).
        int centerY = (int) (markHight * (1 - RunUIUtil.ROUTE_MARKER_CENTER_Y));
        return new Point(endX, centerY + endY);
    }

    /**
     * 将本地图标信息同步到服务器
     *
     * @param routeLibId
     * @param routeId
     */
    public static void updateRouteMarker(long routeLibId, String routeId) {
        final List<RouteLibMarkRequest> markers = new ArrayList<>();
        // Markers are read from the local table by routeId, while the server request below is
        // keyed by routeLibId, so the caller must pass a matching pair.
        List<RouteMarker> temp = RunDBHelper.getRouteMarkerDao().loadRouteMarkers(routeId);
        for (RouteMarker marker : temp) {
            RouteLibMarkRequest libR = new RouteLibMarkRequest();
            // Every marker is sent with the same fixed coordinate type, whatever coordinates were
            // stored locally.
            libR.setCoordinatesType(2);
            libR.setLat(marker.getLat());
            libR.setLon(marker.getLon());
            libR.setMarkType(marker.getMarkerType());
            libR.setMarkName(marker.getMarkerName());
            markers.add(libR);
        }

        //组装到服务器
        HttpRouteApi.updateRouteLibMarks(routeLibId, new Gson().toJson(markers), new HttpSimpleRequestListener() {
            @Override
            public void onResponse(String jsonData) {
                LogUtil.e("--->" + jsonData);
            }
        });
    }
}
