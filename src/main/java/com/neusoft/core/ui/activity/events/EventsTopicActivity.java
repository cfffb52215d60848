/*
 * Shows event topics in three pages of a ViewPager: hot, recently joined and newest comment. A
 * custom header inflated into lin_head replaces the title bar, which is hidden. It holds the
 * description text, the tab labels, a back button and a search button. Tab clicks and page swipes
 * both end in setCurrentTextView, which keeps exactly one tab label orange. MyPagerAdapter creates
 * the three EventsTopicFragment instances lazily and caches them in fields. Each gets its index as
 * the "select_fg" argument, and onActivityResult uses the cached instances to refresh the visible
 * page after a detail screen reports an operation.
 */
package com.neusoft.core.ui.activity.events;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.events.EventsTopicFragment;

/*
赛事话题
 */

public class EventsTopicActivity extends BaseActivity {

    /**
     * These serve as both ViewPager positions and the "select_fg" value passed to each fragment,
     * so they must stay 0, 1 and 2 to match getCount.
     */
    public static final int HOT_FG = 0;
    public static final int RECENTLY_FG = 1;
    public static final int NEW_COMMENT_FG = 2;

    private RelativeLayout relTitle;
    private LinearLayout linTabRace;
    private TextView txtHot, txtRecently, txtNewComment;

    private LinearLayout linHead;
    private RelativeLayout relHead;

    /**
     * Stay null until the adapter first builds them; onActivityResult checks for null before
     * refreshing.
     */
    private EventsTopicFragment hotFg, recentlyFg, newCommentFg;

    public ViewPager viewPager;
    private View pView;
    private ImageView pExpandView;
    private LinearLayout pDesLayout;
    private TextView pDesTxt;
    private ImageView imgBack;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_events_topic);

    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        relTitle = (RelativeLayout) findViewById(R.id.rel_title);
        // The title bar's right action and back button are wired even though the bar is hidden
        // just below.
        relTitle.findViewById(R.id.lin_title_right).setOnClickListener(this);
        relTitle.findViewById(R.id.btn_title_back).setOnClickListener(this);
        linHead = (LinearLayout) findViewById(R.id.lin_head);
        // relTitle must already be assigned above, or this call would throw.
        setParentRelTitle(View.GONE);
        addTopicHeadView();
    }


    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("赛事", R.drawable.icon_chat_search);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Hot is the first page; addTopicHeadView sets the matching tab colors.
        viewPager.setCurrentItem(HOT_FG);
        // With only three pages, a limit of 3 keeps every fragment alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(3);
    }

    private void addTopicHeadView() {

        pView = LayoutInflater.from(this).inflate(R.layout.view_head_events_topic, null);
        pDesLayout = (LinearLayout) pView.findViewById(R.id.p_des_layout);
        pDesTxt = (TextView) pView.findViewById(R.id.p_des_txt);
        pExpandView = (ImageView) pView.findViewById(R.id.p_expand_view);
        txtHot = (TextView) pView.findViewById(R.id.txt_hot);
        txtRecently = (TextView) pView.findViewById(R.id.txt_recently);
        txtNewComment = (TextView) pView.findViewById(R.id.txt_new_comment);
        // The header's back and search buttons route into onClick like the tabs do.
        pView.findViewById(R.id.p_img_back).setOnClickListener(this);
        pView.findViewById(R.id.img_search).setOnClickListener(this);
        linTabRace = (LinearLayout) pView.findViewById(R.id.tab_race);
        imgBack = (ImageView) pView.findViewById(R.id.p_img_back);
        relHead = (RelativeLayout) pView.findViewById(R.id.rel_head);
        pDesLayout.setOnClickListener(this);
        txtHot.setOnClickListener(this);
        txtRecently.setOnClickListener(this);
        txtNewComment.setOnClickListener(this);

                        pDesTxt.setText("赛事组委会以及参赛者沟通交流区域\n点击不同赛事的标签进入相应赛事页面参与讨论");
                        // Fixes the description to two lines high, so longer text is cut off.
                        pDesTxt.setHeight(pDesTxt.getLineHeight() * 2);
                        // show the expand icon only when the text exceeds two lines
                        pDesTxt.post(new Runnable() {
                            @Override
                            public void run() {
                                // getLineCount is only valid after layout, which is why this check
                                // is posted. If neither half of the two-line text wraps, the count
                                // is 2, so the icon stays INVISIBLE and keeps its space.
                                pExpandView.setVisibility(pDesTxt.getLineCount() > 2 ? View.VISIBLE : View.INVISIBLE);
                            }
                        });

        // Any views already in lin_head are dropped, so the header is the only child.
        linHead.removeAllViews();
        linHead.addView(pView);
        // Initial colors match the hot tab, which is the first page shown.
        txtHot.setTextColor(ContextCompat.getColor(this, R.color.orange_FF6600));
        txtRecently.setTextColor(ContextCompat.getColor(this, R.color.gray_999999));
        txtNewComment.setTextColor(ContextCompat.getColor(this, R.color.gray_999999));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three back ids close the screen, whether they come from the hidden title bar or the
        // custom header.
        if (id == R.id.img_back || id == R.id.p_img_back || id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.txt_hot) {//最热
            viewPager.setCurrentItem(HOT_FG);
            // Recoloring is done here and again when onPageSelected fires for the same page; both
            // set the same state.
            setCurrentTextView(HOT_FG);
        } else if (id == R.id.txt_recently) {//最新加入
            viewPager.setCurrentItem(RECENTLY_FG);
            setCurrentTextView(RECENTLY_FG);
        } else if (id == R.id.txt_new_comment) {//最新评论
            viewPager.setCurrentItem(NEW_COMMENT_FG);
            setCurrentTextView(NEW_COMMENT_FG);
        } else if (id == R.id.img_search || id == R.id.lin_title_right) {
            // The header search icon and the title bar's right action both lead to the same search
            // screen.
            onRightActionPressed();
        }
    }

    /*
           搜索按钮
     */
    @Override
    protected void onRightActionPressed() {
        super.onRightActionPressed();
        // Opens EventsTopicSearchActivity through the base class helper after running the base
        // behavior.
        startActivity(mContext, EventsTopicSearchActivity.class);
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab colors in step with swipes as well as tab clicks.
            viewPager.setCurrentItem(position);
            setCurrentTextView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Resets all three labels to gray, then turns the one for index orange; an index outside 0 to
     * 2 leaves all three gray.
     */
    public void setCurrentTextView(int index) {
        unSelectViewState();
        if (index == HOT_FG) {
            txtHot.setTextColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
        } else if (index == RECENTLY_FG) {
            txtRecently.setTextColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
        } else if (index == NEW_COMMENT_FG) {
            txtNewComment.setTextColor(ContextCompat.getColor(mContext, R.color.orange_FF6600));
        }
    }

    private void unSelectViewState() {
        txtHot.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999999));
        txtRecently.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999999));
        txtNewComment.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999999));
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 to 2 are requested, because getCount returns 3; the default branch
            // would return null.
            EventsTopicFragment fragment = null;
            switch (position) {
                case HOT_FG:
                    if (hotFg == null) {
                        // The instance is kept in a field, not just handed to the pager, so
                        // onActivityResult can call autoRefresh on it.
                        hotFg = new EventsTopicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("select_fg", HOT_FG);
                        hotFg.setArguments(bundle);
                    }
                    fragment = hotFg;
                    break;
                case RECENTLY_FG:
                    if (recentlyFg == null) {
                        recentlyFg = new EventsTopicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("select_fg", RECENTLY_FG);
                        recentlyFg.setArguments(bundle);
                    }
                    fragment = recentlyFg;
                    break;
                case NEW_COMMENT_FG:
                    if (newCommentFg == null) {
                        newCommentFg = new EventsTopicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("select_fg", NEW_COMMENT_FG);
                        newCommentFg.setArguments(bundle);
                    }
                    fragment = newCommentFg;
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

    /**
     * Shows or hides the activity's own title bar, which initView hides in favor of the custom
     * header.
     */
    public void setParentRelTitle(int visibility) {
        relTitle.setVisibility(visibility);

    }

    /**
     * Toggles the rel_head block inside the inflated header; it needs addTopicHeadView to have
     * run, or relHead is null.
     */
    public void setParentHead(int visibility) {
        relHead.setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to this result code, whatever the request code. Only the fragment of the
        // page now visible is refreshed, for example only recentlyFg when the pager is on position
        // 1.
        if (resultCode == EventsTopicDetailActivity.ACTIVITY_FOR_RESULT_EVENTS_OPERATE) {
            if (viewPager.getCurrentItem() == HOT_FG) {
                if (hotFg != null) {
                    hotFg.autoRefresh();
                }
            } else if (viewPager.getCurrentItem() == RECENTLY_FG) {
                if (recentlyFg != null) {
                    recentlyFg.autoRefresh();
                }
            } else if (viewPager.getCurrentItem() == NEW_COMMENT_FG) {
                if (newCommentFg != null) {
                    newCommentFg.autoRefresh();
                }
            }
        }
    }
}
