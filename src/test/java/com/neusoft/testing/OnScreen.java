/*
 * Inspects a window's view tree the way a finger meets it. faults walks the tree, printing each
 * visible view, and for each clickable control asks reach. reach checks the control's size and
 * on-screen area, then sends a real DOWN to the root at the control's centre and looks at which
 * view became pressed. tap runs the same check before sending DOWN and UP, so a tap on a hidden
 * control fails instead of silently missing. The picture counter is shared by all calls, so
 * pictures are numbered in order.
 */
package com.neusoft.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a window's views lie on the screen: prints each shown view's size and place, finds the
 * controls (views with a click listener) that are 0 px, off the screen or covered, and taps a
 * control as a finger does (a touch at its centre, dispatched through its window).
 */
public final class OnScreen {

    private OnScreen() {
    }

    /**
     * Counts pictures over the whole test run, so files come out as 1-..., 2-... in order.
     */
    private static int shot;

    /**
     * Prints the window's views, draws it into target/walk/N-screen.png and returns its controls that a
     * touch can't reach.
     */
    public static List<String> faults(String screen, View root) throws IOException {
        List<String> faults = new ArrayList<>();
        System.out.println("== " + screen + " " + root.getWidth() + "x" + root.getHeight());
        walk(root, root, "", faults);
        // The picture is drawn from the live root at its current size, after the walk.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/walk");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, (++shot) + "-" + screen + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return faults;
    }

    private static void walk(View view, View root, String indent, List<String> faults) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        System.out.println(indent + name(view) + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
        // Controls are views with a click listener, or clickable checkable buttons; those inside a
        // scroller and wholly out of view are not checked.
        if ((view.hasOnClickListeners() || view instanceof CompoundButton && view.isClickable()) && !inScroller(view, root)) {
            String fault = reach(view, root);
            if (fault != null) {
                faults.add(name(view) + " " + fault);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), root, indent + "  ", faults);
            }
        }
    }

    /** Null when a touch at the control's centre reaches it (or a view inside it), else why not. */
    private static String reach(View control, View root) {
        Rect shown = new Rect();
        // Size is checked first, so a 0 px control never gets a touch.
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            return "is 0 px";
        }
        // The visible rect is clipped to the root, and a control wholly outside the root counts as
        // off the screen.
        if (!control.getGlobalVisibleRect(shown) || shown.isEmpty()
                || !shown.intersect(0, 0, root.getWidth(), root.getHeight())) {
            return "is off the screen";
        }
        // The touch lands at the centre of the visible part, not of the whole view, so a partly
        // clipped control is tested where it shows.
        View pressed = press(root, shown.exactCenterX(), shown.exactCenterY());
        // Pressing a view inside the control counts too, so a walk up from the pressed view must
        // meet the control.
        for (View v = pressed; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return null;
            }
        }
        return "is covered by " + (pressed == null ? "nothing that takes the touch" : name(pressed));
    }

    /** Puts a finger down at x,y and returns the view it presses; lifts it as a cancel (no click). */
    private static View press(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The DOWN goes through the root's dispatch, so any overlay or intercepting parent gets it
        // first, just as with a finger.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Gives views time to take the pressed state, which Android can set after a short delay
        // inside scrolling parents.
        Wait.forMillis(200);
        View pressed = pressedIn(root);
        // The touch ends as a cancel rather than an UP, so checking never clicks.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, x, y, 0));
        Wait.forMillis(10);
        return pressed;
    }

    private static View pressedIn(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, the topmost in drawing order first, and
            // depth first, so the deepest pressed view is found.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = pressedIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Views that only copy their parent's pressed state are skipped, so the view that took the
        // touch is the one reported.
        return view.isPressed() && !view.isDuplicateParentStateEnabled() ? view : null;
    }

    /** Taps the control at its centre, as a finger does; fails when the touch can't reach it. */
    public static void tap(View control) {
        View root = control.getRootView();
        // The check presses and cancels first; only after it passes is the real tap sent.
        String fault = reach(control, root);
        if (fault != null) {
            throw new AssertionError(name(control) + " " + fault);
        }
        Rect shown = new Rect();
        control.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        // The UP comes 50 ms after the DOWN, within a tap, so the control's click runs.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        Wait.forMillis(10);
    }

    /** Inside a list or scroll view, whose rows may lie beyond the screen until scrolled to. */
    private static boolean inScroller(View view, View root) {
        // Walks the parents up to the root; the nearest scrolling parent decides.
        for (ViewParent p = view.getParent(); p instanceof View && p != root; p = p.getParent()) {
            if (p instanceof AbsListView || p instanceof ScrollView || p instanceof HorizontalScrollView
                    || p.getClass().getName().contains("ViewPager") || p.getClass().getName().contains("RecyclerView")) {
                Rect shown = new Rect();
                // Such a control is excused only when no part of it is visible; a partly visible
                // one is still checked.
                return !view.getGlobalVisibleRect(shown);
            }
        }
        return false;
    }

    private static String name(View view) {
        String id = "";
        try {
            // Ids missing from the resources print as hex, and views without an id print only
            // their class name.
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException notAName) {
            id = "#" + Integer.toHexString(view.getId());
        }
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : "(" + id + ")");
    }
}
