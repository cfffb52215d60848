/*
 * Binds one row of the competition sign-up list and opens the sign-up flow from its button.
 * setData fills the row from a HomeEventsResp.Content and keeps that item in mData. onClick later
 * reads the cmptId from mData. The row's state is chosen from the deadline and the remaining
 * places: ended, full, or open with an apply button. Each of these paths sets the visibility of
 * all six status-related views, so a reused row keeps no state from an earlier item. A user
 * without a bound WeChat union id is sent to the adapter's bind dialog instead of the detail
 * screen.
 */
package com.neusoft.core.ui.view.holder.events;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.neusoft.R;
import com.neusoft.core.constant.EventsUrlConst;
import com.neusoft.core.entity.events.HomeEventsResp;
import com.neusoft.core.ui.activity.events.EventsDetailActivity;
import com.neusoft.core.ui.adapter.events.EventsApplyAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.user.UserUtil;

public class EventsApplyHolder extends ViewHolder<HomeEventsResp.Content> implements
        View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Kept as the concrete adapter type so onClick can call showBindDialog on it.
     */
    private EventsApplyAdapter myAdapter;



    public EventsApplyHolder(Context context, EventsApplyAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    private TextView txtTitle;
    private RoundedImageView imgHead;
    private TextView txtLocation;
    private TextView txtDate;
    private TextView txtFollow;
    private TextView txtHot;
    private ImageView imgBubblePrice;
    private ImageView imgInsurance;
    private TextView txtCloseDate;
    private Button btnGoApply;
    private TextView txtStatus;
    private TextView txtCanApplyNum;
    /**
     * The item from the last setData call; onClick reads cmptId from it, so a click before any
     * setData would find it null.
     */
    private HomeEventsResp.Content mData;

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_events_apply);
    }


    @Override
    protected void initViewHolder() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        imgHead = (RoundedImageView) findViewById(R.id.img_head);
        txtLocation = (TextView) findViewById(R.id.txt_location);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtFollow = (TextView) findViewById(R.id.txt_follow);
        txtHot = (TextView) findViewById(R.id.txt_hot);
        imgBubblePrice = (ImageView) findViewById(R.id.img_bubble_price);
        imgInsurance = (ImageView) findViewById(R.id.img_insurance);
        txtCloseDate = (TextView) findViewById(R.id.txt_close_date);
        btnGoApply = (Button) findViewById(R.id.btn_go_apply);

        txtStatus = (TextView) findViewById(R.id.txt_status);
        txtCanApplyNum = (TextView) findViewById(R.id.txt_can_apply_num);
        // Only the apply button gets a click listener; the holder itself handles it in onClick.
        btnGoApply.setOnClickListener(this);

    }

    @Override
    public void setData(int position, HomeEventsResp.Content itemData) {
        mData = itemData;
        txtTitle.setText(itemData.cmptName);
        // The image path from the item is appended to the events image server base, followed by
        // w=120 and h=90 query parameters.
        String imgHeadUrl = EventsUrlConst.SERVER_EVENTS_IMG_URL + itemData.imageUrl + "?w=120&h=90";
        ImageLoaderUtil.displayImage(imgHeadUrl, imgHead, R.drawable.icon_rungroup_image_default);
        // Without a city the row shows only the province, avoiding a trailing "." or the text
        // "null".
        if (itemData.city != null) {
            txtLocation.setText(itemData.province + "." + itemData.city);
        } else {
            txtLocation.setText(itemData.province);
        }
        /**时间处理*/
        txtDate.setText(DateUtil.formatDate(itemData.startTime / 1000, "yyyy-MM-dd"));
        txtHot.setText("热度: " + itemData.likeNum);
        // deadLine is compared directly with System.currentTimeMillis, so it is in milliseconds,
        // while the date text below passes deadLine / 1000 to DateUtil.formatDate.
        if (itemData.deadLine<System.currentTimeMillis()){
            //赛事报名截止日期已过
            imgBubblePrice.setVisibility(View.INVISIBLE);
            imgInsurance.setVisibility(View.GONE);
            btnGoApply.setVisibility(View.GONE);
            txtCloseDate.setVisibility(View.INVISIBLE);
            txtCanApplyNum.setVisibility(View.GONE);
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText("已结束");
        }else {
            imgBubblePrice.setVisibility(View.INVISIBLE);
            // Only hasInsurance equal to 1 shows the insurance icon.
            imgInsurance.setVisibility(itemData.hasInsurance==1?View.VISIBLE:View.GONE);

            if (itemData.canEnrollNum>0){
                btnGoApply.setVisibility(View.VISIBLE);
                txtStatus.setVisibility(View.INVISIBLE);
                // The remaining-places hint is shown only for 1 to 20 places: with 15 it reads
                // "仅剩15个名额", while with 30 the text is set but the view stays GONE.
                txtCanApplyNum.setVisibility(itemData.canEnrollNum>20?View.GONE:View.VISIBLE);
                txtCanApplyNum.setText("仅剩"+itemData.canEnrollNum+"个名额");
            }else {
                btnGoApply.setVisibility(View.GONE);
                txtCanApplyNum.setVisibility(View.GONE);
                txtStatus.setVisibility(View.VISIBLE);
                txtStatus.setText("报名已满");
            }
            txtCloseDate.setVisibility(View.VISIBLE);
            txtCloseDate.setText("报名截止:" + DateUtil.formatDate(itemData.deadLine / 1000, "yyyy-MM-dd"));
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_apply:
                //申请赛事
                if (ObjectUtil.isNullOrEmpty( UserUtil.getBindingWeChatUnionId())){//未绑定微信
                    myAdapter.showBindDialog();
                }else {
                    //跳转到详情界面
                    Intent goEvents=new Intent(mContext, EventsDetailActivity.class);
                    goEvents.putExtra("cmptId",mData.cmptId);
                    // Type 1 tells EventsDetailActivity the user came to sign up, and cmptId names
                    // the competition.
                    goEvents.putExtra("type",1 );//去报名赛事
                    mContext.startActivity(goEvents);
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
