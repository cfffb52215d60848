/*
 * Tests the messages screen, the notice list and JpushReceiver against a new BackendServer seeded
 * with three users. JpushReceiver.notification is a static field that carries the running
 * notification from one push to the next, so setUp clears it before each test. follow() creates a
 * follow through the app's HttpUserApi while signed in as the follower. push() broadcasts a JPush
 * custom message to the app's package and idles the main looper so the receiver has run before any
 * assertion. The tests cover the red dot and following back from the notice list, a type 305 push
 * becoming notification 5 with a counter and a swipe-to-clear intent, and type 202 and 503 pushes
 * routing to their screens.
 */
package com.neusoft.core.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.receive.DeleteReceiver;
import com.neusoft.core.receive.JpushReceiver;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.activity.rungroup.notice.NoticeWebActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.SocialHelp;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/**
 * Messages and notices (NewsActivity, NoticeActivity) and the JPush receiver that turns a push into the
 * app's notification.
 */
@RunWith(AppTestRunner.class)
public class MessageJobTest {

    private BackendServer server;
    /**
     * User ids returned by addUser, used both as request arguments and as the pId values inside
     * the push JSON.
     */
    private long ann;
    private long bob;
    private long cara;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        ann = server.addUser("p1", "w1", "Ann");
        bob = server.addUser("p2", "w2", "Bob");
        cara = server.addUser("p3", "w3", "Cara");
        // Without this, a notification left over from an earlier test would raise the count that
        // the second push is expected to reach.
        JpushReceiver.notification = null;
    }

    @Test
    public void newFollowersShowAsNoticesAndAreFollowedBackFromTheList() throws Exception {
        // Two followers give Ann at least two notices; Cara follows last.
        follow(bob, ann);
        follow(cara, ann);
        SocialHelp.signIn(ann);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Wait.until("red dot", () -> news.findViewById(R.id.img_home_notice_isNew).getVisibility() == View.VISIBLE);

        news.findViewById(R.id.chat_notice).performClick();
        // Keeps the intent NoticeActivity was started with for a result, so that its result can be
        // delivered back to news afterwards.
        Intent open = shadowOf(news).getNextStartedActivityForResult().intent;
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.plv_notice);
        Wait.until("notices", () -> list.getAdapter().getCount() >= 2);
        View row = list.getAdapter().getView(0, null, list); // newest first: Cara
        Button follow = (Button) row.findViewById(R.id.btn_action);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Waits for both the stored follow row and the disabled button, so the label is read only
        // after the reply has been handled.
        Wait.until("followed back", () -> server.store().first("follow", "userId", ann, "friendId", cara) != null && !follow.isEnabled());
        assertEquals("已相互关注", follow.getText().toString());

        // back on the messages screen the red dot goes once the notices were seen
        shadowOf(news).receiveResult(open, NoticeActivity.RESULT_NOTICE_READ, null);
        // RESULT_NOTICE_READ is the result that makes the messages screen hide the dot.
        Wait.until("red dot gone", () -> news.findViewById(R.id.img_home_notice_isNew).getVisibility() == View.GONE);
    }

    @Test
    public void followPushBecomesTheNotificationWhoseButtonApprovesTheFollower() throws Exception {
        follow(bob, ann);
        SocialHelp.signIn(ann);
        // Type 305 carries the follower's id in pId; the message body is empty.
        push("{\"type\":\"305\",\"pId\":\"" + bob + "\",\"pName\":\"Bob\"}", "");
        // Both the follow push and the other push types in this class are posted under
        // notification id 5.
        Notification n = shadowOf(manager()).getNotification(5);
        assertNotNull(n);
        assertEquals(NoticeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(DeleteReceiver.class.getName(), shadowOf(n.deleteIntent).getSavedIntent().getComponent().getClassName());

        // the button's screen: NoticeActivity from the notification approves the follower
        Intent approve = new Intent(AppContext.getInstance(), NoticeActivity.class)
                .putExtra("pId", bob).putExtra(JpushReceiver.FROM_NOTIFICATION, JpushReceiver.FROM_NOTIFICATION);
        // Building NoticeActivity with pId and the FROM_NOTIFICATION extra is enough to store
        // Ann's follow of Bob and to cancel notification 5.
        Robolectric.buildActivity(NoticeActivity.class, approve).setup();
        Wait.until("approved", () -> server.store().first("follow", "userId", ann, "friendId", bob) != null);
        assertNull(shadowOf(manager()).getNotification(5));

        // a second push counts on; swiping it away clears it
        push("{\"type\":\"305\",\"pId\":\"" + cara + "\",\"pName\":\"Cara\"}", "");
        // Cancelling notification 5 did not clear the static notification, so the second push
        // counts on from it and gives 2.
        assertEquals(2, JpushReceiver.notification.number);
        // Sends the notification's saved delete intent as the system would on a swipe; idling the
        // looper lets DeleteReceiver clear both the static field and the posted notification.
        AppContext.getInstance().sendBroadcast(shadowOf(shadowOf(manager()).getNotification(5).deleteIntent).getSavedIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(JpushReceiver.notification);
        assertNull(shadowOf(manager()).getNotification(5));
    }

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        SocialHelp.signIn(ann);
        // Type 202 carries the run group id in xId, and it comes back as a long extra on
        // RunGroupDetailActivity's intent.
        push("{\"type\":\"202\",\"xId\":\"42\",\"pName\":\"晨跑团\"}", "跑团有新动态");
        Intent group = shadowOf(shadowOf(manager()).getNotification(5).contentIntent).getSavedIntent();
        assertEquals(RunGroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(42L, group.getLongExtra("intent_rungroup_id", 0));

        // Type 503 opens NoticeWebActivity with the url as its intent_web_url extra, and its
        // content field becomes the notification text.
        push("{\"type\":\"503\",\"content\":\"新公告\",\"url\":\"http://127.0.0.1:8917/notice.html\"}", "");
        Intent web = shadowOf(shadowOf(manager()).getNotification(5).contentIntent).getSavedIntent();
        assertEquals(NoticeWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8917/notice.html", web.getStringExtra("intent_web_url"));
        assertEquals("新公告", shadowOf(shadowOf(manager()).getNotification(5)).getContentText().toString());

        // a push without extras is no message for the app
        JpushReceiver.notification = null;
        // Only EXTRA_MESSAGE is set here; with no EXTRA_EXTRA the receiver leaves the static
        // notification null.
        AppContext.getInstance().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(AppContext.getInstance().getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "x"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(JpushReceiver.notification);
    }

    // ---------- helpers ----------

    /** The JPush service's broadcast of a custom message, to the receiver the manifest declares. */
    private static void push(String extra, String message) {
        // setPackage confines the broadcast to the app's own receivers.
        AppContext.getInstance().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(AppContext.getInstance().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // Runs the queued receiver now, so callers can assert straight after push returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static NotificationManager manager() {
        return (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** who follows whom, through the app's own request. */
    private static void follow(long who, long whom) throws Exception {
        // The follow request goes out as whoever is signed in, so the follower signs in first.
        SocialHelp.signIn(who);
        // A one-element array lets the anonymous listener hand its reply back to this method.
        CommonResp[] got = new CommonResp[1];
        new HttpUserApi(AppContext.getInstance()).updateFriendShipW(whom, 1, false, new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp t) {
                got[0] = t;
            }
        });
        // A status of 0 is the success the tests rely on; anything else fails here, before the
        // test goes on.
        Wait.until("followed", () -> got[0] != null);
        assertEquals(0, got[0].getStatus());
    }
}
