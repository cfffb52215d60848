/*
 * Shows one user's personal space: a header with profile, counters, medals, signature and interest
 * tag, above a paged list of that user's activity tracks. It also handles the follow, chat, share
 * and image-change actions. initData decides whether the page is the viewer's own by comparing
 * mUserId with UserUtil.getUserId(), then starts three independent requests for profile,
 * relationship/authorization and competition score; their callbacks fill the header and load the
 * first track page. Pull-to-refresh repeats the profile and authorization requests, and reaching
 * the list end pages further tracks. Clicks route through onClick and onItemClick, and pickers and
 * editors come back through onActivityResult. mUserInfo and mPersonalAuth are filled
 * asynchronously, so the actions that need them check them first.
 */
package com.neusoft.core.ui.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.track.TraceDisplayResponse;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.entity.user.MedalEntity;
import com.neusoft.core.entity.user.PersonalSpaceResp;
import com.neusoft.core.entity.user.PersonnalAuthResp;
import com.neusoft.core.entity.user.UserCmptScoreResp;
import com.neusoft.core.entity.user.UserHomeInfo;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.album.AlbumNewActivity;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.events.EventsCmptScoreActivity;
import com.neusoft.core.ui.activity.history.NHistoryRunActivity;
import com.neusoft.core.ui.activity.history.NOtherHistoryRunActivity;
import com.neusoft.core.ui.activity.history.NUserBestGradeActivity;
import com.neusoft.core.ui.activity.more.RunFriendsActivity;
import com.neusoft.core.ui.activity.run.RunInfoShowActivity;
import com.neusoft.core.ui.activity.rungroup.UserRunGroupActivity;
import com.neusoft.core.ui.activity.track.TrackDetailActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.track.TrackAdapter;
import com.neusoft.core.ui.fragment.dialog.ChangePhotoItemDialog;
import com.neusoft.core.ui.fragment.dialog.GuideDialogFragment;
import com.neusoft.core.ui.fragment.dialog.ShareTypeBottomDialog;
import com.neusoft.core.ui.view.holder.track.AbsTrackListViewHolder;
import com.neusoft.core.ui.view.holder.user.MedalViewHolder;
import com.neusoft.core.utils.AnimationController;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.common.StatusBarUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.share.ShareUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人空间页
 */
public class GzoneActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Number of tracks asked for per request; loadMoreTrack stops paging when a page comes back
     * shorter than this.
     */
    private final int PAGE_SIZE = 10;
    /**
     * User whose space is shown. Every owner-versus-visitor decision compares it with
     * UserUtil.getUserId().
     */
    protected long mUserId;
    /**
     * Id put into the competition score page URL. It starts as UserUtil.getEventsUserId() for the
     * owner and -10 for anyone else, and the score summary response overwrites it when it reports
     * at least one run.
     */
    protected long mGuserId;
    /**
     * Profile from the last successful personalSpaceW response; it stays null until then, so
     * several actions do nothing before the first load.
     */
    private UserHomeInfo mUserInfo;

    private NeuImageView imgBack, imgSettings, imgUserShare;
    private ImageView imgHead, gzoneBg, imgSex,imgSignature;
    private TextView txtName, txtLength, txtAlbumCount, txtAttentionCount, txtFansCount, txtRunGroupCount, txtFollow, txtScoreSumMileage, txtSumScore;
    private TextView txtCity, txtTotalMileage, txtLastMileage, txtMaxMileage, txtInterestTag,txtSignature;
    private LinearLayout linAlbum, linAttention, linFans, linRunGroup, linHistory, linCmptSummary;
    private RelativeLayout relTitle;

    private PtrFrameLayout ptrMain;
    private ProgressBar pbLoading;
    private PullToLoadMoreListView plvGzone;
    private GridView gvMedal;
    /**
     * Track list adapter: initTrackInfo replaces its data and loadMoreTrack appends to it, using
     * its count as the next offset.
     */
    private TrackAdapter mTrackAdapter;
    /**
     * Starts as an empty response so the follow button can read a friendship status before the
     * authorization request answers; it is replaced only by a non-null, status-0 response.
     */
    private PersonnalAuthResp mPersonalAuth = new PersonnalAuthResp();
    /**
     * Header view inflated in initHeader; it holds most widgets below and is added to the track
     * list as a non-selectable header.
     */
    private View mViewUserinfo;
    private Button btnChat;
    /**
     * Medal grid adapter fed with icon URL strings by setChangeAdapter.
     */
    private CommonAdapter medalAdapter;
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsScrollToUp = false;
    /**
     * Asset path of the typeface applied to the three best-run mileage texts in initHeader.
     */
    protected String FONT = "fonts/DINCond-Bold.otf";
    /**
     * Comma-separated medal id strings taken from the profile and handed to the medal page;
     * splitMedalidsDisOrUn rebuilds both after the user reorders medals.
     */
    private String displayMedalids;
    private String unDisplayMedalids;
    /**
     * Read only in onBackPressed, where true makes the activity return RESULT_OK.
     */
    private boolean isChange;
    /**
     * Request codes for startActivityForResult; onActivityResult matches them together with the
     * result code.
     */
    public static final int ACTIVITY_RESULT_FOR_INTEREST_TAG = 1;
    public static final int ACTIVITY_RESULT_FOR_TRACK_ACTION = 2;
    public static final int ACTIVITY_RESULT_FOR_SIGNATURE = 5;
    /**
     * 1 while txtSignature shows a real signature, 0 while it shows the placeholder; sent to the
     * signature editor as the "isNull" extra.
     */
    private int hasSignature = 1;
    /**
     * 从相册中获取照片时需要传递的请求码
     */
    private static final int GZONE_ACTIVITY_RESULT_FOR_PHOTE = 10;
    /**
     * 更换背景图片时需要的请求码
     */
    private static final int GZONE_BG_RESULT_FOR_PHOTO = 11;
    /**
     * 空间分享 url
     * */
    private String mUrl;
    /**
     * 空间分享 标题
     * */
    private String mTitle;
    /**
     * 空间分享 内容
     * */
    private String mContent;
    /**
     * Share progress dialog, created on first use by showLoading and reused afterwards.
     */
    private LockUILoadDialog progress;
    /**
     * Head image URL built in refreshUserInfo and used as the share thumbnail; it is null until a
     * profile has loaded.
     */
    private String headUrl;

    /**
     * Extra key for the shown user's id; initData reads the same literal "user_id".
     */
    public static final String INTENT_USER_ID = "user_id";
    /**
     * Set true when the only displayed medal has an id containing "GY"; passed to the medal page
     * as the "null" extra. Nothing shown resets it to false.
     */
    private boolean isNUllMedal = false;

    /**
     * requestFeature must run before setContentView; Android throws if a window feature is
     * requested after content is set.
     */
    @Override
    protected void onActivityCreate(Bundle inState) {
        // 设置状态栏透明
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setImgTransparent(this);

        setContentView(R.layout.activity_gzone);
    }

    @Override
    protected void initView() {
        // Both title and header widgets must exist before the rest of this method, which attaches
        // the header view and wires listeners that use them.
        initTitle();

        initHeader();

        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);

        plvGzone = (PullToLoadMoreListView) findViewById(R.id.plv_gzone);

        relTitle = (RelativeLayout) findViewById(R.id.rel_title);

        // The header is added before setAdapter below, which older Android list views require.
        // Passing false keeps the header out of item clicks.
        plvGzone.addHeaderView(mViewUserinfo, null, false);

        // 设置活动列表适配器
        mTrackAdapter = new TrackAdapter(this);
        // A track's action button opens its detail page under request code 2; a RESULT_OK return
        // makes onActivityResult reload the first page.
        mTrackAdapter.setOnItemActionClickListener(new TrackAdapter.OnItemActionClickListener() {
            @Override
            public void onActionClick(int postion, TrackEntity entity) {
                long trackId = entity.getTraceId();
                Bundle bundle = new Bundle();
                bundle.putLong("track_id", trackId);

                startActivityForResult(GzoneActivity.this, TrackDetailActivity.class, ACTIVITY_RESULT_FOR_TRACK_ACTION, bundle);
            }
        });
        mTrackAdapter.setGzone(true);
        plvGzone.setAdapter(mTrackAdapter);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrMain.setHeaderView(header);
        // Paging starts enabled; only loadMoreTrack turns it off, after a short page.
        plvGzone.setHasMore(true);
        // A pull reloads profile and authorization; initUserInfo's callback ends the refresh and
        // slides pbLoading back out, so both animations pair across the request.
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 更新用户信息
                AnimationController.getInstance().slideInFromTop(pbLoading, 400, 0);
                initUserInfo();
                initUserAuthInfo();
            }
        });

        plvGzone.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreTrack();
            }
        });

        plvGzone.setOnItemClickListener(this);

        plvGzone.setOnScrollDirectListener(new PullToLoadMoreListView.OnScrollDirectListener() {
            @Override
            public void onScrollDirectChangedListener(int oritention, int length) {
                // The title bar gets a 60% black background once the reported scroll length passes
                // 10 and turns transparent again at 10 or less; for example 11 gives dark and 10
                // gives transparent.
                relTitle.setBackgroundColor((length > 10) ? getResources().getColor(R.color.black_transparent_60) : getResources().getColor(R.color.transparent));
            }
        });
    }

    /**
     * Looks widgets up in the inflated header rather than the activity content, since they live in
     * mViewUserinfo. Clicks go to this activity's onClick, and medal grid taps go to onItemClick.
     */
    private void initHeader() {
        mViewUserinfo = LayoutInflater.from(this).inflate(R.layout.view_zone_info, null);

        txtName = (TextView) mViewUserinfo.findViewById(R.id.txt_name);
        imgHead = (ImageView) mViewUserinfo.findViewById(R.id.img_head);

        gzoneBg = (ImageView) mViewUserinfo.findViewById(R.id.gzone_bg);

        imgSex = (ImageView) mViewUserinfo.findViewById(R.id.img_sex);
        txtLength = (TextView) mViewUserinfo.findViewById(R.id.txt_run_length);
        txtAlbumCount = (TextView) mViewUserinfo.findViewById(R.id.txt_album_count);
        txtAttentionCount = (TextView) mViewUserinfo.findViewById(R.id.txt_friend_count);
        // The count texts carry their own listeners as well as their parent rows; onClick opens
        // the friends list from them only for the owner.
        txtAttentionCount.setOnClickListener(this);
        txtFansCount = (TextView) mViewUserinfo.findViewById(R.id.txt_fans_count);
        txtFansCount.setOnClickListener(this);
        txtRunGroupCount = (TextView) mViewUserinfo.findViewById(R.id.txt_club_count);

        linAlbum = (LinearLayout) mViewUserinfo.findViewById(R.id.lin_album);
        linAlbum.setOnClickListener(this);
        linAttention = (LinearLayout) mViewUserinfo.findViewById(R.id.lin_attention);
        linAttention.setOnClickListener(this);
        linFans = (LinearLayout) mViewUserinfo.findViewById(R.id.lin_fans);
        linFans.setOnClickListener(this);
        linRunGroup = (LinearLayout) mViewUserinfo.findViewById(R.id.lin_rungroup);
        linRunGroup.setOnClickListener(this);
        linHistory = (LinearLayout) mViewUserinfo.findViewById(R.id.lin_history);
        linHistory.setOnClickListener(this);
        imgUserShare = (NeuImageView) mViewUserinfo.findViewById(R.id.img_user_share);
        imgUserShare.setOnClickListener(this);
        txtFollow = (TextView) mViewUserinfo.findViewById(R.id.txt_follow);
        txtFollow.setOnClickListener(this);

        linCmptSummary = (LinearLayout) mViewUserinfo.findViewById(R.id.lin_cmpt_summary);
        linCmptSummary.setOnClickListener(this);
        txtScoreSumMileage = (TextView) mViewUserinfo.findViewById(R.id.txt_score_sum_mileage);
        txtSumScore = (TextView) mViewUserinfo.findViewById(R.id.txt_sum_score);
        
        txtCity = (TextView) mViewUserinfo.findViewById(R.id.txt_city);

        // The best-data row opens the best-grade page for mUserId.
        mViewUserinfo.findViewById(R.id.rel_data_more).setOnClickListener(this);
        txtTotalMileage = (TextView) mViewUserinfo.findViewById(R.id.txt_total_mileage);
        txtLastMileage = (TextView) mViewUserinfo.findViewById(R.id.txt_last_mileage);
        txtMaxMileage = (TextView) mViewUserinfo.findViewById(R.id.txt_max_mileage);
        txtInterestTag = (TextView) mViewUserinfo.findViewById(R.id.txt_interest_tag);
        mViewUserinfo.findViewById(R.id.rel_interest_tags).setOnClickListener(this);
        txtSignature= (TextView) mViewUserinfo.findViewById(R.id.txt_signature);
        imgSignature = (ImageView) mViewUserinfo.findViewById(R.id.img_signature);
        imgSignature.setOnClickListener(this);
        gvMedal = (GridView) mViewUserinfo.findViewById(R.id.gv_medal);
        // Each grid cell is built by MedalViewHolder from one URL string.
        medalAdapter = new CommonAdapter(this, MedalViewHolder.class);
        gvMedal.setAdapter(medalAdapter);
        gvMedal.setOnItemClickListener(this);
      
        imgHead.setOnClickListener(this);
        gzoneBg.setOnClickListener(this);

        // createFromAsset throws if the font asset cannot be found, so FONT must match a file
        // under assets.
        Typeface tf = Typeface.createFromAsset(getAssets(), FONT);
        txtTotalMileage.setTypeface(tf);
        txtLastMileage.setTypeface(tf);
        txtMaxMileage.setTypeface(tf);
    }

    private void initTitle() {
        imgBack = (NeuImageView) findViewById(R.id.img_back);
        imgSettings = (NeuImageView) findViewById(R.id.img_settings);

        imgBack.setOnClickListener(this);
        imgSettings.setOnClickListener(this);

        btnChat = (Button) findViewById(R.id.btn_chat);
        btnChat.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle inState) {
        // With any extras present the id comes from "user_id", defaulting to -1 when that key is
        // absent; an intent with no extras shows the viewer's own space.
        mUserId = (Long) (getIntent().getExtras() != null ? getIntent().getLongExtra("user_id", -1) : UserUtil.getUserId());

        // Only the owner gets the settings popup.
        imgSettings.setVisibility(mUserId == UserUtil.getUserId() ? View.VISIBLE : View.GONE);

        if (mUserId == UserUtil.getUserId()) {
            mGuserId = UserUtil.getEventsUserId();
        } else {
            mGuserId = -10;
        }
        // For the assistant account the follow button is removed and the info block is made
        // invisible, so it still keeps its layout space.
        if (mUserId == Config.ASSISTANT_ID) {
            txtFollow.setVisibility(View.GONE);
            findViewById(R.id.lin_user_infos).setVisibility(View.INVISIBLE);
        }

        // The three requests run independently and their callbacks can arrive in any order, which
        // is why each one updates only its own widgets.
        initUserInfo();

        initUserAuthInfo();
        
        initUserCmpt();
    }


    /**
     * Hides the competition summary first and shows it only for a status-0 response with a
     * positive run count. Mileage is divided by 1000 before formatting, so "12345" becomes 12.345.
     * Any non-zero status hides it again.
     */
    private void initUserCmpt() {
        linCmptSummary.setVisibility(View.GONE);
        HttpUserApi.getInstance(this).queryCmtTotalScore(String.valueOf(mUserId),new HttpRequestListener<UserCmptScoreResp>() {

            @Override
            public void onResponse(UserCmptScoreResp resp) {
                // A status-0 response with zero runs leaves the summary hidden from the first line
                // of this method.
                if (resp.getStatus() == 0) {
                    if(Integer.parseInt(resp.getSumTimes()) > 0){
                        Double sum = Double.parseDouble(resp.getSumMileage());
                        txtScoreSumMileage.setText(DecimalUtil.format2decimal(sum/1000));
                        txtSumScore.setText(resp.getSumTimes());
                        mGuserId = resp.getGuserId();
                        linCmptSummary.setVisibility(View.VISIBLE);
                    }
                }else{
                    linCmptSummary.setVisibility(View.GONE);
                }
            }
        });
        
    }

    /**
     * Owner: chat hidden and tracks loaded at once. Assistant: tracks loaded, chat shown, follow
     * hidden. Anyone else: tracks load only after a successful authorization response, through
     * setAuthInfos, so a failed request leaves the list empty.
     */
    public void initUserAuthInfo() {
        if (mUserId == UserUtil.getUserId()) {
            btnChat.setVisibility(View.GONE);
            initTrackInfo();
        } else if (mUserId == Config.ASSISTANT_ID) {
            initTrackInfo();
            btnChat.setVisibility(View.VISIBLE);
            txtFollow.setVisibility(View.GONE);
        } else {
            new HttpUserApi(this).getAuthentication(mUserId, true, new HttpResponeListener<PersonnalAuthResp>() {

                @Override
                public void responeData(PersonnalAuthResp personnalAuth) {
                    if ((personnalAuth != null) && (personnalAuth.getStatus() == 0)) {
                        mPersonalAuth  = personnalAuth;
                        setAuthInfos();
                    } 
                }
            });
        }
    }

    /**
     * Applies the stored authorization to the tracks, chat button and follow button. Assistant
     * flag 1 shows chat and leaves the follow style unchanged. Friendship status 2 shows chat with
     * the followed style; any other status hides chat and shows the followed style only for 1. For
     * example 0 or -1 gives the unfollowed look and no chat.
     */
    private void setAuthInfos() {
        initTrackInfo();
        // Chat is made visible first and each branch below then settles its final visibility.
        btnChat.setVisibility(View.VISIBLE);

        if (mPersonalAuth.getAssistant() == 1) {
            btnChat.setVisibility(View.VISIBLE);
        } else {
            if (mPersonalAuth.getFriendshipStatus() == 2) {
                btnChat.setVisibility(View.VISIBLE);
                updateFriendShipUI(true);
            } else {
                btnChat.setVisibility(View.GONE);
                updateFriendShipUI(mPersonalAuth.getFriendshipStatus() == 1 ? true : false);
            }
        }
    }

    /**
     * Switches the follow button's label, left icon, background and text color together between
     * the followed and unfollowed styles.
     */
    private void updateFriendShipUI(boolean hasFollowed) {
        if (hasFollowed) {
            txtFollow.setText("已关注");
            txtFollow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_check_focus), null, null, null);
            txtFollow.setBackgroundResource(R.drawable.shape_solidtrans_strokeorange1px_corner);
            txtFollow.setTextColor(getResources().getColor(R.color.orange_FF6600));
        } else {
            txtFollow.setText("关注");
            txtFollow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_add_focus), null, null, null);
            txtFollow.setBackgroundResource(R.drawable.shape_solidorange_corner);
            txtFollow.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initTrackInfo() {
        // Asks for the first page at offset 0 and replaces the adapter data. An empty or failed
        // response leaves the current list and footer state untouched.
        HttpTrackApi.getInstance(this).getUserTracks(mUserId, 0, PAGE_SIZE, new HttpResponeListener<TraceDisplayResponse>() {
            @Override
            public void responeData(TraceDisplayResponse t) {
                if ((t != null) && (t.getTraceList() != null) && (t.getTraceList().size() > 0)) {
                    plvGzone.loadMoreComplete();
                    mTrackAdapter.setData(t.getTraceList());
                }
            }
        });
    }

    /**
     * 加载用户数据
     */
    protected void initUserInfo() {
        // Hidden for the owner, who cannot follow themselves; the interest-tag row is clickable
        // only in the owner's space.
        txtFollow.setVisibility(mUserId == UserUtil.getUserId() ? View.GONE : View.VISIBLE);
        mViewUserinfo.findViewById(R.id.rel_interest_tags).setClickable((mUserId == UserUtil.getUserId()));

        HttpUserApi.getInstance(this).personalSpaceW(mUserId, false, new HttpResponeListener<PersonalSpaceResp>() {
            @Override
            public void responeData(PersonalSpaceResp personalSpaceResponse) {
                // The refresh end and the progress bar slide-out happen even when the response is
                // null or has no body, so a failed request still ends the pull.
                if ((personalSpaceResponse != null) && (personalSpaceResponse.getBody() != null)) {
                    mUserInfo = personalSpaceResponse.getBody();
                    refreshUserInfo(mUserInfo);
                }

                ptrMain.refreshComplete();
                AnimationController.getInstance().slideOutToTop(pbLoading, 400, 0);
            }
        });
    }

    /**
     * 新手引导页
     */
    protected void newComerGuide() {
        // Shows guide number 6 once: a stored 0 shows it and writes 1, so later calls skip it.
        if (AppContext.getPreAppUtils().getInt("guide_model_user", 0) == 0) {
            GuideDialogFragment.show(getSupportFragmentManager(), 6);
            AppContext.getPreAppUtils().put("guide_model_user", 1);
        }
    }

    /**
     * Fills the header from a loaded profile. It also records the medal id strings and resets the
     * signature state that onClick and the medal page depend on.
     */
    private void refreshUserInfo(UserHomeInfo userInfo) {
        txtName.setText(userInfo.getNickName());
        txtCity.setText(""+userInfo.getUserCity());
        // The head URL depends on the user id and resource version and is kept for sharing.
        headUrl = ImageUrlUtil.getUserHeadUrl(userInfo.getUserId(), userInfo.getResVersion());
        ImageLoaderUtil.displayHeadDefault(headUrl, userInfo.getGender(), imgHead);

        String bgUrl = ImageUrlUtil.getGzoreBgUrl(userInfo.getUserId(), userInfo.getBgImgVersion());
        ImageLoaderUtil.displayImage(bgUrl, gzoneBg, R.drawable.bg_space_top);

        // Any gender value other than the female literal, empty included, gets the male icon.
        imgSex.setImageResource(userInfo.getGender().equals("女") ? R.drawable.icon_sex_female : R.drawable.icon_sex_male);
        // Total mileage is divided by 1000.0 before formatting, so 5230 becomes 5.23.
        txtLength.setText(DecimalUtil.format2decimal(userInfo.getTotalMileage()/1000.0));
        txtAlbumCount.setText(userInfo.getPicCount() + "");
        txtAttentionCount.setText("关注 " + userInfo.getFriends_Count());
        txtFansCount.setText("粉丝 " + userInfo.getFollowers_Count());
        txtRunGroupCount.setText(userInfo.getClubCount() + "");

        boolean isClick = true;
        List<String> medalUrlList = new ArrayList<String>();
        // For each displayed medal, the first six characters of its id name the icon. Ids
        // containing "GY" use icon type 0 and clear isClick; others use type 1 when the id
        // contains "HL" and type 2 otherwise. For example "123456_HL" gives "123456" with type 1.
        for (MedalEntity medalEntity : userInfo.getMedalList().getDisplay()) {
            String medalId = medalEntity.getMedalId().substring(0, 6);
            if (medalEntity.getMedalId().contains("GY") ) {
                isClick = false;
                // AppUtil.isGbzy() chooses which of the two icon URL builders is used; the type
                // and id arguments are the same in both.
                if(AppUtil.isGbzy()){
                    medalUrlList.add(ImageUrlUtil.getMedalIconUrl(0, medalId));
                } else {
                    medalUrlList.add(ImageUrlUtil.getMedalIconUrlW(0, medalId));
                }
            }else {
                if(AppUtil.isGbzy()) {
                    medalUrlList.add(ImageUrlUtil.getMedalIconUrl(medalEntity.getMedalId().contains("HL") ? 1 : 2, medalId));
                }else {
                    medalUrlList.add(ImageUrlUtil.getMedalIconUrlW(medalEntity.getMedalId().contains("HL") ? 1 : 2, medalId));
                }
            }

        }
        // The displayed medal count sets the grid width in setChangeAdapter.
        int size = userInfo.getMedalList().getDisplay().size();
        setChangeAdapter(size, medalUrlList);
        
        // A GY medal sets isClick to false, so this is true only when the single displayed medal
        // is a GY one.
        if(size == 1 && !isClick){
            isNUllMedal = true;
        }
        
        displayMedalids = userInfo.getMedalList().getDisplayIds();
        unDisplayMedalids = userInfo.getMedalList().getUnDisplayIds();
        //个人最佳跑步数据
        if(userInfo.perRunMile != null){
            // A zero length is written as "0.00" directly, and any other value goes through
            // format2decimal.
            txtTotalMileage.setText(userInfo.perRunMile.totalLength == 0 ? "0.00" : DecimalUtil.format2decimal(userInfo.perRunMile.totalLength));
            txtLastMileage.setText(userInfo.perRunMile.lastMonthLength == 0 ? "0.00" : DecimalUtil.format2decimal(userInfo.perRunMile.lastMonthLength));
            txtMaxMileage.setText(userInfo.perRunMile.maxLength == 0 ? "0.00" : DecimalUtil.format2decimal(userInfo.perRunMile.maxLength));
        }
         txtSignature.setText(userInfo.getSignature());
        // Reset to 1 on every refresh; the owner branch below may turn it back to 0.
        hasSignature = 1;
        //个人签名
        if (mUserId == UserUtil.getUserId()) {
            imgSignature.setVisibility(View.VISIBLE);
            txtSignature.setOnClickListener(this);
            // hasSignature 0 tells the signature editor that the shown text is a placeholder,
            // not a real signature.
            if (userInfo.getSignature().equals("") || userInfo.getSignature().length() == 0) {
                txtSignature.setText("说点什么......");
                hasSignature = 0;
             }
            // With no tag set, the owner's tag text is hidden, while visitors below see the "not
            // set" text with no background.
            if (userInfo.interestTag == null) {
                txtInterestTag.setVisibility(View.GONE);
            } else {
                txtInterestTag.setVisibility(View.VISIBLE);
                txtInterestTag.setText(StringUtil.getText(userInfo.interestTag.name));
                updateInterestTagColor(userInfo.interestTag.interestTagId);
            }
            
        } else {
            // Visitors lose the tag tips and the signature edit icon, but the tag row is forced
            // visible.
            mViewUserinfo.findViewById(R.id.img_tag_tips).setVisibility(View.GONE);
            imgSignature.setVisibility(View.GONE);
            mViewUserinfo.findViewById(R.id.rel_interest_tags).setVisibility(View.VISIBLE);
            txtInterestTag.setVisibility(View.VISIBLE);
            if (userInfo.interestTag == null) {
                txtInterestTag.setText("未设置");
                txtInterestTag.setBackground(null);
            } else {
                txtInterestTag.setText(StringUtil.getText(userInfo.interestTag.name));
                updateInterestTagColor(userInfo.interestTag.interestTagId);
            }
        }   

    }


    /**
     * Picks the tag background from the id, checking 4, then 3, then 2, so order decides ties: 12
     * and 0 take the first color, 6 the second, 10 the third, and 7 the fourth.
     */
    private void updateInterestTagColor(int interestTagId) {
        if (interestTagId % 4 == 0) {
            txtInterestTag.setBackgroundResource(R.drawable.shape_round_solid_56abd4_alpha_60);
        } else if (interestTagId % 3 == 0) {
            txtInterestTag.setBackgroundResource(R.drawable.shape_round_solid_f3bb10_alpha_60);
        } else if (interestTagId % 2 == 0) {
            txtInterestTag.setBackgroundResource(R.drawable.shape_round_solid_56c9ba_alpha_60);
        } else {
            txtInterestTag.setBackgroundResource(R.drawable.shape_round_solid_e75353_alpha_60);
        }
    }

    private void loadMoreTrack() {
        // The offset is the number of tracks already loaded; with 10 loaded, the next request
        // starts at 10.
        HttpTrackApi.getInstance(this).getUserTracks(mUserId, mTrackAdapter.getCount(), PAGE_SIZE, new HttpResponeListener<TraceDisplayResponse>() {
            @Override
            public void responeData(TraceDisplayResponse t) {
                // The footer is reset before the check so an empty or failed response still ends
                // the loading state. Paging stays enabled in that case.
                plvGzone.loadMoreComplete();
                if ((t != null) && (t.getTraceList() != null) && (t.getTraceList().size() > 0)) {
                    mTrackAdapter.addData(t.getTraceList());
                    mTrackAdapter.notifyDataSetChanged();
                    // Only a page shorter than PAGE_SIZE ends paging; if the last page is exactly
                    // full, the next request simply returns nothing.
                    if (t.getTraceList().size() < PAGE_SIZE) {
                        plvGzone.setHasMore(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first, then the view id picks the action.
        super.onClick(view);
        int id = view.getId();
        if (id ==  R.id.img_back) {
            onTitleBackPressed();
        } else if (id ==  R.id.lin_album) {
            onUserAlbumAction();
        } else if (id ==  R.id.lin_history) {
            onUserGradeAction();
        } else if (id ==  R.id.img_user_share) {
            shareAction();
        } else if (id ==  R.id.lin_rungroup) {
            onUserRunGroupAction();
        } else if (id ==  R.id.lin_fans) {
            onUserFansAction();
        } else if (id ==  R.id.lin_attention) {
            onUserAttentionAction();
        } else if (id ==  R.id.img_head) {
            onChangeHeadImg();
        } else if (id ==  R.id.gzone_bg) {
            onChangeBgImg();
        } else if (id ==  R.id.img_settings) {
            //设置
            View pv = LayoutInflater.from(mContext).inflate(R.layout.view_popup_window_user_space_settigns, null);
            // The popup is focusable, and the empty background is what lets outside touches
            // dismiss it on older Android versions.
            final PopupWindow popupWindow = new PopupWindow(pv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            // Each popup entry dismisses the popup before opening its page, so it is not left
            // showing on return.
            pv.findViewById(R.id.txt_invite_friends).setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            startActivity(mContext, RunFriendsActivity.class);
                        }
                    });

            pv.findViewById(R.id.txt_privacy_settings).setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            startActivity(GzoneActivity.this, UserPrivacyActivity.class);
                        }
                    });

            popupWindow.showAsDropDown(imgSettings);

        } else if (id ==  R.id.txt_follow) {
            // 加关注
            if ((mPersonalAuth.getFriendshipStatus() == 0) || (mPersonalAuth.getFriendshipStatus() == -1)) {
                // 添加关注
                updateFriendShipRequest(1);
            } else {
                // 取消关注
                updateFriendShipRequest(0);
            }
        } else if (id ==  R.id.rel_data_more) {
            // Opens the best-grade page for the shown user, owner or visitor.
            Bundle bundle = new Bundle();
            bundle.putLong("intent_user_id", mUserId);
            startActivity(mContext, NUserBestGradeActivity.class, bundle);
        } else if (id ==  R.id.rel_interest_tags) {
            onUserInterestTagsAction();
        } else if (id ==  R.id.btn_chat) {
            // Chat needs the loaded profile for the nickname; before that, the tap does nothing.
            if (mUserInfo != null) {
                Bundle b = new Bundle();
                b.putLong("resId", mUserId);
                b.putInt("type", 0);
                b.putString("name", mUserInfo.getNickName());
                startActivity(this, ChatActivity.class, b);
            }
        } else if (id ==  R.id.txt_friend_count || id ==  R.id.txt_fans_count) {
            // Visitors reach the follow and fan lists only through the row containers, which open
            // AttentionAndFansActivity.
            if (UserUtil.getUserId() == mUserId) {
                startActivity(mContext, RunFriendsActivity.class);
            }
        } else if (id ==  R.id.img_signature || id ==  R.id.txt_signature) {
            //修改个性签名
            Bundle sBundle = new Bundle();
            // The editor receives whatever txtSignature shows, so hasSignature is sent with it.
            sBundle.putString("signature", txtSignature.getText().toString());
            sBundle.putInt("isNull", hasSignature);
            startActivityForResult(GzoneActivity.this, PersonalizedSignatureActivity.class, ACTIVITY_RESULT_FOR_SIGNATURE, sBundle);

        } else if (id ==  R.id.lin_cmpt_summary) {
            //进入我的比赛记分页
            Bundle bundle = new Bundle();
            // The flag is "yes" only in the owner's space and goes into both the URL and an extra.
            // The URL uses mGuserId, so it depends on whether the score summary has already
            // answered.
            String flag="no";
            if(mUserId == UserUtil.getUserId())flag="yes";
            bundle.putString("url", HttpEventApi.getMyCmptScoreWeexUrl(String.valueOf(mGuserId),flag));
            bundle.putString("flag",flag);
            startActivity(mContext,EventsCmptScoreActivity.class,bundle);
        }
    }

    /**
     * Needs the loaded profile. Without a tag it sends id 0 and an empty name; the result is
     * applied in onActivityResult under ACTIVITY_RESULT_FOR_INTEREST_TAG.
     */
    private void onUserInterestTagsAction() {
        if (mUserInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_INTEREST_TAG_ID", mUserInfo.interestTag != null ? mUserInfo.interestTag.interestTagId : 0);
            bundle.putString("INTENT_INTEREST_TAG_NAME", mUserInfo.interestTag != null ? mUserInfo.interestTag.name : "");

            startActivityForResult(this, InterestTagsActivity.class, ACTIVITY_RESULT_FOR_INTEREST_TAG, bundle);
        }
    }

    /**
     * type is 1 to follow and 0 to unfollow; onClick sends 1 for friendship status 0 or -1 and 0
     * otherwise. On success it sets RESULT_OK for a follow or RESULT_CANCELED for an unfollow for
     * the caller, then reloads profile and authorization so counts and buttons restyle. A failed
     * request changes nothing.
     */
    private void updateFriendShipRequest(final int type) {
        new HttpUserApi(this).updateFriendShipW(mUserId, type, true, new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp t) {
                if ((t != null) && (t.getStatus() == 0)) {
                    setResult(type == 1 ? RESULT_OK : RESULT_CANCELED);
                    initUserInfo();
                    initUserAuthInfo();
                }
            }
        });
    }

    /**
     * Requires network and a loaded profile. A visitor whose photo authority is 0 gets a toast
     * instead of the album. The album is editable only when the profile's user id equals
     * AppContext's id.
     */
    private void onUserAlbumAction() {
        MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_Photos);

        if (NetworkUtil.hasNetwork(mContext) && ((mUserId == UserUtil.getUserId()) || (mPersonalAuth != null)) && (mUserInfo != null)) {
            //跳转相册
            if (mUserId != UserUtil.getUserId() && mPersonalAuth.getPhotoauthority() == 0) {
                showToast("需要相互关注才可以看");
            } else {
                Bundle b = new Bundle();
                // 自己的相册可编辑
                if (mUserInfo.getUserId() == AppContext.getInstance().getUserId_2()) {
                    b.putBoolean("isEditable", true);
                }
 
                b.putInt("flag", 1);
                b.putLong("resId", mUserInfo.getUserId());
                startActivityForResult(this, AlbumNewActivity.class, GZONE_ACTIVITY_RESULT_FOR_PHOTE, b);
            }
        }
    }

    /**
     * The owner opens their own history; a visitor opens the other-user history with id, resource
     * version and nickname taken from the loaded profile.
     */
    private void onUserGradeAction() {
        MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_Records);

        if (NetworkUtil.hasNetwork(mContext) && ((mUserId == UserUtil.getUserId()) || (mPersonalAuth != null)) && (mUserInfo != null)) {
            if (mUserId == UserUtil.getUserId()) {
                // 跳转运动历史
                startActivity(mContext, NHistoryRunActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("intent_user_id", mUserId);
                bundle.putInt("intent_user_res_version", mUserInfo.getResVersion());
                bundle.putString("intent_user_name", mUserInfo.getNickName());
                startActivity(mContext, NOtherHistoryRunActivity.class, bundle);
            }
        }
    }
    /**
     * The four dialog buttons pass share flags 0 to 3 to requestAppShareUrlData and then close the
     * dialog.
     */
    private void shareAction() {
        ShareTypeBottomDialog.show(getSupportFragmentManager());
        ShareTypeBottomDialog.setLeftBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 微信好友分享
                requestAppShareUrlData( 0);
                ShareTypeBottomDialog.dismissDialog();
            }
        });
        ShareTypeBottomDialog.setRightBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 微信朋友圈分享
                requestAppShareUrlData( 1);
                ShareTypeBottomDialog.dismissDialog();
            }
        });
        ShareTypeBottomDialog.setSinaBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 新浪微博分享
                requestAppShareUrlData( 2);
                ShareTypeBottomDialog.dismissDialog();
            }
        });
        ShareTypeBottomDialog.setQQBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                // QQ分享
                requestAppShareUrlData( 3);
                ShareTypeBottomDialog.dismissDialog();
            }
        });
    }

    /**
     * 请求 app分享的内容
     * @param sharedFlag
     */
    private void requestAppShareUrlData(final int sharedFlag){
        // The link is the friend-share base URL with the app id and shown user id as query
        // parameters.
        mUrl = ShareUrlUtil.getFriendShareUrl(mContext)+"?appId="+URLConst.APPID+"&userId="+mUserId;
        // The nickname falls back to "--" before the profile loads, and AppUtil flags choose the
        // app name in the title.
        mTitle = (mUserInfo == null?"--":mUserInfo.getNickName())+ "在用" + (AppUtil.isGbzy() ? "戈壁之眼" : (AppUtil.isEcnu()?"乐动师大":"微跑")) + "App记录运动,一起来吧!";
        // Reads the distance back from txtLength: below 10 gives the newcomer text, and otherwise
        // day count and distance are used, so "12.50" takes the second text.
        if( Double.parseDouble(txtLength.getText().toString()) < 10){
            mContent = "虽然刚开始用,但是感觉很棒,值得一试";
        }else {
            mContent = "见证我跑了" + (mUserInfo == null?0:mUserInfo.getDayCount()) + "天\n" +
                    "累计" + txtLength.getText().toString() + "公里";
        }

        // Flag 3 closes the loading dialog at once and passes headUrl to share2QQ. The other flags
        // first load a 64x64 head bitmap, falling back to a bundled default on failure, and
        // shareWeb closes the dialog.
        showLoading();
        if(sharedFlag == 3){
            dismissLoading();
            ShareUtil.share2QQ(this,mUrl,mTitle,mContent,headUrl, null);
        }else{
            ImageLoader.getInstance().loadImage(headUrl, new ImageSize(64, 64), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    shareWeb(sharedFlag, loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    shareWeb(sharedFlag, BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_default_head));
                }
            });
        }
    }

    /**
     * Flag 2 goes to share2Sina with the bitmap; flags 0 and 1 go to shareWebToWX as the scene
     * argument, with the bitmap turned into a byte array.
     */
    public void shareWeb(final int sharedFlag,final Bitmap loadedImage) {
        if (sharedFlag == 2) {
            dismissLoading();
            ShareUtil.share2Sina(mContext, mUrl, mTitle, mContent, loadedImage);
        } else {
            dismissLoading();
            ShareUtil.shareWebToWX(mContext, mUrl, sharedFlag, mTitle, mContent, ShareUtil.bmpToByteArray(loadedImage, true));
        }
    }

    /**
     * Creates the dialog once and resets its text on every show.
     */
    private void showLoading(){
        if (progress == null) {
            progress = new LockUILoadDialog(mContext, R.style.dialog);
        }
        progress.setText("分享中,请稍后…");
        progress.show();
    }

    private void dismissLoading(){
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * relation_style 0 opens the follow list and 1 the fan list on the same screen; both require
     * network and a loaded profile.
     */
    private void onUserAttentionAction() {
        MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_Friends);

        if (NetworkUtil.hasNetwork(mContext) && ((mUserId == UserUtil.getUserId()) || (mPersonalAuth != null)) && (mUserInfo != null)) {
            Bundle bundle = new Bundle();
            bundle.putInt("relation_style", 0);
            bundle.putLong("intent_user_id", mUserId);
            startActivity(this, AttentionAndFansActivity.class, bundle);
        }

    }

    private void onUserFansAction() {
        MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_Friends);

        if (NetworkUtil.hasNetwork(mContext) && ((mUserId == UserUtil.getUserId()) || (mPersonalAuth != null)) && (mUserInfo != null)) {
            Bundle bundle = new Bundle();
            bundle.putInt("relation_style", 1);
            bundle.putLong("intent_user_id", mUserId);
            startActivity(this, AttentionAndFansActivity.class, bundle);
        }

    }

    /**
     * Opens the shown user's run groups with their nickname, once the profile has loaded.
     */
    private void onUserRunGroupAction() {
        if (NetworkUtil.hasNetwork(mContext) && ((mUserId == UserUtil.getUserId()) || (mPersonalAuth != null)) && (mUserInfo != null)) {
            Bundle bundle = new Bundle();
            bundle.putLong("intent_user_id", mUserId);
            bundle.putString("intent_user_name", mUserInfo.getNickName());
            startActivity(mContext, UserRunGroupActivity.class, bundle);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Medal grid taps open the medal page only when the loaded profile is the viewer's own.
        // Its result returns through the RESULT_SUCCESS branch of onActivityResult, whatever the
        // request code.
        if (parent.getId() == R.id.gv_medal) {
            if ((mUserInfo != null) && (mUserInfo.getUserId() == UserUtil.getUserId())) {
                // 友盟自定义事件
                MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_Medal);

                Bundle b = new Bundle();
                b.putBoolean("self", (mUserId == UserUtil.getUserId()));
                if(AppUtil.isGbzy()){
                    b.putString("race", mUserInfo.getRace());
                }
                b.putString("display_ids", displayMedalids);
                b.putString("undisplay_ids", unDisplayMedalids);
                b.putBoolean("null", isNUllMedal);
                startActivityForResult(this, UserMedalActivity.class, 0, b);
            }
        } else {
            // parent.getItemAtPosition goes through the list's header-aware adapter, so the
            // header's place in the positions is accounted for. Only run tracks open a page; other
            // track types are ignored.
            TrackEntity trackEntity = (TrackEntity) parent.getItemAtPosition(position);
            if (trackEntity.getTraceType() == AbsTrackListViewHolder.TYPE_TRACK_RUN) {
                MobclickAgent.onEvent(this, MobclickAgentConst.Geji_RunningInfo);
                Bundle bundle = new Bundle();
                bundle.putLong("routeId", trackEntity.getRouteId());
                bundle.putLong("userId", trackEntity.getUserId());

                ShareIntentEntity entity = RunUIUtil.initEntity(0, trackEntity.getNickName(),
                        trackEntity.getRecordMileage(), (int) trackEntity.getRecordTimespan(), trackEntity.getTime(), String.valueOf(trackEntity.getRouteId()), trackEntity.getCity());
                bundle.putSerializable("entity", entity);

                //版本新，调新页面
                if (trackEntity.getVersion() >= 5) {
                    // Version 5 and above opens NRunInfoActivity with the extra route and user
                    // keys, and older records open RunInfoShowActivity with the base bundle. Both
                    // use request code 2, so RESULT_OK reloads the first track page.
                    bundle.putInt("version", trackEntity.getVersion());
                    bundle.putString("intent_route_id", trackEntity.getRouteId()+"");
                    bundle.putLong("intent_user_id", trackEntity.getUserId());
                    startActivityForResult(this, NRunInfoActivity.class, ACTIVITY_RESULT_FOR_TRACK_ACTION, bundle);
                } else {
                    startActivityForResult(this, RunInfoShowActivity.class, ACTIVITY_RESULT_FOR_TRACK_ACTION, bundle);
                }

            }
        }
    }

    /**
     * Uses request code 10, which onActivityResult handles as a new head image to show and upload.
     */
    private void onChangeHeadImg() {
        //查看别人的空间时不能修改
        if (mUserId == UserUtil.getUserId()) {
            //修改自己的头像 
            Bundle bundle = new Bundle();
            //需要图片裁剪
            bundle.putBoolean("photo_crop", true);
            startActivityForResult(this, PhotoPickActivity.class, GZONE_ACTIVITY_RESULT_FOR_PHOTE, bundle);
        }
    }

    /**
     * Owner only: a confirmation dialog comes first, and its button opens the picker for one
     * uncropped photo under GZONE_BG_RESULT_FOR_PHOTO.
     */
    private void onChangeBgImg() {
        //查看别人的空间时不能修改
        if (mUserId == UserUtil.getUserId()) {
            Bundle b = new Bundle();
            b.putString("change_photo_item_dialog_content", getResources().getString(R.string.gzone_change_bg_photo));
            ChangePhotoItemDialog.show(getSupportFragmentManager(), b);
            ChangePhotoItemDialog.setBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_ChangeBackgroundPhoto);

                    Bundle bundle = new Bundle();
                    //不需要图片裁剪
                    bundle.putBoolean("photo_crop", false);
                    //只需要一张
                    bundle.putInt("photo_max", 1);
                    startActivityForResult(GzoneActivity.this, PhotoPickActivity.class, GZONE_BG_RESULT_FOR_PHOTO, bundle);

                    ChangePhotoItemDialog.dismissDialog();
                }
            });


        }
    }

    /**
     * Branches are tried in order and at most one runs. The medal branch matches on result code
     * alone, before any request-code check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == UserMedalActivity.RESULT_SUCCESS && data !=null){
            // When the stored ids differ from this literal, the returned comma list rebuilds the
            // grid: ids starting with "8" get icon type 2 and all others type 1. The stored id
            // strings are then rebuilt to match.
            if(!displayMedalids.equals("200001_GY,")){
            String display = data.getStringExtra("display_m");
            List<String> medalUrlList = new ArrayList<String>();
            String[] displayArray = display.split(",");
            for (int i = 0 ; i <displayArray.length;i++){
                if(AppUtil.isGbzy()){
                    medalUrlList.add(ImageUrlUtil.getMedalIconUrl(displayArray[i].startsWith("8")?2:1,displayArray[i]));
                }else {
                    medalUrlList.add(ImageUrlUtil.getMedalIconUrlW(displayArray[i].startsWith("8")?2:1,displayArray[i]));
                }

            }
            int size = displayArray.length;
            setChangeAdapter(size, medalUrlList);
            splitMedalidsDisOrUn(displayArray);
        }
        } else if (requestCode == GZONE_ACTIVITY_RESULT_FOR_PHOTE && data != null) {
            //设置图片
            if (mUserInfo != null) {
                // The picked file is shown at once, before the upload finishes. On success the
                // local path, the returned version id and an update flag are stored in
                // preferences; after a failure the local image stays on screen.
                final String mHeadImageUrl = data.getStringExtra("photo_result");
                ImageLoaderUtil.displayHeadDefault("file://" + mHeadImageUrl, mUserInfo.getGender(), imgHead);
                ImageUploadUtil.uploadUserHead(mContext, AppContext.getInstance().getUserId_2(), mHeadImageUrl, new HttpResponeListener<AlterHeadResp>() {
                    @Override
                    public void responeData(AlterHeadResp t) {
                        if ((t != null) && (t.getStatus() == 0)) {
                            PreferenceUtil preUtil = AppContext.getPreUtils();
                            preUtil.put("settings_head_img", "file://"+mHeadImageUrl);
                            preUtil.put("settings_head_img_version", t.getId());
                            preUtil.put("settings_head_img_update", true);

                            showToast("修改头像成功");
                            MobclickAgent.onEvent(mContext, MobclickAgentConst.Settings_ChangePersonalPhoto);
                        }
                    }
                });
            }
        } else if (requestCode == GZONE_BG_RESULT_FOR_PHOTO && data != null) {
            // Same display-then-upload pattern as the head image, but nothing is stored in
            // preferences.
            String bgImageUrl = data.getStringExtra("photo_result");
            ImageLoaderUtil.displayImage("file://" + bgImageUrl, gzoneBg, R.drawable.gzone_user_info_background);
            ImageUploadUtil.uploadGzoreBgImage(mContext, AppContext.getInstance().getUserId_2(), bgImageUrl, new HttpResponeListener<AlterHeadResp>() {
                @Override
                public void responeData(AlterHeadResp t) {
                    if ((t != null) && (t.getStatus() == 0)) {

                        showToast("修改背景成功");
                    }
                }
            });
        } else if (resultCode == 50) {
            // Result code 50 from any request reloads authorization, and through it the first
            // track page.
            initUserAuthInfo();
        } else if (requestCode == ACTIVITY_RESULT_FOR_INTEREST_TAG && resultCode == RESULT_OK) {
            // Updates the tag text and color, and also the cached profile, so reopening the tag
            // editor starts from the new tag.
            String tag = data.getStringExtra("INTENT_INTEREST_TAG_NAME");
            txtInterestTag.setText(StringUtil.getText(tag));
            int id = data.getIntExtra("INTENT_INTEREST_TAG_ID", 0);
            updateInterestTagColor(id);

            if (mUserInfo != null) {
                mUserInfo.interestTag = new UserHomeInfo.InterestTag();
                mUserInfo.interestTag.userId = mUserId;
                mUserInfo.interestTag.interestTagId = id;
                mUserInfo.interestTag.name = tag;
            }
        } else if ((requestCode == ACTIVITY_RESULT_FOR_TRACK_ACTION) && (resultCode == RESULT_OK)) {
            // Reloads the first page after a track page reports RESULT_OK.
            initTrackInfo();
        }else if ((requestCode == ACTIVITY_RESULT_FOR_SIGNATURE ) && (resultCode == RESULT_OK)) {
            // An empty signature brings back the placeholder and sets hasSignature to 0, matching
            // refreshUserInfo.
            String rString = data.getExtras().getString("signature","");
            hasSignature = 1;
            if (rString.equals("") || rString.length() == 0) {
                txtSignature.setText("说点什么......");
                hasSignature = 0;
            } else {
                txtSignature.setText(rString);
            }
        }
    }

    /**
     * Sizes the medal grid to its content: width in dp is size*60 + (size-1)*5, so 3 medals give
     * 180 + 10 = 190 dp, centered with a 15 dp top margin. With size 0 the old layout params are
     * kept, but the data is still replaced.
     */
    private void setChangeAdapter(int size, List<String> medalUrlList) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (size != 0) {
            layoutParams.width = ScreenUtil.dp2px(mContext, (size * 60) + ((size - 1)*5));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = ScreenUtil.dp2px(this, 15.0F);
            gvMedal.setLayoutParams(layoutParams);
        }
        medalAdapter.setData(medalUrlList);
    }
    
    /**
     * Rebuilds both id strings after reordering. The profile's display and undisplay strings are
     * joined without a separator and split on commas. Each old id longer than six characters
     * either replaces its six-character prefix in the new display list, keeping the new order, or
     * goes once into the undisplay list. For example, new display ["123456"] and old "123456_HL"
     * give display "123456_HL,". Shorter old ids are dropped, and both results end with a comma.
     */
    private void splitMedalidsDisOrUn(String[]disStr){
        if (mUserInfo != null) {
            StringBuilder disBuilder = new StringBuilder();
            StringBuilder unDisBuilder = new StringBuilder();
            String displayIds = mUserInfo.getMedalList().getDisplayIds();
            String unDisplayIds = mUserInfo.getMedalList().getUnDisplayIds();
            List<String> oldLists = new ArrayList<String>(Arrays.asList((displayIds + unDisplayIds).split(",")));
            List<String> disLists = new ArrayList<String>(Arrays.asList(disStr));
            List<String> unDisLists = new ArrayList<String>();
            for(String oldList : oldLists){
                if(oldList.length() > 6){
                  if(disLists.contains(oldList.substring(0,6))){
                      // Inserting the full id at the prefix's index pushes the prefix one place
                      // back, and remove(Object) then deletes its first occurrence.
                      disLists.add(disLists.indexOf(oldList.substring(0,6)),oldList);
                      disLists.remove(oldList.substring(0,6));
                  }else {
                     if(!unDisLists.contains(oldList)){
                        unDisLists.add(oldList);
                     }
                  }
                }
            }
            for(String s : disLists){
               disBuilder.append(s);
               disBuilder.append(",");
            }
            for(String unS : unDisLists){
                unDisBuilder.append(unS);
                unDisBuilder.append(",");
            }
            displayMedalids = disBuilder.toString();
            unDisplayMedalids = unDisBuilder.toString();
        }
    }
    
    /**
     * The title back button shares the system back logic.
     */
    @Override
    protected void onTitleBackPressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when isChange is true; finish is called directly instead of the
        // base onBackPressed.
        if(isChange){
            setResult(RESULT_OK);
        }
        finish();
    }
}
