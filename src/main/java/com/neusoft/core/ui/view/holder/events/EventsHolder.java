/*
 * Binds one row of the competition list from a QueryEntity.ResultBean. It shows the competition
 * name, a rounded image, the place, a date and the sign-up deadline. All the data comes from the
 * item's nested cmpt object. The holder also registers itself as click listener on the apply
 * button.
 */
package com.neusoft.core.ui.view.holder.events;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.events.QueryEntity;
import com.neusoft.core.ui.adapter.events.EventsAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;

public class EventsHolder extends ViewHolder<QueryEntity.ResultBean> implements
        View.OnClickListener ,AdapterView.OnItemClickListener{

    /**
     * Kept as the concrete EventsAdapter type; no method here reads it.
     */
    private EventsAdapter myAdapter;



    public EventsHolder(Context context, EventsAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    private TextView txtTitle;
    private ImageView imgHead;
    private TextView txtLocation;
    private TextView txtDate;
    private TextView txtFollow;
    private TextView txtHot;
    private ImageView imgBubblePrice;
    private TextView txtCloseDate;
    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_events);
    }


    @Override
    protected void initViewHolder() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        imgHead = (ImageView) findViewById(R.id.img_head);
        txtLocation = (TextView) findViewById(R.id.txt_location);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtFollow = (TextView) findViewById(R.id.txt_follow);
        txtHot = (TextView) findViewById(R.id.txt_hot);
        imgBubblePrice = (ImageView) findViewById(R.id.img_bubble_price);
        txtCloseDate = (TextView) findViewById(R.id.txt_close_date);

        // The button is not stored in a field; it is found once here and routes its clicks to
        // onClick.
        findViewById(R.id.btn_go_apply).setOnClickListener(this);
    }

    @Override
    public void setData(int position, QueryEntity.ResultBean itemData) {
        txtTitle.setText(itemData.getCmpt().getCmptName());
        // The image URL is used exactly as given, with no server prefix, and 5 is passed as the
        // corner argument of displayImageCorner.
        ImageLoaderUtil.displayImageCorner(itemData.getCmpt().getImageUrl(), imgHead, R.drawable.icon_rungroup_image_default,5);
        // Without a city only the province is shown, so no trailing "." or "null" appears.
        if (itemData.getCmpt().getCity()!=null){
            txtLocation.setText(itemData.getCmpt().getProvince()+"."+itemData.getCmpt().getCity());
        }else {
            txtLocation.setText(itemData.getCmpt().getProvince());
        }
        // The date shown is the competition's create time, not its start time; both timestamps
        // here are divided by 1000 before DateUtil.formatDate.
        txtDate.setText(DateUtil.formatDate(itemData.getCmpt().getCreateTime()/1000,"yyyy-MM-dd"));
        txtCloseDate.setText("报名截止:"+DateUtil.formatDate(itemData.getCmpt().getDeadLine()/1000,"yyyy-MM-dd"));
    }



    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id, and btn_go_apply is the only id with a listener set in
        // initViewHolder.
        switch (view.getId()) {
            case R.id.btn_go_apply:
                //申请赛事
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
