/*
 * Fetches the next page of objects for a workflow request, stores it in the local database and
 * rebinds the activity's list to the stored rows. executeTask disables load-more on the
 * RequestObjectList activity and shows the loading panel. It then reads paging state from the
 * current workflow request's shared ObjectPager and posts it with the request identifiers.
 * PostRequestTask hands the raw reply back to onTaskComplete through the TaskCallback interface.
 * onTaskComplete merges the reply into the same pager, saves and advances a page only when objects
 * arrived, then restores the loader and load-more state.
 */
package app.task;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.RequestObjectList;

import app.adapters.RequestObjectAdapter;
import app.callback.TaskCallback;
import app.database.DatabaseHelper;
import app.database.ObjectPager;
import app.database.ServiceRequest;
import app.database.WorkflowManager;
import app.network.ApiHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class LoadMoreRequestTask implements TaskCallback 
{
	AsyncTask<String, String, String> task;
	private Activity activity;
	ServiceRequest requestInfo;
	/**
	 * Set by executeTask from the shared workflow pager, so executeTask must run before any
	 * completion reaches onTaskComplete.
	 */
	ObjectPager pagingParams;
	ListView listView;
	AdmpApplication application;
	/**
	 * Obtained in executeTask and null until then.
	 */
	DatabaseHelper database = null;
	TaskCallback listener;
	public LoadMoreRequestTask(Activity activity,AdmpApplication application,ListView listView, ServiceRequest requestInfo)
	{
		this.activity = activity;
		this.application = application;
		this.listView = listView;
		this.requestInfo = requestInfo;
		// The task registers itself as the callback, so the post's reply comes back into
		// onTaskComplete.
		listener = this;
	}

	@Override
	public void onTaskStarted()
	{

	}

	@Override
	public void onTaskComplete(String result) 
	{
	
		Log.d("LoadMoreRequestObject", " onTaskComplete : Result :: "+ result);
		
		boolean inserted = false;
		
		try
		{
			// A result that is not a JSON object throws here and goes to the catch, which only
			// restores the loading panel and load-more.
			JSONObject response = new JSONObject(result);
			// The pager is updated before the ERROR check, so paging fields from any parsable
			// reply are merged into it.
			pagingParams.updateFromJson(response);
			// An error reply keeps the previous page's objects in the pager, so it stores nothing.
			if (!response.has("ERROR") && pagingParams.hasObjects()) 
			{
				inserted = database.saveRequestObjects(pagingParams);
			}
			else
			{
				Log.d("LoadMoreRequestObject", " Referesh returns empty data check it ");
			}

			// Advanced only after a stored page, so an empty or failed one is asked for again.
			if (inserted)
			{
				pagingParams.nextPage();
			}
			RequestObjectList requestObjectList = (RequestObjectList)activity;
			ResourceCursorAdapter requestObjectAdapter = null;
			// database is set in executeTask, so this null check matters only if completion
			// arrives without executeTask having run.
			if(inserted && database != null)
			{
				// The query uses the pager as already advanced by nextPage above.
				Cursor currentPageCursor = database.getRequestObjects(pagingParams);
				// The activity's current adapter is reused when present; a new one is built only
				// when the list has none yet.
				requestObjectAdapter = (RequestObjectAdapter) requestObjectList.getListAdapter();
				if (requestObjectAdapter == null) 
				{
					requestObjectAdapter = new RequestObjectAdapter(activity.getApplicationContext(),currentPageCursor,activity,listView);
				}
				// changeCursor swaps in the new cursor and closes the previous one.
				requestObjectAdapter.changeCursor(currentPageCursor);
				requestObjectAdapter.notifyDataSetChanged();

				// The total is shown as the label text, a space and the pager's count, for example
				// the label followed by " 42".
				Long OV = pagingParams.getObjectCount();
				String countText = activity.getResources().getString(R.string.admp_workflow_total_objects);
				TextView count = (TextView) activity.findViewById(R.id.totalcountmessage);
				count.setText(countText + " " + OV);
			}
			setLoadingVisibility(View.GONE);
			// Load-more is re-enabled here on the success path. If parsing throws, the catch
			// hides the loader and re-enables it instead.
			requestObjectList.setCanLoadMore(true);
		}
		catch(Exception e)
		{
			Log.d("LoadMoreRequestObject", " onTaskComplete : Exception occurred = "+ e.getMessage());
			setLoadingVisibility(View.GONE);
			((RequestObjectList)activity).setCanLoadMore(true);
		}
	}

	public void executeTask() 
	{
		Log.d("LoadMoreRequestObject", " executeTask started..");
		RequestObjectList requestObjectList = (RequestObjectList)activity;
		requestObjectList.setCanLoadMore(false);
		setLoadingVisibility(View.VISIBLE);

		String url = ApiHelper.buildBaseUrl(activity) + "MobileAPI/WFRequestObjectList";
		// The pager comes from the WorkflowManager singleton, so paging state carries over between
		// tasks for the same request.
		pagingParams = WorkflowManager.getInstance().getCurrentRequest().getObjectPager();
		pagingParams.setRequestId(requestInfo.getRequestId());
		pagingParams.setNavigation(true);

		database = DatabaseHelper.getInstance(activity.getApplicationContext());
		// Populate parameters
		HashMap<String, String> params = new HashMap<String, String>();
		// FROM_INDEX is the pager's end index, so an end index of 50 with a page size of 25 asks
		// for 25 objects starting at 50.
		params.put("FROM_INDEX", String.valueOf(pagingParams.getEndIndex()));
		params.put("RANGE", String.valueOf(pagingParams.getPageSize()));
		params.put("ATTRIBUTE_ID", pagingParams.getAttributeId());
		params.put("ASCENDING", String.valueOf(pagingParams.isAscending()));
		params.put("IS_NAVIGATION", String.valueOf(pagingParams.isNavigation()));
		
		params.put("REQUEST_ID", requestInfo.getRequestId());
		params.put("REQUEST_ACTION_ID", requestInfo.getRequestActionId());
		params.put("TASK_DETAILS_ID", requestInfo.getTaskDetailsId());
		
        ApiHelper.putAuthToken(params,activity);

		// Starts the post; its reply reaches onTaskComplete through the listener.
		task = new PostRequestTask(params, activity, null, listener,true,true).execute(new String[] { url });
	}

	public void setLoadingVisibility(int visibility)
	{
		// The activity's layout must contain a RelativeLayout with id loadingDiv, or this throws.
		RelativeLayout loadingDiv = (RelativeLayout) activity.findViewById(R.id.loadingDiv);
		loadingDiv.setVisibility(visibility);
	}

	@Override
	public void onCancelled() 
	{
		
	}

}
