/*
 * Lets the user post text and up to nine local images to a competition topic. The competition id
 * and topic title come from the launching intent. Images are gathered in a grid adapter through a
 * picker and a detail screen, and both hand their results back through onActivityResult.
 * Publishing first uploads any chosen images and stores the server's joined result in imgUrl. Only
 * then does saveOrUpdate send the post, which closes the screen with a finish result on success.
 */
package com.neusoft.core.ui.activity.events;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.entity.events.EventsSaveOrUpdateResultEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.service.update.UploadEventsPhotoService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.album.AlbumLocalDetailActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.adapter.rungroup.ImagesAlterAdapter;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReleaseEventsChildTopicActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Request codes that route the picker and detail-screen results back into onActivityResult.
	 */
	private final int ACTIVITY_FOR_RESULT_IMAGE = 10;
	private final int ACTIVITY_FOR_DELETE_IMAGE = 11;
	/**
	 * Result code handed to the caller after a successful publish.
	 */
	public static final int ACTIVITY_FOR_RESULT_FINISH = 12;
	private final int ACTIVITY_FOR_LOCATION = 13;

	private EditText editContent;
	private NeuGridView gvImgs;
	private NeuTextView txtAction;
	private TextView txtEventsTitle;
	private ImagesAlterAdapter myAdapter;
	private String eventsTopic;
	/**
	 * Stays empty when no image is uploaded, so saveOrUpdate then sends an empty image value.
	 */
	private String imgUrl = "";
	private int cmptId;
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_release_events_child_topic);
	}

	@Override
	protected void initView() {
		editContent = (EditText) findViewById(R.id.content_edit);
		gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
		txtAction = (NeuTextView) findViewById(R.id.txt_action_name);
		txtEventsTitle = (TextView) findViewById(R.id.txt_events_title);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// The title and competition id come from the launching intent and are reused unchanged in
		// the publish request.
		eventsTopic = getIntent().getExtras().getString("events_topic_title");
		cmptId = getIntent().getExtras().getInt("events_cmp_id");
		txtAction.setTextColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
		txtEventsTitle.setText(eventsTopic);
		initTitle("参与赛事话题", "取消", "发布");
		myAdapter = new ImagesAlterAdapter(mContext);
		gvImgs.setAdapter(myAdapter);
		gvImgs.setOnItemClickListener(this);
	}

	/**
	 * 发布图片
	 */
	protected void uploadPhoto() {

		StringBuffer imageUrls = new StringBuffer();
		List<AlbumListItem> listItems = myAdapter.getData();

		// The last grid entry has no filename when it is the add slot, and dropping it keeps a
		// null out of the joined string.
		if ((listItems.size() >= 1)
				&& (listItems.get(listItems.size() - 1).getFilename() == null))
			listItems.remove(myAdapter.getData().size() - 1);

		// Joins filenames as "a;b;", with a trailing separator, for the upload service.
		for (int i = 0; i <= listItems.size() - 1; i++) {

			imageUrls.append(listItems.get(i).getFilename());
			imageUrls.append(";");

		}

		if (imageUrls.toString().length() != 0) {
			try {
				showLoadingDialog();
				UploadEventsPhotoService uploadPhotoService = new UploadEventsPhotoService(
						new UploadEventsPhotoService.OnUploadListener() {
							public void onUploadFinish(String result) {
								// The upload finishes asynchronously, so the context check skips
								// the UI work and the publish when the context is gone.
								if (mContext != null) {
									dismissLoadingDialog();
									// Drops the last character of the upload result, so "u1;u2;"
									// becomes "u1;u2" before it is sent as imgUrl.
									imgUrl = result.substring(0,
											result.length() - 1);
									saveOrUpdate();
								}
							}

							@Override
							public void onFinish(int i) {
							}

						});
				uploadPhotoService.uploadPhotos(imageUrls.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发布赛事话题
	 */
	private void releaseEventsTopic(){
		// A count of 1 means only the add slot is in the grid, so empty text with no images is
		// refused.
		if (TextUtils.isEmpty(editContent.getText().toString())&&myAdapter.getCount()==1) {
			showToast("请先输入内容或者添加图片");
		} else {
			// With images, the post waits for the upload callback; otherwise it is sent at once.
			if (myAdapter.getCount() > 1) {
				uploadPhoto();
			} else
				saveOrUpdate();
		}
	}

	/**
	 * 进行http请求发布话题
	 */
	private void saveOrUpdate() {
		HttpEventApi eventApi = HttpEventApi.getInstance(this);
		 eventApi.saveOrUpdate(cmptId, eventsTopic, editContent.getText().toString(), 0, imgUrl, new HttpRequestListener<EventsSaveOrUpdateResultEntity>() {
			 @Override
			 public void onResponse(EventsSaveOrUpdateResultEntity response) {
				 // Only a non-null response with status "success" closes the screen. Anything else
				 // shows a failure toast and leaves the draft in place for another try.
				 if ((response != null) && (response.getStatus().equals("success"))) {
					 showToast("发布赛事话题成功");
					 setResult(ACTIVITY_FOR_RESULT_FINISH);
					 finish();
				 } else {
					 showToast("发布赛事话题失败");
				 }
			 }
		 });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();
		releaseEventsTopic();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_FOR_RESULT_IMAGE && data != null) {
			String imageUrls = data.getStringExtra("photo_result");
			List<AlbumListItem> listItems = new ArrayList<>();
			// Each non-empty path becomes one item. An empty segment still adds an item, only
			// without a filename.
			String[] urls = imageUrls.split(";");
			for (String url : urls) {
				AlbumListItem albumListItem = new AlbumListItem();
				if (!url.equals("")) {
					albumListItem.setFilename(url);
				}
				listItems.add(albumListItem);
			}
			myAdapter.addImages(listItems);
		}else if (requestCode == ACTIVITY_FOR_DELETE_IMAGE&&data != null){
			List<AlbumListItem> listItems=(List<AlbumListItem>) data.getSerializableExtra("result");
			// The detail screen returns the whole remaining list, which replaces the grid
			// contents.
			myAdapter.setImages(listItems);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the last cell while the add slot shows opens the picker. Any other cell opens
		// the full-size viewer on that position.
		if (position == myAdapter.getCount() - 1&& myAdapter.isShowAdd()) {
			// 添加新图片
			Intent intent = new Intent(ReleaseEventsChildTopicActivity.this,PhotoPickActivity.class);
			intent.putExtra("photo_crop", false);
			// Remaining capacity out of nine, counting the add slot. With 3 images plus the slot
			// the count is 4, so 9 - 4 + 1 = 6 more may be picked.
			intent.putExtra(
					"photo_max",
					9
					 - myAdapter.getCount() + 1);
			startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
		} else {
			// 进入大图
			Intent intent = new Intent(mContext,
					AlbumLocalDetailActivity.class);
			intent.putExtra("curr_p", position);
			intent.putExtra("data",
					(Serializable) myAdapter.getData());
			intent.putExtra("isEditAble", false);
			startActivityForResult(intent, ACTIVITY_FOR_DELETE_IMAGE);
		}
	}
}
