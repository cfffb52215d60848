/*
 * Builds a share screen for a finished live run: it fills a card with the runner's name, date,
 * city, distance, time, pace, route line and avatar, and pages through share images supplied by
 * ShareViewAdapter. initView looks up the views, and initData then reads the intent extras
 * "entity" and "club_name" to fill them, so initData depends on initView having run first. Picking
 * a photo appends it to mCustomerPhoto and rebuilds the pager. Editing the slogan goes through
 * ShareSloganActivity, whose result restyles warnTxt. Each share button hides the editing controls
 * and passes relShare to an inherited share call, and shareFinish shows them again.
 */
package com.neusoft.core.ui.activity.share;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.view.loopviewpager.LoopViewPager;
import com.neusoft.core.ui.view.run.RouteLineView;
import com.neusoft.core.ui.view.share.ShareView;
import com.neusoft.core.ui.view.share.ShareViewAdapter;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.run.utils.RunUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播跑完分享Activity
 */

public class LiveShareActivity extends ShareCommonActivity implements
		ViewPager.OnPageChangeListener {

	private LoopViewPager vpShare;

	private ShareViewAdapter viewPageAdapter;
	private ImageView imgTakePic;
	private TextView warnTxt;

	private RelativeLayout relShare;

	/**
	 * Font id of the current slogan. It is sent to the slogan editor and replaced by the id the
	 * editor returns; 0 until a result arrives.
	 */
	private int mCurrFont = 0;

	private static final int ACTIVTY_REQUEST_FOR_PHOTO = 0;
	private static final int ACTIVITY_REQUEST_FOR_SLOGAN = 1;

	/**
	 * Page last reported by onPageSelected; the previous and next buttons step from this value.
	 */
	private int mCurrIndex;

	private LinearLayout layoutOldInfo;

    private TextView timeTxt;
    private TextView meanSpeedTxt;
    private RouteLineView routeline;
    private TextView mileageTxt;
    private ImageView headImg;
    private ImageView renzhengImg;
    private TextView cityTxt;
    private TextView dateTxt;
    private String[] titles;
    private TextView nickNameTxt;
	private ShareView mShareView;

	private ShareIntentEntity shareEntity;

	private String mLiveName;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_live_share);
    }

    @Override
    protected void initView() {
        relShare = (RelativeLayout) findViewById(R.id.rel_share);
        vpShare = (LoopViewPager) findViewById(R.id.vp_share);
        layoutOldInfo = (LinearLayout) findViewById(R.id.layout_info);
        imgTakePic = (ImageView) findViewById(R.id.img_pictures);
        imgTakePic.setOnClickListener(this);

        findViewById(R.id.shutImageView).setOnClickListener(this);

        nickNameTxt = (TextView) findViewById(R.id.nick_name);
        dateTxt = (TextView) findViewById(R.id.date_txt);
        warnTxt = (TextView) findViewById(R.id.warn_txt);
        warnTxt.setOnClickListener(this);
        mileageTxt = (TextView) findViewById(R.id.mileage_txt);
        timeTxt = (TextView) findViewById(R.id.time_txt);
        meanSpeedTxt = (TextView) findViewById(R.id.meanspeed_txt);
        renzhengImg = (ImageView) findViewById(R.id.renzheng);
        cityTxt = (TextView) findViewById(R.id.city_txt);
        routeline = (RouteLineView) findViewById(R.id.v_routeline);
        headImg = (ImageView) findViewById(R.id.head_img);
        findViewById(R.id.img_pre).setOnClickListener(this);
        findViewById(R.id.img_next).setOnClickListener(this);
        findViewById(R.id.btn_share_weixin).setOnClickListener(this);
        findViewById(R.id.btn_share_weixin_friend).setOnClickListener(this);
        findViewById(R.id.btn_share_qq).setOnClickListener(this);
        findViewById(R.id.btn_share_sina).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
		// If the entity is null or empty, all setup below is skipped and the pager gets no
		// adapter.
		shareEntity = (ShareIntentEntity) getIntent().getSerializableExtra("entity");
		mLiveName = getIntent().getStringExtra("club_name");
		if (!ObjectUtil.isNullOrEmpty(shareEntity)) {

			titles = getResources().getStringArray(R.array.share_title);
			Typeface typeFaceSimple = Typeface.createFromAsset(getAssets(), "fonts/font_cool.ttf");
			warnTxt.setTypeface(typeFaceSimple);
			// The first entry of share_title is the default slogan until the user edits it.
			warnTxt.setText(titles[0]);

			// 昵称超过7个字符时截断
			String name = shareEntity.getUserName();
			// Keeps the first seven characters and appends "...": a ten-character name
			// "ABCDEFGHIJ" becomes "ABCDEFG...". A null name shows as empty text.
			name = name == null ? "" :(name.length() > 7 ? name.substring(0, 7)+"...":name);
			nickNameTxt.setText(name);
			// The start time is multiplied by the long 1000L, turning seconds into milliseconds in
			// long arithmetic, so large values do not overflow int.
			dateTxt.setText(new SimpleDateFormat("MM/dd").format(shareEntity.getStartTime() * 1000L));
			cityTxt.setText(shareEntity.getCity());
			//本次里程
			mileageTxt.setText(RunDataFormatUtil.getLengthFormate(shareEntity.getLength()));
	        timeTxt.setText(RunUtil.formatRunTime(shareEntity.getTimeSpan()));
	        // Pace is derived from the same time span and length shown in the two fields above.
	        meanSpeedTxt.setText(RunDataFormatUtil.getPace(shareEntity.getTimeSpan(),shareEntity.getLength()));
			String url = ImageUrlUtil.getUserHeadThumbnailUrl(AppContext.getUserId_2(), AppContext.getInstance().getResVersion());
			ImageLoaderUtil.displayHeadDefault(url,"", headImg);
			routeline.drawRouteLine(shareEntity.getRouteId(),0);

			// mCustomerPhoto is already an empty list here, because field initializers run before
			// any method even though the field is declared further down.
			viewPageAdapter = new ShareViewAdapter(LiveShareActivity.this,
					mCustomerPhoto, shareEntity, mLiveName);

			vpShare.setAdapter(viewPageAdapter);
			vpShare.setOnPageChangeListener(this);
		}
    }

	private List<String> mCustomerPhoto = new ArrayList<>();

	/**
	 * OnClickListener
	 * */
	@Override
	public void onClick(View v) {
		// The superclass handler runs first, then this method dispatches on the clicked view id.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_pictures) {
			start2Photo();
		} else if (id == R.id.shutImageView) {
			finish();
		} else if (id == R.id.btn_share_weixin) {
			MobclickAgent.onEvent(mContext,
					MobclickAgentConst.Running_Start_Save_RunningInfoSave_Friends);
			share2Wx();
		} else if (id == R.id.btn_share_weixin_friend) {
			MobclickAgent.onEvent(mContext,
					MobclickAgentConst.Running_Start_Save_RunningInfoSave_Circle);
			share2WxCircle();
		} else if (id == R.id.btn_share_qq) {
			share2QQ();
		} else if (id == R.id.btn_share_sina) {
			share2Weibo();
		} else if (id == R.id.warn_txt) {
			Bundle bundle = new Bundle();
			// Newlines in the shown slogan become full-width commas before it goes to the editor.
			// onActivityResult turns them back into newlines, so line breaks survive the round
			// trip.
			bundle.putString("result_slogan", StringUtil
					.getText(warnTxt.getText().toString().replace("\n", "，")));
			bundle.putInt("result_slogan_font_id", mCurrFont);
			startActivityForResult(this, ShareSloganActivity.class,
					ACTIVITY_REQUEST_FOR_SLOGAN, bundle);
		} else if (id == R.id.img_pre) {
			// No bounds check is done here; the index one below the current page goes straight to
			// LoopViewPager.
			int showIndex= mCurrIndex - 1;
			vpShare.setCurrentItem(showIndex);
		} else if (id == R.id.img_next) {
			int showIndex2= mCurrIndex + 1;
			vpShare.setCurrentItem(showIndex2);
		}
	}


    /**
     * The photo button is hidden and the slogan background cleared before relShare is handed to
     * the share call; shareFinish restores both. The other three share methods follow the same
     * pattern.
     */
    private void share2Wx() {
        imgTakePic.setVisibility(View.GONE);
        warnTxt.setBackgroundResource(0);
        shareImage2Wx(relShare);
    }

    private void share2WxCircle() {
        imgTakePic.setVisibility(View.GONE);
        warnTxt.setBackgroundResource(0);
        shareImage2WxCircle(relShare);
    }

    private void share2Weibo() {
        imgTakePic.setVisibility(View.GONE);
        warnTxt.setBackgroundResource(0);
        shareImage2Weibo(relShare);
    }

	@Override
	protected String getShareSinaContent() {
		// Fixed text returned to the base class as the content for this screen's share.
		return "直播间";
	}

    private void share2QQ() {
        warnTxt.setBackgroundResource(0);
        imgTakePic.setVisibility(View.GONE);
        shareImage2QQ(relShare);
    }

    @Override
    protected void shareFinish() {
        imgTakePic.setVisibility(View.VISIBLE);
        // Undoes the hiding done in each share method by restoring the button and the slogan's
        // background drawable.
        warnTxt.setBackgroundResource(R.drawable.icon_share_2paizi);
	}

	/**
	 * 选择照片
	 * */
	private void start2Photo() {
		Bundle bundle = new Bundle();
		// Requests a single photo without cropping; the result comes back to onActivityResult
		// under ACTIVTY_REQUEST_FOR_PHOTO.
		bundle.putBoolean("photo_crop", false);
		bundle.putInt("photo_max", 1);
		startActivityForResult(this, PhotoPickActivity.class,
				ACTIVTY_REQUEST_FOR_PHOTO, bundle);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVTY_REQUEST_FOR_PHOTO && data != null) {
            // 照片界面返回的数据
            String imageUrl = data.getStringExtra("photo_result");
            // Photos accumulate: each pick adds one more file URI, so two picks give a two-entry
            // list.
            mCustomerPhoto.add("file://" + imageUrl);
            // A new adapter is built from the grown list rather than updating the old one.
            viewPageAdapter = new ShareViewAdapter(LiveShareActivity.this,
                    mCustomerPhoto, shareEntity, mLiveName);

            vpShare.setAdapter(viewPageAdapter);
            // Jumps without animation to the last page, which is where the newly added photo is
            // expected.
            vpShare.setCurrentItem(viewPageAdapter.getCount() - 1, false);
        } else if (requestCode == ACTIVITY_REQUEST_FOR_SLOGAN
                && resultCode == ShareSloganActivity.ACTIVITY_RESULT_FOR_SLOGAN && data != null) {
            // 分享语界面返回的数据
            String slogan = data
                    .getStringExtra("result_slogan");
            // Asset path of the chosen font; empty or null falls back to the default typeface
            // further down.
            String sloganFont = data
                    .getStringExtra("result_slogan_font");
            mCurrFont = data.getIntExtra(
                    "result_slogan_font_id", 0);
            String[] subSlogan = new String[4];
            // Only the first four built-in slogans count. If the returned slogan matches one of
            // them the renzheng image is shown; otherwise it is made invisible but keeps its
            // layout space. With fewer than four built-ins, its visibility is left as it was.
            if (ShareUtil.getSlogan().length >= 4) {
                System.arraycopy(ShareUtil.getSlogan(), 0, subSlogan,
                        0, 4);
                boolean isOK = StringUtil.isHave(subSlogan,
                        StringUtil.getText(slogan));
                if (isOK) {
                    renzhengImg.setVisibility(View.VISIBLE);
                } else {
                    renzhengImg.setVisibility(View.INVISIBLE);
                }
            }

            // Full-width commas become line breaks for display.
            String resultStr = StringUtil.getText(slogan).replace("，", "\n");

            // The length includes the inserted newlines. A 17-character result is drawn at size
            // 30, and a 16-character one at 34.
            if(resultStr.length()>16) {
                warnTxt.setTextSize(30);
            } else {
                warnTxt.setTextSize(34);

            }
            warnTxt.setText(resultStr);
            if (!TextUtils.isEmpty(sloganFont)) {
                String path = sloganFont;
                Typeface typeFaceSimple = Typeface.createFromAsset(getAssets(),
                        path);
                warnTxt.setTypeface(typeFaceSimple);
            } else {
                warnTxt.setTypeface(Typeface.DEFAULT);
            }

        }
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		mCurrIndex = position;
		// Pages 0 and 1 hide the info layout; every other page shows it.
		if(mCurrIndex == 0 || mCurrIndex == 1) {
			layoutOldInfo.setVisibility(View.GONE);
		} else {
			layoutOldInfo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}


}
