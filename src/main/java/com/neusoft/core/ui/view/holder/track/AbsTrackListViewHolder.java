/*
 * Renders the shared header, like and comment parts of one activity-feed row and handles the
 * actions a user can take on it. The adapter binds a row through setData, which fills the header
 * and then refreshes the like grid and comment list from the TrackEntity. Taps on the row go
 * through onClick and onItemClick to like, comment, delete, share or profile actions, most of
 * which call the server and refresh the row when it answers. The hosting Context receives these
 * events through optional listener interfaces. The static helpers getViewType and
 * createTrackConverView pick which subclass renders each entry.
 */
package com.neusoft.core.ui.view.holder.track;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.handpick.PraiseEntity;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.entity.track.TrackCommentResp;
import com.neusoft.core.entity.track.TrackCreateRespone;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.entity.track.TrackPraised;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.handpick.HpPraiseActivity;
import com.neusoft.core.ui.activity.share.SharePhotoActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.track.CommentAdapter;
import com.neusoft.core.ui.adapter.track.PersonPraiseAdapter;
import com.neusoft.core.ui.fragment.dialog.TrackShareDialog;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.track.TrackUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuInsideListView;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态列表统一ViewHolder基类
 * 
 */
public abstract class AbsTrackListViewHolder extends ViewHolder<TrackEntity> implements View.OnClickListener,
    AdapterView.OnItemClickListener {

	/**
	 * getViewType only ever returns values from 0 to 7.
	 */
	public static final int VIEW_TYPE = 8;

	/**
	 * The constants from here to TYPE_TRACK_VOICE2 are the view types returned by getViewType and
	 * switched on in createTrackConverView.
	 */
	public static final int TYPE_TRACK_CONTEXT_SYSTEM_DEFAULT = 0;// 系统默认
	public static final int TYPE_TRACK_PERSON_WORDS = 1;// 个人发布文字
	public static final int TYPE_TRACK_PERSON_WORDS_IMAGE = 2;// 个人发布文字和图片
	public static final int TYPE_TRACK_RECORD_STEPS = 3;// 运动记录
	public static final int TYPE_TRACK_VOICE = 4;// 语音动态
	public static final int TYPE_TRACK_REPEAT = 5;// 转发动态
	public static final int TYPE_TRACK_SYSTEM_ = 6;// 系统消息
	public static final int TYPE_TRACK_VOICE2 = 7;// 有地图语音动态

	/**
	 * The constants from here on are compared with the entity's trace type, not a view type;
	 * onShare matches TYPE_TRACK_RUN, TYPE_TRACK_RECORD, TYPE_TRACK_WEB and
	 * TYPE_TRACK_OUTLINE_PICTURE against getTraceType().
	 */
	public static final int TYPE_TRACK_RUN = 8;// 个人跑步的动态（老版本的数据）
	public static final int TYPE_TRACK_SYSTEM_ROUTE = 9;// 路线跑完
	public static final int TYPE_TRACK_SYSTEM_ROUTE2 = 10;// 路线跑完（ 新版本）
	public static final int TYPE_TRACK_RUN_SIGN_UP = 11;// 个人实际跑步报名
	public static final int TYPE_TRACK_RECORD = 12;// 个人实际跑步
	public static final int TYPE_TRACK_RECORD_SYSTEM_STEP = 13;// 系统运动记录
	public static final int TYPE_TRACK_WEB = 15;
	public static final int TYPE_TRACK_OUTLINE_PICTURE = 16;// 概要图片

	protected TextView txtDate;
	/**
	 * 动态用户头像
	 */
	protected ImageView imgHead;
	/**
	 * 动态用户昵称
	 */
	protected TextView txtName;

	/**
	 * 删除按钮
	 */
	protected ImageView imgDelete;

	/**
	 * 评论按钮
	 */
	protected CheckBox cbxComment;
	/**
	 * 点赞执行
	 */
	protected ImageView imgPraise;
	/**
	 * 点赞人数
	 */
	protected TextView txtPraiseCount;

	/**
	 * Divider above the like and comment area; setPraise and setComments hide it when the entity
	 * has neither likes nor comments.
	 */
	protected View viewComment;

	/**
	 * 点赞列表
	 */
	protected LinearLayout linPraise;
	/**
	 * 评论列表
	 */
	protected LinearLayout linComments;
	/**
	 * 点赞头像列表gridview
	 */
	protected NeuGridView gvPraise;

	/**
	 * 评论列表 listview
	 */
	protected NeuInsideListView ilvComment;

	/**
	 * 更多评论
	 */
	private TextView txtMoreComments;

	/**
	 * 列表动态实体
	 */
	protected TrackEntity trackEntity;

	/**
	 * Both adapters are created once in initListAction and get new data on every setData, so a
	 * recycled holder reuses them.
	 */
	protected PersonPraiseAdapter praiseAdapter;
	protected CommentAdapter commentAdapter;

	/**
	 * Created on the first showLoading call and reused for later shares.
	 */
	protected LockUILoadDialog progress;

	/** 在adapter中的位置 */
	protected int mPostion;

	/**
	 * When true, the row is shown inside a user's personal space, so tapping the avatar shows a
	 * toast instead of opening that space again.
	 */
	private boolean isGzone = false;

	/**
	 * When true, at most nine comments are shown and a "more comments" link appears; set it to
	 * false for a full single-entry view.
	 */
	private boolean inList = true;

	/**
	 * Taken from the Context in the constructor; it stays null if the Context does not implement
	 * the interface.
	 */
	protected OnTrackTypeFilterListener trackTypeFilterListener;

	/**
	 * Notified with ACTION_DELETE, ACTION_PRAISE or ACTION_COMMENT after the server accepts the
	 * change; it may be null, so every caller checks it.
	 */
	protected OnTrackActionListener trackActionListener;

	/**
	 * Local path of the cached outline picture, set by outLineShareImg and read later by its
	 * share-button listeners; it is null when the picture is not in the disk cache.
	 */
	private String allPathFile;

	public static interface OnTrackTypeFilterListener {
		/**
		 * 动态列表过滤按类型点击
		 * 
		 * @param type
		 */
		void onTypeFilter(int type);
	}

	public static interface OnTrackActionListener {
		/**
		 * 动态列表 -接收删除，点赞，评论事件
		 * 
		 * @param action 执行活动行为
		 */
		void onTrackAction(int action);
	}

	public boolean isGzone() {
		return isGzone;
	}

	public void setInList(boolean inList) {
		this.inList = inList;
	}

	public void setGzone(boolean isGzone) {
		this.isGzone = isGzone;
	}

	/**
	 * The Context is optionally cast to each listener interface; a Context that implements neither
	 * throws ClassCastException, which is swallowed so the field stays null.
	 */
	public AbsTrackListViewHolder(Context context) {
		super(context);
		try {
			trackTypeFilterListener = (OnTrackTypeFilterListener) context;
		} catch (Exception e) {
		}
		try {
			trackActionListener = (OnTrackActionListener) context;
		} catch (Exception e) {
		}
	}

	/**
	 * Views are looked up here, so this must run before setData, which dereferences imgHead,
	 * txtName, txtDate and the fields set by initListAction.
	 */
	@Override
	protected void initViewHolder() {
		// TRACK_WORDS
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtDate = (TextView) findViewById(R.id.txt_date);
		imgHead.setOnClickListener(this);

		initListAction();

	}

	/**
	 * 点赞和评论操作初始化
	 */
	protected void initListAction() {
		// 删除按钮
		imgDelete = (ImageView) findViewById(R.id.img_delete);
		imgDelete.setOnClickListener(this);
		// 评论按钮
		cbxComment = (CheckBox) findViewById(R.id.cbx_comment);
		cbxComment.setOnClickListener(this);
		// 点赞
		imgPraise = (ImageView) findViewById(R.id.img_praise);
		imgPraise.setOnClickListener(this);
		txtPraiseCount = (TextView) findViewById(R.id.txt_praise_count);
		// 点赞评论显示的线
		viewComment = findViewById(R.id.view_track_praise_comment);
		// 点赞列表
		linPraise = (LinearLayout) findViewById(R.id.lin_praise);
		// 评论列表
		linComments = (LinearLayout) findViewById(R.id.lin_comment);

		gvPraise = (NeuGridView) findViewById(R.id.gv_praise);
		ilvComment = (NeuInsideListView) findViewById(R.id.lv_comment);

		txtMoreComments = (TextView) findViewById(R.id.txt_more_comment);
		txtMoreComments.setOnClickListener(this);

		commentAdapter = new CommentAdapter(mContext);
		commentAdapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {

			@Override
			public void onCommentClick(final TrackComment comment) {
				onCommentClickAction(comment);
			}
		});
		ilvComment.setAdapter(commentAdapter);
		ilvComment.setOnItemClickListener(this);

		praiseAdapter = new PersonPraiseAdapter(mContext);
		gvPraise.setAdapter(praiseAdapter);
		gvPraise.setOnItemClickListener(this);
	}

	/**
	 * If the current user wrote the comment, a confirm dialog offers to delete it; otherwise
	 * TrackUtil.commentOnReply opens a reply to that comment and the comment list is redrawn when
	 * the reply succeeds.
	 */
	private void onCommentClickAction(final TrackComment comment) {
		if (comment.getcUserId() == UserUtil.getUserId()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setMessage("删除这条评论");
			dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onDeleteTrackCommentAction(comment.getcTraceId());
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			TrackUtil.commentOnReply(mContext, mConverView, trackEntity, comment, new HttpResponeListener<TrackCommentResp>() {
				@Override
				public void responeData(TrackCommentResp trackCommentResponse) {
					if (trackActionListener != null) {
						trackActionListener.onTrackAction(ACTION_COMMENT);
					}

					commentAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Binds one entry: the delete icon is visible only when the entry belongs to the logged-in
	 * user, then the header is filled and setPraise and setComments redraw the like and comment
	 * areas.
	 */
	@Override
	public void setData(int position, TrackEntity data) {
		mPostion = position;
		trackEntity = data;

		imgDelete.setVisibility(trackEntity.getUserId() == UserUtil.getUserId() ? View.VISIBLE : View.GONE);

		// 设置动态内容
		// 设置用户头像
		String url = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getImgVersion());
		ImageLoaderUtil.displayHeadDefault(url, "", imgHead);
		// 设置用户昵称
		txtName.setText(data.getNickName());
		// 动态发布日期
		txtDate.setText(DateUtil.formatShowTime(data.getTime()));

		// 设置点赞按钮状态
		setPraise();
		// 设置评论按钮状态
		setComments();

	}

	private void setComments() {
		viewComment.setVisibility(trackEntity.getpList().size() == 0 && trackEntity.getcList().size() == 0 ? View.GONE
				: View.VISIBLE);
		cbxComment.setText(trackEntity.getCommentTotal() + "");
		linComments.setVisibility(trackEntity.getcList().size() == 0 ? View.GONE : View.VISIBLE); 
		if (inList) {

			if (trackEntity.getcList() != null && trackEntity.getcList().size() > 9) {
				txtMoreComments.setVisibility(View.VISIBLE);
				commentAdapter.setComments(trackEntity.getcList().subList(0, 9));
			} else {
				txtMoreComments.setVisibility(View.GONE);
				commentAdapter.setComments(trackEntity.getcList());
			}

		} else {
			txtMoreComments.setVisibility(View.GONE);
			commentAdapter.setComments(trackEntity.getcList());
		}
	}

	/**
	 * The like icon is selected only if the current user's id is in pList. When praisedCount
	 * exceeds 10, the grid gets a copy of the first ten likers plus a blank TrackPraised as an
	 * eleventh cell, which onItemClick treats as "show all likers". For example, a count of 25
	 * gives 11 cells. subList(0, 10) needs pList to hold at least ten entries whenever the count
	 * is above ten.
	 */
	private void setPraise() {
		viewComment.setVisibility(trackEntity.getpList().size() == 0 && trackEntity.getcList().size() == 0 ? 
				View.GONE : View.VISIBLE);
		imgPraise.setSelected(false);
		for (TrackPraised tp : trackEntity.getpList()) {
			if (tp.getpUserId() == UserUtil.getUserId()) {
				imgPraise.setSelected(true);
				break;
			}
		}

		linPraise.setVisibility(trackEntity.getpList().size() == 0 ? View.GONE : View.VISIBLE); 

		txtPraiseCount.setText(trackEntity.getPraisedCount() + "");

		List<TrackPraised> praisedList;
		if (trackEntity.getPraisedCount() > 10) {
			// Copied into a new list so that appending the blank cell does not change the entity's
			// own pList.
			praisedList = new ArrayList<TrackPraised>(trackEntity.getpList().subList(0, 10));
			praisedList.add(new TrackPraised());
		} else {
			praisedList = trackEntity.getpList();
		}
		praiseAdapter.setPraise(praisedList);

	}

	/**
	 * Dispatches by view id. The head branch opens the author's personal space from a feed, or
	 * only shows a toast when the row is already inside a personal space.
	 */
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.img_praise) {
			MobclickAgent.onEvent(mContext, MobclickAgentConst.FeedView_like);
			onPraiseAction();
		} else if (resId == R.id.cbx_comment) {
			// 友盟埋点
			MobclickAgent.onEvent(mContext, MobclickAgentConst.FeedView_comment);
			onCommentAction();
		} else if (resId == R.id.img_share) {
			onShare();
		} else if (resId == R.id.img_delete) {
			onDelete();
		} else if (resId == R.id.img_head) { // 跳转用户
			if (!isGzone) {
				Intent intent = new Intent(mContext, GzoneActivity.class);
				intent.putExtra("user_id", trackEntity.getUserId());
				mContext.startActivity(intent);
			} else {
				if (trackEntity.getUserId() == UserUtil.getUserId()) {
					AppContext.showToast("你已经在自己的个人空间");
				} else {
					AppContext.showToast("你已经在" + trackEntity.getNickName() + "的个人空间");
				}
			}
		}
	}

	/** 删除 */
	private void onDelete() {
		// The entity is captured now because trackEntity may point to another entry if this holder
		// is rebound before the server answers.
		final TrackEntity deletedTrack = trackEntity;
		TrackCreateRequest request = new TrackCreateRequest();
		request.setUserId(UserUtil.getUserId());
		// Operate type 2 is the same request type that onDeleteTrackCommentAction uses to delete a
		// comment.
		request.setOperateType(2);
		request.setTraceId(trackEntity.getTraceId());
		if (trackEntity.getRouteId() != 0) {
			request.setRouteId(trackEntity.getRouteId());
		}

		// 确认对话框并且直接调用接口
		TrackUtil.deleteTrack(mContext, "确定删除此条动态内容？", request, new HttpResponeListener<TrackCreateRespone>() {

			// Left empty; the result is handled in onSuccess, which parses the raw body itself.
			@Override
			public void responeData(TrackCreateRespone trackCreateRespone) {
			}

			@Override
			public void onSuccess(String t) {

				// A status of 0 removes the row and notifies the listener; any other status shows
				// the server's errorMsg. A body that cannot be parsed, or has no status, shows a
				// generic failure toast.
				try {
					JSONObject object = new JSONObject(t);
					int state = object.getInt("status");
					if (state == 0) { // 数据是正确的。
						if (trackActionListener != null) {
							trackActionListener.onTrackAction(ACTION_DELETE);
						}
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						// The track this row showed when delete was tapped is removed locally only
						// after the server reports status 0.
						mAdapter.getData().remove(deletedTrack);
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

	/**
	 * Action codes passed to OnTrackActionListener.onTrackAction.
	 */
	public static final int ACTION_DELETE = 1;
	public static final int ACTION_PRAISE = 2;
	public static final int ACTION_COMMENT = 3;

	/**
	 * 分享按钮点击事件
	 */
	protected void onShare() {
		// Run and record entries open SharePhotoActivity with a summary entity, web entries and
		// outline-picture entries open the share dialog, and any other trace type does nothing.
		// Each branch casts mContext to BaseActivity, so the holder must be created with a
		// BaseActivity.
		if (trackEntity.getTraceType() == TYPE_TRACK_RUN
				|| trackEntity.getTraceType() == TYPE_TRACK_RECORD) {
			MobclickAgent.onEvent(mContext, MobclickAgentConst.RunRecord_Pic_Share_GegiView);

			ShareIntentEntity entity = RunUIUtil.initEntity(0, trackEntity.getNickName(), trackEntity.getrLength(), (int) trackEntity.getRecordTimespan(),
					trackEntity.getTime(), String.valueOf(trackEntity.getRouteId()), trackEntity.getCity());

			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			// Entries whose version is 5 or higher are flagged as new-version data for the share
			// screen.
			if (trackEntity.getVersion() >= 5) {
				bundle.putBoolean("new_version", true);
			}
			ShareUtil.saveShareHB(0, 0);
			((BaseActivity) mContext).startActivity(mContext, SharePhotoActivity.class, bundle);
		} else if (trackEntity.getTraceType() == TYPE_TRACK_WEB) {
			webShareAction();
		} else if (trackEntity.getTraceType() == TYPE_TRACK_OUTLINE_PICTURE) {
			outLineShareImg();//概略图片
		}
	}

	/**
	 * 概要图片的分享
	 */
	private void outLineShareImg() {
		// The dialog opens first; the cached file is then looked up by the picture URL in an LRU
		// disk cache under Config.RUN_IMAGECACHE_PATH with MD5 file names. Each button shares that
		// local path, and the WeChat buttons also pass bytes decoded from it. Flag 0 sends to a
		// WeChat friend and 1 to WeChat Moments.
		TrackShareDialog.show(((BaseActivity) mContext).getSupportFragmentManager());
		try {
			File cachedFile = DiskCacheUtils.findInCache(ImageUrlUtil.getOutLinePicUrl(trackEntity.getPictureId()), 
					new LruDiskCache(FileUtil.getFile(Config.RUN_IMAGECACHE_PATH), new Md5FileNameGenerator(), 0));
			allPathFile = cachedFile != null ? cachedFile.toString() : null;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		TrackShareDialog.setWechatFriendsBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToWeChatAllPath(0, allPathFile, allPathFile == null ? null :
						ShareUtil.bitmapCpByteWeChat(BitmapFactory.decodeFile(allPathFile)));
				TrackShareDialog.dismissDialog();
			}
		});
		TrackShareDialog.setWechatCircleBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToWeChatAllPath(1, allPathFile, allPathFile == null ? null :
						ShareUtil.bitmapCpByteWeChat(BitmapFactory.decodeFile(allPathFile)));
				TrackShareDialog.dismissDialog();
			}
		});
		TrackShareDialog.setQQBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil.share2QQWithImageAllPath((BaseActivity) mContext, allPathFile);
				TrackShareDialog.dismissDialog();
			}
		});
		TrackShareDialog.setSinaBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.share2SinaWithImageAllPath((BaseActivity) mContext, "概要图片分享", allPathFile);
				TrackShareDialog.dismissDialog();
			}
		});
		TrackShareDialog.setTrackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reposts the entry to the user's own feed on the server instead of to an outside
				// platform.
				shareToTrackRequest();
				TrackShareDialog.dismissDialog();
			}
		});
	}

	/**
	 * web share
	 * 
	 */
	private void webShareAction() {
		// Each button maps to a share flag for requestAppShareUrlData: friends 0, Moments 1, QQ 3
		// and Sina 2, matching the flag table on that method.
		TrackShareDialog.show(((BaseActivity) mContext).getSupportFragmentManager());
		TrackShareDialog.setWechatFriendsBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestAppShareUrlData(0);
				TrackShareDialog.dismissDialog();
			}
		});
		TrackShareDialog.setWechatCircleBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestAppShareUrlData(1);
				TrackShareDialog.dismissDialog();
			}
		});
		TrackShareDialog.setQQBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestAppShareUrlData(3);
				TrackShareDialog.dismissDialog();
			}
		});
		TrackShareDialog.setSinaBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestAppShareUrlData(2);
				TrackShareDialog.dismissDialog();
			}
		});
		TrackShareDialog.setTrackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToTrackRequest();
				TrackShareDialog.dismissDialog();
			}
		});
	}

	/**
	 * Shows a confirmation toast only when the server answers with status 0; other answers are
	 * ignored without a message.
	 */
	private void shareToTrackRequest() {
		new HttpTrackApi(mContext).shareByTraceIdW(trackEntity.getTraceId(), true, new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp t) {
				if (t != null && t.getStatus() == 0) {
					((BaseActivity) mContext).showToast("已分享到我的动态");
				}
			}
		});
	}

	/**
	 * sharedFlag = 0 微信朋友 1 微信朋友圈 2 微博 3 QQ
	 */
	private void requestAppShareUrlData(final int sharedFlag) {
		// QQ takes the image URL directly, so the loading dialog is dismissed at once. The other
		// targets first load a 64x64 thumbnail and pass it to shareWeb; if loading fails, the app
		// icon is used instead, so the share still goes out.
		showLoading();
		final String imgUrl = ImageUrlUtil.getWebHeadUrl(trackEntity.getPictureId());
		if (sharedFlag == 3) {
			dismissLoading();
			ShareUtil.share2QQ((BaseActivity) mContext, trackEntity.getUrl(), trackEntity.getContent(),
					trackEntity.getContent(), imgUrl, null);
		} else {
			ImageLoader.getInstance().loadImage(imgUrl, new ImageSize(64, 64), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					shareWeb(sharedFlag, loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					shareWeb(sharedFlag, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon));
				}
			});
		}
	}

	/**
	 * Flag 2 shares the bitmap to Sina; any other flag, 0 or 1 here, goes to WeChat with the
	 * bitmap converted to bytes. Both branches close the loading dialog opened by
	 * requestAppShareUrlData.
	 */
	public void shareWeb(int sharedFlag, Bitmap loadedImage) {
		if (sharedFlag == 2) {
			dismissLoading();
			ShareUtil.share2Sina(mContext, trackEntity.getUrl(), trackEntity.getContent(), trackEntity.getContent(),
					loadedImage);
		} else {
			dismissLoading();
			ShareUtil.shareWebToWX(mContext, trackEntity.getUrl(), sharedFlag, trackEntity.getContent(),
					trackEntity.getContent(), ShareUtil.bmpToByteArray(loadedImage, true));
		}
	}

	/**
	 * Creates the dialog only on the first call and resets its text on every show.
	 */
	private void showLoading() {
		if (progress == null) {
			progress = new LockUILoadDialog(mContext, R.style.dialog);
		}
		progress.setText("分享中,请稍后…");
		progress.show();
	}

	private void dismissLoading() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/** 评论 */
	private void onCommentAction() {
		// After the server accepts a new comment, setComments redraws the list from the entity, so
		// the 9-comment cap in list mode still applies.
		MobclickAgent.onEvent(mContext, "FeedView_Comment");
		MobclickAgent.onEvent(mContext, MobclickAgentConst.Geji_Comment);
		TrackUtil.commentOnTrack(mContext, mConverView, trackEntity, new HttpResponeListener<TrackCommentResp>() {

			@Override
			public void responeData(TrackCommentResp response) {
				if (trackActionListener != null) {
					trackActionListener.onTrackAction(ACTION_COMMENT);
				}
				setComments();
			}
		});
	}

	/** 点赞 */
	protected void onPraiseAction() {
		// The request sets the opposite of the icon's current selected state: a selected icon
		// sends an unlike and an unselected one sends a like.
		MobclickAgent.onEvent(mContext, MobclickAgentConst.Geji_Praise);
		boolean value = imgPraise.isSelected();
		final boolean change = value ? false : true;
		HttpTrackApi.getInstance(mContext).requestSetPraise(trackEntity.getTraceId(), change, new HttpResponeListener<CommonResp>() {

			@Override
			public void responeData(CommonResp t) {
				// Only a status of 0 changes local state. The count moves by one, then the likers
				// are fetched again, capped at 10, and setPraise redraws them. Example: with 10
				// likes, a new like gives a count of 11, so setPraise shows ten likers plus the
				// "show all" cell.
				if (t != null && t.getStatus() == 0) {
					MobclickAgent.onEvent(mContext, "FeedView_Like");
					if (trackActionListener != null) {
						trackActionListener.onTrackAction(ACTION_PRAISE);
					}
					if (change) {
						trackEntity.setPraisedCount(trackEntity.getPraisedCount() + 1);
						trackEntity.setIsPraise(1);
					} else {
						trackEntity.setPraisedCount(trackEntity.getPraisedCount() - 1);
						trackEntity.setIsPraise(0);
					}

					HttpEventApi.getInstance(mContext).getTracePraise(trackEntity.getTraceId(), new HttpRequestListener<PraiseEntity>() { 
						@Override
						public void onResponse(PraiseEntity response) {
							if (response != null && response.getStatus() == 0) {
								if (response.getPList().size() > 10) {
									trackEntity.setpList(response.getPList().subList(0, 10));
								} else {
									trackEntity.setpList(response.getPList());
								}
								setPraise();
							}
						}
					});
				}
			}
		});
	
	}

	/**
	 * item click
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// A tap on a comment row behaves like CommentAdapter's own click callback. In the like
		// grid, position 10 is the blank cell that setPraise appends when the count is over 10,
		// and it opens the full liker list; any other cell opens that liker's personal space.
		if (parent.getId() == R.id.lv_comment) {
			final TrackComment comment = commentAdapter.getItem(position);
			onCommentClickAction(comment);
		} else if (parent.getId() == R.id.gv_praise) { // 点赞

			if (trackEntity.getPraisedCount() > 10 && 10 == position) {// 跳转点赞详情
				Intent intent = new Intent(mContext, HpPraiseActivity.class);
				intent.putExtra("trace_id", trackEntity.getTraceId());
				mContext.startActivity(intent);
			} else {
				TrackPraised trackPraised = (TrackPraised) parent.getItemAtPosition(position);
				if (trackPraised != null) {
					Intent intent = new Intent(mContext, GzoneActivity.class);
					intent.putExtra("user_id", trackPraised.getpUserId());
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * The comment id is sent as the trace id with operate type 2. On success the comment leaves
	 * the adapter and the total drops by one but never below 0, so a total of 0 stays 0. Any other
	 * status shows a retry toast.
	 */
	private void onDeleteTrackCommentAction(final long commentId) {
		TrackCreateRequest request = new TrackCreateRequest();
		request.setUserId(UserUtil.getUserId());
		request.setOperateType(2);
		request.setTraceId(commentId);

		new HttpTrackApi(mContext).createTrack(request, new HttpResponeListener<TrackCreateRespone>() {
			@Override
			public void responeData(TrackCreateRespone trackCreateRespone) {
				if (trackCreateRespone.status == 0) {
					commentAdapter.removeComment(commentId);
					trackEntity.setCommentTotal(trackEntity.getCommentTotal() - 1 < 0 ? 0 : trackEntity.getCommentTotal() - 1);
					cbxComment.setText("" + trackEntity.getCommentTotal());
					if (trackActionListener != null) {
						trackActionListener.onTrackAction(ACTION_COMMENT);
					}
				} else {
					AppContext.showToast("删除失败，请稍后再试");
				}
			}
		});
	}

	/**
	 * Maps a trace type to a view type. For example, trace type 8 with mapVisible 1 gives
	 * TYPE_TRACK_VOICE2, and with any other mapVisible gives TYPE_TRACK_RECORD_STEPS. Trace types
	 * 15, 17 and 18 all give TYPE_TRACK_REPEAT, and unknown types give the default 0.
	 */
	public static int getViewType(TrackEntity entity) {
		switch (entity.getTraceType()) {
		case 3:// 文字
			return TYPE_TRACK_PERSON_WORDS;
		case 4:// 图文
			return TYPE_TRACK_PERSON_WORDS_IMAGE;
		case 13:// 语音
			return TYPE_TRACK_VOICE;
		case 15:// WEB
			return TYPE_TRACK_REPEAT;
		case 8:// 个人单人跑
		case 9:// 个人多人跑
		case 11:// 个人报名多人跑
		case 12:// 个人报名单人跑
			if ( entity.getMapVisible() == 1) {// 有地图且可见
				return TYPE_TRACK_VOICE2;
			} else {// 其他
				return TYPE_TRACK_RECORD_STEPS;
			}
		case 16:// 概略图片
			return TYPE_TRACK_SYSTEM_;
		case 17:// 活动转发
		case 18:// 路线转发
			return TYPE_TRACK_REPEAT;
		default:
			return TYPE_TRACK_CONTEXT_SYSTEM_DEFAULT;
		}
	}

	/**
	 * Builds the subclass for a view type from getViewType: text, image and voice types and any
	 * unknown type get ContextViewHolder, while record steps, map-visible runs, outline pictures
	 * and repeats each get their own holder.
	 */
	public static AbsTrackListViewHolder createTrackConverView(Context context, int trackType) {
		AbsTrackListViewHolder convertViewHolder;
		switch (trackType) {
		// TRACK_WORDS
		case AbsTrackListViewHolder.TYPE_TRACK_CONTEXT_SYSTEM_DEFAULT:
		case AbsTrackListViewHolder.TYPE_TRACK_PERSON_WORDS:
		case AbsTrackListViewHolder.TYPE_TRACK_PERSON_WORDS_IMAGE:
		case AbsTrackListViewHolder.TYPE_TRACK_VOICE: {
			convertViewHolder = new ContextViewHolder(context);
			break;
		}
		// TYPE_TRACK_RECORD
		case AbsTrackListViewHolder.TYPE_TRACK_RECORD_STEPS: {
			convertViewHolder = new RunViewHolder2(context);
			break;
		}
		case AbsTrackListViewHolder.TYPE_TRACK_VOICE2: {
			convertViewHolder = new RunViewHolder3(context);
			break;
		}
		// 概略图片
		case AbsTrackListViewHolder.TYPE_TRACK_SYSTEM_: {
			convertViewHolder = new OutLinePicViewHolder(context);
			break;
		}
		// 网页及转发
		case AbsTrackListViewHolder.TYPE_TRACK_REPEAT: {
			convertViewHolder = new WebViewHolder(context);
			break;
		}

		default:
			convertViewHolder = new ContextViewHolder(context);
			break;
		}
		return convertViewHolder;
	}
}
