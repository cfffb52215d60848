/*
 * Shows interest tags in a two-column grid dialog and, on confirm, sends the selected tag id for
 * the current user through HttpUserApi. The adapter is built in the constructor, so setInterestTag
 * can be called at any point after construction to hand it the tag list; confirming closes the
 * dialog only when the server reports success.
 */
package com.neusoft.core.ui.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.user.InterestTagDictResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.ui.adapter.user.InterestTagsAdapter;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 
 * @ClassName: InterestTagsDialog
 * @Description: 兴趣标签选择对话框
 * 
 */
public class InterestTagsDialog extends Dialog implements View.OnClickListener {

	// 查询的数据
	private InterestTagDictResp mInterestTagDict;

	private RecyclerView rcvInterestTags;
	private InterestTagsAdapter mInterestTagsAdapter;

	private int mInterestTagId;

	public InterestTagsDialog(Context context) {
		this(context, R.style.alert_dialog);
	}

	public InterestTagsDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(R.layout.dialog_interest_tags);
		// Touching outside does not close the dialog; only the close icon or a successful confirm
		// dismisses it.
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		findViewById(R.id.img_close).setOnClickListener(this);
		findViewById(R.id.txt_confirm).setOnClickListener(this);
		rcvInterestTags = (RecyclerView) findViewById(R.id.rcv_interest_tags);

		// Two tags per row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
		rcvInterestTags.setLayoutManager(gridLayoutManager);
		mInterestTagsAdapter = new InterestTagsAdapter(getContext());
		rcvInterestTags.setAdapter(mInterestTagsAdapter);
		if (mInterestTagDict != null) {
			mInterestTagsAdapter.setData(mInterestTagDict.dict);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.img_close) {
			dismiss();
		} else if (i == R.id.txt_confirm) {
			// A selected id of 0 counts as nothing chosen, so no request is sent and the user is
			// prompted instead.
			if (mInterestTagsAdapter.getSelectedTagId() != 0) {
				HttpUserApi.setInterestTag(UserUtil.getUserId(), mInterestTagsAdapter.getSelectedTagId(), new HttpRequestListener<CommonResp>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoading(getContext(),"正在发送请求...");
					}

					@Override
					public void onResponse(CommonResp response) {
						// Status 0 is success; any other status leaves the dialog open so the user
						// can confirm again.
						if (response.status == 0) {
							AppContext.showToast("设置成功");
							// A true flag is stored through UserUtil before the dialog closes.
							UserUtil.saveChoiceTrackInterestTagToastStatus(true);
							dismiss();
						} else {
							AppContext.showToast("设置失败，请稍后再试");
						}
					}
				});
			} else {
				AppContext.showToast("请先选择兴趣标签");
			}
		}
	}

	/*
		设置查询到的兴趣标签
	 */
	public void setInterestTag(InterestTagDictResp interestTagDict) {
		mInterestTagDict = interestTagDict;
		// The adapter replaces what it shows with the dict list of the given response.
		if (mInterestTagsAdapter != null) {
			mInterestTagsAdapter.setData(mInterestTagDict.dict);
		}
	}
}
