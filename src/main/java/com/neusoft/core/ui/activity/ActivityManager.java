/*
 * Process-wide registry of open activities, kept as a stack with the most recent last. A lazily
 * created singleton holds it. popActivity both removes and finishes, so closing by class or
 * closing all walks a snapshot of the stack and pops each match. Activities stay referenced here
 * until they are popped.
 */
package com.neusoft.core.ui.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open BaseActivity screens, pushed in onCreate and popped in onDestroy, so screens
 * can be closed by class or all at once.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * synchronized so two first calls cannot create two instances.
     */
    public static synchronized ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 关闭并移除指定Activity */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Called from BaseActivity.onDestroy too, where the activity is already gone.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /** 栈顶Activity，栈空时为null */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // pushActivity appends, so lastElement is the most recently pushed activity.
        return activityStack.lastElement();
    }

    public boolean activityIsExist(Class<?> cls) {
        for (Activity activity : activityStack) {
            // This is an exact class match: an instance of a subclass of cls does not count.
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /** 关闭该类的所有Activity */
    public void popActivityByClass(Class<?> cls) {
        // Iterates a copy because popActivity removes from activityStack, and removing from the
        // stack while iterating it directly would throw ConcurrentModificationException.
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }

    public void popAllActivity() {
        // Same copy-first reason as popActivityByClass; the stack is empty afterwards.
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        for (Activity activity : activities) {
            popActivity(activity);
        }
    }
}
