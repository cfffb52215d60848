/*
 * Card for one recommended user. The constructors inflate a layout into this LinearLayout and bind
 * its child views. setSameData then fills in the avatar, nickname, monthly mileage and label from
 * one entity. Tapping the avatar passes the user id to an optional click listener. Tapping the
 * follow button sends a follow request and, on a response with status 0, switches the button to
 * its followed state.
 */
package com.neusoft.core.ui.view.trend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.track.RecomUserResp;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class RecomUserView extends LinearLayout {
	protected ImageView imgHead;
	protected TextView imgName;
	protected TextView txtRunMileage;//月跑量
	protected TextView txtLable;
	protected TextView txtFollow;
	
	/**
	 * Must run after inflation; the ids are looked up in view_trend_recom_user.
	 */
	private void assignViews(View view) {
		imgHead = (ImageView) view.findViewById(R.id.img_head);
		imgName = (TextView) view.findViewById(R.id.img_name);
		txtRunMileage = (TextView) view.findViewById(R.id.txt_run_mileage);;
		txtLable = (TextView) view.findViewById(R.id.txt_lable);
		txtFollow = (TextView) view.findViewById(R.id.txt_follow);
	}

	public RecomUserView(Context context) {
		// Every constructor chains down to the three-argument one, so initView runs once whichever
		// is used.
		this(context, null);
	}

	public RecomUserView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecomUserView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// attachToRoot is true, so the children are added to this layout and the returned view is
		// this layout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_trend_recom_user, this, true);
		assignViews(view);
	}
	
	public void setSameData(RecomUserResp.SameEntity sameEntity){
		// The avatar URL is built from userId plus resVersion, with a default head drawable as the
		// fallback resource.
		ImageLoaderUtil.displayHead(ImageUrlUtil.getUserHeadThumbnailUrl(sameEntity.userId, sameEntity.resVersion), imgHead, R.drawable.icon_user_head_default);
		imgName.setText(StringUtil.getText(sameEntity.nickName));
		imgHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnRecommendedUserClickListener != null){
					mOnRecommendedUserClickListener.onUserClick(RecomUserView.this, sameEntity.userId);
				}
			}
		});
		// sumlength is divided by 1000 and truncated, e.g. 12750 shows as 12km.
		txtRunMileage.setText("月跑量:" + (int)(sameEntity.sumlength / 1000.0) + "km");
		// A non-empty label wins; otherwise the city is shown in its place.
		if(!TextUtils.isEmpty(sameEntity.label)){
			txtLable.setText("兴趣:" + sameEntity.label);
		}else{
			txtLable.setText(StringUtil.getText(sameEntity.userCity));
		}
		// Every bind resets the button to the unfollowed state, whatever it showed before.
		setHasFollowed(false);
		txtFollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpUserApi api = new HttpUserApi(getContext());
				// Sends the user id with 1 and true; only a non-null response with status 0
				// updates the button, and anything else leaves it clickable.
				api.updateFriendShipW(sameEntity.userId, 1, true, new HttpResponeListener<CommonResp>() {
					
					@Override
					public void responeData(CommonResp response) {
						if(response != null && response.status == 0){
							setHasFollowed(true);
						}
					}
				});
			}
		});
	}
	
	public void setOnRecommendedUserClickListener(OnRecommendedUserClickListener onRecommendedUserClickListener){
		mOnRecommendedUserClickListener = onRecommendedUserClickListener;
	}
	
	/**
	 * Null until set; avatar taps do nothing while it is null.
	 */
	private OnRecommendedUserClickListener mOnRecommendedUserClickListener;
	
	public interface OnRecommendedUserClickListener{
		void onUserClick(RecomUserView v, long userId);
	}
	public void setHasFollowed(boolean hasFollowed){
		txtFollow.setText(hasFollowed ? "已关注" : "关注");
		// Once followed, the button is disabled so it cannot send the request again.
		txtFollow.setEnabled(!hasFollowed);
        txtFollow.setBackgroundResource(hasFollowed ? R.drawable.shape_solidtrans_stroke_color999_1px_corner : R.drawable.shape_solidtrans_strokeorange1px_corner);
        txtFollow.setTextColor(getResources().getColor(hasFollowed ? R.color.black_999 : R.color.orange_FF6600));
	}
	
}
