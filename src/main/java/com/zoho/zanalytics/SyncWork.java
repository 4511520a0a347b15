/*
 * Worker that runs a full SyncManager sync and then calls Sync.disable(), but only when a context
 * exists and Engine reports no activities; it returns the same result in every case.
 */
package com.zoho.zanalytics;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zanalytics.corePackage.Engine;

public class SyncWork extends Worker {
    public SyncWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        if (Utils.getContext() != null) {
            if (Engine.getActivityCount() <= 0) {
                SyncManager.syncAll();
                Sync.disable();
            }
        }
        return Result.c();
    }
}
