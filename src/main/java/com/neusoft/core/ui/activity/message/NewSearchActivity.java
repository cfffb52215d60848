/*
 * Screen that only hosts the news search list. initView does nothing, and initData places a
 * NewsSearchListFragment in the fragment container, creating it only if this instance has none
 * yet.
 */
package com.neusoft.core.ui.activity.message;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.message.NewsSearchListFragment;

public class NewSearchActivity extends BaseActivity {

	private NewsSearchListFragment  newsSearchListFragment;
	
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_news_search);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData(Bundle savedInstance) {
		if (newsSearchListFragment == null) {
            newsSearchListFragment = new NewsSearchListFragment();
        }
		instantiateFrament(R.id.fragment_container, newsSearchListFragment);
	}

}
