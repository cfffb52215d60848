/*
 * Robolectric tests for recording a run from simulated GPS fixes. setUp creates a fresh backend
 * with one user, grants fine location, enables the GPS provider, clears the local run database,
 * and resets LocationService's static instance. Each screen that binds CoreService first gets a
 * service built by the test and registered for bindService. Those services are collected in a list
 * and destroyed in tearDown. step() moves the position north by a given number of metres and
 * delivers a fix through the shadow LocationManager, then waits a second. Tests drive the run
 * screen and the home, lock, cache, settings and route screens by clicks. They check the views,
 * the local run database, the files written, the sounds passed to the media player, and the rows
 * the backend stores. Network state, dialogs and sounds have their own helpers.
 */
package com.neusoft.run.ui.activity.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.db.city.CityDBHelper;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.entity.json.route.RouteItem;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.route.RouteUserLibActivity;
import com.neusoft.route.RouteDesActivity;
import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.service.CoreService;
import com.neusoft.run.service.UploadService;
import com.neusoft.run.utils.RunUtil;
import com.neusoft.core.ui.activity.run.RunSettingActivity;
import com.neusoft.run.ui.activity.RunCacheActivity;
import com.neusoft.run.ui.activity.runinfo.NSaveRouteRunInfoActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.MarkerDrag;
import com.neusoft.testing.Screens;
import com.neusoft.testing.RunDb;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/**
 * Recording a run from positions fed through Android's location API, saving and uploading it, and a run kept
 * while offline, listed as pending and sent when the network returns.
 */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class RecordRunJobTest {

    private BackendServer server;
    private long userId;
    private Application app;
    private LocationManager locationManager;
    /**
     * The start position 39.9, 116.4 is a fix in 北京, which the first test expects as the run's
     * start city.
     */
    private double lat = 39.9;
    private double lon = 116.4;
    /**
     * Altitude and speed are copied into every fix step() makes. They stay 0 unless a test sets
     * them before stepping.
     */
    private double alt;
    private float speed;
    /**
     * Every CoreService the test creates, in order, so tearDown can destroy them and a test can
     * kill one with remove(0).
     */
    private final List<ServiceController<CoreService>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        userId = server.addUser("13800000001", "pw", "Runner");
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, userId);
        app = RuntimeEnvironment.getApplication();
        // Fine location is granted so the app's location requests are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Without an enabled GPS provider, the simulated fixes would not reach the app.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RunDb.clear();
        // LocationService keeps the application it was first made with (a process has one): each test makes it anew.
        java.lang.reflect.Field located = LocationService.class.getDeclaredField("instance");
        located.setAccessible(true);
        // Setting a static field passes null as the target object.
        located.set(null, null);
    }

    @After
    public void tearDown() {
        // Destroying each service stops anything it started from carrying into the next test.
        for (ServiceController<CoreService> s : services) {
            s.destroy();
        }
    }

    /** The system's part: creates CoreService when a screen starts it and hands its binder to bindService. */
    private void systemCreatesCoreService() {
        // create() runs the service's onCreate, and its binder is then taken from onBind.
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create();
        services.add(controller);
        CoreService service = controller.get();
        // From here on, binding to CoreService's component gets this binder. It has to be
        // registered before the home or run screen binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.onBind(new Intent(app, CoreService.class)));
    }

    /** The home screen's run button opens RunActivity, which binds the recorder. */
    private RunActivity openRunScreen() {
        return openRunScreenController().get();
    }

    private ActivityController<RunActivity> openRunScreenController() {
        systemCreatesCoreService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The run button starts RunActivity. The next started intent is checked and then used to
        // build the screen, so its extras are kept.
        home.findViewById(R.id.img_run).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RunActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<RunActivity> screen = Robolectric.buildActivity(RunActivity.class, next).setup();
        // A short pause after setup lets the bind and its first callbacks run.
        Wait.forMillis(100);
        return screen;
    }

    /** Home opened at a fix in 成都, whose weather today (with this PM2.5) the server holds, once home shows it. */
    private HomeActivity homeWithChengduWeather(String pm25) throws Exception {
        // The position is moved to 成都 before any fix is sent, so the first fix resolves to that
        // city.
        lat = 30.6586; // 成都
        lon = 104.0648;
        // Local midnight in epoch seconds. Sunrise at today + 7 × 3600 = today + 25200 s shows as
        // "07:00" in the same zone.
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        // The city id comes from the app's city database, so the row matches the code the app asks
        // for.
        server.store().insert("weather", Store.row("cityId", CityDBHelper.loadCityWeatherCode("成都"), "SD", "60%",
                "temp", "21", "weather", "多云", "WD", "东北风", "WS", "2级", "tempMin", "16", "tempMax", "24", "pm25", pm25,
                "date", today, "sunRise", today + 7 * 3600, "sunSet", today + 19 * 3600));
        systemCreatesCoreService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A fix without movement gives home its position at 成都.
        step(0);
        TextView temp = (TextView) home.findViewById(R.id.txt_temp);
        // Home has shown the weather when the range from tempMin 16 and tempMax 24 reads
        // "16℃~24℃".
        Wait.until("home's weather", () -> "16℃~24℃".equals(temp.getText().toString()));
        return home;
    }


    /** Start, skipping the countdown with its "GO" button. */
    private void start(RunActivity run) {
        run.findViewById(R.id.img_start).performClick();
        // GO ends the countdown at once instead of waiting it out.
        run.findViewById(R.id.txt_run_start_go).performClick();
    }

    /** One fix `metres` north of the previous one, a second later. */
    private void step(double metres) {
        // 111195 m per degree of latitude, the mean Earth radius times π/180. 100 m adds about
        // 0.000899° north, and the longitude stays fixed.
        lat += metres / 111195.0;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Every fix gets the same accuracy of 5.
        l.setAccuracy(5);
        l.setAltitude(alt);
        l.setSpeed(speed);
        // Both the wall clock and the elapsed realtime come from the clock at send time, so each
        // fix is stamped with when it was delivered.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(l);
        // Each fix is followed by one second of waiting, which is what makes the fixes a second
        // apart.
        Wait.forMillis(1000);
    }

    private void steps(int count, double metres) {
        for (int i = 0; i < count; i++) {
            step(metres);
        }
    }

    /** The run screen's page at `position`, as the user sees it after swiping there. */
    private View page(RunActivity run, int position) {
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) run.findViewById(R.id.vp_running);
        // Selecting the page creates its fragment. The short wait lets its view be built before
        // the adapter's item is asked for it.
        pages.setCurrentItem(position);
        Wait.forMillis(100);
        return ((com.neusoft.library.ui.widget.viewpager.FragmentViewPageAdapter) pages.getAdapter()).getItem(position).getView();
    }

    private AlertDialog dialogAfter(android.view.View button) {
        button.performClick();
        // The newest dialog is cast to the support AlertDialog. A click that shows none fails on
        // assertNotNull.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private String text(RunActivity run, int id) {
        return ((TextView) run.findViewById(id)).getText().toString();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network counts as online. A null active network is what the app sees as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * The phone's player (Robolectric's): takes each sound the app hands it as a 100 ms clip and
     * notes it, an asset by its place in the app's package, a file by its path.
     */
    private List<DataSource> soundsPlayed() {
        // The list is synchronized because the player's info provider may be called from threads
        // other than the test's.
        List<DataSource> played = java.util.Collections.synchronizedList(new ArrayList<>());
        // An asset is opened by file descriptor, so it is keyed by its offset in the package as
        // "asset@offset". asset() builds the same key to compare against.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> {
            played.add(sound);
            // Each sound is reported as a 100 ms clip with no preparation delay, so playback
            // finishes quickly and the next prompt can start.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        return played;
    }

    private DataSource asset(String name) throws Exception {
        // openFd gives the asset's start offset. The key matches the one the transform above makes
        // for it.
        return DataSource.toDataSource("asset@" + app.getAssets().openFd(name).getStartOffset());
    }

    @Test
    public void runIsRecordedWithSplitsPausedSavedAndUploaded() throws Exception {
        List<DataSource> played = soundsPlayed(); // voice prompts are on
        RunActivity run = openRunScreen();
        start(run);
        step(0);
        // The first fix anchors the run. 11 steps of 100 m make 1100 m, shown as "1.1…".
        steps(11, 100);
        String routeId = run.getRouteId();
        assertTrue(text(run, R.id.txt_mileage_1), text(run, R.id.txt_mileage_1).startsWith("1.1"));
        // Passing the first kilometre writes exactly one kilometre-analysis row.
        assertEquals(1, RunDBHelper.getKilometreAnalysisDao().loadKilometreAnalysis(routeId).size());

        // While paused the mask blinks by two view animations that restart each other: frames must
        // take clock time, or Robolectric runs them all at one instant and never ends.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        run.findViewById(R.id.img_pause).performClick();
        assertEquals(RunConst.RunStatus.PAUSE, run.getRunStatus());
        step(100); // moved while paused: not counted
        run.findViewById(R.id.img_resume).performClick();
        // The frame clock is unpaused only after resuming, once the blinking mask has stopped.
        ShadowChoreographer.setPaused(false);
        // After resuming, a fix without movement re-anchors the run. The next 100 m bring 1100 to
        // 1200, shown as "1.2…".
        step(0);
        step(100);
        assertTrue(text(run, R.id.txt_mileage_1), text(run, R.id.txt_mileage_1).startsWith("1.2"));

        // The positive button of the save dialog saves the run.
        dialogAfter(run.findViewById(R.id.img_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.forMillis(1500); // the map picture is taken a second after the camera settles
        // The screen finishes once saving and uploading are done. It then has started the
        // saved-run screen with the route id.
        Wait.until("the run uploaded", run::isFinishing);
        Intent saved = shadowOf(run).getNextStartedActivity();
        assertEquals(NSaveRouteRunInfoActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(routeId, saved.getStringExtra("intent_route_id"));

        RunMain main = RunDBHelper.getRunMainDao().loadRunMain(routeId);
        // Status 1 and upload 1 mark the run as finished and uploaded locally.
        assertEquals(1, (int) main.getStatus());
        assertEquals(1, (int) main.getUpload());
        // 12 counted steps of 100 m give 1200 m, within 20 m.
        assertEquals(1200, main.getMileage(), 20);
        // 15 fixes were fed in all, counting the one sent while paused.
        assertTrue(RunDBHelper.getGpsTrackDao().countGpsTrack(routeId) >= 15);
        // The map picture is saved in the files directory as the route id plus ".jpg".
        assertTrue(new java.io.File(app.getFilesDir(), routeId + ".jpg").length() > 0);
        List<Map<String, Object>> runs = server.store().find("run", "userId", userId);
        assertEquals(1, runs.size());
        // The uploaded distance must match the local mileage to within 1 m.
        assertEquals(main.getMileage(), Store.dbl(runs.get(0).get("distance")), 1.0);
        assertNotNull(runs.get(0).get("location"));
        // The start city comes from the first fix at 39.9, 116.4.
        assertEquals("北京", runs.get(0).get("startCity"));

        NSaveRouteRunInfoActivity info = Robolectric.buildActivity(NSaveRouteRunInfoActivity.class, saved).setup().get();
        TextView km = (TextView) info.findViewById(R.id.txt_mileage_km);
        // The saved-run screen shows the 1200 m as "1.20" once its data is loaded.
        Wait.until("the run shown: " + km.getText(), () -> "1.20".equals(km.getText().toString()));

        // each prompt's sound reached the player: start, pause, resume, stop, and the first
        // kilometre's report joined from its clips into one file
        for (String prompt : new String[] {"run_start", "run_pause", "run_resume", "run_stop"}) {
            // Each prompt is looked up by its asset path under run_voice/mengda.
            assertTrue(prompt, played.contains(asset("run_voice/mengda/" + prompt + ".mp3")));
        }
        DataSource report = DataSource.toDataSource(app.getCacheDir() + "/run_voice");
        // The kilometre report is joined into one file under the cache directory, and it is played
        // after that. So it is waited for rather than asserted at once.
        Wait.until("the kilometre reported", () -> played.contains(report));
    }

    /** The weather held for the city of the fix shows on home and goes up with the run recorded there. */
    @Test
    public void weatherOfTheCityShowsOnHomeAndGoesUpWithTheRun() throws Exception {
        HomeActivity home = homeWithChengduWeather("75");
        // The PM2.5 of 75 is shown with its grade label.
        assertEquals("PM2.5 75 良", ((TextView) home.findViewById(R.id.txt_pm25)).getText().toString());
        assertEquals("07:00", ((TextView) home.findViewById(R.id.txt_sunrise)).getText().toString());
        // The cloudy weather maps to this drawable resource.
        assertEquals(R.drawable.icon_cloud_many, shadowOf(((android.widget.ImageView) home.findViewById(R.id.img_weather))
                .getDrawable()).getCreatedFromResId());

        home.findViewById(R.id.img_run).performClick();
        // The run screen is built from the intent home started.
        RunActivity run = Robolectric.buildActivity(RunActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        start(run);
        step(0);
        // 200 m is enough for the run to be saved and uploaded.
        steps(2, 100);
        dialogAfter(run.findViewById(R.id.img_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.forMillis(1500);
        Wait.until("the run uploaded", run::isFinishing);
        Map<String, Object> sent = server.store().first("run", "userId", userId);
        // The uploaded run carries the city and today's weather held for it. The temperature "21"
        // is sent with "℃" appended.
        assertEquals("成都", sent.get("startCity"));
        assertEquals("多云", sent.get("weather"));
        assertEquals("21℃", sent.get("temperature"));
    }

    /** A PM2.5 of 201 to 300 shows on home as heavy pollution, a grade above 151 to 200. */
    @Test
    public void pm25Of250ShowsOnHomeAsHeavyPollution() throws Exception {
        HomeActivity home = homeWithChengduWeather("250");
        // 250 falls in the 201 to 300 band, so it gets the heavy pollution label.
        assertEquals("PM2.5 250 重度污染", ((TextView) home.findViewById(R.id.txt_pm25)).getText().toString());
    }

    @Test
    public void runUnderTenMetresCannotBeSaved() throws Exception {
        RunActivity run = openRunScreen();
        start(run);
        step(0);
        // A 5 m move after the anchor leaves the run under ten metres.
        step(5);
        String routeId = run.getRouteId();
        AlertDialog dialog = dialogAfter(run.findViewById(R.id.img_save));
        assertEquals("此次运动距离太短，无法保存记录，确定结束此次跑步?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button ends the run without saving it. No local row and no server run may
        // remain.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.forMillis(1000);
        assertTrue(run.isFinishing());
        assertNull(RunDBHelper.getRunMainDao().loadRunMain(routeId));
        assertTrue(server.store().find("run", "userId", userId).isEmpty());
    }

    @Test
    public void unfinishedRunIsResumedAtNextStart() throws Exception {
        RunActivity run = openRunScreen();
        start(run);
        step(0);
        steps(3, 100);
        String routeId = run.getRouteId();
        // the app is killed while running: the next start finds the unfinished run
        services.remove(0).destroy();
        systemCreatesCoreService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No click is needed: on setup, home itself starts RunActivity for the unfinished run.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RunActivity.class.getName(), next.getComponent().getClassName());
        RunActivity resumed = Robolectric.buildActivity(RunActivity.class, next).setup().get();
        Wait.forMillis(1000);
        // The resumed screen carries the same route id and is still running.
        assertEquals(routeId, resumed.getRouteId());
        assertEquals(RunConst.RunStatus.RUNNING, resumed.getRunStatus());
        // The three 100 m steps made before the kill show as "0.3…". One more step gives "0.4…".
        assertTrue(text(resumed, R.id.txt_mileage_1), text(resumed, R.id.txt_mileage_1).startsWith("0.3"));
        step(100);
        assertTrue(text(resumed, R.id.txt_mileage_1), text(resumed, R.id.txt_mileage_1).startsWith("0.4"));

        // the lock screen, after its first-time tips, shows the same distance
        resumed.findViewById(R.id.img_lock).performClick();
        RunScreenLockTipsActivity tips = Robolectric.buildActivity(RunScreenLockTipsActivity.class,
                shadowOf(resumed).getNextStartedActivity()).setup().get();
        tips.findViewById(R.id.btn_continue).performClick();
        // Continue on the tips screen starts the portrait lock screen, since the default lock type
        // is not changed in this test.
        Intent lock = shadowOf(tips).getNextStartedActivity();
        assertEquals(RunScreenLockActivity.class.getName(), lock.getComponent().getClassName());
        RunScreenLockActivity screen = Robolectric.buildActivity(RunScreenLockActivity.class, lock).setup().get();
        Wait.forMillis(100);
        // The lock screen's distance must equal the run screen's text exactly.
        assertEquals(text(resumed, R.id.txt_mileage_1), ((TextView) screen.findViewById(R.id.txt_mileage)).getText().toString());
    }

    @Test
    public void offlineRunIsKeptListedAndUploadedWhenTheNetworkReturns() throws Exception {
        // The device is offline before the run starts, so the save cannot upload.
        setOnline(false);
        RunActivity run = openRunScreen();
        start(run);
        step(0);
        steps(5, 100);
        String routeId = run.getRouteId();
        dialogAfter(run.findViewById(R.id.img_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.forMillis(1500);
        Wait.until("the finish flow", run::isFinishing);
        // The offline toast is shown, and the saved-run screen still opens.
        assertEquals("无网络连接,请联网之后再上传", ShadowToast.getTextOfLatestToast());
        assertEquals(NSaveRouteRunInfoActivity.class.getName(),
                shadowOf(run).getNextStartedActivity().getComponent().getClassName());
        // Upload 0 leaves the run pending locally.
        assertEquals(0, (int) RunDBHelper.getRunMainDao().loadRunMain(routeId).getUpload());

        RunCacheActivity cache = Robolectric.buildActivity(RunCacheActivity.class).setup().get();
        // The cache screen lists the one pending run.
        assertEquals(1, ((ListView) cache.findViewById(R.id.lv_run_cache)).getAdapter().getCount());

        setOnline(true);
        // Earlier started services are cleared so the next started service is the one this
        // broadcast causes.
        shadowOf(app).clearStartedServices();
        // The connectivity broadcast, sent while online, is what makes the app start
        // UploadService.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.forMillis(100);
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        // Robolectric does not run started services by itself. The test builds UploadService with
        // the captured intent and calls startCommand with flags 0 and start id 1.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // Both sides must agree before the check: the server holds the run and no local run is
        // left pending upload.
        Wait.until("the pending run uploaded", () -> !server.store().find("run", "userId", userId).isEmpty()
                && RunDBHelper.getRunMainDao().loadRunMainOrRouteNotUpload(userId).isEmpty());
        Wait.forMillis(100);
        assertEquals(1, (int) RunDBHelper.getRunMainDao().loadRunMain(routeId).getUpload());
        // The cache screen opened earlier must have emptied its list after the upload.
        assertEquals(0, ((ListView) cache.findViewById(R.id.lv_run_cache)).getAdapter().getCount());
    }

    /** A route from a run: two markers dragged onto the run's map make its result screen offer a route, published with them. */
    @Test
    public void markersDraggedDuringARunAreOfferedAndPublishedAsARoute() throws Exception {
        RunActivity run = openRunScreen();
        start(run);
        step(0);
        steps(3, 100);
        run.findViewById(R.id.layout_empty_map).performClick(); // the map
        // This opens the marker strip. Its grid holds the markers to drag.
        run.findViewById(R.id.img_map_add_lb).performClick();
        Wait.forMillis(100);
        int[] strip = new int[2];
        // getLocationInWindow puts the strip's top edge in strip[1]. A drop 60 px above it lands
        // on the map.
        run.findViewById(R.id.v_marker_list).getLocationInWindow(strip);
        View window = run.getWindow().getDecorView();
        View grid = run.findViewById(R.id.gv_marker);
        // Marker 0 is dropped after 300 m, and marker 1 after two more steps, so they sit at
        // different points of the track.
        MarkerDrag.drag(window, grid, 0, strip[1] - 60); // onto the map above the strip
        steps(2, 100);
        MarkerDrag.drag(window, grid, 1, strip[1] - 60);
        step(100);
        String routeId = run.getRouteId();
        // Both drops are stored locally against the run's route id.
        assertEquals(2, RunDBHelper.getRouteMarkerDao().loadRouteMarkers(routeId).size());
        dialogAfter(run.findViewById(R.id.img_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.forMillis(1500);
        Wait.until("the run uploaded", run::isFinishing);
        // The server's id for the run, which the published route must point to.
        long serverRun = Store.num(server.store().first("run", "userId", userId).get("id"));

        Robolectric.buildActivity(NSaveRouteRunInfoActivity.class, shadowOf(run).getNextStartedActivity()).setup();
        // The saved-run screen first shows its first-time guide. It must be dismissed before the
        // route offer appears.
        Wait.until("the first-time guide", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.guide_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_ok).performClick();
        Screens.dialogShows("生成路线,所添加的路标才会被保存");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RouteDesActivity des = Screens.open(RouteDesActivity.class);
        Screens.type((android.widget.EditText) des.findViewById(R.id.edt_route_name), "河边");
        des.findViewById(R.id.txt_route_des_finish).performClick();
        Screens.dialogShows("请到【我的路线】中查看新生成的路线：【发现】->【路线】->【我的】");

        Map<String, Object> route = server.store().first("routeLib", "userId", userId);
        assertEquals("河边", route.get("routeName"));
        assertEquals(serverRun, Store.num(route.get("routeId"))); // the run's track
        long routeLibId = Store.num(route.get("id"));
        // The markers are sent after the route, so the wait is for both of them under the new
        // route's id.
        Wait.until("the markers sent", () -> server.store().find("routeMark", "routeLibId", routeLibId).size() == 2);
        // Exactly one of the two markers is stored with markType 0.
        assertEquals(1, server.store().find("routeMark", "routeLibId", routeLibId, "markType", 0L).size());
        RouteUserLibActivity mine = Robolectric.buildActivity(RouteUserLibActivity.class).setup().get();
        ListView routes = (ListView) mine.findViewById(R.id.plv_route);
        // The list's adapter wraps headers and footers. Data exists only when the count exceeds
        // them, and the first data row sits at the header count.
        Wait.until("my routes", () -> routes.getAdapter() != null
                && routes.getAdapter().getCount() > routes.getHeaderViewsCount() + routes.getFooterViewsCount());
        assertEquals("河边", ((RouteItem) routes.getAdapter().getItem(routes.getHeaderViewsCount())).getRouteName());
    }

    /** The pace page keeps its 100 m rows, one per 100 m run, past the first kilometre. */
    @Test
    public void pacePageListsEveryHundredMetresPastTheFirstKilometre() throws Exception {
        RunActivity run = openRunScreen();
        start(run);
        step(0);
        // 12 steps give 1200 m, which is 200 m past the first kilometre.
        steps(12, 100);
        ListView rows = (ListView) page(run, 2).findViewById(R.id.lv_per_km);
        int shown = rows.getAdapter().getCount();
        // At least 11 rows are expected, and the last row's unit must be the 100 m one.
        assertTrue(String.valueOf(shown), shown >= 11);
        View last = rows.getAdapter().getView(shown - 1, null, rows);
        assertEquals("百米", ((TextView) last.findViewById(R.id.txt_run_unit)).getText().toString());
    }

    /** The stats page shows the climb and the drop summed over the run so far. */
    @Test
    public void statsPageShowsTheClimbAndDropOfTheWholeRun() throws Exception {
        RunActivity run = openRunScreen();
        start(run);
        // Altitude is set before each step, since step() copies it into the fix. Climbs of 10.5
        // and 10 make 20.5, and the fall from 70.5 to 66 makes 4.5.
        alt = 50;
        step(0);
        alt = 60.5;
        step(100);
        alt = 70.5;
        step(100);
        alt = 66;
        step(100);
        View stats = page(run, 1);
        assertEquals("20.5", ((TextView) stats.findViewById(R.id.view_run_altitude_up).findViewById(R.id.txt_value)).getText().toString());
        assertEquals("4.5", ((TextView) stats.findViewById(R.id.view_run_altitude_douwn).findViewById(R.id.txt_value)).getText().toString());
    }

    /** The uploaded track holds each fix's speed in the slot the track format keeps for it. */
    @Test
    public void uploadedTrackCarriesTheSpeedOfEachFix() throws Exception {
        RunActivity run = openRunScreen();
        start(run);
        // The speed is set before any fix, so every fix in the track carries 3.5.
        speed = 3.5f;
        step(0);
        steps(3, 100);
        dialogAfter(run.findViewById(R.id.img_save)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.forMillis(1500);
        Wait.until("the run uploaded", run::isFinishing);
        byte[] track = (byte[]) server.store().first("run", "userId", userId).get("location");
        // Four fixes were fed. Each track record is 48 bytes, so at least 4 × 48 bytes are
        // expected.
        assertTrue(track.length >= 48 * 4);
        // In every 48-byte record, bytes 20 to 23 must decode to 5, the accuracy every step()
        // sets. Bytes 24 to 27 must decode to the speed 3.5.
        for (int i = 0; i < track.length; i += 48) {
            assertEquals(5f, com.neusoft.core.utils.ByteUtil.byte2float(java.util.Arrays.copyOfRange(track, i + 20, i + 24)), 0.001f);
            assertEquals(3.5f, com.neusoft.core.utils.ByteUtil.byte2float(java.util.Arrays.copyOfRange(track, i + 24, i + 28)), 0.001f);
        }
    }

    /** A fix far off (the GPS lost for a moment) is left out, and the distance counts on from there. */
    @Test
    public void distanceCountsOnAfterAFixFarOff() throws Exception {
        RunActivity run = openRunScreen();
        start(run);
        step(0);
        steps(3, 100);
        // A 2000 m jump counts for nothing. The 100 m steps after it add on from the far fix, so
        // 300 + 300 gives 0.6 km, within 0.05.
        step(2000);
        steps(3, 100);
        assertEquals(text(run, R.id.txt_mileage_1), 0.6, Double.parseDouble(text(run, R.id.txt_mileage_1)), 0.05);
    }

    /** Each hundred metres of the pace list shows the pace of those hundred metres. */
    @Test
    public void paceListShowsThePaceOfEachHundredMetres() throws Exception {
        // The controller is kept so the screen can be paused, stopped and brought back later.
        ActivityController<RunActivity> screen = openRunScreenController();
        RunActivity run = screen.get();
        start(run);
        step(0);
        for (int i = 0; i < 2; i++) { // 100 m every 5 s of the phone's clock, which times the run: 50 s a kilometre
            // The run is timed by the phone's clock, so the test sleeps for real. 100 m per 5 s
            // works out to 50 s per kilometre.
            Thread.sleep(5000);
            Wait.forMillis(1000);
            step(100);
        }
        screen.pause().stop(); // the phone is put away and taken out again
        screen.start().resume();
        ListView paces = (ListView) page(run, 2).findViewById(R.id.lv_per_km);
        // Two 100 m steps make two rows in the pace list.
        assertEquals(2, paces.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            String pace = ((TextView) paces.getAdapter().getView(i, null, paces).findViewById(R.id.txt_spid)).getText().toString();
            // The first two characters are minutes and characters 3 to 4 are seconds. For example
            // "00'50" gives 50, and the 40 to 90 range allows slack around the expected 50.
            int seconds = Integer.parseInt(pace.substring(0, 2)) * 60 + Integer.parseInt(pace.substring(3, 5));
            assertTrue("row " + (i + 1) + ": " + pace, seconds >= 40 && seconds <= 90);
        }
    }

    /** Settings chosen on the run screen and in the settings screen are kept and shape the next run. */
    @Test
    public void runSettingsAreKeptAndChangeTheNextRun() throws Exception {
        RunActivity run = openRunScreen();
        run.findViewById(R.id.img_settings).performClick();
        Wait.forMillis(100);
        android.support.v4.app.DialogFragment settings = (android.support.v4.app.DialogFragment)
                run.getSupportFragmentManager().findFragmentByTag("RunSettingsDialogFragment");
        android.widget.CheckBox countdown = (android.widget.CheckBox) settings.getDialog().findViewById(R.id.cbx_countdown);
        // The countdown is on by default, so one click turns it off.
        assertTrue(countdown.isChecked());
        countdown.performClick();
        // Toggling the map type stores type 1, as asserted below.
        settings.getDialog().findViewById(R.id.cbx_map_type).performClick();
        settings.getDialog().findViewById(R.id.settings_run_lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_horizontal).performClick(); // lock in landscape
        Wait.forMillis(300);
        settings.getDialog().findViewById(R.id.img_close).performClick();
        // RunUtil reads back the stored settings once the dialog is closed.
        assertFalse(RunUtil.isAllowRunCountDown());
        assertEquals(1, RunUtil.getRunMapType());
        assertEquals(RunConst.RunScreenLockType.HORIZONTAL, RunUtil.getRunLockScreenType());

        // without the countdown the run starts at once
        run.findViewById(R.id.img_start).performClick();
        // With the countdown off, the start does not show the countdown layout.
        assertEquals(android.view.View.GONE, run.findViewById(R.id.rel_countdown).getVisibility());
        step(0);
        step(50);
        assertEquals(RunConst.RunStatus.RUNNING, run.getRunStatus());
        // the lock button, after its first-time tips, locks the screen in landscape
        run.findViewById(R.id.img_lock).performClick();
        RunScreenLockTipsActivity tips = Robolectric.buildActivity(RunScreenLockTipsActivity.class,
                shadowOf(run).getNextStartedActivity()).setup().get();
        tips.findViewById(R.id.btn_continue).performClick();
        // The landscape lock type chosen above makes the tips screen start the landscape lock
        // screen.
        assertEquals(RunScreenLockLandActivity.class.getName(),
                shadowOf(tips).getNextStartedActivity().getComponent().getClassName());

        // the sharing range is kept by the server
        server.store().get("user", userId).put("locationShare", 2L);
        RunSettingActivity screen = Robolectric.buildActivity(RunSettingActivity.class).setup().get();
        TextView range = (TextView) screen.findViewById(R.id.txt_open_range);
        Wait.forMillis(100);
        Wait.until("the sharing range, shown: " + range.getText(), () -> "好友可见".equals(range.getText().toString()));
        screen.findViewById(R.id.runsetting_open_range).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = choice.getListView();
        // Choosing item 3 of the range list must be stored as code 5. In the next test, item 2 is
        // stored as code 4.
        items.performItemClick(items.getAdapter().getView(3, null, items), 3, 3);
        // Going back is what sends the chosen range to the server.
        screen.onBackPressed();
        Wait.until("the range sent", () -> Store.num(server.store().get("user", userId).get("locationShare")) == 5);
    }

    /** The group-visible sharing range is kept by the server under its code 4. */
    @Test
    public void groupVisibleSharingRangeIsSentAsTheServersCode() throws Exception {
        server.store().get("user", userId).put("locationShare", 2L);
        RunSettingActivity screen = Robolectric.buildActivity(RunSettingActivity.class).setup().get();
        TextView range = (TextView) screen.findViewById(R.id.txt_open_range);
        Wait.until("the sharing range", () -> "好友可见".equals(range.getText().toString()));
        screen.findViewById(R.id.runsetting_open_range).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        screen.onBackPressed();
        // Item 2, the group-visible range, is stored as code 4.
        Wait.until("the range sent", () -> Store.num(server.store().get("user", userId).get("locationShare")) == 4);
    }

    /** The lock screen unlocks only for a finger held on its unlock icon, not for a short tap. */
    @Test
    public void lockScreenUnlocksOnAHoldNotOnATap() throws Exception {
        RunActivity run = openRunScreen();
        start(run);
        step(0);
        step(100);
        run.findViewById(R.id.img_lock).performClick();
        RunScreenLockTipsActivity tips = Robolectric.buildActivity(RunScreenLockTipsActivity.class,
                shadowOf(run).getNextStartedActivity()).setup().get();
        tips.findViewById(R.id.btn_continue).performClick();
        RunScreenLockActivity lock = Robolectric.buildActivity(RunScreenLockActivity.class,
                shadowOf(tips).getNextStartedActivity()).setup().get();
        View icon = lock.findViewById(R.id.img_unlock);
        // A touch down at (5, 5) with event time 0, then an up at 200 ms, makes a 200 ms tap.
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Wait.forMillis(200);
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 200, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        Wait.forMillis(500);
        // Half a second after the tap, the lock screen must still be open.
        assertFalse(lock.isFinishing());
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The second touch goes down and is never released. After 1.5 s held, the screen must be
        // finishing.
        Wait.forMillis(1500);
        assertTrue(lock.isFinishing());
    }
}
