/*
 * Fans activity lifecycle events out to the registered Valves listeners, calling the method
 * matching each state on the caller's thread.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;

import java.util.ArrayList;

class Strokes {

    private static ArrayList<Valves> callbacks = new ArrayList<>();

    enum strokeStates {STROKE_START, STROKE_RESUME, STROKE_PAUSE, STROKE_STOP};

    static void dispatchState(Activity activity, strokeStates strokeStates){

        // With no listeners, dispatch does nothing.
        if(callbacks != null && !callbacks.isEmpty()){

            // Listeners run in list order, and one that throws stops the rest from being called.
            for(Valves callback : callbacks){
                switch (strokeStates){
                    case STROKE_START:
                        callback.onStart(activity);
                        break;

                    case STROKE_RESUME:
                        callback.onResume(activity);
                        break;

                    case STROKE_PAUSE:
                        callback.onPause(activity);
                        break;

                    case STROKE_STOP:
                        callback.onStop(activity);
                        break;
                }
            }
        }
    }
}
