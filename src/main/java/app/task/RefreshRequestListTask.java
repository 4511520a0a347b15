/*
 * Fetches one page of workflow requests from the server, replaces the locally cached rows of that
 * request type and refreshes the RequestList screen. executeTask builds POST parameters from the
 * shared WorkflowManager singleton and hands them to a PostRequestTask with this object as
 * callback. onTaskComplete then runs saveResponse, which parses the JSON into the model and
 * rewrites the cache, before it rebinds the adapter and counters. The activity must be a
 * RequestList, because the loading flag, adapter and dialogs are reached by casting to it.
 */
package app.task;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.RequestList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.RequestListAdapter;
import app.callback.TaskCallback;
import app.database.DatabaseHelper;
import app.database.WorkflowManager;
import app.network.ApiHelper;

public class RefreshRequestListTask implements TaskCallback {
	private AsyncTask<String, String, String> listTask;
    WorkflowManager requestModel;
    AdmpApplication   app;
    Activity activity;
    TaskCallback listener;
    /**
     * Stays null until saveResponse gets past parsing, so onTaskComplete checks it before reading
     * the cache.
     */
    DatabaseHelper cache = null; 
    /**
     * Set only when saveResponse catches an exception, and it selects the error toast in
     * onTaskComplete; a null result leaves it false, so no toast appears.
     */
    boolean hasError = false;
    Boolean forceRefresh = false;
    /**
     * Starts as an empty object rather than null, so the ERROR_CODE and REQUEST_COUNT checks in
     * onTaskComplete find no keys when no reply was parsed.
     */
    JSONObject response = new JSONObject();

    /**
     * Returns true only when the reply parsed, requests were present and saveRequests reported
     * success. Old rows of the current request type are deleted in both branches, so an empty
     * reply clears the cached list instead of leaving stale entries.
     */
    private boolean saveResponse(String result) {
    	boolean successInsert = false;
    	if(result != null) {
    		try {
    			response = new JSONObject(result);
    			requestModel.parseResponse(response);
    			// Publishes the updated model as the singleton that onTaskComplete reads back
    			// through getInstance.
    			WorkflowManager.setInstance(requestModel);
    			cache = DatabaseHelper.getInstance(activity.getApplicationContext());
				if(requestModel.hasRequests()) {
					cache.deleteRequestsByType(requestModel.getRequestType());
					successInsert = cache.saveRequests(requestModel);
					Log.d("RefreshRequestListTask","Refresh insertion insertion: count " + requestModel.getRequestCount()); 
				} else {
					Log.d("RefreshRequestListTask"," Referesh returns empty data check it ");
					cache.deleteRequestsByType(requestModel.getRequestType());
				}
    		} catch (Exception e) {
				// Parsing and database failures both land here; response may already hold the
				// parsed reply if a later step threw.
				hasError = true;
				Log.d("RefreshRequestListTask"," getTaskStatus : Exception occurred = "+e.getMessage());
			}
    	}
    	return successInsert;
    }
    
    

    public RefreshRequestListTask(Activity _activity,boolean _forceRefresh) {
       activity = (Activity) _activity;
       app =  (AdmpApplication) activity.getApplication();
       forceRefresh = _forceRefresh;
       // Registers this object as the callback passed to PostRequestTask, which delivers the
       // server reply to onTaskComplete.
       listener = this;
    }

    @Override
    public void onTaskStarted() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onTaskComplete(String result) {
    	Log.d("RefreshRequestListTask"," onTaskComplete : Result :: "+result);
    	try
    	{
	    	// The short-circuit keeps cache unread when saveResponse failed; on success the
	    	// adapter swaps to a fresh cursor over the stored requests and the total label is
	    	// rebuilt.
	    	if(saveResponse(result) && cache != null) {
	    			WorkflowManager storedRequests = WorkflowManager.getInstance();
					Cursor requestCursor = cache.getRequests(storedRequests); 
					RequestListAdapter requestListAdapter = (RequestListAdapter)((RequestList)activity).getListAdapter();
					requestListAdapter.changeCursor(requestCursor);
					requestListAdapter.notifyDataSetChanged();
					int totalRequests =  storedRequests.getRequestCount();
					String totalRequestsMessage = activity.getResources().getString(R.string.admp_workflow_total_requests);
					TextView counterMessage = (TextView)activity.findViewById(R.id.totalcountmessage);
					counterMessage.setText(totalRequestsMessage +" "+totalRequests);
					ArrayList selRequests = storedRequests.getSelectedRequests();
					RelativeLayout  topApprovalsLayout = (RelativeLayout)  activity.findViewById(R.id.backcontainer);
					RelativeLayout  toplay = (RelativeLayout)  activity.findViewById(R.id.toplay);
					// With three selected requests the label reads "3 " plus the selected-string
					// resource, backcontainer is shown and toplay hidden; with none, the two
					// layouts swap.
					if (selRequests != null && selRequests.size() > 0) 
					{
			        	String statusMessage = activity.getResources().getString(R.string.admp_common_selected);
			        	TextView selectedCnt = (TextView)activity.findViewById(R.id.seltext);
			        	String countMesg = selRequests.size() +" "+ statusMessage;
			        	selectedCnt.setText(countMesg);
			        	topApprovalsLayout.setVisibility(View.VISIBLE);
			        	toplay.setVisibility(View.GONE);
			        } else {
			        	toplay.setVisibility(View.VISIBLE);
			        	topApprovalsLayout.setVisibility(View.GONE);
			        }	
			} 
	    	else if(hasError) {
	    		Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				String refreshError = activity.getResources().getString(R.string.admp_err_unable_to_contact);
		  		toast.setText(refreshError);
		  		toast.show();
	    	}
    	
	    	// Runs whether or not saving succeeded, so an error reply can still raise the
	    	// incompatibility dialog or the empty view.
	    	if (response != null) {
	    		if(response.has("ERROR_CODE"))
	    		{
	    			String errorCode=response.getString("ERROR_CODE");
	    			// Only this exact code string opens the incompatibility dialog; other codes
	    			// are ignored here.
	    			if("00000006".equals(errorCode)){
		    			((RequestList)activity).showServerIncompatibleDialog();
	    			}
	    		}
	    		if(response.has("REQUEST_COUNT")) {
	    			int totalcount = response.getInt("REQUEST_COUNT");
		    		if(totalcount == 0) {
		    			((RequestList)activity).showEmptyView();
		    		}
	    		}
	    	}
    	} 
    	 catch (JSONException e) {
    		// Reached when getString or getInt meets a value of the wrong type; other runtime
    		// exceptions are not caught, but the finally block still clears the loading flag.
    		Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.admp_err_unable_to_contact), Toast.LENGTH_LONG);
    		toast.show();
    		Log.d("RefreshRequestListTask"," onTaskComplete : Exception occurred = "+e.getMessage());
    	} finally {
    		((RequestList)activity).setIsLoading(false);
	 	}
    }

    /**
     * Marks the screen as loading before the request starts, and onTaskComplete clears the flag in
     * its finally block. The model is reset first and every parameter is read after that, so page
     * indexes, sort, filter and search text reflect its state after reset.
     */
    public void executeTask() {
    	Log.d("RefreshRequestListTask"," executeTask started..");
    	((RequestList)activity).setIsLoading(true);
    	String refreshMessage = activity.getResources().getString(R.string.admp_login_refreh_status_message);
    	String requestListURL = ApiHelper.buildBaseUrl(activity) + "MobileAPI/WFRequestList";
    	requestModel = WorkflowManager.getInstance();
        requestModel.reset();
        HashMap<String, String> listRequestsParams = new HashMap<String, String>();
        ApiHelper.putAuthToken(listRequestsParams,activity);
        listRequestsParams.put("FROM_INDEX", String.valueOf(requestModel.computeRowStart()));
        listRequestsParams.put("END_INDEX", String.valueOf(requestModel.getPageEndRow()));
        listRequestsParams.put("ATTRIBUTE_ID", requestModel.getAttributeId());
        listRequestsParams.put("SEARCH_FILTER", requestModel.getRequestType());
        listRequestsParams.put("ASCENDING",String.valueOf(requestModel.isAscending()));
        listRequestsParams.put("IS_NAVIGATION",String.valueOf(requestModel.isNavigation()));
        listRequestsParams.put("REQUEST_ID",requestModel.getSearchText());
        listTask = new PostRequestTask(listRequestsParams,activity,refreshMessage,listener,true).execute(requestListURL);
     }
}
