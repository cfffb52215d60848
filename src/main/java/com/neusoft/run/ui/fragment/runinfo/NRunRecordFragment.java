/*
 * Shows the record page for one run route: a photo grid, a grid of nearby runners and a
 * description editor. The route id from the arguments drives everything; refreshUI loads the
 * stored run, builds both adapters, starts the network requests and rebuilds the photo grid from
 * the local RunPhoto table. Photos picked or changed in other activities come back through
 * onActivityResult, which rewrites RunPhoto rows off the main thread. onBackUpload later sends the
 * cached photo list and the trimmed description to the server. Every request parses the route id
 * with Long.parseLong, so it must be a numeric string.
 */
package com.neusoft.run.ui.fragment.runinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.AlbumListItem;
import com.neusoft.core.entity.GetAlbumResponse;
import com.neusoft.core.http.ex.HttpAlbumApi;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.json.run.RunCountAndPersonResponse;
import com.neusoft.core.http.json.run.RunInfoResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.async.UploadPhotoThread;
import com.neusoft.core.ui.activity.common.album.AlbumLocalDetailActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.run.RunnerNearHolder;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuGridView;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.db.RunPhoto;
import com.neusoft.run.ui.adapter.NRunRecordImagesAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NRunRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the picker result from the
     * viewer result by comparing against these values.
     */
    private final int ACTIVITY_FOR_RESULT_IMAGE = 10;
    private final int ACTIVITY_FOR_DELETE_IMAGE = 11;
    public final static int ACTIVITY_FOR_RESULT_FINISH = 12;

    /**
     * Stored run for the current route, reloaded on each refreshUI; its user id decides whether
     * the viewer owns the run and may add photos.
     */
    private RunMain runMain;

    private NeuGridView gvImgs;

    private NeuGridView gvHead;

    private ImageView imgEdit;

    private EditText editDesc;

    private TextView txtRunCount;

    private CommonAdapter headAdapter;

    /**
     * Route id passed through newInstance; it is both the database key for the run and its photos
     * and, once parsed to a long, the server-side id.
     */
    private String mRouteId;

    private NRunRecordImagesAdapter imagesAdapter;

    /**
     * Loaded from the upload cache file named by the route id; it stays empty when that file
     * cannot be read, which also means onBackUpload skips the add-photo analytics event.
     */
    private String albumPhotos = ""; //本地缓存的待上传照片，以分号分隔


    /**
     * Factory that stores the route id under "intent_route_id", the same key initData reads back,
     * so the id survives fragment re-creation through the arguments bundle.
     */
    public static NRunRecordFragment newInstance(String routeId) {
        NRunRecordFragment fragment = new NRunRecordFragment();
        Bundle args = new Bundle();
        args.putString("intent_route_id", routeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_n_run_record);
    }

    @Override
    protected void initView() {
        gvImgs = (NeuGridView) findViewById(R.id.gv_imgs);
        imgEdit = (ImageView) findViewById(R.id.img_edit);
        editDesc = (EditText) findViewById(R.id.edit_desc);
        // Keeps the keyboard from opening on the description field as soon as the page appears.
        editDesc.clearFocus();
        txtRunCount = (TextView) findViewById(R.id.txt_run_count);
        gvHead = (NeuGridView) findViewById(R.id.gv_head);

        // Both grids give up focus so they do not take it from the surrounding layout; their
        // clicks still reach onItemClick, which tells them apart by view id.
        gvImgs.setFocusable(false);
        gvHead.setFocusable(false);
        gvImgs.setOnItemClickListener(this);
        gvHead.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments mRouteId stays null, and refreshUI then finds no run and builds
        // nothing.
        if (null != getArguments()) {
            mRouteId = getArguments().getString("intent_route_id");
        }
        refreshUI();
    }

    /**
     * Public so the host can reload the page; nothing is set up when no run is stored for the
     * route, so later calls that touch the adapters assume a successful load.
     */
    public void refreshUI() {
        runMain = RunDBHelper.getDaoSession().getRunMainDao().loadRunMain(mRouteId);
        if (runMain != null) {
            // The cache file is read twice, once to test for null and once to build the string.
            if (FileUtil.readFile(Config.RUN_IMAG_UPLOAD_CACHE_PATH + mRouteId) != null) {
                albumPhotos = new String(FileUtil.readFile(Config.RUN_IMAG_UPLOAD_CACHE_PATH + mRouteId));
            }
            imagesAdapter = new NRunRecordImagesAdapter(getActivity());
            // Only the run's owner gets the add-photo tile behaviour enabled in the image adapter.
            if (runMain.getUserId() == UserUtil.getUserId()) {
                imagesAdapter.setCanUpload();
            }
            gvImgs.setAdapter(imagesAdapter);
            headAdapter = new CommonAdapter<RunCountAndPersonResponse.UserHead>(getActivity(),
                    RunnerNearHolder.class);
            gvHead.setAdapter(headAdapter);
            // The network requests go out first, then initRunAlbum reloads the photo grid from the
            // database on a background thread.
            requestData();
            initRunAlbum();
        }
    }

    private void requestData() {
        HttpRunApi runApi = new HttpRunApi(getActivity());
        // Fills the runner grid and the run-count line when the response has a runner list; a null
        // response or list leaves both untouched.
        runApi.getRunCountAndNearbyRunners(Long.parseLong(mRouteId), new HttpResponeListener<RunCountAndPersonResponse>() {
            @Override
            public void responeData(RunCountAndPersonResponse o) {
                if (o != null && o.getList() != null) {
                    headAdapter.addData(o.getList());
                    txtRunCount.setText("我在本地跑过" + o.getRunCount() + "次；附近跑过的人：");
                }
            }
        });

        // Other users' runs show the server album; the owner sees the locally cached photo list
        // instead.
        if (runMain.getUserId() != UserUtil.getUserId()) {
            HttpAlbumApi httpAlbumApi = new HttpAlbumApi(getActivity());
            httpAlbumApi.getAlbumList(6, 0, Long.parseLong(mRouteId), "1,2", 0, false, new HttpResponeListener<GetAlbumResponse>() {
                @Override
                public void responeData(GetAlbumResponse getAlbumResponse) {
                    if (getAlbumResponse != null) {
                        updateAlbum(getAlbumResponse);
                    }
                }
            });
        } else {
            updateLocaAlbum(albumPhotos);
        }

        //加载图文编辑
        HttpRunApi.getInstance(getActivity()).getRunInfor(runMain.getUserId(), Long.parseLong(mRouteId), false, new HttpResponeListener<RunInfoResp>() {
            @Override
            public void responeData(RunInfoResp t) {
                // An existing server description replaces the edit hint icon and fills the text
                // field; an empty one leaves the hint in place.
                if (t != null && !TextUtils.isEmpty(t.getDescript())) {
                    imgEdit.setVisibility(View.GONE);
                    editDesc.setText(t.getDescript());
                }
            }
        });
    }

    /**
     * 在线更新相册
     *
     * @param getAlbumResponse
     */
    private void updateAlbum(GetAlbumResponse getAlbumResponse) {
        // Gives the adapter the route id as the resource id for the server album before handing
        // over the photo list.
        imagesAdapter.setResId(Long.parseLong(mRouteId));
        if (runMain.getUserId() == UserUtil.getUserId()) {
            imagesAdapter.setCanUpload();
        }
        imagesAdapter.setPhotos(getAlbumResponse.getEventImgList());
    }

    /**
     * 更随本地相册
     */
    private void updateLocaAlbum(String albumPhotos) {
        // Splits the cache on ";" and skips empty pieces, so "a.jpg;;b.jpg;" yields two items; an
        // empty or null string adds one blank item that acts as the add tile.
        if (null != albumPhotos && albumPhotos.length() > 0) {
            String[] pArr = albumPhotos.split(";");
            for (String string : pArr) {
                if (string.equals("")) {
                    continue;
                }
                AlbumListItem aItem = new AlbumListItem();
                aItem.setFilename(string);
                imagesAdapter.addPhoto(aItem);
            }
        } else {
            imagesAdapter.addPhoto(new AlbumListItem());
        }
        imagesAdapter.notifyDataSetChanged();
    }

    private void initRunAlbum() {
        // Empties the grid before reloading, so photos added elsewhere are replaced by the
        // database contents.
        imagesAdapter.clearData(false);
        final String routeId = mRouteId;
        // The RunPhoto query runs on an io thread; each row is then delivered on the main thread,
        // where the adapter may be touched.
        rx.Observable.just(String.valueOf(routeId)).observeOn(Schedulers.io()).flatMap(new Func1<String, rx.Observable<RunPhoto>>() {
            @Override
            public rx.Observable<RunPhoto> call(String _routeID) {
                List<RunPhoto> runPhotoList = RunDBHelper.getRunPhotoDao().loadRunPhoto(_routeID);
                return rx.Observable.from(runPhotoList);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<RunPhoto>() {
            // After all rows arrive, a blank item is appended as the add tile unless the grid
            // already holds 12 entries; for example 5 photos become 6 cells, while 12 photos get
            // no tile.
            @Override
            public void onCompleted() {
                //加号
                if (imagesAdapter.getData().size() < 12) {
                    AlbumListItem aItem = new AlbumListItem();
                    imagesAdapter.addPhoto(aItem);
                }
                imagesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RunPhoto runPhoto) {
                AlbumListItem aItem = new AlbumListItem();
                aItem.setFilename(runPhoto.getPhoto());
                imagesAdapter.addPhoto(aItem);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result arrives as one ";"-joined string; it is split on an io thread and each
        // path is inserted as a RunPhoto row for this route.
        if (requestCode == ACTIVITY_FOR_RESULT_IMAGE && data != null) {
            final String imageUrls = data.getStringExtra("photo_result");
            if (!TextUtils.isEmpty(imageUrls)) {
                rx.Observable.just(imageUrls).observeOn(Schedulers.io()).flatMap(new Func1<String, rx.Observable<String>>() {
                    @Override
                    public rx.Observable<String> call(String s) {
                        return rx.Observable.from(s.split(";"));
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted is delivered on the main thread here, so initRunAlbum clears
                        // the grid there; it reloads the grid from the database only after every
                        // picked photo has been inserted.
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
        } else if (requestCode == ACTIVITY_FOR_DELETE_IMAGE && data != null) {
            // The viewer returns the complete list it was given; it replaces the grid contents and
            // is written back as this route's photo rows.
            List<AlbumListItem> listItems = (List<AlbumListItem>) data.getSerializableExtra("result");
            imagesAdapter.setPhotos(listItems);
            rx.Observable.from(listItems).observeOn(Schedulers.io()).map(new Func1<AlbumListItem, RunPhoto>() {
                @Override
                public RunPhoto call(AlbumListItem albumListItem) {
                    RunPhoto runPhoto = new RunPhoto();
                    runPhoto.setRouteId(String.valueOf(mRouteId));
                    runPhoto.setPhoto(albumListItem.getFilename());
                    return runPhoto;
                }
            }).observeOn(Schedulers.io()).subscribe(new Subscriber<RunPhoto>() {
                // onStart runs once when subscribing and before any item, so this route's old rows
                // are deleted before the replacement rows are inserted.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a runner head opens that user's profile, passing the runner's id as "user_id".
        if (parent.getId() == R.id.gv_head) {
            RunCountAndPersonResponse.UserHead uh = (RunCountAndPersonResponse.UserHead) parent.getItemAtPosition(position);
            Bundle b1 = new Bundle();
            b1.putLong("user_id", uh.getUserId());
            startActivity(getActivity(), GzoneActivity.class, b1);
        } else {
            // The add tile is the last cell, and it only opens the picker for an owner whose grid
            // is not full; any other cell opens the viewer.
            if (position == imagesAdapter.getCount() - 1 && imagesAdapter.canUpload() && !imagesAdapter.isFull()) {
                Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                intent.putExtra("photo_crop", false);
                // The count includes the add tile, so the limit leaves room up to 12 photos: with
                // 5 photos plus the tile the count is 6, and 12 - 6 + 1 = 7 more may be picked.
                intent.putExtra("photo_max", 12 - imagesAdapter.getCount() + 1);
                startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
            } else {
                // Opens the viewer at the tapped position with the whole adapter list; its
                // "result" list comes back under ACTIVITY_FOR_DELETE_IMAGE.
                Intent intent = new Intent(getActivity(), AlbumLocalDetailActivity.class);

                intent.putExtra("curr_p", position);
                intent.putExtra("data", (Serializable) imagesAdapter.getData());
                intent.putExtra("isEditAble", false);
                startActivityForResult(intent, ACTIVITY_FOR_DELETE_IMAGE);
            }
        }
    }

    /**
     * 底部回退上传
     */
    public void onBackUpload(int visible) {
        // Analytics events are sent only when the trimmed description or the cached photo string
        // is non-empty.
        if (editDesc.getText().toString().trim().length() != 0) {
            MobclickAgent.onEvent(getContext(), MobclickAgentConst.RunRecord_WriteDiary);
        }
        if (albumPhotos.length() != 0) {
            MobclickAgent.onEvent(getContext(), MobclickAgentConst.RunRecord_AddPhoto);
        }
        // The photo upload uses the cached albumPhotos string, not the RunPhoto table, and the
        // description is sent trimmed together with the caller's visibility value.
        uploadAlbum();
        HttpRunApi runApi = new HttpRunApi(getActivity());
        runApi.uploadDescrip(Long.parseLong(mRouteId), 1, editDesc.getText().toString().trim(), visible, null);
    }

    /**
     * 后台上传跑者相册
     */
    private void uploadAlbum() {
        // Hands the route id and the ";"-joined cached paths to UploadPhotoThread, so the upload
        // work is left to that class.
        new UploadPhotoThread().uploadPhotos(Long.parseLong(mRouteId), albumPhotos);
    }

}
