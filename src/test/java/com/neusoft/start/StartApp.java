package com.neusoft.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.login.LoginActivity;
import com.neusoft.core.ui.activity.prepare.WelcomeActivity;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.library.util.DESedeUtil;
import com.neusoft.testing.AppTestRunner;
import com.neusoft.testing.Servers;
import com.neusoft.testing.Wait;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/**
 * The start command (not a test: its name keeps it out of the normal test run):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-ins, launches WelcomeActivity in the real app, follows it to
 * LoginWayActivity, signs in through LoginActivity, reaches HomeActivity/HomeFragment, then launches
 * WelcomeActivity again signed in. Prints each screen and writes its picture to target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.tencent.mm.opensdk")
public class StartApp {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "run_2017";
    /** The key the app's registration (RegistPhoneNumFragment, RegistPwdFragment) encrypts with. */
    private static final String REGISTRATION_KEY = "YOUR_DESEDE_KEY";

    /**
     * Counts the pictures across the whole run, so the files sort in the order the screens
     * appeared: 1-WelcomeActivity.png, 2-…, and so on.
     */
    private static int shot;
    /**
     * The Application the controllers in services were built for. A different Application drops
     * them all.
     */
    private static Application servicesApp;
    /**
     * Rises with every start delivered to any service and is never reset, so no two deliveries
     * share an id.
     */
    private static int startId;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        BackendServer server = Servers.fresh();
        System.out.println("backend on 127.0.0.1:" + BackendServer.HTTP_PORT + ", chat on 127.0.0.1:" + BackendServer.SOCKET_PORT);

        // The welcome screen switches to the next screen on a delayed post. Running the main
        // looper's clock on 3 seconds fires it, and next() then builds what it started.
        show(welcomeWithPoster());
        Wait.forMillis(3000);
        Activity loginWay = show(next());
        loginWay.findViewById(R.id.btn_login).performClick();
        LoginActivity login = (LoginActivity) show(next());

        // The start signs in, so the account is put into the backend's store with the values the app's
        // registration would send (registration itself is RegisterJobTest's path).
        server.addUser(DESedeUtil.encryptMode(REGISTRATION_KEY, PHONE), DESedeUtil.encryptMode(REGISTRATION_KEY, PASSWORD), "Runner");
        // The phone and password typed here must match the values added to the server's store just
        // above.
        HomeActivity home = (HomeActivity) show(signIn(login, PHONE, PASSWORD));
        System.out.println("first tab " + home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getName());
        home.finish();

        System.out.println("launch again, signed in:");
        show(welcomeWithPoster());
        Wait.forMillis(3000);
        show(next());
    }

    /** Launches the app's start screen; after its 3-second switch (Wait.forMillis) next() follows it. */
    static Activity welcome() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** The start screen once the poster the app cached from the server's list last time has loaded. */
    private static Activity welcomeWithPoster() throws Exception {
        Activity welcome = welcome();
        ImageView poster = (ImageView) welcome.findViewById(R.id.img_poster);
        // Done once the image loader no longer has a URI loading into the poster view, so the
        // picture shows the poster and not a blank.
        Wait.until("the splash poster", () -> ImageLoader.getInstance().getLoadingUriForView(poster) == null);
        return welcome;
    }

    /** Types phone and password into LoginActivity, clicks login and returns the HomeActivity it opens. */
    static HomeActivity signIn(LoginActivity login, String phone, String password) throws Exception {
        type(((LoginEditText) login.findViewById(R.id.edt_name)).getEditText(), phone);
        type(((LoginEditText) login.findViewById(R.id.edt_pwd)).getEditText(), password);
        login.findViewById(R.id.btn_login).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Peeks rather than takes, so next() still finds the intent.
        Wait.until("sign-in", () -> shadowOf(app).peekNextStartedActivity() != null);
        return (HomeActivity) next();
    }

    /** Builds the activity the app started (and runs the services it started) and returns it. */
    static Activity next() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the intent off the queue. If no activity was started, intent is null and the next
        // line throws a NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Passing the intent lets the new activity read the extras it was started with.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs after setup(), because the activity's create and resume may be what starts the
        // services.
        startServices(app);
        settle();
        return activity;
    }

    /** Runs the services the app started, as the system would: created once, then each start delivered. */
    private static void startServices(Application app) throws Exception {
        // A new Application means the controllers built against the old one are of no use, so they
        // are dropped.
        if (servicesApp != app) {
            servicesApp = app;
            services.clear();
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // create() runs only the first time a class is seen. Later intents reach the same
                // instance as further starts.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Lets the screen's HTTP requests (the app's AsyncHttpClient) and what their answers post finish. */
    private static void settle() throws Exception {
        // The cast throws if the client's pool is not a ThreadPoolExecutor.
        ThreadPoolExecutor http = (ThreadPoolExecutor) AppContext.getHttpClient().getThreadPool();
        // Two rounds: an answer handled on the main looper may send more requests, and the second
        // round waits for those too.
        for (int i = 0; i < 2; i++) {
            Wait.forMillis(500);
            Wait.until("the app's HTTP requests", () -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        }
    }

    private static void type(EditText edit, String text) {
        edit.requestFocus();
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    /** Prints the screen's class and draws its window into target/screens/N-Name.png. */
    static Activity show(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // 1080 x 1920 pixels is 360 x 640 dp at xxhdpi (3 pixels per dp), the size the @Config
        // qualifiers give the screen.
        int w = 1080;
        int h = 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs() returns false when the folder already exists, and that case is fine here.
        dir.mkdirs();
        File file = new File(dir, (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getName() + " -> " + file.getPath());
        return activity;
    }
}
