/*
 * Binds the user's own activity entries through the ViewHolder class handed to the constructor,
 * adding nothing to CommonAdapter beyond fixing its item type.
 */
package com.neusoft.core.ui.adapter.company;

import android.content.Context;

import com.neusoft.core.entity.company.MyCpAct;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

public class MyCpActAdapter extends CommonAdapter<MyCpAct.MyCpActList> {

	public MyCpActAdapter(Context context,
			Class<? extends ViewHolder<MyCpAct.MyCpActList>> holder) {
		super(context, holder);
	}

}
