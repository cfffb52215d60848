/*
 * Shows album images in a grid that can end with an add tile. The data list holds the images plus
 * a trailing empty AlbumListItem, whose null filename marks it as the placeholder. While showAdd
 * is set, getView draws the last cell as a camera icon. setImages replaces the content and
 * addImages appends to it, and both decide whether the placeholder stays, with nine images as the
 * limit.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

import java.util.List;

/**
 * 相册modile等GridView子Item适配器
 */
public class ImagesAlterAdapter extends CommonAdapter<AlbumListItem> {
	/**
	 * 是否显示添加按钮
	 */
	private boolean showAdd;

	/**
	 * Only the value 3 is tested: with it addImages adds no placeholder and turns showAdd off.
	 */
	private int addType = 1;

	public ImagesAlterAdapter(Context context) {
		super(context);
		mData.add(new AlbumListItem());
		showAdd = true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_griditem_img, null);

			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 只在父视图子项数等于当前位置时绑定图片
		if (parent.getChildCount() == position) {
			// The last cell is the add tile only while showAdd is set. Otherwise it is a real
			// image and its filename is loaded as a URL.
			if (position == mData.size() - 1 && showAdd) {
				viewHolder.img.setImageResource(R.drawable.icon_camera_2);
			} else {
				String url = ImageUrlUtil.spellUrlFromString(mData.get(position)
						.getFilename());
				ImageLoaderUtil.displayImageDefault(url, viewHolder.img);
			}
		}

		return convertView;
	}

	public void addImages(List<AlbumListItem> items) {
		for (int i = 0; i < mData.size(); i++) {
			// Entries with a null filename are placeholders. Removing them before appending keeps
			// the add tile after the images rather than among them.
			if (mData.get(i).getFilename() == null) {
				mData.remove(i);
			}
		}
		mData.addAll(items);

		if (addType == 3) {
			showAdd = false;
		} else {
			// Example: 8 images plus a placeholder, then one more is added. The placeholder is
			// removed (8), the image is appended (9) and a placeholder is appended (10). Because
			// the size is now 10, index 9 is dropped and showAdd turns off.
			mData.add(new AlbumListItem());

			// 九张则无法添加
			if (mData.size() == 10) {
				mData.remove(9);
				showAdd = false;
			}
		}

		super.notifyDataSetChanged();
	}

	/**
	 * Example: 9 items give no placeholder and showAdd false, while 5 items give 6 entries with
	 * the add tile last.
	 */
	public void setImages(List<AlbumListItem> items) {
		mData.clear();
		mData.addAll(items);

		// 九张则无法添加
		if (items.size() < 9) {
			mData.add(new AlbumListItem());
			showAdd = true;
		} else {
			showAdd = false;
		}

		super.notifyDataSetChanged();
	}

	class ViewHolder {
		public ImageView img;
	}

	public boolean isShowAdd() {
		return showAdd;
	}

	public int getAddType() {
		return addType;
	}

	public void setAddType(int addType) {
		this.addType = addType;
	}

}
