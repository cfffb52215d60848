package com.neusoft.run.ui.activity.runinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;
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

/** J11: one run's details, for a run the server holds and is not on this phone yet. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class RunInfoJobTest {

    private BackendServer server;
    private long userId;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        userId = server.addUser("13800000003", "pw", "Runner");
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, userId);
        RunDb.clear();
    }

    @Test
    public void runFromTheServerIsDownloadedShownAndItsNoteKept() throws Exception {
        long routeId = ServerRuns.add(server, userId, System.currentTimeMillis() / 1000 - 7200, 5230, 1800, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NRunInfoActivity.class)
                .putExtra("version", 6).putExtra("intent_route_id", routeId + "").putExtra("intent_user_id", userId);
        NRunInfoActivity info = Robolectric.buildActivity(NRunInfoActivity.class, intent).setup().get();
        Wait.until("the run downloaded", () -> RunDBHelper.getRunMainDao().loadRunMain(routeId + "") != null);
        Wait.forMillis(500);
        RunMain main = RunDBHelper.getRunMainDao().loadRunMain(routeId + "");
        assertEquals(5230, main.getMileage(), 0.1);
        assertEquals(1, RunDBHelper.getKilometreAnalysisDao().loadKilometreAnalysis(routeId + "").size());
        TextView mileage = (TextView) info.findViewById(R.id.txt_mileage_km);
        Wait.until("the mileage shown", () -> "5.23".equals(mileage.getText().toString()));

        ((EditText) info.findViewById(R.id.edit_desc)).setText("  晨跑，天气很好 ");
        info.findViewById(R.id.btn_title_back).performClick();
        Wait.until("the note kept", () -> "晨跑，天气很好".equals(server.store().get("run", routeId).get("description")));
    }
}
