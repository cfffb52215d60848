/*
 * Base holder for one route row. It inflates view_listitem_route, binds the route's type,
 * distance, places, length, rating and selected count, and feeds the row's avatar grid from the
 * route's user list. setData keeps the RouteItem in mRouteItem, which subclasses read in their
 * click handlers. Its own onClick does nothing, so each subclass decides how the start and add
 * areas react, while grid taps open the tapped user's zone.
 */
package com.neusoft.core.ui.view.holder.route;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.json.route.RouteItem;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.core.utils.user.UserUtil;

import java.util.List;

/**
 * 路线列表ViewHolder
 */
public class RouteListViewHolder extends com.neusoft.core.ui.view.holder.ViewHolder<RouteItem> implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected TextView txtRouteType;
    protected TextView txtRouteDist;
    protected TextView txtName;
    protected TextView txtStartPlace;
    protected TextView txtEndPlace;
    protected TextView txtLength;
    protected RatingBar ratbLevel;
    protected TextView txtSelectedCount;
    protected GridView gvSelected;
    protected LinearLayout linStartRoute;
    protected LinearLayout linAddRoute;
    protected LinearLayout linSelectRoute;
    protected ListItemUserAdapter itemUserAdapter;

    /**
     * The item passed to the last setData call; it is null until the first bind, so click handlers
     * depend on setData having run.
     */
    protected RouteItem mRouteItem;

    /**
     * Takes its context from the fragment's activity and has no owning adapter.
     */
    public RouteListViewHolder(Fragment fragment) {
        super(fragment.getActivity());
    }

    public RouteListViewHolder(Context mContext, CommonAdapter routeListAdapter) {
        super(mContext, routeListAdapter);
    }

    @Override
    protected void preparedHolder() {
        // The layout is set here so that initViewHolder can look up its child views.
        setHolderView(R.layout.view_listitem_route);
    }

    @Override
    protected void initViewHolder() {
        txtRouteType = (TextView) findViewById(R.id.txt_route_type);
        txtRouteDist = (TextView) findViewById(R.id.txt_route_distance);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtStartPlace = (TextView) findViewById(R.id.txt_start_place);
        txtEndPlace = (TextView) findViewById(R.id.txt_end_place);
        txtLength = (TextView) findViewById(R.id.txt_length);
        ratbLevel = (RatingBar) findViewById(R.id.ratb_level);

        // linSelectRoute and linStartRoute below are both found by lin_start_route, so they are
        // one view, and this holder is its click listener.
        linSelectRoute = (LinearLayout) findViewById(R.id.lin_start_route);
        linSelectRoute.setOnClickListener(this);
        txtSelectedCount = (TextView) findViewById(R.id.txt_selected_count);
        gvSelected = (GridView) findViewById(R.id.gv_selected);
        // Each row gets one avatar adapter that is reused across binds; setData swaps its list.
        itemUserAdapter = new ListItemUserAdapter(mContext);
        gvSelected.setAdapter(itemUserAdapter);
        gvSelected.setOnItemClickListener(this);

        linStartRoute = (LinearLayout) findViewById(R.id.lin_start_route);
        linStartRoute.setOnClickListener(this);
        linAddRoute = (LinearLayout)findViewById(R.id.lin_add_route);
        linAddRoute.setOnClickListener(this);
    }

    @Override
    public void setData(int pos, RouteItem routeItem) {
        mRouteItem = routeItem;

        txtRouteType.setText(RouteUtil.getRouteType(routeItem.getTag()));
        // The distance is formatted to two decimals and wrapped as "距我…公里".
        txtRouteDist.setText("距我" + DecimalUtil.format2decimal(routeItem.getDist()) + "公里");
        txtName.setText(routeItem.getRouteName());
        txtStartPlace.setText(routeItem.getSplace());
        txtEndPlace.setText(routeItem.getEplace());
        // The length is divided by 1000 before formatting, so 12345 is passed on as 12.345.
        txtLength.setText(DecimalUtil.format2decimal(routeItem.getLength() / 1000d));
        // The string resource supplies the pattern, and the enabled count fills it.
        txtSelectedCount.setText(String.format(mContext.getResources().getString(R.string.route_selected_count),
                routeItem.getEnabelCount()));
        ratbLevel.setRating(routeItem.getStarLevel());

        itemUserAdapter.setData(routeItem.geteList());
    }

    /**
     * Does nothing here; subclasses override it to handle the add and start areas.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter's current list, so it matches the list last given to
        // setData.
        RouteItem.RouteListUser routeListUser = itemUserAdapter.getItem(position);
        UserUtil.gotoUserZone(mContext, routeListUser.geteUserId());
    }

    /**
     * 路线用户头像列表
     */
    private class ListItemUserAdapter extends CommonAdapter<RouteItem.RouteListUser> {
        public ListItemUserAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled cells carry their ViewHolder in the tag, so the view lookup runs only when
            // a new cell is inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_griditem_img, null);
                viewHolder.imgHead = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // The thumbnail address is built from the user id and image version, so a new version
            // gives a new address.
            String headImgUrl = ImageUrlUtil.getUserHeadThumbnailUrl(mData.get(position).geteUserId(), mData.get(position).geteImgVersion());
            ImageLoaderUtil.displayHeadDefault(headImgUrl, "", viewHolder.imgHead);

            return convertView;
        }

        @Override
        public void setData(List<RouteItem.RouteListUser> friendList) {
            // Keeps the caller's list reference rather than a copy, then redraws the grid.
            mData = friendList;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            public ImageView imgHead;
        }
    }

}
