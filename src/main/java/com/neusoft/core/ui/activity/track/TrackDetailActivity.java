/*
 * Shows one track, fetched from the server by the id in the intent, as a single track view holder
 * placed in the scroll container once the response arrives. Tapping a run-type track opens a run
 * detail screen, NRunInfoActivity for version 5 or above and RunInfoShowActivity otherwise, with
 * extras built from the track. Any action reported through onTrackAction sets isDoAction and
 * RESULT_OK, so the caller (TrackMsgActivity) reloads its list. Hardware and title back presses
 * share one path, and audio playback stops when the screen stops.
 */
package com.neusoft.core.ui.activity.track;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.audio.SpeexPlayer;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.run.RunInfoShowActivity;
import com.neusoft.core.ui.view.holder.track.AbsTrackListViewHolder;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;
import com.umeng.analytics.MobclickAgent;

public class TrackDetailActivity extends BaseActivity implements AbsTrackListViewHolder.OnTrackActionListener{

	/**
	 * Extra key read in initData; TrackMsgActivity fills it with the trace id of the tapped
	 * message.
	 */
	public static final String INTENT_TRACK_ID="track_id";

	/**
	 * Becomes true once any track action is reported, so leaving by back still returns RESULT_OK.
	 */
	private boolean isDoAction;

	private ScrollView mViewContainer;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_track_detail);
	}

	@Override
	protected void initView() {
		initTitle("详情");
		mViewContainer=(ScrollView) findViewById(R.id.view_container);
	}

	@Override
	protected void initData(Bundle savedInstance) {

		// A missing extra gives 0, which is still sent as the track id.
		long trackId=getIntent().getLongExtra(INTENT_TRACK_ID, 0);
		new HttpTrackApi(mContext).getTraceById_W(trackId, UserUtil.getUserId(), new HttpResponeListener<TrackEntity>() {
			@Override
			public void responeData(final TrackEntity trackEntity) {
				if (trackEntity != null){
					// The view type taken from the entity decides which holder layout renders this
					// track.
					AbsTrackListViewHolder viewHolder= AbsTrackListViewHolder.createTrackConverView(mContext,AbsTrackListViewHolder.getViewType(trackEntity));

					viewHolder.setInList(false);
					mViewContainer.addView(viewHolder.getConverView());

					viewHolder.getConverView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only run-type traces respond to a tap; other types do nothing.
							if (trackEntity.getTraceType() == AbsTrackListViewHolder.TYPE_TRACK_RUN) {
								MobclickAgent.onEvent(mContext, MobclickAgentConst.Geji_RunningInfo);
								// The own-track branch differs from the other only by also passing
								// "version" to the newer screen.
								if(trackEntity.getUserId()== AppContext.getUserId_2()){
									Bundle bundle=new Bundle();
									bundle.putLong("routeId", trackEntity.getRouteId());
									bundle.putLong("userId",trackEntity.getUserId());
									// The record timespan is narrowed from long to int before
									// building the share entity.
									ShareIntentEntity entity = RunUIUtil.initEntity(0,trackEntity.getNickName(), trackEntity.getRecordMileage(), (int)trackEntity.getRecordTimespan(), trackEntity.getTime(), String.valueOf(trackEntity.getRouteId()),trackEntity.getCity());
									bundle.putSerializable("entity", entity);
									// For example, version 4 opens RunInfoShowActivity with only
									// routeId, userId and entity, while version 5 also adds the
									// intent_ route and user keys.
									if (trackEntity.getVersion() >= 5) {
										bundle.putInt("version",trackEntity.getVersion());
										bundle.putString("intent_route_id", trackEntity.getRouteId()+"");
										bundle.putLong("intent_user_id", trackEntity.getUserId());
										startActivity(mContext, NRunInfoActivity.class, bundle);
									}else{
										startActivity(mContext, RunInfoShowActivity.class, bundle);
									}
								}else {
									Bundle bundle = new Bundle();
									bundle.putLong("routeId", trackEntity.getRouteId());
									bundle.putLong("userId", trackEntity.getUserId());
									ShareIntentEntity entity = RunUIUtil.initEntity(0, trackEntity.getNickName(), trackEntity.getRecordMileage(), (int)trackEntity.getRecordTimespan(), trackEntity.getTime(), String.valueOf(trackEntity.getRouteId()),trackEntity.getCity());
									bundle.putSerializable("entity", entity);
									if (trackEntity.getVersion() >= 5) {
										bundle.putString("intent_route_id", trackEntity.getRouteId()+"");
										bundle.putLong("intent_user_id", trackEntity.getUserId());
										startActivity(mContext, NRunInfoActivity.class, bundle);
									} else {
										startActivity(mContext, RunInfoShowActivity.class, bundle);
									}
								}
							}

						}
					});
					// Data is bound after the view is attached and its click listener set.
					viewHolder.setData(0,trackEntity);
				}
			}
		});
	}

	@Override
	public void onTrackAction(int actionType) {
		// Every action type marks the result, but only type 1 also closes the screen at once.
		this.isDoAction=true;
		setResult(RESULT_OK);

		if(actionType==1){
			finish();
		}
	}

	@Override
	protected void onTitleBackPressed() {
		if(isDoAction){
			setResult(RESULT_OK);
		}
		super.onTitleBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key is routed through the title-back logic so both paths set the same
		// result.
		onTitleBackPressed();
	}

	@Override
	public void onStop() {
		super.onStop();
		// SpeexPlayer is a shared instance, so stopping it here keeps audio from playing on after
		// this screen is gone.
		SpeexPlayer.getInstance().stop();
	}
}
