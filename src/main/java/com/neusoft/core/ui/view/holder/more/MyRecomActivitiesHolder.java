/*
 * Binds one row in the user's own list of recommended activities. It uses the same row layout as
 * the all-activities list but has no join-state icon. The poster URL depends on the activity type
 * and version, and the finished label depends on isEnd.
 */
package com.neusoft.core.ui.view.holder.more;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.entity.more.MyTopActs;
import com.neusoft.core.ui.adapter.more.MyRecomActivitiesAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class MyRecomActivitiesHolder extends ViewHolder<MyTopActs.MyActList> {

    private MyRecomActivitiesAdapter myAdapter;

    private ImageView imgPoster;
    private RelativeLayout relativeState;
    private RelativeLayout relativeFinished;

    public MyRecomActivitiesHolder(Context context, MyRecomActivitiesAdapter adapter) {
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
    }

    @Override
    public void setData(int position, MyTopActs.MyActList data) {

        // 设置活动图片
        String imgUrl;
        // Type 0 uses the cp-activity image URL, and every other type uses the top-activity URL.
        // Both are keyed by id and version.
        if (data.getActivityType() == 0) {
            imgUrl = ImageUrlUtil.getCpActivityImg(data.getActId(), data.getActVersion());
        } else {
            imgUrl = ImageUrlUtil.getTopActivityImg(data.getActId(), data.getActVersion());
        }

        ImageLoaderUtil.displayImage(imgUrl, imgPoster, R.drawable.icon_home_event_default);

        // On ECNU builds, newActType 5 hides both labels. Any other combination shows both labels
        // before the next line runs.
        if (AppUtil.isEcnu() && data.getNewActType() == 5) {
            //不显示标签
            relativeState.setVisibility(View.GONE);
            relativeFinished.setVisibility(View.GONE);
        } else {
            relativeState.setVisibility(View.VISIBLE);
            relativeFinished.setVisibility(View.VISIBLE);
        }
        // This runs last, so the finished label always follows isEnd whatever the branch above
        // chose. isEnd 1 shows it, and any other value hides it.
        relativeFinished.setVisibility(data.getIsEnd() == 1 ? View.VISIBLE : View.GONE);

    }
}
