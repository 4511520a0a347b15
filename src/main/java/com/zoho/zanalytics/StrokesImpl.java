/*
 * Activity lifecycle hooks that track foreground and background transitions through Engine's
 * activity count and flags. The first start after background, or a resume after a pause, refreshes
 * the session start data and starts the periodic TimelyTask. The last stop records the session
 * end, stops the task and launches AppBgJobThread when crash reporting is on. Screen start and end
 * are recorded when auto-tracking is on, and a mode toast appears in development (0) or testing
 * (2) mode.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.Valves;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class StrokesImpl implements Valves {
    /**
     * When true, showModeToast returns at once.
     */
    boolean toastShown;
    private ScheduledExecutorService scheduler;


    // Shows a toast naming the current mode when it is development or testing.
    private void showModeToast(final Context context) {
        if (toastShown) {
            return;
        }
        // The Handler uses the calling thread's looper; the toast is built 500 ms after the
        // activity resumes.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    String s = null;
                    if(Singleton.engine.getMode() == 0){
                        s = "Development Mode";
                    }
                    else if(Singleton.engine.getMode() == 2){
                        s = "Testing Mode";
                    }
                    if (s != null) {
                        View view = LayoutInflater.from(context).inflate(R.layout.f, null);
                        final TextView tv = (TextView) view.findViewById(R.id.J);
                        tv.setText(s);
                        final Toast t = new Toast(context);
                        // The development toast is short and cancelled by the same handler after
                        // 1000 ms; the testing toast is long and left to expire.
                        if(s.equals("Development Mode")) {
                            view.setBackgroundResource(R.drawable.i);
                            tv.setTextColor(context.getResources().getColor(R.color.d));
                            t.setDuration(Toast.LENGTH_SHORT);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    t.cancel();
                                }
                            }, 1000);
                        }else{
                            view.setBackgroundResource(R.drawable.j);
                            tv.setTextColor(context.getResources().getColor(R.color.a));
                            t.setDuration(Toast.LENGTH_LONG);
                        }
                        t.setView(view);
                        t.show();
                    }
                } catch (Exception e) {
                    Utils.logThrowable(e);
                }
            }
        }, 500);
    }


    @Override
    public void onActivityStopped(Activity activityObj) {
        try {
            // With analytics off nothing is recorded here, not even screen end, whereas
            // onActivityResumed records screen start before its own analytics check.
            if (!Singleton.engine.analyticsEnabled) return;
            if (Singleton.engine.autoTrackEnabled) {
                ScreenProcessor.recordActivityEnd(activityObj);
            }
            // A count at or below zero means no activity is visible. Setting the foreground flag
            // lets onActivityStarted recognise the next start, with a count of 1, as a return from
            // background.
            if (Engine.getActivityCount() <= 0) {
                Engine.setForegroundFlag(true);
                stopTimelyTask();
                if (Singleton.engine.crashReportingEnabled) {
                    // Records the current session's end time and battery before the background job
                    // runs.
                    SessionProcessor.startSession(activityObj);
                    new AppBgJobThread().start();
                }
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    @Override
    public void onActivityPaused(Activity activityObj) {

    }

    @Override
    public void onActivityResumed(Activity activityObj) {
        try {
            if (Singleton.engine.autoTrackEnabled) {
                // This runs before the analytics check, so screen starts are recorded even when
                // analytics is off.
                ScreenProcessor.recordActivityStart(activityObj);
            }
            if (!Singleton.engine.analyticsEnabled) return;
            // The paused flag is cleared here, so this block runs once per pause.
            if (Engine.isPausedFlag()) {
                Engine.setPausedFlag(false);
                if (Singleton.engine.crashReportingEnabled) {
                    SessionProcessor.refreshSession(activityObj);
                }
                startTimelyTask(ZAnalytics.isDisabled());
                showModeToast(activityObj);
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    @Override
    public void onActivityStarted(Activity activityObj) {
        if (!Singleton.engine.analyticsEnabled) return;
        // A count of 1 means this is the first visible activity after the app was in the
        // background.
        if (Engine.isForegroundFlag() && Engine.getActivityCount() == 1) {
            Engine.setForegroundFlag(false);
            if (Singleton.engine.crashReportingEnabled) {
                SessionProcessor.refreshSession(activityObj);
            }
            startTimelyTask(ZAnalytics.isDisabled());
        }
    }

    void startTimelyTask(Boolean disabled){
        // The executor is created only once, so calls from both the start and resume paths are
        // harmless. The first run comes after 10 000 ms, then one run every getSyncInterval ms.
        if(scheduler == null){
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(new TimelyTask(), 10000, PrefWrapper.getSyncInterval(), TimeUnit.MILLISECONDS);
        }
    }

    void stopTimelyTask(){
        if(scheduler != null) {
            // shutdown cancels further periodic runs. Nulling the field lets the next
            // startTimelyTask create a fresh executor.
            scheduler.shutdown();
            scheduler = null;
        }
    }
}
