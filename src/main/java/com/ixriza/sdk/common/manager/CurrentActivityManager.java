/*
 * Lazily created singleton that holds a weak reference to one activity. setCurrentActivity
 * replaces it, and getCurrentActivity returns null if nothing is set or the activity has been
 * garbage-collected.
 */
package com.ixriza.sdk.common.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the SDK activity that was resumed last, without keeping it alive.
 */
public class CurrentActivityManager {

    private static CurrentActivityManager sInstance;

    private WeakReference<Activity> mCurrentActivity;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CurrentActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new CurrentActivityManager();
        }
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<Activity>(activity);
    }
}
