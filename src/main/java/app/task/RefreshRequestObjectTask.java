/*
 * Refreshes the objects of one workflow request: it asks the server for a page of objects,
 * replaces that request's cached object rows and rebinds the RequestObjectList screen. executeTask
 * takes the ObjectPager from the WorkflowManager's current request, points it at the request in
 * requestContext and posts the paging parameters through PostRequestTask. onTaskComplete saves the
 * reply through saveResponse, then updates the adapter and the total label.
 */
package app.task;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.RequestObjectList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.RequestObjectAdapter;
import app.callback.TaskCallback;
import app.database.DatabaseHelper;
import app.database.ObjectPager;
import app.database.ServiceRequest;
import app.database.WorkflowManager;
import app.network.ApiHelper;

public class RefreshRequestObjectTask implements TaskCallback {
    ObjectPager requestObjectModel;
    AdmpApplication   app;
    Activity activity;
    TaskCallback listener;
    DatabaseHelper cache = null; 
    boolean hasError = false;
    /**
     * Null until a reply parses, so the OBJECT_LIST check in onTaskComplete is skipped entirely on
     * a null or unparseable result.
     */
    JSONObject response = null;
    boolean navigating;
    ServiceRequest requestContext;
    private AsyncTask<String, String, String> listTask;

    /**
     * Returns true only when objects were present and saveRequestObjects succeeded. The pager is
     * reattached to the current request before the cache is touched, and old object rows are
     * deleted whether or not the reply held objects.
     */
    private boolean saveResponse(String result) {
    	boolean successInsert = false;
    	if(result != null) {
    		try {
    			response = new JSONObject(result);
    			requestObjectModel.updateFromJson(response);
    			WorkflowManager.getInstance().getCurrentRequest().setObjectPager(requestObjectModel);
    			cache = DatabaseHelper.getInstance(activity.getApplicationContext());
				if(requestObjectModel.hasObjects()) {
					cache.deleteRequestObjects(requestObjectModel);
					successInsert = cache.saveRequestObjects(requestObjectModel);
				} else {
					Log.d("RefreshRequestObject"," Referesh returns empty data check it ");
					cache.deleteRequestObjects(requestObjectModel);
				}
    		} catch (Exception e) {
				// hasError drives the toast in onTaskComplete; a null result skips this whole
				// block and leaves it false.
				hasError = true;
				Log.d("RefreshRequestObject"," getTaskStatus : Exception occurred = "+e.getMessage());
			}
    	}
    	return successInsert;
    }
    
    

    public RefreshRequestObjectTask(final Activity _activity,boolean _navigating, ServiceRequest _requestContext) {
       this.activity = (Activity) _activity;
       this.app =  (AdmpApplication) activity.getApplication();
       this.navigating = _navigating;
       requestContext = _requestContext;
       // This object is the callback handed to PostRequestTask, so the reply arrives in
       // onTaskComplete.
       this.listener = this;
    }

    @Override
    public void onTaskStarted() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onTaskComplete(String result) {
    	Log.d("RefreshRequestObject"," onTaskComplete : Result :: "+result);
    	try {
	    	if(saveResponse(result) && cache != null) {
	    				
					// The cursor is read back from the cache with the same pager, so the list
					// shows what was just saved rather than the raw reply.
					Cursor objectCursor = cache.getRequestObjects(requestObjectModel); 
					RequestObjectAdapter requestObjectAdapter = (RequestObjectAdapter)((RequestObjectList)activity).getListAdapter();
					
					requestObjectAdapter.changeCursor(objectCursor);
					requestObjectAdapter.notifyDataSetChanged();
					Long totalObjects =  requestObjectModel.getObjectCount();
					String totalObjectsMessage = activity.getResources().getString(R.string.admp_workflow_total_objects);
					TextView counterMessage = (TextView)activity.findViewById(R.id.totalcountmessage);
					counterMessage.setText(totalObjectsMessage +" "+totalObjects);
			} 
	    	else if(hasError) {
	    		Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				String refreshError = activity.getResources().getString(R.string.admp_err_unable_to_contact);
		  		toast.setText(refreshError);
		  		toast.show();
	    	}
    	
	    	if(response != null ) {
	    		// getJSONArray throws JSONException when OBJECT_LIST is missing or not an array,
	    		// which leads to the long toast below; an array with zero entries shows the empty
	    		// view.
	    		JSONArray requests = response.getJSONArray("OBJECT_LIST");
	    		if(requests.length() <= 0) {
	    			((RequestObjectList)activity).showEmptyView();
	    		}
	    	}
	    	
    	} 
    	 catch (JSONException e) {
    		// Only JSONException is caught here, but the finally block clears the loading flag for
    		// every outcome, including other exceptions.
    		Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.admp_err_unable_to_contact), Toast.LENGTH_LONG);
    		toast.show();
    		Log.d("RefreshRequestObject"," onTaskComplete : Exception occurred = "+e.getMessage());
    	} finally {
    		((RequestObjectList)activity).setIsLoading(false);
	 	}
    }

    public void executeTask() {
    	Log.d("RefreshRequestObject"," executeTask started..");
    	((RequestObjectList)activity).setIsLoading(true);
    	String refreshMessage = activity.getResources().getString(R.string.admp_login_refreh_status_message);
    	String requestListURL = ApiHelper.buildBaseUrl(activity) + "MobileAPI/WFRequestObjectList";
    	
    	// The pager is reset before the request id and action id are copied into it from
    	// requestContext, so reset cannot overwrite them.
    	requestObjectModel = WorkflowManager.getInstance().getCurrentRequest().getObjectPager();
    	requestObjectModel.reset();
        requestObjectModel.setRequestId(requestContext.getRequestId());
        requestObjectModel.setRequestActionId(requestContext.getRequestActionId());
        HashMap<String, String> listObjectsParams = new HashMap<String, String>();
        ApiHelper.putAuthToken(listObjectsParams,activity);
        listObjectsParams.put("FROM_INDEX", String.valueOf(requestObjectModel.getStartIndex()));
        // Paging is sent as a start index plus a RANGE page size, not as an end row like the
        // request list.
        listObjectsParams.put("RANGE", String.valueOf(requestObjectModel.getPageSize()));
        listObjectsParams.put("ATTRIBUTE_ID", requestObjectModel.getAttributeId());
        listObjectsParams.put("ASCENDING",String.valueOf(requestObjectModel.isAscending()));
        listObjectsParams.put("IS_NAVIGATION",String.valueOf(requestObjectModel.isNavigation()));
        listObjectsParams.put("REQUEST_ID",requestContext.getRequestId());
        listObjectsParams.put("REQUEST_ACTION_ID",requestContext.getRequestActionId());
        listObjectsParams.put("TASK_DETAILS_ID",requestContext.getTaskDetailsId());
        listTask = new PostRequestTask(listObjectsParams,activity,refreshMessage,listener,true).execute(requestListURL);
     }
}
