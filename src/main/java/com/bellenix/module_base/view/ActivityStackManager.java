/*
 * Is registered by MyApplication as an activity lifecycle callback. It keeps the live activities
 * in a list whose last entry is the one most recently created or resumed. A create or resume moves
 * the activity to the end, and a destroy drops it. The other callbacks leave the list alone.
 */
package com.bellenix.module_base.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's live activities in start order; the last resumed one is the current one. */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    /**
     * No activity appears twice, because every add is preceded by a remove of the same activity.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public Activity currentActivity() {
        // Returns null when no activity is live, for example before the first create or after
        // every activity is destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getTopActivity() {
        return currentActivity();
    }

    /** The newest live activity of the class named, or null. */
    public Activity getActivity(String className) {
        // Walks from the end, so when several instances of one class are live, the one created or
        // resumed last wins.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getName().equals(className)) {
                return activities.get(i);
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first turns a repeat into a move to the end instead of a second entry.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
