/*
 * Base screen for a medal gallery: a small grid of the medals on display, up to four, sits above a
 * sticky grid of all medals. Subclasses load the data in initMedalData and send the result in
 * uploadMedal. updateUI builds both adapters from mUser and canEdit, gives both the same change
 * listener, and fills the small grid from displayMs. The listener keeps both grids and the "n/4"
 * counter in step after each add or remove.
 */
package com.neusoft.core.ui.activity.common.medal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.user.MedalEntity;
import com.neusoft.core.entity.user.UserMedalList;
import com.neusoft.core.service.listener.MedalChangeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.common.medal.MedalExAdapter;
import com.neusoft.core.ui.adapter.common.medal.MedalShowAdapter;
import com.neusoft.library.ui.view.gridview.sticky.StickyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:        勋章画廊
 */
public abstract class MedalActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private GridView gvShow;
	private StickyGridView gvMedal;
	protected MedalExAdapter mAdapter;
	protected MedalShowAdapter showAdapter;
	private TextView txtMNum;
	List<MedalEntity> mList;
	
	private ImageView imgBack;
	protected UserMedalList mUser;
	protected boolean canEdit = false;
	protected String displayMs = "";
	protected String unDisplayMs = "";
	protected boolean isNull = false;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_medal_ex);
	}

	@Override
	protected void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		gvShow=(GridView) findViewById(R.id.gv_medal_show);
		gvMedal=(StickyGridView) findViewById(R.id.gv_medal);
		txtMNum=(TextView) findViewById(R.id.txt_show_m);
		imgBack.setOnClickListener(this);
		gvMedal.setOnItemClickListener(this);
		gvShow.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initMedalData();
	}
	
	protected abstract void initMedalData();
	
	/**
	 * Run this only after mUser, canEdit and displayMs are set, because both adapters and
	 * showMedal read them; each call replaces both adapters with new ones.
	 */
	public void updateUI() {
		mAdapter = new MedalExAdapter(mContext, mUser);
		gvMedal.setAdapter(mAdapter);
		mAdapter.setCanEdit(canEdit);
		showAdapter=new MedalShowAdapter(mContext, mUser);
		gvShow.setAdapter(showAdapter);
		showAdapter.setCanEdit(canEdit);
		
		mAdapter.setMedalChangeListener(medalListener);
		showAdapter.setMedalChangeListener(medalListener);
		
		
		showMedal();
	}
	
	/**
	 * Both adapters share this listener, so a change made in either grid refreshes the other grid
	 * and the counter.
	 */
	protected MedalChangeListener medalListener=new MedalChangeListener() {
		
		@Override
		public void removeMedal() {
			StringBuilder medelIds =new StringBuilder();
			for (MedalEntity me : showAdapter.getData()) {
				medelIds.append(me.getMedalId());
				medelIds.append(",");
			}
			
			for (MedalEntity me : mAdapter.getData()) {
				// Only status 1 or 2 medals get their added flag refreshed; such a medal counts as
				// added when its id occurs as text in the comma-joined id string built above.
				if(me.getStatus()==1 || me.getStatus()==2){
					if (!medelIds.toString().contains(me.getMedalId())) {
						me.setAdd(false);
					}else {
						me.setAdd(true);
					}	
				}
			}
			
			mAdapter.notifyDataSetChanged();
			txtMNum.setText(String.valueOf(showAdapter.getData().size()+"/4"));
		}
		
		@Override
		public void addMedal(MedalEntity medal) {
			showAdapter.addMedal(medal);
			txtMNum.setText(String.valueOf(showAdapter.getData().size()+"/4"));
			// Once four medals are on display, the full grid is told to disable further adding.
			if(showAdapter.getData().size() == 4){
				mAdapter.addDisable();
			}
		}
	};
	
	private void showMedal() {
		mList =new ArrayList<MedalEntity>();
		// Keeps the order of displayMs: for "5,9" the medal whose id is found in "5" goes first,
		// then the one for "9", and the label reads 2/4; the break lets each part add at most one
		// medal.
		String[] disArr = displayMs.split(",");
		for (String dm : disArr) {
			for(MedalEntity medal : mAdapter.getData()){
				if(dm.contains(medal.getMedalId())){
					mList.add(medal);
					break;
				}
			}
		}
		showAdapter.addData(mList);
		showAdapter.setCanEdit(canEdit);
		txtMNum.setText(mList.size()+"/4");
	}
	
	
	

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.img_back){
			finishOrder();
		}
	}
	
	public void finishOrder() {
		// 结束页面  上传显示的勋章列表
		StringBuilder medelIds =new StringBuilder();
		for (MedalEntity me : showAdapter.getData()) {
			medelIds.append(me.getMedalId());
			medelIds.append(",");
		}
		
		// Drops the trailing comma, so three medals give "a,b,c"; with none on display the string
		// stays empty.
		if(medelIds.length() > 0){
			medelIds.deleteCharAt(medelIds.length()-1);
		}
		
		uploadMedal(medelIds.toString());
		
	}

	@Override
	public void onBackPressed() {
		finishOrder();
	}
	
	public abstract void uploadMedal(String medalIds);

	
}
