/*
 * Lets the user pick run group members from a checkbox list, then either deletes them or makes
 * them the group's admins, depending on the requested action. The member list arrives as JSON in
 * the intent and is filtered once into mMembers, the only list the picker works from. The search
 * box narrows what the adapter shows, but check flags live on the shared entity objects, so a
 * member checked before filtering stays checked. The right title action collects the checked ids
 * from mMembers and sends one request; on success the screen returns RESULT_OK. initData reads the
 * adapter that initView creates, so initView must run first.
 */
package com.neusoft.core.ui.activity.rungroup.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.json.rungroup.RunGroupMemberResp;
import com.neusoft.core.http.json.rungroup.RunGroupMemberResp.MemberListEntity;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑团人员管理：删除成员（intent_action 0）或设置管理员（intent_action 1，仅团长）。
 * 成员列表由 RunGroupMemberActivity 以 JSON 传入，成功后返回 RESULT_OK
 */
public class RunGroupMemberManagerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Any intent_action other than this value takes the admin-setting branch.
	 */
	private static final int ACTION_DELETE = 0;
	/** 1.团长 2.管理员 0.团员 */
	private static final int ROLE_HEAD = 1;
	private static final int ROLE_ADMIN = 2;

	private ListView lvMembers;
	private EditText edtSearch;
	private ImageView imgClear;
	/**
	 * Holds either mMembers itself or a filtered list of the same entity objects.
	 */
	private MemberManagerAdapter mMemberAdapter;
	/** 可操作的全部成员（不含自己）；搜索时适配器只显示其中一部分 */
	private List<MemberListEntity> mMembers;
	/**
	 * Defaults to 0 when the extra is missing; it is sent unchanged with both requests.
	 */
	private long mRunGroupId;
	private int mAction;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_group_member_manager);
	}

	@Override
	protected void initView() {
		lvMembers = (ListView) findViewById(R.id.lv_member);
		mMemberAdapter = new MemberManagerAdapter(this);
		lvMembers.setAdapter(mMemberAdapter);
		lvMembers.setOnItemClickListener(this);
		edtSearch = (EditText) findViewById(R.id.edt_search);
		imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		edtSearch.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// The loop below reads memberResp.memberList directly, so the caller must pass JSON that
		// contains a member list.
		RunGroupMemberResp memberResp = new Gson().fromJson(
				getIntent().getStringExtra("intent_rungroup_member"), RunGroupMemberResp.class);
		mRunGroupId = getIntent().getLongExtra("intent_rungroup_id", 0);
		// Role of the current user. It is missing from the extras it defaults to 0, an ordinary
		// member.
		int role = getIntent().getIntExtra("intent_role", 0);
		mAction = getIntent().getIntExtra("intent_action", ACTION_DELETE);
		initTitle(mAction == ACTION_DELETE ? "删除成员" : "设置管理员", "确定");

		mMembers = new ArrayList<MemberListEntity>();
		for (MemberListEntity member : memberResp.memberList) {
			// The current user and the group head are dropped in both modes, so the head can never
			// be deleted or have their admin role changed here.
			if (member.user.userId == UserUtil.getUserId() || member.role == ROLE_HEAD) {
				continue;
			}
			// Example: an admin (role 2) deleting sees only role 0 members, while the head (role
			// 1) sees both admins and members.
			if (mAction == ACTION_DELETE) {
				// 管理员只能删除普通团员
				if (role == ROLE_ADMIN && member.role == ROLE_ADMIN) {
					continue;
				}
				member.isChecked = false;
			} else {
				// 已是管理员的预先选中
				member.isChecked = member.role == ROLE_ADMIN;
			}
			mMembers.add(member);
		}
		// The adapter gets mMembers itself, so clearing the search can hand the same list back.
		mMemberAdapter.setData(mMembers);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.img_clear) {
			// Setting empty text fires afterTextChanged, which hides this icon and restores the
			// full list.
			edtSearch.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the flag on the entity object, so the change is kept when the search filter
		// changes and is seen by getCheckedIds.
		MemberListEntity member = mMemberAdapter.getItem(position);
		member.isChecked = !member.isChecked;
		mMemberAdapter.notifyDataSetChanged();
	}

	/**
	 * 选中成员的 userId，以逗号分隔
	 */
	private String getCheckedIds() {
		// Walks mMembers rather than the displayed list, so checked members hidden by the search
		// are still sent. Example: checked ids 11 and 25 give "11,25", and none checked gives an
		// empty string.
		StringBuilder sb = new StringBuilder();
		for (MemberListEntity member : mMembers) {
			if (member.isChecked) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(member.user.userId);
			}
		}
		return sb.toString();
	}

	@Override
	protected void onRightActionPressed() {
		String ids = getCheckedIds();
		if (mAction == ACTION_DELETE) {
			// With nothing checked, no delete request is made and the screen stays open.
			if (ids.length() == 0) {
				return;
			}
			new HttpClubApi(this).deleteClubMember(mRunGroupId, ids, new HttpResponeListener<CommonResp>() {
				@Override
				public void responeData(CommonResp resp) {
					onManagerResult(resp, "删除");
				}
			});
		} else {
			// 全部取消选中即清除所有管理员
			HttpRunGroupApi.editClubManager(mRunGroupId, ids, new HttpRequestListener<CommonResp>() {
				@Override
				public void onResponse(CommonResp resp) {
					onManagerResult(resp, "设置");
				}
			});
		}
	}

	/**
	 * A null response or any non-zero status counts as failure and leaves the screen open with its
	 * checks, so the user can retry. Status 0 shows success, returns RESULT_OK and closes.
	 */
	private void onManagerResult(CommonResp resp, String actionName) {
		if (resp == null || resp.getStatus() != 0) {
			showToast(actionName + "失败");
		} else {
			showToast(actionName + "成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	private class MemberManagerAdapter extends CommonAdapter<MemberListEntity> {

		public MemberManagerAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberManagerHolder holder;
			// A new holder is built only for a fresh row; recycled rows reuse the holder stored in
			// the tag.
			if (convertView == null) {
				holder = new MemberManagerHolder(mContext);
				convertView = holder.getConverView();
				convertView.setTag(holder);
			} else {
				holder = (MemberManagerHolder) convertView.getTag();
			}
			holder.setData(position, mData.get(position));
			return convertView;
		}

		public class MemberManagerHolder extends ViewHolder<MemberListEntity> {
			private TextView txtName;
			private ImageView imgHead;
			private CheckBox cbxSelect;

			public MemberManagerHolder(Context context) {
				super(context);
			}

			@Override
			protected void preparedHolder() {
				// Reuses the friend picker row layout, which has the name, head and checkbox used
				// below.
				setHolderView(R.layout.activity_friend_picker_item);
			}

			@Override
			protected void initViewHolder() {
				txtName = (TextView) findViewById(R.id.txt_name);
				imgHead = (ImageView) findViewById(R.id.img_head);
				cbxSelect = (CheckBox) findViewById(R.id.ckb_select);
			}

			@Override
			public void setData(int position, final MemberListEntity data) {
				txtName.setText(data.user.name);
				imgHead.setVisibility(View.VISIBLE);
				ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(
						data.user.userId, data.user.avatarVersion), "", imgHead);
				cbxSelect.setChecked(data.isChecked);
				// A new listener is set on every bind, so a recycled row toggles the member it now
				// shows. It flips the same flag as a row click.
				cbxSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						data.isChecked = !data.isChecked;
						mMemberAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * Assigned during construction, so it is already set when initView registers it.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String key = s.toString();
			// The match is a case-sensitive substring test, and members with a null name never
			// match. Example: the key "小" keeps every name that contains that character.
			if (key.length() > 0) {
				imgClear.setVisibility(View.VISIBLE);
				List<MemberListEntity> result = new ArrayList<MemberListEntity>();
				for (MemberListEntity member : mMembers) {
					if (member.user.name != null && member.user.name.contains(key)) {
						result.add(member);
					}
				}
				// Each keystroke builds a new list; mMembers itself is never narrowed.
				mMemberAdapter.setData(result);
			} else {
				imgClear.setVisibility(View.GONE);
				mMemberAdapter.setData(mMembers);
			}
		}
	};
}
