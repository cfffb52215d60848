/*
 * Binds one friend search result row, showing nickname, total mileage, rank, avatar thumbnail and
 * a follow button. setData reads the search key from the owning FriendSearchAdapter, fills the
 * views and sets two click handlers. The button sends a follow request through HttpUserApi, and
 * the avatar opens GzoneActivity for that user. When a follow succeeds, the shared entity is
 * marked as followed and the adapter redraws, which runs setData again and shows the disabled
 * state.
 */
package com.neusoft.core.ui.view.holder.friend;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.friend.FriendSuggestEntity;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.friend.FriendSearchAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.widget.NeuButton;

/**
 * 好友搜索结果
 */
public class FriendSearchHolder extends ViewHolder<FriendSuggestEntity> {
	private ImageView imgHead;
	private TextView txtName;
	private TextView txtMileage;
	private TextView txtRank;
	private NeuButton btnAdd;
    /**
     * Supplies the current search key and is told to redraw after a follow succeeds. It is stored
     * here because the superclass constructor is called without it.
     */
    private FriendSearchAdapter mAdapter ;

	public FriendSearchHolder(Context context,FriendSearchAdapter adpater) {
		super(context);
		mAdapter = adpater;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_friend);
	}

	@Override
	protected void initViewHolder() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtMileage = (TextView) findViewById(R.id.txt_mileage);
		txtRank = (TextView) findViewById(R.id.txt_rank);
		btnAdd = (NeuButton) findViewById(R.id.btn_add);
	}

	@Override
	public void setData(int position, final FriendSuggestEntity data) {
		String key = mAdapter.getKey();
		String name = data.getNickName().toLowerCase();
		Spannable spa = new SpannableString(data.getNickName());
		if (name.indexOf(key) > 0) {
			spa.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.color_ff6600)), name.indexOf(key),
					name.indexOf(key) + key.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		txtName.setText(data.getNickName());
		// Total mileage is divided by 1000.0 before formatting, so 12345 becomes 12.345 before
		// DecimalUtil.format2decimal handles it and the 公里 suffix is added.
		txtMileage.setText("总跑量" + DecimalUtil.format2decimal(data.getTotalMileage() / 1000.0) + "公里");
		txtRank.setText("总排名 No." + data.getRank());
		// Relation 0 means not yet followed and gives an enabled orange follow button. Any other
		// value shows the followed label on a grey, disabled button.
		if(data.getRelation() == 0){
			btnAdd.setText("关注");
			btnAdd.setBackgroundResource(R.drawable.activity_ff6600_btn_bg);
			btnAdd.setEnabled(true);
		}else{
			btnAdd.setText("已关注");
			btnAdd.setBackgroundResource(R.drawable.bg_gray_d6d6d6_corner);
			btnAdd.setEnabled(false);
		}
		ImageLoaderUtil.displayHeadDefault(
				ImageUrlUtil.getUserHeadThumbnailUrl(data.getFriendId(),
						data.getResVersion()), "", imgHead);
		btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent on every tap. The row only changes when the response is
                // non-null with status 0; otherwise the button keeps its current state.
                new HttpUserApi(mContext).updateFriendShipW(data.getFriendId(), 1, true,new HttpResponeListener<CommonResp>() {
                    @Override
                    public void responeData(CommonResp t) {
                        if (t != null) {
                            if (t.getStatus() == 0) {
                                // The entity object itself is changed because the adapter rebinds
                                // from that same object, so the new relation persists through
                                // scrolling and redraws.
                                data.setRelation(1);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
		imgHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(mContext, GzoneActivity.class);
				    // The friend id is passed to GzoneActivity under the user_id extra.
				    intent.putExtra("user_id", data.getFriendId());
				    mContext.startActivity(intent);
			}
		});
		
	}
}
