/*
 * Binds one photo-wall picture into a list row: the square photo, the uploader's short name and
 * date, a delete icon, a like count with a grid of likers, and a comment count with an inline
 * comment list. setData stores the entity and then rebuilds each section from it. Taps on the
 * like, comment and delete views send requests through the HTTP helpers, and on a zero status the
 * callbacks change the entity or the adapter's shared list and redraw. The adapter supplies the
 * club id and the viewer's role, which the URL and delete-visibility logic depend on.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rungroup.AlbumListVEntity;
import com.neusoft.core.entity.rungroup.ClubNoticeListEntity;
import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.entity.track.TrackPraised;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.json.common.UploadImgToFileResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.rungroup.detail.PhotoWallDetailActivity;
import com.neusoft.core.ui.activity.rungroup.notice.NoticeGalleryActivity;
import com.neusoft.core.ui.adapter.common.CommentAdapter;
import com.neusoft.core.ui.adapter.rungroup.PhotoWallDetailAdapter;
import com.neusoft.core.ui.adapter.track.PersonPraiseAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuInsideListView;
import com.neusoft.library.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one row view and is rebound through setData when the list reuses it, so
 * every handler reads whichever entity was bound last.
 */
public class PhotoWallDetailHolder extends ViewHolder<AlbumListVEntity.EventImgList> implements View.OnClickListener,AdapterView.OnItemClickListener {

    private NeuImageView imgPhoto;
    private TextView txtUploadName;
    private TextView txtUploadTime;
    private TextView txtPraise;
    private TextView txtComments;
    private ImageView imgDelete;
    private LinearLayout linPraise;
    private LinearLayout linComment;

    private NeuGridView gvPraise;
    private NeuInsideListView lvComment;
    private PersonPraiseAdapter praiseAdapter;
    private CommentAdapter commentAdapter;

    /**
     * Entity currently bound to this row; its praise and comment lists are edited in place after
     * successful requests.
     */
    private AlbumListVEntity.EventImgList eventImgList;
    /**
     * Kept as the concrete adapter type because the holder needs getClubId, getRole and direct
     * access to getData for removal.
     */
    private PhotoWallDetailAdapter myAdapter;
    private int position;

    public PhotoWallDetailHolder(Context context, PhotoWallDetailAdapter adapter) {
        super(context, adapter);
        myAdapter=adapter;
    }

    @Override
    protected void preparedHolder() {
        // The layout must be set here, before initViewHolder looks up child views by id.
        setHolderView(R.layout.view_listview_photowall_detail);
    }

    @Override
    protected void initViewHolder() {
        imgPhoto = (NeuImageView) findViewById(R.id.img_photo);
        txtUploadName = (TextView) findViewById(R.id.txt_upload_name);
        txtUploadTime = (TextView) findViewById(R.id.txt_upload_time);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        txtPraise = (TextView) findViewById(R.id.txt_praise);
        txtComments = (TextView) findViewById(R.id.txt_comments);
        linPraise = (LinearLayout) findViewById(R.id.lin_praise);
        gvPraise = (NeuGridView) findViewById(R.id.gv_praise);
        linComment = (LinearLayout) findViewById(R.id.lin_comment);
        lvComment = (NeuInsideListView) findViewById(R.id.lv_comment);
        imgPhoto.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        txtPraise.setOnClickListener(this);
        txtComments.setOnClickListener(this);

        // Width and height both take the screen width, so the photo is a full-width square
        // whatever the image's own aspect ratio.
        ViewGroup.LayoutParams params = imgPhoto.getLayoutParams();
        params.width = ScreenUtil.getScreenWidth(mContext);
        params.height = ScreenUtil.getScreenWidth(mContext);
        imgPhoto.setLayoutParams(params);

        praiseAdapter = new PersonPraiseAdapter(mContext);
        gvPraise.setAdapter(praiseAdapter);

        commentAdapter = new CommentAdapter(mContext);
        lvComment.setAdapter(commentAdapter);
        // Set after setAdapter on the same adapter instance; setComments later only swaps its
        // data.
        commentAdapter.setType(1);
        lvComment.setOnItemClickListener(this);
    }

    /**
     * Must run before any click is handled, because every handler and every set* helper
     * dereferences eventImgList without a null check.
     */
    @Override
    public void setData(int positon, AlbumListVEntity.EventImgList eventImgList) {
        this.position=positon;
        this.eventImgList = eventImgList;
        ImageLoaderUtil.displayImage(
                ImageUrlUtil.getAlbumUrl(3, myAdapter.getClubId(), eventImgList.getFileName()),
                imgPhoto, R.drawable.icon_image_default
        );
        String uname=eventImgList.getUploadUser().getName();
        // Names longer than nine characters are cut to eight plus an ellipsis: a ten-character
        // name shows its first eight characters and "...", while a nine-character name is shown
        // whole.
        txtUploadName.setText(uname.length()>9?uname.substring(0,8)+"...":uname);
        txtUploadTime.setText(DateUtil.formatDate(eventImgList.getUploadTime(), "MM/dd"));

        isShowDeleteImg();
        setPraise();
        setComments();
    }

    /**
     * Any role other than -1 or 0 sees the delete icon on every photo; INVISIBLE rather than GONE
     * keeps the row layout the same size either way.
     */
    private void isShowDeleteImg() {
        // roles -1 and 0 may only delete their own photos
        if (myAdapter.getRole() == -1 || myAdapter.getRole() == 0) {
            imgDelete.setVisibility(eventImgList.getUploadUser().getUserId() != UserUtil.getUserId() ? View.INVISIBLE : View.VISIBLE);
        } else {
            imgDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws likes from the entity alone, so it can be called again after a toggle to refresh
     * count, highlight and avatars together.
     */
    private void setPraise() {
        linPraise.setVisibility(eventImgList.getPraiseList().size() == 0 ?
                View.GONE : View.VISIBLE);
        txtPraise.setText(eventImgList.getPraiseList().size() + "");
        // Reset first because the view is reused; without it a highlight from a previously bound
        // photo would carry over. The selected state then doubles as the record of whether the
        // current user has liked this photo.
        txtPraise.setSelected(false);
        for (int i = 0; i < eventImgList.getPraiseList().size(); i++) {
            if (eventImgList.getPraiseList().get(i).getUser().getUserId() == UserUtil.getUserId()) {
                txtPraise.setSelected(true);
                break;
            }
        }

        // PersonPraiseAdapter takes TrackPraised items, so each liker is copied into one with a
        // trace id of 0 and only the user id and avatar version filled.
        List<TrackPraised> praiseds = new ArrayList<>();
        for (int i = 0; i < eventImgList.getPraiseList().size(); i++) {
            TrackPraised myPraise = new TrackPraised();
            myPraise.setpTraceId(0L);
            myPraise.setpUserId(eventImgList.getPraiseList().get(i).getUser().getUserId());
            myPraise.setpImgVersion(eventImgList.getPraiseList().get(i).getUser().getAvatarVersion());
            praiseds.add(myPraise);
        }
        praiseAdapter.setPraise(praiseds);
    }

    /**
     * With three comments the section is visible and the counter reads "3"; with none it is GONE
     * and the counter reads "0".
     */
    private void setComments() {
        linComment.setVisibility(eventImgList.getCommentList().size() == 0 ?
                View.GONE : View.VISIBLE);
        txtComments.setText(eventImgList.getCommentList().size() + "");

        // Each album comment is converted to a TrackComment for CommentAdapter, copying author and
        // addressee names and ids; getToUser must be non-null for every entry or this loop fails.
        List<TrackComment> commentsTmp = new ArrayList<>();
        for (int i = 0; i < eventImgList.getCommentList().size(); i++) {
            TrackComment comment = new TrackComment();
            comment.setcCreateTime(eventImgList.getCommentList().get(i).getCommentTime());
            comment.setcTraceId(0L);
            comment.setcContent(eventImgList.getCommentList().get(i).getComment());
            comment.setcImgVersion(eventImgList.getCommentList().get(i).getUser().getAvatarVersion());
            comment.setcNickName(eventImgList.getCommentList().get(i).getUser().getName());
            comment.setcToNickName(eventImgList.getCommentList().get(i).getToUser().getName());
            comment.setcToUserId(eventImgList.getCommentList().get(i).getToUser().getUserId());
            comment.setcUserId(eventImgList.getCommentList().get(i).getUser().getUserId());
            commentsTmp.add(comment);
        }
        commentAdapter.setComments(commentsTmp);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; the four ids match the listeners attached in initViewHolder.
        int id = v.getId();
        if (id == R.id.txt_praise) {
            onPraiseAction();
        } else if (id == R.id.txt_comments) {
            // A comment started from the counter has no addressee, so user id 0 and an empty
            // nickname are sent.
            onRelyComment(0L, "");
        } else if (id == R.id.img_delete) {
            onDeleteAction();
        } else if (id == R.id.img_photo) {
            toZoomInPhoto();
        }
    }

    /**
     * Opens the gallery screen on this single photo, reusing the notice image entity type the
     * gallery expects.
     */
    private void toZoomInPhoto(){
        Intent intent=new Intent(mContext, NoticeGalleryActivity.class);
        // Only one image is passed to the gallery, so the start position given is 0.
        intent.putExtra("image_position",0);

        List<ClubNoticeListEntity.Notice.ImageUrl> imageUrls=new ArrayList<>();
        // The nested types are non-static inner classes, so outer instances have to be created to
        // construct an ImageUrl.
        ClubNoticeListEntity.Notice.ImageUrl imageUrl = new ClubNoticeListEntity().new Notice().new ImageUrl();
        String url_image = ImageUrlUtil.getAlbumUrl(3, myAdapter.getClubId(), eventImgList.getFileName());
        // The gallery receives the album URL with the SERVER_URL_PATH prefix removed.
        imageUrl.setUrl(url_image.replace(URLConst.SERVER_URL_PATH,""));
        imageUrls.add(imageUrl);

        intent.putExtra("image_entity", (Serializable) imageUrls);
        mContext.startActivity(intent);
    }

    /**
     * Asks the server to delete the photo file; the row only changes when the response status is
     * 0.
     */
    private void onDeleteAction() {
        // Captured before the async call so the callback still targets this photo even if the row
        // is rebound to another entity before the response arrives.
        final AlbumListVEntity.EventImgList target = eventImgList;
        ImageUploadUtil.deletePhotoWallImage(mContext, myAdapter.getClubId(), target.getFileName(),
                new HttpResponeListener<UploadImgToFileResp>() {
                    @Override
                    public void responeData(UploadImgToFileResp d) {
                        if (d != null && d.getStatus() == 0) {
                            // The photo is found by id rather than by row index, since the list
                            // may have shifted meanwhile; only the first match is removed.
                            for (int i = 0; i < myAdapter.getCount(); i++) {
                                if (myAdapter.getData().get(i).getId() == target.getId()) {
                                    myAdapter.getData().remove(i);
                                    myAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            ((PhotoWallDetailActivity)mContext).setResult(20);
                        }
                    }
                }
        );
    }

    /**
     * Builds a fresh popup per call; the listener validates the text, posts the comment and, on
     * success, appends a local copy so the list updates without reloading.
     */
    private void onRelyComment(final long toUserId, final String toNickName) {
        final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
        commentPopupWindow.setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {
            @Override
            public void onCommentContext(final String commentInfo) {
                // Empty input shows a toast and sends nothing, leaving the popup open.
                if (ObjectUtil.isNullOrEmpty(commentInfo)) {
                    ((BaseActivity) mContext).showToast("评论内容不能为空");
                    return;
                }
                // The first argument 2 is the value used for comments here; the like toggle calls
                // the same method with 1.
                new HttpRunGroupApi(mContext).praiseAndComment(2, eventImgList.getId(), commentInfo,
                        toUserId, true,
                        new HttpResponeListener<CommonResp>() {
                            @Override
                            public void responeData(CommonResp commonResp) {
                                // Text is cleared only on success, so a failed send keeps what the
                                // user typed.
                                if (commonResp != null && commonResp.getStatus() == 0) {
                                    commentPopupWindow.clearComment();
                                    // The appended comment is built from the current user's stored
                                    // profile and the addressee passed in, matching the fields
                                    // setComments reads.
                                    AlbumListVEntity.CommentList comment = new AlbumListVEntity().new CommentList();
                                    AlbumListVEntity.User user=new AlbumListVEntity().new User();
                                    user.setName(UserUtil.getUserNickName());
                                    user.setAvatarVersion(UserUtil.getUserImgVersion());
                                    user.setUserGender("男");
                                    user.setUserId(UserUtil.getUserId());
                                    AlbumListVEntity.User toUser=new AlbumListVEntity().new User();
                                    toUser.setName(toNickName);
                                    toUser.setAvatarVersion(0);
                                    toUser.setUserGender("男");
                                    toUser.setUserId(toUserId);

                                    comment.setComment(commentInfo);
                                    // Stored in seconds: 5,250 milliseconds becomes 5.
                                    comment.setCommentTime(System.currentTimeMillis()/1000);
                                    comment.setUser(user);
                                    comment.setToUser(toUser);
                                    eventImgList.getCommentList().add(comment);
                                    setComments();
                                }
                            }
                        });
            }
        });
        // Shown at the bottom of this row's view, and the soft keyboard is opened alongside so
        // typing can start at once.
        if (!commentPopupWindow.isShowing()) {
            commentPopupWindow.showAtLocation(mConverView, Gravity.BOTTOM, 0, 0);
            UItools.showSoftInput(mContext);
        }
    }


    /**
     * Toggles the current user's like; the selected state of the counter decides the direction,
     * sending "0" when already liked and "1" otherwise.
     */
    private void onPraiseAction() {
        new HttpRunGroupApi(mContext).praiseAndComment(1, eventImgList.getId(),
                txtPraise.isSelected() ? "0" : "1", 0L, true,
                new HttpResponeListener<CommonResp>() {
                    @Override
                    public void responeData(CommonResp commonResp) {
                        if (commonResp != null && commonResp.getStatus() == 0) {
                            // The local list is changed to mirror the server state: the user's
                            // first matching entry is removed on unlike, or a new entry with the
                            // user's profile is appended on like.
                            if(txtPraise.isSelected()){
                                for (int i=0;i<eventImgList.getPraiseList().size();i++){
                                    if(eventImgList.getPraiseList().get(i).getUser().getUserId()==UserUtil.getUserId()){
                                        eventImgList.getPraiseList().remove(i);
                                        break;
                                    }
                                }
                            }else{
                                AlbumListVEntity.PraiseList praise = new AlbumListVEntity().new PraiseList();
                                AlbumListVEntity.User user=new AlbumListVEntity().new User();
                                user.setUserId(UserUtil.getUserId());
                                user.setAvatarVersion(UserUtil.getUserImgVersion());
                                user.setName(UserUtil.getUserNickName());
                                user.setUserGender("男");
                                praise.setUser(user);
                                eventImgList.getPraiseList().add(praise);
                            }
                            // Recomputes the count, highlight and avatar grid, which also flips
                            // the selected state for the next tap.
                            setPraise();
                        }
                    }
                });
    }

    /**
     * The position parameter here is the comment's index in the inner list and hides the
     * row-position field.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a comment opens the popup addressed to that comment's author, using the
        // TrackComment values built in setComments.
        TrackComment trackComment= (TrackComment) parent.getItemAtPosition(position);
            if(trackComment!=null){
                onRelyComment(trackComment.getcUserId(),trackComment.getcNickName());
            }
    }
}
