package com.calvodex.admp.listener;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.AdmpWorkflow;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.RequestList;
import com.calvodex.admp.activities.UserList;
import com.calvodex.admp.tasks.RefreshObjectListAsynctask;
import com.calvodex.admp.tasks.RefreshRequestListAsyncTask;

/**
 * onClick listener class for the search button in the
 * user list activity and request list activity
 */
public class SearchButtonOnClickListener implements View.OnClickListener{

	private static final String TAG = "LoginActivity";
	
	private Activity activity = null;
	private DatabaseHandler databaseHandler = null;
	private int parentActivity;
	
	/**
	 * activityName is not stored; parentActivity is derived from the type of the given
	 * activity: 1 for the user list, 3 for the request list, otherwise 0.
	 */
	public SearchButtonOnClickListener(Activity activity, DatabaseHandler databaseHandler, String activityName){
		this.activity = activity;
		this.databaseHandler = databaseHandler;
		this.parentActivity = (activity instanceof UserList) ? 1 : (activity instanceof RequestList) ? 3 : 0;
	}

	@Override
	public void onClick(View v) {
		// The first layout is hidden before the search starts.
		RelativeLayout firstlay = (RelativeLayout) activity.findViewById(R.id.firstlay);
		firstlay.setVisibility(android.view.View.GONE);
		Log.d(TAG," Search button onclick listener called");
		EditText editText = (EditText) activity.findViewById(R.id.searchText);
		String searchString = editText.getText().toString();
		AdmpApplication application = (AdmpApplication)activity.getApplication();
		
		//Check for Users activity
		if(parentActivity==1){
			// The search pattern is stored on the report's ADObject, and the refresh task filters
			// by it.
			ADObject adObject = ADObject.getADObjectForReport(((UserList)activity).getReportId());			
			adObject.setSearchPattern(searchString);
			RefreshObjectListAsynctask refreshObjectListAsynctask = new RefreshObjectListAsynctask(activity, false);
			refreshObjectListAsynctask.execute();
		}
		
		//Check for workflow
		else if(parentActivity==3){
			// Request searches use the pattern held by the AdmpWorkflow singleton.
			AdmpWorkflow workflow = AdmpWorkflow.getInstance();
			workflow.setSearchPattern(searchString);
			RefreshRequestListAsyncTask refresh = new RefreshRequestListAsyncTask(activity, false);
			refresh.execute();		
		}
		
		Log.d(TAG," Adapter set for List View ");	
				
	}
}
