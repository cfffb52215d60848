/*
 * Binds one club notice to a list row and handles its delete, gallery and link taps. setData reads
 * the notice type and shows exactly one layout: a link row for type 3, text only for type 1, and
 * for other types either one large image or an image grid. It also wires click listeners that
 * close over the bound notice. The owning GroupNoticeAdapter supplies the viewer's role, which
 * decides whether delete is shown. After a successful delete request, the holder removes the
 * notice from that adapter's data and refreshes the list.
 */
package com.neusoft.core.ui.view.holder.rungroup.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.rungroup.ClubNoticeListEntity.Notice;
import com.neusoft.core.entity.rungroup.EditClubNoticeEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.rungroup.notice.GroupNoticeActivity;
import com.neusoft.core.ui.activity.rungroup.notice.NoticeGalleryActivity;
import com.neusoft.core.ui.activity.rungroup.notice.NoticeWebActivity;
import com.neusoft.core.ui.adapter.rungroup.notice.GroupNoticeAdapter;
import com.neusoft.core.ui.adapter.rungroup.notice.GroupNoticeImageAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuImageView;

import java.io.Serializable;

/**
 * Every listener is set again on each bind, because a recycled row would otherwise act on the
 * notice it showed before.
 */
public class GroupNoticeHolder extends ViewHolder<Notice> {
	private GroupNoticeAdapter myAdapter;
	private GroupNoticeActivity mActivity;
	private TextView updatetimeTxt;
	private NeuImageView deleteImg;
	private TextView contentTxt;
	// 单张图片显示的控件
	private ImageView imgForOne;
	// 多张图片显示的GridView控件
	private NeuGridView gvImgs;

	private LinearLayout linearUrl;
	private ImageView imgIcon;
	private TextView urlContentTxt;

	public GroupNoticeHolder(Context context, GroupNoticeAdapter adapter) {
		super(context, adapter);
		this.myAdapter = adapter;
		// The cast requires the host to be a GroupNoticeActivity, since deleteNotice reads the
		// club id from it; any other Context throws ClassCastException here.
		mActivity = (GroupNoticeActivity) context;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_group_notice);
	}

	@Override
	protected void initViewHolder() {
		// These lookups assume the row layout chosen in preparedHolder is already in place.
		updatetimeTxt = (TextView) findViewById(R.id.updatetime_txt);
		deleteImg = (NeuImageView) findViewById(R.id.delete_img);
		contentTxt = (TextView) findViewById(R.id.content_txt);
		imgForOne = (ImageView) findViewById(R.id.img_for_one);
		gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);

		linearUrl = (LinearLayout) findViewById(R.id.linear_url);
		imgIcon = (ImageView) findViewById(R.id.img_icon);
		urlContentTxt = (TextView) findViewById(R.id.url_content_txt);
	}

	@Override
	public void setData(int position, final Notice data) {

		updatetimeTxt.setText(DateUtil.formatDate(data.getUpdateTime(),
				"yyyy/MM/dd HH:mm"));
		// Only roles 1 and 2 see the delete icon. INVISIBLE keeps its space so the timestamp row
		// does not shift between rows.
		deleteImg.setVisibility((myAdapter.getRole() == 1
				|| myAdapter.getRole() == 2) ? View.VISIBLE
				: View.INVISIBLE);

		if (data.getType() == 3) {// 链接类型
			linearUrl.setVisibility(View.VISIBLE);
			contentTxt.setVisibility(View.GONE);
			imgForOne.setVisibility(View.GONE);
			gvImgs.setVisibility(View.GONE);

			// getImgList must be non-null; only the first image is used, as a small icon with
			// corner radius 5.
			if (data.getImgList().size() > 0) {
				String url = URLConst.SERVER_URL_PATH
						+ data.getImgList().get(0).getUrl();
				ImageLoaderUtil.displayImageCorner(url, imgIcon,
						R.drawable.icon_rungroup_image_default, 5);
			} else {
				imgIcon.setImageResource(R.drawable.icon_rungroup_image_default);
			}
			urlContentTxt.setText(data.getContent());

		} else {// 图片或文本类型
			linearUrl.setVisibility(View.GONE);

			// getContent must be non-null here. An empty string collapses the text view instead of
			// leaving a blank gap.
			if (data.getContent().equals("")) {
				contentTxt.setVisibility(View.GONE);
			} else {
				contentTxt.setVisibility(View.VISIBLE);
			}
			contentTxt.setText(data.getContent());

			if (data.getType() == 1) {// 文本类型
				imgForOne.setVisibility(View.GONE);
				gvImgs.setVisibility(View.GONE);
			} else {// 图片类型
				// Exactly one image goes to the large single view. Any other count, including
				// zero, falls to the grid branch.
				if (data.getImgList().size() == 1) {
					// 显示单张图片
					imgForOne.setVisibility(View.VISIBLE);
					gvImgs.setVisibility(View.GONE);
					imgForOne.setScaleType(ScaleType.CENTER_CROP);
					ImageLoaderUtil.displayImageDefault(
							URLConst.SERVER_URL_PATH
									+ data.getImgList().get(0).getUrl(),
							imgForOne);
					// Top and bottom padding are zeroed while side padding is kept, so the cropped
					// image sits flush vertically.
					imgForOne.setPadding(imgForOne.getPaddingLeft(), 0,
							imgForOne.getPaddingRight(), 0);
					imgForOne.setClickable(true);
				} else {
					// 显示多张图片
					GroupNoticeImageAdapter imageAdapter = new GroupNoticeImageAdapter(
							mContext);
					// A fresh adapter is built on each bind, so a recycled grid never shows the
					// previous notice's images.
					gvImgs.setAdapter(imageAdapter);

					imgForOne.setVisibility(View.GONE);
					gvImgs.setVisibility(View.VISIBLE);

					// 四张图时分两列显示
					if (data.getImgList().size() == 4) {
						gvImgs.setNumColumns(2);
					} else {
						gvImgs.setNumColumns(3);
					}

					imageAdapter.setImages(data.getImgList());
				}
			}

		}

		deleteImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteNotice(mActivity.getClubId(), data.getNoticeId());
			}
		});

		// The single image opens the gallery at position 0, and grid taps pass their
		// zero-based position.
		imgForOne.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toZoomInPhoto(0, data);
			}
		});

		gvImgs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toZoomInPhoto(position, data);
			}
		});

		linearUrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toWebUrl(data.getUrl(), data.getContent());
			}
		});
	}

	private void toZoomInPhoto(int position, Notice data) {
		Intent intent = new Intent(mContext, NoticeGalleryActivity.class);
		intent.putExtra("image_position", position);
		// The cast requires the image list's runtime class to be Serializable. The two extra keys
		// are what the gallery activity must read.
		intent.putExtra("image_entity", (Serializable) data.getImgList());
		mContext.startActivity(intent);
	}

	private void toWebUrl(String url, String title) {
		Intent intent = new Intent(mContext, NoticeWebActivity.class);
		intent.putExtra("intent_web_url", url);
		intent.putExtra("intent_web_title", title);
		mContext.startActivity(intent);
	}

	/**
	 * The request is fire-and-forget from the row's point of view: nothing changes locally until
	 * the response arrives.
	 */
	public void deleteNotice(long clubId, final int noticeId) {
		HttpRunGroupApi api = new HttpRunGroupApi(mContext);
		api.editClubNotice(clubId, "delete", 1, "", noticeId, "",
				new HttpResponeListener<EditClubNoticeEntity>() {

					@Override
					public void responeData(EditClubNoticeEntity data) {
						// A null entity or any non-zero status leaves the list untouched.
						if (data != null && data.getStatus() == 0) {
							// The first item with a matching id is removed. The break stops the
							// loop right after remove, so the index shift it causes never matters.
							for (int i = 0; i < myAdapter.getData().size(); i++) {
								if (myAdapter.getData().get(i).getNoticeId() == noticeId) {
									myAdapter.getData().remove(i);
									break;
								}
							}
							myAdapter.notifyDataSetChanged();
						}
					}
				});
	}
}
