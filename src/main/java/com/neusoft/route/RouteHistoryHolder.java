/*
 * Binds one run-history record to a list row: start date and time, an optional weather line,
 * distance, duration, pace, calories, a route thumbnail and one of three route panels. The panel
 * choice reads and writes the adapter's selected route id, which every row shares, so the order in
 * which rows are bound decides which unmapped route claims the selection first. Tapping the route
 * area of an unmapped record moves that shared selection and asks the adapter to rebind all rows.
 * The date header is hidden when the previous record in the adapter's list formats to the same
 * date text, and a divider line shows instead.
 */
package com.neusoft.route;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.util.ScreenUtil;

public class RouteHistoryHolder extends ViewHolder<UserRouteHistoryResponse.RouteList>
        implements View.OnClickListener,AdapterView.OnItemClickListener{

    //日期
    private TextView txtDate;
    //时间
    private TextView txtTime;
    //天气
    private TextView txtWeather;
    //距离
    private TextView mileage;
    //用时
    private TextView time;
    //配速
    private TextView peisu;
    //消耗能量
    private TextView calorie;

    private ImageView runImg;

    //分割线
    private View verticalLine;

    private LinearLayout linearRouteHistory;

    /**
     * Position of the bound record in the adapter's list; isShowDate uses it to look up this
     * record and the one before it.
     */
    private int position;

    /**
     * Record last bound by setData, read by onClick to decide whether a tap may change the
     * selection.
     */
    private UserRouteHistoryResponse.RouteList routeList;

    private RelativeLayout relativeLayoutIsHave;
    private LinearLayout linearLayoutYesSelect;
    private LinearLayout linearLayoutNoSelect;

    private RelativeLayout relativeLayoutRoute;

    private TextView txtRouteName;

    /**
     * Kept with the concrete adapter type so the holder can read and set the shared selected route
     * id and reach the adapter's data list.
     */
    private RouteHistoryAdapter myAdapter;

    public RouteHistoryHolder(Context context, RouteHistoryAdapter adapter) {
        super(context,adapter);
        myAdapter = adapter;

    }



    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listtem_route_addroute);

    }

    /**
     * The lookups here assume the layout set in preparedHolder; only the route area gets this
     * holder as click listener, so onClick handles only that id.
     */
    @Override
    protected void initViewHolder() {
        //获取控件

        txtDate = (TextView) findViewById(R.id.txt_date);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtWeather = (TextView) findViewById(R.id.txt_weather);

        mileage = (TextView) findViewById(R.id.mileage);
        time = (TextView) findViewById(R.id.time);
        peisu = (TextView) findViewById(R.id.peisu);
        calorie = (TextView) findViewById(R.id.calorie);

        runImg = (ImageView) findViewById(R.id.run_img);

        //分割线
        verticalLine = findViewById(R.id.vertical_line);

        linearRouteHistory = (LinearLayout) findViewById(R.id.linear_routehistory);



        linearLayoutNoSelect = (LinearLayout) findViewById(R.id.add_select_no);
        linearLayoutYesSelect = (LinearLayout) findViewById(R.id.add_select_yes);

        relativeLayoutIsHave = (RelativeLayout) findViewById(R.id.route_ishave);
        txtRouteName = (TextView) findViewById(R.id.txt_route_add_name);


        relativeLayoutRoute = (RelativeLayout) findViewById(R.id.route_message);
        relativeLayoutRoute.setOnClickListener(this);

    }





    @Override
    public void setData(int position, UserRouteHistoryResponse.RouteList data) {

        this.position = position;

        routeList = data;
        //日期
        txtDate.setText(DateUtil.getCustomerTimeAndWeek(data.getStartTime()));
        //时间
        txtTime.setText(DateUtil.formatDate(data.getStartTime(),"HH:mm"));
        //天气
        if (data.getWeather() != null && !TextUtils.isEmpty(data.getWeather().getCity())){
            txtWeather.setVisibility(View.VISIBLE);
            // Weather is joined as city, temperature, description, a humidity label with its
            // value, and wind, separated by spaces.
            txtWeather.setText(data.getWeather().getCity()+" "+data.getWeather().getTemp()+" "
                    +data.getWeather().getDesc()+" 湿度"+data.getWeather().getWet()+" "+data.getWeather().getWind());
        }else{
            txtWeather.setVisibility(View.GONE);
            // Text is cleared as well as hidden so a reused row does not keep the previous
            // record's weather.
            txtWeather.setText("");
        }


        //距离
        mileage.setText(RunDataFormatUtil.getLengthFormate(data.getLength()));
        //用时
        time.setText(RunDataFormatUtil.getTimeFormater((int)data.getTimespan(),false));
        //配速
        peisu.setText(RunDataFormatUtil.getPace(data.getTimespan(),data.getLength()));

        //消耗卡路里
        calorie.setText(data.getCalorie()+"");

        //缩略图

        String imgUrl = ImageUrlUtil.getRunRouteImageThumbnail(data.getRouteId());

        // The thumbnail address is built from the route id; duration above is cast to int before
        // formatting, and pace is derived from the same duration and the distance.
        ImageLoaderUtil.displayImage(imgUrl,runImg, R.drawable.icon_image_default);

        runImg.setVisibility(View.VISIBLE);

        //判断是否跟踪
        if (data.getIsRoadmap() == 1){
            // A route already mapped shows only the panel holding its map name.
            linearLayoutNoSelect.setVisibility(View.GONE);
            linearLayoutYesSelect.setVisibility(View.GONE);
            relativeLayoutIsHave.setVisibility(View.VISIBLE);
            txtRouteName.setText(data.getMapName());
        }else if(data.getIsRoadmap() == 0
                && (myAdapter.getRouteIdSelected() == 0 || (myAdapter.getRouteIdSelected() == data.getRouteId()))){
            // An unmapped record shows the selected panel when nothing is selected yet (id 0) or
            // it is the selected one, and stores its id. Example: selection 0, record 42 binds
            // first and becomes selected; record 57 then binds with selection 42 and falls to the
            // unselected panel.
            linearLayoutNoSelect.setVisibility(View.GONE);
            relativeLayoutIsHave.setVisibility(View.GONE);
            linearLayoutYesSelect.setVisibility(View.VISIBLE);
            myAdapter.setRouteIdSelected(data.getRouteId());
        }else{
            // Unmapped records other than the selected one show the unselected panel.
            relativeLayoutIsHave.setVisibility(View.GONE);
            linearLayoutYesSelect.setVisibility(View.GONE);
            linearLayoutNoSelect.setVisibility(View.VISIBLE);
        }


        // Runs last, after position has been stored for this bind.
        isShowDate();
    }

    private void isShowDeleteAndShare() {

    }

    /**
     * Rows after the first get 10dp top and bottom margins on the date label. The date shows
     * unless the previous record's start time formats to the same text, e.g. for two runs on one
     * day the second hides its date and shows the vertical line.
     */
    private void isShowDate() {
        if (position != 0){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ScreenUtil.dp2px(mContext, 10),0,ScreenUtil.dp2px(mContext, 10));
            txtDate.setLayoutParams(layoutParams);
        }

        // Reads the record from the adapter's list at position rather than the bound data, so the
        // list must still hold that position.
        String currentDate = DateUtil.getCustomerTimeAndWeek(myAdapter.getData().get(position).getStartTime());
        txtDate.setVisibility(View.VISIBLE);
        verticalLine.setVisibility(View.GONE);
        if (position-1 >=0){
            String preDate = DateUtil.getCustomerTimeAndWeek(myAdapter.getData().get(position-1).getStartTime());
            if (preDate.equals(currentDate)){
                verticalLine.setVisibility(View.VISIBLE);
                txtDate.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.route_message:

                // Mapped routes (isRoadmap 1) ignore the tap. A full rebind is needed because the
                // previously selected row must switch its panel too.
                if (routeList.getIsRoadmap() == 0){
                    myAdapter.setRouteIdSelected(routeList.getRouteId());
                    myAdapter.notifyDataSetChanged();
                }

                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_comment:
                // Items of the comment list are cast to TrackComment and passed on as a reply.
                TrackComment trackComment = (TrackComment) parent.getItemAtPosition(position);
                commentOrReply(true,trackComment);
                break;
        }
    }

    private void commentOrReply(boolean isReply,TrackComment trackComment){
    }
}
