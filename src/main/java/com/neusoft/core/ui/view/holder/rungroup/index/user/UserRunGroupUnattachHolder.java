/*
 * Binds a list row for a run-group activity that shows only its name and schedule, with no click
 * handling and no use of the order. setData writes both text views directly from the item.
 */
package com.neusoft.core.ui.view.holder.rungroup.index.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupListHolder;
import com.neusoft.core.ui.view.holder.rungroup.index.AbsRunGroupHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.RunGroupUtil;
import com.neusoft.core.utils.TimeUtil;

public class UserRunGroupUnattachHolder extends AbsRunGroupHolder implements
		IRunGroupListHolder<UserRunGroupListItemEntity> {

	protected TextView txtName;
	protected TextView txtTime;
	
	public UserRunGroupUnattachHolder(Context context) {
		super(context);
	}

	@Override
	protected void preparedHolder() {
		// initViewHolder looks up txt_name and txt_time in this layout.
		setHolderView(R.layout.view_listitem_user_run_group_unattach);
	}

	@Override
	protected void initViewHolder() {
		txtName = (TextView) findViewById(R.id.txt_name);
		txtTime = (TextView) findViewById(R.id.txt_time);
	}

	@Override
	public void setData(UserRunGroupListItemEntity userRunGroupEntity,
			int position) {
		txtName.setText(userRunGroupEntity.name);
		// repeatDay must be non-null because equals is called on it. "0" is shown as a full
		// date-time range from start to end. Any other value is turned into repeat-day text by
		// RunGroupUtil and followed by the start and end times formatted by
		// TimeUtil.timeFormateByMin.
		if(userRunGroupEntity.repeatDay.equals("0")){
			txtTime.setText(DateUtil.formatDate(userRunGroupEntity.startTime, "yyyy年MM月dd日 HH:mm")+"-"+
					DateUtil.formatDate(userRunGroupEntity.endTime, "yyyy年MM月dd日 HH:mm"));
		}else{
			String date = RunGroupUtil.getActRepeatDay(userRunGroupEntity.repeatDay);
			txtTime.setText(date+" "+TimeUtil.timeFormateByMin(userRunGroupEntity.startTime)+"-"+TimeUtil.timeFormateByMin(userRunGroupEntity.endTime));
		}
	}

	@Override
	public void setOrder(int order) {

	}

	@Override
	public View getConvertView() {
		return super.getConverView();
	}

}
