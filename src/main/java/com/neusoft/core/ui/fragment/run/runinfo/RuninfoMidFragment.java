/*
 * Shows the middle part of a route run's detail screen: rank history, description, route tag,
 * photo album and runners nearby. The host calls initIntentData, and optionally initMarkerList,
 * before initData runs, because initData reads those fields to decide which controls the viewer
 * may edit. initData then starts requests whose listeners fill the views. The user's edits collect
 * in fields (tabIndex, isTagChange, albumPhotos and the description box). onBackUpload later sends
 * them to the server. Type 0 keeps picked photos as a semicolon-joined file list, seeded from a
 * per-route cache file, while other types load the album from the server.
 */
package com.neusoft.core.ui.fragment.run.runinfo;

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
import com.neusoft.core.constant.Config;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.entity.GetAlbumResponse;
import com.neusoft.core.entity.json.route.RouteLibInsertResponse;
import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.json.rank.LastRunInfoResponse;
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
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.grid.NeuHAdapterView;
import com.neusoft.library.ui.widget.grid.NeuHGridView;

import java.io.Serializable;
import java.util.List;

/**
 * Also acts as the item-click listener for the nearby-runners grid. The album grid is a
 * NeuHGridView and gets its own listener.
 */
public class RuninfoMidFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private RunInfoHistoryView vRunHistory;

    private EditText edtDesc;

    private TextView txtImgCount, txtRunCount;

    private Switch cbRoute;

    private GridView gvHead;

    private NeuHGridView gvImg;

    private TextView txtTag;

    /**
     * 0 means a local album whose paths are kept and uploaded later; any other value loads the
     * album from the server. Type 1 also lets the owner enable the route switch in requestHistory.
     */
    private int type;

    /**
     * memberId is compared with UserUtil.getUserId() throughout to decide whether the viewer owns
     * the record and may edit it.
     */
    private long memberId, routeId;

    private CommonAdapter headAdapter;

    private RouteAlbumAdapter albumAdapter;

    /**
     * Description as loaded from the server; uploadDesc compares the edited text against it.
     */
    String olderDesc = "";

    /**
     * When non-empty, the route switch is forced on and locked, and uploadRouteTag takes the
     * marker upload path.
     */
    List<RouteLibMarkRequest> tempM;

    private final int ACTIVITY_RESULT_FOR_PIACK_PHOTO = 10001;

    private final int ACTIVITY_RESULT_FOR_PHOTO_MANAGER = 10002;

    /**
     * Semicolon-separated local file names, used for type 0. Picks are appended, and the list is
     * rebuilt after the photo manager returns.
     */
    private String albumPhotos = "";

    /**
     * Zero-based index into R.array.tabChoice. The server tag is this index plus one.
     */
    private int tabIndex = 0;

    /**
     * Set only when the dialog picks a different index, and never reset here.
     */
    boolean isTagChange;

    @Override
    protected void onFragemntCreate(Bundle bundle) {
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

        gvImg = (NeuHGridView) findViewById(R.id.gv_img);
        gvHead = (GridView) findViewById(R.id.gv_p_head);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.txt_route_tag) {
            tabChoice();
            return;
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // Adapters must exist before requestData, since its callbacks fill them and the type 0
        // branch calls updateLocaAlbum at once.
        initMidDescInfo();
        requestData();
        // Starts the rank chain at type 1; requestRunRanks walks on to 3.
        requestRunRanks(1);
    }

    /**
     * 初始化外部传入参数
     */
    public void initIntentData(int type, long memberId, long routeId) {
        this.type = type;
        this.memberId = memberId;
        this.routeId = routeId;
        // 读取缓存中的图片地址
        if (FileUtil.readFile(Config.RUN_IMAG_UPLOAD_CACHE_PATH + routeId) != null)
            albumPhotos = new String(FileUtil.readFile(Config.RUN_IMAG_UPLOAD_CACHE_PATH + routeId));
    }

    /**
     * 初始化需添加到路线库的标记
     */
    public void initMarkerList(List<RouteLibMarkRequest> tempM) {
        this.tempM = tempM;
    }

    /**
     * 初始化描述、标签、相册及附近跑过的人员
     */
    private void initMidDescInfo() {
        // Non-owners get the tag, switch and description disabled. The owner's switch keeps its
        // current state here; requestHistory may enable it.
        if (memberId == UserUtil.getUserId()) txtTag.setEnabled(true);
        else {
            txtTag.setEnabled(false);
            cbRoute.setEnabled(false);
        }
        edtDesc.setEnabled(memberId == UserUtil.getUserId());
        headAdapter = new CommonAdapter(getActivity(), RunnerNearHolder.class);
        gvHead.setAdapter(headAdapter);
        albumAdapter = new RouteAlbumAdapter(getActivity());
        // Type 0 can always upload. For other types, updateAlbum enables upload for the owner
        // only.
        if (type == 0) albumAdapter.setCanUpload();
        gvImg.setAdapter(albumAdapter);
        gvHead.setOnItemClickListener(this);
        gvImg.setOnItemClickListener(new NeuHAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(NeuHAdapterView<?> parent, View view, int position, long id) {
                // For the owner with an album that is not full, position 0 is the add tile and
                // opens the picker with the remaining slots. For example, 3 photos gives photo_max
                // 6.
                if (memberId == UserUtil.getUserId() && position == 0 && !albumAdapter.isFull()) {
                    // 本人且点击添加图片时
                    Bundle b = new Bundle();
                    b.putInt("photo_max", 9 - albumAdapter.getPhotoSize());
                    startActivityForResult(getActivity(), PhotoPickActivity.class,
                            ACTIVITY_RESULT_FOR_PIACK_PHOTO, b);
                } else {
                    // The index shifts down by one only when the add tile is shown (owner, album
                    // not full). For example, owner with 2 photos, position 1 gives index 0.
                    int currP;
                    if (memberId != UserUtil.getUserId()) currP = position;
                    else if (albumAdapter.isFull()) currP = position;
                    else currP = position - 1;
                    Bundle b = new Bundle();
                    b.putInt("curr_p", currP);
                    b.putLong("resId", routeId);
                    b.putSerializable("data", (Serializable) albumAdapter.getData());
                    b.putBoolean("isEditAble", memberId == UserUtil.getUserId());
                    startActivityForResult(getActivity(), RunInfoAlbumDetailActivity.class,
                            ACTIVITY_RESULT_FOR_PHOTO_MANAGER, b);
                }
            }
        });
        txtTag.setOnClickListener(this);
        // Markers mean the route goes into the library, so the switch is checked and can't be
        // turned off.
        if (tempM != null && tempM.size() > 0) {
            cbRoute.setEnabled(false);
            cbRoute.setChecked(true);
        }
    }

    /**
     * 加载网络数据
     */
    public void requestData() {
        new HttpRunApi(getActivity()).getRunCountAndNearbyRunners(routeId,
                new HttpResponeListener<RunCountAndPersonResponse>() {

                    @Override
                    public void responeData(RunCountAndPersonResponse t) {
                        // The count text is set only when the list is present.
                        if (t != null && t.getList() != null) {
                            headAdapter.addData(t.getList());
                            txtRunCount.setText("您在本地跑过" + t.getRunCount() + "次，附近跑过的人：");
                        }
                    }
                });
        if (type != 0) {
            // 相册
            new HttpAlbumApi(getActivity()).getAlbumList(6, 0, routeId, "1,2", 0, false,
                    new HttpResponeListener<GetAlbumResponse>() {

                        @Override
                        public void responeData(GetAlbumResponse t) {
                            if (t != null) updateAlbum(t);
                        }
                    });
        } else updateLocaAlbum(albumPhotos);
        // 描述信息跟标签
        HttpRunApi.getInstance(getActivity()).getRunInfor(memberId, routeId, false, new HttpResponeListener<RunInfoResp>() {

            @Override
            public void responeData(RunInfoResp t) {
                if (t != null) {
                    // The server tag is one-based: tag 3 gives index 2, the third entry. A tag of
                    // 0 or less falls back to the first entry.
                    tabIndex = t.getTag() > 0 ? t.getTag() - 1 : 0;
                    txtTag.setText(getResources().getStringArray(R.array.tabChoice)[tabIndex]);
                    olderDesc = t.getDescript();
                    // For an empty description, non-owners see a placeholder, while the owner's
                    // field stays blank to type into.
                    if (TextUtils.isEmpty(t.getDescript())) {
                        if (memberId != UserUtil.getUserId()) edtDesc.setText("暂无描述");
                    } else edtDesc.setText(t.getDescript());
                }
            }
        });
    }

    /**
     * 获取排名，依次请求 type 1 到 3
     */
    public void requestRunRanks(final int type) {
        // Each response with status 0 triggers the next type until 3, so types 1, 2 and 3 are
        // fetched one after another. A null response or non-zero status stops the chain.
        HttpRankApi.getInstance(getActivity()).getRunRanks(memberId, routeId, type, false,
                new HttpResponeListener<RunRanksResp>() {

                    @Override
                    public void responeData(RunRanksResp t) {
                        if (t != null && t.getStatus() == 0) {
                            vRunHistory.updateRankInfo(t);
                            if (type < 3) requestRunRanks(type + 1);
                        }
                    }
                });
    }

    /**
     * 历史数据
     */
    public void requestHistory(int allRank, int isRouteLIb) {
        // When the library flag is 1, the switch is locked on. Otherwise only the owner viewing a
        // type 1 record gets it enabled.
        vRunHistory.setWordRank(allRank);
        if (isRouteLIb == 1) {
            cbRoute.setChecked(true);
            cbRoute.setEnabled(false);
        } else if (memberId == UserUtil.getUserId() && type == 1) cbRoute.setEnabled(true);
        HttpRankApi.getInstance(getActivity()).lastRunInfo(memberId, routeId, 2, false,
                new HttpResponeListener<LastRunInfoResponse>() {

                    @Override
                    public void responeData(LastRunInfoResponse t) {
                        if (t != null) vRunHistory.setMyRank(t);
                    }
                });
    }

    /**
     * 更新相册
     */
    public void updateAlbum(GetAlbumResponse t) {
        // For the owner, upload is enabled before the photos are set.
        albumAdapter.setResId(routeId);
        if (memberId == UserUtil.getUserId()) albumAdapter.setCanUpload();
        albumAdapter.setPhotos(t.getEventImgList());
        // The label shows the response's size value rather than the list length.
        if (t.getEventImgList().size() > 0) txtImgCount.setText("图片(" + t.getSize() + ")");
        else txtImgCount.setText("暂时没有图片");
    }

    /**
     * 更新本地选中的图片
     */
    public void updateLocaAlbum(String albumPhotos) {
        // Empty pieces such as the middle of "a;;b" are skipped. Null or empty input passes null
        // to addPhoto instead.
        if (albumPhotos != null && albumPhotos.length() > 0) {
            String[] pArr = albumPhotos.split(";");
            for (String string : pArr)
                if (!string.equals("")) {
                    AlbumListItem aItem = new AlbumListItem();
                    aItem.setFilename(string);
                    albumAdapter.addPhoto(aItem);
                }
        } else albumAdapter.addPhoto(null);
        albumAdapter.notifyDataSetChanged();
        // A full album always reads 9.
        if (albumAdapter.isFull()) txtImgCount.setText("图片(9)");
        else txtImgCount.setText("图片(" + albumAdapter.getPhotoSize() + ")");
    }

    /**
     * 上传描述跟标签
     */
    public void uploadDesc(int mapVisible, boolean isMapVChange) {
        // Uploads only when something changed: the trimmed description differs from the one
        // loaded, the tag was picked anew, or map visibility changed. A description loaded as null
        // counts as empty.
        if (!(olderDesc == null ? "" : olderDesc).trim().equals(edtDesc.getText().toString().trim()) || isTagChange || isMapVChange)
            new HttpRunApi(getActivity()).uploadDescrip(routeId, tabIndex + 1, edtDesc.getText().toString().trim(),
                    mapVisible, null);
    }

    /**
     * 上传本地图片
     */
    public void uploadAlbum() {
        // Hands the whole current list to the upload thread. For non-zero types this is whatever
        // the cache file held.
        new UploadPhotoThread().uploadPhotos(routeId, albumPhotos);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items in the head grid are UserHead entries; a click opens that user's zone with their
        // id.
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
        // resultCode isn't checked, only whether data came back.
        if (requestCode == ACTIVITY_RESULT_FOR_PIACK_PHOTO && data != null) {
            String photos = data.getStringExtra("photo_result");
            // Picked photos are shown at once. For type 0 they are also appended, so "a;b" plus
            // "c" becomes "a;b;c".
            updateLocaAlbum(photos);
            if (type == 0 && !TextUtils.isEmpty(photos))
                albumPhotos = TextUtils.isEmpty(albumPhotos) ? photos : albumPhotos + ";" + photos;
        } else if (requestCode == ACTIVITY_RESULT_FOR_PHOTO_MANAGER && data != null) {
            @SuppressWarnings("unchecked")
            List<AlbumListItem> mList = (List<AlbumListItem>) data.getSerializableExtra("result");
            // The manager returns the full edited list, which replaces the adapter's photos.
            albumAdapter.setPhotos(mList);
            txtImgCount.setText("图片(" + albumAdapter.getPhotoSize() + ")");
            // The upload list is rebuilt from the returned items, skipping nulls and empty names,
            // so photos removed in the manager are no longer uploaded.
            if (type == 0 && mList != null) {
                StringBuilder sb = new StringBuilder();
                for (AlbumListItem item : mList) {
                    if (item == null || TextUtils.isEmpty(item.getFilename())) continue;
                    if (sb.length() > 0) sb.append(";");
                    sb.append(item.getFilename());
                }
                albumPhotos = sb.toString();
            }
        }
    }

    /**
     * 添加路线库
     */
    public void uploadRouteTag(int isOutChina) {
        // The marker path wins and takes its country flag from the first marker, not from
        // isOutChina. Otherwise only the owner with an enabled, checked switch inserts the route.
        // A switch locked on by markers or the library flag is disabled, so this branch is
        // skipped.
        if (tempM != null && tempM.size() > 0) uploadRouteM();
        else if (memberId == UserUtil.getUserId() && cbRoute.isEnabled() && cbRoute.isChecked()) HttpRouteApi.getInstance(
                getActivity()).insertRouteLib(String.valueOf(routeId), isOutChina, tabIndex + 1, false, null);
    }

    /**
     * 添加路线库，成功后上传标记
     */
    protected void uploadRouteM() {
        // Markers are sent only after the insert returns a library id. A null response or an id of
        // 0 skips them.
        HttpRouteApi.getInstance(getActivity()).insertRouteLib(String.valueOf(routeId), isOutOfChina(tempM.get(0)),
                tabIndex + 1, false, new HttpResponeListener<RouteLibInsertResponse>() {

                    @Override
                    public void responeData(RouteLibInsertResponse t) {
                        if (t != null && t.getRouteLibId() != 0) uploadRouteM(t.getRouteLibId());
                    }
                });
    }

    /**
     * 上传路线库标记
     */
    public void uploadRouteM(long libId) {
        // The marker list is sent as one JSON string built by Gson.
        HttpRouteApi.getInstance(getActivity()).updateRouteLibMarks(libId, new Gson().toJson(tempM), false, null);
    }

    /**
     * 判断是否在国外，是返回 1，否则返回 0
     */
    public int isOutOfChina(RouteLibMarkRequest rm) {
        // The check is done by GpsTransform.outOfChina on the marker's latitude and longitude.
        return GpsTransform.outOfChina(rm.getLat(), rm.getLon()) ? 1 : 0;
    }

    /**
     * 上传相册、描述、标签及路线库
     */
    public void onBackUpload(int isOutChina, int mapVisible, boolean isMapVChange) {
        // Runs for local (type 0) records or for the owner, in order: album, then description,
        // then route.
        if (type == 0 || memberId == UserUtil.getUserId()) {
            uploadAlbum();
            uploadDesc(mapVisible, isMapVChange);
            uploadRouteTag(isOutChina);
        }
    }

    private void tabChoice() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("标签选择");
        // The dialog opens with the current tag preselected. Picking the same one leaves
        // isTagChange unchanged.
        ab.setSingleChoiceItems(R.array.tabChoice, tabIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tabIndex != which) {
                    isTagChange = true;
                }
                tabIndex = which;
                txtTag.setText(getResources().getStringArray(R.array.tabChoice)[which]);
                // The dialog closes as soon as an item is picked.
                dialog.cancel();
            }
        });
        ab.create().show();
    }
}
