/*
 * Binds the all-activities entries through the ViewHolder class handed to the constructor, adding
 * nothing to CommonAdapter beyond fixing its item type.
 */
package com.neusoft.core.ui.adapter.company;

import android.content.Context;

import com.neusoft.core.entity.company.AllCpAct;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class AllCpActAdapter extends CommonAdapter<AllCpAct.AllCpActList> {

	public AllCpActAdapter(Context context,
			Class<? extends ViewHolder<AllCpAct.AllCpActList>> holder) {
		super(context, holder);
	}

}
