/*
 * Walks the app from its start screen through sign-in to the login, live list, route list, run
 * detail and group week-training screens, and fails if any tappable control on them shows nothing.
 * A fresh backend and an emptied run database come first, and the account must exist before
 * sign-in. For each screen, controlsShow draws the window through StartApp.show, which also saves
 * its picture. It then walks the view tree, collecting the names of visible views with click
 * listeners for which shows() is false. Inside each group, sibling controls whose only content is
 * a background must not share one drawable state.
 */
package com.neusoft.start;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.live.LiveListActivity;
import com.neusoft.core.ui.activity.login.LoginActivity;
import com.neusoft.core.ui.activity.route.RouteListActivity;
import com.neusoft.core.ui.activity.rungroup.WeekTrainActivity;
import com.neusoft.library.util.DESedeUtil;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.RunDb;
import com.neusoft.testing.Screens;
import com.neusoft.testing.ServerRuns;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * Every control a user taps on the start path and the screens the jobs go through shows something
 * (art, a placeholder shape or a word), and neighbouring controls that show only a shape are told apart.
 * Pictures go to target/screens/ as the start command takes them.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.tencent.mm.opensdk")
public class ControlsShowTest {

    /**
     * One test runs the whole path, so later screens rely on the signed-in state that the earlier
     * steps leave behind.
     */
    @Test
    public void everyControlToTapShowsSomething() throws Exception {
        // The run database is cleared because it outlives a test, and the run added below must be
        // the only one.
        BackendServer server = Servers.fresh();
        RunDb.clear();
        // The account is stored with the encrypted values the app's registration would send, so
        // the sign-in below finds it.
        long me = server.addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13700137000"),
                DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "pass_word1"), "Runner");
        StartApp.welcome();
        // Advances the looper clock past the welcome screen's delayed switch, so next() finds the
        // screen it started (the login-way screen when signed out).
        Wait.forMillis(3000);
        StartApp.next().findViewById(R.id.btn_login).performClick();
        LoginActivity login = (LoginActivity) StartApp.next();
        controlsShow(login);

        HomeActivity home = StartApp.signIn(login, "13700137000", "pass_word1");
        home.findViewById(R.id.tab_more).performClick();
        // Runs the posts of the tab switch before its entries are tapped.
        Wait.forMillis(100);
        home.findViewById(R.id.txt_live).performClick();
        // Screens.open throws if the activity the tap started is not a LiveListActivity.
        controlsShow(Screens.open(LiveListActivity.class));
        home.findViewById(R.id.txt_way).performClick();
        controlsShow(Screens.open(RouteListActivity.class));

        // As the history and the feed open a run, and the group page its week training.
        long routeId = ServerRuns.add(server, me, System.currentTimeMillis() / 1000 - 7200, 5230, 1800, 0);
        // The run is stored two hours back (7200 s), covering 5230 m in 1800 s with no fast 5 km;
        // the route id travels as a string.
        Intent run = new Intent(AppContext.getInstance(), NRunInfoActivity.class)
                .putExtra("version", 6).putExtra("intent_route_id", routeId + "").putExtra("intent_user_id", me);
        NRunInfoActivity info = Robolectric.buildActivity(NRunInfoActivity.class, run).setup().get();
        TextView mileage = (TextView) info.findViewById(R.id.txt_mileage_km);
        // 5230 m shows as "5.23" km, so this waits until the server's answer has filled the
        // screen.
        Wait.until("the run shown", () -> "5.23".equals(mileage.getText().toString()));
        controlsShow(info);
        Intent week = new Intent(AppContext.getInstance(), WeekTrainActivity.class).putExtra("intent_rungroup_id", 1L);
        controlsShow(Robolectric.buildActivity(WeekTrainActivity.class, week).setup().get());
    }

    /** Draws the screen and checks each control on it that takes a tap. */
    private static void controlsShow(Activity activity) throws Exception {
        // Looper time lets delayed posts settle before the screen is drawn.
        Wait.forMillis(500);
        // Measuring, laying out and drawing at 1080x1920 gives every view its size before the
        // checks.
        StartApp.show(activity);
        List<String> blank = new ArrayList<>();
        check(activity.getWindow().getDecorView(), activity, blank);
        assertTrue(activity.getClass().getSimpleName() + ": controls that show nothing " + blank, blank.isEmpty());
    }

    /**
     * Recurses depth-first and adds each blank control's name to blank; it asserts only on
     * look-alike siblings.
     */
    private static void check(View view, Activity activity, List<String> blank) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners() && !shows(view)) {
            blank.add(name(view, activity));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The map is new for each group, so only direct siblings are compared, never cousins.
            Map<Drawable.ConstantState, String> shapes = new HashMap<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                check(child, activity, blank);
                if (child.getVisibility() == View.VISIBLE && child.hasOnClickListeners() && onlyShape(child)) {
                    // put returns the name already stored under the same ConstantState. For
                    // example, two sibling shape buttons whose backgrounds share one state make
                    // the second put return the first button's name, and the assert then fails.
                    String same = shapes.put(child.getBackground().getConstantState(), name(child, activity));
                    assertNull(name(child, activity) + " looks like its neighbour " + same, same);
                }
            }
        }
    }

    /** A drawable, a background, a word or a visible child that shows one. */
    private static boolean shows(View view) {
        // Checks run in order (background, image, text, children), and the first that matches
        // decides the result.
        Drawable bg = view.getBackground();
        // A fully transparent ColorDrawable (alpha 0) does not count as showing anything.
        if (bg != null && !(bg instanceof ColorDrawable && ((ColorDrawable) bg).getAlpha() == 0)) {
            return true;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only visible children count, and the check recurses into them.
                if (child.getVisibility() == View.VISIBLE && shows(child)) {
                    return true;
                }
            }
            // A group whose visible children all show nothing is blank, even if the group draws
            // something itself.
            return false;
        }
        // Other views (maps, lists, custom views) draw their own content.
        return !(view instanceof ImageView || view instanceof TextView || view.getClass() == View.class);
    }

    /**
     * True when a background is the view's only content: it has no children, no text and no image
     * drawable. A group with zero children counts as well.
     */
    private static boolean onlyShape(View view) {
        return view.getBackground() != null && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)
                && !(view instanceof TextView && ((TextView) view).getText().length() > 0)
                && !(view instanceof ImageView && ((ImageView) view).getDrawable() != null);
    }

    /**
     * Gives the resource entry name when the view has an id, otherwise its class's simple name, as
     * in "ImageView".
     */
    private static String name(View view, Activity activity) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : activity.getResources().getResourceEntryName(view.getId());
    }
}
