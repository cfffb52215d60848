/*
 * Lets the user toggle an approval switch and keep up to six named custom verification items, then
 * returns both to the caller as an activity result. Incoming extras seed the screen: an int of 1
 * checks the approval switch, and a non-empty comma-separated string checks the custom switch,
 * shows the item area and fills mCustomerVerify. That list is shared state: the add dialog appends
 * to it, the adapter reads rows from it and removes from it on delete, and onFinish joins it back
 * into one comma string. Both the title back button and the system back key go through onFinish,
 * so the result is set before the screen closes.
 */
package com.neusoft.core.ui.activity.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.dialog.AlertInputDialog;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.core.utils.UItools;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述	:  创建身份验证
 */
public class CreateIDVerifyActivity extends BaseActivity implements SettingsItemView.OnSettingsItemClickListener,SettingsItemView.OnSettingsCheckListener {
	/**
	 * Extra key for the approval flag, read and returned as int 1 for checked or 0 otherwise.
	 */
	public static final  String INTENT_RESULT_APPROVE = "approve";
	/**
	 * Extra key for the custom items, carried as one comma-separated string; returned empty when
	 * the custom switch is off.
	 */
	public static final  String INTENT_RESULT_APPROVE_INFO = "approve_info";
	
	// 各种控件逻辑变量 
	private SettingsItemView mSettingsApprove;
	// 自定义身份核验项
	private SettingsItemView mSettingsUserCommit;
	// 添加自定义项区域
    private RelativeLayout relCustomerVerify;
    // 自定义项区域
    private LinearLayout linCustomerVerifyContainer;
    // 自定义身份项列表
    private ListView lvCustomerVerify;
    /**
     * Shows how many more items can be added; it is rewritten only after an add or a delete.
     */
    private TextView txtVerifyCount;
    /**
     * 自定义身份核验名称的list
     */
    private List<String> mCustomerVerify = new ArrayList<String>();
    /**
     * 添加自定义身份项最多数目
     */
    private final int VERIFY_SIZE = 6;
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_create_id_verify);
	}
	@Override
	protected void initView() {
		initTitle("身份验证");
		mSettingsApprove = (SettingsItemView) findViewById(R.id.settings_manager_approve);
		// 打开自定义身份核验项
		mSettingsUserCommit = (SettingsItemView) findViewById(R.id.settings_user_commit);
        relCustomerVerify = (RelativeLayout) findViewById(R.id.rel_add_customer_verify);
        // Holds the custom item list and add row; its visibility follows the custom switch.
        linCustomerVerifyContainer = (LinearLayout) findViewById(R.id.lin_customer_runth_verify);
        
        mSettingsApprove.setOnSettingsItemClickListener(this);
		mSettingsUserCommit.setOnSettingsItemClickListener(this);
		relCustomerVerify.setOnClickListener(this);
		mSettingsUserCommit.setOnSettingsCheckListener(this);

		// Starts hidden; initData or onChanged reveals it when the custom switch is checked.
		linCustomerVerifyContainer.setVisibility(View.GONE);

		
		lvCustomerVerify = (ListView) findViewById(R.id.lv_customer_verify);
		// customerVerifyAdapter is a field initializer, so it already exists here and reads
		// mCustomerVerify directly.
		lvCustomerVerify.setAdapter(customerVerifyAdapter);
		txtVerifyCount = (TextView) findViewById(R.id.txt_verify_count);
	}
	@Override
	protected void initData(Bundle savedInstance) {
		// With no extras at all the screen keeps its layout defaults and an empty list.
		if (getIntent().getExtras() != null) {
			int approve_result = getIntent().getIntExtra(INTENT_RESULT_APPROVE, 0);
			// A missing extra defaults to 0, so approval is checked only when the caller sent
			// exactly 1.
			mSettingsApprove.setChecked(approve_result == 1);
			String approve_info = getIntent().getStringExtra(INTENT_RESULT_APPROVE_INFO);
			if (approve_info != null && !approve_info.equals("")) {
				mSettingsUserCommit.setChecked(true);
				linCustomerVerifyContainer.setVisibility(View.VISIBLE);
				// Splitting rebuilds the list in order, e.g. "a,b" gives items a and b; items are
				// added as given, without the duplicate and six-item checks that the add dialog
				// applies.
				String[] verify_item = approve_info.split(",");				
				for(String item : verify_item){
					mCustomerVerify.add(item);
				}
				if(mCustomerVerify.size()>0){
					customerVerifyAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	@Override
	public void onSettingsItemClick(SettingsItemView v) {
		switch (v.getId()) {
		
		}
	}
	
	// 自定义身份核验
	@Override
	public void onClick(View view) {
		// Delegates to the base class before handling this screen's own view ids.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rel_add_customer_verify:
			this.onAddCustomerVerify();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the input dialog only while fewer than VERIFY_SIZE items exist; otherwise it only
	 * shows the limit toast.
	 */
	private void onAddCustomerVerify(){
		if(mCustomerVerify.size() < VERIFY_SIZE){
			
		    final AlertInputDialog alertInputDialog = new AlertInputDialog(this);
		    alertInputDialog.setTip("自定义项");
		    alertInputDialog.setInputHint("自定义项名称(最多12字)");
			alertInputDialog.setOnInputConfirmClickListener(new AlertInputDialog.OnInputConfirmClickListener() {
				
				@Override
				public void onConfirm(String content) {
					// An empty entry shows a toast and leaves the dialog open so the user can
					// retry.
					if(TextUtils.isEmpty(content)){
						showToast("请输入自定义项名称");
					}
					else
					{
						// Exact string match rejects duplicates; the dialog still closes after
						// that toast.
						if(!mCustomerVerify.contains(content)){
							mCustomerVerify.add(content);
							customerVerifyAdapter.notifyDataSetChanged();
							// Remaining count is VERIFY_SIZE minus the row count, e.g. with 4 rows
							// it shows 6 - 4 = 2.
							txtVerifyCount.setText("可添加自定义"
									+ (VERIFY_SIZE - customerVerifyAdapter
											.getCount()) + "项");
							// Hides the add row once the cap is reached; the row delete handler
							// shows it again.
							if(customerVerifyAdapter.getCount() == VERIFY_SIZE){
								relCustomerVerify.setVisibility(View.GONE);
							}
						}
						else
						{
							showToast("已经存在该自定义项，请重新输入");
						}
						alertInputDialog.dismiss();
						// Hides the keyboard tied to the dialog's input field after dismissing.
						UItools.hideSoftInput(mContext, alertInputDialog.getInputEdit());
					}
					
				}
				
			});
			alertInputDialog.setOnCancelClickListener(new AlertInputDialog.OnCancelClickListener() {
				
				@Override
				public void onCancel() {
					alertInputDialog.dismiss();
					UItools.hideSoftInput(mContext, alertInputDialog.getInputEdit());
					
				}
			});
			
					
			alertInputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					// Raises the keyboard once the dialog is visible so typing can start at once.
					UItools.showSoftInput(mContext);
				}
			});
			
			alertInputDialog.show();
		}else{
			showToast("只可自定义添加"+VERIFY_SIZE+"项");
		}
	}
	
	// 自定义项区域逻辑
	public CommonAdapter customerVerifyAdapter = new CommonAdapter(mContext) {

		// Row count follows mCustomerVerify directly, so any change to the list needs
		// notifyDataSetChanged to appear.
		@Override
		public int getCount() {
			return mCustomerVerify.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the holder stored in a recycled row's tag instead of looking up child views
			// again.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.view_listitem_runth_custom_verify, null);
				viewHolder.txtName = (TextView) convertView
						.findViewById(R.id.txt_verify_name);
				viewHolder.imgDelete = (ImageView) convertView
						.findViewById(R.id.img_delete_verify_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.txtName.setText(mCustomerVerify.get(position));
			// A new listener is bound on every bind, capturing the row position passed to this
			// call.
			viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 删除集合中的元素
					mCustomerVerify.remove(position);
					// After removal, refreshes rows, recomputes the remaining count and restores
					// the add row, since the list is now below the cap.
					notifyDataSetChanged();
					txtVerifyCount.setText("可添加自定义"
							+ (VERIFY_SIZE - customerVerifyAdapter.getCount())
							+ "项");
					if (customerVerifyAdapter.getCount() < VERIFY_SIZE) {
						relCustomerVerify.setVisibility(View.VISIBLE);
					}

				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView txtName;

			public ImageView imgDelete;
		}
	};
	@Override
	protected void onTitleBackPressed() {
		onFinish();
	}
	
	/**
	 * Builds the result: approval as 1 or 0, and items joined with commas only when the custom
	 * switch is on, e.g. [a, b] gives "a,b"; with the switch off an empty string is returned even
	 * if the list still holds items.
	 */
	private void onFinish(){
	
		Intent intent = new Intent();
		intent.putExtra(INTENT_RESULT_APPROVE, mSettingsApprove.isChecked()?1:0);
		StringBuffer info = new StringBuffer();
		if (mSettingsUserCommit.isChecked()) {
			for (String item : mCustomerVerify) {
				info.append(item + ",");
			}
			// Drops the trailing comma left by the loop, so "a,b," becomes "a,b".
			if (info.length() > 0 && info.toString().endsWith(",")) {
				info.deleteCharAt(info.length() - 1);// 删除最后一个逗号
			}
		}
		intent.putExtra(INTENT_RESULT_APPROVE_INFO, info.toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		onFinish();
	}
    @Override
    public void onChanged(SettingsItemView view, boolean isChecked) {
    	switch (view.getId()) {
		case R.id.settings_user_commit:
			// Only toggles visibility; the list contents are kept and reappear when the switch is
			// turned back on.
			linCustomerVerifyContainer.setVisibility(isChecked ? View.VISIBLE
					: View.GONE);
			break;

		default:
			break;
		}
    }

}
