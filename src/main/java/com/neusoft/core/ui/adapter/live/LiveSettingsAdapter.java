/*
 * Drives the member grid on the live room settings screen and deletes members through HttpClubApi.
 * The trailing entries of mData are tiles, not members. For a non-admin the last entry is an add
 * tile; for an admin the second-to-last is the add tile and the last is the delete tile.
 * setShowDelete turns on per-member delete badges for admins, and tapping a badge sends a delete
 * request whose reply edits mData and reports back to the activity. The context must be a
 * LiveSettingsActivity, because the constructor casts it and later calls its methods.
 */
package com.neusoft.core.ui.adapter.live;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.MemberEntity;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.live.LiveListActivity;
import com.neusoft.core.ui.activity.live.LiveSettingsActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.widget.NeuImageView;

public class LiveSettingsAdapter extends CommonAdapter<MemberEntity> {

	private LayoutInflater mInflater;
	private LiveSettingsActivity mActivity;
    /**
     * Both flags are read on each bind, so a change takes effect only when the grid is drawn
     * again.
     */
    private boolean isShowDelete = false;
	private boolean isAdmin = false;
	public LiveSettingsAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
		mActivity = ((LiveSettingsActivity) mContext);
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public boolean isShowDelete() {
		return isShowDelete;
	}

	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_griditem_livesettings, null);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.imgDelete = (NeuImageView) convertView.findViewById(R.id.img_delete);
			holder.bgSelector = (ImageView) convertView.findViewById(R.id.bg_selector_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!isAdmin()) {
			// For a non-admin, the last entry is drawn as the add tile with no name.
			if (position == mData.size() - 1) {
				holder.txtName.setVisibility(View.INVISIBLE);
				holder.imgHead.setImageResource(R.drawable.icon_add);
			} else {
				holder.txtName.setVisibility(View.VISIBLE);
				holder.imgDelete.setVisibility(View.INVISIBLE);
				String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(mData.get(position).getUserId(),
						mData.get(position).getAvatarVersion());
				ImageLoaderUtil.displayImageDefault(headUrl, holder.imgHead);
				holder.txtName.setText(mData.get(position).getNickName());
			}
		} else {
			// For an admin, the last two entries are tiles. When mData has 3 or fewer entries,
			// meaning at most one real member, the delete tile is hidden.
			if (position == mData.size() - 2 || position == mData.size() - 1) {
				holder.txtName.setVisibility(View.INVISIBLE);
				holder.imgDelete.setVisibility(View.INVISIBLE);
				holder.imgHead.setVisibility(View.VISIBLE);
				if (position == mData.size() - 2) {
					holder.imgHead.setImageResource(R.drawable.icon_add);
				}
				if (position == mData.size() - 1) {
					holder.imgHead.setImageResource(R.drawable.icon_delete);
					if (mData.size() <= 3) {
						holder.imgHead.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.txtName.setVisibility(View.VISIBLE);
				holder.imgDelete.setVisibility(View.INVISIBLE);
				holder.imgHead.setVisibility(View.VISIBLE);
				String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(mData.get(position).getUserId(),
						mData.get(position).getAvatarVersion());
				ImageLoaderUtil.displayImageDefault(headUrl, holder.imgHead);
				holder.txtName.setText(mData.get(position).getNickName());
			}
			// In delete mode the badges show and the selector background hides; the check that
			// follows restores the exceptions.
			holder.imgDelete.setVisibility(isShowDelete() ? View.VISIBLE : View.INVISIBLE);
			holder.bgSelector.setVisibility(isShowDelete() ? View.INVISIBLE : View.VISIBLE);
			// Position 0 and both tiles never show a badge. The tiles keep their selector
			// background, except the delete tile when the size is 3 or fewer. For example, with
			// size 5 in delete mode, only positions 1 and 2 show badges.
			if (position == 0 || position == mData.size() - 1 || position == mData.size() - 2) {
				holder.imgDelete.setVisibility(View.INVISIBLE);
				if (position != 0) {
					holder.bgSelector.setVisibility(View.VISIBLE);
				}
				if (position == mData.size() - 1 && mData.size() <= 3) {
					holder.bgSelector.setVisibility(View.INVISIBLE);
				}
			}

			// The listener is set on every admin bind, replacing the one left from the view's
			// previous row.
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The captured position is the one from this bind; the request removes the
					// entry with that member's id when it returns.
					deleteClubMemeber(position, String.valueOf(mData.get(position).getUserId()));
				}
			});
		}
        return convertView;
    }

	/**
	 * 删除俱乐部成员
	 * @param deleteUId
	 */
	public void deleteClubMemeber(final int position, final String deleteUId) {
		// Sends the request with the activity's live studio id, and a status of 0 counts as
		// success. A position of -1 means the current user is leaving: on success it calls
		// exitClub instead of editing the list, and on failure it shows the exit-failed toast.
		HttpClubApi httpClubApi = new HttpClubApi(mContext);
		httpClubApi.deleteClubMember(mActivity.getLiveStudioId(), deleteUId, new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp commonResp) {
				if (commonResp != null && commonResp.getStatus() == 0) {
					if (position == -1) {
						exitClub();
					} else {
						// Removes by member id, so rows deleted in the meantime do not shift
						// which entry goes.
						for (int i = 0; i < mData.size(); i++) {
							if (String.valueOf(mData.get(i).getUserId()).equals(deleteUId)) {
								mData.remove(i);
								break;
							}
						}
						// Passes the edited list back through setData so the grid is bound again.
						// setDeleteFriendSuccess then tells the activity the outcome.
						setData(mData);
						mActivity.showToast("删除成员成功");
						mActivity.setDeleteFriendSuccess(true);
					}
				} else {
					if (position == -1) {
						mActivity.showToast("退出直播间失败");
					} else {
						mActivity.showToast("删除成员失败");
						mActivity.setDeleteFriendSuccess(false);
					}
				}
			}
		});
	}

	/**
	 * 退出俱乐部
	 */
	private void exitClub() {
		mActivity.showToast("退出直播间成功");
		Intent intent = new Intent(mActivity, LiveListActivity.class);
		// CLEAR_TOP drops any activities stacked above an existing LiveListActivity, and finish
		// closes this settings screen, so Back does not return to the room the user left.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	private class ViewHolder {
		private ImageView imgHead;
		private NeuImageView imgDelete;
		private TextView txtName;
		private ImageView bgSelector;
	}

}
