/*
 * Shows a route in the all-routes list with a wish toggle. Tapping the add area either registers
 * the route on the server or removes it, depending on the item's isWish flag. Each path updates
 * the shared RouteItem and the wish label and count in place, then asks the hosting
 * RouteListActivity to reload the user's routes 200 ms later. Adding also stores the route locally
 * and starts loading its GPS track and markers behind a loading dialog.
 */
package com.neusoft.core.ui.view.holder.route;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.json.route.RouteItem;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.route.RouteListActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.route.service.RouteHttpSyncTask;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RunDBHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 路线列表ViewHolder
 */
public class RouteAllListHolder extends RouteListViewHolder implements View.OnClickListener {

    /**
     * Enabled only while the route is not yet wished, so its state mirrors isWish == 0.
     */
    private TextView txtWish;
    private TextView txtWishCount;

    public RouteAllListHolder(Context mContext, CommonAdapter adapter) {
        super(mContext, adapter);
    }

    @Override
    protected void initViewHolder() {
        super.initViewHolder();
        // Shows the wish control and hides the start control; the base class looks up both
        // linStartRoute and linSelectRoute by the same id, so hiding linStartRoute hides that one
        // view.
        linAddRoute.setVisibility(View.VISIBLE);
        linStartRoute.setVisibility(View.GONE);

        txtWish = (TextView) findViewById(R.id.txt_route_wanted);
        txtWishCount = (TextView) findViewById(R.id.txt_wanted_count);
    }

    @Override
    public void setData(int pos, RouteItem routeItem) {
        super.setData(pos, routeItem);
        // For example, isWish 0 enables the label and any other value disables it.
        txtWish.setEnabled(mRouteItem.getIsWish() == 0);
        txtWishCount.setText("( " + mRouteItem.getWishCount() + " )");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_add_route:
                // The analytics event is sent before the server request, so it counts taps whether
                // or not the request succeeds.
                MobclickAgent.onEvent(mContext, MobclickAgentConst.Discover_Route_All_Heart);
                onRouteWishAction();
                break;
        }
    }

    /**
     * 点击路线想去事件
     */
    private void onRouteWishAction() {
        // isWish 0 means not yet wished, so the tap adds the route; any other value removes it.
        if (mRouteItem.getIsWish() == 0) {
            addRoute();
        } else {
            deleteRunRoute();
        }
    }

    /**
     * 删除路线
     */
    private void deleteRunRoute() {
        HttpRouteApi.getInstance(mContext).delRunRoute(mRouteItem.getRouteLibId(), new HttpResponeListener<CommonResp>() {

            @Override
            public void responeData(CommonResp data) {
                // Only status 0 counts as success; on any other result the local state is left as
                // it was.
                if (data != null && data.status == 0) {
                    try {
                        // The local route-library row is keyed by the id as a string, so the
                        // numeric id is converted to match.
                        RunDBHelper.getRouteLibDao().deleteByKey(String.valueOf(mRouteItem.getRouteLibId()));
                        // The count drops by one locally rather than being read back from the
                        // server, e.g. 5 becomes 4 and shows as "(4)".
                        mRouteItem.setWishCount(mRouteItem.getWishCount() - 1);
                        mRouteItem.setIsWish(0);
                        txtWishCount.setText("(" + mRouteItem.getWishCount() + ")");
                        txtWish.setEnabled(true);
                        // The reload runs on a new Handler after 200 ms and outside the try block,
                        // and the context must be a RouteListActivity for the cast to succeed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((RouteListActivity)mContext).reLoadUserRoute();
                            }
                        }, 200L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void addRoute() {
        // The result is handled in onSuccess from the raw response text; the typed responeData
        // callback does nothing.
        HttpRouteApi.getInstance(mContext).toRunRouteLib(mRouteItem.getRouteLibId(), new HttpResponeListener() {
            @Override
            public void responeData(Object data) {
            }

            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    try {
                        // The route is saved locally before the server count is parsed, so the
                        // record exists even if parsing below fails.
                        boolean isSuccess = RouteUtil.saveRouteLib(mRouteItem);
                        LogUtil.e("Route", "--->insert or update route lib succcess : " + isSuccess);

                        showLoadingDialog();

                        //加载路线相关图层和轨迹
                        RouteHttpSyncTask markersTask = new RouteHttpSyncTask(mContext, String.valueOf(mRouteItem.getRouteId()),
                                mRouteItem.getRouteLibId(), mRouteItem.getVersion());
                        // The loading dialog opened above is closed only when the GPS track
                        // arrives; markers load with no listener.
                        markersTask.loadRouteGps(new RouteHttpSyncTask.OnRouteGpsLoadListener() {
                            @Override
                            public void onRouteGpsLoad(List<GpsTrack> gpsTracks) {
                                dismissLoadingDialog();
                            }
                        });
                        markersTask.loadRouteMarkers(null);

                        // The response must carry an integer wishCount: {"wishCount":7} sets the
                        // count to 7 and shows "( 7 )". If the key is missing, getInt throws and
                        // the flag and count keep their old values.
                        JSONObject json = new JSONObject(data);
                        int wishlistLength = json.getInt("wishCount");
                        mRouteItem.setWishCount(wishlistLength);
                        mRouteItem.setIsWish(1);
                        // isWish is set to 1 even when the count is zero, but the label, count
                        // text and reload change only for a positive count.
                        if (wishlistLength > 0) {
                            txtWishCount.setText("( " + wishlistLength + " )");
                            txtWish.setEnabled(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((RouteListActivity)mContext).reLoadUserRoute();
                                }
                            }, 200L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }

}
