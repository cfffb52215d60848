/*
 * Binds one appointment-and-sign entry to a list row that uses the sign-count layout. The base
 * ViewHolder calls preparedHolder to choose that layout and initViewHolder to look up the child
 * views. For each position, setData first hides every status widget, then shows the rank, the
 * user's avatar thumbnail and the name.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ActAppointAndSignEntity;
import com.neusoft.core.ui.adapter.rungroup.AppointUserAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class AppointUserHolder extends ViewHolder<ActAppointAndSignEntity.AppointAndSignList> {
    private ImageView imgHead;
    private TextView txtRank;
    private TextView txtName;
    private ImageView imgApplyStatus;
    private ImageView imgSignStatus;
    private TextView txtApplyStatus;
    private TextView txtSignStatus;
    private View childViewDivider;
    private AppointUserAdapter myAdapter;

    public AppointUserHolder(Context context, AppointUserAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_expand_child_signcount);
    }

    @Override
    protected void initViewHolder() {
        txtRank = (TextView) findViewById(R.id.txt_rank);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        imgApplyStatus = (ImageView) findViewById(R.id.img_apply_status);
        imgSignStatus = (ImageView) findViewById(R.id.img_sign_status);
        txtApplyStatus = (TextView) findViewById(R.id.txt_apply_status);
        txtSignStatus = (TextView) findViewById(R.id.txt_sign_status);
        childViewDivider = findViewById(R.id.child_view_divider);
    }

    @Override
    public void setData(int position, ActAppointAndSignEntity.AppointAndSignList data) {
        // This runs before the fields are filled, so each row starts with the status icons, the
        // status texts and the divider hidden.
        setBasicView();

        // The expression is evaluated left to right, so the numbers are added before the string is
        // joined: position 0 shows "1" and position 9 shows "10".
        txtRank.setText(position + 1 + "");
        String url = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUser()
                .getUserId(), data.getUser().getAvatarVersion());
        ImageLoaderUtil.displayHeadDefault(url, "", imgHead);
        txtName.setText(data.getUser().getName());
    }

    private void setBasicView() {
        imgApplyStatus.setVisibility(View.GONE);
        imgSignStatus.setVisibility(View.GONE);
        txtApplyStatus.setVisibility(View.GONE);
        txtSignStatus.setVisibility(View.GONE);
        childViewDivider.setVisibility(View.GONE);
    }

}
