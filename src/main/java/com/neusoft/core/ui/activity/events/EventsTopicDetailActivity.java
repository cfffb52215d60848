/*
 * Shows one event topic and its comments, and lets the user praise it, delete it, comment on it or
 * reply to a comment. initData reads the topic id from the intent, and requestData then loads the
 * topic into contentBean. Only after that succeeds does it load the comments into entity, so the
 * comment views always render after the topic views. Praise, comment and reply requests update
 * those two objects locally and redraw, rather than reloading. Each successful change, and a
 * delete, calls setResult with ACTIVITY_FOR_RESULT_EVENTS_OPERATE before the screen returns.
 */
package com.neusoft.core.ui.activity.events;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.entity.events.DeleteEntity;
import com.neusoft.core.entity.events.InsertTopicCommentEntity;
import com.neusoft.core.entity.events.PraiseTopicEntity;
import com.neusoft.core.entity.events.QueryCommentsByTopicIdEntity;
import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.events.EventsCommentAdapter;
import com.neusoft.core.ui.adapter.events.EventsTopicImageAdapter;
import com.neusoft.core.ui.view.window.CommentPopupWindow;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.util.Arrays;

public class EventsTopicDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Result code set after a successful praise, delete, comment or reply; the screen never sets
     * any other result.
     */
    public static final int ACTIVITY_FOR_RESULT_EVENTS_OPERATE = 14;
    private EventsCommentAdapter commentAdapter;
    private ImageView imgHead; // 发表人头像
    private TextView txtName, txtDate, txtEvents, txtEventsTitle, txtContext,
            txtPraiseCount; // 姓名，日期，事件类型，事件标题
    private ImageView imgcommittee; // 常委
    private NeuGridView gvImgs; // 展示的图片,多张时
    private ImageView imgForOne, // 图片只有一张时
            imgDelete, // 删除按钮
            imgPraise; // 点赞
    private LinearLayout linPraiseComment; // 点赞、评论 显示的layout
    private LinearLayout linPraise, linInsidePraise, // 点赞外层layout,内层Layout
            linComment; // 评论layout

    private CheckBox cbxComment; // 评论CheckBox
    private NeuInsideListView lvComment; // 评论
    private int topicId;
    private int sort;

    /**
     * Topic shown on screen; null until the first queryTopicById response arrives. Praise and
     * comment actions then change its counts in place instead of fetching it again.
     */
    private QueryTopicBySortEntity.ResultBean.ContentBean contentBean;
    /**
     * Comment page from queryCommentsByTopicId; null until that nested request returns. New
     * comments and replies are appended to its content list.
     */
    private QueryCommentsByTopicIdEntity entity;

    /**
     * Activity 创建时的操作(主要做些参数获取等操作)
     */
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_events_topic_detail);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtEvents = (TextView) findViewById(R.id.txt_events);
        txtEventsTitle = (TextView) findViewById(R.id.txt_events_title);
        imgcommittee = (ImageView) findViewById(R.id.img_committee);
        txtContext = (TextView) findViewById(R.id.txt_context);
        gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
        imgForOne = (ImageView) findViewById(R.id.img_for_1);
        linPraiseComment = (LinearLayout) findViewById(R.id.view_track_praise_comment);
        txtPraiseCount = (TextView) findViewById(R.id.txt_praise_count);
        cbxComment = (CheckBox) findViewById(R.id.cbx_comment);

        linPraise = (LinearLayout) findViewById(R.id.lin_praise);
        linInsidePraise = (LinearLayout) findViewById(R.id.lin_inside_praise);
        linComment = (LinearLayout) findViewById(R.id.lin_comment);
        lvComment = (NeuInsideListView) findViewById(R.id.lv_comment);
        imgDelete = (ImageView) findViewById(R.id.img_delete);

        imgPraise = (ImageView) findViewById(R.id.img_praise);

        // Created once here; setComment hands it the comment list again on every redraw instead of
        // building a new adapter.
        commentAdapter = new EventsCommentAdapter(mContext);
        lvComment.setAdapter(commentAdapter);
        // The activity is the listener for all three clickable views, and onClick tells them apart
        // by view id.
        imgDelete.setOnClickListener(this);
        cbxComment.setOnClickListener(this);
        lvComment.setOnItemClickListener(this);
        imgPraise.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("详情");
        // With no extras, topicId keeps its default of 0, and the request below is still sent with
        // that id.
        if (getIntent().getExtras() != null) {
            topicId = getIntent().getExtras().getInt("topic_id");
            sort = getIntent().getExtras().getInt("sort");
        }
        requestData();
    }

    private void requestData() {
        HttpEventApi.getInstance(mContext);
        // The comment query is issued only inside a non-null topic response, so a null topic
        // response leaves both the topic and its comments unloaded.
        HttpEventApi.queryTopicById(topicId, new HttpRequestListener<QueryTopicBySortEntity.ResultBean.ContentBean>() {
            @Override
            public void onResponse(QueryTopicBySortEntity.ResultBean.ContentBean response) {
                if (response != null) {
                    contentBean = response;
                    updateContent();
                    HttpEventApi.getInstance(mContext);
                    // Nested so that contentBean is already set when updateCpmment runs, because
                    // setComment reads the comment count from it.
                    HttpEventApi.queryCommentsByTopicId(topicId, 0, 0, 100,
                            new HttpRequestListener<QueryCommentsByTopicIdEntity>() {
                                @Override
                                public void onResponse(QueryCommentsByTopicIdEntity response) {
                                    if (response != null) {
                                        entity = response;
                                        updateCpmment();
                                    }
                                }
                            });
                }
            }
        });
    }

    private void updateContent() {
        ImageLoaderUtil.displayHeadDefault(contentBean.getAuthorImg(), "", imgHead);
        txtName.setText(contentBean.getAuthor());
        // Divides by 1000L before formatting; for example, 1,500,000,000,000 becomes
        // 1,500,000,000.
        txtDate.setText(DateUtil.formatShowTime(contentBean.getCreateTime() / 1000L));
        txtEventsTitle.setText(contentBean.getTitle());
        // The badge appears only when the type equals 1; every other value hides it.
        imgcommittee.setVisibility(contentBean.getType() == 1 ? View.VISIBLE : View.GONE);
        // The delete button shows only when the topic's creator id equals the current events user
        // id.
        imgDelete.setVisibility(contentBean.getCreatorId() == UserUtil.getEventsUserId() ? View.VISIBLE : View.GONE);
        // Empty or null content hides the text view, so no blank gap is left.
        txtContext.setVisibility(TextUtils.isEmpty(contentBean.getContent()) ? View.GONE : View.VISIBLE);
        txtContext.setText(contentBean.getContent());
        // imgUrl holds image addresses separated by ';'. Null or "" hides both image views.
        if (contentBean.getImgUrl() != null && !contentBean.getImgUrl().equals("")) {
            // String.split drops trailing empty strings, so "a;" yields one element and takes the
            // single-image branch.
            String[] imgs = contentBean.getImgUrl().split(";");
            if (imgs.length == 1) { // 当前只有一张图片
                imgForOne.setVisibility(View.VISIBLE);
                gvImgs.setVisibility(View.GONE);
                ImageLoaderUtil.displayImageDefault(imgs[0], imgForOne);
            } else { // 多张
                imgForOne.setVisibility(View.GONE);
                gvImgs.setVisibility(View.VISIBLE);
                EventsTopicImageAdapter imageAdapter = new EventsTopicImageAdapter(mContext);
                gvImgs.setAdapter(imageAdapter);
                // Four images get a 2x2 grid and any other count of two or more uses three
                // columns; e.g. "a;b;c;d" gives 2 columns and "a;b;c" gives 3.
                if (imgs.length == 4) {
                    gvImgs.setNumColumns(2);
                } else {
                    gvImgs.setNumColumns(3);
                }
                imageAdapter.setImages(Arrays.asList(imgs));
            }
        } else {
            gvImgs.setVisibility(View.GONE);
            imgForOne.setVisibility(View.GONE);
        }
        // Praise state is redrawn on every topic update, so it matches the freshly loaded
        // contentBean.
        setPraise();
    }

    private void updateCpmment() {
        setComment();
    }

    /**
     * 设置赞内部
     */
    private void setPraise() {
        // Selected means the stored praise user id equals the current user. This selected state is
        // what onPraiseAction reads to decide between adding and removing a praise.
        imgPraise.setSelected(contentBean.getPraiseUserId() == UserUtil.getEventsUserId());
        linPraise.setVisibility(View.VISIBLE);
        // The inner praise layout is always hidden here; only the outer layout and the count are
        // shown.
        linInsidePraise.setVisibility(View.GONE);
        txtPraiseCount.setText(contentBean.getPraiseNum() + "");
    }

    /**
     * 设置评论内部信息
     */
    private void setComment() {
        // Both comment layouts hide when the topic's count is 0. The count comes from contentBean,
        // not from the list size, which is why callers bump commentNum before calling this.
        linPraiseComment.setVisibility(contentBean.getCommentNum() > 0 ? View.VISIBLE : View.GONE);
        linComment.setVisibility(contentBean.getCommentNum() > 0 ? View.VISIBLE : View.GONE);
        cbxComment.setText(contentBean.getCommentNum() + "");
        // Reads entity, so it runs only after the comment query has set it. The reply path is safe
        // because list items, and so item clicks, exist only after this method has handed entity's
        // list to the adapter.
        commentAdapter.setComments(entity.getContent());
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The base class gets the click first; after that, only the three ids below are handled.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.img_delete) { // 删除
            onDeleteAction();
        } else if (id == R.id.img_praise) { // 赞
            onPraiseAction();
        } else if (id == R.id.cbx_comment) { // 评论
            onCommentAction();
        }
    }

    private void onPraiseAction() {
        // Captured before the request: true means the user is adding a praise. The handler then
        // applies +1 or -1 locally; e.g. a count of 5 with the icon unselected becomes 6, and the
        // user id is stored.
        final boolean change = !imgPraise.isSelected();
        HttpEventApi.getInstance(mContext);
        HttpEventApi.praiseTopic(contentBean.getId(), new HttpRequestListener<PraiseTopicEntity>() {
            @Override
            public void onResponse(PraiseTopicEntity response) {
                // Anything but status "success", or a null response, leaves the count and icon
                // unchanged.
                if (response != null && response.getStatus().equals("success")) {
                    if (change) {
                        contentBean.setPraiseNum(contentBean.getPraiseNum() + 1);
                        // The current user's id is narrowed to int for the setter, so the next
                        // setPraise compare marks the icon selected.
                        contentBean.setPraiseUserId((int)UserUtil.getEventsUserId());
                    } else {
                        contentBean.setPraiseNum(contentBean.getPraiseNum() - 1);
                        // Clearing to 0 makes the selection check in setPraise false for the
                        // current user.
                        contentBean.setPraiseUserId(0);
                    }
                    setResult(ACTIVITY_FOR_RESULT_EVENTS_OPERATE);
                    setPraise();
                }
            }
        });
    }

    /**
     * 删除当前话题
     */
    private void onDeleteAction() {
        // Deletion asks for confirmation first; only the positive button sends the request.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("确定删除此条话题内容?");
        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpEventApi.getInstance(mContext);
                        HttpEventApi.deleteTopic(contentBean.getId(), new HttpRequestListener<DeleteEntity>() {
                            @Override
                            public void onResponse(DeleteEntity response) {
                                // On success the screen shows a toast, sets the result code and
                                // finishes, closing the detail page. A failed response leaves the
                                // page open without a message.
                                if (response != null && response.getStatus().equals("success")) {
                                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                    setResult(ACTIVITY_FOR_RESULT_EVENTS_OPERATE);
                                    finish();
                                }
                            }
                        });
                        alertDialog.create().dismiss();
                    }
                });
        alertDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.create().dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * 发表评论
     */
    private void onCommentAction() {
        // A new popup is built on each tap of the comment box; its listener rejects empty input
        // with a toast before any request is made.
        final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(
                mContext);
        commentPopupWindow
                .setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {
                    @Override
                    public void onCommentContext(final String content) {
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(mContext, "评论内容不能为空,请先输入", Toast.LENGTH_SHORT).show();
                        } else {
                            HttpEventApi.getInstance(mContext);
                            // Sends -1L as the target, where the reply path sends the clicked
                            // comment's user id instead.
                            HttpEventApi.insertTopicComment(contentBean.getId(), -1L, content,
                                    new HttpRequestListener<InsertTopicCommentEntity>() {
                                        @Override
                                        public void onResponse(InsertTopicCommentEntity response) {
                                            if (response != null) {
                                                if (response.getStatus().equals("success")) {
                                                    // On success the input is cleared, the keyboard
                                                    // hidden and the popup closed before the local
                                                    // comment is built.
                                                    commentPopupWindow.clearComment();
                                                    UItools.hideSoftInput(mContext);
                                                    commentPopupWindow.dismiss();
                                                    // The local comment takes content, target name and
                                                    // user id from the server result, and the current
                                                    // user's events name for display.
                                                    QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean newCommentBean =
                                                            new QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean();
                                                    newCommentBean.setContent(response.getResult().getContent());
                                                    newCommentBean.setToUserName(response.getResult().getToName());
                                                    newCommentBean.setUserId(response.getResult().getUserId());
                                                    newCommentBean.setName(UserUtil.getEventsName());
                                                    // The new comment is appended to the loaded list and
                                                    // the count is bumped locally instead of querying
                                                    // again. When the comment query has not filled entity,
                                                    // the topic and its comments are loaded again instead.
                                                    if (entity == null) {
                                                        setResult(ACTIVITY_FOR_RESULT_EVENTS_OPERATE);
                                                        requestData();
                                                        return;
                                                    }
                                                    // Appending and then adding 1 to commentNum keeps
                                                    // the list and the count in step; e.g. a count of 0
                                                    // becomes 1, and setComment then shows both comment
                                                    // layouts.
                                                    entity.getContent().add(newCommentBean);
                                                    contentBean.setCommentNum(contentBean.getCommentNum() + 1);
                                                    setResult(ACTIVITY_FOR_RESULT_EVENTS_OPERATE);
                                                    setComment();
                                                } else {
                                                    // A non-success status shows the server's message,
                                                    // and the popup stays open with its text.
                                                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });

                        }
                    }
                });
        // The popup is anchored at the bottom of the praise/comment area, and the soft keyboard is
        // raised with it.
        if (!commentPopupWindow.isShowing()) {
            commentPopupWindow.showAtLocation(linPraiseComment, Gravity.BOTTOM, 0, 0);
            UItools.showSoftInput(mContext); // 输入法弹出
        }
    }

    /**
     * Replies to the tapped comment. The callback only bumps the count and redraws, because
     * commentOnEventsReply has already appended the new item to entity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        commentOnEventsReply(commentAdapter.getItem(position), new HttpResponeListener<InsertTopicCommentEntity>() {
            @Override
            public void responeData(InsertTopicCommentEntity insertTopicCommentEntity) {
                contentBean.setCommentNum(contentBean.getCommentNum() + 1);
                setResult(ACTIVITY_FOR_RESULT_EVENTS_OPERATE);
                setComment();
            }
        });
    }

    /**
     * Same flow as onCommentAction, except the request targets the given comment's user id. On
     * success it hands the response to listener after updating entity; on failure the listener is
     * not called.
     */
    public void commentOnEventsReply(final QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean commentBean,
                                     final HttpResponeListener<InsertTopicCommentEntity> listener) {
        final CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext);
        commentPopupWindow
                .setOnCommentContentListener(new CommentPopupWindow.OnCommentContentListener() {
                    @Override
                    public void onCommentContext(final String content) {
                        // Blank replies are rejected here, so no request is sent and the listener
                        // is not called.
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(mContext, "回复内容不能为空,请先输入", Toast.LENGTH_SHORT).show();
                        } else {
                            HttpEventApi.getInstance(mContext);
                            HttpEventApi.insertTopicComment(contentBean.getId(), commentBean.getUserId(), content,
                                    new HttpRequestListener<InsertTopicCommentEntity>() {
                                        @Override
                                        public void onResponse(InsertTopicCommentEntity response) {
                                            if (response != null) {
                                                if (response.getStatus().equals("success")) {
                                                    commentPopupWindow.clearComment();
                                                    UItools.hideSoftInput(mContext);
                                                    commentPopupWindow.dismiss();
                                                    QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean newCommentBean =
                                                            new QueryTopicBySortEntity.ResultBean.ContentBean.CommentBean();
                                                    newCommentBean.setContent(response.getResult().getContent());
                                                    newCommentBean.setToUserName(response.getResult().getToName());
                                                    newCommentBean.setUserId(response.getResult().getUserId());
                                                    newCommentBean.setName(UserUtil.getEventsName());
                                                    // The append must come before listener.responeData,
                                                    // because onItemClick's callback calls setComment,
                                                    // which hands entity's list to the adapter.
                                                    entity.getContent().add(newCommentBean);
                                                    listener.responeData(response);
                                                } else {
                                                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
        if (!commentPopupWindow.isShowing()) {
            commentPopupWindow.showAtLocation(linPraiseComment, Gravity.BOTTOM, 0, 0);
            // Raises the keyboard together with the popup so the reply can be typed at once.
            UItools.showSoftInput(mContext); // 输入法弹出
        }
    }

}
