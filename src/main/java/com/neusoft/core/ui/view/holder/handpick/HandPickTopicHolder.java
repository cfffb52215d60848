/*
 * Binds one row of a topic feed (author, date, topic, text, location, pictures, praise and comment
 * area) and handles the taps on that row. setData stores the bean in mData, which every click
 * handler reads later. The praise and comment callbacks change counts on that same bean and then
 * call setPraise or setComment to redraw from it. Praise avatars are fetched from HttpEventApi on
 * each setPraise call, while comments come from the bean's own list. Deleting the post removes it
 * from the shared list adapter; deleting a comment removes it from the comment adapter.
 */
package com.neusoft.core.ui.view.holder.handpick;

import android.content.Context;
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
import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity;
import com.neusoft.core.entity.handpick.PraiseEntity;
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
import com.neusoft.core.ui.activity.common.album.TopicGalleryActivity;
import com.neusoft.core.ui.activity.events.EventsChildTopicActivity;
import com.neusoft.core.ui.activity.handpick.HpPraiseActivity;
import com.neusoft.core.ui.activity.handpick.HpTopicDetailActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.handpick.HandPickTopicAdapter;
import com.neusoft.core.ui.adapter.handpick.HandPickTopicCommentAdapter;
import com.neusoft.core.ui.adapter.handpick.HandPickTopicPraiseAdapter;
import com.neusoft.core.ui.adapter.handpick.HpTopicImageAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.widget.CollapsibleTextView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.track.TrackUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.headviewpage.NHandPickTopicActivity;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class HandPickTopicHolder extends
		ViewHolder<GetTraceListByTopicEntity.TraceListBean> implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private int mPosition;
	/**
	 * Bean of the current bind. Callbacks change its counts in place, so the new numbers stay on
	 * the list item and survive rebinding.
	 */
	private GetTraceListByTopicEntity.TraceListBean mData;

	private ImageView imgHead;
	private TextView txtName;
	private TextView txtDate;
	private TextView txtEventsTitle;
	private ImageView imgcommittee;
	private CollapsibleTextView txtContext;
	private NeuGridView gvImgs;
	private ImageView imgForOne;
	private TextView txtLocation;
	private LinearLayout linPraiseComment;
	private ImageView imgDelete;
	private TextView txtPraiseCount;
	private ImageView imgPraise;
	private CheckBox cbxComment;
	private LinearLayout linPraise;
	private LinearLayout linComment;
	private NeuGridView gvPraise;
	private NeuInsideListView lvComment;
	private TextView txtMoreComment;
	/**
	 * Kept with its concrete type because onEventsTitleAction needs getCurrentFg; removing deleted
	 * rows goes through the base mAdapter instead.
	 */
	private HandPickTopicAdapter myAdapter;
	private HandPickTopicCommentAdapter commentAdapter;
	private HandPickTopicPraiseAdapter praiseAdapter;

	/**
	 * 构造方法
	 */
	public HandPickTopicHolder(Context context, HandPickTopicAdapter adapter) {
		super(context, adapter);
		myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		// initViewHolder looks up all of its ids in this layout.
		setHolderView(R.layout.view_listitem_hp_events_topic);
	}

	@Override
	protected void initViewHolder() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtDate = (TextView) findViewById(R.id.txt_date);
		txtEventsTitle = (TextView) findViewById(R.id.txt_events_title);
		imgcommittee = (ImageView) findViewById(R.id.img_committee);
		txtContext = (CollapsibleTextView) findViewById(R.id.txt_context);
		gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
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
		txtMoreComment = (TextView) findViewById(R.id.txt_more_comment);
		// 评论相关点击事件
		commentAdapter = new HandPickTopicCommentAdapter(mContext);
		// The comment and praise adapters are created once per holder; setData only replaces their
		// contents.
		lvComment.setAdapter(commentAdapter);
		// This holder is the item listener for the comment list, the praise grid and the image
		// grid, and onItemClick tells them apart by parent id.
		lvComment.setOnItemClickListener(this);

		// 点赞头像点击事件
		praiseAdapter = new HandPickTopicPraiseAdapter(mContext);
		gvPraise.setAdapter(praiseAdapter);
		gvPraise.setOnItemClickListener(this);

		// 删除、点赞和评论
		imgDelete.setOnClickListener(this);
		imgPraise.setOnClickListener(this);
		cbxComment.setOnClickListener(this);

		// 更多评论
		txtMoreComment.setOnClickListener(this);
		// 头像
		imgHead.setOnClickListener(this);
		// 话题
		txtEventsTitle.setOnClickListener(this);

		// 图片
		gvImgs.setOnItemClickListener(this);
		imgForOne.setOnClickListener(this);
	}

	@Override
	public void setData(int position, GetTraceListByTopicEntity.TraceListBean data) {
		mPosition = position;
		mData = data;
		// 设置头像
		String headUrl = "";
		headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(),
				data.getImgVersion());
		ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);

		txtName.setText(data.getNickName());
		txtDate.setText(DateUtil.formatShowTime(data.getTime()));
		// 设置话题
		txtEventsTitle
				.setText(data.getTraceTopics().get(0).getTopicName());

		// 隐藏精选标识
		imgcommittee.setVisibility(View.GONE);

		// 删除按钮
		imgDelete.setVisibility(data.getUserId() == UserUtil.getUserId() ? View.VISIBLE
				: View.GONE);

		// 设置发布内容
		txtContext.setVisibility(TextUtils.isEmpty(data.getContent()) ? View.GONE
				: View.VISIBLE);
		txtContext.setText(data.getContent());

		// 设置地址
		txtLocation.setVisibility(data.getSiteName().equals("") ? View.GONE
				: View.VISIBLE);
		txtLocation.setText(data.getSiteName());

		// 准备图片
		if (data.getTraceType() == 1) {
			if (data.getImgCount() > 0) {
				// Exactly one image uses the large single view; two or more use a 3-column grid
				// with a new image adapter.
				if (data.getMList().size() == 1) {
					gvImgs.setVisibility(View.GONE);
					imgForOne.setVisibility(View.VISIBLE);

					// 设置图片
					String proFileName = "";
					// Prefers the small file name and falls back to the full file name when the
					// small one is empty.
					if (!TextUtils.isEmpty(data.getMList().get(0).mSmallFile)) {
						proFileName = data.getMList().get(0).mSmallFile;
					} else {
						proFileName = data.getMList().get(0).getmFilename();
					}
					String urlThumb = ImageUrlUtil.getTrackImageUrl(
							data.getPictureId(), proFileName);
					ImageLoaderUtil.displayImageDefault(urlThumb, imgForOne);

					imgForOne.setClickable(true);
				} else {
					imgForOne.setVisibility(View.GONE);
					gvImgs.setVisibility(View.VISIBLE);
					// 设置图片
					HpTopicImageAdapter mImageAdapter = new HpTopicImageAdapter(
							mContext, data.getPictureId());
					gvImgs.setAdapter(mImageAdapter);
					gvImgs.setNumColumns(3);
					mImageAdapter.setImages(data.getMList());
				}
			} else {
				gvImgs.setVisibility(View.GONE);
				imgForOne.setVisibility(View.GONE);
			}
		} else {
			imgForOne.setVisibility(View.VISIBLE);
			gvImgs.setVisibility(View.GONE);
			String url = ImageUrlUtil.getOutLinePicUrl(data.getTraceId());
			ImageLoaderUtil.displayImageDefault(url, imgForOne);
			imgForOne.setClickable(true);
		}

		// 点赞评论相关样式设置
		setPraise();
		setComment();
	}

	/**
	 * Hides the whole praise/comment block only when both counts are 0. For example, 0 praises and
	 * 3 comments keeps the block but hides the praise row. The avatar list is fetched again on
	 * every call, including after a praise toggle.
	 */
	private void setPraise() {
		linPraiseComment
				.setVisibility((mData.getPraisedCount() == 0 && mData
						.getCommentTotal() == 0) ? View.GONE : View.VISIBLE);
		imgPraise.setSelected(mData.getIsPraise() == 0 ? false : true);
		linPraise.setVisibility(mData.getPraisedCount() == 0 ? View.GONE
				: View.VISIBLE);
		txtPraiseCount.setText(mData.getPraisedCount() + "");
		praiseAdapter.setPraiseCount(mData.getPraisedCount());
		HttpEventApi.getInstance(mContext).getTracePraise(mData.getTraceId(),
				new HttpRequestListener<PraiseEntity>() {
					@Override
					public void onResponse(PraiseEntity response) {
						if (response != null && response.getStatus() == 0) {
							// With more than 10 praises, subList(0, 11) passes 11 avatars.
							// onItemClick treats the cell at index 10 as the link to the full
							// praise list.
							if (response.getPList().size() > 10) {
								praiseAdapter.setPraise(response
										.getPList().subList(0, 11));
							} else {
								praiseAdapter.setPraise(response
										.getPList());
							}

						}
					}
				});
	}

	/**
	 * A total above 10 shows the first 10 comments plus a link. For example, a total of 14 shows
	 * 10 rows and "查看全部14条评论...". subList(0, 10) needs the comment list to hold at least 10
	 * entries.
	 */
	private void setComment() {
		linPraiseComment
				.setVisibility((mData.getPraisedCount() == 0 && mData
						.getCommentTotal() == 0) ? View.GONE : View.VISIBLE);
		linComment
				.setVisibility(mData.getCommentTotal() > 0 ? View.VISIBLE
						: View.GONE);
		cbxComment.setText(mData.getCommentTotal() + "");
		if (mData.getCommentTotal() > 10) {
			commentAdapter.setComments(mData.getCList().subList(0, 10));
			txtMoreComment.setVisibility(View.VISIBLE);
			txtMoreComment.setText("查看全部" + mData.getCommentTotal() + "条评论...");
		} else {
			txtMoreComment.setVisibility(View.GONE);
			commentAdapter.setComments(mData.getCList());
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids without a branch are ignored.
		int id = v.getId();
		if (id == R.id.img_delete) {
			onDeleteAction();
		} else if (id == R.id.img_praise) {
			onPraiseAction();
		} else if (id == R.id.cbx_comment) {
			onCommentAction();
		} else if (id == R.id.txt_events_title) {
			// 话题
			onEventsTitleAction();
		} else if (id == R.id.txt_more_comment) {
			// 查看全部评论
			Intent intent = new Intent(mContext, HpTopicDetailActivity.class);
			intent.putExtra("trace_id", mData.getTraceId());
			((NHandPickTopicActivity) mContext).startActivityForResult(intent,
					5);
		} else if (id == R.id.img_for_1) {
			startTrackGallery(0);
		} else if (id == R.id.img_head) {
			// 去个人空间
			Intent intent1 = new Intent(mContext, GzoneActivity.class);
			// Adding 0l makes the expression a long, so the extra is stored as a long.
			intent1.putExtra("user_id", mData.getUserId() + 0l);
			mContext.startActivity(intent1);
		}
	}

	// 话题
	private void onEventsTitleAction() {
		// When the adapter reports fragment value 3, only the toast is shown and nothing is
		// started.
		if (myAdapter.getCurrentFg() == 3) {
			((BaseActivity) mContext).showToast("你已经在话题里了");
		} else {
			// 不在话题页时，跳转至子话题专页
			Intent intent = new Intent(mContext,
					EventsChildTopicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("events_cmp_id", mData.getCmptId());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}

	private void onDeleteAction() {
		// The callback uses this captured bean, so it removes the row that was shown when delete
		// was tapped even if mData is rebound before the response arrives.
		final GetTraceListByTopicEntity.TraceListBean deletedData = mData;
		TrackCreateRequest mCreateRequest = new TrackCreateRequest();
		mCreateRequest.setUserId(UserUtil.getUserId());
		mCreateRequest
				.setTraceTopicIds(new int[] { mData.getTraceTopics().get(0)
						.getTopicId() });
		// The same request shape, with operate type 2, is also built in onDeleteComment, where the
		// comment's own trace id is used.
		mCreateRequest.setOperateType(2);
		mCreateRequest.setTraceId(mData.getTraceId());
		// A route id is sent only when it is nonzero.
		if (mData.getRouteId() != 0) {
			mCreateRequest.setRouteId(mData.getRouteId());
		}
		// The result is read from the raw JSON in onSuccess; responeData is left empty.
		TrackUtil.deleteTrack(mContext, "确定删除此条精选话题内容？",
				mCreateRequest,
				new HttpResponeListener<TrackCreateRespone>() {

					@Override
					public void responeData(TrackCreateRespone response) {
					}

					@Override
					public void onSuccess(String content) {
						try {
							// Status 0 means success. Any other status shows the server's
							// errorMsg. A parse error or missing key falls into the catch block
							// and shows "删除失败".
							JSONObject res = new JSONObject(content);
							int status = res.getInt("status");
							if (status == 0) {
								Toast.makeText(mContext, "删除成功",
										Toast.LENGTH_SHORT).show();
								// 删除当前item
								mAdapter.getData().remove(deletedData);
								mAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(mContext,
										res.getString("errorMsg"),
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

	private void onPraiseAction() {
		// change is the requested new state: an unselected icon sends true (praise) and a selected
		// one sends false (withdraw).
		boolean change = imgPraise.isSelected() ? false : true;
		HttpTrackApi.getInstance(mContext).requestSetPraise(
				mData.getTraceId(),
				change,
				new HttpResponeListener<CommonResp>() {

					@Override
					public void responeData(CommonResp response) {
						// Counts change only on status 0. For example, 4 praises and not yet
						// praised becomes 5 with isPraise 1; setPraise then reselects the icon and
						// reloads the avatars.
						if (response != null && response.getStatus() == 0) {
							if (change) {
								mData.setPraisedCount(mData.getPraisedCount() + 1);
								mData.setIsPraise(1);
							} else {
								mData.setPraisedCount(mData.getPraisedCount() - 1);
								mData.setIsPraise(0);
							}
							setPraise();
						}
					}
				});
	}

	private void onCommentAction() {
		TrackUtil.commentOnTrack(mContext, mConverView, mData,
				new HttpResponeListener<TrackCommentResp>() {

					@Override
					public void responeData(TrackCommentResp response) {
						// Only the total is incremented here; setComment then redraws the counts
						// and the link text from mData.
						mData.setCommentTotal(mData.getCommentTotal() + 1);
						setComment();
					}
				});
	}

	/**
	 * Deletes a comment through the same track-delete request, using the comment's trace id.
	 * position is the row index in commentAdapter's data.
	 */
	private void onDeleteComment(long curentTrackId, final int position) {
		TrackCreateRequest mCreateRequest = new TrackCreateRequest();
		mCreateRequest.setUserId(UserUtil.getUserId());
		mCreateRequest
				.setTraceTopicIds(new int[] { mData.getTraceTopics().get(0)
						.getTopicId() });
		mCreateRequest.setOperateType(2);
		mCreateRequest.setTraceId(curentTrackId);
		if (mData.getRouteId() != 0) {
			mCreateRequest.setRouteId(mData.getRouteId());
		}
		TrackUtil.deleteTrack(mContext, "删除这条评论？",
				mCreateRequest,
				new HttpResponeListener<TrackCreateRespone>() {

					@Override
					public void responeData(TrackCreateRespone response) {
					}

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject res = new JSONObject(content);
							int status = res.getInt("status");
							if (status == 0) {
								Toast.makeText(mContext, "删除成功",
										Toast.LENGTH_SHORT).show();
								// 删除当前评论
								mData.setCommentTotal(mData.getCommentTotal() - 1);
								// position is an int, so this removes by index: the row that was
								// tapped.
								commentAdapter.getData().remove(position);
								setComment();
							} else {
								Toast.makeText(mContext,
										res.getString("errorMsg"),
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping your own comment offers to delete it; tapping anyone else's opens a reply.
		if (parent.getId() == R.id.lv_comment) {
			// 被删除者
			GetTraceListByTopicEntity.TraceListBean.CListBean transBean = (GetTraceListByTopicEntity.TraceListBean.CListBean) parent
					.getItemAtPosition(position);
			// 被删除者和删除者一致才删
			if (transBean.getCUserId() == UserUtil.getUserId()) {
				onDeleteComment(transBean.getCTraceId(), position);
			} else {
				TrackUtil.commentOnReply(mContext, mConverView, mData,
						commentAdapter.getItem(position),
						new HttpResponeListener<TrackCommentResp>() {

							@Override
							public void responeData(
									TrackCommentResp trackCommentResponse) {
								mData.setCommentTotal(mData.getCommentTotal() + 1);
								setComment();
							}
						});
			}

		} else if (parent.getId() == R.id.gv_praise) {
			// 到达最后一项说明全部点赞数大于10
			if (mData.getPraisedCount() > 10 && 10 == position) {
				Intent intent = new Intent(mContext, HpPraiseActivity.class);
				intent.putExtra("trace_id", mData.getTraceId());
				mContext.startActivity(intent);
			} else {
				// 点赞头像点击事件，去个人空间
				TrackPraised iPraiseTemp = (TrackPraised) parent
						.getItemAtPosition(position);
				// A null item is skipped, so the tap does nothing.
				if (iPraiseTemp != null) {
					Intent intent = new Intent(mContext, GzoneActivity.class);
					intent.putExtra("user_id", iPraiseTemp.getpUserId());
					mContext.startActivity(intent);
				}
			}
		} else if (parent.getId() == R.id.gv_imgs) {
			// The tapped grid index becomes the gallery's starting image; the single image view
			// always passes 0.
			startTrackGallery(position);
		}
	}

	/**
	 * Starts the gallery with the picture id, the whole image list, a start index and the trace
	 * type. The list is cast to Serializable, so at runtime it must be a Serializable list or the
	 * cast throws.
	 */
	private void startTrackGallery(int position) {
		List<TrackImage> imgList = mData.getMList();
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putLong("track_id", mData.getPictureId());
		mBundle.putSerializable("image_entity", (Serializable) imgList);
		mBundle.putInt("image_position", position);
		mBundle.putInt("type", mData.getTraceType());
		intent.putExtras(mBundle);
		intent.setClass(mContext, TopicGalleryActivity.class);
		mContext.startActivity(intent);
	}
}
