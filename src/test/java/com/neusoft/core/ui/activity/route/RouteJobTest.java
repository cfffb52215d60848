/*
 * Drives the route screens end to end under Robolectric against a fresh in-process backend. Routes
 * are made by writing a run row with a packed fix blob straight into the store (run) and then
 * publishing it through the app's HttpRouteApi (publish). signIn only writes the user id
 * preference, so every call after it acts as that user; publish signs in as the route's owner,
 * which is why tests sign in again afterwards. Results of started screens are handed back by hand
 * with receiveResult. Screen-held views and AMap's overlay lists are read through reflection. The
 * tests cover library browsing, filtering, destination and city search, comments and scores,
 * naming and publishing, running along a chosen route, and dragging markers.
 */
package com.neusoft.core.ui.activity.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.entity.SortModel;
import com.neusoft.core.entity.json.route.RouteLibInsertResponse;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.utils.ByteUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.route.RouteAddActivity;
import com.neusoft.route.RouteDesActivity;
import com.neusoft.route.RouteHistoryAdapter;
import com.neusoft.route.ui.view.RouteView;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.MarkerDrag;
import com.neusoft.testing.RunDb;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** Browse/search the route library, make and publish a route, pick a route of my library to run along. */
@RunWith(AppTestRunner.class)
public class RouteJobTest {

    private BackendServer server;
    private long me;
    private long other;

    @Before
    public void setUp() throws Exception {
        // Each test begins with a new server, then signs up two users whose ids drive signIn and
        // own the runs.
        server = Servers.fresh();
        me = server.addUser("p1", "w1", "Ann");
        other = server.addUser("p2", "w2", "Bob");
        // These lists and the selected id are static, so they outlive each test's activities and
        // would leak routes or a selection into the next test.
        RouteUtil.mUserRouteList.clear();
        RouteHistoryAdapter.routeIdSelected = 0;
        com.neusoft.core.ui.fragment.route.RouteAllFragment.mAllRouteList.clear();
    }

    // ---------- the route library ----------

    @Test
    public void browseFilterOpensDetailOfPublicPersonalRoutes() throws Exception {
        // Three routes by Bob: two public ones in different cities and a private one, so the
        // filter must drop one row.
        long lake = publish(other, "湖边晨跑", 2, true, run(other, "北京", 39.90, 116.40));
        publish(other, "山路", 4, true, run(other, "杭州", 30.25, 120.15));
        publish(other, "私人路线", 3, false, run(other, "北京", 39.91, 116.41));
        signIn(me);

        // Each load replaces the static list with a new object, so holding the old reference lets
        // the wait below detect the load even when the result is empty.
        List<?> before = com.neusoft.core.ui.fragment.route.RouteAllFragment.mAllRouteList;
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        // The default filter is the official routes: none are on the server.
        Wait.until("official list", () -> com.neusoft.core.ui.fragment.route.RouteAllFragment.mAllRouteList != before);
        // Official routes are the default filter and the server has none, so the no-data view
        // shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_data).getVisibility());

        list.findViewById(R.id.rbtn_filter).performClick();
        Intent toFilter = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RouteFilterActivity.class.getName(), toFilter.getComponent().getClassName());
        RouteFilterActivity filter = Robolectric.buildActivity(RouteFilterActivity.class, toFilter).setup().get();
        ListView options = (ListView) filter.findViewById(R.id.lv_route_filter);
        // Position 1 of the filter options is the personal filter named in the label checked
        // below.
        options.performItemClick(null, 1, 1); // "个人"
        // The filter screen's result is handed back by hand; without it the list would keep its
        // default filter.
        shadowOf(list).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        ListView routes = (ListView) list.findViewById(R.id.plv_route);
        Wait.until("personal routes", () -> rowOf(routes, "湖边晨跑") > 0 && rowOf(routes, "山路") > 0);
        // The route published with isPublic false (sent as 1) is not listed.
        assertEquals(-1, rowOf(routes, "私人路线"));
        assertEquals("个人", ((TextView) list.findViewById(R.id.rbtn_filter)).getText().toString());

        int lakeRow = rowOf(routes, "湖边晨跑");
        routes.performItemClick(null, lakeRow, lakeRow);
        Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
        // The detail screen is keyed by the route library id that publish returned.
        assertEquals(lake, toDetail.getLongExtra("route_lib_id", 0));
        RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, toDetail).setup().get();
        Wait.until("detail", () -> "湖边晨跑".equals(text(detail, "txtName")));
        assertEquals("北京", text(detail, "txtStartPlace"));
        // Tag 2, given when publishing, is shown as "公园".
        assertEquals("公园", text(detail, "txtRouteType"));
    }

    @Test
    public void destinationSearchListsRoutesOfThatCity() throws Exception {
        publish(other, "湖边晨跑", 2, true, run(other, "北京", 39.90, 116.40));
        publish(other, "西湖环线", 2, true, run(other, "杭州", 30.25, 120.15));
        signIn(me);
        List<?> before = com.neusoft.core.ui.fragment.route.RouteAllFragment.mAllRouteList;
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        // Waits for the first load so that its reply cannot replace the list after the later
        // snapshot is taken.
        Wait.until("first load", () -> com.neusoft.core.ui.fragment.route.RouteAllFragment.mAllRouteList != before);

        list.findViewById(R.id.lin_search).performClick();
        Intent toSearch = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RouteSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        RouteSearchActivity search = Robolectric.buildActivity(RouteSearchActivity.class, toSearch).setup().get();
        EditText key = (EditText) search.findViewById(R.id.edt_search);
        key.setText("外滩");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A place the search cannot find only shows a toast and leaves the screen open.
        Screens.toastShows("该地点查询不到...");
        key.setText("杭州");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView places = (ListView) search.findViewById(R.id.lv_locations);
        // The place row is the city's full name, "杭州市", not the typed key.
        Wait.until("the place found", () -> rowOfPlace(places, "杭州市") >= 0);
        places.performItemClick(null, rowOfPlace(places, "杭州市"), 0);
        assertTrue(search.isFinishing());
        // Snapshot taken before the result comes back, so the wait below sees the reload that the
        // destination search starts.
        List<?> typeList = com.neusoft.core.ui.fragment.route.RouteAllFragment.mAllRouteList;
        shadowOf(list).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("杭州市", ((TextView) list.findViewById(R.id.txt_keyword)).getText().toString());
        // A destination search starts again from the official routes: none in that city.
        Wait.until("official routes of the city", () -> com.neusoft.core.ui.fragment.route.RouteAllFragment.mAllRouteList != typeList);
        // The reload returns to official routes, and none exist, so the list is empty even though
        // a personal route exists in that city.
        assertEquals(0, com.neusoft.core.ui.fragment.route.RouteAllFragment.mAllRouteList.size());

        list.findViewById(R.id.rbtn_filter).performClick();
        Intent toFilter = shadowOf(list).getNextStartedActivityForResult().intent;
        RouteFilterActivity filter = Robolectric.buildActivity(RouteFilterActivity.class, toFilter).setup().get();
        ((ListView) filter.findViewById(R.id.lv_route_filter)).performItemClick(null, 1, 1); // "个人"
        shadowOf(list).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        ListView routes = (ListView) list.findViewById(R.id.plv_route);
        Wait.until("personal routes of the city", () -> rowOf(routes, "西湖环线") > 0);
        // With the destination set, the personal filter keeps only the Hangzhou route and drops
        // the Beijing one.
        assertEquals(-1, rowOf(routes, "湖边晨跑"));
    }

    @Test
    public void aSavedDestinationKeyTappedIsSearchedAgain() throws Exception {
        signIn(me);
        RouteSearchActivity search = Robolectric.buildActivity(RouteSearchActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.edt_search);
        ListView places = (ListView) search.findViewById(R.id.lv_locations);
        key.setText("杭州");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until("the place found", () -> rowOfPlace(places, "杭州市") >= 0);
        // Clearing the key makes the list show saved keys again, and the one search above saved a
        // single key.
        key.setText(""); // back to the saved keys
        places.performItemClick(null, 0, 0); // "杭州", the only one
        Wait.until("the saved key searched", () -> rowOfPlace(places, "杭州市") >= 0);
        // Tapping a saved key puts it back in the box and searches it.
        assertEquals("杭州", key.getText().toString());
    }

    @Test
    public void cityPickerListsTheCitiesOfPersonalRoutesAndTheChosenOneComesBack() throws Exception {
        publish(other, "湖边晨跑", 2, true, run(other, "北京", 39.90, 116.40));
        publish(other, "西湖环线", 2, true, run(other, "杭州", 30.25, 120.15));
        signIn(me);
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        list.findViewById(R.id.txt_location).performClick();
        Intent toCity = shadowOf(list).getNextStartedActivityForResult().intent;
        RouteLocationCityActivity picker = Robolectric.buildActivity(RouteLocationCityActivity.class, toCity).setup().get();
        // Before any data arrives, the first tab's all-cities entry is already visible.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.location_allcity_txt).getVisibility());
        Wait.until("the route cities", () -> picker.getSupportFragmentManager().getFragments() != null
                && !picker.getSupportFragmentManager().getFragments().isEmpty());
        // The second tab lists the cities of personal routes.
        picker.findViewById(R.id.rbtn_overseas).performClick();
        Wait.until("the second tab", () -> picker.getSupportFragmentManager().getFragments().size() == 2);
        List<android.support.v4.app.Fragment> tabs = picker.getSupportFragmentManager().getFragments();
        ListView cities = (ListView) tabs.get(1).getView().findViewById(R.id.sticky_listview);
        // Two cities, one for each published route; their order is not assumed, so the row is
        // picked by name.
        assertEquals(2, cities.getAdapter().getCount());
        int hangzhou = ((SortModel) cities.getAdapter().getItem(0)).getName().equals("杭州") ? 0 : 1;
        cities.performItemClick(null, hangzhou, hangzhou);
        assertTrue(picker.isFinishing());
        shadowOf(list).receiveResult(toCity, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The chosen city comes back as the result and becomes the location label.
        assertEquals("杭州", ((TextView) list.findViewById(R.id.txt_location)).getText().toString());
    }

    @Test
    public void commentNeedsAllFiveScoresAndThenCountsTheRunner() throws Exception {
        long lake = publish(other, "湖边晨跑", 2, true, run(other, "北京", 39.90, 116.40));
        signIn(me);
        Intent i = new Intent().putExtra("route_lib_id", lake);
        RouteCommentActivity comment = Robolectric.buildActivity(RouteCommentActivity.class, i).setup().get();
        ((EditText) comment.findViewById(R.id.edt_content)).setText("风景很好");
        ((RatingBar) comment.findViewById(R.id.ratb_multiple)).setRating(4);
        comment.findViewById(R.id.btn_post).performClick();
        // Posting with only the overall rating set is refused with a toast asking for all five
        // scores.
        assertEquals("需要完成五项指标打分哦!", ShadowToast.getTextOfLatestToast());

        // Secret gets 5 stars and the other three get 3, so the detail screen can show two
        // different scaled values.
        for (int id : new int[] {R.id.ratb_health, R.id.ratb_secret, R.id.ratb_safe, R.id.ratb_vacation}) {
            ((RatingBar) comment.findViewById(id)).setRating(id == R.id.ratb_secret ? 5 : 3);
        }
        comment.findViewById(R.id.btn_post).performClick();
        // Exactly one comment row is stored for the route, holding the typed text.
        Wait.until("comment stored", () -> server.store().find("routeTrace", "routeLibId", lake).size() == 1);
        assertEquals("风景很好", server.store().first("routeTrace").get("content"));

        RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, i).setup().get();
        // The stored comment counts the commenter as one runner on the detail screen.
        Wait.until("detail", () -> "1人跑过".equals(text(detail, "txtSelectedCount")));
        // The overall rating comes back unchanged (4), but the indexes show twice the stars given:
        // secret 5 becomes 10.0 and vacation 3 becomes 6.0.
        assertEquals(4f, ((RatingBar) field(detail, "ratbLeve")).getRating(), 0.01);
        assertEquals("私密指数 10.0", text(detail, "txtSecretLevel"));
        assertEquals("度假指数 6.0", text(detail, "txtVacationLevel"));
    }

    @Test
    public void routeStartAndEndShowOnceAfterACommentReloadsTheDetail() throws Exception {
        long lake = publish(other, "湖边晨跑", 2, true, run(other, "北京", 39.90, 116.40));
        signIn(me);
        // With no local copy, the detail screen must fetch the track before it can draw it.
        RunDb.clear(); // this phone has no copy of the route yet
        Intent i = new Intent().putExtra("route_lib_id", lake);
        RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, i).setup().get();
        AMap map = ((MapView) detail.findViewById(R.id.map)).getMap();
        // One line for the track plus two markers, the route's start and end.
        Wait.until("route drawn with its start and end", () -> count(map, "polylines") == 1 && count(map, "markers") == 2);

        detail.findViewById(R.id.lin_comment).performClick();
        Intent toComment = shadowOf(detail).getNextStartedActivityForResult().intent;
        RouteCommentActivity comment = Robolectric.buildActivity(RouteCommentActivity.class, toComment).setup().get();
        ((EditText) comment.findViewById(R.id.edt_content)).setText("风景很好");
        for (int id : new int[] {R.id.ratb_multiple, R.id.ratb_health, R.id.ratb_secret, R.id.ratb_safe, R.id.ratb_vacation}) {
            ((RatingBar) comment.findViewById(id)).setRating(4);
        }
        comment.findViewById(R.id.btn_post).performClick();
        Wait.until("comment posted", comment::isFinishing);
        // Handing back the comment result makes the detail screen reload, shown by the runner
        // count turning to 1.
        shadowOf(detail).receiveResult(toComment, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());

        Wait.until("detail reloaded", () -> "1人跑过".equals(text(detail, "txtSelectedCount")));
        Wait.until("route drawn again", () -> count(map, "polylines") == 1);
        // After the reload the map still holds exactly two markers, not a second start and end
        // pair.
        assertEquals(2, count(map, "markers"));
    }

    // ---------- making a route ----------

    @Test
    public void pickARunNameItAndPublishIt() throws Exception {
        // run() staggers start times by an hour per stored run, so the second run is the newer
        // one.
        long older = run(me, "北京", 39.90, 116.40);
        long newer = run(me, "北京", 39.95, 116.45);
        signIn(me);
        Intent start = new Intent().putExtra("start_way", 0);
        RouteAddActivity add = Robolectric.buildActivity(RouteAddActivity.class, start).setup().get();
        ListView history = (ListView) add.findViewById(R.id.plv_history);
        // The list is wrapped in a HeaderViewListAdapter, so the count of runs is taken from the
        // inner adapter.
        Wait.until("my runs", () -> history.getAdapter() != null
                && ((HeaderViewListAdapter) history.getAdapter()).getWrappedAdapter().getCount() == 2);
        ((HeaderViewListAdapter) history.getAdapter()).getWrappedAdapter().getView(0, null, history); // the newest run is preselected
        // Building row 0 is what records the selection, and row 0 holds the newest run.
        assertEquals(newer, RouteHistoryAdapter.routeIdSelected);

        add.findViewById(R.id.txt_last_route).performClick();
        Intent toDes = shadowOf(add).getNextStartedActivityForResult().intent;
        RouteDesActivity des = Robolectric.buildActivity(RouteDesActivity.class, toDes).setup().get();
        ((EditText) des.findViewById(R.id.edt_route_name)).setText("滨河路");
        ((android.widget.Switch) des.findViewById(R.id.route_isopen_switch)).setChecked(true); // public
        // The tag picker's reply is made by hand: code 1010 with the chosen tag text, which is
        // stored as tag 3.
        des.findViewById(R.id.route_tag_select).performClick();
        shadowOf(des).receiveResult(shadowOf(des).getNextStartedActivityForResult().intent, 1010,
                new Intent().putExtra("route_tag_select", "公路"));
        des.findViewById(R.id.txt_route_des_finish).performClick();
        Wait.until("published", () -> des.isFinishing());
        // Publishing finishes the screen with result code 1.
        assertEquals(1, shadowOf(des).getResultCode());

        Map<String, Object> lib = server.store().first("routeLib", "routeId", newer);
        assertEquals("滨河路", lib.get("routeName"));
        assertEquals(3L, lib.get("tag"));
        // The checked switch is stored as isPublic 0, matching publish() below, which sends 0 for
        // public routes.
        assertEquals(0L, lib.get("isPublic"));
        // Only the selected run becomes a route; the older run has no library row.
        assertNull(server.store().first("routeLib", "routeId", older));

        // It is then found in the library (personal routes) by another user.
        signIn(other);
        // One-slot array so the anonymous listener can hand the list back to the waiting test.
        List<?>[] found = new List<?>[1];
        new HttpRouteApi(add).getRouteLibListByType(8, 1, 0, 10, false,
                new HttpResponeListener<com.neusoft.core.entity.json.route.RouteList>() {
                    @Override
                    public void responeData(com.neusoft.core.entity.json.route.RouteList data) {
                        found[0] = data.getList();
                    }
                });
        Wait.until("library", () -> found[0] != null);
        // Bob finds exactly one route, Ann's new one.
        assertEquals(1, found[0].size());
    }

    @Test
    public void nameRulesBlockEmptyLongAndTakenNames() throws Exception {
        // Ann already owns a route with this name, so reusing it later must be refused.
        publish(me, "滨河路", 3, true, run(me, "北京", 39.90, 116.40));
        long second = run(me, "北京", 39.95, 116.45);
        signIn(me);
        Intent i = new Intent().putExtra("routeId_selected", second);
        RouteDesActivity des = Robolectric.buildActivity(RouteDesActivity.class, i).setup().get();
        EditText name = (EditText) des.findViewById(R.id.edt_route_name);
        TextView hint = (TextView) des.findViewById(R.id.txt_route_name_repeat);

        // Thirteen characters go over the twelve-character limit: the hint shows and finish is
        // disabled.
        name.setText("一二三四五六七八九十一二三");
        assertEquals("路线名称最多十二个字", hint.getText().toString());
        assertFalse(des.findViewById(R.id.txt_route_des_finish).isClickable());
        name.setText("");
        assertEquals("名称不能为空", hint.getText().toString());

        name.setText("滨河路");
        // A taken name is only caught after finish is pressed, from the server's reply.
        des.findViewById(R.id.txt_route_des_finish).performClick();
        Wait.until("name refused", () -> hint.getVisibility() == View.VISIBLE
                && "该名称已被使用，请换个名字".equals(hint.getText().toString()));
        assertFalse(des.isFinishing());
        // Nothing is stored for the second run, and the screen stays open.
        assertNull(server.store().first("routeLib", "routeId", second));
    }

    // ---------- running along a route ----------

    @Test
    public void chooseARouteOfMyLibraryAndSeeItOnTheRunMap() throws Exception {
        long lake = publish(other, "湖边晨跑", 2, true, run(other, "北京", 39.90, 116.40));
        signIn(other);
        // Two marks at points near the route's first fix, written by the route's owner.
        String marks = "[{\"markName\":\"饮水\",\"lat\":39.901,\"lon\":116.401,\"markType\":2,\"coordinatesType\":2},"
                + "{\"markName\":\"厕所\",\"lat\":39.902,\"lon\":116.402,\"markType\":3,\"coordinatesType\":2}]";
        boolean[] marked = new boolean[1];
        new HttpRouteApi(AppContext.getInstance()).updateRouteLibMarks(lake, marks, false,
                new HttpResponeListener<com.neusoft.core.entity.CommonResp>() {
                    @Override
                    public void responeData(com.neusoft.core.entity.CommonResp r) {
                        // Marking counts as done only for a non-null reply with status 0.
                        marked[0] = r != null && r.getStatus() == 0;
                    }
                });
        Wait.until("markers", () -> marked[0]);
        signIn(me);
        long[] wished = new long[1];
        // Success is seen in onSuccess; responeData is left empty, so the test relies on the raw
        // reply to know the route was added.
        new HttpRouteApi(AppContext.getInstance()).toRunRouteLib(lake, new HttpResponeListener() {
            @Override
            public void responeData(Object o) {
            }

            @Override
            public void onSuccess(String s) {
                wished[0] = 1;
            }
        });
        Wait.until("added to my library", () -> wished[0] == 1);

        RouteUserLibActivity lib = Robolectric.buildActivity(RouteUserLibActivity.class).setup().get();
        ListView routes = (ListView) lib.findViewById(R.id.plv_route);
        Wait.until("my routes", () -> routes.getAdapter().getCount() >= 1 && rowOf(routes, "湖边晨跑") >= 0);
        View row = routes.getAdapter().getView(rowOf(routes, "湖边晨跑"), null, routes);
        row.findViewById(R.id.lin_start_route).performClick();

        // The local track and markers are keyed by the run id held in the library row, not by the
        // library id.
        String routeId = String.valueOf(server.store().get("routeLib", lake).get("routeId"));
        // The download runs behind a ProgressDialog; the confirmation dialog that follows only
        // shows once it is done.
        Wait.until("track downloaded", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof android.support.v7.app.AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        // All four fixes written by run() are kept locally, and so is the library row.
        assertEquals(4, RunDBHelper.getGpsTrackDao().loadGprsTrack(routeId).size());
        assertNotNull(RunDBHelper.getRouteLibDao().loadRouteLibByRouteLibId(lake));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog selects the route and starts the run screen.
        Wait.until("route chosen", () -> RouteUtil.getSelectedRouteId() == lake);
        assertEquals(com.neusoft.run.ui.activity.run.RunActivity.class.getName(),
                shadowOf(lib).getNextStartedActivity().getComponent().getClassName());

        // The next run's map draws the selected route with its markers, which are kept in the run database.
        Activity run = Robolectric.buildActivity(Activity.class).setup().get();
        AMap map = new MapView(run).getMap();
        RouteView view = new RouteView(run, map);
        view.setRouteLibId(RouteUtil.getSelectedRouteId());
        view.show();
        Wait.until("route drawn", () -> count(map, "polylines") == 1 && count(map, "markers") == 2);
        // Showing the route keeps its two marks in the local run database.
        assertEquals(2, RunDBHelper.getRouteMarkerDao().loadRouteMarkers(routeId).size());
        // Shown again (offline too), it reads the kept copy instead of fetching.
        server.store().deleteWhere("routeMark", "routeLibId", lake);
        view.show();
        Wait.until("drawn again", () -> count(map, "markers") == 2);
    }

    // ---------- markers on my route ----------

    @Test
    public void ownerDragsTwoMarkerKindsOntoTheRouteMapAndSeesThemAgain() throws Exception {
        // Ann owns the route, so its map header opens the marker editor.
        long lake = publish(me, "湖边晨跑", 2, true, run(me, "北京", 39.90, 116.40));
        RouteMapDetailActivity editor = openMyRouteMap("湖边晨跑");
        editor.findViewById(R.id.img_route_add_marker).performClick();
        Wait.forMillis(100);
        int[] strip = new int[2];
        editor.findViewById(R.id.v_marker_list).getLocationInWindow(strip);
        View window = editor.getWindow().getDecorView();
        // Drop points are measured from the marker strip's place in the window, so both land on
        // the map just above it and 30 px apart.
        MarkerDrag.drag(window, editor.findViewById(R.id.gv_marker), 0, strip[1] - 60); // onto the map above the strip
        MarkerDrag.drag(window, editor.findViewById(R.id.gv_marker), 1, strip[1] - 30);
        // Markers 0 and 1 of the grid are shown by their titles, sorted by shownMarkers.
        assertEquals(Arrays.asList("补给", "计时点"), shownMarkers(editor));
        editor.onBackPressed();
        // Leaving the editor is what saves the markers to the server: one each of markType 0 and
        // 1.
        Wait.until("markers kept by the server", () -> server.store().find("routeMark", "routeLibId", lake).size() == 2);
        assertEquals(1, server.store().find("routeMark", "routeLibId", lake, "markType", 0L).size());
        assertEquals(1, server.store().find("routeMark", "routeLibId", lake, "markType", 1L).size());

        // Clearing the local copy proves the reopened map reads the markers from the server.
        RunDb.clear(); // this phone's copy is gone: the map shows what the server keeps
        RouteMapDetailActivity again = openMyRouteMap("湖边晨跑");
        Wait.until("markers shown again", () -> Arrays.asList("补给", "计时点").equals(shownMarkers(again)));
    }

    /** My routes, the route's detail, its map header (the owner's marker editor). */
    private RouteMapDetailActivity openMyRouteMap(String name) throws Exception {
        // Goes through the same screens a user taps: my route list, the route's detail, then its
        // map.
        RouteUserLibActivity lib = Robolectric.buildActivity(RouteUserLibActivity.class).setup().get();
        ListView routes = (ListView) lib.findViewById(R.id.plv_route);
        Wait.until("my routes", () -> routes.getAdapter() != null && rowOf(routes, name) >= 0);
        routes.performItemClick(null, rowOf(routes, name), 0);
        RouteDetailActivity detail = Screens.open(RouteDetailActivity.class);
        Wait.until("detail", () -> name.equals(text(detail, "txtName")));
        detail.findViewById(R.id.txt_route_map_overlay).performClick();
        RouteMapDetailActivity map = Screens.open(RouteMapDetailActivity.class);
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        // Untitled markers are the route's ends; more than 100 px between their screen rows means
        // the map has been fitted to the route rather than left at its first view.
        Wait.until("route drawn and fitted in the map", () -> {
            List<android.graphics.Point> ends = new ArrayList<>();
            for (Marker m : amap.getMapScreenMarkers()) {
                if (m.getTitle() == null) {
                    ends.add(amap.getProjection().toScreenLocation(m.getPosition()));
                }
            }
            return ends.size() == 2 && Math.abs(ends.get(0).y - ends.get(1).y) > 100; // start and end markers
        });
        return map;
    }

    /** Names of the route markers inside the map's view, each once, sorted. */
    private static List<String> shownMarkers(RouteMapDetailActivity map) {
        // Only titled markers count; the TreeSet drops repeated titles and sorts them, so order of
        // drawing does not matter.
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        for (Marker m : ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            if (m.getTitle() != null) {
                names.add(m.getTitle());
            }
        }
        return new ArrayList<>(names);
    }

    // ---------- helpers ----------

    private void signIn(long userId) {
        // Only the stored user id changes; every later request is made as this user.
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, userId);
    }

    /** A run of four fixes the user has uploaded (as the run upload stores it); returns its id. */
    private long run(long userId, String city, double lat, double lng) throws Exception {
        // Each fix is nine values in a fixed order, with the coordinates moving 0.001 per fix, so
        // the four fixes trace a short diagonal line.
        ByteArrayOutputStream gps = new ByteArrayOutputStream();
        for (int k = 0; k < 4; k++) {
            gps.write(ByteUtil.getBytes(lat + k * 0.001));
            gps.write(ByteUtil.getBytes(lng + k * 0.001));
            gps.write(ByteUtil.getBytes(50f));
            gps.write(ByteUtil.getBytes(5f));
            gps.write(ByteUtil.getBytes(3f));
            gps.write(ByteUtil.getBytes(k * 10));
            gps.write(ByteUtil.getBytes(1500000000d + k * 60));
            gps.write(ByteUtil.getBytes(0));
            gps.write(ByteUtil.getBytes(k == 0 ? 0f : 140f));
        }
        // The start time grows by 3600 for each run already stored: the first run starts at
        // 1500000000, the second at 1500003600, which makes later calls the newer runs.
        long start = 1500000000L + server.store().find("run").size() * 3600L;
        return Store.num(server.store().insert("run", Store.row("userId", userId, "startTime", start,
                "endTime", start + 180, "version", 5L, "distance", 420.0, "duration", 180.0, "calorie", 30.0,
                "startCity", city, "endCity", city, "startLatitude", lat, "startLongitude", lng,
                "location", gps.toByteArray())).get("id"));
    }

    /** The run's owner publishes it as a route through the app's API; returns the route library id. */
    private long publish(long userId, String name, int tag, boolean isPublic, long runId) throws Exception {
        // Signs in as the owner as a side effect, so callers sign in again afterwards.
        signIn(userId);
        RouteLibInsertResponse[] answer = new RouteLibInsertResponse[1];
        // isPublic true is sent as 0 and false as 1.
        new HttpRouteApi(AppContext.getInstance()).insertRouteLib_W(String.valueOf(runId), name, 0, tag, isPublic ? 0 : 1,
                new HttpResponeListener<RouteLibInsertResponse>() {
                    @Override
                    public void responeData(RouteLibInsertResponse r) {
                        answer[0] = r;
                    }
                });
        Wait.until("publish " + name, () -> answer[0] != null);
        // A non-zero status fails the test here, before the id is used.
        assertEquals(0, answer[0].getStatus());
        return answer[0].getRouteLibId();
    }

    /** A view the screen keeps in a field (header views of its list). */
    private static Object field(Object screen, String name) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the view must be a field
        // declared there.
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    /**
     * Fails with a ClassCastException if the field is not a TextView.
     */
    private static String text(Activity a, String viewField) throws Exception {
        return ((TextView) field(a, viewField)).getText().toString();
    }

    /** The list position whose row shows the route name, or -1. */
    private static int rowOf(ListView list, String name) {
        // Does not check for a null adapter, so callers wait for the list to load first or check
        // the adapter themselves.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof com.neusoft.core.entity.json.route.RouteItem
                    && name.equals(((com.neusoft.core.entity.json.route.RouteItem) item).getRouteName())) {
                return p;
            }
        }
        return -1;
    }

    /** The list position whose row is the place found by the destination search, or -1. */
    private static int rowOfPlace(ListView list, String name) {
        // A null adapter counts as no match, so this can be polled before the search has shown any
        // places.
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof LocationListEntity && name.equals(((LocationListEntity) item).getName())) {
                return p;
            }
        }
        return -1;
    }

    /**
     * Reads AMap's private overlay list by field name, such as "polylines" or "markers".
     */
    private static int count(AMap map, String field) throws Exception {
        Field f = AMap.class.getDeclaredField(field);
        f.setAccessible(true);
        List<?> l = (List<?>) f.get(map);
        // Holds the list's own lock while reading its size, so the read is not interleaved with
        // any code that locks the same list while changing it.
        synchronized (l) {
            return l.size();
        }
    }
}
