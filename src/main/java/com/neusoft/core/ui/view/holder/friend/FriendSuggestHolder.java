/*
 * Binds one suggested-friend row using the same layout and controls as the search result row. The
 * adapter must call the three-argument setData, because the two-argument override that ViewHolder
 * requires leaves the views untouched. setTextBtn maps the relation to the button state. The
 * follow and avatar handlers work as in search: a successful follow flips the entity to followed
 * and makes FriendSuggestAdapter redraw. Each follow tap is also reported to Umeng analytics
 * before the request is sent.
 */
package com.neusoft.core.ui.view.holder.friend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.friend.FriendSuggestEntity;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.friend.FriendSuggestAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 推荐好友
 */
public class FriendSuggestHolder extends ViewHolder<FriendSuggestEntity> {
	private ImageView imgHead;
	private TextView txtName;
	private TextView txtMileage;
	private TextView txtRank;
	private NeuButton btnAdd;
    /**
     * Told to redraw after a follow succeeds, so the list shows the new relation.
     */
    private FriendSuggestAdapter mAdapter ;

	public FriendSuggestHolder(Context context,FriendSuggestAdapter adapter) {
		super(context);
		mAdapter = adapter;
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

	// 数据由 setData(int, int, FriendSuggestEntity) 绑定
	@Override
	public void setData(int position, FriendSuggestEntity data) {
		
	}
	/**
	 * Relation 0 gives an enabled orange follow button. Any other value, including the 1 set after
	 * a follow succeeds, gives a grey, disabled followed label.
	 */
	public void setTextBtn (int relation) {
		if(relation == 0){
			btnAdd.setText("关注");
			btnAdd.setBackgroundResource(R.drawable.activity_ff6600_btn_bg);
			btnAdd.setEnabled(true);
		}else{
			btnAdd.setText("已关注");
			btnAdd.setBackgroundResource(R.drawable.bg_gray_d6d6d6_corner);
			btnAdd.setEnabled(false);
		}
	}
	/**
	 * Each call replaces both click listeners, so a recycled row always acts on the entity it
	 * currently shows.
	 */
	public void setData(int position,int groupP, final FriendSuggestEntity data) {
		txtName.setText(data.getNickName());
		// Mileage is divided by 1000.0 before formatting, so 5200 becomes 5.2. Unlike the search
		// row, the rank text has no No. prefix.
		txtMileage.setText("总跑量" + DecimalUtil.format2decimal(data.getTotalMileage() / 1000.0) + "公里");
		txtRank.setText("总排名" + data.getRank());
		setTextBtn(data.getRelation());
		ImageLoaderUtil.displayHeadDefault(
				ImageUrlUtil.getUserHeadThumbnailUrl(data.getFriendId(),
						data.getResVersion()), "", imgHead);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event is logged on every tap, before the follow request and
				// whatever its outcome.
				MobclickAgent.onEvent(mContext, MobclickAgentConst.RunningFriends_Recommend_Add);
                new HttpUserApi(mContext).updateFriendShipW(data.getFriendId(), 1, true,new HttpResponeListener<CommonResp>() {
                    
                    @Override
                    public void responeData(CommonResp t) {
                        if (t != null) {
                            if (t.getStatus() == 0) {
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
				    intent.putExtra("user_id", data.getFriendId());
				    mContext.startActivity(intent);
			}
		});
		
	}
}
