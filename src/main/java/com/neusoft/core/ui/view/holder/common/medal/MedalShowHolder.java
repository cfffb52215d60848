/*
 * Binds one cell of the medal editing grid to a MedalEntity, where a null entity is the trailing
 * placeholder cell drawn with a dotted outline. The cell asks its owning adapter whether editing
 * is on and how many entries the list holds, and uses that to decide whether its remove button
 * shows. A tap on that button asks the adapter to drop the cell's own position.
 */
package com.neusoft.core.ui.view.holder.common.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.user.MedalEntity;
import com.neusoft.core.ui.adapter.common.medal.MedalShowAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 荣誉编辑GridView HOLDER
 * 
 */
public class MedalShowHolder extends ViewHolder<MedalEntity> {
	/**
	 * Typed reference to the owning adapter, used by setData for canEdit, getData and removeData.
	 */
	private MedalShowAdapter mAdapter;
	private ImageView imgMedal;
	private TextView txtName;
	private NeuImageView imgDel;
	
	public MedalShowHolder(Context context,MedalShowAdapter adapter) {
		super(context,adapter);
		this.mAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		mConverView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_medal, null);
	}

	@Override
	protected void initViewHolder() {
		imgMedal = (ImageView)findViewById(R.id.img_medal);
		txtName = (TextView)findViewById(R.id.txt_medal_name);
		// The remove button is looked up under the img_add id.
		imgDel = (NeuImageView)findViewById(R.id.img_add);
		
	}

	@Override
	public void setData(final int position, MedalEntity data) {
		// The placeholder cell has no name, no remove button and only the dotted-outline icon.
		if (data == null) {
			imgDel.setVisibility(View.GONE);
			txtName.setText("");
			imgMedal.setImageResource(R.drawable.icon_medal_dotted_line);
			// 添加最后一项移除按钮不显示
			imgDel.setVisibility(View.GONE);
		}else {
			// The remove button shows only while editing and while the list holds more than one
			// entry, so the last medal cannot be removed: with two medals both cells show it, with
			// one medal it is hidden.
			if (mAdapter.canEdit()) {
				if (mAdapter.getData().size()>1) {
					imgDel.setVisibility(View.VISIBLE);
				}else {
					imgDel.setVisibility(View.GONE);
				}
			}else {
				imgDel.setVisibility(View.GONE);
			}
			
			txtName.setText(data.getName());
			String url;
			if (AppUtil.isGbzy()) {
				url = ImageUrlUtil.getMedalIconUrl((data.getStatus()),data.getMedalId());
			}else {
				url =  ImageUrlUtil.getMedalIconUrlW((data.getStatus()),data.getMedalId());
			}
			ImageLoaderUtil.displayImageDefault(url, imgMedal);
			//删除按钮：点击移除该项
			imgDel.setImageResource(R.drawable.icon_medal_remove);
			// The listener captures the position from bind time. The size check is repeated at tap
			// time, so a tap after the list has shrunk to one entry does nothing.
			imgDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdapter.getData().size()>1) {
						MobclickAgent.onEvent(mContext, MobclickAgentConst.MySpace_Medal_Reduce);
						mAdapter.removeData(position);
					}
				}
			});
		}
	}

}
