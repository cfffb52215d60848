/*
 * Shows a running group's members, with admins listed apart from ordinary members, and lets the
 * group head or an admin open the management screen. initData reads the group id and the caller's
 * role from the intent, sets the title and action buttons, then calls initMemberList. The response
 * is parsed by hand into mMemberResp, which drives the gender bar and setData's split into two
 * MemberAdapter lists. The delete and admin buttons pass mMemberResp as JSON to
 * RunGroupMemberManagerActivity, and a RESULT_OK return reloads the list with the current keyword.
 */
package com.neusoft.core.ui.activity.rungroup.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.json.rungroup.RunGroupMemberResp;
import com.neusoft.core.http.json.rungroup.RunGroupMemberResp.MemberListEntity;
import com.neusoft.core.http.json.rungroup.RunGroupMemberResp.MemberListEntity.MemberEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.dialog.rungroup.MemberVerifyDialog;
import com.neusoft.core.ui.view.widget.ScaleSeekBar;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunGroupMemberActivity extends BaseActivity {

	/**
	 * Request code for the manager screen; onActivityResult checks only the result code, not this
	 * value.
	 */
	public static final int ACTIVITY_RESULT_FOR_MANAGER = 0;

	protected NeuInsideListView lvAdmins;
	protected TextView txtMemberCount;
	protected ListView lvMember;
	protected LinearLayout linAction;
	protected Button btnAdmin, btnDelete;
	protected ScaleSeekBar ssbGender;
	protected EditText edtSearch;
	protected ImageView imgClear;

	protected MemberAdapter mAdminAdapter, mMemberAdapter;
	/**
	 * Last submitted search text, reused whenever the list is reloaded; it is reset to "" when the
	 * clear icon is tapped.
	 */
	protected String keyWord = "";
	/**
	 * Caller's role from the intent: 0 or -1 gives the read-only "成员列表" view, any other value
	 * shows the action bar, and only 1 also gets the admin button and the verification icons.
	 */
	protected int mRole;

	/**
	 * Null until the first response arrives, and the buttons do nothing while it is null; it is
	 * replaced at the start of every response, before parsing.
	 */
	protected RunGroupMemberResp mMemberResp;
	protected long mRunGroupId;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_group_member);
	}

	@Override
	protected void initView() {
		lvAdmins = (NeuInsideListView) findViewById(R.id.lv_admins);
		txtMemberCount = (TextView) findViewById(R.id.txt_member_count);
		lvMember = (ListView) findViewById(R.id.lv_member);
		linAction = (LinearLayout) findViewById(R.id.lin_action);
		btnAdmin = (Button) findViewById(R.id.btn_admin);
		btnAdmin.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);
		// 初始化成员列表控件
		mMemberAdapter = new MemberAdapter(this, 0);
		lvMember.setAdapter(mMemberAdapter);
		// 初始化管理员列表控件
		mAdminAdapter = new MemberAdapter(this, 1);
		lvAdmins.setAdapter(mAdminAdapter);

		ssbGender = (ScaleSeekBar) findViewById(R.id.ssb_gender);
		// Display only: progress and text come from the server's gender figures, not from the
		// user.
		ssbGender.setEnabled(false);
		ssbGender.setClickable(false);
		ssbGender.setTextColor(mContext.getResources().getColor(
				R.color.white_trans_50));
		edtSearch = (EditText) findViewById(R.id.edt_search);
		imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		edtSearch
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean isHandled = false;
						// Only the IME search action reloads; other actions return false so the
						// system handles them as usual.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							keyWord = edtSearch.getText().toString();
							initMemberList(keyWord);
							UItools.hideSoftInput(mContext, edtSearch);
							isHandled = true;
						}
						return isHandled;
					}
				});
		edtSearch.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Both extras default to 0 when missing, which gives the read-only member view.
		mRunGroupId = getIntent().getLongExtra("intent_rungroup_id", 0);
		mRole = getIntent().getIntExtra("intent_user_role", 0);
		if (mRole == 0 || mRole == -1) {
			initTitle("成员列表");
		} else {
			initTitle("人员管理");
			linAction.setVisibility(View.VISIBLE);
			// 1.团长
			// 2.管理员
			// 0.团员
			btnAdmin.setVisibility(mRole == 1 ? View.VISIBLE : View.GONE);
		}
		initMemberList(keyWord);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_delete || id == R.id.btn_admin) {
			if (mMemberResp == null) {
				return;
			}
			Bundle bundle = new Bundle();
			// The whole parsed response goes along as JSON, so the manager screen receives the
			// member list with the intent.
			bundle.putString("intent_rungroup_member",
					new Gson().toJson(mMemberResp));
			bundle.putLong("intent_rungroup_id", mRunGroupId);
			// The role goes under "intent_role", not the "intent_user_role" key this screen reads.
			bundle.putInt("intent_role", mRole);
			if (id == R.id.btn_delete) {
				// 跳转到删除人员
				bundle.putInt("intent_action", 0);
			} else {
				// 跳转到设置管理员
				bundle.putInt("intent_action", 1);
			}
			startActivityForResult(this,
					RunGroupMemberManagerActivity.class,
					ACTIVITY_RESULT_FOR_MANAGER, bundle);
		} else if (id == R.id.img_clear) {
			// Clearing drops the filter and reloads at once; editing the text alone never triggers
			// a search.
			keyWord = "";
			edtSearch.setText("");
			initMemberList(keyWord);
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only toggles the clear icon; the search runs on the IME search action or on a clear
			// tap.
			if (s.toString().length() > 0) {
				imgClear.setVisibility(View.VISIBLE);
			} else {
				imgClear.setVisibility(View.GONE);
			}
		}
	};

	private void initMemberList(String keyword) {
		HttpRunGroupApi.getClubMember(this.mRunGroupId, keyword,
				new HttpSimpleRequestListener() {

					@Override
					public void onStart() {
						super.onStart();
						showLoading(mContext);
					}

					@Override
					public void onResponse(String response) {
						// A fresh object is made for every response, so if status is not 0 it
						// holds only the status, and the lists keep what they showed before.
						mMemberResp = new RunGroupMemberResp();
						try {
							JSONObject json = new JSONObject(response);
							mMemberResp.status = json.getInt("status");
							if (mMemberResp.status == 0) {

								mMemberResp.genderIndex = json
										.getDouble("genderIndex");
								mMemberResp.maleCount = json.getInt("maleCount");
								mMemberResp.famaleCount = json
										.getInt("famaleCount");

								// The index is scaled to a 0–100 progress, e.g. 0.6 gives 60; the
								// int cast truncates, so 0.555 gives 55.
								ssbGender.setProgress((int) (mMemberResp.genderIndex * 100));
								// Shown as "male:female", e.g. 12 and 8 give "12:8".
								ssbGender.setText(mMemberResp.maleCount + ":"
										+ mMemberResp.famaleCount);

								JSONArray memberList = json
										.getJSONArray("memberList");
								List<RunGroupMemberResp.MemberListEntity> temp = new ArrayList<RunGroupMemberResp.MemberListEntity>();
								JSONObject user;
								for (int i = 0; i < memberList.length(); i++) {
									MemberListEntity memberListEntity = new RunGroupMemberResp.MemberListEntity();
									user = memberList.getJSONObject(i)
											.getJSONObject("user");
									MemberListEntity.MemberEntity member = new MemberEntity();
									member.userId = user.getInt("userId");
									member.name = user.getString("name");
									member.userGender = user
											.getString("userGender");
									// Verification data is kept as raw JSON text; an empty object
									// becomes "{}", which getView tests by its length.
									member.verifyInfo = user.getJSONObject(
											"verifyInfo").toString();
									member.avatarVersion = user
											.getInt("avatarVersion");
									memberListEntity.user = member;
									// The role sits beside "user" in each list item, not inside
									// it.
									memberListEntity.role = memberList
											.getJSONObject(i).getInt("role");
									temp.add(memberListEntity);
								}
								mMemberResp.memberList = temp;
								setData(mMemberResp.memberList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Roles 1 and 2 go to the admin list and every other role value to the ordinary list. The
	 * count shows only ordinary members: 10 members with one head and two admins read "跑团成员(7人)".
	 */
	private void setData(List<MemberListEntity> mList) {
		List<MemberListEntity> mAdminList = new ArrayList<RunGroupMemberResp.MemberListEntity>();
		List<MemberListEntity> mCommonList = new ArrayList<RunGroupMemberResp.MemberListEntity>();
		for (MemberListEntity memberEntity : mList) {
			if (memberEntity.role == 1 || memberEntity.role == 2) {
				mAdminList.add(memberEntity);
			} else {
				mCommonList.add(memberEntity);
			}
		}
		mAdminAdapter.setData(mAdminList);
		mMemberAdapter.setData(mCommonList);

		txtMemberCount.setText("跑团成员(" + mCommonList.size() + "人)");
	}

	protected class MemberAdapter extends
			CommonAdapter<MemberListEntity> {

		private int type;

		public MemberAdapter(Context context , int role) {
			super(context);
			type = role;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ClubMemberViewHolder h;
			// A new row inflates its layout and caches its child views in a holder; a recycled row
			// reuses the holder from its tag, so every field below must be set again.
			if (null == convertView) {
				h = new ClubMemberViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_listitem_rungroup_member, null);
				h.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
				h.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				h.txtIdentity = (TextView) convertView
						.findViewById(R.id.txt_identity);
				h.viewDivider = convertView
						.findViewById(R.id.lin_divider);
				h.imgAuth = (ImageView) convertView.findViewById(R.id.img_auth);
				convertView.setTag(h);
			} else {
				h = (ClubMemberViewHolder) convertView.getTag();
			}

			final MemberEntity member = mData.get(position).user;
			String imgUrl = ImageUrlUtil.getUserHeadThumbnailUrl(member.userId,
					member.avatarVersion);
			ImageLoaderUtil.displayHeadDefault(imgUrl, "", h.imgHead);
			h.txtName.setText(member.name);
			// 1.团长
			// 2.管理员
			// 0.团员
			int role = mData.get(position).role;
			if (role == 0) {
				h.txtIdentity.setVisibility(View.GONE);
			} else if (role == 1) {
				h.txtIdentity.setVisibility(View.VISIBLE);
				h.txtIdentity.setText("团长");
				h.txtIdentity.setTextColor(mContext.getResources().getColor(
						R.color.orange_FF6600));
			} else if (role == 2) {
				h.txtIdentity.setVisibility(View.VISIBLE);
				h.txtIdentity.setText("管理员");
				h.txtIdentity.setTextColor(mContext.getResources().getColor(
						R.color.orange_FF6600));
			}
			// The signed-in user's own row gets an orange name; other names are reset to the faded
			// white because rows are recycled.
			if (member.userId == UserUtil.getUserId()) {
				h.txtName.setTextColor(mContext.getResources().getColor(
						R.color.orange_FF6600));
			} else
				h.txtName.setTextColor(mContext.getResources().getColor(
						R.color.white_trans_60));
			// The divider is hidden on the last row only.
			h.viewDivider
					.setVisibility(position == mData.size() - 1 ? View.GONE
							: View.VISIBLE);
			h.imgHead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GzoneActivity.class);
					// Adding 0L widens the int id to long, so the extra is stored as a long.
					intent.putExtra("user_id", member.userId + 0L);
					mContext.startActivity(intent);
				}
			});
			// 非团长不需要看到，管理员列表不需要显示
			if(RunGroupMemberActivity.this.mRole==1&&type==0){
				final String verify = mData.get(position).user.verifyInfo;
				// "{}" 表示没有验证信息
				h.imgAuth.setVisibility(verify.length()==2 ? View.GONE : View.VISIBLE);
				h.imgAuth.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						MemberVerifyDialog verifyDialog = new MemberVerifyDialog(mContext);
						verifyDialog.setVerifyInfo(verify);
						verifyDialog.show();
					}
				});
			}else{
				h.imgAuth.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ClubMemberViewHolder {
			public ImageView imgHead;
			public TextView txtName;
			public TextView txtIdentity;
			public View viewDivider;
			public ImageView imgAuth;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads with the same keyword, whatever the request code.
		if (resultCode == RESULT_OK) {
			initMemberList(keyWord);
		}
	}

}
