/*
 * Topic list adapter that counts load-more rounds so callers can get the next offset.
 * addDataIncrement increases the counter, clearData resets it to 0, and getStartIndex turns it
 * into an offset.
 */
package com.neusoft.chosen.topic;

import android.content.Context;

import com.neusoft.chosen.DynamicResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 类描述：全部话题的adapter
 */
public class AllTopicsAdapter extends CommonAdapter<DynamicResponse.Topic> {
	/** 索引,代表第几次加载更多更新 **/
	private int startIndex = 0;

	public AllTopicsAdapter(Context context,
			Class<? extends ViewHolder<DynamicResponse.Topic>> t) {
		super(context, t);
	}

	/**
	 * 添加数据，并且更新索引，做分页使用
	 */
	public void addDataIncrement(List<DynamicResponse.Topic> data) {
		startIndex++;
		addData(data);
	}

	/**
	 * 清空数据
	 * 
	 * @param isUpdateUI
	 *            是否刷新UI(adapter)
	 */
	@Override
	public void clearData(boolean isUpdateUI) {
		startIndex = 0;
		super.clearData(isUpdateUI);
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * Returns the counter times 20, so after two addDataIncrement calls it returns 40.
	 */
	public int getStartIndex() {
		return startIndex * 20;
	}
}
