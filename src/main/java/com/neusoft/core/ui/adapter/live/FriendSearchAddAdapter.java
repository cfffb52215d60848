/*
 * Uses CommonAdapter unchanged for friend search results, with rows drawn by the holder class the
 * caller passes in.
 */
package com.neusoft.core.ui.adapter.live;

import android.content.Context;

import com.neusoft.core.entity.live.FriendPickEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class FriendSearchAddAdapter  extends CommonAdapter<FriendPickEntity> {

	public FriendSearchAddAdapter(Context context, Class<? extends ViewHolder<FriendPickEntity>> holderClass) {
		super(context, holderClass);	
	}
}
