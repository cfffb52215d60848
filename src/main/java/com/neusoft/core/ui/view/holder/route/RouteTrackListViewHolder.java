/*
 * Binds one route track to a list row and handles the actions on that row. setData stores the
 * position and entity, then fills the header, the praise block, the comment block and the content,
 * which holds the star levels, the text and the images. Clicks on praise, comment, delete and
 * images arrive at onClick and onItemClick, which dispatch by view id. Successful server calls
 * change trackEntity or the adapter's list, redraw the affected block and pass an ACTION_ code to
 * trackActionListener when it is set. Image taps open TrackGalleryActivity with the track's image
 * list and the tapped index.
 */
package com.neusoft.core.ui.view.holder.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.json.route.RouteTrackEntity;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.track.TrackCommentResp;
import com.neusoft.core.entity.track.TrackCreateRespone;
import com.neusoft.core.entity.track.TrackImage;
import com.neusoft.core.entity.track.TrackPraised;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.album.TrackGalleryActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.common.CommentAdapter;
import com.neusoft.core.ui.adapter.track.PersonPraiseAdapter;
import com.neusoft.core.ui.adapter.track.TrackImageAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.widget.CollapsibleTextView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.core.utils.track.TrackUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuInsideListView;
import com.neusoft.library.util.ScreenUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 路线戈迹列表
 *
 */
public class RouteTrackListViewHolder extends ViewHolder<RouteTrackEntity>
		implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 删除标记 **/
    public static final int ACTION_DELETE = 1;
    /**
     * ACTION_PRAISE is sent after a praise toggle succeeds. ACTION_COMMENT is sent from the reply
     * flow in onItemClick.
     */
    public static final int ACTION_PRAISE = 2;
    public static final int ACTION_COMMENT = 3;

    /**
     * Header and action-bar views are looked up once, in initViewHolder and initListAction, and
     * then reused for every track bound to this row.
     */
    protected ImageView imgHead;
    protected TextView txtName;
    protected TextView txtDate;
    protected ImageView imgType;
    protected ImageView imgShare;
    protected ImageView imgDelete;
    protected CheckBox cbxComment;
    protected TextView txtPraiseCount;
    protected ImageView imgPraise;

    /**
     * viewComment wraps both the praise row and the comment list. It is hidden when either list is
     * null or when both lists are empty.
     */
    protected View viewComment;
    protected LinearLayout linPraise;
    protected LinearLayout linComments;
    protected NeuGridView gvPraise;
    protected NeuInsideListView ilvComment;

    /** 操作回调监听 **/
    protected OnTrackActionListener trackActionListener;
    /**
     * trackEntity and mPostion are replaced on every setData call. The click handlers read
     * trackEntity as it is when they run.
     */
    protected RouteTrackEntity trackEntity;
    protected int mPostion;
    /**
     * Both adapters are created once per holder and refilled on each bind.
     */
    protected PersonPraiseAdapter praiseAdapter;
    protected CommentAdapter commentAdapter;

    private RatingBar mRatbLevel;
    private TextView txtLevel;
    private CollapsibleTextView txtContent;

    /**
     * gvImgs shows two or more images and imgForOne shows exactly one. Only one of them is
     * visible, or neither is when the list is empty.
     */
    private NeuGridView gvImgs;
    private ImageView imgForOne;

    public RouteTrackListViewHolder(Context context, CommonAdapter adapter) {
		super(context, adapter);
	}

    @Override
    protected void preparedHolder() {
        // This layout supplies every id looked up in initViewHolder and initListAction.
        setHolderView(R.layout.view_listitem_route_track);
    }

	@Override
	protected void initViewHolder() {
		imgHead = (ImageView) findViewById(R.id.img_head);
        imgType= (ImageView) findViewById(R.id.img_track_type);
        txtName=(TextView) findViewById(R.id.txt_name);
        txtDate= (TextView) findViewById(R.id.txt_date);

        mRatbLevel = (RatingBar) findViewById(R.id.ratb_level);
        txtLevel = (TextView) findViewById(R.id.txt_level);

        txtContent = (CollapsibleTextView) findViewById(R.id.txt_context);

        // The action views are wired after the header views. This holder is the click listener for
        // each of them, so onClick and onItemClick separate the sources by view id.
        initListAction();
	}

    protected void initListAction() {
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(this);
        cbxComment = (CheckBox) findViewById(R.id.cbx_comment);
        cbxComment.setOnClickListener(this);

        imgPraise = (ImageView) findViewById(R.id.img_praise);
        imgPraise.setOnClickListener(this);
        txtPraiseCount = (TextView) findViewById(R.id.txt_praise_count);

        viewComment = findViewById(R.id.view_track_praise_comment);
        linPraise = (LinearLayout) findViewById(R.id.lin_praise);
        linComments = (LinearLayout) findViewById(R.id.lin_comment);

        gvPraise = (NeuGridView) findViewById(R.id.gv_praise);
        ilvComment = (NeuInsideListView) findViewById(R.id.lv_comment);

        // setData only refills these adapters, so a row reused for another track keeps the same
        // adapter instances.
        commentAdapter = new CommentAdapter(mContext);
        ilvComment.setAdapter(commentAdapter);
        ilvComment.setOnItemClickListener(this);

        praiseAdapter = new PersonPraiseAdapter(mContext);
        gvPraise.setAdapter(praiseAdapter);

        gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
        // Image grid taps also arrive at onItemClick, which tells them apart from comment taps by
        // the parent's id.
        gvImgs.setOnItemClickListener(this);

        imgForOne = (ImageView) findViewById(R.id.img_for_1);
        imgForOne.setOnClickListener(this);

    }

    @Override
	public void setData(int position, RouteTrackEntity data) {
        mPostion = position;
        trackEntity = data;
        // The delete icon is shown only when the track's user id matches the logged-in user id.
        imgDelete.setVisibility(trackEntity.getUserId() == UserUtil.getUserId() ? View.VISIBLE : View.GONE);
        // Share is hidden for every track in this list.
        imgShare.setVisibility(View.GONE);

        // 头像
        String imageUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getImgVersion());
        ImageLoaderUtil.displayHeadDefault(imageUrl, "", imgHead);

        // 昵称
        txtName.setText(data.getNickName());

        // 日期
        txtDate.setText(DateUtil.formatShowTime(data.getTime()));

        // setPraise runs first because it handles null praise or comment lists and hides the
        // block; setComments returns early when either list is null.
        setPraise();
        setComments();
        // setContent calls size() on getmList() without a null check, so the image list must not
        // be null.
        setContent();
	}

    /**
     *  设置内容
     */
    private void setContent() {
        // 级别
        if (trackEntity.getStarLevel() != 0) {
            // A star level of 0 hides the rating bar and the detail text. Any other value shows
            // both.
            mRatbLevel.setVisibility(View.VISIBLE);
            txtLevel.setVisibility(View.VISIBLE);

            mRatbLevel.setRating(trackEntity.getStarLevel());

            // Each of the four sub-levels is passed through DecimalUtil.format10Level and inserted
            // in order into the labelled template.
            String level_detail = String.format("绿色 %s 度假 %s 安全 %s 私密 %s",
                    DecimalUtil.format10Level(trackEntity.getLsLevel()),
                    DecimalUtil.format10Level(trackEntity.getDjLevel()),
                    DecimalUtil.format10Level(trackEntity.getAqLevel()),
                    DecimalUtil.format10Level(trackEntity.getSmLevel()));
            txtLevel.setText(level_detail);
        }else {
            mRatbLevel.setVisibility(View.GONE);
            txtLevel.setVisibility(View.GONE);
        }

        // 内容
        if (!TextUtils.isEmpty(trackEntity.getContent())) {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(trackEntity.getContent());
        }else {
            txtContent.setVisibility(View.GONE);
        }

        // 图片
        // 单张图片
        if (trackEntity.getmList().size() == 1) {
            // A single image uses the standalone ImageView, with a URL built from the trace id and
            // the image's file name.
            imgForOne.setVisibility(View.VISIBLE);
            gvImgs.setVisibility(View.GONE);

            String url = ImageUrlUtil.getTrackImageUrl(trackEntity.getTraceId(), trackEntity.getmList().get(0).getmFilename());
            ImageLoaderUtil.displayImageDefault(url, imgForOne);

        } else if (trackEntity.getmList().size() > 1){
            imgForOne.setVisibility(View.GONE);
            gvImgs.setVisibility(View.VISIBLE);

            // A new adapter is created on every bind that has several images, so it takes the
            // current trace id.
            TrackImageAdapter imageAdapter = new TrackImageAdapter(mContext, trackEntity.getTraceId());
            gvImgs.setAdapter(imageAdapter);

            // Four images use 2 columns at 150dp, which gives a 2x2 block. Any other count above
            // one uses 3 columns at 230dp, so 5 images fill rows of 3 and 2.
            if (trackEntity.getmList().size() == 4) {
                gvImgs.setNumColumns(2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = ScreenUtil.dp2px(mContext, 150);
                gvImgs.setLayoutParams(layoutParams);
            }else {
                gvImgs.setNumColumns(3);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = ScreenUtil.dp2px(mContext, 230);
                gvImgs.setLayoutParams(layoutParams);
            }
            // The images are handed to the adapter only after the column count and width are set.
            imageAdapter.setImages(trackEntity.getmList());

        } else {
            // With an empty image list, both image views are hidden.
            imgForOne.setVisibility(View.GONE);
            gvImgs.setVisibility(View.GONE);
        }
    }

    private void setComments() {
        // Same null guard as setPraise, so a null praise or comment list hides the whole block.
        if (trackEntity.getpList() == null || trackEntity.getcList() == null) {
            viewComment.setVisibility(View.GONE);
            return;
        }
        viewComment.setVisibility(trackEntity.getpList().size() == 0 && trackEntity.getcList().size() == 0 ?
                View.GONE : View.VISIBLE);
        // The checkbox label shows the comment count, such as "2".
        cbxComment.setText(trackEntity.getcList().size() + "");
        linComments.setVisibility(trackEntity.getcList().size() == 0? View.GONE : View.VISIBLE);
        commentAdapter.setComments(trackEntity.getcList());
    }

    private void setPraise() {
        if (trackEntity.getpList() == null || trackEntity.getcList() == null) {
            viewComment.setVisibility(View.GONE);
            return;
        }

        viewComment.setVisibility(trackEntity.getpList().size() == 0 && trackEntity.getcList().size() == 0 ?
                View.GONE : View.VISIBLE);

        // The count label uses the size of the praise list, not getPraisedCount.
        linPraise.setVisibility(trackEntity.getpList().size() == 0? View.GONE : View.VISIBLE);
        txtPraiseCount.setText(trackEntity.getpList().size() + "");
        praiseAdapter.setPraise(trackEntity.getpList());
        // The selected state mirrors isPraise == 1. onPraiseAction reads it to decide whether to
        // praise or unpraise.
        imgPraise.setSelected(trackEntity.getIsPraise() == 1);
    }

    @Override
	public void onClick(View v) {
        // Dispatch by view id. A tap on the single image opens the gallery at index 0.
        int id = v.getId();
        if (id == R.id.img_praise) {
            onPraiseAction();
        } else if (id == R.id.cbx_comment) {
            onCommentAction();
        } else if (id == R.id.img_delete) {
            onDelete();
        } else if (id == R.id.img_for_1) {
            // 单张图片点击
            startTrackGallery(0);
        }
    }

    private void onDelete() {
        // The entity is captured now so the removal after the asynchronous reply targets the
        // tapped track, even if the row has since been rebound.
        final RouteTrackEntity deletedTrack = trackEntity;
        TrackCreateRequest request = new TrackCreateRequest();
        request.setUserId(UserUtil.getUserId());
        request.setOperateType(2);
        request.setTraceId(trackEntity.getTraceId());
        if (trackEntity.getTraceId() != 0) {
            request.setRouteId(trackEntity.getTraceId());
        }
        // The outcome is handled in onSuccess from the raw JSON. responeData does nothing.
        TrackUtil.deleteTrack(mContext, "您确定删除此条戈迹内容？", request,
                new HttpResponeListener<TrackCreateRespone>() {
                    @Override
                    public void responeData(TrackCreateRespone trackCreateRespone) {
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject object = new JSONObject(content);
                            // Status 0 means the delete succeeded. Any other status shows the
                            // server's errorMsg. A parse error or a missing key falls to the catch
                            // and shows the generic failure toast.
                            int state = object.getInt("status");
                            if (state == 0) {
                                if (null != trackActionListener) {
                                    trackActionListener.onTrackAction(ACTION_DELETE);
                                }
                                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                // Removes the track this row showed when delete was tapped.
                                mAdapter.getData().remove(deletedTrack);
                                // The list redraws after the track is removed from the adapter's
                                // data.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void onCommentAction() {
        // When the comment call returns, only the comment block is redrawn, from trackEntity's
        // current comment list.
        RouteUtil.commentOnRouteTrack(mContext, mConverView,
                trackEntity, new HttpResponeListener<TrackCommentResp>() {
                    @Override
                    public void responeData(TrackCommentResp response) {
                        setComments();
                    }
                });
    }

    protected void onPraiseAction() {
        // change is the requested new state: true when the icon is not yet selected (praise),
        // false when it is (unpraise).
        final boolean change = !imgPraise.isSelected();
        HttpTrackApi.getInstance(mContext)
                .requestSetPraise(trackEntity.getTraceId(), change, new HttpResponeListener<CommonResp>() {
                    @Override
                    public void responeData(CommonResp responeObject) {
                        // Local state changes only on a non-null response with status 0. Otherwise
                        // the row is left as it was.
                        if (responeObject != null && responeObject.getStatus() == 0) {
                            if (null != trackActionListener) {
                                trackActionListener.onTrackAction(ACTION_PRAISE);
                            }
                            // Unpraise: decrement the count, clear the flag, and remove only the
                            // first praise entry whose user id is the current user's.
                            if (!change) {
                                trackEntity.setPraisedCount(trackEntity.getPraisedCount() - 1);
                                trackEntity.setIsPraise(0);
                                for (int i = 0; i < trackEntity.getpList().size(); i++) {
                                    if (trackEntity.getpList().get(i).getpUserId() == UserUtil.getUserId()) {
                                        trackEntity.getpList().remove(i);
                                        break;
                                    }
                                }
                            } else {
                                // Praise: increment the count, set the flag, and append an entry
                                // built from the current user's id and image version.
                                trackEntity.setPraisedCount(trackEntity.getPraisedCount() + 1);
                                trackEntity.setIsPraise(1);
                                TrackPraised praised = new TrackPraised();
                                praised.setpImgVersion(UserUtil.getUserImgVersion());
                                praised.setpUserId(UserUtil.getUserId());
                                praised.setpTraceId(trackEntity.getTraceId());
                                trackEntity.getpList().add(praised);
                            }
                            // Redraw the praise row, the count and the icon state from the updated
                            // entity.
                            setPraise();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a comment opens a reply to that comment. On response the listener gets
        // ACTION_COMMENT and the comment list is refreshed.
        if (parent.getId() == R.id.lv_comment) {
            RouteUtil.commentOnRouteReply(mContext, mConverView, trackEntity,
                    commentAdapter.getItem(position), new HttpResponeListener<TrackCommentResp>() {
                        @Override
                        public void responeData(TrackCommentResp trackCommentResponse) {
                            if (null != trackActionListener) {
                                trackActionListener.onTrackAction(ACTION_COMMENT);
                            }
                            commentAdapter.notifyDataSetChanged();
                        }
                    });
        } else if (parent.getId() == R.id.gv_imgs) {
            //图片点击
            startTrackGallery(position);
        }
    }

    /**
     * 加载track的图片滑动查看
     * @param position  被点击的图片序号
     */
    private void startTrackGallery(int position){
        // The image list is cast to Serializable for the bundle, so the entity must return a
        // Serializable list implementation or the cast throws.
        List<TrackImage> imgList = trackEntity.getmList();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("track_id", trackEntity.getTraceId());
        bundle.putSerializable("image_entity", (Serializable) imgList);
        bundle.putInt("image_position", position);
        intent.putExtras(bundle);
        // The gallery receives the track id, the full image list and the tapped index under the
        // keys above.
        intent.setClass(mContext, TrackGalleryActivity.class);

        mContext.startActivity(intent);
    }

    /**
     * 操作回调监听
     */
    public interface OnTrackActionListener {
        /**
         * 戈迹操作回调
         * @param actionId 操作类型
         */
        void onTrackAction(int actionId);
    }


}
