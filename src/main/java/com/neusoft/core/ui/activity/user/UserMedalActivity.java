/*
 * Medal screen for a user, built on MedalActivity. The medal id lists, races and flags arrive as
 * intent extras and become a UserMedalList in mUser before the UI is drawn. When the screen is
 * editable, leaving through uploadMedal sends the new medal order and hands it back to the caller.
 * Tapping a medal in either grid opens MedalDetailActivity at that position.
 */
package com.neusoft.core.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.user.UserMedalList;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.ui.activity.common.medal.MedalActivity;
import com.neusoft.core.ui.activity.common.medal.MedalDetailActivity;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.library.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class UserMedalActivity extends MedalActivity {

    public static final String INTENT_KEY_DISPLAY_MEDALIDS = "display_ids";
    public static final String INTENT_KEY_UNDISPLAY_MEDALIDS = "undisplay_ids";
    public static final String INTENT_KEY_RACE = "race";
    public static final String INTENT_KEY_ISMYSELF = "self";
    public static final String INTENT_KEY_NULL = "null";

    private String races;


    /**
     * Missing string extras become empty strings so the constructors get no null; races is passed
     * on only when AppUtil.isGbzy() is true.
     */
    protected void initMedalData() {
        isNull = getIntent().getBooleanExtra(INTENT_KEY_NULL, false);
        displayMs = getIntent().getStringExtra(INTENT_KEY_DISPLAY_MEDALIDS);
        unDisplayMs = getIntent().getStringExtra(INTENT_KEY_UNDISPLAY_MEDALIDS);
        races = getIntent().getStringExtra(INTENT_KEY_RACE);
        if (displayMs == null) {
            displayMs = "";
        }
        if (unDisplayMs == null) {
            unDisplayMs = "";
        }
        if (races == null) {
            races = "";
        }
        if (AppUtil.isGbzy()) {
            mUser = new UserMedalList(races, displayMs, unDisplayMs);
        } else {
            mUser = new UserMedalList(displayMs, unDisplayMs);
        }
        // The null flag is applied after construction, so it acts on whichever list was built.
        if (isNull) {
            mUser.setNull();
        }
        // Editing is allowed only when the caller sets the self flag; the default is false.
        canEdit = getIntent().getBooleanExtra(INTENT_KEY_ISMYSELF, false);
        updateUI();
    }

    /**
     * Custom result code set by uploadMedal when the screen is editable.
     */
    public static final int RESULT_SUCCESS = 15;

    @Override
    public void uploadMedal(String medalIds) {
        if (canEdit) {
            HttpUserApi api = new HttpUserApi(mContext);
            api.changeMedalOrder(medalIds, false, null);
            Intent intent = getIntent();
            intent.putExtra("display_m", medalIds);
            setResult(RESULT_SUCCESS, intent);
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        LogUtil.e("--->" + position);
        MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_Medal_BigMedal);
        // Each grid sends its own adapter's list, and the cast needs that list to be Serializable
        // or it throws ClassCastException.
        if (parent.getId() == R.id.gv_medal) {
            Bundle b = new Bundle();
            b.putInt("medal_posi", position);
            b.putSerializable("medal_data",
                    (Serializable) mAdapter.getData());
            b.putBoolean("share", canEdit);
            startActivity(mContext, MedalDetailActivity.class, b);

        } else if (parent.getId() == R.id.gv_medal_show) {
            Bundle b = new Bundle();
            b.putInt("medal_posi", position);
            b.putSerializable("medal_data",
                    (Serializable) showAdapter.getData());
            b.putBoolean("share",
                    canEdit);// 若属于可编辑页面，则可以分享，反之不行
            startActivity(mContext, MedalDetailActivity.class, b);

        }
    }

}
