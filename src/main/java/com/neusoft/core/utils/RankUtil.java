/*
 * Drives commenting on run records in a ranking list and measures how far a tapped row sits above
 * the soft keyboard. Both comment methods open a CommentPopupWindow at the bottom of the given
 * view, post the entered text through HttpTrackApi.insertComment, and on status 0 clear the input,
 * append a locally built Comment to the record's comment list and pass the response to the
 * caller's listener; other statuses show the server's error message as a toast. The distance
 * calculation relies on a static keyboard height shared across calls.
 */
package com.neusoft.core.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.neusoft.core.entity.track.TrackCommentResp;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.json.rank.RunRecordResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.view.holder.rungroup.CommentPopupWindow;
import com.neusoft.core.utils.user.UserUtil;

public class RankUtil {

    /**
     * Cached keyboard height in pixels, shared by all calls; the layout listener in
     * getClickItemWithKeyboardDis only overwrites it while it is 100 or less, and only with a
     * measured gap above 100.
     */
    private static int keyBoardHeight = 515;

    public static void commentOnRecord(final Context mContext, View view, final RunRecordResponse.RecordPerson record, final HttpResponeListener<TrackCommentResp> listener) {
        final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
        commentPopupWindow.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {
            @Override
            public void onCommentContext(String commentContent) {
                new HttpTrackApi(mContext).insertComment(record.getTraceId(), commentContent, 5, true, new HttpResponeListener<TrackCommentResp>() {
                    @Override
                    public void responeData(TrackCommentResp trackCommentResponse) {
                        // A null response is dropped silently: no toast, and the caller's listener
                        // is not called.
                        if (trackCommentResponse != null) {
                            if (trackCommentResponse.getStatus() == 0) {
                                commentPopupWindow.clearComment();

                                RunRecordResponse response = new RunRecordResponse();
                                // Comment is an inner class of RunRecordResponse, so a throwaway
                                // RunRecordResponse instance is created only to construct it.
                                RunRecordResponse.Comment newComment = response.new Comment();
                                newComment.setcTraceId(trackCommentResponse.getTraceId());
                                newComment.setcNickName(UserUtil.getUserNickName());
                                newComment.setcUserId(UserUtil.getUserId());
                                newComment.setcImgVersion(UserUtil.getUserImgVersion());
                                newComment.setcContent(commentContent);
                                // Creation time is stored in whole seconds since the epoch,
                                // dropping the milliseconds.
                                newComment.setcCreateTime(System.currentTimeMillis() / 1000);
                                // Appending to the record's own list lets the row show the new
                                // comment without reloading; listener must be non-null here.
                                record.getcList().add(newComment);

                                listener.responeData(trackCommentResponse);
                            }else{
                                Toast.makeText(mContext, trackCommentResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });

        if (!commentPopupWindow.isShowing()) {
            commentPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

            UItools.showSoftInput(mContext);
        }
    }

    public static void commentOnReply(final Context mContext, View view, final RunRecordResponse.RecordPerson record, final RunRecordResponse.Comment reply, final HttpResponeListener<TrackCommentResp> listener) {
        final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
        commentPopupWindow.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {
            @Override
            public void onCommentContext(String commentContent) {
                // Unlike commentOnRecord, the comment targets the replied-to comment's trace id,
                // and below it also records that comment's author as the addressee.
                new HttpTrackApi(mContext).insertComment(reply.getcTraceId(), commentContent, 5, true, new HttpResponeListener<TrackCommentResp>() {
                    @Override
                    public void responeData(TrackCommentResp trackCommentResponse) {
                        if (trackCommentResponse != null) {
                            if (trackCommentResponse.getStatus() == 0) {
                                commentPopupWindow.clearComment();

                                RunRecordResponse response = new RunRecordResponse();
                                RunRecordResponse.Comment newComment = response.new Comment();
                                newComment.setcTraceId(trackCommentResponse.getTraceId());
                                newComment.setcNickName(UserUtil.getUserNickName());
                                newComment.setcUserId(UserUtil.getUserId());
                                newComment.setcImgVersion(UserUtil.getUserImgVersion());
                                newComment.setcContent(commentContent);
                                newComment.setcCreateTime(System.currentTimeMillis() / 1000);
                                newComment.setcToUserId(reply.getcUserId());
                                newComment.setcToNickName(reply.getcNickName());
                                record.getcList().add(newComment);

                                listener.responeData(trackCommentResponse);
                            }else{
                                Toast.makeText(mContext, trackCommentResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });

        if (!commentPopupWindow.isShowing()) {
            commentPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

            UItools.showSoftInput(mContext);
        }
    }

    /**
     * 获取点击排行条目体时，条目距离键盘输入框的距离
     * @param context 上下文
     * @param view listView
     * @param position
     * @return
     */
    public static int getClickItemWithKeyboardDis(final Context context, View view, int position){
        int[] location = new int[2];
        if (position>=0) {
            // A non-negative position indexes the AdapterView's currently attached children, so
            // view must be an AdapterView and position must fall within its visible rows; a
            // negative position measures view itself.
            View v = ((AdapterView) view).getChildAt(position);
            v.getLocationInWindow(location);
        }else{
            view.getLocationInWindow(location);
        }
        // Window y coordinate of the top of the measured view, in pixels.
        int itemHeight = location[1];
        WindowManager wm = ((BaseActivity)context).getWindowManager();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        //监听键盘改变
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (keyBoardHeight > 100) {
                    return;
                }

                Rect r = new Rect();
                View decorView = ((BaseActivity)context).getWindow().getDecorView();
                decorView.getWindowVisibleDisplayFrame(r);

                //获取屏幕的高度
                int screenHeight = decorView.getRootView().getHeight();
                //获取屏幕高度与可视区域高度的差值
                int heightDifference = screenHeight - (r.bottom - r.top);

                int resourceId = ((BaseActivity)context).getResources().getIdentifier("status_bar_height", "dimen", "android");
                if(resourceId > 0) {
                    heightDifference -= ((BaseActivity)context).getResources().getDimensionPixelSize(resourceId);
                }

                // Gaps of 100 px or less are treated as no keyboard and leave the cache unchanged.
                if (heightDifference>100) {
                    keyBoardHeight = heightDifference;
                }
            }
        });

        if (keyBoardHeight == 0) {
            return 0;
        }else{
            int disHeight;
            if (position>=0) {
                // Example: screen 1920, row top at 800, keyboard 515 gives 1920 - 800 - 515 - 200
                // = 405; a negative position subtracts 280 instead of 200.
                disHeight = screenHeight - itemHeight - keyBoardHeight-200;
            }else{
                disHeight = screenHeight - itemHeight - keyBoardHeight-280;
            }
            return disHeight;
        }
    }

}
