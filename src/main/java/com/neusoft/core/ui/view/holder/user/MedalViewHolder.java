/*
 * Shows one medal image in a grid cell. Each item's data is an image address string.
 */
package com.neusoft.core.ui.view.holder.user;

import android.content.Context;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;

public class MedalViewHolder extends ViewHolder<String> {

	public MedalViewHolder(Context context, CommonAdapter mAdapter) {
		super(context, mAdapter);
	}

	@Override
	protected void preparedHolder() {
		this.setHolderView(R.layout.view_griditem_gzone_medal);
	}

	public ImageView img;
	
	@Override
	protected void initViewHolder() {
		img = (ImageView)findViewById(R.id.img);
	}

	@Override
	public void setData(int position, String data) {
		// The string goes straight to the image loader with its default placeholder, with no check
		// here for null or empty input.
		ImageLoaderUtil.displayImageDefault(data, img);
	}

}
