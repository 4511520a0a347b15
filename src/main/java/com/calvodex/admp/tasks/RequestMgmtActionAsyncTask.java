/*
 * Sends one management action on the current workflow request to the server, and updates local
 * data and screens when it succeeds. The integer actionId, fixed at construction, selects
 * everything action specific: 1 deletes the selected requests, 2 deletes a request object, and 3
 * to 7 review, approve, execute, reject or close the request. doInBackground reads the current
 * request from the AdmpWorkflow singleton into the request field, which getActionSpecificInput and
 * onPostExecute then depend on. After a success, both deletions clear local database rows and
 * relaunch the current activity, while the other actions reload the request through
 * RequestDetailsAsyncTask.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.AdmpWorkflow;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.RequestObject;
import com.calvodex.admp.WorkflowRequest;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestMgmtActionAsyncTask extends AsyncTask<Void, Void, JSONObject> {
	
	private static final String TAG = "RequestMgmtAction";
	private Activity activity = null;
	/**
	 * Meant to be 1 to 7; getProgressDialog, getActionSpecificInput and onPostExecute each branch
	 * on these same values.
	 */
	private int actionId = 0;
    protected ProgressDialog progressDialog = null;
    private AdmpApplication admpApplication;
    /**
     * Set in doInBackground rather than by the constructor, so it is null until the task runs.
     */
    WorkflowRequest request;
    
	public RequestMgmtActionAsyncTask(Activity activity, int actionId, AdmpApplication admpApplication) {
		this.activity = activity;
		this.actionId = actionId;
		this.admpApplication = admpApplication;
	}
	
	public ProgressDialog getProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		String message = "";
		
		// Each actionId from 1 to 7 picks its own progress message; for example, 4 selects
		// approve_request_progress.
		int rid = 0;
		if(actionId == 1) {
			rid = R.string.delete_request_progress;
		}
		else if(actionId == 2) {
			rid = R.string.delete_request_object_progress;
		}
		else if(actionId == 3) {
			rid = R.string.review_request_progress;
		}
		else if(actionId == 4) {
			rid = R.string.approve_request_progress;
		}
		else if(actionId == 5) {
			rid = R.string.execute_request_progress;
		}
		else if(actionId == 6) {
			rid = R.string.reject_request_progress;
		}
		else if(actionId == 7) {
			rid = R.string.close_request_progress;
		}
		message  = activity.getResources().getString(rid);
		progressDialog.setMessage(message);

		return progressDialog;
	}
	
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = getProgressDialog();
        progressDialog.show();
	}
	
	
	@Override
	protected JSONObject doInBackground(Void... input) {
		
		Log.d(TAG,"RequestMgmtActionAsync Task started");
		AndroidHttpClient httpClient = null;
		JSONObject result = new JSONObject();
		
		// Read on the background thread before the POST is built, because getActionSpecificInput
		// takes every common parameter from this request.
		request = AdmpWorkflow.getInstance().getWFRequest();
		
		try{
			httpClient = Utils.getHTTPClient(activity);
			HttpPost httpPost=new HttpPost();
			String connectionString = Utils.getConnectionString(activity);
			httpPost.setURI(new URI(connectionString+"MobileAPI/WFRequestMgmtAction"));
			
			AdmpWorkflow workflow = AdmpWorkflow.getInstance();
			ArrayList<WorkflowRequest> selectedRequests = workflow.getSelectedRequestList();
	        
	        List<NameValuePair> li= getActionSpecificInput(workflow);
			httpPost.setEntity(new UrlEncodedFormEntity(li));
			HttpResponse httpRes=httpClient.execute(httpPost, admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(httpRes);
			Log.d(TAG,"response string : "+s);
			// The server's reply becomes the result unchanged, so its own isSuccess field reaches
			// onPostExecute alongside the result flag added below.
			JSONObject jsonObj=new JSONObject(s.toString());
			result = jsonObj;
			
			// Recorded only after a reply has parsed, so a failed exchange leaves the previous
			// action-applied list in place. onPostExecute case 1 removes the requests in this list
			// from the local database.
			workflow.setActionAppliedRequestList(selectedRequests);
			
			result.put("result", true);
		}
		catch(Exception e) {
			try {
				result.put("result", false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		finally {
			// Closed on every path; the client is null only if creating it threw.
			if(httpClient != null) {
				httpClient.close();
			}
		}
		Log.d(TAG,"RequestMgmtActionAsync Task finished ");
		return result;
	}
	
	/**
	 * Every action sends the same six common fields taken from the current request, then adds
	 * OPERATION and SELECTED_GUID_STRING. Only delete (1) and object delete (2) fill
	 * SELECTED_GUID_STRING; the others send it empty. An actionId outside 1 to 7 sends only the
	 * common fields.
	 */
	private List<NameValuePair> getActionSpecificInput(AdmpWorkflow workflow) {
		List<NameValuePair> specificParams = new ArrayList<NameValuePair>();
		
		specificParams.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));
        specificParams.add(new BasicNameValuePair("REQUEST_ID", request.getRequestId()));
        specificParams.add(new BasicNameValuePair("TASK_DETAILS_ID", request.getTaskDetailsId()));
        specificParams.add(new BasicNameValuePair("COMMENTS", request.getComments()));
        specificParams.add(new BasicNameValuePair("OBJECT_UNIQUE_ID", request.getObjectUniqueId()));
        specificParams.add(new BasicNameValuePair("REQUEST_ACTION_ID", request.getRequestActionId()));
		
		if(actionId == 1) {
			
			specificParams.add(new BasicNameValuePair("OPERATION", "delete"));
			// For a request deletion, the whole selection is encoded as one JSON object by
			// getSelectedRequestIdString.
			specificParams.add(new BasicNameValuePair("SELECTED_GUID_STRING", getSelectedRequestIdString(workflow.getSelectedRequestList())));
		}
		else if(actionId == 2) {
			
			specificParams.add(new BasicNameValuePair("OPERATION", "deleteWFRequestObject")); 
			// For an object deletion, the object's unique ID is sent both here and in
			// OBJECT_UNIQUE_ID above.
			specificParams.add(new BasicNameValuePair("SELECTED_GUID_STRING", request.getObjectUniqueId()));
		}
		else if(actionId == 3) {
			
			specificParams.add(new BasicNameValuePair("OPERATION", "review"));
			specificParams.add(new BasicNameValuePair("SELECTED_GUID_STRING", ""));
		}
		else if(actionId == 4) {
			
			specificParams.add(new BasicNameValuePair("OPERATION", "approve"));
			specificParams.add(new BasicNameValuePair("SELECTED_GUID_STRING", ""));
		}
		else if(actionId == 5) {
			
			specificParams.add(new BasicNameValuePair("OPERATION", "execute"));
			specificParams.add(new BasicNameValuePair("SELECTED_GUID_STRING", ""));
		}
		else if(actionId == 6) {
			
			specificParams.add(new BasicNameValuePair("OPERATION", "reject"));
			specificParams.add(new BasicNameValuePair("SELECTED_GUID_STRING", ""));
		}
		else if(actionId == 7) {
			
			specificParams.add(new BasicNameValuePair("OPERATION", "close")); 
			specificParams.add(new BasicNameValuePair("SELECTED_GUID_STRING", ""));
		}
		
		return specificParams;
	}
	
	/**
	 * Encodes the selection as a JSON object keyed by request ID, each key holding the constant
	 * value "selectedRequestId". For requests 12 and 15 the result is
	 * {"12":"selectedRequestId","15":"selectedRequestId"}, and the key order is not fixed.
	 * Duplicate IDs collapse into one key, and an empty list yields "{}".
	 */
	private String getSelectedRequestIdString(ArrayList<WorkflowRequest> selectedRequests) {
		
		JSONObject selectedRequestIdString = new JSONObject();
		
		try {
			for(int i = 0; i < selectedRequests.size(); i++) {
				WorkflowRequest request = selectedRequests.get(i);
				selectedRequestIdString.put(String.valueOf(request.getRequestId()), "selectedRequestId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return selectedRequestIdString.toString();
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		
		try {
			// result tells whether the exchange worked at all, and isSuccess whether the server
			// accepted the action. A reply without isSuccess throws here, and the exception is
			// only printed.
			if(result.getBoolean("result")) {
				if(result.getBoolean("isSuccess")) {
					
					AdmpWorkflow workflow = AdmpWorkflow.getInstance();
					
					switch(actionId) {
						case 1:
							// Removes each request the server just deleted from the local
							// database, using the list stored in doInBackground.
							DatabaseHandler db = DatabaseHandler.getInstance(activity.getApplicationContext());
							ArrayList<WorkflowRequest> actionAppliedRequestsList = workflow.getActionAppliedRequestList();
							
							for(WorkflowRequest request : actionAppliedRequestsList) {
								db.deleteRequest(String.valueOf(request.getRequestId()));
							}
				            
				            Toast.makeText(activity.getApplicationContext(), R.string.request_deletion_successful, Toast.LENGTH_LONG).show();
							
				            // Navigation is reset and the same activity is relaunched with its own
				            // intent minus the BackPressed extra; the current instance is then
				            // finished, so a fresh instance replaces it.
				            workflow.initNavigation();
				            Intent intent = activity.getIntent();
				            intent.removeExtra("BackPressed");
				            activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.slide_in_right,
			                        R.anim.slide_out_left);
							activity.finish();
							break;
						case 2:
							db = DatabaseHandler.getInstance(activity.getApplicationContext());
							// Deletes the local row for the request object, using the request read
							// in doInBackground.
							db.deleteRequestObject(request);
							
							Toast.makeText(activity.getApplicationContext(), R.string.request_object_deletion_successful, Toast.LENGTH_LONG).show();
							
							// The request object's navigation is reset and pointed back at this
							// request before the activity is relaunched in the same way as for a
							// deletion.
							RequestObject requestObject = workflow.getWFRequest().getRequestObject();
							requestObject.initNavigation();
							requestObject.setRequestId(request.getRequestId());
							intent = activity.getIntent();
				            intent.removeExtra("BackPressed");
				            activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.slide_in_right,
			                        R.anim.slide_out_left);
							activity.finish();
							break;
						case 3:
							Toast.makeText(activity.getApplicationContext(), R.string.request_reviewed_successful, Toast.LENGTH_LONG).show();
							
							// For actions 3 to 7 the request is reloaded from the server. That
							// task shows its own dialog, and on success it finishes this activity
							// and opens the details screen.
							RequestDetailsAsyncTask requestDetailsAsyncTask = new RequestDetailsAsyncTask(activity, request);
							requestDetailsAsyncTask.execute();
							break;
						case 4:
							Toast.makeText(activity.getApplicationContext(), R.string.request_approved_successful, Toast.LENGTH_LONG).show();
							
							requestDetailsAsyncTask = new RequestDetailsAsyncTask(activity, request);
							requestDetailsAsyncTask.execute();
							break;
						case 5:
							Toast.makeText(activity.getApplicationContext(), R.string.request_execution_successful, Toast.LENGTH_LONG).show();
							
							requestDetailsAsyncTask = new RequestDetailsAsyncTask(activity, request);
							requestDetailsAsyncTask.execute();
							break;
						case 6:
							Toast.makeText(activity.getApplicationContext(), R.string.request_rejection_successful, Toast.LENGTH_LONG).show();
							
							requestDetailsAsyncTask = new RequestDetailsAsyncTask(activity, request);
							requestDetailsAsyncTask.execute();
							break;
						case 7:
							Toast.makeText(activity.getApplicationContext(), R.string.request_close_successful, Toast.LENGTH_LONG).show();
							
							requestDetailsAsyncTask = new RequestDetailsAsyncTask(activity, request);
							requestDetailsAsyncTask.execute();
							break;
					}
				}
				else {
					// The server answered but reported that the action was not applied.
					Toast.makeText(activity.getApplicationContext(), R.string.unable_to_process, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(
        			        R.string.unable_to_contact), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Remove the progress UI.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		super.onPostExecute(result);
	}
}
