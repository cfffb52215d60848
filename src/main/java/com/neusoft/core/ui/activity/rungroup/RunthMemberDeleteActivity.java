/*
 * Lets the user pick members of a runth and remove them in one request. initData loads up to 1000
 * members in a single call, leaving out the current user, and adds them to the list. Tapping a row
 * toggles its selected flag. The right title action sends the selected user ids as a
 * comma-separated string. On success it sets RESULT_OK and closes.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.more.ActMemberResponse;
import com.neusoft.core.entity.more.MemberEntity;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.common.MemberHolder;
import com.neusoft.core.utils.user.UserUtil;

import java.util.List;

public class RunthMemberDeleteActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView lvMembers;
	
	private CommonAdapter<MemberEntity> mMemberAdapter;
	
	private long mRunthId;
	
	private int mType;
	
	public static final String INTENT_RUNTH_ID = "runth_id";
	public static final String INTENT_RUNTH_TEAM = "runth_is_team";
	
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_member_delete);
		

	}

	@Override
	protected void initView() {
		initTitle("删除成员", "取消", "完成");
		lvMembers = (ListView) findViewById(R.id.lv_member);
		mMemberAdapter = new CommonAdapter<MemberEntity>(this, MemberHolder.class);
		lvMembers.setAdapter(mMemberAdapter);
		lvMembers.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		mRunthId = getIntent().getLongExtra(INTENT_RUNTH_ID, 0);
		// The team flag selects type 3, and its absence selects type 2. The same mType is sent
		// again in the delete request.
		mType = getIntent().getBooleanExtra(INTENT_RUNTH_TEAM, false) ? 3 : 2;
		// A single request from offset 0 with a limit of 1000. The screen has no paging, so
		// further members are not loaded.
		new HttpActivityApi(this).getActivityMember(AppContext.getInstance().getUserId_2(), mType, mRunthId, 0, 1000, false, new HttpResponeListener<ActMemberResponse>() {

			@Override
			public void responeData(ActMemberResponse memberResponse) {
				if (memberResponse == null || memberResponse.getMemberList() == null) {
					return;
				}
				for (MemberEntity actMember : memberResponse.getMemberList()) {
					// The current user is never added, so they cannot select themselves for
					// removal.
					if (actMember.getUserId() != UserUtil.getUserId()) {
						mMemberAdapter.addData(actMember);
					}
				}
			}
		});
	}

	@Override
	protected void onRightActionPressed() {
		List<MemberEntity> actMembers = mMemberAdapter.getData();
		StringBuilder sb = new StringBuilder();
		for (MemberEntity actMember : actMembers) {
			if (actMember.isSelected()) {
				// Builds a string such as "12,34," with a trailing comma after each id.
				sb.append(actMember.getUserId() + ",");
			}
		}
		// An empty builder means no row is selected, so no request is sent.
		if (sb.toString().equals("")) {
			showToast("请选择一个成员");
		} else {		
			// The substring drops the final comma, turning "12,34," into "12,34".
			HttpActivityApi.getInstance(this).deleteActivityMember(mRunthId, sb.toString().substring(0,sb.toString().length() - 1), mType, true, new HttpResponeListener<CommonResp>() {
				
				@Override
				public void responeData(CommonResp commonResponse) {
					if (commonResponse != null && commonResponse.getStatus() == 0) {
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			});			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MemberEntity actMember = mMemberAdapter.getItem(position);
		// Flips the flag stored on the entity and redraws so the row shows its new state.
		actMember.setSelected(!actMember.isSelected());
		mMemberAdapter.notifyDataSetChanged();
	}
}
