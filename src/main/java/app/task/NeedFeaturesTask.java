/*
 * Submits a feature-request form with the user's details and reports the outcome with a toast.
 * executeTask builds the form fields, skipping empty optional ones, and posts them to the
 * featureFormUrl preference or a fixed default when that is empty. onTaskComplete treats any
 * non-null reply as success: it clears the NeedFeatures screen's fields and shows a success toast,
 * or shows a failure toast on null.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.NeedFeatures;

import app.callback.TaskCallback;
import util.AppUtil;

import java.util.HashMap;

public class NeedFeaturesTask implements TaskCallback{
    Activity activity;
    AsyncTask<String, String, String> task;
    TaskCallback listener;
    String support;
    String featureDescription;
    String fromName;
    String email;
    String telephone;

    /**
     * Optional values may be null or empty; support is sent exactly as given.
     */
    public NeedFeaturesTask(Activity activity, String support, String featureDescription, String fromName, String email, String telephone)
    {
        this.activity = activity;
        this.support = support;
        this.featureDescription = featureDescription;
        this.fromName = fromName;
        this.email = email;
        this.telephone = telephone;
        this.listener = this;
    }

    @Override
    public void onTaskStarted()
    {

    }

    @Override
    public void onCancelled()
    {

    }

    @Override
    public void onTaskComplete(String result)
    {
        Log.d("NeedFeaturesTask", " onTaskComplete : Result :: " + result);
        // The reply's content is not checked. The activity must be a NeedFeatures screen for the
        // cast to work.
        if(result!=null){
            ((NeedFeatures)activity).clearFields();
            Toast.makeText(activity.getApplicationContext(), R.string.admp_msg_common_submission_successful, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(activity.getApplicationContext(), R.string.admp_msg_common_submission_unsuccessful, Toast.LENGTH_LONG).show();
        }
    }
	
	
    public void executeTask()
    {
        Log.d("NeedFeaturesTask", " executeTask started..");

        String progressMessage = activity.getResources().getString(R.string.admp_msg_workflow_request_submission);

        HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("support", support);
        // Each optional field is sent only when it is non-null and non-empty.
        if(featureDescription!=null && !"".equals(featureDescription)) {
            queryParams.put("feature-description", featureDescription);
        }
        if(fromName!=null && !"".equals(fromName)) {
            queryParams.put("from-name", fromName);
        }
        if(email!=null && !"".equals(email)) {
            queryParams.put("emailID", email);
        }
        if(telephone!=null && !"".equals(telephone)) {
            queryParams.put("tel", telephone);
        }
        // The remaining fields are fixed values sent on every submission. next-url appends the
        // email as given, so a null email adds the text "null".
        queryParams.put("Submit", "Submit");
        queryParams.put("next-url","https://www.product-site.example/products/ad-manager/need-features-thanks.html?email="+email);
        queryParams.put("subject","Feature Request");
        queryParams.put("timezone", "tzo");
        queryParams.put("pageURL","https://www.product-site.example/products/ad-manager/need-features.html?ADManagement");
        queryParams.put("forum_id","96");
        queryParams.put("productname","ADManager Plus");
        queryParams.put("to","support@product-support.example");
        queryParams.put("user-detail","1");

        // The "featureFormUrl" preference points the form elsewhere, e.g. at the local stub.
        String url = AppUtil.isEmpty(AppUtil.getPreference(activity, "featureFormUrl")) ? "https://www.product-site.example/cgi-bin/mailcopy?ad-manager" : AppUtil.getPreference(activity, "featureFormUrl");

        // Posted with the submission progress message; the reply returns to onTaskComplete through
        // the listener.
        task = new PostRequestTask(queryParams, activity, progressMessage, listener,false).execute(new String[] { url });
    }
}
