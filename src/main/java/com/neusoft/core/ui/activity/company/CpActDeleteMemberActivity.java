/*
 * Lets the user tick other members of a group activity and submit them for removal in one request.
 * initData parses the member list from a JSON intent extra, drops the current user, and hands the
 * rest to the adapter as mMembers. A search box swaps the adapter between the full list and a
 * name-filtered one, first calling fillSelect so ticks are carried over. The right title action
 * joins the checked ids with commas and calls the delete API. On success the activity returns
 * RESULT_OK and finishes.
 */
package com.neusoft.core.ui.activity.company;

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
import android.widget.Toast;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.response.rungroup.event.ActMemberResp;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class CpActDeleteMemberActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Parsed from the "intent_rungroup_member" extra; only its memberList is read.
	 */
	protected ActMemberResp mMemberResp;
	/**
	 * Master list of deletable members; selection is read from here, not from whatever the adapter
	 * currently shows.
	 */
	private List<ActMemberEntity> mMembers;
	private MemberManagerAdapter mMemberAdapter;
	private ListView lvMembers;
	private EditText edtSearch;
	private String mSearchKey = "";
	private ImageView imgClear;
	/**
	 * Read from "intent_rungroup_id" with 0 as the default, and sent as the first argument of the
	 * delete request.
	 */
	private long mClubId;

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
		// Routed to this class's onClick override, which clears the search box.
		imgClear.setOnClickListener(this);

		edtSearch.addTextChangedListener(textWatcher);

	}

	/**
	 * Copies each shown entry's isChecked onto every master entry with the same userId. It costs
	 * shown × master comparisons and runs before the adapter's data is replaced, so ticks made in
	 * the filtered view are kept.
	 */
	private void fillSelect() {
		List<ActMemberEntity> memberListEntities = mMemberAdapter.getData();
		for (ActMemberEntity entity : memberListEntities) {
			for (ActMemberEntity memberListEntity : mMembers) {
				if (entity.user.userId == memberListEntity.user.userId) {
					memberListEntity.isChecked = entity.isChecked;
				}
			}

		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.img_clear) {
			// Setting empty text fires afterTextChanged with an empty key, which restores the full
			// list and hides this icon.
			edtSearch.setText("");
		}
	}

	@Override
	protected void initData(Bundle savedInstance) {
		mMemberResp = new Gson().fromJson(
				getIntent().getStringExtra("intent_rungroup_member"),
				ActMemberResp.class);
		mClubId = getIntent().getLongExtra("intent_rungroup_id", 0);
		mMembers = new ArrayList<ActMemberEntity>();
		initTitle("删除成员", "确定");
		// The current user is left out, so they can never select themselves for deletion.
		for (ActMemberEntity memberEntity : mMemberResp.memberList) {
			if (memberEntity.user.userId != UserUtil.getUserId())
				this.mMembers.add(memberEntity);
		}
		mMemberAdapter.setData(mMembers);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter's current data, which may be the filtered list.
		ActMemberEntity actMember = mMemberAdapter.getItem(position);
		actMember.isChecked = !actMember.isChecked;
		mMemberAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRightActionPressed() {
		// Builds the id list. For example, ticked ids 12 and 34 give "12,34," and then "12,34"
		// after the trailing comma is removed. With nothing ticked the builder stays empty and no
		// request is sent.
		StringBuilder sb = new StringBuilder();
		for (ActMemberEntity actMember : mMembers) {
			if (actMember.isChecked) {
				sb.append(actMember.user.userId + ",");
			}
		}
		if (sb.toString().endsWith(",")) {
			sb.deleteCharAt(sb.length() - 1);
		} else {
			if (sb.toString().equals("")) {
				return;
			}
		}
		deleteMember(sb.toString());

	}
	/**
	 * 删除会员
	 */
	private void deleteMember(String ids) {
		// The type argument is 3 when the "is_team" extra is true and 2 otherwise.
		HttpActivityApi.getInstance(this)

				.deleteActivityMember(
						mClubId,
						ids,
						getIntent()
								.getBooleanExtra("is_team",
										false) ? 3
								: 2,
						true, new HttpResponeListener<CommonResp>() {
							@Override
							public void responeData(CommonResp commonResponse) {
								// A null response or any non-zero status counts as failure; the
								// activity stays open and the ticks are kept.
								if (commonResponse == null || commonResponse.getStatus() != 0) {
									Toast.makeText(
											mContext,
											"删除失败",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											mContext,
											"删除成功",
											Toast.LENGTH_SHORT).show();
									// Tells the caller that members were removed so it can
									// refresh.
									setResult(RESULT_OK);
									finish();
								}
							}
						});
	}

	/**
	 * Counts over mMembers, so ticked members hidden by the current search are included.
	 */
	public int getSelectCount() {
		int count = 0;
		for (ActMemberEntity entity : mMembers) {
			if (entity.isChecked) {
				++count;
			}
		}

		return count;
	}

	private class MemberManagerAdapter extends CommonAdapter<ActMemberEntity> {

		public MemberManagerAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberManagerHolder managerHolder;
			// Rows are recycled: a new holder is stored in the view's tag, and later calls reuse
			// it.
			if (convertView == null) {
				managerHolder = new MemberManagerHolder(mContext);
				convertView = managerHolder.getConverView();
				convertView.setTag(managerHolder);
			} else {
				managerHolder = (MemberManagerHolder) convertView.getTag();
			}
			managerHolder.setData(position, mData.get(position));
			return convertView;

		}

		public class MemberManagerHolder extends
				ViewHolder<ActMemberEntity> {
			private TextView txtName;
			private ImageView imgHead;
			private CheckBox cbxSelect;

			public MemberManagerHolder(Context context) {
				super(context);
			}

			@Override
			protected void preparedHolder() {
				setHolderView(R.layout.activity_friend_picker_item);
			}

			@Override
			protected void initViewHolder() {
				this.txtName = (TextView) findViewById(R.id.txt_name);
				this.imgHead = (ImageView) findViewById(R.id.img_head);
				this.cbxSelect = (CheckBox) findViewById(R.id.ckb_select);
			}

			@Override
			public void setData(int position,
					final ActMemberEntity data) {
				ActMemberEntity.UserEntity memberEntity = data.user;
				txtName.setText(memberEntity.name);
				imgHead.setVisibility(View.VISIBLE);
				ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(memberEntity.userId, memberEntity.avatarVersion), "", imgHead);
				cbxSelect.setChecked(data.isChecked);
				// A fresh listener is attached on each bind so that it captures this row's current
				// entity. It flips the same flag as a row click.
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

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Matching is a case-sensitive substring test on the member name. For example, the key
			// "an" keeps every name containing "an".
			mSearchKey = s.toString();
			fillSelect();
			if (mSearchKey.length() > 0) {
				imgClear.setVisibility(View.VISIBLE);
				// The adapter gets a new empty list and then receives only the matching entities.
				mMemberAdapter.setData(new ArrayList<ActMemberEntity>());
				for (ActMemberEntity entity : mMembers) {
					if (entity.user.name.contains(mSearchKey)) {
						mMemberAdapter.addData(entity);
					}
				}
			} else {
				imgClear.setVisibility(View.GONE);
				mMemberAdapter.setData(mMembers);
			}

		}
	};

}
