/*
 * Public entry points for feedback. They open the feedback screen, start it from a given source,
 * stop shake detection and apply header, text and title colours, delegating to SupportModel,
 * SupportUtils, SupportDialogModel and the shared engine in Singleton.
 */
package com.zoho.zanalytics;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * The <b>ShakeForFeedback</b> class provides methods to open the feedback screen, to stop
 * 'Shake to give feedback' detection and to configure the feedback screen's colours.
 */
public class ShakeForFeedback {
    public static ArrayList<Rect> getRects(){
        return SupportUtils.getRects();
    }
    /**
     * The source value is passed into a fresh SupportDialogModel before openFeedback; any
     * exception is only logged.
     */
    static  void showFeedbackDialog( int source){
        try {

            SupportDialogModel sd = new SupportDialogModel();
            sd.source = source;
            sd.openFeedback(null);
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    public static void openFeedback() {
        SupportModel.getInstance().restoreState();
    }

    public static void stopShakeDetection(){
        try {
            // Nothing is done until a detector exists. Otherwise the handset preference is cleared
            // first, so the start and resume hooks in ShakeForFeedbackStrokes stop re-registering
            // the detector, and then the listener is removed immediately.
            if(Singleton.shakeForFeedbackEngine.shakeDetector == null){return;}
            PrefWrapper.putHandsetBoolean(false,"shake_to_feedback_new");
            ShakeForFeedbackEngine shakeForFeedbackEngine = Singleton.shakeForFeedbackEngine;
            if(shakeForFeedbackEngine.sensorManager != null){shakeForFeedbackEngine.sensorManager.unregisterListener(shakeForFeedbackEngine.shakeDetector);}
        } catch (Exception e) {
        }
    }

    public static void updateSupportState(int headerColor,int textColor,int titleColor){
        SupportModel.getInstance().applyCustomColors(headerColor,textColor,titleColor);
    }

}
