/*
 * Shows one user avatar in a grid or list of runner heads. Unlike the other holders, it inflates
 * its layout straight into mConverView with no parent. Each bind builds a thumbnail URL from the
 * user id and resource version, then loads it into the image view with the default head image.
 */
package com.neusoft.core.ui.view.holder.run;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.http.json.run.RunCountAndPersonResponse;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

/**
 * 类描述：跑者近景
 */
public class RunnerNearHolder extends ViewHolder<RunCountAndPersonResponse.UserHead> {
    private ImageView imgHead;

    public RunnerNearHolder(Context context, CommonAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected void preparedHolder() {
        // Inflating with a null parent means the layout's root parameters are not applied against
        // any container.
        mConverView = LayoutInflater.from(mContext).inflate(R.layout.view_item_user_head, null);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
    }

    @Override
    public void setData(int position, RunCountAndPersonResponse.UserHead data) {

        // Both the user id and the resource version go into the URL, so entries that differ in
        // either value load from different addresses.
        String url = ImageUrlUtil.getUserHeadThumbnailUrl(data.getUserId(), data.getResVersion());
        ImageLoaderUtil.displayHeadDefault(url, "", imgHead);

    }
}
