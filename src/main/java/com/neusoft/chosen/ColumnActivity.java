/*
 * Shows two column categories in one container, switching between a learn-knowledge fragment and a
 * story fragment through a two-button radio group. After re-creation the fragments are found by
 * tag instead of being added again, and switching hides one and shows the other, so each keeps its
 * own state. initData clicks the first radio button before registering the checked-change
 * listener, and the header buttons go back or open column search.
 */
package com.neusoft.chosen;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.chosen.column.ChoiceColumnSearchActivity;
import com.neusoft.chosen.column.LearnKnowledgeFragment;
import com.neusoft.chosen.column.StoryFragment;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ColumnActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgChoice;
    private RadioButton rbLeft, rbRight;
    private View viewLeft, viewRight;
    private LearnKnowledgeFragment learnKnowledgeFragment;
    private StoryFragment storyFragment;
    /**
     * These tags let initData find both fragments in the fragment manager again after the activity
     * is re-created.
     */
    private static final String TAG_LEARN = "column_learn";
    private static final String TAG_STORY = "column_story";

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_column);
    }

    @Override
    protected void initView() {
        rgChoice = (RadioGroup) findViewById(R.id.rg_choice);
        rbLeft = (RadioButton) findViewById(R.id.rb_left);
        rbRight = (RadioButton) findViewById(R.id.rb_right);
        viewLeft = findViewById(R.id.view_left);
        viewRight = findViewById(R.id.view_right);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_column_search).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //默认
        if (savedInstanceState != null) {
            // After re-creation the manager already holds any fragments added earlier; looking
            // them up by tag reuses them instead of adding duplicates to the container.
            learnKnowledgeFragment = (LearnKnowledgeFragment) getSupportFragmentManager().findFragmentByTag(TAG_LEARN);
            storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag(TAG_STORY);
        }
        // Three cases: with no learn fragment it is added and shown; with both restored the story
        // fragment is hidden; with only the learn fragment restored it is left as restored.
        if (null == learnKnowledgeFragment) {
            learnKnowledgeFragment = new LearnKnowledgeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_column_container, learnKnowledgeFragment, TAG_LEARN).show(learnKnowledgeFragment).commit();
        } else if (null != storyFragment) {
            getSupportFragmentManager().beginTransaction().hide(storyFragment).show(learnKnowledgeFragment).commit();
        }
        // The click happens before the listener is set, so it checks the first button without
        // running onCheckedChanged or any fragment transaction.
        rgChoice.getChildAt(0).performClick();
        //切换事件监听
        rgChoice.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_back) {
            onBackPressed();
        }
        if (v.getId() == R.id.img_column_search) {
            startActivity(mContext, ChoiceColumnSearchActivity.class);
        }
    }

    /**
     * Back ends the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_left:
                // A fragment missing at selection time is added in its own commit first; the next
                // transaction then hides the other one and shows it.
                if (null == learnKnowledgeFragment) {
                    learnKnowledgeFragment = new LearnKnowledgeFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_column_container, learnKnowledgeFragment, TAG_LEARN).commit();
                }
                getSupportFragmentManager().beginTransaction().hide(storyFragment).show(learnKnowledgeFragment).commit();
                // Button checks and the indicator views are set by hand so the highlighted button
                // and its indicator match the visible fragment.
                rbLeft.setChecked(true);
                rbRight.setChecked(false);
                viewLeft.setVisibility(View.VISIBLE);
                viewRight.setVisibility(View.INVISIBLE);
                break;
            case R.id.rb_right:
                if (null == storyFragment) {
                    storyFragment = new StoryFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_column_container, storyFragment, TAG_STORY).commit();
                }
                getSupportFragmentManager().beginTransaction().hide(learnKnowledgeFragment).show(storyFragment).commit();
                rbLeft.setChecked(false);
                rbRight.setChecked(true);
                viewLeft.setVisibility(View.INVISIBLE);
                viewRight.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void autoRefresh() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired so the analytics library can time
        // visits to this page.
        MobclickAgent.onPageStart(MobclickAgentConst.Column);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MobclickAgentConst.Column);
    }
}
