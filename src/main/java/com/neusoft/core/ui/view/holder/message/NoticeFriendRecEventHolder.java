/*
 * Reuses the recommended-route row for a recommended event, changing only the label and the
 * action. onAction sends a wish-run request for the event id. On success it sets status 1,
 * repaints through the inherited setActionInfo and reports the id to the adapter with
 * addEventSuccess.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.adapter.CommonAdapter;

public class NoticeFriendRecEventHolder extends NoticeFriendRecRouteHolder {

	public NoticeFriendRecEventHolder(Context context, CommonAdapter adapter) {
		super(context, adapter);
	}

	@Override
	protected void setMessage() {
		super.setMessage();
		// Runs after the parent's setMessage so this label replaces the parent's.
		txtX.setText("赛事");
	}

	@Override
	protected void onInfoAction() {
	}

	@Override
	protected void onAction() {
		HttpEventApi api = new HttpEventApi(mContext);
		api.wishRunevent(mNoticeEntity.getxId(), 1, new HttpResponeListener<CommonResp>() {

			@Override
			public void responeData(CommonResp response) {
				// The context is checked too, so nothing is shown or updated if it is null when
				// the reply arrives.
				if (mContext != null && response != null && response.getStatus() == 0) {
					Toast.makeText(mContext, "添加赛事成功", Toast.LENGTH_SHORT).show();
					mNoticeEntity.setStatus(1);
					setActionInfo();
					mAdapter.addEventSuccess(mNoticeEntity.getxId());
				}
			}
		});
	}
}
