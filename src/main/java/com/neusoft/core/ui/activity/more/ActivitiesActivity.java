/*
 * Hosts two switchable tabs, official activities and company activities, each shown by its own
 * fragment stacked in one container. The radio group drives setTabSelection, which hides whichever
 * fragments already exist and then either adds the chosen one on first use or shows it again. The
 * fragment fields are shared state between these methods, and a null field means that tab has not
 * been created yet. initData must run after initView, because it checks radio buttons that
 * initView looks up, and it picks the starting tab from an intent flag.
 */
package com.neusoft.core.ui.activity.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.company.CpCreateSelectActivity;
import com.neusoft.core.ui.fragment.more.CompanyActFragment;
import com.neusoft.core.ui.fragment.more.OfficialActFragment;
import com.umeng.analytics.MobclickAgent;

public class ActivitiesActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set in initData; setTabSelection and hideFragments depend on it, so neither may run before
     * initData.
     */
    private FragmentManager fragmentManager;
    private OfficialActFragment officialFg;
    private CompanyActFragment companyFg;
    private RadioGroup rgActivities;
    private RadioButton rbOfficial, rbCompany;

    private boolean isCreateCpAct = false;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_activities);
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        rgActivities = (RadioGroup) findViewById(R.id.rg_activities);
        findViewById(R.id.img_create).setOnClickListener(this);
        rbOfficial = (RadioButton) findViewById(R.id.rb_official);
        rbCompany = (RadioButton) findViewById(R.id.rb_company);
        rgActivities.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        fragmentManager = getSupportFragmentManager();
        // Looking fragments up by the same tags that setTabSelection adds them with lets a
        // recreated activity reuse fragments the manager restored, instead of stacking duplicates
        // in the container.
        officialFg = (OfficialActFragment) fragmentManager.findFragmentByTag("official");
        companyFg = (CompanyActFragment) fragmentManager.findFragmentByTag("company");

        // When the caller reports that a company activity was just created, the company tab opens
        // first; without the extra, the official tab opens.
        isCreateCpAct = getIntent().getBooleanExtra("create_cp_act_success", false);
        if (isCreateCpAct) {
            setTabSelection(1);
            rbOfficial.setChecked(false);
            // Checking this button also fires onCheckedChanged, which runs setTabSelection(1) a
            // second time; that pass finds companyFg already set and only hides and shows it.
            rbCompany.setChecked(true);
        } else {
            setTabSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_create:
                // Logs an analytics event before opening the screen that creates a company
                // activity.
                MobclickAgent.onEvent(this, MobclickAgentConst
                        .DiscoverEvent_CreateCompanyEvent);
                startActivity(this, CpCreateSelectActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_official:
                setTabSelection(0);
                break;
            case R.id.rb_company:
                setTabSelection(1);
                break;
        }
    }

    /**
     * Index 0 selects the official tab and 1 selects the company tab; any other index hides both
     * fragments and shows nothing, because hideFragments runs before the switch.
     */
    public void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);


        switch (index) {
            case 0:
                if (officialFg == null) {
                    officialFg = new OfficialActFragment();
                    // The tag must stay equal to the one looked up in initData, or restored
                    // fragments would not be found.
                    transaction.add(R.id.fragment_container, officialFg, "official");
                } else {
                    transaction.show(officialFg);
                }
                // This analytics event fires every time the official tab is selected, including
                // the first selection in initData.
                MobclickAgent.onEvent(this, MobclickAgentConst.DiscoverEvent_AuthorisedEvent);
                break;
            case 1:
                if (companyFg == null) {
                    companyFg = new CompanyActFragment();
                    transaction.add(R.id.fragment_container, companyFg, "company");
                } else {
                    transaction.show(companyFg);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Only fragments that already exist are hidden; a tab that was never selected has a null field
     * and is skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (officialFg != null) {
            transaction.hide(officialFg);
        }
        if (companyFg != null) {
            transaction.hide(companyFg);
        }

    }
}
