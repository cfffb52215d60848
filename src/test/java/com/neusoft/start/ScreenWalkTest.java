/*
 * Walks the app from start to finish under Robolectric. It seeds a fresh server with one user,
 * goes from the welcome screen to login, signs in by typing and tapping, then opens each home tab
 * and the profile screen. Every screen passes through fits, which waits briefly and fails with the
 * list of controls that OnScreen.faults finds unreachable. The steps must run in this order, since
 * each one takes the activity that the previous tap started.
 */
package com.neusoft.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.neusoft.R;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.login.LoginActivity;
import com.neusoft.core.ui.activity.user.UserActivity;
import com.neusoft.core.ui.fragment.home.ActFragment;
import com.neusoft.core.ui.fragment.home.ChoiceFragment;
import com.neusoft.core.ui.fragment.home.HomeFragment;
import com.neusoft.core.ui.fragment.home.MoreFragment;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.library.util.DESedeUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.OnScreen;
import com.neusoft.testing.Screens;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * On a phone of 360 x 740 dp, a user goes by touch from the start screen through sign-in to each home
 * tab and the profile; on every screen each control is on the screen, not 0 px and reached by a touch
 * at its centre. The view sizes and places are printed and pictures go to target/walk/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi", instrumentedPackages = "com.tencent.mm.opensdk")
public class ScreenWalkTest {

    @Test
    public void everyControlFromTheStartIsReachedByTouch() throws Exception {
        // The server gets the credentials already encrypted, in the form the app sends them; the
        // plain values typed below must match these.
        Servers.fresh().addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13600136000"),
                DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "walk_pass1"), "Runner");
        StartApp.welcome();
        // Gives the welcome screen time to move on by itself before its next activity is taken.
        Wait.forMillis(3000);
        Activity loginWay = fits(StartApp.next());
        OnScreen.tap(loginWay.findViewById(R.id.btn_login));
        LoginActivity login = (LoginActivity) fits(StartApp.next());

        Screens.type(((LoginEditText) login.findViewById(R.id.edt_name)).getEditText(), "13600136000");
        Screens.type(((LoginEditText) login.findViewById(R.id.edt_pwd)).getEditText(), "walk_pass1");
        OnScreen.tap(login.findViewById(R.id.btn_login));
        // The end of sign-in shows as a newly started activity, which this waits for.
        Wait.until("sign-in", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        HomeActivity home = (HomeActivity) StartApp.next();
        tab(home, R.id.rbtn_home, HomeFragment.class);
        tab(home, R.id.rbtn_act, ActFragment.class);
        tab(home, R.id.rbtn_friends_life, ChoiceFragment.class);
        tab(home, R.id.tab_more, MoreFragment.class);

        OnScreen.tap(home.findViewById(R.id.txt_me));
        // The profile screen is opened from the intent that the tap started, then checked.
        fits(Screens.open(UserActivity.class));
    }

    /**
     * Taps a tab button, checks that the fragment container now holds the expected fragment class,
     * then checks the home screen's controls under that fragment's name.
     */
    private static void tab(HomeActivity home, int button, Class<? extends Fragment> shown) throws Exception {
        OnScreen.tap(home.findViewById(button));
        Wait.forMillis(500);
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(shown, tab.getClass());
        fits(home, shown.getSimpleName());
    }

    private static Activity fits(Activity activity) throws Exception {
        return fits(activity, activity.getClass().getSimpleName());
    }

    private static Activity fits(Activity activity, String screen) throws Exception {
        // Lets pending layout and loading settle before the views are measured.
        Wait.forMillis(500);
        List<String> faults = OnScreen.faults(screen, activity.getWindow().getDecorView());
        // The failure message names the screen and every unreachable control.
        assertTrue(screen + ": " + faults, faults.isEmpty());
        return activity;
    }
}
