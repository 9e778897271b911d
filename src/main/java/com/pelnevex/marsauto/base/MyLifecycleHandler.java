/*
 * Lifecycle callbacks that remember the activity most recently reported by any callback and, on
 * each activity creation, read the device's current time zone and its ID.
 */
package com.pelnevex.marsauto.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Calendar;
import java.util.TimeZone;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Overwritten by every callback, including onActivityDestroyed, so it can hold an activity
     * that has already been destroyed.
     */
    private Activity activity;
    private TimeZone tz;
    private String timeZoneValue;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Calendar.getInstance uses the default time zone, so tz and timeZoneValue are refreshed
        // each time any activity is created.
        Calendar cal = Calendar.getInstance();
        tz = cal.getTimeZone();
        timeZoneValue = tz.getID();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.activity = activity;
    }
}
