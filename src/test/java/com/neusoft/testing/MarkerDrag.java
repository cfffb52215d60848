package com.neusoft.testing;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** A finger dragging a marker kind off a route marker strip's grid: press, hold, move up, lift. */
public final class MarkerDrag {

    private MarkerDrag() {
    }

    /**
     * The events go to {@code receiver} (the window's root view), in its coordinates; the finger
     * goes straight up from the kind's place on the strip and lifts at {@code toY}.
     */
    public static void drag(View receiver, View grid, int kind, float toY) {
        // The grid's first child holds one view per kind, in kind order. A kind past its last
        // child gives null and a NullPointerException below.
        View item = ((ViewGroup) ((ViewGroup) grid).getChildAt(0)).getChildAt(kind);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        int[] origin = new int[2];
        receiver.getLocationInWindow(origin);
        // The item's centre in receiver coordinates. For example, an item at window (100, 500) of
        // size 60 x 60 under a receiver at (0, 0) gives (130, 530).
        float x = at[0] - origin[0] + item.getWidth() / 2f;
        float y = at[1] - origin[1] + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Wait.forMillis(1100); // held past the strip's one-second long press
        long now = SystemClock.uptimeMillis();
        // Moves halfway first, then to toY, so the strip sees a drag rather than a jump.
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, (y + toY) / 2, 0));
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, toY, 0));
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, toY, 0));
        // Lets what the drop posts to the main looper run.
        Wait.forMillis(100);
    }
}
