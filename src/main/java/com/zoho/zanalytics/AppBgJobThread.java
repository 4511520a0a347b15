/*
 * Runs one background sync pass in a fixed order: back up stats, send the optional crash tagged
 * with jobId, sync the current session, then reset it. An exception is logged and ends the pass.
 */
package com.zoho.zanalytics;

/**
 * Background Job. Used to push syncs in bg
 */
class AppBgJobThread extends Thread {
    private Crash crash;
    private int jobId;

    AppBgJobThread() {
    }
    AppBgJobThread(Crash crash, int jobId){
        this.crash = crash;
        this.jobId = jobId;
    }

    @Override
    public void run() {
        try {
            UInfoProcessor.backupStats();
            if (crash != null)
                SyncManager.sendCrashReport(crash, String.valueOf(jobId));
            SyncManager.syncSession(SessionProcessor.getSession());
            SessionProcessor.resetSession();

        }catch (Exception e){
            Utils.logThrowable(e);
        }
    }
}
