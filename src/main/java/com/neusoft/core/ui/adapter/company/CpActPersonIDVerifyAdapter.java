/*
 * Binds identity-verification entries through the ViewHolder class handed to the constructor,
 * adding nothing to CommonAdapter beyond fixing its item type.
 */
package com.neusoft.core.ui.adapter.company;

import android.content.Context;

import com.neusoft.core.entity.company.ActVerifyInfo;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class CpActPersonIDVerifyAdapter extends CommonAdapter<ActVerifyInfo.VerifyInfo> {

	public CpActPersonIDVerifyAdapter(Context context,
			Class<? extends ViewHolder<ActVerifyInfo.VerifyInfo>> holder) {
		super(context, holder);
	}

}
