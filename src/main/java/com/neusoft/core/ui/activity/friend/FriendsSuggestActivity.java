/*
 * Lists suggested friends in a sticky, grouped list and offers ways to add more: a search overlay,
 * the phone contacts screen and invite sharing to four platforms. Suggestions load once in
 * initData, and every group is expanded when they arrive. The pinned header is redrawn from the
 * adapter for the first visible group. A share tap first fetches the user's running summary;
 * shareWeb then fills the link, title and text fields. It either shares to QQ directly or loads
 * the avatar and passes it on to shareOtherWeb, and each of these exits closes the loading dialog.
 */
package com.neusoft.core.ui.activity.friend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.run.UserLifeSummaryResponse;
import com.neusoft.core.http.ex.HttpFriendApi;
import com.neusoft.core.http.ex.HttpLoginApi;
import com.neusoft.core.http.json.friend.FriendSuggestResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.friend.FriendSuggestAdapter;
import com.neusoft.core.ui.fragment.friend.FriendSugSearchFragment;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.share.ShareUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.library.ui.view.listview.sticky.StickyExpandableListView;
import com.neusoft.library.ui.widget.NeuButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;

/**
 * @Description 新的关注界面
 */
public class FriendsSuggestActivity extends BaseActivity implements StickyExpandableListView.OnHeaderUpdateListener {

	private StickyExpandableListView selvFriend;
	public FriendSuggestAdapter fAdapter;
	private NeuButton phoneAddFriends;
	private NeuButton wechatAddFriends;
	private NeuButton wechatCircleAddFriends;
	private NeuButton qqAddFriends;
	private NeuButton sinaAddFriends;
	private RelativeLayout relSearch;
	/**
	 * True while the search fragment covers the list; onBackPressed reads it to choose between
	 * closing the fragment and leaving.
	 */
	public boolean isSearch=false;
	public FriendSugSearchFragment friendSearchF;
	private LockUILoadDialog loadDialog;
	/**
	 * content, title and mUrl are set in shareWeb and read later in shareOtherWeb, from inside the
	 * image-loading callback.
	 */
	private String content;
	private String title;
	private String mUrl;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_friend_suggest);
	}

	@Override
	protected void initView() {
		relSearch=(RelativeLayout) findViewById(R.id.rel_friend_search);
		selvFriend=(StickyExpandableListView) findViewById(R.id.lv_friend);
		phoneAddFriends=(NeuButton) findViewById(R.id.phone_add_friends);
		wechatAddFriends=(NeuButton) findViewById(R.id.wechat_add_friends);
		wechatCircleAddFriends=(NeuButton) findViewById(R.id.wechat_circle_add_friends);
		qqAddFriends=(NeuButton) findViewById(R.id.qq_add_friends);
		sinaAddFriends=(NeuButton) findViewById(R.id.sina_add_friends);
		relSearch.setOnClickListener(this);
		phoneAddFriends.setOnClickListener(this);
		wechatAddFriends.setOnClickListener(this);
		wechatCircleAddFriends.setOnClickListener(this);
		qqAddFriends.setOnClickListener(this);
		sinaAddFriends.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("新的关注");
		fAdapter=new FriendSuggestAdapter(mContext);
		selvFriend.setAdapter(fAdapter);
		requestData();
		selvFriend.setOnHeaderUpdateListener(this);
		// The search fragment is created once and reused on each search tap.
		friendSearchF=new FriendSugSearchFragment();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.rel_friend_search) {
			isSearch=true;
			instantiateFrament(R.id.fag_layout, friendSearchF);
		} else if (id == R.id.phone_add_friends) {
			startActivity(this, CellPhoneAddFriendsActivity.class);
		} else if (id == R.id.wechat_add_friends) {
			// Share type codes: 0 and 1 go to WeChat, 2 to QQ and 3 to Sina, matching the branches
			// in shareWeb and shareOtherWeb.
			requestShareData(0);
		} else if (id == R.id.wechat_circle_add_friends) {
			requestShareData(1);
		} else if (id == R.id.qq_add_friends) {
			requestShareData(2);
		} else if (id == R.id.sina_add_friends) {
			requestShareData(3);
		}
	}
	
	/**
	 * Back first closes the search overlay and refreshes the list; only a second back press leaves
	 * the screen.
	 */
	public void onBackPressed() {
		if (isSearch) {
			isSearch=false;
			removeFragment(friendSearchF);
			fAdapter.notifyDataSetChanged();
		}else {
			finish();
		}
	}
	
	/**
	 * 进行好友推荐数据的请求
	 */
	public void requestData() {
		HttpFriendApi httpFriendApi=HttpFriendApi.getInstance(mContext);
		httpFriendApi.getSuggestFriendsList(true, new HttpResponeListener<FriendSuggestResp>() {
			@Override
			public void responeData(FriendSuggestResp t) {
				if (t!=null) {
					fAdapter.setData(t.getFriends());
					// The row count is read once, before any group is expanded, and each group
					// index below it is then expanded.
					int count = selvFriend.getCount();
					for (int i = 0; i < count; i++) {
						selvFriend.expandGroup(i);
					}
				}
			}
		});
	}
	
	@Override
	public View getPinnedHeader() {
		// Inflated without a parent, so list layout params are set explicitly to span the full
		// width.
		ViewGroup headerViewGroup = (ViewGroup) getLayoutInflater().inflate(
				R.layout.view_listitem_friend_group, null);
		headerViewGroup.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerViewGroup;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		TextView textView = (TextView) headerView.findViewById(R.id.txt_group_name);
		String gtitle = fAdapter.getGroup(firstVisibleGroupPos);
		textView.setText(gtitle);
		ImageView imgA=(ImageView) headerView.findViewById(R.id.img_arrow);
		// The arrow points down when the adapter reports a true status for the group, and right
		// otherwise.
		if (fAdapter.getGroupStatus(firstVisibleGroupPos)) {
			imgA.setImageResource(R.drawable.icon_track_arrow_down);
		}else {
			imgA.setImageResource(R.drawable.icon_track_arrow_right);
		}
	}
	
	/**
	 * 获取分享的内容
	 */	
	private void requestShareData(final int type) {
		showLoading();
		HttpLoginApi httpLoginApi=HttpLoginApi.getInstance(FriendsSuggestActivity.this);
		httpLoginApi.getUserLifeSummary(false,new HttpResponeListener<UserLifeSummaryResponse>() {			
			@Override
			public void responeData(UserLifeSummaryResponse t) {
				if (t!=null) {
					// Mileage is divided by 1000 before use, so 12500 becomes 12.5 and is later
					// shown as "12.50". A null summary only closes the dialog and shares nothing.
					shareWeb(type, String.valueOf(t.getDays()), t.getMileage()/1000.0);
				} else {
					dismissLoading();
				}
			}
		});	
	}
	
	private void shareWeb(int type,String days,double mileage) {
		mUrl = ShareUrlUtil.getFriendShareUrl(mContext);
		mUrl = mUrl + "?appId=" + URLConst.APPID + "&userId="
				+ UserUtil.getUserId();
		String imgUrl = ImageUrlUtil.getUserHeadThumbnailUrl(
				UserUtil.getUserId(), UserUtil.getUserImgVersion());

		title = UserUtil.getUserNickName() + "在用微跑App记录运动"
				+ ",一起来吧！";
		// When the divided mileage is below 10, a fixed encouragement text is used instead of the
		// days and distance.
		if (mileage < 10) {
			content = "虽然刚开始用,但是感觉很棒,值得一试";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			content = "见证我跑了" + days + "天\n累计" + df.format(mileage) + "公里";
		}
		// QQ takes the avatar URL itself, so the share goes out without loading the bitmap.
		if (type == 2) {
			dismissLoading();
			ShareUtil.share2QQ(this, mUrl, title, content, imgUrl, null);
		} else {
			// The other platforms need a bitmap, so the avatar is loaded at 64x64. If loading
			// fails, the app icon is used instead so the share still happens.
			ImageLoader.getInstance().loadImage(imgUrl, new ImageSize(64, 64),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							shareOtherWeb(type, loadedImage);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							Bitmap bm = BitmapFactory.decodeResource(
									getResources(), R.drawable.icon);
							shareOtherWeb(type, bm);
						}
					});

		}
	}

	
	public void shareOtherWeb(int sharedFlag, Bitmap loadedImage) {
	
		// Type 3 goes to Sina with the bitmap. Types 0 and 1 go to WeChat with the bitmap as
		// bytes, and the type is passed through as the share target.
		if (sharedFlag == 3) {
			dismissLoading();
			ShareUtil.share2Sina(mContext, mUrl, title, content, loadedImage);
		} else {
			dismissLoading();
			ShareUtil.shareWebToWX(mContext, mUrl, sharedFlag, title, content,
					ShareUtil.bmpToByteArray(loadedImage, true));
		}
	}

	private void showLoading(){
		// The dialog is created on first use and reused for later shares.
		if (loadDialog==null) {
			loadDialog=new LockUILoadDialog(mContext, R.style.dialog);
		}
		loadDialog.setText("分享中,请稍后…");
		loadDialog.show();
	}
	private void dismissLoading(){
		if (loadDialog!=null) {
			loadDialog.dismiss();
		}
	}
	
}
