/*
 * Tracks the app's activities: each start or resume records the application context and current
 * activity, each resume also republishes metadata, and starts and stops keep the started-activity
 * count. Every tracked event is forwarded to Strokes after the shared state is updated.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks{

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        Gasoline.setAppContext(activity.getApplicationContext());
        Gasoline.setCurrentActivity(activity);

        // Raised before dispatch, so listeners already see the new count.
        AppFlags.activityCount++;
        Strokes.dispatchState(activity, Strokes.strokeStates.STROKE_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {

        Gasoline.setAppContext(activity.getApplicationContext());
        Gasoline.setCurrentActivity(activity);
        Gasoline.publishMeta();

        Strokes.dispatchState(activity, Strokes.strokeStates.STROKE_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {

        Strokes.dispatchState(activity, Strokes.strokeStates.STROKE_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Pre-decrement: once no started activities remain, the current activity reference is
        // dropped so it is not held.
        if (--AppFlags.activityCount <= 0){

            Gasoline.setCurrentActivity(null);
        }

        Strokes.dispatchState(activity, Strokes.strokeStates.STROKE_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
