/*
 * Clears an active search on a user, computer or request list screen. It empties the search box,
 * swaps the search bar back for the view that opens it, hides the soft keyboard, clears the stored
 * search text and refreshes the list. The parentActivity code decides which activity type is cast
 * to, where the search text is stored and which refresh task runs. The user and computer screens
 * keep the text on the report's DirectoryListData, and the request screen keeps it on the
 * WorkflowManager singleton. A code other than 1, 2 or 3 only resets the search bar views.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerListActivity;
import com.calvodex.admp.activities.RequestList;
import com.calvodex.admp.activities.UserListActivity;

import app.database.DatabaseHelper;
import app.database.DirectoryListData;
import app.database.WorkflowManager;
import app.task.RefreshComputerListTask;
import app.task.RefreshObjectListTask;
import app.task.RefreshRequestListTask;

/**
 * Onclick listener class for the search cancel button in 
 * the user list and computer list and request list activity
 */
public class SearchCancelListener implements View.OnClickListener{

	private Activity activity = null;
	private DatabaseHelper databaseHandler = null;
	private ListView listView = null;
	RelativeLayout showSearchDiv;
	RelativeLayout searchDiv;
	/**
	 * parentActivity selects the screen type: 1 user list, 2 computer list, 3 request list.
	 */
	int parentActivity ;
	
	public SearchCancelListener(Activity activity, DatabaseHelper databaseHandler, ListView listView, int parentActivity){
		this.activity = activity;
		this.databaseHandler = databaseHandler;
		this.listView = listView;
		this.parentActivity = parentActivity;
		
	}
	@Override
	public void onClick(View v) {
		((EditText)activity.findViewById(R.id.searchText)).setText("");
		// Both layout fields are looked up again on every click rather than cached from the
		// constructor.
		showSearchDiv =(RelativeLayout)activity.findViewById(R.id.showSearchDiv);
		showSearchDiv.setVisibility(View.VISIBLE);
		searchDiv =(RelativeLayout)activity.findViewById(R.id.searchDiv);
		searchDiv.setVisibility(View.GONE);
		
		// imm may be null, so each branch checks it before hiding the keyboard.
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		AdmpApplication application = (AdmpApplication)activity.getApplication();
		//Check for Users activity
		if(this.parentActivity==1){
			// The window token of any view in the activity's window hides the soft keyboard.
			UserListActivity listActivity = (UserListActivity) activity;
			if (imm != null) {
	    	    imm.hideSoftInputFromWindow(listActivity.totalCountText.getWindowToken(), 0);
	    	}
			
			// Clearing the stored search pattern makes the refresh load the unfiltered list.
			DirectoryListData.lookup(((UserListActivity)activity).getReportId()).setSearchValue("");
			// The third argument set to true is passed only by this cancel path.
			RefreshObjectListTask refreshObjectListAsynctask = new RefreshObjectListTask(activity, false, true);
			refreshObjectListAsynctask.execute();
		}
		
		//Check for workflow
		else if(this.parentActivity==3){
			if (imm != null) {
				RequestList listActivity =(RequestList) activity;
	    	    imm.hideSoftInputFromWindow(listActivity.totalCountMessage.getWindowToken(), 0);
	    	}
			// The request list's search text lives on the WorkflowManager singleton, so clearing
			// it here affects any request list that reads it afterwards.
			WorkflowManager workflow = WorkflowManager.getInstance();
			workflow.setSearchText("");
			RefreshRequestListTask refresh = new RefreshRequestListTask(activity, false);
			refresh.executeTask();
		
		}
		
		//Check for Computer activity
		else if(this.parentActivity==2){
			// The activity is cast outside the imm check here, so a wrong activity type fails even
			// when no input manager is available.
			ComputerListActivity listActivity = (ComputerListActivity) activity;
			if (imm != null) {
	    	    imm.hideSoftInputFromWindow(listActivity.totalCountText.getWindowToken(), 0);
	    	}
			// As on the user path, the stored search value is cleared before the refresh so the
			// refreshed list is unfiltered, and the third argument true is passed in the same way.
			DirectoryListData.lookup(((ComputerListActivity)activity).getReportId()).setSearchValue("");
			RefreshComputerListTask refresh = new RefreshComputerListTask(activity, false,true);
			refresh.execute();
		
		}
		
		
	}

}
