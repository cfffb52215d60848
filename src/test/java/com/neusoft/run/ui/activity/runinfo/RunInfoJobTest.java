/*
 * Seeds the backend with one run through ServerRuns and empties the local run database, so the
 * run-info screen opened by route id must download the run. The first test checks the stored rows,
 * the mileage on screen, and that a note typed with surrounding spaces is saved trimmed when
 * leaving. The second test makes a named route from the run, opens that route's detail, then
 * reopens the run screen and expects the not-uploaded banner to stay hidden. The Config line tells
 * Robolectric to instrument one SDK package the screen uses.
 */
package com.neusoft.run.ui.activity.runinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.ui.activity.route.RouteDetailActivity;
import com.neusoft.route.RouteDesActivity;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.RunDb;
import com.neusoft.testing.ServerRuns;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;

/** One run's details, for a run the server holds and is not on this phone yet. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class RunInfoJobTest {

    private BackendServer server;
    private long userId;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        userId = server.addUser("13800000003", "pw", "Runner");
        // The stored user id makes the seeded run the current user's own.
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, userId);
        // Local rows are cleared so the run exists only on the server and has to be downloaded.
        RunDb.clear();
    }

    @Test
    public void runFromTheServerIsDownloadedShownAndItsNoteKept() throws Exception {
        // The run starts two hours ago with mileage 5230. The route id extra is passed as a
        // string, built with routeId + "".
        long routeId = ServerRuns.add(server, userId, System.currentTimeMillis() / 1000 - 7200, 5230, 1800, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NRunInfoActivity.class)
                .putExtra("version", 6).putExtra("intent_route_id", routeId + "").putExtra("intent_user_id", userId);
        NRunInfoActivity info = Robolectric.buildActivity(NRunInfoActivity.class, intent).setup().get();
        Wait.until("the run downloaded", () -> RunDBHelper.getRunMainDao().loadRunMain(routeId + "") != null);
        // The main row appears first. The pause lets the rest of the download, such as the
        // kilometre rows, be written.
        Wait.forMillis(500);
        RunMain main = RunDBHelper.getRunMainDao().loadRunMain(routeId + "");
        assertEquals(5230, main.getMileage(), 0.1);
        assertEquals(1, RunDBHelper.getKilometreAnalysisDao().loadKilometreAnalysis(routeId + "").size());
        TextView mileage = (TextView) info.findViewById(R.id.txt_mileage_km);
        // 5230 is shown in kilometres: 5230 / 1000 = 5.23.
        Wait.until("the mileage shown", () -> "5.23".equals(mileage.getText().toString()));

        ((EditText) info.findViewById(R.id.edit_desc)).setText("  晨跑，天气很好 ");
        info.findViewById(R.id.btn_title_back).performClick();
        Wait.until("the note kept", () -> "晨跑，天气很好".equals(server.store().get("run", routeId).get("description")));
    }

    @Test
    public void myRunShowsNoNotUploadedBannerAfterIViewedTheRouteIMadeFromIt() throws Exception {
        long routeId = ServerRuns.add(server, userId, System.currentTimeMillis() / 1000 - 7200, 5230, 1800, 0);
        Intent toRun = new Intent(RuntimeEnvironment.getApplication(), NRunInfoActivity.class)
                .putExtra("version", 6).putExtra("intent_route_id", routeId + "").putExtra("intent_user_id", userId);
        NRunInfoActivity first = Robolectric.buildActivity(NRunInfoActivity.class, toRun).setup().get();
        TextView firstMileage = (TextView) first.findViewById(R.id.txt_mileage_km);
        Wait.until("the run downloaded and shown", () -> "5.23".equals(firstMileage.getText().toString()));

        Intent toName = new Intent(RuntimeEnvironment.getApplication(), RouteDesActivity.class).putExtra("routeId_selected", routeId);
        RouteDesActivity des = Robolectric.buildActivity(RouteDesActivity.class, toName).setup().get();
        ((EditText) des.findViewById(R.id.edt_route_name)).setText("滨河路");
        des.findViewById(R.id.txt_route_des_finish).performClick();
        Wait.until("the route made", des::isFinishing);
        // The routeLib record made from the run is linked to it by routeId, and its own id opens
        // the route detail.
        long libId = Store.num(server.store().first("routeLib", "routeId", routeId).get("id"));
        Intent toRoute = new Intent(RuntimeEnvironment.getApplication(), RouteDetailActivity.class).putExtra("route_lib_id", libId);
        Robolectric.buildActivity(RouteDetailActivity.class, toRoute).setup();
        // The route detail counts as shown once its route lib has been saved in the local
        // database.
        Wait.until("the route shown", () -> RunDBHelper.getRouteLibDao().loadRouteLibByRouteLibId(libId) != null);

        // The run record opened again: the run and its route are both on the server.
        NRunInfoActivity again = Robolectric.buildActivity(NRunInfoActivity.class, toRun).setup().get();
        TextView mileage = (TextView) again.findViewById(R.id.txt_mileage_km);
        Wait.until("the mileage shown", () -> "5.23".equals(mileage.getText().toString()));
        // Once the run and its route are both on the server, the linear_not_upload banner stays
        // gone.
        assertEquals(View.GONE, again.findViewById(R.id.linear_not_upload).getVisibility());
    }
}
