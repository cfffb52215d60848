/*
 * Checks where the start screen leads. A signed-out launch ends on LoginWayActivity. The second
 * test adds an account, goes through LoginActivity, and checks that the app holds the store's user
 * id, that HomeFragment is showing and that LoginActivity is finishing. A second launch in the
 * same test then leads straight to HomeActivity. Each test starts from a reset backend.
 */
package com.neusoft.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.login.LoginActivity;
import com.neusoft.core.ui.activity.login.LoginWayActivity;
import com.neusoft.core.ui.fragment.home.HomeFragment;
import com.neusoft.library.util.DESedeUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** WelcomeActivity goes on to LoginWayActivity signed out, and to HomeActivity/HomeFragment once signed in. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class StartPathTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the shared server's store, so accounts added by other tests are gone.
        server = Servers.fresh();
    }

    @Test
    public void signedOutStartGoesToLoginWay() throws Exception {
        StartApp.welcome();
        // Lets the welcome screen's delayed switch fire before next() builds the started screen.
        Wait.forMillis(3000);
        assertTrue(StartApp.next() instanceof LoginWayActivity);
    }

    @Test
    public void signInThroughLoginActivityGoesHomeAndNextStartToo() throws Exception {
        // The id the store assigns is compared below with the one the app keeps after sign-in.
        long userId = server.addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13900139000"),
                DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "secret_1"), "Runner");
        StartApp.welcome();
        Wait.forMillis(3000);
        StartApp.next().findViewById(R.id.btn_login).performClick();
        LoginActivity login = (LoginActivity) StartApp.next();

        HomeActivity home = StartApp.signIn(login, "13900139000", "secret_1");
        assertEquals(userId, AppContext.getInstance().getUserId_2());
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(tab instanceof HomeFragment && tab.isVisible());
        // LoginActivity finishes itself once HomeActivity opens.
        assertTrue(login.isFinishing());

        // The app still holds the sign-in from above, so this launch skips the login screens.
        StartApp.welcome();
        Wait.forMillis(3000);
        assertTrue(StartApp.next() instanceof HomeActivity);
    }
}
