/*
 * Composes a new post with text, pictures and a location, and submits it. Pictures come back from
 * the photo picker or viewer through onActivityResult into ImagesAlterAdapter, whose last cell can
 * be an add placeholder. The location picker updates postCreateRequest and the label. The right
 * title action runs createTrack; once the server returns a trace id, uploadPhoto sends the
 * pictures under it. Either path sets ACTIVITY_FOR_RESULT_FINISH and closes.
 */
package com.neusoft.core.ui.activity.track;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.track.TrackCreateRespone;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.update.UploadPhotoService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.album.AlbumLocalDetailActivity;
import com.neusoft.core.ui.activity.common.location.LocationListActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.adapter.rungroup.ImagesAlterAdapter;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建动态
 * 
 */
public class CreateTrackActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Result code set on success so the caller can close its own screens as well.
	 */
	public static final int ACTIVITY_FOR_RESULT_FINISH = 12;
	public static final String FROM_EDIT_TYPE = "select_type";

	public static final String FROM_CLUB_ID = "club_id";

	private EditText editContent;
	private NeuGridView gvImgs;
	private ImagesAlterAdapter myAdapter;
	private NeuTextView txtLocation;
	private NeuTextView txtAction;

	/**
	 * 1 unless the intent says otherwise. 2 opens the picker at once, and 3 limits each pick to
	 * one picture.
	 */
	private int fromType = 1;
	private final int ACTIVITY_FOR_RESULT_IMAGE = 10;
	private final int ACTIVITY_FOR_DELETE_IMAGE = 11;
	private final int ACTIVITY_FOR_LOCATION = 13;
	/**
	 * Filled in across the activity's life: initData and the location result set the place fields,
	 * and createTrack sets the rest just before sending.
	 */
	private TrackCreateRequest postCreateRequest = new TrackCreateRequest();

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_create_track);
	}

	@Override
	protected void initView() {
		editContent = (EditText) findViewById(R.id.content_edit);
		gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
		txtLocation = (NeuTextView) findViewById(R.id.txt_location);
		txtAction = (NeuTextView) findViewById(R.id.txt_action_name);
		txtLocation.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		txtAction.setTextColor(getResources().getColor(R.color.orange_FF6600));
		initTitle("", "取消", "完成");
		// getExtras() is used directly, so this screen must be started with at least one extra.
		fromType = getIntent().getExtras().getInt(FROM_EDIT_TYPE, 1);
		myAdapter = new ImagesAlterAdapter(mContext);
		gvImgs.setAdapter(myAdapter);
		gvImgs.setOnItemClickListener(this);
		if (fromType == 2) {
			Intent intent = new Intent(this, PhotoPickActivity.class);
			intent.putExtra("photo_crop", false);
			intent.putExtra("photo_max", 9);
			startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
		}
		txtLocation.setText(LatlngUtil.getCityName());
		postCreateRequest.setSiteName(LatlngUtil.getCityName());
	}

	/**
	 * Joins each picture filename with a trailing ';', e.g. "a.jpg;b.jpg;", and hands that string
	 * and the new trace id to UploadPhotoService. Nothing is sent when the list is empty once the
	 * placeholder is dropped.
	 */
	protected void uploadPhoto(long id) {
		StringBuilder imageUrls = new StringBuilder();
		List<AlbumListItem> listItems = myAdapter.getData();
		// A trailing item with no filename is the add placeholder. It is removed so it is not
		// joined in as "null".
		if (listItems.size() >= 1) {
			if (listItems.get(listItems.size() - 1).getFilename() == null)
				listItems.remove(myAdapter.getData().size() - 1);
		}
		for (int i = 0; i <= listItems.size() - 1; i++) {
			imageUrls.append(listItems.get(i).getFilename());
			imageUrls.append(";");
		}
		if (imageUrls.toString().length() != 0) {
			try {
				showLoadingDialog();
				UploadPhotoService uploadPhotoService = new UploadPhotoService(
						new UploadPhotoService.OnUploadListener() {

							@Override
							public void onFinish(int count) {
							}

							@Override
							public void onUploadFinish() {
								// The screen closes only in onUploadFinish; onFinish(count) does
								// nothing.
								if (mContext != null) {
									showToast("发布动态成功");
									MobclickAgent
											.onEvent(
													mContext,
													MobclickAgentConst.Geji_Post_UploadPhotos);
									dismissLoadingDialog();
									setResult(ACTIVITY_FOR_RESULT_FINISH); // 自己这里发布完成，通知以前的也关掉
									CreateTrackActivity.this.finish();
								}
							}
						});
				uploadPhotoService.uploadPhotos(
						7, id,
						imageUrls.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void createTrack() {
		postCreateRequest.setUserId(AppContext.getInstance().getUserId_2());
		postCreateRequest.setTraceType(1);
		postCreateRequest.setLat(LatlngUtil.getLat());
		postCreateRequest.setLng(LatlngUtil.getLng());
		// Content is checked untrimmed but stored trimmed. Text of only spaces is therefore stored
		// as "" and counts as no content below.
		if (TextUtils.isEmpty(editContent.getText().toString()))
			postCreateRequest.setContent("");
		else
			postCreateRequest.setContent(editContent.getText().toString()
					.trim());
		postCreateRequest.setTag(0);
		postCreateRequest.setOperateType(0);
		// Seconds since the epoch, not milliseconds.
		postCreateRequest.setTime(System.currentTimeMillis() / 1000l);
		// A count of 1 is taken as no pictures, only the add cell. Empty text with count 1 shows
		// the prompt, while empty text with two cells still posts.
		if (!(TextUtils.isEmpty(postCreateRequest.getContent())) || myAdapter.getCount() != 1) {
			HttpTrackApi.getInstance(this).createTrack(postCreateRequest,
					new HttpResponeListener<TrackCreateRespone>() {
						@Override
						public void responeData(TrackCreateRespone t) {
							if (t != null && t.getStatus() == 0) {
								// More than one cell means there are pictures to upload under the
								// returned trace id. The screen then closes from the upload
								// callback instead of here.
								if (myAdapter.getCount() > 1) {
									uploadPhoto(Long.parseLong(t.getTraceId()));
								} else {
									showToast("创建动态成功");
									setResult(ACTIVITY_FOR_RESULT_FINISH);// 自己这里发布完成，通知以前的也关掉
									CreateTrackActivity.this.finish();
								}
							} else
								showToast("创建动态失败");
						}
					});
		} else {
			showToast("请先输入内容或者添加图片");
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.txt_location) {
			Intent intent = new Intent();
			intent.setClass(this, LocationListActivity.class);
			startActivityForResult(intent, ACTIVITY_FOR_LOCATION);
		}
	}

	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();
		createTrack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ACTIVITY_FOR_RESULT_IMAGE && data != null) {
			String imageUrls = data
					.getStringExtra("photo_result");
			List<AlbumListItem> listItems = new ArrayList<>();
			// split drops trailing empty strings, so "a;b;" gives two items. An empty segment in
			// the middle still yields an item with no filename.
			String[] urls = imageUrls.split(";");
			for (String url : urls) {
				AlbumListItem albumListItem = new AlbumListItem();
				if (!url.equals(""))
					albumListItem.setFilename(url);
				listItems.add(albumListItem);
			}
			myAdapter.setAddType(fromType);
			myAdapter.addImages(listItems);
		} else if (requestCode == ACTIVITY_FOR_DELETE_IMAGE && data != null) {
			// The viewer returns the whole remaining list, which replaces the adapter content.
			List<AlbumListItem> listItems = (List<AlbumListItem>) data
					.getSerializableExtra("result");
			myAdapter.setImages(listItems);
		} else if (requestCode == ACTIVITY_FOR_LOCATION && data != null) {
			LocationListEntity le = (LocationListEntity) data.getSerializableExtra("location");
			// A null location means the user chose to hide it. Coordinates revert to the current
			// fix and the site name is cleared.
			if (le != null) {
				postCreateRequest.setLat(le.getLat());
				postCreateRequest.setLng(le.getLng());
				postCreateRequest.setSiteName(le.getAddress());
				txtLocation.setText(le.getAddress());
			} else {
				postCreateRequest.setLat(LatlngUtil.getLat());
				postCreateRequest.setLng(LatlngUtil.getLng());
				postCreateRequest.setSiteName("");
				txtLocation.setText("不显示位置");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the last cell while the add cell shows opens the picker; any other cell opens
		// the viewer on the current list.
		if (position == myAdapter.getCount() - 1 && myAdapter.isShowAdd()) {
			Intent intent = new Intent(this, PhotoPickActivity.class);
			intent.putExtra("photo_crop", false);
			// Remaining slots: three pictures plus the add cell give count 4, and 9 - 4 + 1 = 6.
			// Mode 3 always allows 1.
			intent.putExtra(
					"photo_max",
					fromType == 3 ? 1
							: (9 - myAdapter.getCount() + 1));
			startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
		} else {
			Intent intent = new Intent(mContext, AlbumLocalDetailActivity.class);
			intent.putExtra("curr_p", position);
			intent.putExtra("data",
					(Serializable) myAdapter.getData());
			intent.putExtra("isEditAble", false);
			startActivityForResult(intent, ACTIVITY_FOR_DELETE_IMAGE);
		}
	}
}
