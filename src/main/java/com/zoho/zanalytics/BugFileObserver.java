package com.zoho.zanalytics;

import android.os.FileObserver;

import java.io.File;

class BugFileObserver extends FileObserver {
    private String path;
    private BugFileObserverInterface listener;

    protected BugFileObserver(String path, BugFileObserverInterface listener) {
        super(new File(path));
        this.path = path;
        this.listener = listener;
    }

    /**
     * Reports only CREATE events to the listener, as the observed path plus the file name.
     */
    @Override
    public void onEvent(int event, String s) {
        if (event == FileObserver.CREATE) {
            Utils.logDebug("Screenshot Taken " + path + "/" + s);
            listener.onScreenshotTaken(path + "/" + s);
        }
    }
}
