/*
 * Shows an activity application screen with one service button that opens a chat with the
 * assistant account.
 */
package com.neusoft.core.ui.activity.more;

import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;

public class JoinActivitiesActivity extends BaseActivity{
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_join_activities);

    }

    @Override
    protected void initView() {
        initTitle("活动申请");
    }

    @Override
    protected void initData(Bundle savedInstance) {
        findViewById(R.id.btn_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_service:
                // Builds the chat target from Config's assistant id and name, with type 0, under
                // the keys ChatActivity reads.
                Bundle b = new Bundle();
                b.putLong("resId", Config.ASSISTANT_ID);
                b.putInt("type", 0);
                b.putString("name", Config.ASSISTANT_NAME);
                startActivity(this, ChatActivity.class, b);
                break;
            default:
                break;
        }
    }
}
