/*
 * Holds the engine's runtime state: enable flags, app version, API key, user id, size limits,
 * typeface, crash and network handlers, and two executors for queued work. submitTask runs work on
 * the primary executor and keeps its Future, so later code can wait on the most recent task.
 * submitBackgroundTask hands work to the secondary executor without tracking it. Both methods
 * silently drop the work while their executor is null.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.graphics.Typeface;

import com.zoho.zanalytics.corePackage.Engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class EngineImpl extends Engine {


    private boolean initialized = false;

    boolean enabled = true;

    boolean analyticsEnabled = true;

    boolean autoTrackEnabled = true;

    boolean crashReportingEnabled = true;

    boolean sessionTrackingEnabled = true;

    String appVersion = "";

    String apiKey = null;

    String userId =  null;

    private ExecutorService primaryExecutor = null;

    private ExecutorService secondaryExecutor = null;

    private Future<?> lastTask = null;

    int maxEvents = -1;

    int maxSessions = -1;

    int maxAttachments = -1;

    int maxRetries = -1;

    Typeface typeface = null;

    ZAExceptionHandler crashHandler = new ZAExceptionHandler();

    NetworkStack networkStack;

    Thread.UncaughtExceptionHandler exceptionHandler;

    private void enableAnalytics() {
        try {
            analyticsEnabled = true;
            Utils.logDebug("ZAnalytics Enabled.");
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    private void disableAnalytics() {
        try {
            analyticsEnabled = false;
            Utils.logDebug("ZAnalytics Disabled.");
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    void submitTask(Runnable runnable) {
        if (primaryExecutor != null) {
            // Only the latest Future is kept; each new submission replaces the previous one.
            lastTask = primaryExecutor.submit(runnable);
        }
    }

    void submitBackgroundTask(Runnable runnable) {
        if (secondaryExecutor != null) {
            secondaryExecutor.submit(runnable);
        }
    }

    Future<?> getLastTask() {
        return lastTask;
    }

    /**
     * Sets analyticsEnabled, through the logging helpers, and the general enabled flag to the same
     * value.
     */
    void setAnalyticsEnabled(final Application app, final boolean enabled) {
        if (!enabled)
            disableAnalytics();
        else enableAnalytics();
        this.enabled = enabled;
    }


}
