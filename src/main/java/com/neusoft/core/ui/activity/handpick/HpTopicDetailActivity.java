/*
 * Shows one handpicked topic post, fetched by the trace id passed in the starting intent, and lets
 * the viewer praise it, comment on it, reply to or delete comments, and delete their own post.
 * initData reads the intent extras, attaches the praise and comment adapters, then requests the
 * post. Its response fills the shared data field, and setViewInfo draws it; setViewInfo then calls
 * setPraise and setComment, and each of these sends its own request to fill the praise grid and
 * the comment list. Each successful change adjusts the counts on data in place, redraws the
 * affected section and sets result code 13. The click handlers read data, which is set only by
 * that first response.
 */
package com.neusoft.core.ui.activity.handpick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.handpick.CommentEntity;
import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity;
import com.neusoft.core.entity.handpick.PraiseEntity;
import com.neusoft.core.entity.handpick.TraceEntity;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.track.TrackCommentResp;
import com.neusoft.core.entity.track.TrackCreateRespone;
import com.neusoft.core.entity.track.TrackImage;
import com.neusoft.core.entity.track.TrackPraised;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.album.TrackGalleryActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.handpick.HandPickTopicCommentAdapter;
import com.neusoft.core.ui.adapter.handpick.HandPickTopicPraiseAdapter;
import com.neusoft.core.ui.adapter.handpick.HpTopicDetailImageAdapter;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.events.EventsUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.track.TrackUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class HpTopicDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Result code set after a successful delete, praise or comment, so the screen that started
     * this one for a result can tell the post changed.
     */
    public static final int ACTIVITY_FOR_RESULT_OPERATE = 13;

    /**
     * Id of the post, read from the "trace_id" extra. It keys the detail, praise and comment
     * requests, while the write actions use the id held in data.
     */
    private long traceId = 0;
    /**
     * Value of the "trace_type" extra, 0 when absent. A value of 1 makes setViewInfo show a single
     * external-link picture instead of the post's own images.
     */
    private int type = 0;
    /**
     * Post returned by the detail request. It is null until that response arrives, then it is the
     * source for every view and holds the counts that the praise and comment handlers adjust in
     * place.
     */
    private TraceEntity data;

    private ImageView imgHead;
    private TextView txtName;
    private TextView txtDate;
    private TextView txtEventsTitle;
    private ImageView imgcommittee;
    private TextView txtContext;
    private NeuGridView gvImgs;
    // 如果只有一张（高宽位）
    private ImageView imgForOne;

    private TextView txtLocation;

    /**
     * Container for both the praise and the comment sections. It is hidden only when both counts
     * are zero, and the comment helpers receive it as their anchor view.
     */
    private LinearLayout linPraiseComment;
    private TextView txtPraiseCount;
    private ImageView imgDelete;
    private ImageView imgPraise;
    private CheckBox cbxComment;
    private LinearLayout linPraise;
    private LinearLayout linComment;
    private NeuGridView gvPraise;
    private NeuInsideListView lvComment;

    private HandPickTopicPraiseAdapter praiseAdapter;
    private HandPickTopicCommentAdapter commentAdapter;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_hp_topic_detail);
    }

    @Override
    protected void initView() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtEventsTitle = (TextView) findViewById(R.id.txt_events_title);
        imgcommittee = (ImageView) findViewById(R.id.img_committee);
        txtContext = (TextView) findViewById(R.id.txt_context);
        gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
        // The activity handles item clicks for the image grid, the praise grid and the comment
        // list, and onItemClick tells them apart by view id.
        gvImgs.setOnItemClickListener(this);

        imgForOne = (ImageView) findViewById(R.id.img_for_1);

        txtLocation = (TextView) findViewById(R.id.txt_location);

        linPraiseComment = (LinearLayout) findViewById(R.id.view_track_praise_comment);
        txtPraiseCount = (TextView) findViewById(R.id.txt_praise_count);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        imgPraise = (ImageView) findViewById(R.id.img_praise);
        cbxComment = (CheckBox) findViewById(R.id.cbx_comment);
        linPraise = (LinearLayout) findViewById(R.id.lin_praise);
        linComment = (LinearLayout) findViewById(R.id.lin_comment);
        gvPraise = (NeuGridView) findViewById(R.id.gv_praise);
        lvComment = (NeuInsideListView) findViewById(R.id.lv_comment);

        // Clicks on these four views reach onClick, which dispatches on the view id.
        imgDelete.setOnClickListener(this);
        imgPraise.setOnClickListener(this);
        cbxComment.setOnClickListener(this);
        imgHead.setOnClickListener(this);

        gvPraise.setOnItemClickListener(this);
        lvComment.setOnItemClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("详情");
        // Bundle.getLong returns 0 when the "trace_id" key is missing, and that 0 would then be
        // used as the id in every request.
        traceId = getIntent().getExtras().getLong("trace_id");
        type = getIntent().getExtras().getInt("trace_type", 0);
        // The adapters are attached before requestData, so the later praise and comment callbacks
        // always have an adapter to fill.
        praiseAdapter = new HandPickTopicPraiseAdapter(mContext);
        gvPraise.setAdapter(praiseAdapter);
        commentAdapter = new HandPickTopicCommentAdapter(mContext);
        lvComment.setAdapter(commentAdapter);
        requestData();

    }

    private void requestData() {
        // A null response leaves data unset and the views empty. Otherwise the response becomes
        // data and every section is redrawn from it.
        HttpEventApi.getInstance(mContext).getTraceById_W2_2(traceId, new HttpRequestListener<TraceEntity>() {
            @Override
            public void onResponse(TraceEntity trackW2Entity) {
                if (trackW2Entity != null) {
                    data = trackW2Entity;
                    setViewInfo();
                }
            }
        });
    }

    /**
     * 启动足迹相册查看
     */
    private void startTrackGallery(int position) {
        // The gallery gets the post's whole image list plus the tapped index, so it can open on
        // that image. The list is cast to Serializable so it can go into the bundle.
        List<TrackImage> imgList = data.getMList();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("track_id", data.getTraceId());
        bundle.putSerializable("image_entity", (Serializable) imgList);
        bundle.putInt("image_position", position);
        intent.putExtras(bundle);
        intent.setClass(mContext, TrackGalleryActivity.class);
        mContext.startActivity(intent);
    }

    private void setViewInfo() {
        // 设置人员头像，昵称，日期，是否加精，是否删除，删除状态
        String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getImgVersion());
        ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
        txtName.setText(data.getNickName());
        txtDate.setText(DateUtil.formatShowTime(data.getTime()));

        // Only the first topic's name is shown. With no topics the title view is hidden instead.
        if (data.getTraceTopics().size() > 0) {
            txtEventsTitle.setText(data.getTraceTopics().get(0).getTopicName());
        } else {
            txtEventsTitle.setVisibility(View.GONE);
        }

        // The committee badge is always hidden here. The delete icon shows only when the poster's
        // id equals the signed-in user's id.
        imgcommittee.setVisibility(View.GONE);
        imgDelete.setVisibility(data.getUserId() == UserUtil.getUserId() ? View.VISIBLE : View.GONE);

        // 设置状态详情
        txtContext.setVisibility(TextUtils.isEmpty(data.getContent()) ? View.GONE : View.VISIBLE);
        txtContext.setText(data.getContent());

        // 设置足迹位置
        txtLocation.setVisibility(data.getSiteName().equals("") ? View.GONE : View.VISIBLE);
        txtLocation.setText(data.getSiteName());

        // 设置图片
        if (type == 1) {// 外链
            imgForOne.setVisibility(View.VISIBLE);
            gvImgs.setVisibility(View.GONE);
            String url = ImageUrlUtil.getOutLinePicUrl(data.getTraceId());
            ImageLoaderUtil.displayImageDefault(url, imgForOne);
        } else if (data.getImgCount() > 0) {
            if (data.getMList().size() == 1) {// 一张
                imgForOne.setVisibility(View.VISIBLE);
                gvImgs.setVisibility(View.GONE);
                String url = ImageUrlUtil.getTrackImageUrl(
                        data.getPictureId(), data.getMList().get(0).getmFilename());
                ImageLoaderUtil.displayImageDefault(url, imgForOne);
            } else {
                imgForOne.setVisibility(View.GONE);
                gvImgs.setVisibility(View.VISIBLE);
                // A new adapter is made each time setViewInfo runs. It is bound to this post's
                // picture id and gets the full image list after the column count is set.
                HpTopicDetailImageAdapter imageAdapter = new HpTopicDetailImageAdapter(mContext, data.getPictureId());
                gvImgs.setAdapter(imageAdapter);
                gvImgs.setNumColumns(3);
                imageAdapter.setImages(data.getMList());

            }
        } else {// 没有图片
            gvImgs.setVisibility(View.GONE);
            imgForOne.setVisibility(View.GONE);
        }
        // 设置赞、评论
        setPraise();
        setComment();
    }

    private void setPraise() {
        // Draws the praise section from the counts in data, then fetches the praiser list. For
        // example, praisedCount 0 with commentTotal 3 hides only the praise row and keeps the
        // shared container visible for the comments.
        linPraiseComment.setVisibility(data.getPraisedCount() == 0 && data.getCommentTotal() == 0 ? View.GONE : View.VISIBLE);
        // The icon's selected state mirrors isPraise. onPraiseAction reads it to choose between
        // adding and removing a praise.
        imgPraise.setSelected(data.getIsPraise() != 0);
        linPraise.setVisibility(data.getPraisedCount() == 0 ? View.GONE : View.VISIBLE);
        txtPraiseCount.setText(data.getPraisedCount() + "");
        praiseAdapter.setPraiseCount(data.getPraisedCount());

        HttpEventApi.getInstance(mContext).getTracePraise(traceId, new HttpRequestListener<PraiseEntity>() {
            @Override
            public void onResponse(PraiseEntity praiseEntity) {
                if (praiseEntity != null && praiseEntity.getStatus() == 0) {
                    // A list longer than 10 is cut to its first 11 entries, indices 0 to 10. When
                    // praisedCount is above 10, onItemClick treats position 10 as the link to the
                    // full praiser list. A list of 10 or fewer entries is passed whole.
                    if (praiseEntity.getPList().size() > 10) {
                        praiseAdapter.setPraise(praiseEntity.getPList().subList(0,11));
                    } else {
                        praiseAdapter.setPraise(praiseEntity.getPList());
                    }
                }
            }
        });
    }

    private void setComment() {
        // Repeats the container check from setPraise, so a comment change on its own can show or
        // hide the container. The comment count is written as the checkbox's text.
        linPraiseComment.setVisibility(data.getPraisedCount() == 0 && data.getCommentTotal() == 0 ? View.GONE : View.VISIBLE);
        linComment.setVisibility(data.getCommentTotal() <= 0 ? View.GONE : View.VISIBLE);
        cbxComment.setText(data.getCommentTotal() + "");

        // The callback parameter named data shadows the field, so inside the callback data means
        // the comment response, not the post.
        HttpEventApi.getInstance(mContext).getTraceComment2_2(traceId, new HttpRequestListener<CommentEntity>() {
            @Override
            public void onResponse(CommentEntity data) {
                if (data != null && data.getStatus() == 0) {
                    commentAdapter.setComments(data.getcList());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id. A tap on the head image opens the poster's personal page,
        // passing the user id widened to long.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_delete) {
            onDeleteAction();
        } else if (id == R.id.img_praise) {
            onPraiseAction();
        } else if (id == R.id.cbx_comment) {
            onCommentAction();
        } else if (id == R.id.img_head) {
            Intent intent = new Intent(mContext, GzoneActivity.class);
            intent.putExtra("user_id", (long) data.getUserId());
            mContext.startActivity(intent);
        }
    }


    /**
     * 响应点击删图标
     */
    private void onDeleteAction() {
        // Builds a delete request with operate type 2 for the post itself and adds the route id
        // only when it is non-zero. TrackUtil.deleteTrack receives this request together with the
        // prompt text.
        TrackCreateRequest trackCreateEntity = new TrackCreateRequest();
        trackCreateEntity.setUserId(UserUtil.getUserId());
        // The first topic is sent only when the topic list is not empty, as setViewInfo allows an
        // empty topic list.
        if (data.getTraceTopics().size() > 0) {
            trackCreateEntity.setTraceTopicIds(new int[]{data.getTraceTopics().get(0).getTopicId()});
        }
        trackCreateEntity.setOperateType(2);
        trackCreateEntity.setTraceId(data.getTraceId());
        if (data.getRouteId() != 0) {
            trackCreateEntity.setRouteId(data.getRouteId());
        }
        TrackUtil.deleteTrack(mContext, "确定删除此条精选话题内容？", trackCreateEntity,
                new HttpResponeListener<TrackCreateRespone>() {
                    @Override
                    public void responeData(TrackCreateRespone respone) {
                    }

                    @Override
                    public void onSuccess(String trackCreate) {
                        // The outcome is read from the raw JSON passed to onSuccess, since
                        // responeData is empty. Status 0 shows a toast, sets the result and closes
                        // the screen. Any other status shows the server's errorMsg. A parse
                        // failure or a missing key shows the generic failure toast.
                        try {
                            JSONObject jsonObject = new JSONObject(trackCreate);
                            int state = jsonObject.getInt("status");
                            if (state == 0) {
                                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                // ACTIVITY_FOR_RESULT_OPERATE (13) is the same code the praise and
                                // comment paths pass, so callers see one result for any change.
                                setResult(ACTIVITY_FOR_RESULT_OPERATE);
                                finish();
                            } else {
                                Toast.makeText(
                                        mContext,
                                        jsonObject.getString("errorMsg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 响应点击赞图标
     */
    private void onPraiseAction() {
        // The action is the opposite of the icon's current state: an unselected icon sends a
        // praise, and a selected icon removes one.
        final boolean change = !imgPraise.isSelected();
        HttpTrackApi.getInstance(mContext).requestSetPraise(data.getTraceId(),
                change, new HttpResponeListener<CommonResp>() {

                    @Override
                    public void responeData(CommonResp t) {
                        // Only status 0 changes local state. The count then moves by one, for
                        // example from 4 to 5 when praising, isPraise is set to match, and
                        // setPraise redraws the section and fetches the praiser list again.
                        if (t != null && t.getStatus() == 0) {
                            // 切换图标
                            if (change) {
                                data.setPraisedCount(data.getPraisedCount() + 1);
                                data.setIsPraise(1);
                            } else {
                                data.setPraisedCount(data.getPraisedCount() - 1);
                                data.setIsPraise(0);
                            }
                            setResult(ACTIVITY_FOR_RESULT_OPERATE);
                            // 重置人员列表
                            setPraise();
                        }
                    }
                });

    }

    /**
     * 响应点击对话框图标
     */
    private void onCommentAction() {
        // The helper collects the comment, anchored at the praise/comment container. Its callback
        // does not inspect the response. Each call raises the local total by one, sets the result
        // and reruns setComment, which fetches the comment list again.
        EventsUtil.commentOnHpTopic(mContext, linPraiseComment, data.getTraceId(),
                new HttpResponeListener<TrackCommentResp>() {

                    @Override
                    public void responeData(TrackCommentResp t) {
                        data.setCommentTotal(data.getCommentTotal() + 1);
                        setResult(ACTIVITY_FOR_RESULT_OPERATE);
                        setComment();
                    }
                });

    }

    /**
     * 伸出菜单，删除评论
     */
    private void onDeleteComment(final long trackId, final int position) {


        // A comment is deleted with the same track-delete request as a post. The comment's own
        // trace id is the target, and the topic and route come from the post in data.
        TrackCreateRequest trackCreateEntity = new TrackCreateRequest();
        trackCreateEntity.setUserId(UserUtil.getUserId());
        // Like the post delete, this sends the first topic only when the topic list is not empty.
        if (data.getTraceTopics().size() > 0) {
            trackCreateEntity.setTraceTopicIds(new int[]{data.getTraceTopics().get(0).getTopicId()});
        }
        trackCreateEntity.setOperateType(2);
        trackCreateEntity.setTraceId(trackId);
        if (data.getRouteId() != 0) {
            trackCreateEntity.setRouteId(data.getRouteId());
        }
        TrackUtil.deleteTrack(mContext, "删除这条评论？", trackCreateEntity,
                new HttpResponeListener<TrackCreateRespone>() {
                    @Override
                    public void responeData(TrackCreateRespone respone) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("status");
                            // On status 0 the total drops by one, for example from 3 to 2.
                            // setComment then hides the comment list once the total is zero or
                            // below.
                            if (state == 0) {
                                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT)
                                        .show();
                                data.setCommentTotal(data.getCommentTotal() -1);
                                setResult(ACTIVITY_FOR_RESULT_OPERATE);
                                setComment();
                            } else {
                                Toast.makeText(mContext,
                                        jsonObject.getString("errorMsg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // A tap on a comment written by the signed-in user offers to delete it. A tap on anyone
        // else's comment opens a reply aimed at that comment's trace id.
        if (adapterView.getId() == R.id.lv_comment) {
            GetTraceListByTopicEntity.TraceListBean.CListBean comment = (GetTraceListByTopicEntity.TraceListBean.CListBean) adapterView
                    .getItemAtPosition(position);
            if (comment.getCUserId() == UserUtil.getUserId()) {
                onDeleteComment(comment.getCTraceId(), position);
            } else {
                EventsUtil.commentOnReplyHpTopic(mContext, linPraiseComment, commentAdapter
                                .getItem(position).getCTraceId(),
                        new HttpResponeListener<TrackCommentResp>() {

                            @Override
                            public void responeData(TrackCommentResp t) {
                                // Of the two setResult calls the later one wins, leaving code 13
                                // as on the other change paths. The reply then raises the local
                                // total and reloads the comments.
                                setResult(Activity.RESULT_OK);
                                data.setCommentTotal(data.getCommentTotal() + 1);
                                setResult(ACTIVITY_FOR_RESULT_OPERATE);
                                setComment();
                            }

                        });
            }
        } else if (adapterView.getId() == R.id.gv_praise) {
            // When there are more than 10 praises the grid holds 11 items, and position 10 opens
            // the full praiser screen. For example, with praisedCount 15 a tap at position 10
            // opens HpPraiseActivity, while with praisedCount 10 the same position falls through
            // to the personal page.
            if (data.getPraisedCount() > 10 && 10 == position) {//点表情
                Intent intent = new Intent(mContext, HpPraiseActivity.class);
                intent.putExtra("trace_id", data.getTraceId());
                mContext.startActivity(intent);

            } else {//进个人主页
                // Any other position opens that praiser's personal page, but only if the adapter
                // returns an entry for the position.
                TrackPraised trackPraised = (TrackPraised) adapterView.getItemAtPosition(position);
                if (trackPraised != null) {
                    Intent intent = new Intent(mContext, GzoneActivity.class);
                    intent.putExtra("user_id", trackPraised.getpUserId());
                    mContext.startActivity(intent);
                }
            }
        } else if (adapterView.getId() == R.id.gv_imgs) {
            // Grid positions map directly to indexes in data's image list, which the gallery
            // receives whole.
            startTrackGallery(position);
        }
    }

}
