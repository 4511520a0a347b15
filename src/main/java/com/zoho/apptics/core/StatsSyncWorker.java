/*
 * Wraps syncStats as a Worker; doWork runs on WorkManager's background executor, so the
 * runBlocking inside syncStats does not hold the main thread.
 */
package com.zoho.apptics.core;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The "ZennonixStatsSync" work that ZennonixModule schedules; crashes that could not be sent make
 * WorkManager retry it with its backoff.
 */
public final class StatsSyncWorker extends Worker {
    public StatsSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        return StatsSyncKt.syncStats() ? Result.retry() : Result.success();
    }
}
