/*
 * Runs a list search when ENTER is pressed in the search box of a user, computer or request list
 * screen. On the ENTER key-down, the box's text is stored where that screen's refresh task reads
 * it: the report's DirectoryListData for directory lists, or WorkflowManager for requests.
 * Directory lists also drop their current selection, then a refresh task starts and the soft
 * keyboard is hidden. All other keys, and the ENTER key-up, return false so the EditText handles
 * them as usual.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.activities.ComputerListActivity;
import com.calvodex.admp.activities.UserListActivity;

import app.database.DatabaseHelper;
import app.database.DirectoryListData;
import app.database.WorkflowManager;
import app.task.RefreshComputerListTask;
import app.task.RefreshObjectListTask;
import app.task.RefreshRequestListTask;

/**
 * Onkey listener class for the search box text in 
 * the user list, computer list and request list activity
 */

public class SearchKeyListener implements View.OnKeyListener{
	
	/**
	 * Log tag for the debug messages written in onKey.
	 */
	private static final String TAG = "ListView";
	private Activity activity = null;
	private DatabaseHelper databaseHandler = null;
	private ListView listView = null;
	/**
	 * Screen type: 1 user list, 2 computer list, 3 request list.
	 */
	int parentActivity ;
	
	/**
	 * The Integer is unboxed into the int field, so a null parentActivity throws here.
	 */
	public SearchKeyListener(Activity activity, DatabaseHelper databaseHandler, ListView listView, Integer parentActivity){
		this.activity = activity;
		this.databaseHandler = databaseHandler;
		this.listView = listView;
		this.parentActivity = parentActivity;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Attached to the search EditText only; the cast fails on any other view.
		EditText searchEditText = (EditText) v;			
		// The text is read on every key event, but only the ENTER key-down uses it; an empty box
		// stores an empty search value.
		String searchString = searchEditText.getText().toString();
		
		
		// Returning true for the ENTER key-down tells the framework the event was handled, so the
		// EditText does not also act on it.
		boolean consumed = true;
		
		// Only the ENTER key-down runs the search, so the matching key-up does not search a second
		// time.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
			
			Log.d(TAG,"Adapterset set started in SearchText on Onkeydown : searchString"+searchString);
			AdmpApplication application = (AdmpApplication)activity.getApplication();
			
			//Check for Users activity
			if(parentActivity==1){
				DirectoryListData adObject = DirectoryListData.lookup(((UserListActivity)activity).getReportId());
				// The selection is dropped before searching, because the previously chosen users
				// may not be in the new result.
				adObject.setSelectedObjects(null);
				adObject.setSearchValue(searchString);
				RefreshObjectListTask refreshObjectListAsynctask = new RefreshObjectListTask(activity, false);
				refreshObjectListAsynctask.execute();
			}
			
			//Check for workflow
			else if(parentActivity==3){
				// The request list needs no selection reset here; only the search text on the
				// WorkflowManager singleton changes before the refresh.
				Log.d(TAG, "Going to refresh");
				WorkflowManager workflow = WorkflowManager.getInstance();
				workflow.setSearchText(searchString);
				RefreshRequestListTask refresh = new RefreshRequestListTask(activity, false);
				refresh.executeTask();		
			}
			
			//Check for Computer activity
			else if(parentActivity==2){
				Log.d(TAG, "Going to refresh");
				DirectoryListData adObject = DirectoryListData.lookup(((ComputerListActivity)activity).getReportId());
				// Computer selections are reset the same way before a new search.
				adObject.setSelectedUsers(null);
				adObject.setSearchValue(searchString);
				RefreshComputerListTask refresh = new RefreshComputerListTask(activity, false);
				refresh.execute();
			}
			
				// The keyboard is hidden for any parentActivity value, including codes other than
				// 1, 2 and 3 that start no refresh.
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// This needs a focused view in the window, otherwise getCurrentFocus returns null.
				imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
						
						
		   	Log.d(TAG," Adapter set after OnKey pressed ");
		}else
			consumed = false;
		return consumed;
	} 
}
