/*
 * Shows a screen that inflates the activity_act layout and, during data setup, places a new
 * ActFragment into its fragment_container, so all visible content comes from that fragment.
 */
package com.neusoft.core.ui.activity.more;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.home.ActFragment;

public class ActActivity extends BaseActivity{
    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_act);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstance) {
        instantiateFrament(R.id.fragment_container, new ActFragment());

    }
}
