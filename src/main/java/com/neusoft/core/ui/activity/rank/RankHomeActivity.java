package com.neusoft.core.ui.activity.rank;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.http.json.rank.SearchFriendInfo;
import com.neusoft.core.http.json.rank.WordRankResponse;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.rank.RankListFragment;
import com.neusoft.core.ui.fragment.rank.SearchFriendFragment;
import com.neusoft.core.utils.AnimationController;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RankHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        RankListFragment.OnFragmentListener
{
    private ImageView imgPre;

    private ImageView imgNext;

    private RadioGroup rgType;

    /**
     * Also indexes timeArray, so the label array must hold at least four entries.
     */
    private int type = 0;// 0:日排行榜，1:周排行榜，2:月排行榜，3:年排行榜，4:总排行榜

    private RankListFragment rankFg;

    /**
     * The committed period key. It is sent to the search screen and reloaded when a forward step
     * finds no data.
     */
    private String day = DateUtil.formatCurrentDate(); // 默认为当前日期

    /**
     * Candidate periods from DateUtil, where index 0 is the key sent to the fragment and index 1
     * is the label text. They are not committed until onFragmentAction sees data.
     */
    private String[] sPre = null;

    private String[] sNext = null;

    private String[] sPreWeek = null;

    private String[] sNextWeek = null;

    private String[] sCurrentWeek = null;

    private String[] sPreMonth = null;

    private String[] sNextMonth = null;

    private String[] sCurrentMonth = null;

    private String[] sPreYear = null;

    private String[] sNextYear = null;

    private String[] sCurrentYear = null;

    /**
     * Committed anchors for day, week, month and year, which later arrow steps count from.
     */
    private String strCurrentTime;

    private String strCurrentTimeWeek;

    private String strCurrentTimeMonth;

    private String strCurrentTimeYear;

    /**
     * Tells onFragmentAction whether the pending request came from the previous or the next arrow.
     */
    private boolean isClickPre = true;

    private LinearLayout linSearch;

    private TextView txtSearch;

    private SearchFriendFragment searchFg;

    private List<SearchFriendInfo> cacheListData;

    /**
     * Default label per type. A label equal to its default means the screen is still on the
     * current period.
     */
    private String[] timeArray = null;

    private TextView txtTime;

    private RelativeLayout relPreNext;

    @Override
    protected void onActivityCreate(Bundle savedInstance)
    {
        setContentView(R.layout.activity_rank_home);
    }

    @Override
    protected void initView()
    {
        imgPre = (ImageView) findViewById(R.id.img_pre);
        imgNext = (ImageView) findViewById(R.id.img_next);
        rgType = (RadioGroup) findViewById(R.id.rg_rank_type);
        txtSearch = (TextView) findViewById(R.id.txt_search);
        linSearch = (LinearLayout) findViewById(R.id.lin_search);
        txtTime = (TextView) findViewById(R.id.txt_rank_time);
        relPreNext = (RelativeLayout) findViewById(R.id.rel_pre_next);

        imgPre.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        rgType.setOnCheckedChangeListener(this);
        linSearch.setOnClickListener(this);
        txtSearch.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance)
    {
        initTitle(getResources().getString(R.string.home_rank));
        timeArray = getResources().getStringArray(R.array.rbtn_time);

        // Mode 2 fills the current-period arrays; modes 0 and 1 are used below for previous and
        // next.
        sCurrentWeek = DateUtil.formatPreWeekOrNextWeek(2, "");
        sCurrentMonth = DateUtil.formatPreMonthOrNextMonth(2, "");
        sCurrentYear = DateUtil.formatPreYearOrNextYear(2, "");

        // The list fragment is declared in the layout. It must be found here before any tab change
        // or arrow click, since all of them call onMainAction on it.
        rankFg = (RankListFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_list);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Each tab resets the label to its default name, resets day to the current period's key
        // and reloads with the last argument false. Arrow steps pass true.
        switch (checkedId)
        {
            case R.id.rbtn_rank_day:
                type = 0;
                txtTime.setText(timeArray[type]);
                relPreNext.setVisibility(View.VISIBLE);
                day = DateUtil.formatCurrentDate();
                rankFg.onMainAction(type, DateUtil.formatCurrentDate(),
                        "", false);
                break;

            case R.id.rbtn_rank_week:
                MobclickAgent.onEvent(mContext,
                        MobclickAgentConst.WorldRank_WeeksView);
                type = 1;
                txtTime.setText(timeArray[type]);
                relPreNext.setVisibility(View.VISIBLE);
                day = sCurrentWeek[0];
                rankFg.onMainAction(type, sCurrentWeek[0],
                        "", false);
                break;

            case R.id.rbtn_rank_month:
                MobclickAgent.onEvent(mContext,
                        MobclickAgentConst.WorldRank_MonthsView);
                type = 2;
                txtTime.setText(timeArray[type]);
                relPreNext.setVisibility(View.VISIBLE);
                day = sCurrentMonth[0];
                rankFg.onMainAction(type, sCurrentMonth[0],
                        "", false);
                break;

            case R.id.rbtn_rank_year:
                MobclickAgent.onEvent(mContext,
                        MobclickAgentConst.WorldRank_YearsView);
                type = 3;
                txtTime.setText(timeArray[type]);
                relPreNext.setVisibility(View.VISIBLE);
                day = sCurrentYear[0];
                rankFg.onMainAction(type, sCurrentYear[0],
                        "", false);
                break;

            case R.id.rbtn_rank_all:
                MobclickAgent.onEvent(mContext,
                        MobclickAgentConst.WorldRank_AllView);
                type = 4;
                // Total has no periods, so the arrows are hidden and "0" is sent as the key, while
                // day still holds today's date.
                relPreNext.setVisibility(View.GONE);
                day = DateUtil.formatCurrentDate();
                rankFg.onMainAction(type, "0", "",
                        false);
                break;

            default:
                break;
        }
    }

    public int getType()
    {
        return type;
    }

    public String getDay()
    {
        return day;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.img_pre:
                MobclickAgent.onEvent(mContext,
                        MobclickAgentConst.WorldRank_Last);
                preBtnClick();

                break;

            case R.id.img_next:
                boolean isHasNext = false;
                // Next is blocked whenever the label equals any default name, that is while the
                // current period is shown. isHasNext is set true in that case, and a toast is
                // shown.
                for (int i = 0; i < timeArray.length; i++)
                {
                    if (timeArray[i].equals(txtTime.getText().toString()))
                    {
                        showToast(R.string.no_next);
                        isHasNext = true;
                        break;
                    }
                }

                MobclickAgent.onEvent(mContext,
                        MobclickAgentConst.WorldRank_Next);
                if (!isHasNext)
                {
                    nextBtnClick();
                }
                break;

            case R.id.txt_search:
                searchClick();
                break;

            case R.id.lin_search:
                searchClick();
                break;

            default:
                break;
        }

    }

    public void hideSearch(boolean isUp)
    {
        if (isUp)
        {
            AnimationController.getInstance().slideOutToTop(linSearch, 200, 0);

        }
        else
        {
            AnimationController.getInstance().slideInFromTop(linSearch, 200, 0);
        }
    }

    private void preBtnClick()
    {
        isClickPre = true;
        if (type == 0)
        {
            // On the default label the step counts back from today. Otherwise it counts back from
            // the last committed anchor, so repeated clicks walk further into the past.
            strCurrentTime = txtTime.getText().toString().equals(timeArray[0]) ? DateUtil.formatCurrentDate()
                    : strCurrentTime;

            sPre = DateUtil.formatPreDateOrNextDate(0, strCurrentTime);
            rankFg.onMainAction(type, sPre[0],
                    "", true);
        }
        else if (type == 1)
        {
            strCurrentTimeWeek = txtTime.getText().toString().equals(timeArray[1]) ? sCurrentWeek[0]
                    : strCurrentTimeWeek;

            sPreWeek = DateUtil.formatPreWeekOrNextWeek(0, strCurrentTimeWeek);
            rankFg.onMainAction(type, sPreWeek[0],
                    "", true);
        }
        else if (type == 2)
        {
            strCurrentTimeMonth = txtTime.getText().toString().equals(timeArray[2]) ? sCurrentMonth[0]
                    : strCurrentTimeMonth;

            sPreMonth = DateUtil.formatPreMonthOrNextMonth(0, strCurrentTimeMonth);
            rankFg.onMainAction(type, sPreMonth[0],
                    "", true);
        }
        else if (type == 3)
        {
            strCurrentTimeYear = txtTime.getText().toString().equals(timeArray[3]) ? sCurrentYear[0]
                    : strCurrentTimeYear;

            sPreYear = DateUtil.formatPreYearOrNextYear(0, strCurrentTimeYear);
            rankFg.onMainAction(type, sPreYear[0],
                    "", true);
        }
    }

    /**
     * Needs no default-label check because onClick blocks next on the default label. A non-default
     * label means an earlier committed step set the anchor for this type.
     */
    private void nextBtnClick()
    {
        isClickPre = false;
        if (type == 0)
        {
            sNext = DateUtil.formatPreDateOrNextDate(1, strCurrentTime);
            rankFg.onMainAction(type, sNext[0],
                    "", true);
        }
        else if (type == 1)
        {
            sNextWeek = DateUtil.formatPreWeekOrNextWeek(1, strCurrentTimeWeek);
            rankFg.onMainAction(type, sNextWeek[0],
                    "", true);
        }
        else if (type == 2)
        {
            sNextMonth = DateUtil.formatPreMonthOrNextMonth(1,
                    strCurrentTimeMonth);
            rankFg.onMainAction(type, sNextMonth[0],
                    "", true);
        }
        else if (type == 3)
        {
            sNextYear = DateUtil.formatPreYearOrNextYear(1, strCurrentTimeYear);
            rankFg.onMainAction(type, sNextYear[0],
                    "", true);
        }
    }

    @Override
    public void onFragmentAction(boolean isHasData)
    {
        // For example, on the day tab with today D, preBtnClick sends sPre[0] for the day before
        // D. If rows return, that key becomes strCurrentTime and day, and sPre[1] becomes the
        // label.
        if (isHasData)
        {
            if (isClickPre)
            {
                switch (type)
                {
                    case 0:
                        strCurrentTime = sPre[0];
                        txtTime.setText(sPre[1]);
                        day = sPre[0];

                        break;

                    case 1:
                        strCurrentTimeWeek = sPreWeek[0];
                        txtTime.setText(sPreWeek[1]);
                        day = sPreWeek[0];

                        break;

                    case 2:
                        strCurrentTimeMonth = sPreMonth[0];
                        txtTime.setText(sPreMonth[1]);
                        day = sPreMonth[0];

                        break;

                    case 3:
                        strCurrentTimeYear = sPreYear[0];
                        txtTime.setText(sPreYear[1]);
                        day = sPreYear[0];

                        break;
                }
            }
            else
            {
                switch (type)
                {
                    case 0:
                        strCurrentTime = sNext[0];
                        txtTime.setText(sNext[1]);
                        day = sNext[0];

                        break;

                    case 1:
                        strCurrentTimeWeek = sNextWeek[0];
                        txtTime.setText(sNextWeek[1]);
                        day = sNextWeek[0];

                        break;

                    case 2:
                        strCurrentTimeMonth = sNextMonth[0];
                        txtTime.setText(sNextMonth[1]);
                        day = sNextMonth[0];

                        break;

                    case 3:
                        strCurrentTimeYear = sNextYear[0];
                        txtTime.setText(sNextYear[1]);
                        day = sNextYear[0];

                        break;
                }
            }
        }
        else
        {
            if (isClickPre)
            {
                // Nothing is committed, so the next click on previous retries the same step from
                // the same anchor.
                showToast(R.string.no_pre);
            }
            else
            {
                // A forward step with no data resets the label to the default name and reloads the
                // committed period; the committed dates are left unchanged.
                txtTime.setText(timeArray[type]);
                rankFg.onMainAction(type, day, "", false);
            }
        }

    }

    private void searchClick()
    {
        MobclickAgent.onEvent(mContext, MobclickAgentConst.WorldRank_Search);

        searchFg = new SearchFriendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("day", day);
        // Rows are copied only when the fragment has data. Otherwise the bundle carries just type
        // and day.
        if (rankFg.getData().size() > 0)
        {
            cacheListData = new ArrayList<SearchFriendInfo>();
            for (WordRankResponse.RankPerson friend : rankFg.getData())
            {
                SearchFriendInfo searchFriend = new SearchFriendInfo();
                searchFriend.setUserId(friend.getUserId());
                searchFriend.setType(type);
                searchFriend.setDay(day);
                searchFriend.setRank(friend.getRank());
                searchFriend.setSex(friend.getSex());
                searchFriend.setAvatarVersion(friend.getAvatarVersion());
                searchFriend.setNickName(friend.getNickName());
                searchFriend.setSchool(friend.getSchool());
                searchFriend.setCompetition(friend.getCompetition());
                // The total is divided by 1000 and formatted to two decimals.
                searchFriend.setMiles(DecimalUtil.format2decimal(friend.getTotalMiles() / 1000.000));
                searchFriend.setTime(TimeUtil.timeFormate(friend.getTotalTime()));
                // Speed is (time / 60) divided by (miles / 1000), so 1800 and 5000 give 30 / 5 =
                // 6.00. A zero miles total makes the double division give Infinity, or NaN if time
                // is also 0, rather than throw.
                searchFriend.setSpeed(DecimalUtil.format2decimal((friend.getTotalTime() / 60.000)
                        / (friend.getTotalMiles() / 1000.000)));
                cacheListData.add(searchFriend);
            }

            bundle.putParcelableArrayList("list",
                    (ArrayList<? extends Parcelable>) cacheListData);
        }

        searchFg.setArguments(bundle);

        // Hands the search fragment to the base activity helper with the R.id.fragment container.
        instantiateFrament(R.id.fragment, searchFg);
    }

}
