/*
 * Builds one page of a live-run share card in one of two layouts, showing the run's date,
 * distance, duration and pace along with an interaction score. The constructor stores its
 * arguments, inflates the layout for the chosen style, then calls initView to find the widgets and
 * initData to fill them. initData first calls initInteractData, which counts come-ons, voice
 * messages, dogs and distinct senders among the chat messages stored for the run's time window. It
 * then turns those counts into scores and picks a tier picture, tip and, in style 1, a level
 * badge.
 */
package com.neusoft.core.ui.view.share;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.typeface.TypefaceCollection;
import com.neusoft.core.utils.typeface.TypefaceHelper;
import com.neusoft.run.utils.RunUtil;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 直播报告选参与度（分享）view
 */
public class LiveShareView extends ShareView {

	/**直播分享风格1，0*/
	public final static int LIVE_SHARE_STYLE_1 = 0;
	/**直播分享风格2，1*/
	public final static int LIVE_SHARE_STYLE_2 = 1;
	// 直播表情集合：
	private int[] imgExpressArrL = { R.drawable.expression_zhibojian_5,
			R.drawable.expression_zhibojian_6 };
	/**
	 * The low, middle and high tier arrays each hold two entries, and each is read with the same
	 * random index as its matching tip array, so a picture always appears with its own tip.
	 */
	private int[] imgExpressArrM = { R.drawable.expression_zhibojian_4,
			R.drawable.expression_zhibojian_3 };
	private int[] imgExpressArrH = { R.drawable.expression_zhibojian_2,
			R.drawable.expression_zhibojian_1 };
	// 不同等级对应的提示文字
	private String[] strExpressArrL = { "被抛弃了，感觉好酸爽", "分数这么低怪我咯" };
	private String[] strExpressArrM = { "看看我还是有点势力的", "再努把力就可以装逼了" };
	private String[] strExpressArrH = { "看来这几年没白混呐", "老大风范，不服来战" };
	
	/**直播报告分享风格*/
	private int mStyle;
	/**直播名字*/
	private String mLiveName;
	
	// Style1、Style2
	private TextView txtTime;	//日期
	private TextView txtKm;	//长度
	private TextView txtDuration;	//时长
	private TextView txtPace;	//平均配速

	
	// Style1、Style2
	/**直播等级*/
	private TextView txtTotalScore;
	/**放狗次数*/
	int dogs;
	/**加油次数*/
	int comeOns;
	/**语音次数*/
	int voices;
	/**参与互动人数*/
	int interacts;
	
	/**放狗分数*/
	private int dogScore;
	/**斗志*/
	private int figthScore;
	/**吆喝分数*/
	private int soundScore;
	/**互动分数*/
	private int interactScore;
	/**总分*/
	private int totalScore;
	
	private TextView txtFightTimes;
	private TextView txtFightScore;
	private TextView txtDogTimes;
	private TextView txtDogScore;
	private TextView txtSoundTimes;
	private TextView txtSoundScore;
	private TextView txtInteractTimes;
	private TextView txtInteractScore;
	
	// Style1、Style2
	private ImageView imgExpress;	//直播名次表情
	private TextView txtTip;	//直播名次表情对应提示语句
	
	// Style2
	/**直播报告等级布局（外层）*/
	private LinearLayout linLiveInfoStyle2;
	
	// Style1
	private ImageView imgHead;	//用户头像
	private ImageView imgLevel;	//用户等级
	
	/**
	 * 构造方法：
	 * @param context
	 * @param style 直播风格
	 * @param shareIntentEntity
	 * @param liveName 直播名字
	 */
	public LiveShareView(Context context, int style, ShareIntentEntity shareIntentEntity, String liveName) {
		super(context);
		
		// mShareEntity must be set before initData runs, because the date, run figures and
		// chat-message query all read it.
		mStyle = style;
		mShareEntity = shareIntentEntity;
		mLiveName = liveName;
		
		// Any style other than 0 gets the style-2 layout, along with its font applied to the info
		// block.
		if (style == LIVE_SHARE_STYLE_1) {
			LayoutInflater.from(context).inflate(
					R.layout.view_live_share_style_1, this);
		} else {
			LayoutInflater.from(context).inflate(
					R.layout.view_live_share_style_2, this);
			linLiveInfoStyle2 = (LinearLayout) findViewById(R.id.layout_info);
			TypefaceCollection mTypeface = new TypefaceCollection.Builder()
					.set(Typeface.NORMAL, Typeface.createFromAsset(getContext()
							.getAssets(), "fonts/huakang_wawa_w5.ttc")).create();
			TypefaceHelper.typeface(linLiveInfoStyle2, mTypeface);
		}
		initView();
		initData();
	}

	private void initView() {
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtKm = (TextView) findViewById(R.id.txt_km);
		txtDuration = (TextView) findViewById(R.id.txt_duration);
		txtPace = (TextView) findViewById(R.id.txt_pace);
		
		txtFightTimes = (TextView) findViewById(R.id.txt_fight_times);
		txtFightScore = (TextView) findViewById(R.id.txt_fight_score);
		txtDogTimes = (TextView) findViewById(R.id.txt_dog_times);
		txtDogScore = (TextView) findViewById(R.id.txt_dog_score);
		txtSoundTimes = (TextView) findViewById(R.id.txt_sound_times);
		txtSoundScore = (TextView) findViewById(R.id.txt_sound_score);
		txtInteractTimes = (TextView) findViewById(R.id.txt_interact_times);
		txtInteractScore = (TextView) findViewById(R.id.txt_interact_score);
		
		txtTotalScore = (TextView) findViewById(R.id.txt_total_score);
		
		// imgHead and imgLevel are only found in style 1, and initData touches them only under
		// style-1 checks.
		if (mStyle == LIVE_SHARE_STYLE_1) {
			imgHead = (ImageView) findViewById(R.id.img_head);
			imgLevel = (ImageView) findViewById(R.id.img_level);
		}

		imgExpress = (ImageView) findViewById(R.id.img_express);
		txtTip = (TextView) findViewById(R.id.txt_tip);
	}

	private void initData() {
		if(mStyle == LIVE_SHARE_STYLE_2 ){
			// In style 2 the total is shown in txt_grade, which replaces the view that initView
			// found for txtTotalScore.
			txtTotalScore = (TextView) findViewById(R.id.txt_grade);
			linLiveInfoStyle2 = (LinearLayout) findViewById(R.id.layout_info);
			TypefaceCollection mTypeface = new TypefaceCollection.Builder()
					.set(Typeface.NORMAL, Typeface.createFromAsset(getContext()
							.getAssets(), "fonts/huakang_wawa_w5.ttc")).create();
			TypefaceHelper.typeface(linLiveInfoStyle2, mTypeface);
			TypefaceHelper.typeface(txtTotalScore, mTypeface);
		}
		// The four counters start at zero and are filled here, so they must be ready before the
		// count texts and scores below.
		initInteractData(mShareEntity);
		
		// The start time is in seconds; multiplying by 1000L gives milliseconds as a long, which
		// DateFormat.format accepts as a Number.
		txtTime.setText(new SimpleDateFormat("MM月dd日").format(mShareEntity
				.getStartTime()*1000L)
				+ "我用“微跑”进行了实时位置共享");
		txtKm.setText(RunDataFormatUtil.getLengthFormate(mShareEntity
				.getLength()));
		txtDuration.setText(RunUtil.formatRunTime(mShareEntity.getTimeSpan()));
		txtPace.setText(RunDataFormatUtil.getPace(
				mShareEntity.getTimeSpan(), mShareEntity.getLength()));
		
		if(mStyle == LIVE_SHARE_STYLE_1){
			AppContext mContext = AppContext.getInstance();
			String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(AppContext
					.getUserId_2(), mContext.getResVersion());
			ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
		}
		
		// Style 1 puts a label in front of each count, while style 2 shows only the number
		// followed by 次.
		txtDogTimes.setText(mStyle == LIVE_SHARE_STYLE_1 ? "被放狗"
				+ dogs + "次" : dogs + "次");
		txtFightTimes.setText(mStyle == LIVE_SHARE_STYLE_1 ? "被加油"
				+ comeOns + "次" : comeOns + "次");
		txtSoundTimes.setText(mStyle == LIVE_SHARE_STYLE_1 ? "被千里传音"
				+ voices + "次" : voices + "次");
		txtInteractTimes.setText(mStyle == LIVE_SHARE_STYLE_1 ? "互动人数"
				+ interacts + "次" : interacts + "次");
		
		// Each dog, come-on and voice is worth 2 points and each distinct sender 10. For example,
		// 3 dogs, 5 come-ons, 1 voice and 2 senders give 6 + 10 + 2 + 20 = 38.
		dogScore = dogs * 2;
		figthScore = comeOns * 2;
		soundScore = voices * 2;
		interactScore = interacts * 10;
		
		txtFightScore.setText(mStyle == LIVE_SHARE_STYLE_1 ? figthScore + "分"
				: "" + figthScore);
		txtDogScore.setText(mStyle == LIVE_SHARE_STYLE_1 ? dogScore + "分"
				: "" + dogScore);
		txtSoundScore.setText(mStyle == LIVE_SHARE_STYLE_1 ? soundScore + "分"
				: "" + soundScore);
		txtInteractScore.setText(mStyle == LIVE_SHARE_STYLE_1 ? interactScore + "分"
				: "" + interactScore);
		
		totalScore = dogScore + figthScore + soundScore + interactScore;
		txtTotalScore.setText("" + totalScore);
		
		// The random index is 0 or 1. A total below 30 uses the low tier, 30 to 59 the middle
		// tier, and 60 or more the high tier, so the example total of 38 picks the middle tier.
		int random = new Random().nextInt(2);
		// 初级学员
		if (totalScore < 30) {
			imgExpress.setImageResource(imgExpressArrL[random]);
			txtTip.setText(strExpressArrL[random]);
			if(mStyle == LIVE_SHARE_STYLE_1)
				imgLevel.setImageResource(R.drawable.ic_live_share_pupil);
		} else if (totalScore < 60) {
			imgExpress.setImageResource(imgExpressArrM[random]);
			txtTip.setText(strExpressArrM[random]);
			if(mStyle == LIVE_SHARE_STYLE_1)
				imgLevel.setImageResource(R.drawable.ic_live_share_medium);
		} else {
			imgExpress.setImageResource(imgExpressArrH[random]);
			txtTip.setText(strExpressArrH[random]);
			if(mStyle == LIVE_SHARE_STYLE_1)
				imgLevel.setImageResource(R.drawable.ic_live_share_good);
		}
		
		
	}
	
	/**
	 * Queries the chat messages between the run's start and end times. Each sender's id goes into
	 * a set no matter what the message type is, and the option prefix decides which counter grows.
	 * The counts add to the current field values, so a second call would double them; a null list
	 * leaves every count at zero.
	 */
	public void initInteractData(ShareIntentEntity se) {
		List<ChatMessage> list = ChatDBHelper.getChatMessageDao()
				.getRunLiveMsgData(se.getStartTime(), se.getEndTime());
		if (list != null) {
			Set<Long> inId = new HashSet<Long>();
			for (ChatMessage chat : list) {
				inId.add(chat.getCreateId());
				// A prefix of "14," counts as a come-on, "12," as a voice message and "11," as a
				// dog; any other prefix adds only its sender.
				if (chat.getOption().startsWith("14,")) {
					comeOns++;
				} else if (chat.getOption().startsWith("12,")) {
					voices++;
				} else if (chat.getOption().startsWith("11,")) {
					dogs++;
				}
			}
			// interacts is the number of distinct sender ids, so several messages from one person
			// count once.
			interacts = inId.size();
		}
	}

	
	
}
