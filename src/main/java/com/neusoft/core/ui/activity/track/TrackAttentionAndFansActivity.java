/*
 * Shows either the followed list or the fans list in a single fragment container, chosen by the
 * TRACK_RELATION_STYLE extra.
 */
package com.neusoft.core.ui.activity.track;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.more.AttentionFragment;
import com.neusoft.core.ui.fragment.more.FansFragment;

public class TrackAttentionAndFansActivity extends BaseActivity {

	public static final String TRACK_RELATION_STYLE = "track_relation_style";

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_track_attention_fans);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// 0 or a missing extra selects the list titled 关注 with AttentionFragment. Any other value
		// selects the list titled 粉丝 with FansFragment.
		if (getIntent().getIntExtra(TRACK_RELATION_STYLE, 0) == 0) {
			initTitle("关注");
			instantiateFrament(R.id.fragment_container, new AttentionFragment());
		} else {
			initTitle("粉丝");
			instantiateFrament(R.id.fragment_container, new FansFragment());
		}
	}
}
