/*
 * Lists the user's run groups page by page. startIndex counts loaded pages: addDataIncrement
 * raises it with each appended page and clearData resets it. getStartIndex turns it into a row
 * offset for the next request.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.rungroup.index.user.UserRunGroupHolder;

import java.util.List;

/**
 * 跑组信息列表项适配器
 */
public class MyRunGroupAdapter extends
		CommonAdapter<UserRunGroupListItemEntity> {

	private int startIndex = 0;

	public MyRunGroupAdapter(Context context) {
		super(context);
	}

	/**
	 * 增加数据源的同时自增1
	 * 
	 * @param entities
	 */
	public void addDataIncrement(List<UserRunGroupListItemEntity> entities) {
		startIndex++;
		addData(entities);
	}

	/**
	 * 清空数据的同时将startIndex归零
	 */
	@Override
	public void clearData(boolean needRef) {
		startIndex = 0;
		super.clearData(needRef);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserRunGroupHolder runGroupHolder;

		if (convertView == null) {
			runGroupHolder = new UserRunGroupHolder(mContext);
			convertView = runGroupHolder.getConverView();
			convertView.setTag(runGroupHolder);
		} else {
			runGroupHolder = (UserRunGroupHolder) convertView.getTag();
		}

		// Each row binds through the UserRunGroupHolder stored in the view's tag, so a recycled
		// view is only given new data.
		runGroupHolder.setData(mData.get(position), position);

		return convertView;
	}

	/**
	 * Assumes 20 rows per page, so after two addDataIncrement calls it returns 40.
	 */
	public int getStartIndex() {
		// 页码要乘以每页显示个数
		return startIndex * 20;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

}
