/*
 * Shows and edits the descriptive part of one recorded run: its tag, description text, photo
 * album, nearby runners, rank history and whether the route joins the route library. newInstance
 * stores the route id as a string argument, initData parses it, and referesh loads the run row
 * from the local database; the adapters are built and the network and database loads started only
 * when that row exists. Comparing the run's user id with UserUtil.getUserId() decides editing
 * rights, the album's add slot and whether anything is pushed. The host calls an onBackUpload
 * overload to send the album, description and route-library choice to the server.
 */
package com.neusoft.run.ui.fragment.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.entity.GetAlbumResponse;
import com.neusoft.core.entity.json.route.RouteLibInsertResponse;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.json.rank.LastRunInfoResponse;
import com.neusoft.core.http.json.rank.RouteDetailResponse;
import com.neusoft.core.http.json.rank.RunRanksResp;
import com.neusoft.core.http.json.run.RunCountAndPersonResponse;
import com.neusoft.core.http.json.run.RunInfoResp;
import com.neusoft.core.http.request.route.RouteLibMarkRequest;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.async.UploadPhotoThread;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.run.RunInfoAlbumDetailActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.run.RouteAlbumAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.run.RunnerNearHolder;
import com.neusoft.core.ui.view.run.RunInfoHistoryView;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.grid.NeuHAdapterView;
import com.neusoft.library.ui.widget.grid.NeuHGridView;
import com.neusoft.library.util.LogUtil;
import com.neusoft.run.db.RouteMarker;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.db.RunPhoto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RunInfoDescFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private EditText edtDesc;
    private Switch cbRoute;
    /**
     * Description text last received from the server. uploadDesc compares it with the edit box to
     * decide whether an upload is needed.
     */
    String olderDesc = "";
    private NeuHGridView gvImg;
    private GridView gvHead;
    private TextView txtImgCount;
    private TextView txtRunCount;
    private RouteAlbumAdapter mAlbumAdapter;

    private CommonAdapter headAdapter;
    private TextView txtTag;

    private RunInfoHistoryView vRunHistory;

    /**
     * Set when the tag dialog picks an index different from the current one. It forces uploadDesc
     * to send even if the text is unchanged.
     */
    boolean isTagChange;

    private long mRouteId;
    private RunMain mRunMain;
    /**
     * Marker requests built from local RouteMarker rows by initRouteMarker. The list stays null
     * when the route has no markers, and uploadRouteTag then skips the marker upload.
     */
    List<RouteLibMarkRequest> mRouteLibMarkerReqs;

    /**
     * Request codes for the two activities launched from the album grid. onActivityResult tells
     * their results apart by these codes.
     */
    private final int ACTIVITY_RESULT_FOR_PIACK_PHOTO = 10001;
    private final int ACTIVITY_RESULT_FOR_PHOTO_MANAGER = 10002;

    /**
     * Semicolon-separated photo file names read from the upload cache file for this route. The
     * string is empty when no cache file exists.
     */
    private String albumPhotos = "";
    /**
     * Zero-based index into R.array.tabChoice. The server tag is this value plus one.
     */
    private int tabIndex = 0;

    private static final String ARG_ROUTE_ID = "arg_route_id";
    /**
     * User id of the run's owner, taken from the local RunMain row. Every owner check compares it
     * with the logged-in user.
     */
    private long mMemberId;

    public RunInfoDescFragment() {
    }

    /**
     * The id is passed as a string because initData parses it with Long.parseLong, which throws on
     * text that is not a number.
     */
    public static RunInfoDescFragment newInstance(String routeId) {
        RunInfoDescFragment fragment = new RunInfoDescFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ROUTE_ID, routeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.view_run_info_mid_desc);
    }

    @Override
    protected void initView() {
        vRunHistory = (RunInfoHistoryView) findViewById(R.id.v_history);
        txtImgCount = (TextView) findViewById(R.id.txt_img_count);
        txtRunCount = (TextView) findViewById(R.id.txt_run_count);
        edtDesc = (EditText) findViewById(R.id.edt_descript);
        txtTag = (TextView) findViewById(R.id.txt_route_tag);
        cbRoute = (Switch) findViewById(R.id.cb_isroute);
        cbRoute.setOnClickListener(this);
        gvImg = (NeuHGridView) findViewById(R.id.gv_img);
        gvHead = (GridView) findViewById(R.id.gv_p_head);
    }

    /**
     * Handles clicks on the tag label and on the route-library switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.txt_route_tag) {
            tabChoice();
        } else if (id == R.id.cb_isroute) {// 点击是否添加到路线库中
            if (mRunMain != null) {
                if (mRunMain.getUpload() == 0) {
                    AppContext.showToast("需要上传该条记录后，才能完成操作");
                    cbRoute.setChecked(!cbRoute.isChecked());
                }
            } else {
                cbRoute.setChecked(!cbRoute.isChecked());
            }

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no arguments, mRouteId stays 0 and referesh will find no run row for it.
        if (getArguments() != null) {
            mRouteId = Long.parseLong(getArguments().getString(ARG_ROUTE_ID));
        }
        referesh();
    }

    /**
     * Reads this route's markers from the database on a background scheduler and turns each one
     * into a RouteLibMarkRequest. Coordinate type is always set to 2. The list is filled
     * asynchronously, so uploadRouteTag sees only the markers added by the time it runs.
     */
    private void initRouteMarker() {
        Observable.just(String.valueOf(mRouteId)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<RouteMarker>>() {
                    @Override
                    public Observable<RouteMarker> call(String routeId) {
                        List<RouteMarker> markers = RunDBHelper.getRouteMarkerDao().loadRouteMarkers(routeId);
                        if (markers != null && markers.size() > 0) {
                            // The list is created only when markers exist, so a route without
                            // markers leaves mRouteLibMarkerReqs null.
                            mRouteLibMarkerReqs = new ArrayList<>();
                        }
                        return Observable.from(markers);
                    }
                }).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RouteMarker>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RouteMarker routeMarker) {
                RouteLibMarkRequest request = new RouteLibMarkRequest();
                request.setMarkName(routeMarker.getMarkerName());
                request.setCoordinatesType(2);
                request.setLat(routeMarker.getLat());
                request.setLon(routeMarker.getLon());
                request.setMarkType(routeMarker.getMarkerType());
                mRouteLibMarkerReqs.add(request);
            }
        });
    }

    /**
     * Clears the album adapter, then reloads the route's RunPhoto rows. The reads happen on the io
     * scheduler, and the adapter is filled back on the main thread.
     */
    private void initRunAlbum() {
        mAlbumAdapter.clearData(false);
        // just emits on the calling thread, and the observeOn moves the flatMap's database read to
        // the io scheduler.
        Observable.just(String.valueOf(mRouteId)).observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<RunPhoto>>() {
                    @Override
                    public Observable<RunPhoto> call(String routeId) {
                        List<RunPhoto> list = RunDBHelper.getRunPhotoDao().loadRunPhoto(routeId);
                        return Observable.from(list);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RunPhoto>() {
            @Override
            public void onCompleted() {
                // After all photos are added, a photo size of -1 reported by the adapter makes it
                // add a null item before the label is set.
                if (mAlbumAdapter.getPhotoSize() == -1) {
                    mAlbumAdapter.addPhoto(null);
                }
                // A full album always shows a count of 9. Otherwise the label shows the adapter's
                // photo count.
                if (mAlbumAdapter.isFull()) {
                    txtImgCount.setText("图片(9)");
                } else {
                    txtImgCount.setText("图片(" + mAlbumAdapter.getPhotoSize() + ")");
                }
                mAlbumAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RunPhoto runPhoto) {
                AlbumListItem aItem = new AlbumListItem();
                aItem.setFilename(runPhoto.getPhoto());
                mAlbumAdapter.addPhoto(aItem);
            }
        });

    }

    /**
     * Creates both grid adapters and applies owner rights, so it must run before requestData and
     * initRunAlbum, which fill those adapters. A viewer who is not the owner gets the tag, switch
     * and description disabled and an album without the upload slot.
     */
    private void initMidDescInfo() {
        if (mMemberId == UserUtil.getUserId()) {
            txtTag.setEnabled(true);
        } else {
            txtTag.setEnabled(false);
            cbRoute.setEnabled(false);
        }
        edtDesc.setEnabled(mMemberId == UserUtil.getUserId());
        headAdapter = new CommonAdapter<RunCountAndPersonResponse.UserHead>(getActivity(), RunnerNearHolder.class);
        gvHead.setAdapter(headAdapter);
        mAlbumAdapter = new RouteAlbumAdapter(getActivity());
        if (mMemberId == UserUtil.getUserId()) {
            mAlbumAdapter.setCanUpload();
        }
        gvImg.setAdapter(mAlbumAdapter);
        gvHead.setOnItemClickListener(this);
        gvImg.setOnItemClickListener(new NeuHAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(NeuHAdapterView<?> parent, View view, int position, long id) {
                // For the owner of a non-full album, position 0 is the add slot. Tapping it opens
                // the picker with room for the rest of nine photos; for example, 3 photos allow 6
                // more.
                if (mMemberId == UserUtil.getUserId() && position == 0 && !mAlbumAdapter.isFull()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("photo_max", 9 - mAlbumAdapter.getPhotoSize());
                    startActivityForResult(getActivity(), PhotoPickActivity.class,
                            ACTIVITY_RESULT_FOR_PIACK_PHOTO, bundle);
                } else {
                    // Converts the grid position to a photo index. When the add slot is shown, the
                    // index is shifted by one. For example, the owner tapping position 2 with 3
                    // photos opens photo index 1, while a full album or a non-owner uses the
                    // position unchanged.
                    int currP = -1;
                    if (mMemberId != UserUtil.getUserId()) {
                        currP = position;
                    } else {
                        if (mAlbumAdapter.isFull()) {
                            currP = position;
                        } else {
                            currP = position - 1;
                        }
                    }
                    Bundle b = new Bundle();
                    b.putInt("curr_p", currP);
                    b.putLong("resId", mRouteId);
                    b.putSerializable("data", (Serializable) mAlbumAdapter.getData());
                    b.putBoolean("isEditAble", mMemberId == UserUtil.getUserId());
                    startActivityForResult(getActivity(), RunInfoAlbumDetailActivity.class,
                            ACTIVITY_RESULT_FOR_PHOTO_MANAGER, b);
                }
            }
        });
        txtTag.setOnClickListener(this);
    }

    /**
     * Starts three loads: nearby runners with the run count, the album, and the run's tag and
     * description. The album is fetched from the server for other users' runs, but rebuilt from
     * the cached albumPhotos string for the owner.
     */
    public void requestData() {
        new HttpRunApi(getActivity()).getRunCountAndNearbyRunners(mRouteId,
                new HttpResponeListener<RunCountAndPersonResponse>() {
                    @Override
                    public void responeData(RunCountAndPersonResponse t) {
                        if (t != null && t.getList() != null) {
                            headAdapter.addData(t.getList());
                            txtRunCount.setText("您在本地跑过" + t.getRunCount() + "次，附近跑过的人：");
                        }
                    }
                });
        if (mMemberId != UserUtil.getUserId()) {
            new HttpAlbumApi(getActivity()).getAlbumList(6, 0, mRouteId, "1,2", 0, false, new HttpResponeListener<GetAlbumResponse>() {
                @Override
                public void responeData(GetAlbumResponse t) {
                    if (t != null) {
                        updateAlbum(t);
                    }
                }
            });
        } else {
            updateLocaAlbum(albumPhotos);
        }
        HttpRunApi.getInstance(getActivity()).getRunInfor(mMemberId, mRouteId, false, new HttpResponeListener<RunInfoResp>() {
            @Override
            public void responeData(RunInfoResp t) {
                if (t != null) {
                    // The server tag is one-based, and zero or below falls back to the first
                    // entry. For example, tag 3 gives tabIndex 2.
                    tabIndex = t.getTag() > 0 ? t.getTag() - 1 : 0;
                    txtTag.setText(getResources().getStringArray(R.array.tabChoice)[tabIndex]);
                    olderDesc = t.getDescript();
                    // An empty description shows a placeholder only to non-owners. The owner sees
                    // an empty box to type into.
                    if (TextUtils.isEmpty(t.getDescript())) {
                        if (mMemberId != UserUtil.getUserId())
                            edtDesc.setText("暂无描述");
                    } else {
                        edtDesc.setText(t.getDescript());
                    }
                }
            }
        });
    }

    /**
     * Fetches rank data for one type and, if the call returns status 0, requests the next type.
     * Started with 1, this loads types 1, 2 and 3 in sequence, each after the previous one
     * succeeds. A failure or a non-zero status stops the chain.
     */
    public void requestRunRanks(final int type) {
        HttpRankApi.getInstance(getActivity()).getRunRanks(mMemberId,
                mRouteId, type, false, new HttpResponeListener<RunRanksResp>() {
                    @Override
                    public void responeData(RunRanksResp t) {
                        if (t != null && t.getStatus() == 0) {
                            vRunHistory.updateRankInfo(t);
                            if (type < 3) {
                                requestRunRanks(type + 1);
                            }
                        }
                    }
                });
    }

    /**
     * Called with the route detail from referesh. It shows the overall rank, sets the
     * route-library switch and loads the user's last run info.
     */
    public void requestHistory(int allRank, int isRouteLIb) {
        if (!ObjectUtil.isNullOrEmpty(allRank) && null != vRunHistory) {
            vRunHistory.setWordRank(allRank);
        }
        // A value of 1 means the route is already in the library, so the switch is shown checked
        // and locked. uploadRouteTag then sends nothing, because it requires the switch to be
        // enabled.
        if (isRouteLIb == 1) {
            cbRoute.setChecked(true);
            cbRoute.setEnabled(false);
        } else {
            if (mMemberId == UserUtil.getUserId()) {
                cbRoute.setEnabled(true);
            }
        }
        HttpRankApi.getInstance(getActivity()).lastRunInfo(mMemberId,
                mRouteId, 2, false, new HttpResponeListener<LastRunInfoResponse>() {
                    @Override
                    public void responeData(LastRunInfoResponse t) {
                        if (t != null) {
                            vRunHistory.setMyRank(t);
                        }
                    }
                });
    }

    /**
     * Replaces the album with the server's image list. The label uses the response's size field
     * rather than the list length.
     */
    public void updateAlbum(GetAlbumResponse t) {
        mAlbumAdapter.setResId(mRouteId);
        if (mMemberId == UserUtil.getUserId()) {
            mAlbumAdapter.setCanUpload();
        }
        mAlbumAdapter.setPhotos(t.getEventImgList());
        if (t.getEventImgList().size() > 0) {
            txtImgCount.setText("图片(" + t.getSize() + ")");
        } else {
            txtImgCount.setText("暂时没有图片");
        }
    }

    /**
     * Splits the cached string on semicolons and adds each non-empty name as a photo. For example,
     * "a.jpg;;b.jpg;" yields two items. A null or empty string adds a single null item instead.
     */
    public void updateLocaAlbum(String albumPhotos) {
        if (albumPhotos != null && albumPhotos.length() > 0) {
            String[] pArr = albumPhotos.split(";");

            for (String string : pArr) {
                if (!string.equals("")) {
                    AlbumListItem aItem = new AlbumListItem();
                    aItem.setFilename(string);
                    mAlbumAdapter.addPhoto(aItem);
                }
            }
        } else {
            mAlbumAdapter.addPhoto(null);
        }
        mAlbumAdapter.notifyDataSetChanged();
        if (mAlbumAdapter.isFull()) {
            txtImgCount.setText("图片(9)");
        } else {
            txtImgCount.setText("图片(" + mAlbumAdapter.getPhotoSize() + ")");
        }

    }

    public void uploadDesc(int mapVisible, boolean isMapVChange) {
        // The description is uploaded only if the trimmed text differs from the server text, the
        // tag changed, or map visibility changed. A null olderDesc (no server text) counts as
        // empty.
        if (!(olderDesc == null ? "" : olderDesc).trim().equals(edtDesc.getText().toString().trim()) || isTagChange || isMapVChange)
            new HttpRunApi(getActivity()).uploadDescrip(mRouteId,
                    tabIndex + 1, edtDesc.getText().toString().trim(), mapVisible, null);
    }

    /**
     * Hands the cached albumPhotos string for this route to UploadPhotoThread.
     */
    public void uploadAlbum() {
        new UploadPhotoThread().uploadPhotos(mRouteId, albumPhotos);
    }

    /**
     * Only taps on the runner-head grid are handled. They open the tapped user's page, identified
     * by user_id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_p_head) {
            RunCountAndPersonResponse.UserHead uh = (RunCountAndPersonResponse.UserHead) parent.getItemAtPosition(position);
            Bundle b1 = new Bundle();
            b1.putLong("user_id", uh.getUserId());
            startActivity(getActivity(), GzoneActivity.class, b1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a semicolon-separated list of photo paths. Each path is stored as a
        // RunPhoto row for this route, and the album is then reloaded from the database.
        if (requestCode == ACTIVITY_RESULT_FOR_PIACK_PHOTO && data != null) {
            String photos = data.getStringExtra("photo_result");
            if (!TextUtils.isEmpty(photos)) {
                Observable.just(photos).observeOn(Schedulers.io()).flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String photos) {
                        return Observable.from(photos.split(";"));
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // This runs on the main thread, where initRunAlbum clears the adapter
                        // before it hops to the io scheduler to read the photos.
                        initRunAlbum();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String photo) {
                        RunPhoto runPhoto = new RunPhoto();
                        runPhoto.setRouteId(String.valueOf(mRouteId));
                        runPhoto.setPhoto(photo);
                        RunDBHelper.getRunPhotoDao().insert(runPhoto);
                    }
                });
            }
        } else if (requestCode == ACTIVITY_RESULT_FOR_PHOTO_MANAGER && data != null) {
            // The photo manager returns the complete remaining list. It replaces the adapter's
            // data, and the route's database rows are rewritten to match.
            List<AlbumListItem> mList = (List<AlbumListItem>) data
                    .getSerializableExtra("result");
            mAlbumAdapter.setPhotos(mList);
            txtImgCount.setText("图片(" + mAlbumAdapter.getPhotoSize() + ")");
            Observable.from(mList).observeOn(Schedulers.io()).map(new Func1<AlbumListItem, RunPhoto>() {
                @Override
                public RunPhoto call(AlbumListItem albumListItem) {
                    RunPhoto runPhoto = new RunPhoto();
                    runPhoto.setRouteId(String.valueOf(mRouteId));
                    runPhoto.setPhoto(albumListItem.getFilename());
                    return runPhoto;
                }
            }).observeOn(Schedulers.io()).subscribe(new Subscriber<RunPhoto>() {
                @Override
                public void onStart() {
                    RunDBHelper.getDaoSession().getRunPhotoDao().deleteRunPhoto(String.valueOf(mRouteId));
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RunPhoto runPhoto) {
                    RunDBHelper.getDaoSession().getRunPhotoDao().insert(runPhoto);
                }
            });
        }
    }

    /**
     * Adds the route to the route library only for the owner and only while the switch is enabled
     * and checked. When the response carries a non-zero library id, it also uploads any collected
     * markers as a JSON array under that id.
     */
    public void uploadRouteTag(int isOutChina) {
        if (mMemberId == UserUtil.getUserId() && cbRoute.isEnabled() && cbRoute.isChecked()) {
            HttpRouteApi.getInstance(getActivity()).insertRouteLib(String.valueOf(mRouteId), isOutChina,
                    tabIndex + 1, false, new HttpResponeListener<RouteLibInsertResponse>() {
                        @Override
                        public void responeData(RouteLibInsertResponse t) {
                            if (t != null && t.getRouteLibId() != 0) {

                                if (mRouteLibMarkerReqs != null && mRouteLibMarkerReqs.size() > 0) {
                                    HttpRouteApi.getInstance(getActivity()).updateRouteLibMarks(t.getRouteLibId(),
                                            new Gson().toJson(mRouteLibMarkerReqs), false, null);
                                }
                            }

                        }
                    });

        }
    }

    /**
     * Pushes the owner's edits: the album, the description (only if changed; see uploadDesc), and
     * the route-library entry. Nothing is sent for another user's run.
     */
    public void onBackUpload(int isOutChina, int mapVisible, boolean isMapVChange) {
        if (mMemberId == UserUtil.getUserId()) {
            uploadAlbum();
            uploadDesc(mapVisible, isMapVChange);
            uploadRouteTag(isOutChina);
        }
    }

    /**
     * Same as the other overload, except that the description is always sent with visibility as 1
     * or 0, and the route-library call uses 0 for isOutChina.
     */
    public void onBackUpload(boolean visible) {
        if (mMemberId == UserUtil.getUserId()) {
            uploadAlbum();
            uploadDesc(visible);
            uploadRouteTag(0);
        }
    }

    /**
     * Unlike uploadDesc(int, boolean), this overload sends the trimmed description without
     * comparing it with olderDesc.
     */
    private void uploadDesc(boolean visible) {
        LogUtil.e("---------->");
        new HttpRunApi(getActivity()).uploadDescrip(mRouteId,
                tabIndex + 1, edtDesc.getText().toString().trim(), (visible ? 1 : 0), null);
    }

    /**
     * Single-choice dialog over R.array.tabChoice, with the current tabIndex preselected. Picking
     * an entry updates tabIndex and the label, and closes the dialog.
     */
    private void tabChoice() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("标签选择");
        ab.setSingleChoiceItems(R.array.tabChoice, tabIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tabIndex != which) {
                    isTagChange = true;
                }
                tabIndex = which;
                txtTag.setText(getResources().getStringArray(R.array.tabChoice)[which]);
                dialog.cancel();
            }
        });
        ab.create().show();
    }

    /**
     * Reloads everything from the local RunMain row for mRouteId. With no row, nothing is
     * initialised and the owner id stays 0.
     */
    public void referesh() {

        mRunMain = RunDBHelper.getRunMainDao().loadRunMain("" + mRouteId);
        if (mRunMain != null) {
            mMemberId = mRunMain.getUserId();
            // Reads the cache file at the upload cache path plus the route id. Its bytes become
            // the semicolon-separated albumPhotos string.
            if (FileUtil.readFile(Config.RUN_IMAG_UPLOAD_CACHE_PATH + mRouteId) != null) {
                albumPhotos = new String(FileUtil.readFile(Config.RUN_IMAG_UPLOAD_CACHE_PATH + mRouteId));
            }
            // Order matters here. initMidDescInfo creates the adapters used by the later calls.
            // initRunAlbum then clears the album adapter and refills it from the RunPhoto rows,
            // after requestData has already added the owner's cached photos to it.
            initMidDescInfo();
            requestData();
            requestRunRanks(1);
            initRunAlbum();
            initRouteMarker();
            // The route detail supplies the overall rank and the route-library flag that
            // requestHistory applies.
            HttpRankApi.getInstance(getActivity()).getRunDetail(mMemberId, mRouteId, new HttpRequestListener<RouteDetailResponse>(RouteDetailResponse.class) {
                @Override
                public void onResponse(RouteDetailResponse resp) {
                    if (resp != null) {
                        requestHistory(resp.getAllRank(), resp.getIsInRouteLib());
                    }
                }
            });
        }

    }
}
