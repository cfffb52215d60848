/*
 * Shows one identity-verification field of an activity member as a title label and an editable
 * value, both filled from a VerifyInfo entry.
 */
package com.neusoft.core.ui.view.holder.company;

import android.content.Context;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.company.ActVerifyInfo;
import com.neusoft.core.ui.adapter.company.CpActPersonIDVerifyAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.widget.ClearEditText;

/**
 * 活动成员身份认证信息项 HOLDER
 * 
 */
public class CpActPersonIDVerifyViewHolder extends ViewHolder<ActVerifyInfo.VerifyInfo> {
	private TextView txtTitle;
	private ClearEditText editValue;

	@SuppressWarnings("unused")
	private CpActPersonIDVerifyAdapter myAdapter;

	public CpActPersonIDVerifyViewHolder(Context context,CpActPersonIDVerifyAdapter adapter) {
		super(context,adapter);
		myAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_cp_act_person_id_verify);
	}

	@Override
	protected void initViewHolder() {
		txtTitle = (TextView)findViewById(R.id.txt_title);
		editValue = (ClearEditText)findViewById(R.id.edit_value);
		
	}

	@Override
	public void setData(int position,ActVerifyInfo.VerifyInfo data) {
		// The key text is used directly as the field title.
		txtTitle.setText(data.getVerifykey());
		// The value is written into the edit box on each bind, and this holder reads nothing back
		// from it.
		editValue.setText(data.getVerifyvalue());
	}


}
