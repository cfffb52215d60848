/*
 * Lets the user pick one interest tag from a two-column grid loaded from the server's tag
 * dictionary. initData reads the current tag id and name from the intent and, once the dictionary
 * arrives, marks them as selected in the adapter. The adapter reports whether any tag is selected,
 * and that flag is kept as the confirm button's selected state. Confirm either sends the new tag
 * and returns it to the caller with RESULT_OK, closes at once when the tag is unchanged, or asks
 * the user to choose a tag first.
 */
package com.neusoft.core.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.user.InterestTagDictResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.user.InterestTagsAdapter;
import com.neusoft.core.utils.common.StatusBarUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 个人信息——兴趣标签
 */

public class InterestTagsActivity extends BaseActivity {
    public static final String INTENT_INTEREST_TAG_ID = "INTENT_INTEREST_TAG_ID";
    public static final String INTENT_INTEREST_TAG_NAME = "INTENT_INTEREST_TAG_NAME";
    private InterestTagsAdapter mInterestTagsAdapter;
    /**
     * Tag id held when the screen opened; it is compared against the adapter's selection to skip
     * the request when nothing changed.
     */
    private int mInterestTag = 0;
    private String mInterestTagName = "";
    private RecyclerView rcvInterestTags;
    protected Button btnConfirm;

    private void assignViews() {
        this.rcvInterestTags = (RecyclerView) findViewById(R.id.rcv_interest_tags);
        this.btnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        StatusBarUtil.setImgTransparent(this);
        setContentView(R.layout.activity_interest_tags);
    }

    @Override
    protected void initView() {
        initTitle("兴趣标签");

        assignViews();
        // Two tags per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rcvInterestTags.setLayoutManager(gridLayoutManager);
        mInterestTagsAdapter = new InterestTagsAdapter(this);
        mInterestTagsAdapter.setOnInterestTagSelectedListener(new InterestTagsAdapter.OnInterestTagSelectedListener() {
            @Override
            public void hasInterestTagSelected(boolean isSelected) {
                // The button's selected state doubles as the "a tag is chosen" flag checked on
                // click, so it must follow every selection change.
                btnConfirm.setSelected(isSelected);
            }
        });
        rcvInterestTags.setAdapter(mInterestTagsAdapter);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnConfirm.isSelected()) {
                    // When the tag is the same as on entry, no request is sent and the screen
                    // finishes without setting a result.
                    if (mInterestTag != mInterestTagsAdapter.getSelectedTagId()) {
                        HttpUserApi.setInterestTag(
                                UserUtil.getUserId(), mInterestTagsAdapter.getSelectedTagId(),
                                new HttpRequestListener<CommonResp>() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        showLoading(mContext, "正在发送请求...");
                                    }

                                    @Override
                                    public void onResponse(CommonResp response) {
                                        // On status 0 the caller gets the new name and id under
                                        // the same keys it used to open this screen, so it can
                                        // pass them back on the next visit.
                                        if (response.status == 0) {
                                            AppContext.showToast("设置成功");
                                            Intent intent = new Intent();
                                            intent.putExtra(INTENT_INTEREST_TAG_NAME, mInterestTagsAdapter.getSelectedTagName());
                                            intent.putExtra(INTENT_INTEREST_TAG_ID, mInterestTagsAdapter.getSelectedTagId());
                                            setResult(RESULT_OK, intent);
                                            // Closes through finishDelayed with 200 instead of
                                            // finishing at once.
                                            finishDelayed(200l);
                                        } else {
                                            AppContext.showToast("设置失败，请稍后再试");
                                        }
                                    }
                                });
                    } else {
                        InterestTagsActivity.this.finish();
                    }
                } else {
                    AppContext.showToast("请先选择兴趣标签");
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // The id is 0 when absent, and the name may then be null.
        mInterestTag = getIntent().getIntExtra(INTENT_INTEREST_TAG_ID, 0);
        mInterestTagName = getIntent().getStringExtra(INTENT_INTEREST_TAG_NAME);
        HttpUserApi.getInterestTagDict(new HttpRequestListener<InterestTagDictResp>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(mContext);
            }

            @Override
            public void onResponse(InterestTagDictResp response) {
                if (response.status == 0) {
                    // The data is set before the selection, so the selected id and name are
                    // applied to a loaded list. On a non-zero status the grid stays empty.
                    mInterestTagsAdapter.setData(response.dict);
                    mInterestTagsAdapter.setSelectedTag(mInterestTag);
                    mInterestTagsAdapter.setSelectedTagName(mInterestTagName);
                }
            }
        });
    }
}
