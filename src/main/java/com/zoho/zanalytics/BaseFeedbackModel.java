/*
 * Forwards feedback-screen actions to the current activity, cast to ShakeForFeedbackActivity. Each
 * method catches every exception, so when there is no current activity or it is of another type
 * the call does nothing and getBinding returns null.
 */
package com.zoho.zanalytics;

import android.databinding.ViewDataBinding;
import android.view.View;

public class BaseFeedbackModel
{
    /**
     * Sends only the title and passes null for the description; setFeedbackDescription does the
     * reverse.
     */
    public void setFeedbackTitle(String feedbackTitle) {
        try {
            ((ShakeForFeedbackActivity)Utils.getCurrentActivity()).sendReport(feedbackTitle, null);
        } catch (Exception e) {
        }
    }
    public void setFeedbackDescription(String feedbackDescription) {
        try {
            ((ShakeForFeedbackActivity)Utils.getCurrentActivity()).sendReport(null, feedbackDescription);
        } catch (Exception e) {
        }
    }

    public void onSubmitClicked(View view){
        try{
            ((ShakeForFeedbackActivity)Utils.getCurrentActivity()).sendTextReport();
        }catch (Exception e){
        }
    }

    public void onScreenshotClicked(View view){
        try{
            ((ShakeForFeedbackActivity)Utils.getCurrentActivity()).disableTouch();
        }catch (Exception e){
        }
    }

    public void onCancelClicked(View view){
        try{
            ((ShakeForFeedbackActivity)Utils.getCurrentActivity()).enableTouch();
        }catch (Exception e){
        }
    }

    public void onBackClicked(View view){
        try{
            ((ShakeForFeedbackActivity)Utils.getCurrentActivity()).resetTouch();
        }catch (Exception e){
        }
    }
    public void dismissFeedback(){
        try{
            ((ShakeForFeedbackActivity)Utils.getCurrentActivity()).saveScreenshot();
        }catch (Exception e){
        }
    }
    public ViewDataBinding getBinding(){
        try{
            return ((ShakeForFeedbackActivity)Utils.getCurrentActivity()).binding;
        }catch (Exception e){
            return null;
        }
    }
}
