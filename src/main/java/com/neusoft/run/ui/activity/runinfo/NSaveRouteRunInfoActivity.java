/*
 * Extends the run info screen's save step with a route prompt. The parent's toSaveRoute runs
 * first. Then the local database is checked for route markers on this run. When libUpload is -1
 * and at least one marker exists, a dialog asks whether to turn the track into a route, and
 * confirming opens RouteDesActivity for this route id.
 */
package com.neusoft.run.ui.activity.runinfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.neusoft.route.RouteDesActivity;
import com.neusoft.run.db.RunDBHelper;

/**
 * 
 * (保存路线)重写生成路线的逻辑
 */
public class NSaveRouteRunInfoActivity extends NRunInfoActivity {

    /**
     * Set on each toSaveRoute call from the marker lookup for mRouteId.
     */
    private boolean isAddMarker;

    @Override
    public void toSaveRoute() {
        // The parent's save logic runs before the marker check, so the dialog can only follow it.
        super.toSaveRoute();

        // 当轨迹中存在添加的路标时,弹框提示可以生成路线
        isAddMarker = RunDBHelper.getRouteMarkerDao().hasRouteMarker(mRouteId);

        // Both conditions must hold. If libUpload is any value other than -1, or no marker was
        // found, nothing beyond the parent's behaviour happens.
        if (libUpload == -1 && isAddMarker) {
            showSaveRouteDialog();
        }
    }

    /**
     * 提示生成路线,当画面上有添加的路标时候
     */
    private void showSaveRouteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage("生成路线,所添加的路标才会被保存");
        dialog.setTitle("发现你添加了路标\n是否将此次跑步轨迹生成路线?");
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setNegativeButton("不生成", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton("生成路线", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // Route_way 1 is sent here with only the route id, while RunCacheAdapter sends 2
                // together with the RouteLib JSON.
                bundle.putInt("route_way", 1);
                // Long.parseLong throws NumberFormatException if mRouteId is not a decimal number.
                bundle.putLong("route_id", Long.parseLong(mRouteId));
                startActivity(NSaveRouteRunInfoActivity.this, RouteDesActivity.class, bundle);

                dialog.cancel();
            }
        });
        dialog.show();
    }
}
