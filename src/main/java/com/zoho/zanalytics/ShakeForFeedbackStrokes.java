/*
 * Activity lifecycle hooks that attach the shake detector and screenshot observer while an
 * activity is visible, detach them on pause, and drop any feedback dialog on stop.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.hardware.SensorManager;

import com.zoho.zanalytics.corePackage.Valves;

class ShakeForFeedbackStrokes implements Valves {



    @Override
    public void onActivityStopped(Activity activityObj) {
        Singleton.shakeForFeedbackEngine.dismissDialog();
    }

    @Override
    public void onActivityPaused(Activity activityObj) {
        try{
            ShakeForFeedbackEngine shakeForFeedbackEngine = Singleton.shakeForFeedbackEngine;
            if (shakeForFeedbackEngine.sensorManager != null) {
                shakeForFeedbackEngine.sensorManager.unregisterListener(shakeForFeedbackEngine.shakeDetector);
            }
            // The observer is removed only when observing is set, mirroring the registration in
            // onActivityStarted.
            if (Singleton.shakeForFeedbackEngine.isObserving()) {
                Singleton.shakeForFeedbackEngine.unregisterObserver();
            }
        }catch (Exception e){
        }

    }

    @Override
    public void onActivityResumed(Activity activityObj) {
        // Registration needs both an existing detector and the shake preference. On a normal start
        // followed by resume, both hooks register the same listener and sensor, first at NORMAL
        // and then at UI delay.
        if (Singleton.shakeForFeedbackEngine.shakeDetector != null && PrefWrapper.getHandsetBoolean("shake_to_feedback_new")) {
            ShakeForFeedbackEngine shakeForFeedbackEngine = Singleton.shakeForFeedbackEngine;
            shakeForFeedbackEngine.sensorManager.registerListener(shakeForFeedbackEngine.shakeDetector, shakeForFeedbackEngine.accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onActivityStarted(Activity activityObj) {
        if (Singleton.shakeForFeedbackEngine.shakeDetector != null && PrefWrapper.getHandsetBoolean("shake_to_feedback_new")) {
            ShakeForFeedbackEngine shakeForFeedbackEngine = Singleton.shakeForFeedbackEngine;
            shakeForFeedbackEngine.sensorManager.registerListener(shakeForFeedbackEngine.shakeDetector, shakeForFeedbackEngine.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // The observer is registered only when observing is set; the register call creates the
        // observer thread on first use.
        if (Singleton.shakeForFeedbackEngine.isObserving()) {
            Singleton.shakeForFeedbackEngine.registerObserver();
        }
    }
}
