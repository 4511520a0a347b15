/*
 * Sends one workflow action on a request to MobileAPI/WFRequestMgmtAction and reacts to the
 * server's reply. executeTask copies the current request from the WorkflowManager singleton into
 * the request field, which progressMessage, buildParams and later onTaskComplete all read, so it
 * must run first. The action code picks the OPERATION and SELECTED_GUID_STRING values sent. On a
 * reply whose isSuccess is true, it also decides between deleting local rows and restarting the
 * screen, or showing a toast and reloading the request through RequestDetailsTask. A null reply, a
 * false isSuccess or any exception in onTaskComplete ends in an error toast.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.database.DatabaseHelper;
import app.database.ObjectPager;
import app.database.ServiceRequest;
import app.database.WorkflowManager;
import app.callback.TaskCallback;
import app.network.ApiHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a workflow request management action. The action codes are:
 * 1 delete requests, 2 delete request object, 3 review, 4 approve,
 * 5 execute, 6 reject or cancel, 7 close.
 */
public class RequestMgmtTask implements TaskCallback {

	private Activity activity;
	/**
	 * One of the action codes listed on the class; it is fixed at construction and selects the
	 * branch in buildParams, progressMessage and onTaskComplete.
	 */
	private int action;
	
	protected ProgressDialog progressDialog  = null;
	AsyncTask<String, String, String> task;
	TaskCallback callback;
	/**
	 * Null until executeTask copies in the WorkflowManager's current request.
	 */
	ServiceRequest request;
	
	public RequestMgmtTask(Activity act, int actionType, AdmpApplication app){
		
		activity = act;
		action = actionType;
		callback = this;
	}

	@Override
	public void onTaskStarted() {
		
	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onTaskComplete(String result) {

		// A null result is treated as the server being unreachable and gets the unable-to-contact
		// toast.
		boolean isSuccess = result!=null ? true:false;
		Toast toast;
		
		Log.d("RequestMgmtAction"," onTaskComplete : Result :: "+result);
		
		try {

			if(isSuccess){

				JSONObject resultObj = new JSONObject(result);
				WorkflowManager wfManager = WorkflowManager.getInstance();
				
				// A missing or non-boolean isSuccess key throws JSONException, which the catch
				// turns into the unable-to-contact toast.
				if(resultObj.getBoolean("isSuccess")) {

					switch (action) {
					case 2: // delete request object

						/******* Delete the successfully deleted request object from local database **********/
						DatabaseHelper helper = DatabaseHelper.getInstance(activity.getApplicationContext());	
						helper.deleteRequestObject(request);
						
						toast = Toast.makeText(activity.getApplicationContext(), R.string.admp_msg_request_object_deletion_successful, Toast.LENGTH_LONG);
						toast.show();

						// The current request's pager is reset and rebound to the same request id
						// before the screen restarts.
						ObjectPager pager = wfManager.getCurrentRequest().getObjectPager();
						pager.reset();
						pager.setRequestId(request.getRequestId());
						// Restarting the activity with its own intent, minus the BackPressed
						// extra, and then finishing the current instance rebuilds the same screen.
						Intent intent = activity.getIntent();
						intent.removeExtra("BackPressed");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						activity.finish();
						break;

					case 1: // delete requests

						/******* Delete the successfully deleted request from local database **********/
						helper = DatabaseHelper.getInstance(activity.getApplicationContext());	
						// Only a bulk delete that succeeded archives the approval list, so exactly
						// the requests sent in SELECTED_GUID_STRING are removed locally.
						wfManager.setArchivedRequests(wfManager.getSelectedRequests());
						// Each archived request is removed locally by its id, passed as a string.
						ArrayList<ServiceRequest> archivedRequests = wfManager.getArchivedRequests();
						for (ServiceRequest serviceRequest : archivedRequests) {
							helper.deleteRequest(String.valueOf(serviceRequest.getRequestId()));
						}

						toast = Toast.makeText(activity.getApplicationContext(), R.string.admp_msg_request_deletion_successful, Toast.LENGTH_LONG);
						toast.show();

						// The reset comes after the loop has used the archived list.
						wfManager.reset();
						Intent intent1 = activity.getIntent();
						intent1.removeExtra("BackPressed");
						activity.startActivity(intent1);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						activity.finish();
						break;
	
					case 6: // reject or cancel
						
						// The same sameAsRequester flag picks "cancel" or "reject" in buildParams and in
						// progressMessage, so the toast matches the operation sent.
						toast = Toast.makeText(activity.getApplicationContext(), request!=null && request.getSameAsRequester() ? R.string.admp_msg_request_cancel_successful : R.string.admp_msg_request_rejection_successful, Toast.LENGTH_LONG);
						toast.show();
						
						RequestDetailsTask details = new RequestDetailsTask(activity, request);
						details.executeTask();
						break;
	
					// Approve, execute, close and review, like reject or cancel, only show their
					// toast and then run RequestDetailsTask for the same request.
					case 4: // approve

						toast = Toast.makeText(activity.getApplicationContext(), R.string.admp_msg_request_approved_successful, Toast.LENGTH_LONG);
						toast.show();
						
						details = new RequestDetailsTask(activity, request);
						details.executeTask();
						break;

					case 5: // execute

						toast = Toast.makeText(activity.getApplicationContext(), R.string.admp_msg_request_execution_successful, Toast.LENGTH_LONG);
						toast.show();
						
						details = new RequestDetailsTask(activity, request);
						details.executeTask();
						break;
						
					case 7: // close
						
						toast = Toast.makeText(activity.getApplicationContext(), R.string.admp_msg_request_close_successful, Toast.LENGTH_LONG);
						toast.show();
						
						details = new RequestDetailsTask(activity, request);
						details.executeTask();
						break;
						
					case 3: // review
						
						toast = Toast.makeText(activity.getApplicationContext(), R.string.admp_msg_request_reviewed_successful, Toast.LENGTH_LONG);
						toast.show();
						
						details = new RequestDetailsTask(activity, request);
						details.executeTask();
						break;
						
					// An unknown action code gets no toast and no follow-up, even when the server
					// reports success.
					default:
						break;
					}

				} else{
					// The server answered but reported isSuccess false.
					toast = Toast.makeText(activity.getApplicationContext(), R.string.admp_msg_request_unable_to_process, Toast.LENGTH_LONG);
						toast.show();
				}

			} else {
				toast = Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.admp_err_mgmt_unable_to_contact) , Toast.LENGTH_LONG);
				toast.show();
			}
		} catch(Exception e) {
			Log.d("RequestMgmtAction"," onTaskComplete : Exception occurred = "+e.getMessage());
			toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.admp_err_mgmt_unable_to_contact), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void executeTask(){

		Log.d("RequestMgmtAction", " executeTask started..");
		// A current request is required: buildParams reads its fields with no null check and the
		// case 6 message depends on it, so this line must come before both.
		request = WorkflowManager.getInstance().getCurrentRequest();
		
		String message = progressMessage();
		
		String url = ApiHelper.buildBaseUrl(activity) + "MobileAPI/WFRequestMgmtAction";

		HashMap params = buildParams(WorkflowManager.getInstance());
		task = new PostRequestTask(params, activity, message, callback, true).execute(new String[]{url}); 
	}
	
	/**
	 * The request fields are sent under the server's parameter names: taskDetailsId as
	 * TASK_DETAILS_ID, objectUniqueId as OBJECT_UNIQUE_ID, requestActionId as REQUEST_ACTION_ID.
	 */
	private HashMap buildParams(WorkflowManager wfManager){
		
		HashMap params = new HashMap();
		// The shared auth parameters go in first, and the request fields follow for every action,
		// bulk delete included.
		ApiHelper.putAuthToken(params, activity);	// common request parameters
		params.put("REQUEST_ID",request.getRequestId());
		params.put("TASK_DETAILS_ID", request.getTaskDetailsId());
		params.put("COMMENTS", request.getComments());
		params.put("OBJECT_UNIQUE_ID",request.getObjectUniqueId());
		params.put("REQUEST_ACTION_ID",request.getRequestActionId());
		
		String id;
		switch (action) {
		case 1: // delete requests
			params.put("OPERATION","delete");
			ArrayList<ServiceRequest> approvalRequests = wfManager.getSelectedRequests();
			// Bulk delete sends the selected ids as a JSON object built by buildSelectedIds.
			id = buildSelectedIds(approvalRequests);
			params.put("SELECTED_GUID_STRING",id);
			break;

		case 2: // delete request object
			params.put("OPERATION","deleteWFRequestObject");
			// Deleting one object reuses its unique id, which also goes out as OBJECT_UNIQUE_ID.
			id = request.getObjectUniqueId();
			params.put("SELECTED_GUID_STRING",id);
			break;

		case 6: // reject or cancel
			params.put("OPERATION",request!=null && request.getSameAsRequester() ? "cancel" : "reject");
			// Single-request actions send an empty selection string.
			params.put("SELECTED_GUID_STRING","");
			break;

		case 4: // approve
			params.put("OPERATION","approve");
			params.put("SELECTED_GUID_STRING","");
			break;
			
		case 5: // execute
			params.put("OPERATION","execute");
			params.put("SELECTED_GUID_STRING","");
			break;
			
		case 7: // close
			params.put("OPERATION","close");
			params.put("SELECTED_GUID_STRING","");
			break;
			
		case 3: // review
			params.put("OPERATION","review");
			params.put("SELECTED_GUID_STRING","");
			break;
			
		// An unknown action adds no OPERATION key at all.
		default:
			break;
		}

		return params;
	}
	
	private String progressMessage() {
		
		// Zero is left for an unknown action; getString(0) then throws
		// Resources.NotFoundException, so executeTask stops before any request is sent.
		int messageId = 0;
		
		switch (action) {
		case 2:
			messageId = R.string.admp_msg_delete_object_progress;
			break;

		case 1:
			messageId = R.string.admp_msg_delete_request_progress;
			break;

		case 6:
			messageId = request!=null && request.getSameAsRequester() ? R.string.admp_msg_cancel_request_progress : R.string.admp_msg_reject_request_progress;
			break;

		case 4:
			messageId = R.string.admp_msg_approve_request_progress;
			break;

		case 5:
			messageId = R.string.admp_msg_execute_request_progress;
			break;
			
		case 7:
			messageId = R.string.admp_msg_close_request_progress;
			break;
			
		case 3:
			messageId = R.string.admp_msg_review_request_progress;
			break;
			
		default:
			break;
		}
		
		return activity.getResources().getString(messageId);
	}

	private String buildSelectedIds(ArrayList<ServiceRequest> requests){

		// The keys are request ids and every value is the same constant string; for example, ids
		// 12 and 15 give {"12":"selectedRequestId","15":"selectedRequestId"}, a repeated id
		// collapses into one key, and an empty list gives {}.
		JSONObject idJson = new JSONObject();

		try {
			for(int i=0;i<requests.size();i++) {
				idJson.put(String.valueOf(requests.get(i).getRequestId()), "selectedRequestId");	
			}

		} catch (JSONException e) {
			// On a JSONException, the ids added so far are still returned.
			Log.d("RequestMgmtAction", "Exception occurred :: "+e.getMessage());
		}

		return idJson.toString();
	}
}
