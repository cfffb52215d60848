package com.neusoft.core.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;
import com.neusoft.core.ui.activity.live.room.LiveRoomActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** J17: a live room is created with a member found by search, listed, and opened with the members who shared a position. */
@RunWith(AppTestRunner.class)
public class LiveJobTest {

    private BackendServer server;
    private long me;
    private long bob;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        me = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        server.addUser("p3", "w3", "Carl");
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, me);
    }

    @Test
    public void roomCreatedWithASearchedFriendIsListedAndOpensWithHisPosition() throws Exception {
        // Bob's phone has sent his position (uploadLocation) a minute ago.
        Map<String, Object> b = server.store().get("user", bob);
        b.put("lat", 39.91);
        b.put("lng", 116.41);
        b.put("locationTime", System.currentTimeMillis() / 1000 - 60);

        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        list.findViewById(R.id.img_create).performClick();
        Intent toCreate = shadowOf(list).getNextStartedActivityForResult().intent;
        LiveCreateActivity create = Robolectric.buildActivity(LiveCreateActivity.class, toCreate).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText("周末跑");

        create.findViewById(R.id.rel_add_other_friend).performClick();
        Intent toSearch = shadowOf(create).getNextStartedActivityForResult().intent;
        FriendSeachAddActivity search = Robolectric.buildActivity(FriendSeachAddActivity.class, toSearch).setup().get();
        EditText key = (EditText) search.findViewById(R.id.edt_friend_search);
        key.setText("Bob");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.lv_friend);
        Wait.until("search result", () -> found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.txt_select).performClick();
        shadowOf(create).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        create.onCreateLiveAction();
        Wait.until("room created", () -> create.isFinishing());
        List<Map<String, Object>> rooms = server.store().find("club", "name", "周末跑");
        assertEquals(1, rooms.size());
        long room = Store.num(rooms.get(0).get("id"));
        assertEquals(2, server.store().find("member", "kind", "club", "groupId", room).size());

        shadowOf(list).receiveResult(toCreate, Activity.RESULT_OK, null);
        ListView rows = (ListView) list.findViewById(R.id.plv_live);
        Wait.until("room listed", () -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent toRoom = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(LiveRoomActivity.class.getName(), toRoom.getComponent().getClassName());
        LiveRoomActivity live = Robolectric.buildActivity(LiveRoomActivity.class, toRoom).setup().get();
        assertEquals("周末跑", ((TextView) live.findViewById(R.id.txt_title_name)).getText().toString());
        ListView members = (ListView) live.findViewById(R.id.lv_live_friend);
        Wait.until("members with a position", () -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
    }

    @Test
    public void roomWithoutANameIsNotCreated() throws Exception {
        LiveCreateActivity create = Robolectric.buildActivity(LiveCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText("   ");
        create.onCreateLiveAction();
        Wait.forMillis(300);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().find("club").isEmpty());
    }
}
