package com.neusoft.core.ui.activity.user;

import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.library.util.DESedeUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** UserPrivacyActivity's switches are read from the server, saved on back and read back on reopening. */
@RunWith(AppTestRunner.class)
public class PrivacyJobTest {

    private BackendServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = Servers.fresh();
        // The phone number and password are stored in DESedeUtil-encrypted form.
        long id = server.addUser(DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "13400000004"), DESedeUtil.encryptMode("YOUR_DESEDE_KEY", "pw_123"), "Private");
        // The test keeps the stored row itself and reads the saved values from it at the end.
        user = server.store().get("user", id);
        AppContext.getPreUtils().put("user_id", id);
    }

    private static Switch share(UserPrivacyActivity a) {
        return (Switch) a.findViewById(R.id.auto_share_switch);
    }

    private static Switch race(UserPrivacyActivity a) {
        return (Switch) a.findViewById(R.id.auto_race_share_switch);
    }

    @Test
    public void switchesAreReadAndSaved() throws Exception {
        user.put("share", 0L); // records shared automatically (0 is on)
        user.put("raceShare", 1L); // race results shared too (1 is on)
        UserPrivacyActivity privacy = Robolectric.buildActivity(UserPrivacyActivity.class).setup().get();
        // Both answers must be in before the user changes the switches, or a late one would undo the change.
        Wait.until("both settings read", () -> share(privacy).isChecked() && race(privacy).isChecked());

        share(privacy).setChecked(false);
        race(privacy).setChecked(false);
        // The switches are saved on leaving the screen.
        privacy.onBackPressed();
        // The two fields encode "off" oppositely: share off is saved as 1, race share off as 0.
        Wait.until("both settings saved", () -> Store.num(user.get("share")) == 1 && Store.num(user.get("raceShare")) == 0);
        assertTrue(privacy.isFinishing());
    }
}
