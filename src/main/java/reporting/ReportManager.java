/*
 * register() hooks this object into the Application's activity callbacks, after which it keeps a
 * weak reference to the last resumed activity and counts started activities. When that count falls
 * to 0, dispatch(ON_STOP) asks the module to schedule the stats sync, so register() must run
 * before the first activity starts for the count to be right.
 */
package reporting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;

import analytics.ConfigRepository;
import analytics.UserRepository;
import app.analytics.core.ZennonixModule;
import engagement.EngagementManager;
import lifecycle.LifecycleDispatcher;

/**
 * Follows the app's activities: the resumed one is the current activity, and when the last one
 * stops the app goes to the background (ON_STOP), which schedules the stats sync.
 */
public final class ReportManager implements Application.ActivityLifecycleCallbacks, LifecycleDispatcher {
    private final Context context;
    /**
     * Weak so a finished activity can still be collected; null until the first onActivityResumed.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Moving between activities starts the new one before the old one stops, so the count stays
     * above 0 in between.
     */
    private int startedActivities;

    public ReportManager(Context context, EngagementManager engagementManager, ConfigRepository configRepository, UserRepository userRepository) {
        this.context = context;
    }

    /**
     * Each call registers again and every start and stop would then be counted twice, so call it
     * once.
     */
    public void register() {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public WeakReference<Activity> getActivityReference() {
        return activityReference;
    }

    @Override
    public void dispatch(Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            ZennonixModule.Companion.scheduleStatsSync();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityReference = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: after three starts, the third stop reads 0 and schedules the sync.
        if (--startedActivities == 0) {
            dispatch(Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
