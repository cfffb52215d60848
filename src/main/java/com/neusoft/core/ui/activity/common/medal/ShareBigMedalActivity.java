/*
 * Builds a medal card to share from the bundle sent by the detail page, plus the current user's
 * head image, nickname and today's date. The WeChat friend, WeChat moments, QQ and Weibo buttons
 * each pass the whole scroll view to a share helper of the base class. The close icon is hidden
 * while a share runs, then shown again, and the screen closes when the share finishes.
 */
package com.neusoft.core.ui.activity.common.medal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuButton;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareBigMedalActivity extends ShareCommonActivity {
	
	private NeuButton weixinFriendsButton;
	private NeuButton weixinCircleButton;
	private NeuButton qqBtn;
	private NeuButton sinaBtn;
	private ScrollView scrollView;
	private ImageView headImageView;
	private ImageView shutImageView;//关闭分享界面
	private ImageView imgMedal;
	
	/**昵称*/
	private TextView nickTextView;
	/**
	 * sdf formats the medal's obtained time; sdf2 shows only month and day, for today's date.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
	private TextView txtTime;
	private TextView txtName;
	private TextView txtNameDesc;
	private TextView dateTextView;
	
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_share_big_medal);
	}
	
	@Override
	protected void initView() {
		weixinFriendsButton = (NeuButton) findViewById(R.id.weixinFriendsButton);
		weixinCircleButton = (NeuButton) findViewById(R.id.weixinCircleButton);
		qqBtn = (NeuButton) findViewById(R.id.qq_btn);
		sinaBtn = (NeuButton) findViewById(R.id.sina_btn);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		headImageView = (ImageView) findViewById(R.id.headImageView);
		shutImageView = (ImageView) findViewById(R.id.shutImageView);
		imgMedal = (ImageView) findViewById(R.id.img_medal);
		nickTextView = (TextView) findViewById(R.id.nickTextView);
		dateTextView = (TextView) findViewById(R.id.dateTextView);
		
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtNameDesc = (TextView) findViewById(R.id.txt_name_desc);
		
		weixinFriendsButton.setOnClickListener(this);
		weixinCircleButton.setOnClickListener(this);
		qqBtn.setOnClickListener(this);
		sinaBtn.setOnClickListener(this);
		shutImageView.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		Bundle bundle= this.getIntent().getExtras();
		// Without extras the medal part stays empty, but the user part below is still filled.
		if(bundle!=null){
			String mid = bundle.getString("medal_id");
			int status = bundle.getInt("medal_status", 0);
			long getTime = bundle.getLong("medal_getTime");
			String name = bundle.getString("medal_name");
			String describe= bundle.getString("medal_describe");
			// Status 2 is an activity medal, shown with the label 活动, a start-to-end range and
			// image type 2; every other status uses image type 0, the time in seconds times 1000,
			// and the name with 勋章 added.
			if(status==2){
				txtNameDesc.setText("活动");
				txtName.setText(name);
				long endTime = bundle.getLong("medal_endTime");
				DateUtil.setBetweenDate(getTime, endTime, txtTime);
				ImageLoaderUtil.displayImageDefault(ImageUrlUtil.getMedalImageUrl(2, mid), imgMedal);
			} else {
				ImageLoaderUtil.displayImageDefault(ImageUrlUtil.getMedalImageUrl(0, mid), imgMedal);
				txtTime.setText(sdf.format(getTime*1000)+" 获得");
				txtName.setText(name+"勋章");
				txtNameDesc.setText(describe);
			}
		}
		
		AppContext appContext = AppContext.getInstance();
		// The head thumbnail URL is built from the current user id and the app's resource version.
		String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(AppContext.getUserId_2(), appContext.getResVersion());
		String vUrl="";
		ImageLoaderUtil.displayHeadDefault(headUrl,vUrl, headImageView);
		nickTextView.setText(UserUtil.getUserNickName());
		// The card date is the day the screen is opened, not the day the medal was obtained.
		dateTextView.setText(sdf2.format(new Date()));
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		//微信好友
		 if (id == R.id.weixinFriendsButton) {
			share2Wx();
		}
		//微信朋友圈
		else if (id == R.id.weixinCircleButton) {
			share2WxCircle();
		}
		 else if (id == R.id.shutImageView) {
			finish();
		}
		else if (id == R.id.qq_btn) {
			share2QQ();
		}
		//分享到微博
		 else if (id == R.id.sina_btn) {
			share2Weibo();
		}
		// The base handler runs after the share dispatch, even after finish is called for the
		// close icon.
		super.onClick(v);
	}
	
	@Override
	protected String getShareSinaContent() {
		return "勋章分享";
	}
	
	/**
	 *  点击分享至微信好友
	 */
	private void share2Wx() {
		// Each share method passes the scroll view, and so the whole card, to the matching helper
		// of the base class.
		shareImage2Wx(scrollView);
	}

	/**
	 *  点击分享至微信朋友圈
	 */
	private void share2WxCircle() {
		shareImage2WxCircle(scrollView);
	}
	/**
	 *  点击分享至新浪微博
	 */
	private void share2Weibo() {
		shareImage2Weibo(scrollView);
	}
	/**
	 *  点击分享至qq
	 */
	private void share2QQ() {
		shareImage2QQ(scrollView);
	}
	
	@Override
	public void shareStart() {
		// The close icon stays hidden from the start of a share until shareFinish shows it again
		// just before closing.
		shutImageView.setVisibility(View.GONE);
	}

	@Override
	protected void shareFinish() {
		shutImageView.setVisibility(View.VISIBLE);
		finish();
	}
}
