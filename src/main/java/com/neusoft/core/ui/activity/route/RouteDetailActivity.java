/*
 * Shows one route-library entry, loading its details from the server when a network is available
 * or from the local route database otherwise, and pages the route's traces into a pull-to-load
 * list below header views for the map and the route info. onActivityCreate reads the intent
 * extras, initView builds the headers and adapters, and initData starts the first requests; that
 * order matters because the requests write into views that must already exist. mRouteDetail,
 * mRouteId, mRouteVersion and isSelected are shared by the loaders, the click handlers and the
 * dialogs, and most actions are ignored until mRouteDetail is set. Adding the route to or removing
 * it from the wish list goes through HttpRouteApi, then updates the counts in place and sets a
 * result code for the caller.
 */
package com.neusoft.core.ui.activity.route;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.json.route.RouteDetail;
import com.neusoft.core.entity.json.route.RouteTrackList;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.qrcode.GenerateQRcodeActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.route.RouteTrackListViewHolder;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.neusoft.library.util.LogUtil;
import com.neusoft.route.ui.fragment.RouteMapViewFragment;
import com.neusoft.run.db.RouteLib;
import com.neusoft.run.db.RunDBHelper;

import java.util.List;

import org.json.JSONObject;

public class RouteDetailActivity  extends BaseActivity implements AdapterView.OnItemClickListener, SettingsItemView.OnSettingsItemClickListener{
    /**
     * Serves as the request code for the edit screen and also as the result code this activity
     * sets after wish-list or edit changes, so the opening screen can tell that something changed.
     */
    public static final int ACTIVITY_RESULT_FOR_EDIT  = 0x1002;
    /**
     * Request code shared by the comment and album screens; a RESULT_OK from either triggers
     * requestRouteDetail.
     */
    private final int ACTIVITY_RESULT_FOR_COMMENT= 0x1003;

    /**
     * Traces requested per page; a page shorter than this turns load-more off.
     */
    private static final int PAGESIZE = 10;

    protected long mRouteLibId;
    /**
     * True when the stored selected route id equals mRouteLibId; it chooses the bottom button
     * label and whether a click cancels or starts the route.
     */
    private boolean isSelected;
    protected String          mRouteId;
    /**
     * Starts from the intent extra and is overwritten by the server detail or the cached row, then
     * passed to the map fragment, the map detail screen and the saved selection.
     */
    protected int mRouteVersion;
    protected PtrFrameLayout  ptr;
    protected RouteMapViewFragment mRouteMapView;
    private CommonAdapter mTrackAdapter;
    private RouteDetail mRouteDetail;
    private SelectedUserAdapter mSelectedUserAdapter;


    private PullToLoadMoreListView plvRouteDetail;
    private TextView txtRouteType;
    private TextView txtRouteDist;

    private TextView txtName;
    private TextView txtLength;
    private RatingBar ratbLeve;
    private TextView txtStartPlace;
    private TextView txtEndPlace;
    private TextView txtHeatheLevel;
    private TextView txtSafeLevel;
    private TextView txtVacationLevel;
    private TextView txtSecretLevel;
    private ImageView imgCreator;
    private ImageView imgAlbum;
    private TextView txtAlbumCount;
    private GridView                gvSelected;
    private TextView                txtSelectedCount;
    private Button btnSelectRoute;
    private TextView txtMore;
    private ImageView imgEdit;

    private LinearLayout linAddRoute;
    private TextView txtWanted;
    private TextView txtWantedCount;


    private LinearLayout linComment;
    private Button btnStartRoute;

    private SettingsItemView routelibQRcode;


    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_detail);
        // A missing extra gives 0, which is then used as the id for every request.
        mRouteLibId = getIntent().getLongExtra("route_lib_id", 0);
        // Placeholder version used only until loadRouteDeataiInfo or getCacheRouteDetail replaces
        // it.
        mRouteVersion = getIntent().getIntExtra("route_lib_version", 5);
    }

    @Override
    protected void initView() {
        initTitle("路线详情");
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        // Pulling down re-runs both loaders with isRefresh true; the header is only closed by
        // loadRouteDeataiInfo, so the trace request does not end the refresh.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestRouteDetail(true);

            }
        });

        plvRouteDetail = (PullToLoadMoreListView) findViewById(R.id.plv_detail);
        // Starts with more pages assumed; loadRouteTrack switches it off once a short page
        // arrives.
        plvRouteDetail.setHasMore(true);
        plvRouteDetail.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading more appends the next page, starting at the adapter's current item
                // count.
                loadRouteTrack(false);

            }

        });
        plvRouteDetail.setFadingEdgeLength(0);
        plvRouteDetail.setVerticalFadingEdgeEnabled(false);
        // Both header views are added here, before setAdapter below, which older ListView versions
        // require.
        initRouteDetailView();

        mTrackAdapter = new CommonAdapter(this,RouteTrackListViewHolder.class);
        plvRouteDetail.setAdapter(mTrackAdapter);

    }

    private void initRouteDetailView(){
        // Map header: tapping the overlay opens the map detail screen, and the map fragment is
        // placed into the frg_map container.
        View viewMap = LayoutInflater.from(this).inflate(R.layout.view_child_map, null);
        viewMap.findViewById(R.id.txt_route_map_overlay).setOnClickListener(this);
        txtRouteType = (TextView) viewMap.findViewById(R.id.txt_route_type);
        txtRouteDist = (TextView) viewMap.findViewById(R.id.txt_route_distance);
        mRouteMapView = new RouteMapViewFragment();
        instantiateFrament(R.id.frg_map,mRouteMapView);
        // Headers are added as not selectable, so taps on them do not reach the list's item click
        // handling.
        plvRouteDetail.addHeaderView(viewMap, null, false);

        View view = LayoutInflater.from(this).inflate(R.layout.view_route_detail_infos, null);
        txtName = (TextView) view.findViewById(R.id.txt_route_name);
        txtLength = (TextView) view.findViewById(R.id.txt_route_length);
        ratbLeve = (RatingBar) view.findViewById(R.id.ratb_level);
        txtStartPlace = (TextView) view.findViewById(R.id.txt_start_place);
        txtEndPlace = (TextView) view.findViewById(R.id.txt_end_place);
        txtHeatheLevel = (TextView) view.findViewById(R.id.heath_level);
        txtSafeLevel = (TextView) view.findViewById(R.id.safe_level);
        txtVacationLevel = (TextView) view.findViewById(R.id.vacation_level);
        txtSecretLevel = (TextView) view.findViewById(R.id.secret_level);
        imgCreator = (ImageView) view.findViewById(R.id.img_creator);
        imgCreator.setOnClickListener(this);
        imgAlbum = (ImageView) view.findViewById(R.id.img_route_album);
        imgAlbum.setOnClickListener(this);
        txtAlbumCount = (TextView) view.findViewById(R.id.txt_album_count);

        btnSelectRoute = (Button) view.findViewById(R.id.btn_start_route);
        btnSelectRoute.setOnClickListener(this);
        txtSelectedCount = (TextView) view.findViewById(R.id.txt_selected_count);
        gvSelected = (GridView) view.findViewById(R.id.gv_user_selected);
        mSelectedUserAdapter = new SelectedUserAdapter(this);
        gvSelected.setAdapter(mSelectedUserAdapter);
        gvSelected.setOnItemClickListener(this);
        routelibQRcode = (SettingsItemView) view.findViewById(R.id.routelib_qrcode);
        routelibQRcode.setOnSettingsItemClickListener(this);

        txtMore = (TextView) view.findViewById(R.id.txt_more);
        txtMore.setOnClickListener(this);
        imgEdit = (ImageView) view.findViewById(R.id.img_edit);
        imgEdit.setOnClickListener(this);
        plvRouteDetail.addHeaderView(view, null, false);


        // These views come from the activity layout rather than the inflated header, forming the
        // fixed bar for wish list, comments and starting the route.
        linAddRoute = (LinearLayout) findViewById(R.id.lin_add_route);
        linAddRoute.setOnClickListener(this);
        txtWanted = (TextView) findViewById(R.id.txt_route_wanted);
        txtWantedCount = (TextView) findViewById(R.id.txt_wanted_count);
        linComment = (LinearLayout) findViewById(R.id.lin_comment);
        linComment.setOnClickListener(this);
        btnStartRoute = (Button) findViewById(R.id.btn_start_route);
        btnStartRoute.setOnClickListener(this);
    }


    @Override
    protected void initData(Bundle savedInstance) {

        // Compares the stored selected route id with this entry's id before any detail is loaded,
        // so the button label is correct from the first update.
        isSelected  = RouteUtil.getSelectedRouteId() == mRouteLibId;
        requestRouteDetail(false);
        String fromQrcode = getIntent().getStringExtra("from_qrcode");
        // When opened from a QR code scan the route is added to the wish list at once, with no
        // follow-up listener.
        if ("from_qrcode".equals(fromQrcode)) {
            addRoute(null);
        }
    }


    /**
     * Detail and traces are requested independently; isRefresh true makes the traces restart at
     * offset 0 and replace the list.
     */
    protected void requestRouteDetail(boolean isRefresh) {
        loadRouteDeataiInfo(isRefresh);
        loadRouteTrack(isRefresh);
    }


    private void loadRouteDeataiInfo(final boolean isRefresh) {
        if (NetworkUtil.hasNetwork(this)) {
            // The second argument is the negation of isRefresh, so the first load passes true and
            // a pull-to-refresh passes false.
            new HttpRouteApi(this).getDetailRouteLib(mRouteLibId, !isRefresh ,new HttpResponeListener<RouteDetail>() {
                @Override
                public void responeData(RouteDetail routeDetail) {
                    // The refresh header is closed even when the response is null.
                    if (isRefresh) {
                        ptr.refreshComplete();
                    }
                    // A null response keeps the previous detail and views unchanged.
                    if (routeDetail != null) {
                        mRouteDetail = routeDetail;
                        mRouteVersion = mRouteDetail.version;
                        mRouteId = String.valueOf(mRouteDetail.getRouteId());
                        updateRouteInfos();
                    }
                }
            });
        } else {
            // Offline the detail is rebuilt synchronously from the database and shown at once; the
            // trace page is still requested through HttpRouteApi by requestRouteDetail.
            getCacheRouteDetail();
            updateRouteInfos();
            if (isRefresh) {
                ptr.refreshComplete();
            }
        }
    }

    /**
     * Builds a RouteDetail from the stored RouteLib row; if no row exists the object keeps its
     * defaults, and fields the row lacks (levels, counts, creator, owner flag) are never set.
     */
    private void getCacheRouteDetail(){
        RouteLib dbRouteLib = RunDBHelper.getRouteLibDao().loadRouteLibByRouteLibId(mRouteLibId);
        RouteDetail routeDetail = new RouteDetail();
        if(dbRouteLib!=null){
            routeDetail.setRouteLibId(dbRouteLib.getRouteLibId());
            // The route id is stored as a string and parsed here, so a non-numeric value throws
            // NumberFormatException.
            routeDetail.setRouteId(Long.valueOf(dbRouteLib.getRouteId()));
            routeDetail.setTag(dbRouteLib.getTag());
            // The boxed distance, length and star level are unboxed with floatValue or intValue,
            // so a null column throws NullPointerException.
            routeDetail.setDist(dbRouteLib.getDist().floatValue());
            routeDetail.setLength(dbRouteLib.getLength().floatValue());
            routeDetail.setRouteName(dbRouteLib.getName());
            routeDetail.setSplace(dbRouteLib.getSplace());
            routeDetail.setEplace(dbRouteLib.getEplace());
            routeDetail.setStarLevel(dbRouteLib.getStarLevel().intValue());
            mRouteVersion = dbRouteLib.getVersion();
            mRouteId = dbRouteLib.getRouteId();
        }

        //缓存中没有全部字段，默认视为已添加
        routeDetail.setIsWishRun(1);
        mRouteDetail = routeDetail;
    }



    private void loadRouteTrack(final boolean reload) {
        // Offset for the request: a reload asks from 0, load-more from the items already shown,
        // e.g. 20 traces loaded gives start 20 for the next 10.
        int start = reload ? 0 : mTrackAdapter.getCount();
        new HttpRouteApi(this).getRouteLibTraceList(mRouteLibId, start, PAGESIZE, reload, new HttpResponeListener<RouteTrackList>() {

            @Override
            public void responeData(RouteTrackList routeTrackEntity) {
               // The loading footer is finished before the null check, so a failed page does not
               // leave it spinning.
               plvRouteDetail.loadMoreComplete();
                if (routeTrackEntity != null) {
                    if (reload) {
                        // A reload clears the old traces before the fresh first page is added.
                        mTrackAdapter.clearData(false);
                    }
                    mTrackAdapter.addData(routeTrackEntity.getTraceList());
                    // E.g. 7 traces returned is fewer than 10, so load-more stops; a full page of
                    // exactly 10 keeps it on and the next request may come back empty.
                    if (routeTrackEntity.getTraceList().size() < PAGESIZE) {
                        plvRouteDetail.setHasMore(false);
                    }
                }

            }
        });
    }


    /**
     * Copies mRouteDetail into every header and bar view, so mRouteDetail must be set and
     * initRouteDetailView must have run before any call.
     */
    private void updateRouteInfos() {
        mRouteMapView.updateRoute(mRouteId, mRouteLibId, mRouteVersion);
        txtName.setText(mRouteDetail.getRouteName());
        // Length is divided by 1000 before formatting, e.g. 12345 becomes 12.345 and is then
        // passed to DecimalUtil.format2decimal.
        txtLength.setText(DecimalUtil.format2decimal(mRouteDetail.getLength()/1000.0));
        ratbLeve.setRating(mRouteDetail.getStarLevel());
        txtStartPlace.setText(mRouteDetail.getSplace());
        txtEndPlace.setText(mRouteDetail.getEplace());
        txtHeatheLevel.setText(String.format("绿色指数 %s",mRouteDetail.getLsLevel()));
        txtSafeLevel.setText(String.format("安全指数 %s",mRouteDetail.getAqLevel()));
        txtVacationLevel.setText(String.format("度假指数 %s",mRouteDetail.getDjLevel()));
        txtSecretLevel.setText(String.format("私密指数 %s",mRouteDetail.getSmLevel()));

        String creatorUrl = ImageUrlUtil.getUserHeadThumbnailUrl(mRouteDetail.getfUserId(), mRouteDetail.getfImgVer());
        ImageLoaderUtil.displayHeadDefault(creatorUrl, "", imgCreator);

        txtSelectedCount.setText(String.format("%d人跑过", mRouteDetail.getRunCount()));
        // The link to the list of runners is hidden while the run count is 0.
        txtMore.setVisibility(mRouteDetail.getRunCount() == 0 ? View.GONE : View.VISIBLE);
        txtAlbumCount.setText(mRouteDetail.getmRLibsize() + "");
        mSelectedUserAdapter.setData(mRouteDetail.getmRLibList());

        txtWantedCount.setText("(" + mRouteDetail.getWishCount() + ")");
        // The wish label is enabled only while the route is not on the wish list (flag 0).
        txtWanted.setEnabled(mRouteDetail.getIsWishRun() == 0);
        imgEdit.setVisibility(mRouteDetail.getIsOwner() == 1 ? View.VISIBLE : View.GONE);

        txtRouteType.setText(RouteUtil.getRouteType(mRouteDetail.getTag()));
        txtRouteDist.setText(DecimalUtil.format2decimal( mRouteDetail.getDist()));

        // The button label follows isSelected, which this method does not change.
        btnStartRoute.setText(isSelected ? "取消" : "启用路线");




        // Each update writes the detail back through RouteUtil.saveRouteLib, including the partial
        // one built from the cache.
        RouteUtil.saveRouteLib(mRouteDetail);
    }


    @Override
    public void onClick(View view){
        // BaseActivity's handler runs first, then the view id picks the action; most branches do
        // nothing until a detail has been loaded.
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.txt_more){
            if (mRouteDetail != null) {
                onRouteSelectedCountMoreAction();
            }
        }else if(id == R.id.lin_add_route){
            // This branch has no null check here because onRouteWishAction makes the same check
            // itself.
            onRouteWishAction();
        }else if(id == R.id.lin_comment){
              if (mRouteDetail != null) {
                 onRouteCommentAction();
               }
        }else if(id == R.id.img_creator){
              if (mRouteDetail != null) {
                 UserUtil.gotoUserZone(this, mRouteDetail.getfUserId());
               }
        }else if(id == R.id.img_edit){
             if (mRouteDetail != null) {
                onRouteEditAction();
               }

        }else if(id == R.id.txt_route_map_overlay){
            if (mRouteDetail != null) {
               onRouteMapDetailAction();
              }
        }else if(id ==R.id.btn_start_route){
            if (mRouteDetail != null) {
               // The same button cancels a selected route or starts an unselected one.
               if(isSelected){
                   onCancelRouteAction();
               }else{
                   onStartRouteAction();
               }
            }
        } else if (id == R.id.img_route_album) {
            if (mRouteDetail != null) {
                onRouteAlbumAction();
            }
        }

    }

    private void onRouteAlbumAction() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditable", true);
        bundle.putLong("resId", mRouteLibId);
        // The album is opened with the comment request code, so its RESULT_OK reloads just as a
        // comment return does.
        startActivityForResult(this, RouteAlbumActivity.class, ACTIVITY_RESULT_FOR_COMMENT, bundle);

    }

    /**
     * Cancelling only updates local state, the label and RouteUtil; no server call is made.
     */
    private void onCancelRouteAction(){
        isSelected = false;
        btnStartRoute.setText("启用路线");
        RouteUtil.removeRouteLib();
    }

    private void onStartRouteAction(){
        if(ObjectUtil.isNullOrEmpty(mRouteDetail)){
            showToast("启用路线失败，请稍后再试");
        }else if(mRouteDetail.getIsWishRun() == 0 && mRouteDetail.getIsOwner() == 0){
            addRoute(new HttpResponeListener() {
                @Override
                public void responeData(Object o) {
                    if(o != null){
                        mRouteDetail.setIsWishRun(1);
                        showHintDialog();
                    }else{
                        showToast("启用路线失败，请稍后再试");
                    }
                }
            });
        }else{
            // Owners and routes already on the wish list go straight to the confirmation dialog.
            showHintDialog();
        }

    }



    /**
     * Works like showHintDialog, but confirming also hands the route to RouteUtil.startRoute after
     * saving the selected id and version.
     */
    private void startRoute(){
        isSelected = true;
        btnStartRoute.setText("取消");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("启用路线成功，知道了");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RouteUtil.saveSelectedRouteId(mRouteLibId);
                RouteUtil.saveSelectedRouteVersion(mRouteVersion);
                RouteUtil.startRoute(mContext,mRouteLibId );
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.create().dismiss();
            }
        });
        alertDialog.create().show();
    }




    /**
     * Nothing is saved until the positive button is pressed, so dismissing the dialog another way
     * leaves the route unselected and the label unchanged.
     */
    public void showHintDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        String message = "在跑步页面实时查看当前位置与已启用路线的相对位置，无网络也可以使用";
        dialog.setMessage(message);
        dialog.setTitle("启用路线成功");
        dialog.setPositiveButton("确定",new  DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RouteUtil.saveSelectedRouteId(mRouteLibId);
                RouteUtil.saveSelectedRouteVersion(mRouteVersion);
                isSelected = true;
                btnStartRoute.setText("取消");
                dialog.dismiss();
            }
        });
        dialog.create().show();

    }




    private void onRouteMapDetailAction(){
        if(mRouteDetail != null){
            Bundle bundle = new Bundle();
            bundle.putLong("route_lib_id",mRouteLibId);
            bundle.putInt("route_lib_version",mRouteVersion);
            bundle.putString("route_id",mRouteId);
            // The owner flag is passed as a boolean that is true only when getIsOwner() returns 1.
            bundle.putBoolean("intent_route_owner", mRouteDetail.getIsOwner() == 1);
            bundle.putLong("userId" ,mRouteDetail.getfUserId());
            bundle.putBoolean("isSelect",isSelected);
            startActivity(this, RouteMapDetailActivity.class, bundle);

        }
    }

    private void onRouteEditAction(){
        if(mRouteDetail != null){
            Bundle bundle = new Bundle();
            bundle.putLong("route_lib_id", mRouteLibId);
            bundle.putString("route_name",mRouteDetail.getRouteName());
            // route_public is true exactly when getIsPublic() returns 0.
            bundle.putBoolean("route_public", mRouteDetail.getIsPublic() == 0);
            bundle.putInt("route_tag",mRouteDetail.getTag());
            // A RESULT_OK from the editor is passed on to the caller and reloads the detail (see
            // onActivityResult).
            startActivityForResult(this, RouteEditActivity.class, ACTIVITY_RESULT_FOR_EDIT, bundle);

        }
    }

    private void onRouteWishAction(){

        if(mRouteDetail != null){
            // Toggles wish-list membership: flag 0 adds the route, anything else removes it.
            if(mRouteDetail.getIsWishRun() == 0){
                addRoute(null);
            }else{
                deleteRunRoute();
            }

        }
    }

    private void deleteRunRoute() {
        HttpRouteApi.getInstance(mContext).delRunRoute(mRouteLibId,new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp commonResp){
                // Only a non-null response with status 0 changes local state; any other response
                // is ignored silently.
                if (commonResp != null && commonResp.status == 0) {

                    try {
                        // Deletes the cached row keyed by the id as a string, then adjusts the
                        // count locally instead of refetching, e.g. a wish count of 5 shows as
                        // (4).
                        RunDBHelper.getRouteLibDao().deleteByKey(String.valueOf(mRouteLibId));
                        mRouteDetail.setWishCount(mRouteDetail.getWishCount() - 1);
                        mRouteDetail.setIsWishRun(0);
                        txtWantedCount.setText("(" + mRouteDetail.getWishCount() + ")");
                        txtWanted.setEnabled(true);
                        // Tells the opening screen that this entry's wish state changed.
                        setResult(ACTIVITY_RESULT_FOR_EDIT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });
    }


    private void addRoute(final HttpResponeListener listener) {
        // All handling happens in onSuccess on the raw response string; responeData is left empty.
        HttpRouteApi.getInstance(mContext).toRunRouteLib(mRouteLibId,new HttpResponeListener() {
            @Override
            public void responeData(Object o) {

            }

            @Override
            public void onSuccess(String s){
                if (s != null) {
                    try {
                        // The flag is set before wishCount is read, so a response without that key
                        // throws JSONException after the flag is already 1, and the count, views
                        // and listener are not updated.
                        JSONObject jsonObject = new JSONObject(s);
                        mRouteDetail.setIsWishRun(1);
                        int wishCount = jsonObject.getInt("wishCount");
                        mRouteDetail.setWishCount(wishCount);
                        // Saving here stores the route row, so a later offline visit finds it
                        // through getCacheRouteDetail.
                        boolean success = RouteUtil.saveRouteLib(mRouteDetail);
                        LogUtil.e("Route", "--->insert or update route lib succcess : " + success);
                        // A wishCount above 0 counts as success; 0 or less calls the listener with
                        // null, so onStartRouteAction shows the failure toast, while the count and
                        // label stay as they were.
                        if (wishCount > 0) {
                            txtWantedCount.setText("(" + wishCount + ")");
                            txtWanted.setEnabled(false);
                            setResult(ACTIVITY_RESULT_FOR_EDIT);
                            if(listener != null){
                                listener.responeData(s);
                            }
                        } else if (listener != null) {
                            listener.responeData(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        });
    }


    private void onRouteCommentAction() {
        Bundle bundle = new Bundle();
        bundle.putLong("route_lib_id", mRouteLibId);
        startActivityForResult(this, RouteCommentActivity.class, ACTIVITY_RESULT_FOR_COMMENT, bundle);

    }

    private void onRouteSelectedCountMoreAction() {
        Bundle bundle = new Bundle();
        bundle.putLong("route_lib_id" , mRouteLibId);
        startActivity(this, RouteSelectedListActivity.class, bundle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestRouteDetail(false) passes reload false to loadRouteTrack, so traces are fetched
        // from the current adapter count and appended rather than replaced.
        if (requestCode == ACTIVITY_RESULT_FOR_COMMENT && resultCode == RESULT_OK) {
            requestRouteDetail(false);
        }else if(requestCode == ACTIVITY_RESULT_FOR_EDIT && resultCode ==RESULT_OK){
            // An edit is passed up to the caller and only the detail is reloaded; the trace list
            // is left as is.
            setResult(ACTIVITY_RESULT_FOR_EDIT);
            loadRouteDeataiInfo(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.gv_user_selected) {
            // The grid has no header views, so the click position is the adapter index directly.
            RouteDetail.RList user = mSelectedUserAdapter.getItem(position);
            UserUtil.gotoUserZone(mContext, user.getmUserId());
        }

    }


    /**
     * Grid adapter for the users listed in the detail as having run the route, showing one head
     * thumbnail per user.
     */
    private class SelectedUserAdapter extends CommonAdapter<RouteDetail.RList>{

        public SelectedUserAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<RouteDetail.RList> friendList) {
            // Replaces the list reference with the given list and redraws the grid.
            mData = friendList;
            notifyDataSetChanged();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Item views are inflated once and reused, with the ImageView cached in the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =LayoutInflater.from(mContext).inflate(R.layout.view_griditem_img,null);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The thumbnail URL is built from the user's id and image version.
            String url =  ImageUrlUtil.getUserHeadThumbnailUrl(mData.get(position).getmUserId(), mData.get(position).getmImgVer());
            ImageLoaderUtil.displayHeadDefault(url, "", holder.imgHead);

            return convertView;
        }

        private class ViewHolder {
            public ImageView imgHead;
        }
    }

 @Override
    protected void onRightActionPressed() {
        super.onRightActionPressed();


    }

    public Bundle putData(){
        return new Bundle();
    }


     @Override
     public void onSettingsItemClick(SettingsItemView v) {
         if (v.getId() == R.id.routelib_qrcode) {
             startActivity(this, GenerateQRcodeActivity.class, putQRData());
         }

    }

    /**
     * Reads the route name and ids from mRouteDetail, so it needs a loaded detail.
     */
    private Bundle putQRData(){
        Bundle bundle =  new Bundle();
        bundle.putInt("generate_qrcode", 4);
        bundle.putString("nick_name",mRouteDetail.getRouteName());
        bundle.putLong("qrcode_id",mRouteDetail.getRouteLibId());
        bundle.putLong("route_id",mRouteDetail.getRouteId());
        return bundle;

    }


}
