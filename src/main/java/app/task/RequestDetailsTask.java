/*
 * executeTask posts the request id, task details id and request action id to WFRequestDetail, with
 * this object as the callback. onTaskComplete acts on STATUS. "success" and "fail" both build a
 * ServiceRequest from REQUEST_DETAILS, store it and replace the current screen with
 * RequestDetails. "deleted" returns to HomePage with a toast, and a null result shows an
 * unable-to-contact toast. Any other status does nothing. previousActivity is static, so a name
 * set through the three-argument constructor stays in force for later instances made with the
 * two-argument one.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.HomePage;
import com.calvodex.admp.activities.RequestDetails;

import app.callback.TaskCallback;
import app.database.ServiceRequest;
import app.database.WorkflowManager;
import app.network.ApiHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles workflow request details. Make Server Request to get details. If successful, converts it ServiceRequest Object and saves in WorkflowManager as CurrentRequest.
 */
public class RequestDetailsTask implements TaskCallback{

    ServiceRequest request;
    private AsyncTask<String, String, String> task;
    protected Activity activity;
    TaskCallback callback;
    /**
     * Shared by all instances. The default is used until some instance sets another name.
     */
    static String previousActivity = "com.calvodex.admp.activities.AllRequestList"; // With reference to activity that opens Request Details

    /**
     * Contructor which will set passed object to the local class level object for latter usage and uses itself as TaskCallback
     * @param activity application activity
     * @param request service request object which holds basic details of request required for making web request
     */
    public RequestDetailsTask(Activity activity, ServiceRequest request){
        this.activity = activity;
        this.request = request;
        this.callback = this;
    }

    /**
     * Contructor which will set passed object to the local class level parameter for latter usage and uses itself as TaskCallback
     * @param activity application activity
     * @param request service request object which holds basic details of request required for making web request
     * @param activityName activity name that opens Request Details
     */
    public RequestDetailsTask(Activity activity, ServiceRequest request, String activityName){
        this.activity = activity;
        this.request = request;
        // Writes the shared static field, not a field of this instance.
        RequestDetailsTask.previousActivity = activityName;
        this.callback = this;
    }
    @Override
    public void onTaskStarted(){

    }
    @Override
    public void onCancelled() {

    }
    @Override
    public void onTaskComplete(String result) {
        Log.d("RequestDetailsAsyncTask"," onTaskComplete : Result :: "+result);

        try {

            Toast toast = null;

            if (result != null) {

                JSONObject json = new JSONObject(result);

                // Both "success" and "fail" open the details screen. If STATUS is absent, the
                // getString call in the second test throws. The catch then ends the method with no
                // toast and no navigation.
                if ((json.has("STATUS") && "success".equals(json.getString("STATUS")))
                        || "fail".equals(json.getString("STATUS"))) {
                    AdmpApplication application = (AdmpApplication)activity.getApplication();
                    JSONArray taskDetails = null;
                    JSONArray successiveTaskDetails = null;
                    String historyDetails = "";
                    boolean isSameAsRequester = false;
                    Long requestMode = 0L;

                    JSONObject requestDetails = json.getJSONObject("REQUEST_DETAILS");
                    taskDetails = requestDetails.getJSONArray("TASK_DETAILS");
                    successiveTaskDetails = requestDetails.getJSONArray("SUCCESSIVE_TASK_DETAILS");
                    // Prefers COMPLETE_HISTORY_DETAILS when present and falls back to
                    // HISTORY_DETAILS. If neither key exists, getString throws and the screen
                    // stays as it is.
                    if (!requestDetails.has("COMPLETE_HISTORY_DETAILS")) {
                        historyDetails = requestDetails.getString("HISTORY_DETAILS");
                    } else {
                        historyDetails = requestDetails.getString("COMPLETE_HISTORY_DETAILS");
                    }

                    // Optional fields. isSameAsRequester defaults to false and REQUEST_MODE
                    // defaults to 0 when the server leaves them out.
                    if (requestDetails.has("isSameAsRequester")) {
                        isSameAsRequester = requestDetails.getBoolean("isSameAsRequester");
                    }

                    if (requestDetails.has("REQUEST_MODE")) {
                        requestMode = requestDetails.getLong("REQUEST_MODE");
                    }


                    // Every key read here is required. One missing key throws before anything is
                    // stored, so neither the current request nor the screen changes.
                    ServiceRequest request = new ServiceRequest(requestDetails.getString("subject"),
                            requestDetails.getString("description"),
                            String.valueOf(requestDetails.getLong("requestId")),
                            requestDetails.getString("requestor"),
                            requestDetails.getString("priority"),
                            requestDetails.getString("creationTime"),
                            taskDetails, successiveTaskDetails,
                            requestDetails.getString("workflowStatus"),
                            requestDetails.getString("status"),
                            requestDetails.getInt("WFStatus"),
                            historyDetails,
                            requestDetails.getInt("CURRENT_WORKFLOW"),
                            requestDetails.getBoolean("IS_AUTHORIZED_TO_MANAGE"),
                            "", "", "", isSameAsRequester, requestMode);
                    WorkflowManager workflowManager = WorkflowManager.getInstance();
                    workflowManager.setCurrentRequest(request);

                    Intent requestDetailsActivity = new Intent(this.activity, RequestDetails.class);
                    // The saved activity name goes to RequestDetails as the previousActivity
                    // extra.
                    requestDetailsActivity.putExtra("previousActivity", previousActivity);
                    activity.finish();
                    activity.startActivity(requestDetailsActivity);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // Returns early because no toast was created on this path.
                    return;

                } else if (json.has("STATUS") && "deleted".equals(json.getString("STATUS"))) {

                    Intent homeActivityIntent = new Intent(this.activity, HomePage.class);
                    activity.finish();
                    activity.startActivity(homeActivityIntent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.admp_err_workflow_request_deleted), Toast.LENGTH_LONG);

                } else {
                    // Unknown statuses return here, so toast.show below is never reached with a
                    // null toast.
                    return;
                }
            } else {
                toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.admp_err_unable_to_contact), Toast.LENGTH_LONG);

            }

            // Reached only from the deleted path or the null-result path, and both of them set a
            // toast.
            toast.show();

        } catch (Exception e) {
            Log.d("RequestDetailsAsyncTask", " onTaskComplete : Exception occurred = "+e.getMessage());

        }
    }

    public void executeTask() {
        Log.d("RequestDetailsAsyncTask"," executeTask started..");
        String loadingMessage = activity.getResources().getString(R.string.admp_msg_request_loading_request_details);

        String requestUrl = ApiHelper.buildBaseUrl(activity) + "MobileAPI/WFRequestDetail";

        String requestId = request.getRequestId();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("REQUEST_ID", requestId);
        // The task details id and the request action id come from the ServiceRequest passed to the
        // constructor and are sent as strings.
        requestParams.put("TASK_DETAILS_ID", String.valueOf(request.getTaskDetailsId()));
        requestParams.put("REQUEST_ACTION_ID", String.valueOf(request.getRequestActionId()));
        ApiHelper.putAuthToken(requestParams,activity);
        task = new PostRequestTask(requestParams, activity, loadingMessage, callback,true).execute(requestUrl);
    }
}
