/*
 * Binds one row of a list of company activities the user took part in: setData loads a poster
 * image, marks finished activities with an overlay, shows the date range, and for activity types 2
 * and 3 builds a rank and mileage line with two orange spans. The adapter passed in is kept, and
 * views looked up in initViewHolder are read by setData, so setData only works after
 * initViewHolder has run.
 */
package com.neusoft.core.ui.view.holder.company;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.company.MyCpAct;
import com.neusoft.core.ui.adapter.company.MyCpActAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;

public class MyCpActHolder extends ViewHolder<MyCpAct.MyCpActList> {

    private MyCpActAdapter myAdapter;

    public MyCpActHolder(Context context, MyCpActAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    private ImageView imgPoster;
    private RelativeLayout relativeFinished;
    private TextView txtName;
    private TextView txtDate;
    private TextView txtState;
    private TextView txtMyInfo;

    @Override
    protected void preparedHolder() {
        // The layout is set here because initViewHolder looks up its child views by id.
        setHolderView(R.layout.view_listitem_cp_act);
    }

    @Override
    protected void initViewHolder() {
        imgPoster = (ImageView) findViewById(R.id.img_poster);
        relativeFinished = (RelativeLayout) findViewById(R.id.relative_finished);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtState = (TextView) findViewById(R.id.txt_state);
        txtMyInfo= (TextView) findViewById(R.id.txt_my_info);

    }

    @Override
    public void setData(int position, MyCpAct.MyCpActList itemData) {
        // The poster URL comes from the activity id and version, and the drawable is the
        // placeholder passed to the image loader.
        String iconUrl = ImageUrlUtil.getTopActivityImg(itemData.getActId(), itemData.getActVersion());
        ImageLoaderUtil.displayImage(iconUrl,imgPoster,R.drawable.icon_cp_act_poster);
        // Only an isEnd value of exactly 1 shows the finished overlay; any other value hides it
        // with GONE so it takes no space.
        relativeFinished.setVisibility(itemData.getIsEnd() == 1 ?View.VISIBLE: View.GONE );
        txtName.setText(itemData.getActName());
        DateUtil.setBetweenDate(itemData.getActStartTime(),itemData.getActEndTime(),txtDate);
        // myInfo stays null for any newActType other than 2 or 3; in that case txtMyInfo is
        // neither filled nor made visible here.
        String myInfo=null;
        if (itemData.getNewActType()==2){
            myInfo="个人排名：NO."+itemData.getRankOfAct()+"   "
                    +"个人里程："+ RunDataFormatUtil.getLengthFormate(itemData.getRunMileage())+"km";
        }else if (itemData.getNewActType()==3){
            myInfo="团队排名：NO."+itemData.getRankOfAct()+"   "
                    +"团队里程："+ RunDataFormatUtil.getLengthFormate(itemData.getRunMileage())+"km";
        }
        if (myInfo!=null){
            SpannableStringBuilder style1 = new SpannableStringBuilder(myInfo);
            // The first span starts after the five-character label and covers "NO." plus the rank
            // digits; for rank 12 the text begins "个人排名：NO.12", so the span is 5 to 10, i.e. 8
            // plus the two digits.
            style1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_d95a05)), 5, 8+String.valueOf(itemData.getRankOfAct()).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The mileage value starts after the rank, three spaces and another five-character
            // label, so at 16 plus the rank length; for rank 12 that is index 18, and the span
            // runs to the end, including "km".
            style1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_d95a05)), 16+String.valueOf(itemData.getRankOfAct()).length(), myInfo.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtMyInfo.setVisibility(View.VISIBLE);
            txtMyInfo.setText(style1);
        }
    }

}
