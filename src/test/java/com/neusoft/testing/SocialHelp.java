/*
 * Small fixtures for tests of content and social screens. They store a user id as signed in, write
 * a picture file, drive the main looper through animations and list the open window roots. The
 * methods are independent and share no state.
 */
package com.neusoft.testing;

import android.graphics.Bitmap;
import android.view.View;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.PrefConst;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Helpers of the content and social job tests: the signed-in user, local pictures, popup windows. */
public final class SocialHelp {

    private SocialHelp() {
    }

    /** Signs the user in the way LoginActivity stores it. */
    public static void signIn(long userId) {
        AppContext.getPreUtils().put(PrefConst.PreUserConst.USERID, userId);
    }

    /** A local PNG of noise (larger than the 20 KB the photo picker skips) in the app's files dir; returns its path. */
    public static String picture(String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // Seeded from the name, so the same name always gives the same pixels.
        Random rnd = new Random(name.hashCode());
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                // Opaque random colours compress poorly, which keeps the file large.
                b.setPixel(x, y, 0xff000000 | rnd.nextInt(0xffffff));
            }
        }
        File f = new File(AppContext.getInstance().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // If the PNG is still 20 KB or less, zero bytes are appended after its data to push the
        // length above 20 KB.
        if (f.length() <= 20 * 1024) {
            try (FileOutputStream out = new FileOutputStream(f, true)) {
                out.write(new byte[20 * 1024]);
            }
        }
        return f.getPath();
    }

    /**
     * Waits like Wait.until, for screens whose pull-to-refresh header animates (it moves a frame at a time,
     * only as the clock moves): the main looper runs task by task while its clock steps on 10 ms at a time.
     */
    public static void untilAnimated(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        org.robolectric.shadows.ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        // The wait is bounded by 15 s of real time, however far the fake clock has moved.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the fake clock 50 ms in 10 ms steps, running at most 50 due tasks
            // after each step, so a frame-by-frame animation advances.
            for (int step = 0; step < 5; step++) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10));
                for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                    looper.runOneTask();
                }
            }
            // A short real sleep between rounds lets work on other threads move on.
            Thread.sleep(20);
        }
    }

    /** The root views of the windows on screen now (popup windows included), newest last. */
    public static List<View> windows() throws Exception {
        // Reads the platform's private list of window root views by reflection, since popup
        // windows have no activity to ask.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field f = global.getDeclaredField("mViews");
        f.setAccessible(true);
        // The result is copied into a new list, so later window changes don't alter it.
        return new ArrayList<>((List<View>) f.get(instance));
    }
}
