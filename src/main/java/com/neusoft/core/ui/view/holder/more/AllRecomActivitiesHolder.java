/*
 * Binds one row in the list of all recommended activities. The poster URL is built from the
 * activity id and version, the finished label is shown from isEnd, and a join or not-joined icon
 * is drawn beside the state text. Views are looked up once in initViewHolder and refilled on every
 * setData.
 */
package com.neusoft.core.ui.view.holder.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.more.AllTopActs;
import com.neusoft.core.ui.adapter.more.AllRecomActivitiesAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class AllRecomActivitiesHolder extends ViewHolder<AllTopActs.AllActList> {

    private AllRecomActivitiesAdapter myAdapter;

    private ImageView imgPoster;
    private RelativeLayout relativeState;
    private RelativeLayout relativeFinished;
    private TextView txtState;

    public AllRecomActivitiesHolder(Context context, AllRecomActivitiesAdapter adapter) {
        super(context, adapter);
        myAdapter = adapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_recom_activities);
    }

    @Override
    protected void initViewHolder() {
        imgPoster = (ImageView) findViewById(R.id.img_poster);
        relativeState = (RelativeLayout) findViewById(R.id.relative_state);
        relativeFinished = (RelativeLayout) findViewById(R.id.relative_finished);
        txtState = (TextView) findViewById(R.id.txt_state);
        // The state text is made visible once here, and setData only changes its icon.
        txtState.setVisibility(View.VISIBLE);
    }

    @Override
    public void setData(int position, AllTopActs.AllActList data) {

        // 设置活动图片
        String imgUrl;
        // activityType 0 picks the cp-activity image URL, and any other value picks the
        // top-activity URL. Both take actVersion, so a new version gives a different URL.
        if (data.getActivityType() == 0) {
            //动态获取不同活动的url
            imgUrl = ImageUrlUtil.getCpActivityImg(data.getActId(), data.getActVersion());
        } else {
            imgUrl = ImageUrlUtil.getTopActivityImg(data.getActId(), data.getActVersion());
        }
        ImageLoaderUtil.displayImage(imgUrl, imgPoster, R.drawable.icon_home_event_default);

        // This branch sets both labels, but the next statement sets relativeFinished again from
        // isEnd alone. For example, with isEcnu true, newActType 5 and isEnd 1, relativeState is
        // GONE and relativeFinished is VISIBLE.
        if (AppUtil.isEcnu() && data.newActType == 5) {
            //不显示标签
            relativeState.setVisibility(View.GONE);
            relativeFinished.setVisibility(View.GONE);
        } else {
            relativeState.setVisibility(View.VISIBLE);
            relativeFinished.setVisibility(View.VISIBLE);
        }

        relativeFinished.setVisibility(data.getIsEnd() == 1 ? View.VISIBLE : View.GONE);


        Drawable drawable;// 是否参加活动
        if (data.getIsJoin() == 0) {
            drawable = mContext.getResources().getDrawable(R.drawable.icon_act_not_signup);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.icon_act_signup);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // minimum size. Without bounds the icon would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txtState.setCompoundDrawables(drawable, null, null, null);
    }
}
