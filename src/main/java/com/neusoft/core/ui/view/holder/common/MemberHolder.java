/*
 * Renders one selectable member row in a picker. setData shows the nickname and avatar and sets
 * the checkbox from the entity's selected flag. Tapping the checkbox toggles that flag and
 * refreshes the adapter, so the list always redraws from the model.
 */
package com.neusoft.core.ui.view.holder.common;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.more.MemberEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

/**
 * 选择发送对象用户控件
 *
 */
public class MemberHolder extends ViewHolder<MemberEntity> {

    private TextView txtName;
    private ImageView imgHead;
    private CheckBox cbxSelect;

    public MemberHolder(Context context, CommonAdapter<MemberEntity> adapter) {
        super(context, adapter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.activity_friend_picker_item);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_name);
        imgHead = (ImageView) findViewById(R.id.img_head);
        cbxSelect = (CheckBox) findViewById(R.id.ckb_select);
    }

    @Override
    public void setData(int position, final MemberEntity data) {
        txtName.setText(data.getNickName());

        // The avatar is forced visible on every bind, so a reused row never keeps a hidden state.
        imgHead.setVisibility(View.VISIBLE);
        ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getAvatarVersion()), "", imgHead);

        // The checked state is read from the entity each time, not kept by the view, so reused
        // rows show the correct selection.
        cbxSelect.setChecked(data.isSelected());
        cbxSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the model's flag, not just the checkbox, then notifies the adapter so
                // every row rebinds. Other code reads the selection from the entities.
                data.setSelected(!data.isSelected());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

}
