/*
 * Drives the live-room screens end to end under Robolectric against a fresh in-process backend for
 * each test. setUp seeds three users and makes Ann the signed-in user, and the room helper adds a
 * two-member room with a stored position for Bob. Bob's side is a raw MINA client built in
 * connect, whose handler records pushed positions in bobSaw and room chat in bobGot. Ann's side
 * runs the app's own SocketService. tearDown destroys that service, waits for its session to clear
 * and then disposes every connector, so no connection outlives a test.
 */
package com.neusoft.core.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.service.ChatClient;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.chat.utils.ChatUtil;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.client.LocationClient;
import com.neusoft.core.http.socket.codec.CmccSipcCodecFactory;
import com.neusoft.core.http.socket.entity.MemberLocation;
import com.neusoft.core.http.socket.handler.MessageHandler;
import com.neusoft.core.ui.activity.common.chat.ChatLiveActivity;
import com.neusoft.core.ui.activity.live.room.LivePersonActivity;
import com.neusoft.core.ui.activity.live.room.LiveRoomActivity;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import backend.Store;

/**
 * A live room is created with a member found by search, listed, and opened with the members who shared a position;
 * positions and room chat travel over the socket stand-in (Bob is a second client on the app's codec and frames),
 * sharing is stopped, the room's settings rename it and add a member, a member leaves. Needs the chat stand-in.
 */
@RunWith(AppTestRunner.class)
public class LiveJobTest {

    /**
     * Replaced in each setUp by Servers.fresh, so every test starts with an empty store.
     */
    private BackendServer server;
    /**
     * Ann's and Bob's ids as returned by addUser; the tests use them as store keys and as the user
     * field in socket frames.
     */
    private long me;
    private long bob;
    private LiveListActivity list;
    /**
     * Stays null unless annOnline ran, which is why tearDown checks it before destroying.
     */
    private ServiceController<SocketService> socket;
    /**
     * Every connector that connect creates is added here, so tearDown can dispose all of them.
     */
    private final List<NioSocketConnector> clients = new ArrayList<>();
    private IoSession bobSession;
    /**
     * Copy-on-write lists, because MINA's I/O threads append to them while the test thread polls
     * them inside Wait.until.
     */
    private final List<ChatMessage> bobGot = new CopyOnWriteArrayList<>();
    private final List<MemberLocation> bobSaw = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        me = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        server.addUser("p3", "w3", "Carl");
        // Stores Ann's id under the user-id preference, so the screens built below act as Ann.
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, me);
        // Empties the local chat database, so received-chat counts start from zero in every test.
        ChatDBHelper.clear();
    }

    @After
    public void tearDown() throws Exception {
        if (socket != null) {
            socket.destroy();
            // Waiting for the static session to go null keeps the next test's annOnline wait from
            // passing on a stale session.
            Wait.until("socket closed", () -> SocketService.getSession() == null);
        }
        for (NioSocketConnector c : clients) {
            // dispose(true) waits for the connector's threads to stop before the next test starts.
            c.dispose(true);
        }
    }

    @Test
    public void roomCreatedWithASearchedFriendIsListedAndOpensWithHisPosition() throws Exception {
        // Bob's phone has sent his position (uploadLocation) a minute ago.
        Map<String, Object> b = server.store().get("user", bob);
        b.put("lat", 39.91);
        b.put("lng", 116.41);
        // The time is in seconds since the epoch, 60 seconds back, so Bob counts as having a
        // recent position.
        b.put("locationTime", System.currentTimeMillis() / 1000 - 60);

        list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        list.findViewById(R.id.img_create).performClick();
        // The list starts the create screen for a result; the intent is kept so the result can be
        // handed back at the receiveResult step.
        Intent toCreate = shadowOf(list).getNextStartedActivityForResult().intent;
        LiveCreateActivity create = Robolectric.buildActivity(LiveCreateActivity.class, toCreate).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText("周末跑");

        pickBySearch(create, "Bob");

        // The create action is called directly rather than through a view click.
        create.onCreateLiveAction();
        Wait.until("room created", () -> create.isFinishing());
        List<Map<String, Object>> rooms = server.store().find("club", "name", "周末跑");
        assertEquals(1, rooms.size());
        long room = Store.num(rooms.get(0).get("id"));
        // Two member rows: Ann as creator and Bob picked through the search.
        assertEquals(2, server.store().find("member", "kind", "club", "groupId", room).size());

        // Delivering RESULT_OK on the same request makes the list load its rooms again.
        shadowOf(list).receiveResult(toCreate, Activity.RESULT_OK, null);
        ListView rows = (ListView) list.findViewById(R.id.plv_live);
        // The list view wraps its adapter in a HeaderViewListAdapter, so the room count is read
        // from the wrapped adapter.
        Wait.until("room listed", () -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent toRoom = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(LiveRoomActivity.class.getName(), toRoom.getComponent().getClassName());
        LiveRoomActivity live = Robolectric.buildActivity(LiveRoomActivity.class, toRoom).setup().get();
        assertEquals("周末跑", ((TextView) live.findViewById(R.id.txt_title_name)).getText().toString());
        ListView members = (ListView) live.findViewById(R.id.lv_live_friend);
        // Only Bob has a stored position, so exactly one member row is expected.
        Wait.until("members with a position", () -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
    }

    @Test
    public void roomWithoutANameIsNotCreated() throws Exception {
        LiveCreateActivity create = Robolectric.buildActivity(LiveCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText("   ");
        create.onCreateLiveAction();
        // No server call is expected for a blank name, so a fixed short wait replaces polling
        // before the toast is read.
        Wait.forMillis(300);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        // Nothing at all may reach the club table for a blank name.
        assertTrue(server.store().find("club").isEmpty());
    }

    @Test
    public void bobsPositionsReachAnnsMapAndHerRoomChatReachesBob() throws Exception {
        long room = room("周末跑");
        bobOnline();
        annOnline();
        AppContext.getPreUtils().put("pre_location_lat", 39.9f); // where Ann's phone last was: the map opens there
        AppContext.getPreUtils().put("pre_location_lon", 116.4f);
        LiveRoomActivity live = openRoom();
        AMap map = ((MapView) live.findViewById(R.id.map)).getMap();
        // Markers are matched by their period value, which markerOf compares with the user id.
        Wait.until("Bob's marker", () -> markerOf(map, bob) != null);
        live.onMarkerClick(markerOf(map, bob));
        Intent toPerson = shadowOf(live).getNextStartedActivity();
        assertEquals(LivePersonActivity.class.getName(), toPerson.getComponent().getClassName());
        LivePersonActivity person = Robolectric.buildActivity(LivePersonActivity.class, toPerson).setup().get();
        assertEquals("Bob", ((TextView) person.findViewById(R.id.txt_name)).getText().toString());
        Wait.until("his path so far from the server", () -> person.isLoadData); // positions before it are not drawn

        // Bob's phone sends two positions 1.1 km apart; Ann's map follows him
        long now = System.currentTimeMillis() / 1000;
        // The frame is stamped 30 seconds before now; the second frame, sent below, is stamped
        // now.
        bobSession.write(roomFrame(28, bob, 39.92, 116.42, now - 30));
        // sent apart, as a phone sends them: frames written back to back can reach the app in one
        // read, which its codec takes as one frame
        AMap personMap = ((MapView) person.findViewById(R.id.map)).getMap();
        // The second frame is only sent once the first one shows as a marker.
        Wait.until("his first position on Ann's map", () -> !personMap.getMapScreenMarkers().isEmpty());
        bobSession.write(roomFrame(28, bob, 39.93, 116.42, now));
        TextView length = (TextView) person.findViewById(R.id.txt_run_length);
        // The frames are 0.01 degree of latitude apart (39.92 to 39.93), about 1.11 km, so the
        // shown length starts with "1.1".
        Wait.until("Bob's run on Ann's map", () -> length.getText().toString().startsWith("1.1"));
        // The map shows transformed coordinates, so the expected marker spot is GpsTransform of
        // Bob's raw position, compared within 1e-6 degree.
        LatLng at = GpsTransform.transformGps(new LatLng(39.93, 116.42));
        boolean marked = false;
        for (Marker m : ((MapView) person.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            // The flag is ORed over all markers, so any one at the spot is enough.
            marked |= Math.abs(m.getPosition().latitude - at.latitude) < 1e-6 && Math.abs(m.getPosition().longitude - at.longitude) < 1e-6;
        }
        assertTrue("Bob's marker where he is now", marked);

        // the room's chat: Ann writes, Bob (a member) gets it under the room
        live.findViewById(R.id.img_live_chat).performClick();
        Intent toChat = shadowOf(live).getNextStartedActivity();
        assertEquals(ChatLiveActivity.class.getName(), toChat.getComponent().getClassName());
        ChatLiveActivity chat = Robolectric.buildActivity(ChatLiveActivity.class, toChat).setup().get();
        ((EditText) chat.findViewById(R.id.edt_content)).setText("我到路口了");
        chat.findViewById(R.id.txt_send).performClick();
        // The message arrives through the handler's 322 branch in connect, which adds it to
        // bobGot.
        Wait.until("Bob gets the room message", () -> bobGot.size() == 1);
        assertEquals("我到路口了", bobGot.get(0).getContent());
        // The message's group id must be the room id.
        assertEquals(room, (long) bobGot.get(0).getGroupId());
    }

    @Test
    public void annsPositionReachesBobAndHerWatchSharingIsStoppedFromTheRoom() throws Exception {
        room("周末跑");
        bobOnline();
        annOnline();
        // Granting the permission and enabling the GPS provider lets the room's location requests
        // receive fixes from the shadow LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LiveRoomActivity live = openRoom();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.90);
        fix.setLongitude(116.40);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the registered listeners; the 100 ms wait lets the
        // room take it in before sharing starts.
        shadowOf(gps).simulateLocation(fix);
        Wait.forMillis(100);

        live.findViewById(R.id.layout_update_position).performClick();
        // Status 1 in Bob's latest record of Ann means she is sharing.
        Wait.until("Bob sees Ann", () -> lastSeen(me) != null && lastSeen(me).getStatus() == 1);
        // Checked to 0.01 degree of the simulated fix at 39.90.
        assertEquals(39.90, lastSeen(me).getLat(), 0.01);

        // Ann's GPS watch (a client of its own) starts sharing for her: the room offers to stop it and holds back
        IoSession watch = connect();
        // The frame comes from a separate connection but carries Ann's id, with command 31.
        watch.write(roomFrame(31, me, 39.901, 116.401, System.currentTimeMillis() / 1000));
        Wait.until("stop bar", () -> live.findViewById(R.id.rel_sb_live).getVisibility() == View.VISIBLE);
        live.onBackPressed();
        // While the stop bar is shown, back does not close the room.
        assertTrue(!live.isFinishing());
        live.findViewById(R.id.img_live_gps_stop).performClick();
        // Status 2 in Bob's latest record marks that Ann stopped; after this, back closes the
        // room.
        Wait.until("Bob sees Ann stop", () -> lastSeen(me).getStatus() == 2);
        live.onBackPressed();
        assertTrue(live.isFinishing());
    }

    @Test
    public void roomSettingsAddAMemberAndRenameTheRoom() throws Exception {
        long room = room("周末跑");
        LiveRoomActivity live = openRoom();
        live.findViewById(R.id.img_live_setting).performClick();
        Intent toSettings = shadowOf(live).getNextStartedActivityForResult().intent;
        LiveSettingsActivity settings = Robolectric.buildActivity(LiveSettingsActivity.class, toSettings).setup().get();
        GridView heads = (GridView) settings.findViewById(R.id.gv_head);
        // Four cells: Ann, Bob, "+" and "-"; "+" sits at position 2, right after the two members.
        Wait.until("members, + and -", () -> heads.getAdapter().getCount() == 4);

        heads.performItemClick(null, 2, 0); // "+"
        Intent toAdd = shadowOf(settings).getNextStartedActivityForResult().intent;
        LiveAddMemberActivity add = Robolectric.buildActivity(LiveAddMemberActivity.class, toAdd).setup().get();
        pickBySearch(add, "Carl");
        add.onCreateLiveAction();
        Wait.until("Carl added", () -> add.isFinishing());
        assertEquals(3, server.store().find("member", "kind", "club", "groupId", room).size());
        // Handing the add screen's result code back makes the settings reload its members.
        shadowOf(settings).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        // Carl makes five cells: three members plus "+" and "-".
        Wait.until("Carl shown", () -> heads.getAdapter().getCount() == 5);

        ((EditText) settings.findViewById(R.id.edit_live_name)).setText("周日长距离");
        // Back saves the typed name; the screen only finishes once the save is done.
        settings.onBackPressed();
        Wait.until("renamed", () -> settings.isFinishing());
        assertEquals("周日长距离", server.store().get("club", room).get("name"));
        // Forwarding the settings' result intent is what updates the room's title.
        shadowOf(live).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("周日长距离", ((TextView) live.findViewById(R.id.txt_title_name)).getText().toString());
    }

    @Test
    public void roomMessageSwitchKeepsWhatWasChosen() throws Exception {
        long room = room("周末跑");
        LiveRoomActivity live = openRoom();
        LiveSettingsActivity settings = openSettings(live);
        assertTrue(notifySwitch(settings).isChecked()); // a new room's messages are received
        notifySwitch(settings).findViewById(R.id.rel_settings_item).performClick();
        settings.onBackPressed();
        // The first mute creates a pushSetting row for Ann and this room, so the wait is for the
        // row to exist.
        Wait.until("muted", () -> server.store().first("pushSetting", "userId", me, "chatroomId", room) != null);
        settings = openSettings(live);
        assertFalse(notifySwitch(settings).isChecked());
        notifySwitch(settings).findViewById(R.id.rel_settings_item).performClick();
        settings.onBackPressed();
        // Turning messages back on keeps the row and sets its pushSetting value to 0.
        Wait.until("received", () -> Store.num(server.store().first("pushSetting", "userId", me, "chatroomId", room).get("pushSetting")) == 0);
        // A newly opened settings screen reads the choice back from the server.
        assertTrue(notifySwitch(openSettings(live)).isChecked());
    }

    @Test
    public void renamingTheRoomKeepsTheMessageSwitchChangedWithIt() throws Exception {
        long room = room("周末跑");
        LiveSettingsActivity settings = openSettings(openRoom());
        ((EditText) settings.findViewById(R.id.edit_live_name)).setText("周日长距离");
        notifySwitch(settings).findViewById(R.id.rel_settings_item).performClick();
        settings.onBackPressed();
        // One back press must save both the new name and the switch change.
        Wait.until("renamed", () -> "周日长距离".equals(server.store().get("club", room).get("name")));
        Wait.until("muted", () -> server.store().first("pushSetting", "userId", me, "chatroomId", room) != null);
    }

    @Test
    public void aTakenNameAndAnAddWithNobodyPickedAreRefused() throws Exception {
        long room = room("周末跑");
        // A second club already holds the name typed below.
        server.store().insert("club", Store.row("name", "晨跑团", "origin", 1, "resVersion", 0L));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LiveSettingsActivity.class).putExtra("liveStudioId", room);
        LiveSettingsActivity settings = Robolectric.buildActivity(LiveSettingsActivity.class, in).setup().get();
        EditText name = (EditText) settings.findViewById(R.id.edit_live_name);
        // Waiting for the loaded name keeps the detail load from overwriting the text set next.
        Wait.until("detail", () -> "周末跑".equals(name.getText().toString()));
        name.setText("晨跑团");
        settings.onBackPressed();
        Wait.until("refused", () -> "俱乐部名称已经存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused rename leaves the screen open and the stored name unchanged.
        assertTrue(!settings.isFinishing());
        assertEquals("周末跑", server.store().get("club", room).get("name"));

        LiveAddMemberActivity add = Robolectric.buildActivity(LiveAddMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveAddMemberActivity.class).putExtra("liveStudioId", room)).setup().get();
        // With nobody picked, the add only shows a toast, and the member count stays at two.
        add.onCreateLiveAction();
        assertEquals("请先选择好友", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().find("member", "kind", "club", "groupId", room).size());
    }

    @Test
    public void aMemberLeavesTheRoomFromItsSettings() throws Exception {
        long room = room("周末跑");
        // Bob, a plain member, opens the settings, so the grid has no "-" cell: three cells
        // instead of Ann's four.
        SocialHelp.signIn(bob);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LiveSettingsActivity.class).putExtra("liveStudioId", room);
        LiveSettingsActivity settings = Robolectric.buildActivity(LiveSettingsActivity.class, in).setup().get();
        View exit = settings.findViewById(R.id.exit_club_btn);
        Wait.until("detail", () -> ((GridView) settings.findViewById(R.id.gv_head)).getAdapter().getCount() == 3); // Ann, Bob, +
        exit.performClick();
        // Gives the confirm dialog's fragment time to be attached before the fragments are
        // searched.
        Wait.forMillis(100);
        com.neusoft.core.ui.fragment.dialog.CustomDialog confirm = null;
        // The last CustomDialog found among the fragments is the one confirmed.
        for (android.support.v4.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.neusoft.core.ui.fragment.dialog.CustomDialog) {
                confirm = (com.neusoft.core.ui.fragment.dialog.CustomDialog) f;
            }
        }
        confirm.getView().findViewById(R.id.dialog_leftbtn).performClick();
        Wait.until("left", () -> settings.isFinishing());
        assertEquals("退出直播间成功", ShadowToast.getTextOfLatestToast());
        // Only Ann's member row remains.
        assertEquals(1, server.store().find("member", "kind", "club", "groupId", room).size());
        // Leaving goes back to the room list.
        assertEquals(LiveListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------- helpers ----------

    /** A live room (a club of origin 1) of Ann and Bob; Bob's phone sent his position a minute ago. */
    private long room(String name) {
        // The room is a club row with origin 1 and Ann as creator; Ann gets role 1 and Bob role 0.
        long room = Store.num(server.store().insert("club", Store.row("name", name, "creatorId", me, "origin", 1,
                "resVersion", 0L, "updateTime", System.currentTimeMillis() / 1000)).get("id"));
        server.store().insert("member", Store.row("kind", "club", "groupId", room, "userId", me, "role", 1L));
        server.store().insert("member", Store.row("kind", "club", "groupId", room, "userId", bob, "role", 0L));
        Map<String, Object> b = server.store().get("user", bob);
        b.put("lat", 39.91);
        b.put("lng", 116.41);
        b.put("locationTime", System.currentTimeMillis() / 1000 - 60);
        return room;
    }

    /** More -> live: the room list, the first room tapped. */
    private LiveRoomActivity openRoom() throws Exception {
        // Builds a new list each call and replaces the list field.
        list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.plv_live);
        // Expects exactly one listed room, so callers must not have added a second live room.
        Wait.until("room listed", () -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(LiveRoomActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The room's settings icon: the settings screen with the room's detail shown. */
    private static LiveSettingsActivity openSettings(LiveRoomActivity live) throws Exception {
        live.findViewById(R.id.img_live_setting).performClick();
        LiveSettingsActivity settings = Robolectric.buildActivity(LiveSettingsActivity.class,
                shadowOf(live).getNextStartedActivityForResult().intent).setup().get();
        EditText name = (EditText) settings.findViewById(R.id.edit_live_name);
        // A non-empty name means the room's detail has loaded.
        Wait.until("detail", () -> name.getText().length() > 0);
        return settings;
    }

    private static SettingsItemView notifySwitch(LiveSettingsActivity settings) {
        return (SettingsItemView) settings.findViewById(R.id.live_isquite);
    }

    /** "Add another friend": search by name, pick the one found. */
    private static void pickBySearch(LiveCreateActivity create, String who) throws Exception {
        create.findViewById(R.id.rel_add_other_friend).performClick();
        Intent toSearch = shadowOf(create).getNextStartedActivityForResult().intent;
        FriendSeachAddActivity search = Robolectric.buildActivity(FriendSeachAddActivity.class, toSearch).setup().get();
        EditText key = (EditText) search.findViewById(R.id.edt_friend_search);
        key.setText(who);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.lv_friend);
        Wait.until("search result", () -> found.getAdapter().getCount() == 1);
        // Builds row 0's view from the adapter and clicks its select control.
        found.getAdapter().getView(0, null, found).findViewById(R.id.txt_select).performClick();
        // The search screen's result code and intent go back to the screen that asked, which adds
        // the pick.
        shadowOf(create).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static Marker markerOf(AMap map, long userId) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getPeriod() == userId) {
                return m;
            }
        }
        return null;
    }

    private MemberLocation lastSeen(long userId) {
        // Later entries overwrite earlier ones, so the most recent push for the user is returned;
        // null if none.
        MemberLocation last = null;
        for (MemberLocation ml : bobSaw) {
            if (ml.getUserId() == userId) {
                last = ml;
            }
        }
        return last;
    }

    /** The app's room position frame (LocationClient.sendRunLoc): command, user, route, lat, lng, time. */
    private static IoBuffer roomFrame(int cmd, long userId, double lat, double lng, long time) {
        // 38 bytes = 2 (command) + 4 (user) + 8 (route) + 8 (lat) + 8 (lng) + 8 (time).
        IoBuffer bb = IoBuffer.allocate(38);
        bb.putShort((short) cmd);
        // The user id is cut to an int, matching the 4-byte field.
        bb.putInt((int) userId);
        bb.putLong(0);
        bb.putDouble(lat);
        bb.putDouble(lng);
        bb.putLong(time);
        // flip sets the limit to the 38 bytes written and the position to 0, so write sends the
        // whole frame.
        bb.flip();
        return bb;
    }

    /** A client on the app's codec; Bob's keeps the chat messages and positions pushed to him. */
    private IoSession connect() {
        NioSocketConnector c = new NioSocketConnector();
        clients.add(c);
        // Uses the same codec factory as the app, so frames are cut and joined the way the app
        // does it.
        c.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CmccSipcCodecFactory()));
        c.setHandler(new MessageHandler(new MessageHandler.SocketCallBack() {
            @Override
            public void sessionConnected() {
            }

            @Override
            public void sessionClosed() {
            }

            @Override
            public void onReceive(IoSession session, IoBuffer in) throws Exception {
                // Each message starts with a short command; the rest is read according to it.
                short cmd = in.getShort();
                if (cmd == 3) {
                    bobSaw.addAll(LocationClient.receiveMemberLocation(in));
                } else if (cmd == 322) {
                    int length = in.getInt();
                    int syncKey = in.getInt();
                    // The length counts the 4-byte sync key plus the JSON, so a length of 104
                    // leaves a 100-byte JSON body.
                    byte[] json = new byte[length - 4];
                    in.get(json);
                    bobGot.addAll(ChatUtil.getChatList(new String(json, "utf-8")));
                    // Each batch is acknowledged with its sync key.
                    ChatClient.sendChatRecieveRespone(session, syncKey);
                }
            }
        }));
        // Blocks until the connection to BackendServer.SOCKET_PORT on localhost is made.
        return c.connect(new InetSocketAddress("127.0.0.1", BackendServer.SOCKET_PORT)).awaitUninterruptibly().getSession();
    }

    private void bobOnline() throws Exception {
        bobSession = connect();
        SocialHelp.signIn(bob);
        // Signs in as Bob first, then logs his session into the chat room.
        ChatClient.loginChatRoom(bobSession);
    }

    /** Ann is the app's signed-in user; HomeActivity starts the SocketService. */
    private void annOnline() throws Exception {
        SocialHelp.signIn(me);
        // create, then startCommand with flags 0 and start id 1, as a started service.
        socket = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        // The service connects asynchronously; the static session becomes non-null once it has.
        Wait.until("connected", () -> SocketService.getSession() != null);
    }
}
