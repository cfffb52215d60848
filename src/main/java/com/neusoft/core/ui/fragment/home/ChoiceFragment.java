/*
 * Runs a two-page ViewPager with CarefullyChosenFragment on page 0 and TrackFragment on page 1,
 * kept in step with the rb_left/rb_right radio buttons and the underline views. newInstance stores
 * whether there is a new track message, initData shows or hides the marker from it, and
 * updateNewMessage can change it later. If the user has not yet been shown the interest-tag
 * prompt, it asks the server for the user's tag and, when none is set, prefetches the tag
 * dictionary. A later switch to page 1 shows InterestTagsDialog with that dictionary. Two icons
 * open friend suggestions and the ranking screen.
 */
package com.neusoft.core.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.chosen.CarefullyChosenFragment;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.user.InterestTagDictResp;
import com.neusoft.core.entity.user.UserInterestTagResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.ui.activity.friend.FriendsSuggestActivity;
import com.neusoft.core.ui.activity.rank.RankHomeActivity;
import com.neusoft.core.ui.dialog.user.InterestTagsDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.user.UserUtil;
import com.umeng.analytics.MobclickAgent;

public class ChoiceFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Bundle key under which newInstance stores the new-track flag that initData reads back.
     */
    private static final String ARG_NEW_TRACK_MESSAGE = "arg_new_track_message";
    private RadioGroup rgChoice;
    private RadioButton rbLeft;
    private RadioButton rbRight;
    private View viewLeft;
    private View viewRight;
    private ViewPager viewPager;

    private CarefullyChosenFragment chosenFragment;
    private TrackFragment trackFragment;
    private ImageView imgTrackMessage;

    /**
     * 个性化标签
     */
    private InterestTagDictResp mInterestTagDict;

    /**
     * Use this factory so the new-track flag reaches initData through the arguments and survives
     * re-creation.
     */
    public static ChoiceFragment newInstance(boolean newTrack) {
        ChoiceFragment fragment = new ChoiceFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_NEW_TRACK_MESSAGE, newTrack);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_choice);
    }

    @Override
    protected void initView() {
        rgChoice = (RadioGroup) findViewById(R.id.rg_choice);
        rbLeft = (RadioButton) findViewById(R.id.rb_left);
        rbRight = (RadioButton) findViewById(R.id.rb_right);
        viewLeft = findViewById(R.id.view_left);
        viewRight = findViewById(R.id.view_right);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        rgChoice.setOnCheckedChangeListener(this);
        findViewById(R.id.img_new_follow).setOnClickListener(this);
        findViewById(R.id.img_worlds_ranking).setOnClickListener(this);
        imgTrackMessage = (ImageView) findViewById(R.id.img_track_msg_notice);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);

        // Both requests are asynchronous, so the dictionary may arrive after the user has already
        // moved to page 1; the dialog then waits for the next change to rb_right.
        checkInterestTagSettings();
        // A fragment built without newInstance has no arguments and keeps the marker's layout
        // visibility.
        if (getArguments() != null) {
            updateNewMessage(getArguments().getBoolean(ARG_NEW_TRACK_MESSAGE));
        }
    }

    public void updateNewMessage(boolean hasNewTrack) {
        // GONE rather than INVISIBLE, so the hidden marker takes no space.
        imgTrackMessage.setVisibility(hasNewTrack ? View.VISIBLE : View.GONE);
    }

    private void checkInterestTagSettings() {
        // Skipped once isChoiceTrackInterestTagToasted returns true, so no tag requests are sent
        // after that.
        if (!UserUtil.isChoiceTrackInterestTagToasted()) {
            HttpUserApi.getInterestTag(UserUtil.getUserId(),
                    new HttpRequestListener<UserInterestTagResp>() {

                        @Override
                        public void onResponse(UserInterestTagResp response) {
                            // Only a non-null response with status 0 is used; anything else ends
                            // the chain quietly.
                            if (response != null && response.status == 0) {
                                if (response.interestTagId < 0) {
                                    //还未定制个性化标签, 获取个性化标签，预加载，延迟显示
                                    HttpUserApi.getInterestTagDict(new HttpRequestListener<InterestTagDictResp>() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                        }

                                        @Override
                                        public void onResponse(InterestTagDictResp resp) {

                                            // A failed or non-zero response leaves
                                            // mInterestTagDict null, so no dialog is offered.
                                            if (resp != null && resp.status == 0) {
                                                mInterestTagDict = resp;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_new_follow:
                startActivity(getActivity(), FriendsSuggestActivity.class);
                break;
            case R.id.img_worlds_ranking:
                // The ranking tap is logged to analytics before the ranking screen opens.
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.RankingList);
                startActivity(new Intent(getActivity(), RankHomeActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_left:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_right:
                viewPager.setCurrentItem(1);
                // This runs on every change to rb_right, including one caused by a swipe, because
                // onPageSelected checks rbRight. The dialog appears each time while the prompt
                // flag is unset and the dictionary is non-empty.
                if (!UserUtil.isChoiceTrackInterestTagToasted()
                        && mInterestTagDict != null
                        && mInterestTagDict.dict != null
                        && mInterestTagDict.dict.size() > 0) {
                    InterestTagsDialog dialog = new InterestTagsDialog(getActivity());
                    dialog.setInterestTag(mInterestTagDict);
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two fixed pages; getItem returns the cached instances held in the outer fields.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fg = null;
            switch (position) {
                case 0:
                    if (chosenFragment == null) {
                        chosenFragment = new CarefullyChosenFragment();
                    }
                    fg = chosenFragment;
                    break;
                case 1:
                    if (trackFragment == null) {
                        trackFragment = new TrackFragment();
                    }
                    fg = trackFragment;
                    break;
            }
            return fg;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors the page onto the radio buttons and underline views; checking rbRight here
            // also fires onCheckedChanged.
            if (position == 0) {
                rbLeft.setChecked(true);
                rbRight.setChecked(false);
                viewLeft.setVisibility(View.VISIBLE);
                viewRight.setVisibility(View.INVISIBLE);
            } else {
                rbLeft.setChecked(false);
                rbRight.setChecked(true);
                viewLeft.setVisibility(View.INVISIBLE);
                viewRight.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Does nothing; calling it refreshes neither page.
     */
    public void autoRefresh() {
    }

}
