/*
 * Lists location choices, each row showing a name above an address.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;

public class RunGroupDestAdapter extends
		CommonAdapter<LocationListEntity> {

	public RunGroupDestAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// view_listitem_dest is inflated only when there is no view to recycle. Both TextViews are
		// cached in a ViewHolder tag, so a reused row only gets new text from the
		// LocationListEntity at its position.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_listitem_dest, null);
			mViewHolder.txtDestName = (TextView) convertView
					.findViewById(R.id.txt_dest_name);
			mViewHolder.txtDestLocation = (TextView) convertView
					.findViewById(R.id.txt_dest_location);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.txtDestName.setText(mData.get(position).getName());
		mViewHolder.txtDestLocation.setText(mData.get(position).getAddress());
		return convertView;
	}

	private class ViewHolder {
		public TextView txtDestName;
		public TextView txtDestLocation;
	}

}
