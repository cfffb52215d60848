/*
 * Lets the user attach a run-group activity to one of their run groups, create a new group for it,
 * or cancel the activity. initData issues two requests at once: one for the activity detail, using
 * the id from the intent, and one for the user's group list, which fills RunGroupSelectAdapter.
 * Picking a list row, or returning from RunGroupCreateActivity with a new club id, calls
 * createActRunGroup. That method builds an activity request from the cached detail and the chosen
 * club id and sends it as an edit. It depends on mRunGroupActDetail having arrived first; on
 * success the screen returns RESULT_OK and closes.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.ActivityCreateRequest;
import com.neusoft.core.entity.rungroup.RunGroupActDetail;
import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.json.rungroup.UserRunGroupResp;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.rungroup.RunGroupUtil;

public class RunGroupBelongActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Request code matched in onActivityResult to recognise the return from
	 * RunGroupCreateActivity.
	 */
	private static final int ACTIVITY_REQUEST_FOR_CREATE = 10;
	// 控件
	protected ListView lvRungroup;
	/**
	 * Hidden at start and shown only after a non-empty group list arrives.
	 */
	protected LinearLayout linExsit;
	// 数据
	protected RunGroupSelectAdapter mRunGroupSelectAdapter;
	// 活动详情
	protected long mActId;
	/**
	 * Stays null until the detail request returns status 0, and while it is null createActRunGroup
	 * does nothing.
	 */
	protected RunGroupActDetail mRunGroupActDetail;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_group_belong);
	}

	@Override
	protected void initView() {
		initTitle("选择归属跑团");
		// 内容
		lvRungroup = (ListView) findViewById(R.id.lv_rungroup);
		// 创建跑团
		findViewById(R.id.rel_create_rungroup).setOnClickListener(this);
		// 取消活动
		findViewById(R.id.rel_dissmiss_rungroup).setOnClickListener(this);
		// 是否存在跑团
		linExsit = (LinearLayout) findViewById(R.id.lin_exsit);
		linExsit.setVisibility(View.GONE);
		
		// The adapter is created here because initData reads its count and fills it, so initView
		// has to run before initData.
		mRunGroupSelectAdapter = new RunGroupSelectAdapter(this);
		lvRungroup.setAdapter(mRunGroupSelectAdapter);
		lvRungroup.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Defaults to 0 when the caller passes no activity id.
		mActId = getIntent().getLongExtra("intent_rungroup_act_id", 0);

		HttpRunGroupApi.getActivityDetail(mActId, new HttpRequestListener<RunGroupActDetail>(RunGroupActDetail.class) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading(mContext);
			}

			@Override
			public void onResponse(RunGroupActDetail response) {
				// Status 0 marks success; a null body or any other status shows a toast and leaves
				// mRunGroupActDetail null.
				if (response != null && response.status == 0) {
					mRunGroupActDetail = response;
				} else {
					AppContext.showToast("服务器异常");
				}
			}
		});
		

		// The first argument is the adapter's current item count, read before this screen has set
		// any data on it.
		HttpRunGroupApi.getMyClubListV2(mRunGroupSelectAdapter.getCount(), 1000, 0, RunGroupUtil.getUserRunGroupRefreshTime(),
				new HttpRequestListener<UserRunGroupResp>(UserRunGroupResp.class) {
					@Override
					public void onStart() {
						super.onStart();
						showLoading(mContext);
					}

					@Override
					public void onResponse(UserRunGroupResp response) {
						if (response != null && response.status == 0 && response.clubList != null) {
							// An empty list keeps the container hidden and a non-empty one shows
							// it; the adapter receives the list in both cases.
							linExsit.setVisibility(response.clubList.size() == 0 ? View.GONE : View.VISIBLE);
							mRunGroupSelectAdapter.setData(response.clubList);
						} else {
							showToast("服务器异常");
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.rel_create_rungroup) {
			startActivityForResult(this, RunGroupCreateActivity.class, ACTIVITY_REQUEST_FOR_CREATE);
		} else if (id == R.id.rel_dissmiss_rungroup) {
			onActCancelAction();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, and RunGroupCreateActivity
        // attaches an intent only when creation succeeds, so a cancelled create arriving with null
        // data is ignored.
        if (requestCode == ACTIVITY_REQUEST_FOR_CREATE && data != null) {
            // Falls back to 0 if the club id extra is missing.
            long clubId = data.getLongExtra("intent_rungroup_id", 0);

            createActRunGroup(clubId);
        }
    }

    /**
     * 取消活动动作
     */
    private void onActCancelAction() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("您确定取消活动？");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Sent only after the user confirms; on status 0 the caller gets RESULT_OK and the
                // screen closes, while a null response shows no message.
                HttpRunGroupApi.cancelActivity(mActId, new HttpRequestListener<CommonResp>(CommonResp.class) {
                    @Override
                    public void onResponse(CommonResp response) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                showToast("成功取消活动");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast("取消活动失败");
                            }
                        }
                    }
                });
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();
            }
        });
        alertDialog.create().show();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes the adapter's list, and that entity's clubId becomes the
		// activity's owning group.
		long clubId = mRunGroupSelectAdapter.getItem(position).clubId;

		createActRunGroup(clubId);
	}
	
	/**
	 * 创建跑团活动
	 */
	private void createActRunGroup(long clubId){

		if (mRunGroupActDetail != null) {
			// The request combines the cached activity detail with the selected club id.
			ActivityCreateRequest mActCreateRequest = RunGroupUtil.createActCreatRequest(clubId, mRunGroupActDetail);
			HttpRunGroupApi.editRunGroupActivity((int) mActId, mActCreateRequest, new HttpRequestListener<CommonResp>(CommonResp.class) {
				@Override
				public void onStart() {
					super.onStart();
					showLoading(mContext);
				}
				
				@Override
				public void onResponse(CommonResp response) {
					dismissLoading();
					
					if(response != null && response.status == 0){
						showToast("跑团创建成功");
						setResult(RESULT_OK);
	                    finishDelayed(500);						
					} else {
						showToast("跑团创建失败");
					}
				}
			});
		}
	}

	/**
	 * Binds each UserRunGroupListItemEntity to a row showing only its name, reusing row views
	 * through the ViewHolder stored as the view tag.
	 */
	private class RunGroupSelectAdapter extends CommonAdapter<UserRunGroupListItemEntity> {

		public RunGroupSelectAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_rungroup_belong, null);
				viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.txtName.setText(mData.get(position).name);
			return convertView;
		}

		private class ViewHolder {
			public TextView txtName;
		}
	}

}
