/*
 * Composes and posts a track (text, images, location, optional topic) in two server steps.
 * createTrack sends the text request, and only when images are present does uploadPhoto send them
 * under the returned trace id. The intent chooses the mode: a non-empty file_name preloads that
 * one image and hides the topic row. Otherwise select_type, topic_name and topic_id set up the
 * topic, and select_type 2 opens the photo picker immediately. The picker, the image viewer and
 * the location list all return through onActivityResult, which updates the shared adapter and
 * postCreateRequest. On success the screen returns ACTIVITY_FOR_RESULT_FINISH to its caller and
 * finishes.
 */
package com.neusoft.core.ui.activity.handpick;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.entity.handpick.GetTopicListEntity;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.track.TrackCreateRespone;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.image.ImageUploader;
import com.neusoft.core.service.image.TrackImageRequest;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.album.AlbumLocalDetailActivity;
import com.neusoft.core.ui.activity.common.location.LocationListActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.adapter.handpick.HpTopicContentAdapter;
import com.neusoft.core.ui.adapter.rungroup.ImagesAlterAdapter;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.library.ui.widget.HorizontalListView;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态界面
 *
 */
public class HpCreateTrackActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String FROM_EDIT_TYPE = "select_type";
	public static final String FROM_CLUB_ID = "club_id";
	private EditText editContent;
	private NeuGridView gvImgs;
	private NeuTextView txtLocation, txtAction;
	/**
	 * Set from select_type: 2 opens the picker in initData, 3 limits the picker to one image, and
	 * the value also becomes the adapter's add type after a pick.
	 */
	private int fromType = 1;
	private final int ACTIVITY_FOR_RESULT_IMAGE = 10;
	/**
	 * Public so the caller can compare its resultCode with this value.
	 */
	public final static int ACTIVITY_FOR_RESULT_FINISH = 12;
	private final int ACTIVITY_FOR_DELETE_IMAGE = 11;
	private final int ACTIVITY_FOR_LOCATION = 13;
	private ImagesAlterAdapter myAdapter;
	/**
	 * Fields are filled across several screens (topic, location); createTrack sets the rest just
	 * before sending.
	 */
	private TrackCreateRequest postCreateRequest = new TrackCreateRequest();
	/**
	 * An empty string means no preloaded image; this choice changes the empty-post check and how
	 * deletions are applied.
	 */
	private String fileName = "";
	public static final String INTENT_TRACK_TYPE = "intent_track_type";
	/**
	 * Sent as the trace type; the value 16 also routes the image upload to the album endpoint.
	 */
	public int mTrackType = 1;

	private RelativeLayout relTopic;
	private TextView txtTopic;
	private HorizontalListView horLvTopic;
	private HpTopicContentAdapter hpAdapter;

	private int topicId;


	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_hp_create_track);
	}

	@Override
	protected void initView() {
		editContent = (EditText) findViewById(R.id.content_edit);
		gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
		txtLocation = (NeuTextView) findViewById(R.id.txt_location);
		txtAction = (NeuTextView) findViewById(R.id.txt_action_name);
		relTopic = (RelativeLayout) findViewById(R.id.rel_topic);
		txtTopic = (TextView) findViewById(R.id.txt_topic);
		horLvTopic = (HorizontalListView) findViewById(R.id.hor_lv_topic);

		txtLocation.setOnClickListener(this);
		relTopic.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		txtAction.setTextColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
		initTitle("发布动态", "取消", "发布");
		myAdapter = new ImagesAlterAdapter(mContext);
		gvImgs.setAdapter(myAdapter);
		gvImgs.setOnItemClickListener(this);
		if (getIntent() != null && getIntent().getExtras() != null) {

			// The "" default keeps the equals checks below free of null.
			fileName = getIntent().getExtras().getString("file_name", "");
			mTrackType = getIntent().getIntExtra(INTENT_TRACK_TYPE, 1);

			// 如果跑步资料不为空 不需要显示话题区域
			if (!fileName.equals("")) {
				relTopic.setVisibility(View.GONE);
				List<AlbumListItem> list = new ArrayList<>();
				AlbumListItem albumListItem = new AlbumListItem();
				albumListItem.setFilename(fileName);
				list.add(albumListItem);
				// Add type 3 marks the preloaded image so createTrack's response handler uploads
				// it even when the count is not above 1.
				myAdapter.setAddType(3);
				myAdapter.addImages(list);
			} else {
				fromType = getIntent().getExtras().getInt(FROM_EDIT_TYPE, 1);
				txtTopic.setText(getIntent().getStringExtra("topic_name"));
				topicId = getIntent().getExtras().getInt("topic_id");
				// The topic from the intent is preselected; tapping the topic row clears it, and
				// changeTopic replaces it.
				postCreateRequest.setTraceTopicIds(new int[]{topicId});
				relTopic.setVisibility(View.VISIBLE);
			}

		}else{
			// With no extras, fromType stays 1 and no topic is attached.
			relTopic.setVisibility(View.GONE);
		}
		if (fromType == 2) {// 图库
			Intent intent = new Intent(this, PhotoPickActivity.class);
			intent.putExtra("photo_crop", false);
			intent.putExtra("photo_max", 9);
			startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
		}
		// The location defaults to the current city; the coordinates themselves are set in
		// createTrack.
		txtLocation.setText(LatlngUtil.getCityName());
		postCreateRequest.setSiteName(LatlngUtil.getCityName());

		hpAdapter = new HpTopicContentAdapter(mContext);
		horLvTopic.setAdapter(hpAdapter);

		requestTopicData();
	}

	/**
	 * 请求话题数据
	 */
	private void requestTopicData() {
		HttpEventApi.getInstance(mContext);
		HttpEventApi.getTopicList(new HttpRequestListener<GetTopicListEntity>() {
			@Override
			public void onResponse(GetTopicListEntity response) {
				// Only status 0 fills the topic strip; any other reply leaves it empty without a
				// message.
				if (response != null && response.getStatus() == 0) {
					hpAdapter.setData(response.getTopicList());
				}
			}
		});

	}

	/**
	 * 改变当前topic数据
	 * @param id 话题id
	 * @param title 话题title
	 */
	public void changeTopic(int id, String title) {
		relTopic.setVisibility(View.VISIBLE);
		txtTopic.setText(title);
		// Exactly one topic id is sent; a new choice replaces the old one.
		postCreateRequest.setTraceTopicIds(new int[]{id});
	}

	private void createTrack() {

		postCreateRequest.setUserId(AppContext.getInstance().getUserId_2());
		postCreateRequest.setTraceType(mTrackType);
		postCreateRequest.setLat(LatlngUtil.getLat());
		postCreateRequest.setLng(LatlngUtil.getLng());
		if(TextUtils.isEmpty(editContent.getText().toString())){
			postCreateRequest.setContent("");
		}else {
			// Text of only spaces trims to "", so the empty-post check below treats it as no
			// content.
			postCreateRequest.setContent(editContent.getText().toString().trim());
		}
		postCreateRequest.setTag(0);
		postCreateRequest.setOperateType(0);
		// Unix time in seconds.
		postCreateRequest.setTime(System.currentTimeMillis() / 1000l);

		if (fileName.equals("")) {
			// Without a preloaded file, a count of 1 is taken as no images, the last cell being
			// the add tile (as onItemClick assumes). With a preloaded file, 0 is the empty case.
			if (TextUtils.isEmpty(postCreateRequest.getContent()) && myAdapter.getCount() == 1) {
				showToast("请先输入内容或者添加图片");
				return;
			}
		}else{
			if (TextUtils.isEmpty(postCreateRequest.getContent()) && myAdapter.getCount() == 0) {
				showToast("请先输入内容或者添加图片");
				return;
			}
		}

		HttpTrackApi.getInstance(this).createTrack(postCreateRequest, new HttpResponeListener<TrackCreateRespone>() {
			@Override
			public void responeData(TrackCreateRespone t) {
				if (t != null && t.getStatus() == 0) {// 创建成功
					// Images exist if one was preloaded or the count is above the add tile.
					// uploadPhoto then finishes the screen after the upload; otherwise it finishes
					// here.
					if (myAdapter.getAddType() == 3 || myAdapter.getCount() > 1) {
						// The returned trace id is a string and must parse as a long.
						uploadPhoto(Long.parseLong(t.getTraceId()));
					} else {
						showToast("创建动态成功");
						setResult(ACTIVITY_FOR_RESULT_FINISH);
						finish();
					}
				} else {
					showToast("创建动态失败");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.txt_location) { // 获取当前坐标
			Intent intent = new Intent();
			intent.setClass(this, LocationListActivity.class);
			startActivityForResult(intent, ACTIVITY_FOR_LOCATION);
		} else if (id == R.id.rel_topic) {//话题的删除
			relTopic.setVisibility(View.GONE);
			// Tapping the topic row removes the topic: the row hides and an empty id array is
			// sent.
			postCreateRequest.setTraceTopicIds(new int[]{});
		}

	}


	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();
		// The right title action ("发布") is the only path to createTrack.
		createTrack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_FOR_RESULT_IMAGE && data != null) {// 相册回调
			String result = data.getStringExtra("photo_result");
			List<AlbumListItem> list = new ArrayList<AlbumListItem>();
			// Paths come ";"-joined. For example, "a.jpg;b.jpg;" gives two items because split
			// drops trailing empties, while an empty result gives one item with no filename.
			String[] images = result.split(";");
			for (String str : images) {
				AlbumListItem item = new AlbumListItem();
				if (!str.equals("")) {
					item.setFilename(str);
				}
				list.add(item);
			}
			myAdapter.setAddType(fromType);
			myAdapter.addImages(list);
		} else if (requestCode == ACTIVITY_FOR_DELETE_IMAGE && data != null) {// 删除图片
			@SuppressWarnings("unchecked")
			List<AlbumListItem> list = (List<AlbumListItem>) data.getSerializableExtra("result");
			// The image viewer returns the list left after deletions. In preloaded mode it is
			// re-added after clearing; otherwise setImages replaces the list.
			if (!fileName.equals("")) {
				myAdapter.getData().clear();
				myAdapter.addImages(list);
			} else {
				myAdapter.setImages(list);
			}

		} else if (requestCode == ACTIVITY_FOR_LOCATION && data != null) {// 当前位置
			LocationListEntity le = (LocationListEntity) data.getSerializableExtra("location");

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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only the last cell while the add tile is shown opens the picker. The remaining slots are
		// 9 - count + 1: for example, 3 images plus the tile (count 4) allow 6 more, and fromType
		// 3 always allows 1.
		if (position == myAdapter.getCount() - 1 && myAdapter.isShowAdd()) {// 手动添加图片
			Intent intent = new Intent(this, PhotoPickActivity.class);
			intent.putExtra("photo_crop", false);
			intent.putExtra("photo_max",
					fromType == 3 ? 1 : 9 - myAdapter.getCount() + 1);
			startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
		} else {
			Intent intent = new Intent(mContext, AlbumLocalDetailActivity.class);
			intent.putExtra("curr_p", position);
			// Any other cell opens the viewer on the whole list, starting at the tapped position.
			intent.putExtra("data", (Serializable) myAdapter.getData());
			intent.putExtra("isEditAble", false);
			startActivityForResult(intent, ACTIVITY_FOR_DELETE_IMAGE);
		}
	}

	protected void uploadPhoto(long itemId) {
		StringBuilder imageUrls = new StringBuilder();
		List<AlbumListItem> list = myAdapter.getData();
		// Drops a trailing item with no filename (the add tile) from the adapter's own list before
		// joining.
		if (list.size() >= 1 && list.get(list.size() - 1).getFilename() == null) {
			list.remove(myAdapter.getData().size() - 1);
		}
		for (int i = 0; i <= list.size() - 1; i++) {
			// Builds a ";"-terminated list, for example "a.jpg;b.jpg;".
			imageUrls.append(list.get(i).getFilename()).append(";");
		}
		if (imageUrls.toString().length() == 0) {
			// With nothing to upload, it returns without finishing, so the track exists but the
			// screen stays open.
			return;
		} else {
			try {
				TrackImageRequest req = new TrackImageRequest(itemId, imageUrls.toString());
				if (mTrackType == 16) { // 照片上传到数据库
					// Track type 16 sends the images to the album database endpoint with resource
					// type 20 instead of the request's default.
					req.setServerUrl(URLConst.UrlAlbum.UPLOADIMGTODB_URL);
					req.setResType(20);
				}
				new ImageUploader() {

					@Override
					public void onUploadStart() {
						showLoadingDialog();
					}

					@Override
					public void onUploadFinish() {
						// The dialog is dismissed, the result set and the screen finished only
						// when mContext is still set.
						if (mContext != null) {
							showToast("发布动态成功");
							MobclickAgent.onEvent(mContext, MobclickAgentConst.Geji_Post_UploadPhotos);
							dismissLoadingDialog();
							setResult(ACTIVITY_FOR_RESULT_FINISH);
							finish();
						}
					}
				}.upload(req);
			} catch (Exception e) {
				// Failures are only printed; no toast is shown and the screen stays open.
				e.printStackTrace();
			}
		}
	}

}
