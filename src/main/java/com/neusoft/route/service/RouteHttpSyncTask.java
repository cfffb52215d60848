/*
 * Loads a route's GPS track and its markers from the local database by trip id, or else from the
 * route library over HTTP. Downloaded data is stored and then handed to a listener. The
 * constructor fixes the trip id, library id and version once; loadRouteGps and loadRouteMarkers
 * only read those fields. Downloads are parsed or mapped on background threads, and results come
 * back on the main thread.
 */
package com.neusoft.route.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.neusoft.core.entity.json.route.RouteLibMark;
import com.neusoft.core.entity.json.route.RouteLibMarks;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RouteLib;
import com.neusoft.run.db.RouteMarker;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.utils.RunUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteHttpSyncTask {


    /**
     * Used for HttpRouteApi and, in loadRouteMarkers, cast to Activity to post the result to the
     * UI thread, so it must be an Activity when markers are downloaded.
     */
    private Context mContext;

    /**
     * 路书行程表id
     */
    private String mRouteId;
    /**
     * mRouteId和mRouteLibId可能不相等，所以用该字段表示路书id
     */
    private long mRouteLibId;

    /**
     * Chooses the parser in loadRouteGps: 5 or higher calls parseGps without a version, anything
     * lower passes the version along.
     */
    private int mRouteVersion = 5;

    public RouteHttpSyncTask(Context context, String routeId, long routeLibId, int routeVersion) {
        mContext = context;
        mRouteId = routeId;
        // An empty or "0" trip id falls back to the library id as text, e.g. routeId "0" with
        // routeLibId 42 gives mRouteId "42".
        if (TextUtils.isEmpty(mRouteId) || mRouteId.equals("0")) {
            mRouteId = String.valueOf(routeLibId);
        }
        // A stored RouteLib for the trip id overrides the passed library id and version; the
        // arguments are used only when nothing is stored.
        RouteLib routeLib = RunDBHelper.getRouteLibDao().loadRouteLib(mRouteId);
        if (routeLib == null) {
            mRouteLibId = routeLibId;
            mRouteVersion = routeVersion;
        } else {
            mRouteLibId = routeLib.getRouteLibId();
            mRouteVersion = routeLib.getVersion();
        }
    }

    public void executeUpload() {

    }

    /**
     * 加载行程线路信息
     *
     * @param listener 下载成功回调
     */
    public void loadRouteGps(final OnRouteGpsLoadListener listener) {
        // Tracks already stored for the trip are delivered at once on the caller's thread, with no
        // network call.
        boolean hasGps = RunUtil.hasGpsTrack(mRouteId);
        if (hasGps) {
            List<GpsTrack> gpsTracks = RunDBHelper.getGpsTrackDao().loadGprsTrack(mRouteId);
            listener.onRouteGpsLoad(gpsTracks);
        } else {
            // The raw content is fetched by library id, not by trip id.
            HttpRouteApi.getInstance(mContext).getRouteLibContent(mRouteLibId, false, new HttpResponeListener<byte[]>() {
                @Override
                public void responeData(byte[] bytes) {
                    // A null or empty body returns without calling the listener.
                    if (bytes == null || bytes.length <= 0) {
                        return;
                    }
                    Observable.just(bytes).subscribeOn(Schedulers.io()).map(new Func1<byte[], List<GpsTrack>>() {
                        @Override
                        public List<GpsTrack> call(byte[] bytes) {
                            List<GpsTrack> gpsTracks;
                            if (mRouteVersion >= 5) {
                                gpsTracks = RunUtil.parseGps(bytes, mRouteId);
                            } else {
                                gpsTracks = RunUtil.parseGps(bytes, mRouteId, mRouteVersion);
                            }
                            if (gpsTracks != null) {
                                // Checked again before inserting, because tracks may have been
                                // stored for this trip between the first check and the end of the
                                // download.
                                if (!RunUtil.hasGpsTrack(mRouteId)) {
                                    RunDBHelper.getGpsTrackDao().insertInTx(gpsTracks);
                                }
                            }
                            return gpsTracks;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<GpsTrack>>() {
                        @Override
                        public void call(List<GpsTrack> gpsTracks) {
                            if (listener != null) {
                                listener.onRouteGpsLoad(gpsTracks);
                            }
                        }
                    }, new Action1<Throwable>() {
                        // A failure while parsing or inserting ends here, and the listener is not
                        // called.
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });

                }
            });
        }
    }

    public void loadRouteMarkers(final OnRouteMarkerLoadListener listener) {
        // With a null listener nothing is read; otherwise stored markers are delivered
        // synchronously.
        boolean hasMarker = RouteUtil.isHasRouteMarker(mRouteId);
        if (hasMarker) {
            if (listener != null) {
                List<RouteMarker> list = RunDBHelper.getRouteMarkerDao().loadRouteMarkers(mRouteId);
                listener.onRouteMarkerLoad(list);
            }
        } else {
            HttpRouteApi.getInstance(mContext).getRouteLibMarks(mRouteLibId, false, new HttpResponeListener<RouteLibMarks>() {
                @Override
                public void responeData(RouteLibMarks routeLibMarks) {
                    // A null response or one with no marks leaves the listener uncalled.
                    if (routeLibMarks != null && routeLibMarks.getSize() > 0) {
                        Observable.from(routeLibMarks.getList()).observeOn(Schedulers.newThread()).map(new Func1<RouteLibMark, RouteMarker>() {
                            @Override
                            public RouteMarker call(RouteLibMark routeLibMark) {
                                RouteMarker marker = new RouteMarker();
                                // Each mark is filed under this trip id and keeps the server's id,
                                // so the reload by trip id in onCompleted finds it.
                                marker.setRouteId(mRouteId);
                                marker.setId((long) routeLibMark.getId());
                                marker.setCoordinatesType(routeLibMark.getCoordinatesType());
                                marker.setLat(routeLibMark.getLat());
                                marker.setLon(routeLibMark.getLon());
                                marker.setMarkerName(routeLibMark.getMarkName());
                                marker.setMarkerType(routeLibMark.getMarkType());
                                return marker;
                            }
                        }).observeOn(Schedulers.newThread()).subscribe(new Subscriber<RouteMarker>() {
                            @Override
                            public void onCompleted() {
                                // After every mark is inserted, the list is reloaded from the
                                // database rather than gathered from onNext, then posted to the UI
                                // thread through the Activity.
                                if (listener != null) {
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onRouteMarkerLoad(RunDBHelper.getRouteMarkerDao().loadRouteMarkers(mRouteId));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(RouteMarker routeMarker) {
                                // insertOrReplace makes a mark whose id is already stored
                                // overwrite that row instead of failing.
                                RunDBHelper.getRouteMarkerDao().insertOrReplace(routeMarker);
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * After a download this is called on the main thread, and the list may be null.
     */
    public interface OnRouteGpsLoadListener {
        void onRouteGpsLoad(List<GpsTrack> gpsTrackList);
    }

    public interface OnRouteMarkerLoadListener {
        void onRouteMarkerLoad(List<RouteMarker> list);
    }
}
