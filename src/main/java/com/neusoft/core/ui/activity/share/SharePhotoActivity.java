/*
 * Builds a shareable run card that shows the runner's name, date, city, distance, time, pace, a
 * route line and an editable slogan over a swipeable background. initData reads the
 * ShareIntentEntity, fills the text views and asks RouteLineViewEx to draw the route; the route
 * view reports back through mHandler. The pager starts with eight drawable backgrounds, and a
 * picked photo is appended as a ninth page. randomInt holds the current page and picks which
 * slogan from titles is shown. The share buttons pass linearLayout to the ShareCommonActivity
 * share methods, while the track button screenshots the same layout and opens
 * HpCreateTrackActivity.
 */
package com.neusoft.core.ui.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.common.ShareCommonActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.handpick.HpCreateTrackActivity;
import com.neusoft.core.ui.adapter.run.SharePhotoPagerAdapter;
import com.neusoft.core.ui.fragment.dialog.GuideDialogExFragment;
import com.neusoft.core.ui.view.loopviewpager.LoopViewPager;
import com.neusoft.core.ui.view.run.RouteLineViewEx;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.utils.RunUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * 类描述:跑步查看个人详情-->分享照片
 * 
 */
public class SharePhotoActivity extends ShareCommonActivity
        implements
            View.OnClickListener {
    /** 编辑口号请求码 */
    private static final int ACTIVITY_REQUEST_FOR_SLOGAN = 51;

    /** 选择照片请求码 */
    private final int SHARE_SAVE_ACTIVITY_RESULT_FOR_PHOTE = 50;

    /**
     * The two WeChat buttons are hidden when AppUtil.isEcnu() is true; see the end of initView.
     */
    private NeuButton wechatFriendsBtn, wechatCircleBtn;
    private NeuImageView shutImg, imgPictures, imgPre, imgNext;
    private ImageView shareLogo, renzhengImg, headImg, imgLine;
    /**
     * Formats the run start date as month/day, for example "05/17", for dateTxt.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("MM/dd");
    private TextView meanSpeedTxt, warnTxt, nickNameTxt, timeTxt,
            mileageTxt, dateTxt, cityTxt;
    private LoopViewPager loopViewPager;
    private SharePhotoPagerAdapter sharePagerAdapter;
    private ShareIntentEntity entity;
    private RouteLineViewEx routeline;
    private String userName;
    /**
     * Not read or written anywhere in this class.
     */
    int lastState;
    /**
     * Route type copied from the entity and passed to drawRouteLine; it keeps 1 only when the
     * intent has no entity.
     */
    private int type = 1;
    private LinearLayout linearLayout;
     /**
      * Becomes true once a picked photo has been appended to mStringList, so that a later pick
      * replaces the ninth page instead of adding a tenth.
      */
     private boolean isClickPhoto = false;
    /** 所选口号字体ID */
    private int mCurrFont = 0;
    /**
     * Loaded from R.array.share_title in setShareBgAndTitle; pages 0 to 7 index into it directly,
     * so the array must hold at least eight entries.
     */
    private String[] titles; /*口号内容*/
    /**
     * Eight backgrounds, so pages 0 to 7 are drawables and index 8 is reserved for a user photo.
     */
    private int[] imageBgs = new int[] {R.drawable.share_bg_1,
            R.drawable.share_bg_2, R.drawable.share_bg_3, R.drawable.share_bg_4,
            R.drawable.share_bg_5, R.drawable.share_bg_6, R.drawable.share_bg_7,
            R.drawable.share_bg_8};/*跑步页面分享背景*/
    private ArrayList<String> mStringList = null;
    /**
     * Slogan text captured at the moment a photo was picked; it is shown whenever page 8 (the
     * photo page) is selected.
     */
    private String photoTitle; /*存放编辑后通过相机获取的图片后的标题*/
    private boolean isNewVersion = false;/*是否是新版本*/
    /**
     * State for the route-line cycle handled in clickRouteChange. It starts at 1, so the first tap
     * switches the route to the grey line.
     */
    private int imageClickInt = 1 ;/*记录轨迹点击次数*/

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_share_photo);
    }

    @Override
    protected void initView() {

        // Every view used later is looked up here, so initData must run after initView.
        loopViewPager = ( LoopViewPager ) findViewById(R.id.loop_view_pager);
        headImg = ( ImageView ) findViewById(R.id.head_img);
        imgPictures = ( NeuImageView ) findViewById(R.id.img_pictures);
        nickNameTxt = ( TextView ) findViewById(R.id.nick_name);
        dateTxt = ( TextView ) findViewById(R.id.date_txt);
        shutImg = ( NeuImageView ) findViewById(R.id.shut_img);
        warnTxt = ( TextView ) findViewById(R.id.warn_txt);
        mileageTxt = ( TextView ) findViewById(R.id.mileage_txt);
        timeTxt = ( TextView ) findViewById(R.id.time_txt);
        meanSpeedTxt = ( TextView ) findViewById(R.id.meanspeed_txt);
        imgPre = ( NeuImageView ) findViewById(R.id.img_pre);
        imgNext = ( NeuImageView ) findViewById(R.id.img_next);
        cityTxt = ( TextView ) findViewById(R.id.city_txt);
        renzhengImg = ( ImageView ) findViewById(R.id.renzheng);

        imgLine = ( ImageView ) findViewById(R.id.img_line);
        linearLayout = ( LinearLayout ) findViewById(R.id.linear_layout);
        shareLogo = ( ImageView ) findViewById(R.id.share_logo);

        wechatFriendsBtn = ( NeuButton ) findViewById(R.id.wechat_friends_btn);
        wechatFriendsBtn.setOnClickListener(this);

        wechatCircleBtn = ( NeuButton ) findViewById(R.id.wechat_circle_btn);
        wechatCircleBtn.setOnClickListener(this);

        findViewById(R.id.sina_btn).setOnClickListener(this);
        findViewById(R.id.qq_btn).setOnClickListener(this);
        findViewById(R.id.track_btn).setOnClickListener(this);
        imgLine.setOnClickListener(this);
        shutImg.setOnClickListener(this);
        imgPictures.setOnClickListener(this);
        imgPre.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        warnTxt.setOnClickListener(this); /* 修改口号 */

        // mHandler is assigned by a field initializer, so it already exists when the route view
        // receives it here.
        routeline = new RouteLineViewEx(mContext, mHandler);

        wechatFriendsBtn.setVisibility(AppUtil.isEcnu()
                ? View.GONE
                : View.VISIBLE);
        wechatCircleBtn.setVisibility(AppUtil.isEcnu()
                ? View.GONE
                : View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // With no extras nothing is filled in and no pager adapter is set. With a null or empty
        // entity the method returns early, so titles stays null and the page buttons have nothing
        // to work on.
        if (getIntent().getExtras() != null) {
            entity = ( ShareIntentEntity ) getIntent()
                    .getExtras()
                    .getSerializable("entity");
            isNewVersion = getIntent().getBooleanExtra("new_version", false);
            routeline.setNewVersion(isNewVersion);
            if (ObjectUtil.isNullOrEmpty(entity)) {
                return;
            }
            userName = entity.getUserName();
            type = entity.getType();
            // Names longer than seven characters are cut to seven plus "..." and written back into
            // userName, so the Weibo text also uses the shortened name.
            nickNameTxt.setText((userName == null)
                    ? ""
                    : (userName = (userName.length() > 7)
                            ? ( userName.substring(0, 7) + "..." )
                            : userName));

            // The entity start time is in seconds and is multiplied by 1000 for the formatter. A
            // zero start time falls back to the current clock.
            dateTxt.setText(sf.format(entity.getStartTime() == 0
                    ? System.currentTimeMillis()
                    : entity.getStartTime() * 1000L));
            cityTxt.setText(TextUtils.isEmpty(entity.getCity())
                    ? "--"
                    : entity.getCity());

            mileageTxt.setText(RunDataFormatUtil.getLengthFormate(entity.getLength()));
            timeTxt.setText(RunUtil.formatRunTime(entity.getTimeSpan()));
            meanSpeedTxt.setText(RunDataFormatUtil.getPace(entity.getTimeSpan(), entity.getLength()));
            // Drawing happens inside RouteLineViewEx; the finished bitmap is shown when the
            // handler receives message 10.
            routeline.drawRouteLine(entity.getRouteId(), type);
            // The avatar URL is built from the logged-in user's id and resource version, not from
            // the entity.
            String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(AppContext.getUserId_2(),
                    AppContext.getInstance().getResVersion());
            ImageLoaderUtil.displayHeadDefault(headUrl, "", headImg);
            // The adapter is created before the guide dialog, so the chosen background is already
            // set when the guide appears.
            initViewAdapter();
            newComerGuide();
        }
    }

    /**
     * 初始化PhotoPagerView
     */
    private void initViewAdapter() {
        mStringList = new ArrayList<String>();

        // Each drawable id is wrapped as a universal-image-loader drawable URI so the adapter can
        // load backgrounds and file photos the same way.
        for (int i = 0; i < imageBgs.length; i++) {
            mStringList.add(ImageDownloader.Scheme.DRAWABLE.wrap(""
                    + imageBgs[i]));
        }
        sharePagerAdapter = new SharePhotoPagerAdapter(mContext,
                mStringList);
        loopViewPager.setAdapter(sharePagerAdapter);

        // Picks the starting page and slogan before the listener is attached, so this first
        // selection does not pass through onPageSelected.
        setShareBgAndTitle();
        loopViewPager.setOnPageChangeListener(new SharePhotoPageChangeListener());
    }

    /** 分享图片新手引导 */
    private void newComerGuide() {
        // A stored flag of 0 means the guide has not been shown yet. Setting it to 1 right after
        // showing limits the guide to a single display.
        if (AppContext.getPreAppUtils().getInt("guide_model_share_image", 0) == 0) {
            GuideDialogExFragment.show(getSupportFragmentManager(), 13);
            AppContext.getPreAppUtils().put("guide_model_share_image", 1);
        }
    }

    /**
     * pagerView 监听事件
     */
    class SharePhotoPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        /**
         * Keeps randomInt in step with swipes, so that the previous and next buttons move on from
         * the page the user swiped to.
         */
        @Override
        public void onPageSelected(int position) {

            randomInt = position;

            // The certification badge only applies to a slogan chosen in the slogan editor, so it
            // is hidden again when the page changes.
            renzhengImg.setVisibility(View.INVISIBLE);
            // Index 8 is the appended photo page, which shows the slogan saved with the photo; any
            // other index shows its matching preset title.
            if (position == 8) {
                warnTxt.setText(photoTitle);
            } else {
                warnTxt.setText(titles[position]);
           }

        }
    }

    /**
     * Index of the page currently shown. It runs from 0 to 7 for backgrounds and 8 for a picked
     * photo.
     */
    private int randomInt; /*当前背景序号*/

    /**
     * 设置标题背景
     */
    private void setShareBgAndTitle() {
        Typeface typeFaceSimple = Typeface.createFromAsset(getAssets(),
                "fonts/font_cool.ttf");
        warnTxt.setTypeface(typeFaceSimple);

        // Picks one of the eight backgrounds at random. When the stored sex setting is 0, a draw
        // of 2 is moved to 3, so background 2 is never the starting page for that setting.
        randomInt = new Random().nextInt(8);
        if (AppContext.getPreUtils().getInt("settings_sex", 0) == 0) {
            if (randomInt == 2) {
                randomInt = randomInt + 1;
            }
        }
        titles = getResources().getStringArray(R.array.share_title);
        loopViewPager.setCurrentItem(randomInt, true);
        warnTxt.setText(titles[randomInt]);
    }

    /**
     * 设置背景和标题
     * 
     * @param randomInt
     */
    private void setBgAndTitleByRandom(int randomInt) {
        // Wraps around at both ends. With 8 entries, going back from 0 gives -1, which becomes 7;
        // going forward from 7 gives 8, which becomes 0. Once a photo is added there are 9
        // entries, so -1 becomes 8 and 9 becomes 0.
        randomInt = (randomInt < 0)
                ? (mStringList.size() - 1)
                : randomInt;
        if (randomInt == mStringList.size()) {
            randomInt = 0;
        }
        // Moves without animation, and the slogan is then set here directly instead of waiting for
        // the listener.
        loopViewPager.setCurrentItem(randomInt, false);

        // The wrapped value is a local copy and is not written back to the field, so the field can
        // still be -1 or equal to the size. The next press is wrapped again.
        if (randomInt == 8) {
            warnTxt.setText(photoTitle);
        } else {
            warnTxt.setText(titles[randomInt]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pictures:
                start2Photo();
                break;
            case R.id.warn_txt:

                // Line breaks in the slogan are sent as full-width commas; the result handler
                // turns them back into line breaks.
                Bundle bundle = new Bundle();
                bundle.putString("result_slogan",
                        StringUtil.getText(warnTxt.getText()
                                .toString()
                                .replace("\n", "，")));
                bundle.putInt("result_slogan_font_id", mCurrFont);
                startActivityForResult(this,
                        ShareSloganActivity.class,
                        ACTIVITY_REQUEST_FOR_SLOGAN,
                        bundle);
                break;
            case R.id.img_next:
                // Goes through setBgAndTitleByRandom because it wraps the index; setting the pager
                // item directly would skip the wrap.
                randomInt = randomInt + 1;
                setBgAndTitleByRandom(randomInt);
                break;
            case R.id.img_pre:
                randomInt = randomInt - 1;
                setBgAndTitleByRandom(randomInt);
                break;
            case R.id.qq_btn:
                share2QQ();
                break;
            case R.id.sina_btn:
                share2Weibo();
                break;
            case R.id.shut_img:
                finish();
                break;
            case R.id.img_line: /*轨迹点击事件*/
                // Passes the current step of the cycle; clickRouteChange then stores the next
                // step.
                clickRouteChange(imageClickInt);
                break;
            case R.id.track_btn:
                createTrack();
                break;
            case R.id.wechat_friends_btn:
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start_Save_RunningInfoSave_Friends);
                share2Wx();
                break;
            case R.id.wechat_circle_btn:
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Running_Start_Save_RunningInfoSave_Circle);
                share2WxCircle();
                break;
            default:
                break;
        }
    }

    private String imageUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo branch checks only for non-null data, not the result code.
        if (requestCode == SHARE_SAVE_ACTIVITY_RESULT_FOR_PHOTE && data != null) {

            imageUrl = data.getStringExtra("photo_result");
            // When a photo is already present, the old photo entry is removed first, so the list
            // holds at most one photo. The page tagged with the new last index gets the new image
            // right away.
            if (isClickPhoto) {
                mStringList.remove(mStringList.size() - 1);
                ImageView lastImage = ( ImageView ) loopViewPager.findViewWithTag(( mStringList.size() - 1 ) + "");
                if (lastImage != null) {
                    ImageLoaderUtil.displayImage("file://" + imageUrl, lastImage, R.drawable.icon_image_default);
                }
            }

            // With eight backgrounds the photo lands at index 8, which matches the photo-page
            // checks in onPageSelected and setBgAndTitleByRandom.
            mStringList.add("file://" + imageUrl);
            // Freezes the slogan shown at pick time as the photo page's title.
            photoTitle = warnTxt.getText().toString();
            // A new adapter is built because the list size changed; the pager then jumps to the
            // photo.
            sharePagerAdapter = new SharePhotoPagerAdapter(mContext, mStringList);
            loopViewPager.setAdapter(sharePagerAdapter);
            loopViewPager.setCurrentItem(mStringList.size() - 1, false);
            isClickPhoto = true;

        } else if (requestCode == ACTIVITY_REQUEST_FOR_SLOGAN && resultCode == ShareSloganActivity.ACTIVITY_RESULT_FOR_SLOGAN && data != null) {
            String slogan = data.getStringExtra("result_slogan");
            String sloganFont = data.getStringExtra("result_slogan_font");
            mCurrFont = data.getIntExtra("result_slogan_font_id", 0);

            String[] subSlogan = new String[4];
            // The badge check uses only the first four preset slogans, and is skipped entirely
            // when the preset list has fewer than four entries.
            if (ShareUtil.getSlogan().length >= 4) {
                System.arraycopy(ShareUtil.getSlogan(), 0, subSlogan, 0, 4);
                if (StringUtil.isHave(subSlogan, StringUtil.getText(slogan))) {
                    renzhengImg.setVisibility(View.VISIBLE);
                } else {
                    renzhengImg.setVisibility(View.INVISIBLE);
                }
            }
            // Full-width commas become line breaks. Text over 16 characters, line breaks included,
            // gets the smaller size 30 instead of 34.
            String resultStr = StringUtil.getText(slogan).replace("，", "\n");
            if (resultStr.length() > 16) {
                warnTxt.setTextSize(30);
            } else {
                warnTxt.setTextSize(34);
            }
            warnTxt.setText(resultStr);
            // The editor returns a font asset path. An empty path switches back to the system
            // default, not to the font_cool face set at startup.
            if ( ! TextUtils.isEmpty(sloganFont)) {
                Typeface typeFaceSimple = Typeface.createFromAsset(getAssets(),
                        sloganFont);
                warnTxt.setTypeface(typeFaceSimple);
            } else {
                warnTxt.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * 启动调取相册
     */
    private void start2Photo() {
        // Asks the picker for one image and turns on custom cropping; the picked path comes back
        // as "photo_result".
        Bundle bundle = new Bundle();
        bundle.putBoolean("photo_crop", true);
        bundle.putBoolean("photo_crop_custom", true);
        bundle.putInt("photo_max", 1);
        startActivityForResult(this,
                PhotoPickActivity.class,
                SHARE_SAVE_ACTIVITY_RESULT_FOR_PHOTE,
                bundle);

    }

    /**
     * Weibo text built from the shortened userName and the distance shown on screen.
     */
    @Override
    protected String getShareSinaContent() {
        return userName + "跑了" + mileageTxt.getText().toString().trim()
                + "公里,给加个油吧";
    }

    /**
     * 分享到微信好友
     */
    private void share2Wx() {
        shareImage2Wx(linearLayout);
    }

    /**
     * 分享到微信朋友圈
     */
    private void share2WxCircle() {
        shareImage2WxCircle(linearLayout);
    }

    /**
     * 分享到微博
     */
    private void share2Weibo() {
        shareImage2Weibo(linearLayout);
    }

    /**
     * 分享图片到qq好友
     */
    private void share2QQ() {
        shareImage2QQ(linearLayout);
    }

    @Override
    public void shareStart() {
        shutImg.setVisibility(View.GONE);
        imgPictures.setVisibility(View.INVISIBLE);
        warnTxt.setBackgroundResource(0);
        imgLine.setBackgroundResource(0);
    }

    @Override
    protected void shareFinish() {
        shutImg.setVisibility(View.VISIBLE);
        imgPictures.setVisibility(View.VISIBLE);
        warnTxt.setBackgroundResource(R.drawable.icon_share_2paizi);
        imgLine.setBackgroundResource(R.drawable.dash_line_rectangle);
        finish();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 10 means the route drawing is ready; the white line is shown first, matching
            // the starting imageClickInt of 1.
            switch (msg.what) {
                case 10:
                    imgLine.setImageBitmap(routeline.getWhiteLine());
                    imgLine.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes the current step and stores the next one: 1 shows grey and becomes 2, 2 shows white at
     * the larger size and becomes 3, 3 hides the route and becomes 0, and 0 shows white and
     * becomes 1.
     */
    private void clickRouteChange(int i) {
        if (i == 0) {
            imgLine.setImageBitmap(routeline.getWhiteLine());
            imageClickInt = 1;
        } else if (i == 1) {
            imgLine.setImageBitmap(routeline.getGreyLine());
            imageClickInt= 2;
        } else if (i == 2) {
            imgLine.setImageBitmap(routeline.getWhiteLine());
            imageClickInt = 3;
        } else if (i == 3) {/*不显示轨迹*/
            imgLine.setImageBitmap(null);
            imageClickInt = 0;
        }
        // The step value given in, not the stored next one, drives the logo and the size, so the
        // grey logo goes with the grey line.
        setShareLogoBg(i);
        setWidthAndHeight(imgLine, i);
    }

    /**
     * 设置分享logo背景
     * 
     * @param i
     */
    private void setShareLogoBg(int i) {
        if (i == 1) {
            shareLogo.setImageResource(R.drawable.icon_share_logo_gray);
        } else {
            shareLogo.setImageResource(R.drawable.icon_share_logo);
        }
    }

    /**
     * 设置imageview的宽和高
     * 
     * @param imageView
     * @param i
     */
    private void setWidthAndHeight(ImageView imageView, int i) {
        LinearLayout.LayoutParams linearParams = ( LinearLayout.LayoutParams ) imageView.getLayoutParams();
        // Step 2 enlarges the route view to 280 by 140 dp; every other step uses 200 by 100 dp,
        // keeping a 2:1 ratio.
        if (i == 2) {
            linearParams.width = ScreenUtil.dp2px(mContext, 280);
            linearParams.height = ScreenUtil.dp2px(mContext, 140);
        } else {
            linearParams.width = ScreenUtil.dp2px(mContext, 200);
            linearParams.height = ScreenUtil.dp2px(mContext, 100);
        }
        imageView.setLayoutParams(linearParams);
    }

    /**
     * Same hiding steps as shareStart, kept apart because that override is tied to the share flow.
     */
    private void trackShareStart() {
        shutImg.setVisibility(View.GONE);
        imgPictures.setVisibility(View.INVISIBLE);
        warnTxt.setBackgroundResource(0);
        imgLine.setBackgroundResource(0);
    }

    /**
     * Restores the views like shareFinish but does not finish, because createTrack closes the
     * screen itself.
     */
    private void trackShareFinish() {
        shutImg.setVisibility(View.VISIBLE);
        imgPictures.setVisibility(View.VISIBLE);
        warnTxt.setBackgroundResource(R.drawable.icon_share_2paizi);
        imgLine.setBackgroundResource(R.drawable.dash_line_rectangle);
    }
    /**
     * Path of the last saved card screenshot, later read by createTrack and uploadPhoto; it stays
     * "" if no save has worked.
     */
    String fileName = "";
    private void createTrack() {
        try {
            trackShareStart();
            // The screenshot is taken between trackShareStart and trackShareFinish, so the hidden
            // controls are left out of the image.
            Bitmap bitmap = RunUIUtil.getViewByShotCrean(linearLayout);
            // The file name is the current time in seconds plus ".jpg", so two saves in the same
            // second use the same name.
            String name = ( System.currentTimeMillis() / 1000 ) + ".jpg";
            FileUtil.saveBinaryFile(Config.IMAGESHARE_PATH, 
                     name,
                     ShareUtil.bmpToByteArray(bitmap, false));
            bitmap.recycle();
            fileName = Config.IMAGESHARE_PATH + "/" + name;
            trackShareFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("file_name", fileName);
        // The screen closes first and then HpCreateTrackActivity opens with the image path and
        // track type 16.
        bundle.putInt("intent_track_type", 16);
        finish();
        startActivity(this,HpCreateTrackActivity.class, bundle);
    }

    private TrackCreateRequest postCreateRequest = new TrackCreateRequest();
    /**
     * 图片上传
     * 
     * @param relid
     */
    protected void uploadPhoto(long relid) {
        // Uploads the saved screenshot at fileName under the given relid. Only a non-null result
        // with status 0 shows the success toast and closes the screen.
        new HttpAlbumApi(mContext).uploadHeadToDb(relid,
                20,
                0,
                fileName.toString(),
                true,
                new HttpResponeListener<AlterHeadResp>() {
                    @Override
                    public void responeData(AlterHeadResp result) {
                        if (result != null && result.getStatus() == 0) {
                            showToast("分享成功");
                            finish();
                        }
                    }
                });
    }
}
