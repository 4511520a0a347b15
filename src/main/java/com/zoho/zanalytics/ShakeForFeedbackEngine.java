/*
 * An Engine that holds the shake-detection objects (sensor manager, accelerometer, detector), the
 * feedback AlertDialog and a screenshot watcher. The watcher is a ContentObserver on external
 * images that runs on its own HandlerThread. When a new image row looks like a screenshot, it sets
 * that file as the support subject and shows the support dialog. ShakeForFeedbackStrokes attaches
 * and detaches the detector and observer across the activity lifecycle, with the observer gated on
 * isObserving.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.zoho.zanalytics.corePackage.Engine;

class ShakeForFeedbackEngine extends Engine {

    SupportStatus supportStatus = null;
    SensorManager sensorManager;
    Sensor accelerometer;
    ShakeDetector shakeDetector;
    AlertDialog alertDialog = null;
    AlertDialog.Builder dialogBuilder = null;

    private ContentResolver contentResolver;
    private ContentObserver screenshotObserver;

    private boolean observing = false;
    private HandlerThread observerThread = new HandlerThread("Stop-Watch");

    private ShakeForFeedbackOnDisableListener disableListener;

    private Handler handler;
    private String screenshotUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    void initScreenshotObserver(){
        // The preference is written false and read straight back, so observing ends up false.
        // unregisterObserver then dereferences contentResolver, which only startObserverThread
        // assigns.
        PrefWrapper.putBoolean2(Singleton.shakeForFeedbackEngine.getContext(),"screenshot_to_support",false,"JProxyHandsetId");
        observing = PrefWrapper.getBoolean2(Singleton.shakeForFeedbackEngine.getContext(),"screenshot_to_support","JProxyHandsetId");
        unregisterObserver();
    }

    ShakeForFeedbackOnDisableListener getDisableListener() {
        return disableListener;
    }


    /**
     * A HandlerThread can be started only once, because a second Thread.start throws
     * IllegalThreadStateException. handler must exist before ScreenshotObserver is built, since
     * its constructor hands handler to ContentObserver.
     */
    void startObserverThread(){
        observerThread.start();
        handler = new Handler(observerThread.getLooper());
        screenshotObserver = new ScreenshotObserver();
        contentResolver = getContext().getContentResolver();
    }

    boolean isObserving() {
        return observing;
    }

    /**
     * The thread is started lazily when either field is missing. notifyForDescendants is true, so
     * per-item URIs such as .../images/media/42 reach onChange.
     */
    void registerObserver(){
        if(contentResolver == null || screenshotObserver == null){
            startObserverThread();
        }
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
    }

    void unregisterObserver(){
        contentResolver.unregisterContentObserver(screenshotObserver);
    }

    /**
     * Both fields are cleared even when no dialog is showing, so the next dialog is built from
     * scratch. The method acts on the Singleton engine rather than on this.
     */
    void dismissDialog() {
        if (Singleton.shakeForFeedbackEngine.alertDialog != null && Singleton.shakeForFeedbackEngine.alertDialog.isShowing()) {
            Singleton.shakeForFeedbackEngine.alertDialog.dismiss();
        }
        Singleton.shakeForFeedbackEngine.alertDialog = null;
        Singleton.shakeForFeedbackEngine.dialogBuilder = null;
    }

    private class ScreenshotObserver extends ContentObserver {

        ScreenshotObserver() {
            super(ShakeForFeedbackEngine.this.handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange,uri);
            if (uri.toString().matches(ShakeForFeedbackEngine.this.screenshotUri + "/[0-9]+")){

                Cursor cursor = null;
                try {
                    String[] projection = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATA
                    };
                    cursor = ShakeForFeedbackEngine.this.contentResolver.query(uri, projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {

                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                            // The display name must start with "screenshot", the file path must
                            // contain "screenshots/", and both checks ignore case.
                            if(path.toLowerCase().startsWith("screenshot") && data.toLowerCase().contains("screenshots/")){
                                if(Validator.instance.isImageFile(path.toLowerCase())){
                                    // Devices whose model name contains "oneplus" are skipped; the
                                    // finally block still closes the cursor.
                                    if(Utils.getDeviceModel().toLowerCase().contains("oneplus")) return;
                                    SupportUtils.setSubject(data);
                                    SupportDialog.showSupportDialog(false);
                                }

                            }

                        }
                    }
                } finally {
                    if(cursor != null){
                        cursor.close();
                    }
                }
            }

        }
    }
}
