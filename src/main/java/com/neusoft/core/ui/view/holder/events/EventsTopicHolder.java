/*
 * Binds one topic post to a list row and handles taps on that row. The row shows the author, date,
 * optional topic title, text, images, praise count and up to ten comments. setData stores the item
 * and its position, fills the views, then calls setPraise and setComment. The click handlers later
 * read and change that same stored item, so they act on whatever item was bound last. Praise,
 * comment and reply replies update the item's counts and redraw through setPraise or setComment,
 * while a successful delete removes the item from the owning adapter's list and refreshes it.
 */
package com.neusoft.core.ui.view.holder.events;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.events.DeleteEntity;
import com.neusoft.core.entity.events.InsertTopicCommentEntity;
import com.neusoft.core.entity.events.PraiseTopicEntity;
import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.album.ImageGalleryActivity;
import com.neusoft.core.ui.activity.events.EventsChildTopicActivity;
import com.neusoft.core.ui.activity.events.EventsTopicDetailActivity;
import com.neusoft.core.ui.adapter.events.EventsCommentAdapter;
import com.neusoft.core.ui.adapter.events.EventsTopicAdapter;
import com.neusoft.core.ui.adapter.events.EventsTopicImageAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.widget.CollapsibleTextView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.events.EventsUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.headviewpage.NEventsTopicActivity;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the click listener and item-click listener for all of its wired views, dispatching on
 * the view id in onClick and on the AdapterView id in onItemClick.
 */
public class EventsTopicHolder extends ViewHolder<QueryTopicBySortEntity.ResultBean.ContentBean> implements View.OnClickListener, AdapterView.OnItemClickListener {


    private ImageView imgHead, imgcommittee, imgDelete, imgPraise;
    private LinearLayout linComment, linPraise, linInsidePraise, linPraiseComment;
    private TextView txtName, txtDate, txtMoreComment, txtEvents, txtEventsTitle, txtPraiseCount;
    private CollapsibleTextView txtContext;
    private NeuGridView gvImgs;
    private CheckBox cbxComment;
    private NeuInsideListView lvComment;
    /**
     * Typed reference to the owning adapter, used for getCurrentFg and showBindDialog; deletion
     * instead goes through the base class's mAdapter.
     */
    private EventsTopicAdapter myAdapter;
    private EventsCommentAdapter commentAdapter;

    private int mPosition;
    private ImageView imgForOne;
    /**
     * Item from the most recent setData call, so setPraise, setComment and the actions must only
     * run after a bind.
     */
    private QueryTopicBySortEntity.ResultBean.ContentBean mData;

    public EventsTopicHolder(Context context, EventsTopicAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }


    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_events_topic);

    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtEvents = (TextView) findViewById(R.id.txt_events);
        txtEventsTitle = (TextView) findViewById(R.id.txt_events_title);
        imgcommittee = (ImageView) findViewById(R.id.img_committee);
        txtContext = (CollapsibleTextView) findViewById(R.id.txt_context);

        gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
        gvImgs.setOnItemClickListener(this);

        imgForOne = (ImageView) findViewById(R.id.img_for_1);
        imgForOne.setOnClickListener(this);

        linPraiseComment = (LinearLayout) findViewById(R.id.view_track_praise_comment);
        txtPraiseCount = (TextView) findViewById(R.id.txt_praise_count);
        cbxComment = (CheckBox) findViewById(R.id.cbx_comment);

        linPraise = (LinearLayout) findViewById(R.id.lin_praise);
        linInsidePraise = (LinearLayout) findViewById(R.id.lin_inside_praise);

        linComment = (LinearLayout) findViewById(R.id.lin_comment);
        lvComment = (NeuInsideListView) findViewById(R.id.lv_comment);
        txtMoreComment = (TextView) findViewById(R.id.txt_more_comment);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        imgPraise = (ImageView) findViewById(R.id.img_praise);

        // One comment adapter per holder, refilled by setComment on each bind rather than
        // recreated.
        commentAdapter = new EventsCommentAdapter(mContext);
        lvComment.setAdapter(commentAdapter);

        cbxComment.setOnClickListener(this);
        txtEvents.setOnClickListener(this);
        txtEventsTitle.setOnClickListener(this);
        // The image grid and the comment list share this holder as item listener; onItemClick
        // tells them apart by the AdapterView id.
        lvComment.setOnItemClickListener(this);
        txtMoreComment.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgPraise.setOnClickListener(this);
    }


    @Override
    public void setData(int position, QueryTopicBySortEntity.ResultBean.ContentBean data) {

        // mPosition is the index of the item this holder is currently bound to.
        mPosition = position;
        mData = data;
        //头像
        ImageLoaderUtil.displayHeadDefault(mData.getAuthorImg(), "", imgHead);
        //姓名
        txtName.setText(data.getAuthor());
        //日期
        txtDate.setText(DateUtil.formatShowTime(data.getCreateTime() / 1000));
        //分享到
        if (myAdapter.getCurrentFg() == 3 && data.getCmptId() == 0) {
            txtEventsTitle.setVisibility(View.GONE);
        } else {
            txtEventsTitle.setVisibility(View.VISIBLE);
        }
        txtEventsTitle.setText(data.getTitle());
        //图章
        imgcommittee.setVisibility(data.getType() == 1 ? View.VISIBLE : View.GONE);
        //删除
        imgDelete.setVisibility(data.getCreatorId() == UserUtil.getEventsUserId() ? View.VISIBLE : View.GONE);
        //正文
        txtContext.setVisibility(TextUtils.isEmpty(data.getContent()) ? View.GONE : View.VISIBLE);
        txtContext.setText(data.getContent());
        //图片展示
        if (data.getImgUrl() != null && !data.getImgUrl().equals("")) {
            String[] imgs = data.getImgUrl().split(";");
            if (imgs.length == 1) {
                imgForOne.setVisibility(View.VISIBLE);
                gvImgs.setVisibility(View.GONE);
                //设置图片
                ImageLoaderUtil.displayImageDefault(imgs[0], imgForOne);
            } else {
                imgForOne.setVisibility(View.GONE);
                gvImgs.setVisibility(View.VISIBLE);
                // A new image adapter is attached on each multi-image bind because the holder is
                // reused for other items.
                EventsTopicImageAdapter imageAdapter = new EventsTopicImageAdapter(mContext);
                gvImgs.setAdapter(imageAdapter);
                gvImgs.setNumColumns(3);

                imageAdapter.setImages(Arrays.asList(imgs));
            }
        } else {
            gvImgs.setVisibility(View.GONE);
            imgForOne.setVisibility(View.GONE);
        }
        setPraise();
        setComment();


    }

    /**
     * @Description : 点赞
     */
    private void setPraise() {
        // Selected means the current user praised this item, judged only by the item's single
        // praise user id field.
        boolean flag = mData.getPraiseUserId() == UserUtil.getEventsUserId();
        imgPraise.setSelected(flag);

        // The outer praise view is always shown and the inner one always hidden, whatever the
        // count.
        linPraise.setVisibility(View.VISIBLE);
        linInsidePraise.setVisibility(View.GONE);

        txtPraiseCount.setText(mData.getPraiseNum() + "");
    }

    /**
     * @Description : 评论
     */
    private void setComment() {
        // The praise/comment strip and the comment list both show only when the comment count is
        // above zero.
        linPraiseComment.setVisibility(mData.getCommentNum() > 0 ? View.VISIBLE : View.GONE);
        linComment.setVisibility(mData.getCommentNum() > 0 ? View.VISIBLE : View.GONE);
        cbxComment.setText(mData.getCommentNum() + "");

        // At most ten comments are listed. With a count of 15, the first ten entries show plus a
        // link naming all 15; with 10 or fewer, the whole list is passed. The choice uses
        // getCommentNum, so subList(0, 10) needs the list to hold at least ten entries.
        if (mData.getCommentNum() > 10) {
            commentAdapter.setComments(mData.getCommentList().subList(0, 10));
            txtMoreComment.setVisibility(View.VISIBLE);
            txtMoreComment.setText("查看全部" + mData.getCommentNum() + "条评论...");
        } else {
            commentAdapter.setComments(mData.getCommentList());
            txtMoreComment.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_delete) {
            onDeleteAction();

        } else if (id == R.id.img_praise) {
            // Praise and comment require a bound WeChat union id; when it is null or empty, the
            // adapter's bind dialog is shown instead.
            if (ObjectUtil.isNullOrEmpty(UserUtil.getBindingWeChatUnionId())) {
                myAdapter.showBindDialog();
            } else {
                onPraiseAction();
            }

        } else if (id == R.id.cbx_comment) {
            if (ObjectUtil.isNullOrEmpty(UserUtil.getBindingWeChatUnionId())) {
                myAdapter.showBindDialog();
            } else {
                onCommentAction();
            }


        } else if (id == R.id.txt_events_title) {
            onEventsTitleAction();

        } else if (id == R.id.txt_events) {
            // With fg 3, tapping the event label finishes the hosting activity, which must be a
            // BaseActivity; any other fg only shows a toast.
            if (myAdapter.getCurrentFg() == 3) {
                ((BaseActivity) mContext).finish();
            } else {
                AppContext.showToast("你已经在话题里了");
            }
        } else if (id == R.id.txt_more_comment) {
            Intent intent = new Intent(mContext, EventsTopicDetailActivity.class);
            intent.putExtra("topic_id", mData.getId());
            // Maps fg to the detail screen's sort extra: 0 becomes 1, 1 becomes 0, and any other
            // value, such as 2 or 3, passes through unchanged.
            int sort = myAdapter.getCurrentFg() != 0 ? myAdapter.getCurrentFg() == 1 ? 0 : myAdapter.getCurrentFg() : 1;
            intent.putExtra("sort", sort);
            // Starts the detail screen for a result with request code 5. The context is cast to
            // BaseActivity when fg is 3 and to NEventsTopicActivity otherwise, so the hosting
            // screen must be of that type.
            if (myAdapter.getCurrentFg() == 3) {
                ((BaseActivity) mContext).startActivityForResult(intent, 5);
            } else {
                ((NEventsTopicActivity) mContext).startActivityForResult(intent, 5);
            }

        } else if (id == R.id.img_for_1) {
            // The single image is the first split entry, so the gallery opens at index 0.
            startTrackGallery(0);
        }
    }

    /**
     * @Description : 话题动作
     */
    private void onEventsTitleAction() {
        // With fg 3 this only shows a toast; otherwise it opens the child topic screen with this
        // item's title and cmpt id.
        if (myAdapter.getCurrentFg() == 3) {
            AppContext.showToast("你已经在话题里了");
        } else {
            Intent intent = new Intent(mContext, EventsChildTopicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("events_topic_title", mData.getTitle());
            bundle.putInt("events_cmp_id", mData.getCmptId());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * @Description : 删除动作
     */
    private void onDeleteAction() {
        // Captures the item now so the later server reply removes the item that was shown when
        // tapped, even if the holder has been rebound in the meantime.
        final QueryTopicBySortEntity.ResultBean.ContentBean deletedData = mData;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("确定删除此条话题内容?");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpEventApi.getInstance(mContext);
                HttpEventApi.deleteTopic(deletedData.getId(), new HttpRequestListener<DeleteEntity>() {
                    @Override
                    public void onResponse(DeleteEntity response) {
                        if (response != null) {
                            // Only a reply with status "success" removes the item from the
                            // adapter's data list and redraws the list; a null reply or any other
                            // status changes nothing.
                            if (response.getStatus().equals("success")) {
                                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                mAdapter.getData().remove(deletedData);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                alertDialog.create().dismiss();


            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();
            }
        });
        alertDialog.create().show();


    }

    /**
     * @Description : 点赞动作
     */
    private void onPraiseAction() {
        // The direction is read from the icon state at tap time: unselected means add a praise,
        // selected means remove one.
        final boolean change = !imgPraise.isSelected();
        HttpEventApi.getInstance(mContext);
        HttpEventApi.praiseTopic(mData.getId(), new HttpRequestListener<PraiseTopicEntity>() {
            @Override
            public void onResponse(PraiseTopicEntity t) {
                if (t != null) {
                    if (t.getStatus().equals("success")) {
                        // The local item changes only after success: the count goes up by one and
                        // the praise user becomes the current id, or the count goes down by one
                        // and the user becomes 0. For example, 4 becomes 5 when adding, and
                        // setPraise then redraws from mData.
                        if (change) {
                            mData.setPraiseNum(mData.getPraiseNum() + 1);
                            mData.setPraiseUserId((int) UserUtil.getEventsUserId());
                        } else {
                            mData.setPraiseNum(mData.getPraiseNum() - 1);
                            mData.setPraiseUserId(0);
                        }
                        setPraise();
                    }

                }
            }
        });


    }

    /**
     * @Description : 评论操作
     */
    private void onCommentAction() {
        // The callback only raises the local comment count by one and redraws; the comment list
        // held by mData is not changed here.
        EventsUtil.commentOnEvents(mContext, mConverView, mData, new HttpResponeListener<InsertTopicCommentEntity>() {
            @Override
            public void responeData(InsertTopicCommentEntity insertTopicCommentEntity) {
                mData.setCommentNum(mData.getCommentNum() + 1);
                setComment();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Grid taps open the gallery at the tapped image; the only other source wired here is the
        // comment list, where a tap starts a reply to the comment at that position.
        if (adapterView.getId() == R.id.gv_imgs) {
            //跳转图片浏览界面
            startTrackGallery(position);
        } else {

            //回复操作
            EventsUtil.commentOnEventsReply(mContext, mConverView, mData, position, new HttpResponeListener<InsertTopicCommentEntity>() {
                @Override
                public void responeData(InsertTopicCommentEntity insertTopicCommentEntity) {
                    mData.setCommentNum(mData.getCommentNum() + 1);
                    setComment();
                }
            });
        }

    }

    /**
     * @Description : 跳转图片浏览界面
     */
    private void startTrackGallery(int position) {
        // Splits the stored URL string again so the gallery gets the same ordered list the grid
        // showed, with position indexing into it. The cast holds because Arrays.asList returns a
        // serializable list.
        String[] imgs = mData.getImgUrl().split(";");
        List<String> imageList = Arrays.asList(imgs);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_entity", (Serializable) imageList);
        bundle.putInt("image_position", position);
        intent.putExtras(bundle);
        // 跳转页面
        intent.setClass(mContext, ImageGalleryActivity.class);
        mContext.startActivity(intent);

    }
}
