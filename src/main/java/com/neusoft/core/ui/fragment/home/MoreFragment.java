/*
 * Runs the discover/more tab: its entries start other activities, and it shows a live-sharing
 * count, a new-activity dot and a message dot. initData picks a label based on AppUtil.isGbzy and
 * starts an Rx request for the about-page URL, which is kept for the about screen. onResume
 * refreshes the live count and, under isGbzy, the activity dot from the cached home info. onStart
 * combines the local unread chat count with a server notice flag. The Rx subscription is held in a
 * field and released in onDestroy.
 */
package com.neusoft.core.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.message.MessageResponse;
import com.neusoft.core.entity.more.IntroEntity;
import com.neusoft.core.entity.more.LiveNum;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.http.Network;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpMessageApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.live.LiveListActivity;
import com.neusoft.core.ui.activity.message.NewsActivity;
import com.neusoft.core.ui.activity.more.ActActivity;
import com.neusoft.core.ui.activity.more.EventsActivity;
import com.neusoft.core.ui.activity.more.RunFriendsActivity;
import com.neusoft.core.ui.activity.qrcode.MipcaActivityCapture;
import com.neusoft.core.ui.activity.route.RouteListActivity;
import com.neusoft.core.ui.activity.rungroup.RunGroupActivity;
import com.neusoft.core.ui.activity.setting.AboutAppActivity;
import com.neusoft.core.ui.activity.setting.HomeSettingsActivity;
import com.neusoft.core.ui.activity.user.UserActivity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.home.HomeUtil;
import com.neusoft.core.utils.setting.SettingUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.umeng.analytics.MobclickAgent;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoreFragment extends BaseFragment {
	private TextView txtTitleName;
	private TextView txtHasLive;
	private TextView txtDisName;
	private ImageView imgHasNew;

	private String aboutIntroUrl;

	private ImageView imgMsgNotice;
	/**
	 * Set by checkMessageNewMsg. It decides the type passed to NewsActivity: 0 when the server
	 * reports new notices, otherwise 1.
	 */
	private boolean hasNewNotice = false;
	/**
	 * Loaded only in onResume's isGbzy branch; hideNotice changes it and writes it back to the
	 * cache.
	 */
	private HomeUserResp resp;
	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_tab_more);
	}

	@Override
	protected void initView() {
		findViewById(R.id.txt_activities).setOnClickListener(this);
		findViewById(R.id.txt_way).setOnClickListener(this);
		findViewById(R.id.txt_live).setOnClickListener(this);
		findViewById(R.id.txt_competition).setOnClickListener(this);
		findViewById(R.id.txt_scan).setOnClickListener(this);
		findViewById(R.id.txt_run_friends).setOnClickListener(this);
		findViewById(R.id.txt_me).setOnClickListener(this);
		txtTitleName = (TextView) findViewById(R.id.txt_title_name);
		txtHasLive = (TextView) findViewById(R.id.txt_has_live);
		txtDisName = (TextView) findViewById(R.id.txt_dis_name);
		imgHasNew = (ImageView) findViewById(R.id.img_has_new);

		findViewById(R.id.setting_customer_service).setOnClickListener(this);
		findViewById(R.id.txt_setting).setOnClickListener(this);
		findViewById(R.id.setting_weixin).setOnClickListener(this);
		findViewById(R.id.setting_about_app).setOnClickListener(this);
		findViewById(R.id.img_msg).setOnClickListener(this);
		imgMsgNotice = (ImageView) findViewById(R.id.img_msg_notice);
		findViewById(R.id.img_settings).setOnClickListener(this);
		findViewById(R.id.img_scan).setOnClickListener(this);


	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		txtDisName.setText(AppUtil.isGbzy() ? "活动" : "跑团");

		requestIntroUrl();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The live count is requested again on every resume, so the badge follows the current
		// number.
		requestLiveNum();
		if (AppUtil.isGbzy()) {
			resp = HomeUtil.getHomeInfoCache();
			if (resp != null) {
				// With no cached home info, the dot keeps its current visibility.
				imgHasNew.setVisibility(resp.hasNewTopAct == 0 ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

	private void requestLiveNum(){
		final HttpActivityApi httpActivityApi=new HttpActivityApi(getActivity());
		httpActivityApi.getLiveNumber(new HttpResponeListener<LiveNum>() {
			@Override
			public void responeData(LiveNum t) {
				if(t!=null&&t.getStatus()== 0)
				{
					// INVISIBLE hides the badge when the count is zero but keeps its layout space;
					// the text is set in both cases.
					txtHasLive.setVisibility(t.getLiveNum()>0?View.VISIBLE:View.INVISIBLE);
					txtHasLive.setText(t.getLiveNum()+"人位置共享中");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Under isGbzy this entry clears the new-activity dot and opens ActActivity; otherwise it
		// logs an event and opens the run group screen.
		case R.id.txt_activities:
			if (AppUtil.isGbzy()) {
				hideNotice ();
				getActivity().startActivity(new Intent (getActivity(), ActActivity.class));
			}else {
				MobclickAgent.onEvent (getContext(), "RunClub");
				getActivity().startActivity(new Intent (getActivity(), RunGroupActivity.class));
			}
			break;
		case R.id.txt_way:
			MobclickAgent.onEvent (getContext(), MobclickAgentConst.Discover_Route);
			getActivity().startActivity(new Intent (getActivity(), RouteListActivity.class));
			break;
		case R.id.txt_live:
			MobclickAgent.onEvent (getContext(), MobclickAgentConst.Discover_Tracking);
			getActivity().startActivity(new Intent (getActivity(), LiveListActivity.class));
			break;
		case R.id.txt_competition:
			MobclickAgent.onEvent (getContext(), MobclickAgentConst.Discover_Race);
			getActivity().startActivity(new Intent (getActivity(), EventsActivity.class));
			break;
		case R.id.txt_scan:
		case R.id.img_scan:
			getActivity().startActivity(new Intent (getActivity(), MipcaActivityCapture.class));
			break;
		case R.id.txt_run_friends:
			getActivity().startActivity(new Intent (getActivity(), RunFriendsActivity.class));
			break;
		case R.id.txt_me:
			MobclickAgent.onEvent (getContext(), MobclickAgentConst.Discover_Me);
			getActivity().startActivity(new Intent (getActivity(), UserActivity.class));
			break;
		case R.id.setting_customer_service:
			MobclickAgent.onEvent(null, MobclickAgentConst.Settings_CustomerService);
            // ChatActivity gets the assistant id, type 0 and a display name, chosen by checking
            // isGbzy first and then isEcnu.
            Bundle b1=new Bundle();
            b1.putLong("resId", Config.ASSISTANT_ID);
            b1.putInt("type", 0);
            b1.putString("name", AppUtil.isGbzy() ? "戈壁助手" : AppUtil.isEcnu() ? "乐动助手"
                    : "微跑助手");
            startActivity(getActivity(),ChatActivity.class,b1);
			break;
		case R.id.img_settings:
			MobclickAgent.onEvent (getContext(), "setting");
			startActivity(new Intent (getActivity(), HomeSettingsActivity.class));
			break;
		case R.id.setting_weixin:
			SettingUtil.showOpenWXDialog (getContext(), getFragmentManager());
			break;
		case R.id.setting_about_app:
			Bundle bundle = new Bundle();
			// aboutIntroUrl stays null until requestIntroUrl succeeds, and is passed on as it is.
			bundle.putString("aboutIntroUrl",aboutIntroUrl);
			startActivity(getActivity(), AboutAppActivity.class, bundle);
			break;
		case R.id.img_msg:
			MobclickAgent.onEvent (getContext(), MobclickAgentConst.message);
			bundle = new Bundle();
			bundle.putInt("type", hasNewNotice ? 0 : 1);
			startActivity(getActivity(), NewsActivity.class, bundle);
			break;
		}
	}

	/**
	 * Acts only while the dot is visible. It stores hasNewTopAct = 0 so later resumes keep the dot
	 * hidden, then asks the host, which must be a HomeActivity, to check again.
	 */
	private void hideNotice () {
		if (imgHasNew.getVisibility() == View.VISIBLE) {
			imgHasNew.setVisibility(View.INVISIBLE);
			resp.hasNewTopAct = 0;
			HomeUtil.saveHomeInfoCache(resp);
			((HomeActivity)getActivity()).checkHasActivities();
		}
	}

	/**
	 * Refreshes only the live count; the intro URL and the message dot are left unchanged.
	 */
	public void refreshUI (){
		requestLiveNum ();
	}

	private Subscription subscription;
	/**
	 * The request runs on the IO scheduler and is delivered on the main thread; the Subscription
	 * is kept so onDestroy can cancel it.
	 */
	private void requestIntroUrl() {
		subscription = Network.getHttpHomeSettingsApi().getWeRunIntro(URLConst.APPID, UserUtil.getUserId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(observer);
	}

	Observer<IntroEntity> observer = new Observer<IntroEntity>() {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {

		}

		// The URL is stored only when the status is 0. Errors and completion are ignored, so a
		// failed request leaves the earlier value in place.
		@Override
		public void onNext(IntroEntity introEntity) {
			if (introEntity != null && introEntity.getStatus() == 0) {
				aboutIntroUrl = introEntity.getUrl();
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the message dot is refreshed each time the fragment becomes
		// visible.
		checkMessageNewMsg();
	}

	private void checkMessageNewMsg() {
		// The local unread chat count is read before the request is sent. It is used only when the
		// server reports no new notices, keeping the dot visible for unread chats; with none, the
		// dot is GONE.
		int count = ChatDBHelper.getChatMessageDao().queryAllUnReadMsgNum();

		new HttpMessageApi(getActivity()).getNoticeHasNew(new HttpResponeListener<MessageResponse>() {
			@Override
			public void responeData(MessageResponse t) {
				if (t != null && t.getHasNew() > 0) {
					imgMsgNotice.setVisibility(View.VISIBLE);
					hasNewNotice = true;
				} else {
					imgMsgNotice.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
					hasNewNotice = false;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops a late intro response from reaching the observer after the fragment
		// is destroyed.
		unsubscribe();
	}

	private void unsubscribe() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}
}
