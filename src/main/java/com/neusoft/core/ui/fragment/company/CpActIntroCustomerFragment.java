/*
 * Fetches one activity's introduction by id and shows it in one of three display modes: none, text
 * with an image, or a web page. The host must call setActDetail, which sets the title and the
 * admin flag and schedules a pull-to-refresh. That refresh reaches loadData, whose response is
 * kept in mActInto and drawn by onIntroduceData. The edit and share buttons then branch on the
 * stored display mode, and returning from the create or edit screens with RESULT_OK refreshes
 * again.
 */
package com.neusoft.core.ui.fragment.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.more.ActIntroResp;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.activity.company.intro.CpActIntroCreateSelectActivity;
import com.neusoft.core.ui.activity.company.intro.CpActIntroCreateWebUrlActivity;
import com.neusoft.core.ui.activity.rungroup.intro.RunthIntroEditActivity;
import com.neusoft.core.ui.dialog.common.ShareIntroduceContentDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

public class CpActIntroCustomerFragment extends BaseFragment {
	/** runth id */
	private static final String ARG_RUNTH_ID = "runth_id";

	/**
	 * Read from the arguments under ARG_RUNTH_ID; sent with every introduction request and passed
	 * on to the create and edit screens.
	 */
	protected long mRunthId;

	/** startActivity request */
	private static final int ACTIVITY_REQUEST_FOR_CREATE_INTRODUCE = 1;
	/**
	 * onActivityResult ignores request codes and refreshes on any RESULT_OK, so these values only
	 * tag the launches; the web URL edit launches with 0.
	 */
	private static final int ACTIVITY_REQUEST_FOR_EDIT_INTRODUCE = 2;

	private ActDetailResp mActDetail;
	/**
	 * False until setActDetail runs; decides whether the create and edit buttons are shown in each
	 * display mode.
	 */
	private boolean isAdmin;
	private LinearLayout linNoIntroduce;
	private Button btnCreateIntro;
	private LinearLayout linRunthIntro;
	private LinearLayout linIntroAction;
	private TextView txtIntroInfo;
	private TextView txtTitle;
	private ImageView imgIntro;
	private Button btnEdit;
	private Button btnShare;
	private PtrFrameLayout mPtrLayout;

	private String mTitle;
	private WebView webView;
	/**
	 * Set only from a non-null response in loadData; onClick reads its display mode to choose the
	 * edit screen and the share method.
	 */
	private ActIntroResp mActInto;
	/**
	 * Normalized web address from mode 2, handed to the web URL edit screen as "url".
	 */
	private String url;
	public static final String INTENT_RUNTH_INTRO = "intent_runth_intro";

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_cp_act_intro_customer);

		if (getArguments() != null) {
			mRunthId = getArguments().getLong(ARG_RUNTH_ID);
		}
	}

	@Override
	protected void initView() {
		linNoIntroduce = (LinearLayout) findViewById(R.id.lin_no_introduce);
		btnCreateIntro = (Button) findViewById(R.id.btn_create_introduce);
		btnCreateIntro.setOnClickListener(this);

		linRunthIntro = (LinearLayout) findViewById(R.id.lin_intro_infos);
		txtIntroInfo = (TextView) findViewById(R.id.edt_runth_introduce);
		txtTitle = (TextView) findViewById(R.id.txt_title);

		imgIntro = (ImageView) findViewById(R.id.img_introduce);

		linIntroAction = (LinearLayout) findViewById(R.id.lin_intro_action);
		btnEdit = (Button) findViewById(R.id.btn_edit);
		btnEdit.setOnClickListener(this);
		btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.web_view);
		// JavaScript and DOM storage are enabled so scripted pages render; pinch zoom works while
		// the on-screen zoom buttons stay hidden.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);

		webSettings.setDomStorageEnabled(true);

		mPtrLayout = (PtrFrameLayout) findViewById(R.id.ptr_main);
		// The header is registered both as the header view and as a UI handler so it can follow
		// the pull and refresh states.
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		mPtrLayout.setHeaderView(header);
		mPtrLayout.addPtrUIHandler(header);

		// Both a manual pull and autoRefresh end here, so every reload goes through loadData.
		mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadData();
			}
		});
	}

	private void loadData() {
		// refreshComplete runs on every callback to stop the header; the loading dialog is closed
		// and the views redrawn only when the response is non-null.
		HttpActivityApi.getInstance(getActivity()).getActivityIntroduce(mRunthId, new HttpResponeListener<ActIntroResp>() {
			@Override
			public void responeData(ActIntroResp response) {
				mPtrLayout.refreshComplete();
				if (response != null) {
					dismissLoadingDialog();
					dismissDialog();

					mActInto = response;
					onIntroduceData(response);
				}
			}
		});
	}

	private void dismissDialog() {
		super.dismissLoadingDialog();
	}

	/**
	 * Each mode shows the views it uses and hides the views of the other modes, so switching
	 * modes leaves no content from an earlier mode visible.
	 */
	private void onIntroduceData(ActIntroResp response) {

		// Mode 0 means no introduction exists; only the activity creator sees the create button.
		if (response.getIntroductionDisplay() == 0) {
			linNoIntroduce.setVisibility(View.VISIBLE);
			linRunthIntro.setVisibility(View.GONE);
			linIntroAction.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			btnCreateIntro.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
		}
		else if (response.getIntroductionDisplay() == 1) {
			linNoIntroduce.setVisibility(View.GONE);
			txtTitle.setText(mTitle);
			linIntroAction.setVisibility(View.VISIBLE);
			linRunthIntro.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);

			btnEdit.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

			if (!TextUtils.isEmpty(response.getIntroduction())) {
				txtIntroInfo.setText(response.getIntroduction());
				txtIntroInfo.setVisibility(View.VISIBLE);
			}
			else {
				txtIntroInfo.setVisibility(View.GONE);
			}

			// The image is shown only when the list size is positive, the list is non-empty and
			// its last entry has a URL; with three images, entry index 2 is loaded.
			if ((response.getListSize() > 0
				&& response.getImgList().size() > 0)
				&& !TextUtils.isEmpty(response.getImgList().get(response.getImgList().size() - 1)
					.getUrl())) {
				imgIntro.setVisibility(View.VISIBLE);
				// 取最后一张图片,当原图
				String url = response.getImgList().get(response.getImgList().size() - 1)
					.getUrl();

				ImageLoaderUtil.displayImage(ImageUrlUtil.getIntroduceUrl(url), imgIntro, R.drawable.no_picture_with_border);
			}
			else {
				imgIntro.setVisibility(View.GONE);
			}
		}
		else if (response.getIntroductionDisplay() == 2) {
			webView.setVisibility(View.VISIBLE);
			linNoIntroduce.setVisibility(View.GONE);
			linRunthIntro.setVisibility(View.GONE);
			if (response.getUrl() != null) {
				if (!response.getUrl()
					.startsWith("http")) {
					url = "http://" + response.getUrl();
				}
				else {
					url = response.getUrl();
				}

				// The client keeps followed links inside this WebView and shows the loading dialog
				// while each page loads.
				webView.setWebViewClient(new WViewClient());
				webView.loadUrl(url);
			}
			linIntroAction.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Loads here only if setActDetail already ran; otherwise the autoRefresh scheduled in
		// setActDetail performs the first load.
		if (mActDetail != null) {
			showLoadingDialog();
			loadData();
		}
	}

	public void autoRefresh() {
		// Posting with a 100 ms delay runs the refresh later on the calling thread's looper
		// instead of inside setActDetail or onActivityResult.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrLayout.autoRefresh();
			}
		}, 100);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_create_introduce) {

			Bundle bundle = new Bundle();
			bundle.putLong(ARG_RUNTH_ID, mRunthId);
			startActivityForResult(getActivity(), CpActIntroCreateSelectActivity.class, ACTIVITY_REQUEST_FOR_CREATE_INTRODUCE, bundle);

		}
		else if (id == R.id.btn_edit) {
			// Mode 1 opens the text editor with the whole response as JSON and the is_cp_act flag;
			// mode 2 opens the URL editor with the current url; any other mode does nothing.
			if(mActInto.getIntroductionDisplay() == 1)
			{
				Bundle bundle = new Bundle();
				bundle.putLong(ARG_RUNTH_ID, mRunthId);
				bundle.putString(INTENT_RUNTH_INTRO, new Gson().toJson(mActInto));
				bundle.putBoolean("is_cp_act", true);
				startActivityForResult(getActivity(), RunthIntroEditActivity.class, ACTIVITY_REQUEST_FOR_EDIT_INTRODUCE, bundle);
			}
			else if(mActInto.getIntroductionDisplay() == 2)
			{
				Bundle bundle = new Bundle();
				bundle.putLong(ARG_RUNTH_ID, mRunthId);
				bundle.putString("url", url);
				startActivityForResult(getActivity(), CpActIntroCreateWebUrlActivity.class, 0, bundle);
			}
			
		}
		else if (id == R.id.btn_share) {
			// Mode 1 shares a picture of the text-and-image layout; mode 2 shares the activity's
			// own web page.
			if(mActInto.getIntroductionDisplay() == 1)
			{
				onShareAction();
			}
			else if(mActInto.getIntroductionDisplay() == 2)
			{
				onShareWebAction();
			}
			
		}
	}
	
	private void onShareWebAction()
	{
		MobclickAgent.onEvent(getActivity(), MobclickAgentConst.RunClub_OnLineCompetition_Share);
		
		String url = mActDetail.getUrl();
		if(!url.startsWith("http"))
		{
			url = "http://" + url;
		}
		String title = mActDetail.getActivityName() + "活动";
		String contentStr = "开始时间:" + DateUtil.formatDate(mActDetail.getStartTime(), "yyyy年MM月dd日") + 
				"\n结束时间:" + DateUtil.formatDate(mActDetail.getEndTime(), "yyyy年MM月dd日");
		
		String imgUrl = ImageUrlUtil.getTopActivityImg(mActDetail.getActivityId(), mActDetail.getAvatarVersion());
		
		ShareWebpageUtil.showDialogToShareWeb(getActivity(), url, title, contentStr, imgUrl);
	}

	private void onShareAction() {
		MobclickAgent.onEvent(getActivity(), MobclickAgentConst.RunClub_OnLineCompetition_Share_Introduction);

		// Each platform button casts the host activity to ShareCommonActivity, shares an image of
		// linRunthIntro, then closes the dialog.
		ShareIntroduceContentDialog.show(getFragmentManager());
		ShareIntroduceContentDialog.setOnWeChatFriendsClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// wechat friends
				((ShareCommonActivity) getActivity()).shareImage2Wx(linRunthIntro);
				ShareIntroduceContentDialog.dismissDialog();
			}
		});

		ShareIntroduceContentDialog.setOnWeChatCircleClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// wechat circle
				((ShareCommonActivity) getActivity()).shareImage2WxCircle(linRunthIntro);
				ShareIntroduceContentDialog.dismissDialog();
			}
		});

		ShareIntroduceContentDialog.setOnQQClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// qq
				((ShareCommonActivity) getActivity()).shareImage2QQ(linRunthIntro);
				ShareIntroduceContentDialog.dismissDialog();
			}
		});

		ShareIntroduceContentDialog.setOnSinaClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// sina
				((ShareCommonActivity) getActivity()).shareImage2Weibo(linRunthIntro);
				ShareIntroduceContentDialog.dismissDialog();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached directly or forwarded by CpActIntroFragment; any successful result triggers a
		// delayed refresh, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			// refresh
			autoRefresh();
		}
	}

	/**
	 * The id goes into the arguments so onFragemntCreate can read it back.
	 */
	public static CpActIntroCustomerFragment newInstance(long mRunthId) {
		CpActIntroCustomerFragment fragment = new CpActIntroCustomerFragment();

		Bundle args = new Bundle();
		args.putLong(ARG_RUNTH_ID, mRunthId);
		fragment.setArguments(args);
		return fragment;
	}

	public void setActDetail(ActDetailResp actDetail) {
		mActDetail = actDetail;
		mTitle = mActDetail.getActivityName();
		// Admin rights come from comparing the activity's creator id with the current user id.
		isAdmin = mActDetail.getCreatorId() == UserUtil.getUserId();

		autoRefresh();
	}

	/**
	 * Shows the loading dialog from page start to page finish. shouldOverrideUrlLoading loads each
	 * non-null link in the same view and returns true, so links do not open outside it.
	 */
	private class WViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoadingDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissLoadingDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null)

				view.loadUrl(url);

			return true;

		}

	}

}
