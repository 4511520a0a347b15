/*
 * Fetches the full details of one workflow request from the server off the UI thread, then opens
 * the request details screen. onPreExecute shows a cancellable progress dialog. doInBackground
 * posts the request ID and auth token and returns the parsed reply tagged with a SUCCESS flag.
 * onPostExecute turns that reply into a new WorkflowRequest, stores it in the AdmpWorkflow
 * singleton and replaces the current activity with RequestDetails; a failed exchange surfaces only
 * as a toast.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.AdmpWorkflow;
import com.calvodex.admp.R;
import com.calvodex.admp.WorkflowRequest;
import com.calvodex.admp.activities.RequestDetails;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestDetailsAsyncTask extends AsyncTask<Void, Void, JSONObject>{
	public static final String TAG = "Request Details";

	protected ProgressDialog progressDialog = null;
    protected Activity activity = null;
    WorkflowRequest request;
    /**
     * Held so the dialog's cancel listener can reach the task, since inside that anonymous
     * listener "this" refers to the listener itself.
     */
    private AsyncTask task = this;

    public RequestDetailsAsyncTask(Activity activity, WorkflowRequest request) {
    	this.activity = activity;
    	this.request = request;
    }
	/**
	 * Builds a new, not yet shown dialog on each call, carrying the loading-details message.
	 */
	public ProgressDialog getProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		String      message  =activity.getResources().getString(R.string.admp_android_loading_request_details_message);
		progressDialog.setMessage(message);

		return progressDialog;
	}
	
	
    @Override
    protected void onPreExecute() {
    	Log.d(TAG,"RequestDetailsAsyncTask OnPreExecute");
        super.onPreExecute();
		progressDialog = getProgressDialog();
        // Backing out of the dialog cancels the task and interrupts the background thread;
        // AsyncTask then calls onCancelled instead of onPostExecute.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                task.cancel(true);
            }
        });
        progressDialog.show();

    }

    @Override
	protected JSONObject doInBackground(Void... arg0) {
    	Log.d(TAG, "RequestDetailsAsyncTask DoInBackground started");
    	// The application context is cast to AdmpApplication to read the auth token and the HTTP
    	// local context it keeps.
    	AdmpApplication admpApplication = (AdmpApplication) activity.getApplicationContext();
		JSONObject jsonObj=new JSONObject();
    	String requestId = request.getRequestId();
    	 AndroidHttpClient httpClient=null;

         try{
        	 httpClient = Utils.getHTTPClient(activity);
             HttpPost httpPost=new HttpPost();
             String connectionString = Utils.getConnectionString(activity);
             // The endpoint path is appended directly to the configured connection string, so that
             // string is expected to end with a separator.
             httpPost.setURI(new URI(connectionString+"MobileAPI/WFRequestDetail"));
             List<NameValuePair> li= new ArrayList<NameValuePair>();
             li.add(new BasicNameValuePair("REQUEST_ID", requestId));
             li.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));
             httpPost.setEntity(new UrlEncodedFormEntity(li));

             // The application's local context is passed so the call runs within the HTTP context
             // the application keeps across requests.
             HttpResponse httpRes=httpClient.execute(httpPost,admpApplication.getLocalContext());
             StringBuilder s = Utils.getResponseString(httpRes);
             Log.d("Request Details","response String "+s);
             jsonObj=new JSONObject(s.toString());
             Log.d(TAG, "RequestDetails AsyncTask DoinBackGround Task finished ");
             // SUCCESS only marks that the exchange and parsing went through, while the server's
             // own verdict stays in STATUS. It is added to the server's object and replaces any
             // SUCCESS key the server sent.
             jsonObj.put("SUCCESS", true);
         }catch (Exception e) {
             Log.d(TAG, "Exception occured in get authtoken. Cause = " + e.getMessage());
             try {
				jsonObj.put("SUCCESS", false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
         }
         finally{
        	 // The client is closed on every path; it stays null if creating it threw.
        	 if(httpClient != null) {
        		 httpClient.close();
        	 }
         }
         
		return jsonObj;
	}
    
    protected void onPostExecute(JSONObject jsonObject) {
        try {
			// There are three outcomes: a transport failure shows the unable-to-contact toast, a
			// STATUS other than "success" shows nothing, and "success" opens the details screen.
			if(jsonObject.getBoolean("SUCCESS")) {
				if (jsonObject.getString("STATUS").equals("success")) {					
					
					AdmpApplication application = (AdmpApplication) activity.getApplication();
					
					JSONObject requestDetails = jsonObject.getJSONObject("REQUEST_DETAILS");
					
					JSONArray taskDetails = requestDetails.getJSONArray("TASK_DETAILS");
					JSONArray successiveTaskDetails = requestDetails.getJSONArray("SUCCESSIVE_TASK_DETAILS");					
					
					// The server sends requestId as a number, so it is read as a long and turned
					// into a string for the constructor; any missing key throws here and skips the
					// rest of this block.
					WorkflowRequest request = new WorkflowRequest(requestDetails.getString("subject"),
							requestDetails.getString("description"),
							String.valueOf(requestDetails.getLong("requestId")),
							requestDetails.getString("requestor"),
							requestDetails.getString("priority"),
							requestDetails.getString("creationTime"),taskDetails, successiveTaskDetails,
							requestDetails.getString("workflowStatus"), requestDetails.getString("status"), 
							requestDetails.getInt("WFStatus"), requestDetails.getString("HISTORY_DETAILS"),
							requestDetails.getInt("CURRENT_WORKFLOW"), requestDetails.getBoolean("IS_AUTHORIZED_TO_MANAGE"),
							"", "", "");
					
					// The new request is handed over through the shared singleton; the intent
					// built below carries no extras.
					AdmpWorkflow workflow = AdmpWorkflow.getInstance();
			        workflow.setWFRequest(request);
			        
			        Intent intent = new Intent(activity, RequestDetails.class);
					// The current activity is finished before RequestDetails starts, so it does
					// not stay in the back stack.
					activity.finish();
					activity.startActivity(intent);
					// Called right after startActivity so the slide animation applies to this
					// transition.
					activity.overridePendingTransition(R.anim.slide_in_right,
	                          R.anim.slide_out_left);
				}
			}
			else {
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(
    			        R.string.unable_to_contact), Toast.LENGTH_LONG).show();	
			}
			// Checked first because the dialog may already be gone; dismissing can throw if its
			// window is no longer attached.
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        } catch (Exception e1) {
			e1.printStackTrace();
		}
        
    }
    
}
