/*
 * Lets the user write a club notice in one of three modes read from the start intent: text with
 * optional photos (1), photos chosen right away (2), or a link with a title (3). Photos picked in
 * PhotoPickActivity come back through onActivityResult into the grid adapter. The right-hand
 * action checks the input, sets the type field and then calls createNotice, which reads that
 * field. When images are attached, they are uploaded against the notice id the server returns, and
 * only then does the screen finish with ACTIVITY_FOR_RESULT_FINISH.
 */
package com.neusoft.core.ui.activity.rungroup.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.entity.rungroup.EditClubNoticeEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.update.UploadPhotoService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.album.AlbumLocalDetailActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.adapter.rungroup.ImagesAlterAdapter;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.library.ui.widget.NeuTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditGroupNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** 从圈公告以下各页面中启动的标示 */
	public static final String FROM_EDIT_TYPE = "select_type";
	/** 圈ID */
	public static final String FROM_CLUB_ID = "club_id";

	/** 跳转至公告列表页面 */
	public static final int ACTIVITY_FOR_RESULT_FINISH = 12;
	/**
	 * Request code for the photo picker; its ";"-separated "photo_result" string is parsed in
	 * onActivityResult.
	 */
	private final int ACTIVITY_FOR_RESULT_IMAGE = 10;
	/** 跳转到删除图片页面 */
	private final int ACTIVITY_FOR_DELETE_IMAGE = 11;
	private NeuGridView gvImgs;
	private EditText editContent;
	private EditText editTitle;
	private EditText editInputUrl;
	private RelativeLayout relativeUrl;
	private ImagesAlterAdapter myAdapter;
	private long clubId;
	private NeuTextView txtAction;

	/** 编辑的具体类型标示 */
	private int fromType = 1;
	/**
	 * Notice kind sent by createNotice: 1 for plain text, 2 when finishAction finds photos, 3 for
	 * link notices; it must be assigned before createNotice runs.
	 */
	private int type = 1;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_edit_group_notice);
	}

	@Override
	protected void initView() {
		editContent = (EditText) findViewById(R.id.content_edit);
		relativeUrl = (RelativeLayout) findViewById(R.id.relative_url);
		editInputUrl = (EditText) findViewById(R.id.edit_inputurl);
		editTitle = (EditText) findViewById(R.id.edit_title);
		gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
		txtAction = (NeuTextView) findViewById(R.id.txt_action_name);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		txtAction.setTextColor(getResources().getColor(R.color.orange_FF6600));
		initTitle("", "取消", "完成");
		// Expects the intent to carry extras; GroupNoticeActivity.toAddContent puts both keys in
		// the bundle, and a missing mode falls back to 1.
		fromType = getIntent().getExtras().getInt(FROM_EDIT_TYPE, 1);
		clubId = getIntent().getExtras().getLong(FROM_CLUB_ID, 0);
		myAdapter = new ImagesAlterAdapter(mContext);
		gvImgs.setAdapter(myAdapter);
		showViewByFromType(fromType);
		gvImgs.setOnItemClickListener(this);
		// Mode 2 opens the picker at once, with room for 9 photos.
		if (fromType == 2) {
			Intent intent = new Intent(this, PhotoPickActivity.class);
			intent.putExtra("photo_crop", false);
			intent.putExtra("photo_max", 9);
			startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
		}
	}

	/**
	 * Mode 3 shows the URL block instead of the content editor; the title field is not toggled
	 * here.
	 */
	private void showViewByFromType(int fromType) {
		if (fromType == 3) {
			editContent.setVisibility(View.GONE);
			relativeUrl.setVisibility(View.VISIBLE);
		} else {
			editContent.setVisibility(View.VISIBLE);
			relativeUrl.setVisibility(View.GONE);
		}
	}

	/**
	 * Description: 创建公告
	 */
	private void createNotice(String content, String urlStr, final boolean isPhoto) {
		HttpRunGroupApi api = new HttpRunGroupApi(mContext);

		// The notice is created first so that photos can be uploaded against its id; a null
		// response or a non-zero status leaves the screen open with no message.
		api.editClubNotice(clubId, "other", type, content, 0, urlStr,
				new HttpResponeListener<EditClubNoticeEntity>() {
					@Override
					public void responeData(EditClubNoticeEntity t) {
						if (null != t) {
							if (t.getStatus() == 0) {
								if (isPhoto) {
									uploadPhoto(t.getNoticeId());
								} else {
									showToast("发布成功");
									setResult(ACTIVITY_FOR_RESULT_FINISH);
									finish();
								}
							}
						}

					}
				});
	}

	/**
	 * Description:上传图片
	 * @param nid 公告id
	 */
	protected void uploadPhoto(long nid) {
		StringBuilder docs = new StringBuilder();
		List<AlbumListItem> items = myAdapter.getData();
		// 去掉末尾的添加按钮占位项
		if (items.size() >= 1
				&& items.get(items.size() - 1).getFilename() == null
				&& fromType != 3) {
			items.remove(myAdapter.getData().size() - 1);
		}
		// Filenames are joined in reverse list order, each followed by ";", so items [a, b] give
		// "b;a;".
		for (int i = items.size() - 1; i >= 0; i--) {
			docs.append(items.get(i).getFilename());
			docs.append(";");
		}
		// With no filenames, no upload starts.
		if (docs.toString().length() != 0) {
			try {
				showLoadingDialog();
				UploadPhotoService mUploadPhotoService = new UploadPhotoService(
						new UploadPhotoService.OnUploadListener() {
							@Override
							public void onUploadFinish() {
								if (mContext != null) {
									showToast("发布成功");
									MobclickAgent
											.onEvent(
													mContext,
													MobclickAgentConst.Geji_Post_UploadPhotos);
									dismissLoadingDialog();
									setResult(ACTIVITY_FOR_RESULT_FINISH);
									finish();
								}
							}

							@Override
							public void onFinish(int t) {

							}
						});
				// Success toast, analytics event and finish happen in onUploadFinish, which runs
				// only while mContext is still set.
				mUploadPhotoService.uploadPhotos(10, nid, docs.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void finishAction() {
		// A count of 1 is taken as only the add placeholder, so no photos. Example: one photo
		// gives count 2, which sets type 2 and requests a photo upload.
		if ((editContent.getText().toString().trim().equals("")) && (myAdapter.getCount() == 1)) {
			showToast("请先输入内容或者添加图片");
		} else {
			if (myAdapter.getCount() > 1) {
				type = 2;
				createNotice(editContent.getText().toString().trim(), "", true);
			} else {
				createNotice(editContent.getText().toString().trim(), "", false);
			}
		}
	}

	private void finishUrlAction() {
		// Both fields must be non-empty; the title is sent as the content and the URL as urlStr.
		if ((!(editInputUrl.getText().toString().trim().equals(""))) && (!(editTitle.getText().toString().trim().equals("")))) {
			type = 3;
			
			createNotice(editTitle.getText().toString().trim(), editInputUrl.getText().toString().trim(),
					!(myAdapter.getData().get(0).getFilename()==null));
		} else {
			showToast("请先输入链接的网址和标题");
		}
	}

	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();
		if (fromType == 3) {
			finishUrlAction();
		} else {
			finishAction();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Java's split drops trailing empty strings, so "a;b;" yields two items, while an empty
		// result yields one item with no filename.
		if (requestCode == ACTIVITY_FOR_RESULT_IMAGE && data != null) {
			String result = data.getStringExtra("photo_result");
			List<AlbumListItem> items = new ArrayList<AlbumListItem>();
			String[] docs = result.split(";");
			for (String doc : docs) {
				AlbumListItem item = new AlbumListItem();
				if (!doc.equals("")) {
					item.setFilename(doc);
				}
				items.add(item);
			}
			myAdapter.setAddType(fromType);
			myAdapter.addImages(items);
		} else if (requestCode == ACTIVITY_FOR_DELETE_IMAGE && data != null) {
			// The preview screen returns the whole remaining list under "result", which replaces
			// the adapter's images.
			List<AlbumListItem> items = (List<AlbumListItem>) data
					.getSerializableExtra("result");
			myAdapter.setImages(items);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The last cell opens the picker only while the add cell is shown. Limit: 1 in mode 3,
		// otherwise 9 - count + 1; three photos plus the placeholder give count 4, so 6 more are
		// allowed, for 9 in total.
		if (position == myAdapter.getCount() - 1 && myAdapter.isShowAdd()) {
			Intent intent = new Intent(this, PhotoPickActivity.class);
			intent.putExtra("photo_crop", false);
			intent.putExtra("photo_max", fromType == 3 ? 1 : 9 - myAdapter.getCount() + 1);
			startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
		} else {
			// Any other cell opens a read-only preview that starts at the tapped position.
			Intent intent = new Intent(mContext, AlbumLocalDetailActivity.class);
			intent.putExtra("curr_p", position);
			intent.putExtra("data", (Serializable) myAdapter.getData());
			intent.putExtra("isEditAble", false);
			startActivityForResult(intent, ACTIVITY_FOR_DELETE_IMAGE);
		}
	}

}
