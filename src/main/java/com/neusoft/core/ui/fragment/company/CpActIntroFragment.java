/*
 * Hosts a CpActIntroCustomerFragment for one activity detail and offers sharing of the activity's
 * web page. The detail arrives either as the serializable argument set by newInstance, read in
 * initData, or through setActDetail. Either path calls refreshUI, which builds a new child for the
 * activity id and places it in the container. Activity results are forwarded to that child. The
 * share dialog maps WeChat friends, WeChat circle, Sina and QQ to flags 0, 1, 2 and 3 for
 * requestAppShareUrlData.
 */
package com.neusoft.core.ui.fragment.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.ui.dialog.common.ShareIntroduceContentDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class CpActIntroFragment extends BaseFragment {

	private ActDetailResp mActDetail;
	CpActIntroCustomerFragment mIntroCustomerFragment;
	WebFragment mWebFragment;
	private Button btnShare;

	private LockUILoadDialog progress;

	/**
	 * Fixed slogan assigned on every share request and used as the shared description.
	 */
	private String mContent = "";

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_cp_act_introduce);
	}

	@Override
	protected void initView() {
		btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mActDetail = (ActDetailResp) getArguments()
					.getSerializable("intent_rungroup_event_detail");
		}
		if (mActDetail != null)
		{
			refreshUI();
		}

	}

	public static CpActIntroFragment newInstance() {
		return new CpActIntroFragment();
	}

	public static CpActIntroFragment newInstance(ActDetailResp mEventDetail) {
		CpActIntroFragment fragment = new CpActIntroFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("intent_rungroup_event_detail", mEventDetail);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setActDetail(ActDetailResp actDetail) {
		
		// Any exception from refreshUI is printed and dropped, such as one raised when the views
		// are not bound yet.
		try {
			this.mActDetail = actDetail;
			refreshUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshUI() {
		// Each call creates a fresh child and passes it the detail before placing it in the
		// container. The share button is then hidden, so sharing happens through the child.
		mIntroCustomerFragment = CpActIntroCustomerFragment.newInstance(mActDetail.getActivityId());
		mIntroCustomerFragment.setActDetail(mActDetail);
		instantiateFrament(R.id.fragment_container, mIntroCustomerFragment);
		btnShare.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.btn_share) {
			// share
			onShareAction();
		}
	}

	private void onShareAction() {

		MobclickAgent.onEvent(getActivity(), MobclickAgentConst.AuthorisedEvent_share_Introduction);
		// show share dialog
		ShareIntroduceContentDialog.show(getChildFragmentManager());
		ShareIntroduceContentDialog.setOnWeChatFriendsClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// wechat friends
				requestAppShareUrlData(0);
				ShareIntroduceContentDialog.dismissDialog();
			}
		});

		ShareIntroduceContentDialog.setOnWeChatCircleClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// wechat circle
				requestAppShareUrlData(1);
				ShareIntroduceContentDialog.dismissDialog();
			}
		});

		ShareIntroduceContentDialog.setOnQQClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// qq
				requestAppShareUrlData(3);
				ShareIntroduceContentDialog.dismissDialog();
			}
		});

		ShareIntroduceContentDialog.setOnSinaClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// sina
				requestAppShareUrlData(2);
				ShareIntroduceContentDialog.dismissDialog();
			}
		});
	}

	/**
	 * Does nothing without a detail. Flag 3 (QQ) passes the image URL straight to ShareUtil; flags
	 * 0, 1 and 2 first load a bitmap.
	 */
	private void requestAppShareUrlData(final int sharedFlag) {
		if (mActDetail == null) {
			return;
		}
		mContent = "多跑跑,身体好";
		showLoading();
		String imgUrl = ImageUrlUtil.getActivityHeadUrl(mActDetail.getActivityId(),mActDetail.getAvatarVersion());
		
		// QQ needs no bitmap, so the progress dialog closes at once before sharing.
		if(sharedFlag == 3)
		{
			dismissLoading();
			ShareUtil.share2QQ(getActivity(), mActDetail.getUrl(), mActDetail.getActivityName(), mContent, imgUrl, null);
		}
		else
		{
			// The head image is requested at 64x64. If loading fails, the app icon is used
			// instead, so shareWeb still runs and closes the progress dialog.
			ImageLoader.getInstance().loadImage(imgUrl,
					new ImageSize(64, 64),new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							shareWeb(sharedFlag,loadedImage);
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							Bitmap userHeadImg = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
							shareWeb(sharedFlag,userHeadImg);
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only after refreshUI has created the child, which then refreshes
		// on RESULT_OK.
		if (mIntroCustomerFragment != null) {
			mIntroCustomerFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void shareWeb(final int sharedFlag, Bitmap userHeadImg) {
		// Flag 2 shares to Sina with the bitmap. Flags 0 and 1 share to WeChat, passing the flag
		// through and the bitmap converted to a byte array.
		if (sharedFlag == 2) {
			dismissLoading();
			ShareUtil
			.share2Sina(getActivity(), mActDetail.getUrl(), mActDetail.getActivityName(), mContent, userHeadImg);
		} else {
			dismissLoading();
			ShareUtil.shareWebToWX(getActivity(),
					mActDetail.getUrl(),
					sharedFlag, mActDetail.getActivityName(), mContent,
					ShareUtil.bmpToByteArray(userHeadImg, true));
		}
	}

	private void showLoading() {
		// The dialog is created on first use and reused after that; its text is set before each
		// show.
		if (progress == null) {
			progress = new LockUILoadDialog(getActivity(),
					R.style.dialog);
		}
		progress.setText("分享中,请稍后…");
		progress.show();
	}

	/**
	 * 关闭用户分享时的progress
	 */
	private void dismissLoading() {
		if (progress != null) {
			progress.dismiss();
		}
	}
}
