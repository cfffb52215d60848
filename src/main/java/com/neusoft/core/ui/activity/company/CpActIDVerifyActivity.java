/*
 * Lets the user choose whether joining an event needs approval and whether real-name verification
 * is required, with up to six custom item names, then returns these choices to the caller.
 * initData reads the approval flag and a comma-separated item list from the intent into the two
 * switches and mCustomerVerify. The add dialog and the adapter's delete buttons change that list,
 * and the counter text and add row follow its size. onFinish, reached from both back paths, joins
 * the list with commas and sets it as the result. mCustomerVerify is the state shared by the
 * dialog, the adapter and onFinish.
 */
package com.neusoft.core.ui.activity.company;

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

public class CpActIDVerifyActivity extends BaseActivity implements SettingsItemView.OnSettingsItemClickListener, SettingsItemView.OnSettingsCheckListener {

    /**
     * These keys name the extras both in the incoming intent and in the returned result.
     */
    public static final String INTENT_RESULT_APPROVE = "approve";
    public static final String INTENT_RESULT_APPROVE_INFO = "approve_info";

    private SettingsItemView mSettingsApprove;
    private SettingsItemView mSettingsUserCommit;

    private RelativeLayout relCustomerVerify;
    private TextView txtVerifyCount;
    private LinearLayout linCustomerVerifyContainer;
    private ListView lvCustomerVerify;

    /**
     * Backs the list view; the adapter reads its count and items straight from this list, so each
     * change here needs notifyDataSetChanged.
     */
    private List<String> mCustomerVerify = new ArrayList<>();
    /**
     * Upper limit on custom items.
     */
    private final int VERIFY_SIZE = 6;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_cp_act_id_verify);
    }

    @Override
    protected void initView() {
        initTitle("身份验证");
        mSettingsApprove = (SettingsItemView) findViewById(R.id.settings_manager_approve);
        mSettingsUserCommit = (SettingsItemView) findViewById(R.id.settings_user_commit);

        relCustomerVerify = (RelativeLayout) findViewById(R.id.rel_add_customer_verify);

        linCustomerVerifyContainer = (LinearLayout) findViewById(R.id.lin_customer_runth_verify);

        mSettingsApprove.setOnSettingsItemClickListener(this);
        mSettingsUserCommit.setOnSettingsItemClickListener(this);
        // The activity is the click listener, and onClick sends this row's id to
        // onAddCustomerVerify.
        relCustomerVerify.setOnClickListener(this);

        mSettingsUserCommit.setOnSettingsCheckListener(this);
        // The item container stays hidden until initData finds items or the real-name switch is
        // turned on.
        linCustomerVerifyContainer.setVisibility(View.GONE);

        this.lvCustomerVerify = (ListView) findViewById(R.id.lv_customer_verify);
        this.lvCustomerVerify.setAdapter(customerVerifyAdapter);
        txtVerifyCount = (TextView) findViewById(R.id.txt_verify_count);

    }

    @Override
    protected void initData(Bundle savedInstance) {

        if (getIntent().getExtras() != null) {
            //是否需要审核
            int verify = getIntent().getIntExtra(INTENT_RESULT_APPROVE, 0);
            // Only a value of 1 turns approval on; a missing extra gives 0, which leaves it off.
            mSettingsApprove.setChecked(verify == 1);

            //是否需要实名验证
            String verifyItem = getIntent().getStringExtra(INTENT_RESULT_APPROVE_INFO);
            if (verifyItem != null && !verifyItem.equals("")) {
                mSettingsUserCommit.setChecked(true);
                linCustomerVerifyContainer.setVisibility(View.VISIBLE);

                // String.split drops trailing empty parts, so "a,b," gives two items. Items are
                // added as given, without the duplicate or size checks the dialog applies.
                String[] verifys = verifyItem.split(",");
                for (String s : verifys) {
                    mCustomerVerify.add(s);
                }

                if (mCustomerVerify.size() > 0) {
                    customerVerifyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onSettingsItemClick(SettingsItemView v) {
        int id = v.getId();
        switch (id) {

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.rel_add_customer_verify) {
            onAddCustomerVerify();
        }

    }

    private void onAddCustomerVerify() {
        // At six items the add row is already hidden; this guard covers a click that still
        // arrives.
        if (mCustomerVerify.size() < VERIFY_SIZE) {
            final AlertInputDialog alertInputDialog = new AlertInputDialog(this);
            alertInputDialog.setTip("自定义项");
            alertInputDialog.setInputHint("自定义项名称(最多12字)");
            alertInputDialog.setOnInputConfirmClickListener(new AlertInputDialog.OnInputConfirmClickListener() {
                @Override
                public void onConfirm(String name) {
                    if (TextUtils.isEmpty(name)) {
                        showToast("请输入自定义项名称");
                    } else {
                        // Names are matched exactly and case-sensitively. The dialog closes for
                        // both new and duplicate names, but an empty name keeps it open.
                        if (!mCustomerVerify.contains(name)) {
                            mCustomerVerify.add(name);
                            customerVerifyAdapter.notifyDataSetChanged();
                            // The counter shows how many items remain, e.g. 4 items gives 6 - 4 =
                            // 2.
                            txtVerifyCount.setText("可添加自定义" + (VERIFY_SIZE - customerVerifyAdapter.getCount()) + "项");

                            // Hitting the limit hides the add row; the delete handler in the
                            // adapter shows it again.
                            if (customerVerifyAdapter.getCount() == VERIFY_SIZE) {
                                relCustomerVerify.setVisibility(View.GONE);
                            }
                        } else {
                            showToast("已经存在该自定义项，请重新输入");
                        }
                        alertInputDialog.dismiss();
                        // Both confirm and cancel hide the soft keyboard that the show listener
                        // opened.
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
                public void onShow(DialogInterface dialogInterface) {
                    UItools.showSoftInput(mContext);
                }
            });

            alertInputDialog.show();
        } else {
            showToast("只可自定义添加" + VERIFY_SIZE + "项");
        }
    }


    @Override
    protected void onTitleBackPressed() {
        onFinish();
    }

    private void onFinish() {
        Intent toIntent = new Intent();
        // Approval is returned as 1 or 0, taken from the switch at the moment of leaving.
        toIntent.putExtra(INTENT_RESULT_APPROVE, mSettingsApprove.isChecked() ? 1 : 0);

        // Joins the items with commas and removes the trailing one, so [a, b] becomes "a,b"; an
        // empty list gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (String verify : mCustomerVerify) {
            buffer.append(verify + ",");
        }
        if (buffer.length()>0 && buffer.toString().endsWith(",")) {
            buffer.deleteCharAt(buffer.length()-1);
        }

        // Items are returned only when the real-name switch is on; toggling it only hides the
        // container, so the list itself is kept.
        toIntent.putExtra(INTENT_RESULT_APPROVE_INFO, mSettingsUserCommit.isChecked() ? buffer.toString() : "");
        // The result is always RESULT_OK, because both the title back button and the system back
        // key end here.
        setResult(RESULT_OK, toIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    @Override
    public void onChanged(SettingsItemView view, boolean isChecked) {
        int id = view.getId();

        switch (id) {
            case R.id.settings_user_commit:
                // Toggling only shows or hides the container; the list is kept, and onFinish
                // decides whether to return it.
                linCustomerVerifyContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }

    //---------------------Adapter-------------------------

    public CommonAdapter customerVerifyAdapter = new CommonAdapter(mContext) {

        @Override
        public int getCount() {
            return mCustomerVerify.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Rows are reused through the holder stored in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listitem_runth_custom_verify, null);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_verify_name);
                viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete_verify_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.txtName.setText(mCustomerVerify.get(position));
            // A new listener is set on each bind, capturing that bind's position, so a reused row
            // deletes the item it currently shows.
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes by index, refreshes the list and the counter, and shows the add row
                    // again once the count is below six.
                    mCustomerVerify.remove(position);
                    notifyDataSetChanged();
                    txtVerifyCount.setText("可添加自定义" + (VERIFY_SIZE - customerVerifyAdapter.getCount()) + "项");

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
}
