package com.zoho.zanalytics;

import android.os.FileObserver;

import java.io.File;

class BugFileObserver extends FileObserver {
    private String path;
    private BugFileObserverInterface listener;

    protected BugFileObserver() {
        super((File) null);
    }

    /**
     * Reports only CREATE events, as the observed path plus the file name; the listener must be
     * set first.
     */
    @Override
    public void onEvent(int event, String s) {
        if (event == FileObserver.CREATE) {
            Utils.logDebug("Screenshot Taken " + path + "/" + s);
            listener.onScreenshotTaken(path + "/" + s);
        }
    }
}
