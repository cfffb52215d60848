/*
 * Binds a run-group summary to a list row: name, city, avatar, a read-only male-to-female bar,
 * member count and last month's mileage. setOrder should come before setData, since mOrder picks
 * which of the three figures is highlighted in orange. Unlike the other holders in this package,
 * the row registers no click handling of its own.
 */
package com.neusoft.core.ui.view.holder.rungroup.index;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.http.json.rungroup.RunGroupListResp;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupListHolder;
import com.neusoft.core.ui.view.widget.ScaleSeekBar;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class RunGroupHolder extends AbsRunGroupHolder implements IRunGroupListHolder<RunGroupListResp.RunGroupItemEntity> {
    //跑团名称
    protected TextView txtName;
    //跑团所在城市
    protected TextView txtCity;
    //跑团头像
    protected ImageView imgHead;
    // 男:女比例
    protected ScaleSeekBar ssbGender;
    // 人数
    protected TextView txtCount;
    // 里程
    protected TextView txtKm;
    // 顺序
    private int mOrder = 0;

    public RunGroupHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_rungroup);
    }

    @Override
    protected void initViewHolder() {
        txtName = (TextView) findViewById(R.id.txt_name);
        txtCity = (TextView) findViewById(R.id.txt_city);
        imgHead = (ImageView) findViewById(R.id.img_head);
        ssbGender = (ScaleSeekBar) findViewById(R.id.ssb_gender);
        // Disabled and made non-clickable so the bar only displays the ratio and cannot be
        // dragged.
        ssbGender.setEnabled(false);
        ssbGender.setClickable(false);
        txtCount = (TextView) findViewById(R.id.txt_count);
        txtKm = (TextView) findViewById(R.id.txt_km);

    }

    @Override
    public void setData(RunGroupListResp.RunGroupItemEntity runGroupItemEntity, int pos) {
        //设置跑团名称
        txtName.setText(runGroupItemEntity.name);
        //设置跑团所在城市
        txtCity.setText(runGroupItemEntity.location);
        // 设置跑团头像
        ImageLoaderUtil.displayImageCorner(ImageUrlUtil.getClubHeadUrl(runGroupItemEntity.clubId, runGroupItemEntity.avatarVersion), imgHead, R.drawable.icon_rungroup_image_default, 10);
        // 设置男:女比例
        ssbGender.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
        // genderIndex is used as a 0–1 fraction of the members; e.g. 0.6 sets progress to 60.
        ssbGender.setProgress((int) (runGroupItemEntity.genderIndex * 100.0));
        // The cast truncates: with genderIndex 0.6 and 7 members, 4.2 becomes 4 and the label
        // reads 4:3. The second part is computed as the remainder, so the two parts always sum to
        // memberCount.
        int manCount = (int)(runGroupItemEntity.genderIndex * runGroupItemEntity.memberCount) ;
        ssbGender.setText((manCount)  +":"+ (runGroupItemEntity.memberCount - manCount));
        // 设置人数
        txtCount.setText("人数：" + runGroupItemEntity.memberCount + "人");

        // Mileage is divided by 1000.0 before formatting, e.g. 123456 becomes 123.456 and is
        // passed to format2decimal.
        txtKm.setText("上月训练里程：" + DecimalUtil.format2decimal(runGroupItemEntity.monthTotalMiles / 1000.0) + "km");

        // Order 0 highlights the member count, 1 the gender-ratio text, and any other value the
        // mileage. The ssbGender colour set earlier in this method is always overwritten by one of
        // these branches.
        if (mOrder == 0) {
            txtCount.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
            txtKm.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
            ssbGender.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
        } else if (mOrder == 1) {
            txtCount.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
            txtKm.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
            ssbGender.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
        } else {
            txtCount.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
            txtKm.setTextColor(mContext.getResources().getColor(R.color.orange_FF6600));
            ssbGender.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
        }

    }

    @Override
    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public View getConvertView() {
        // Exposes the base holder's root view under the interface's method name.
        return super.getConverView();
    }


}
