/*
 * Lists the users who picked a library route as a run. The list is loaded once from the server
 * when the activity starts. Rows are rendered by RouteSelectedHolder through a CommonAdapter.
 * Tapping a row opens that user's zone page.
 */
package com.neusoft.core.ui.activity.route;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.entity.json.route.RouteSelectedList;
import com.neusoft.core.entity.json.route.RouteSelectedUser;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.route.RouteSelectedHolder;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 路线被选为跑次的列表
 */
public class RouteSelectedListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Intent key read by initData. When the caller leaves it out, the library id is 0 and that
     * value is still sent to the server.
     */
    public static final String INTENT_ROUTE_LIBID = "route_lib_id";
    private CommonAdapter                      mRouteSelectedAdapter;
    private ListView                           plvUsers;
    private long                               mRouteLibId;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_selected_list);
    }

    @Override
    protected void initView() {
        initTitle("路线跑次榜");
        plvUsers = (ListView) findViewById(R.id.plv_selected_user);
        mRouteSelectedAdapter=new CommonAdapter<>(this, RouteSelectedHolder.class);
        plvUsers.setAdapter(mRouteSelectedAdapter);
        plvUsers.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
       mRouteLibId = getIntent().getLongExtra(INTENT_ROUTE_LIBID, 0);
       HttpRouteApi mRouteApi=new HttpRouteApi(this);
       // The callback only appends to the adapter. Calling this again would add the same users a
       // second time instead of replacing them.
       mRouteApi.getRankOfRouteLibRun(mRouteLibId, 0,1000,true, new HttpResponeListener<RouteSelectedList>() {
           @Override
           public void responeData(RouteSelectedList routeTrackList) {
               // A null response leaves the list empty and shows no message.
               if(routeTrackList!=null){
                   mRouteSelectedAdapter.addData(routeTrackList.getList());
               }
           }
       });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because the adapter is filled only from RouteSelectedList.getList() in
        // initData.
        RouteSelectedUser selectedUser=(RouteSelectedUser)mRouteSelectedAdapter.getItem(position);
        UserUtil.gotoUserZone(this, selectedUser.getUserId());
    }
}
