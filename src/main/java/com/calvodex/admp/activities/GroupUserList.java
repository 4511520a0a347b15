/*
 * Lists the objects selected in a report and, when one is tapped, looks up its details in the
 * local database and starts GetGroupListTask for it. The list comes from getGroups on the
 * DirectoryListData found by the reportId extra, the same data GroupMembership counts. The report
 * type decides whether a tap is handled as a user or a computer. Both back paths finish this
 * screen and start a new GroupMembership with the same reportId.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.BaseActivity;

import app.adapters.ObjectListAdapter;

import app.database.DatabaseHelper;
import app.database.DirectoryListData;
import app.database.GroupEntry;
import app.database.DirectoryEntry;

import app.task.GetGroupListTask;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import util.AppUtil;

import java.util.ArrayList;

public class GroupUserList extends BaseActivity {

	Activity activity;
	
	ListView userListView;
	ObjectListAdapter userAdapter;
	ArrayList<GroupEntry> users = new ArrayList<GroupEntry>();
	AdmpApplication application;
	/**
	 * Set only by openUser; openComputer leaves it unchanged.
	 */
	DirectoryEntry selectedUser;
	/**
	 * Starts empty and keeps the most recent looked-up value between taps.
	 */
	String lastSelection = "";

	
	String reportId;
	/**
	 * Computers and users both pass their objectGuid as lastSelection. A
	 * failed lookup is caught and only logged, so nothing happens on screen.
	 */
	public void openComputer(String samAccountName) {
		try {
			if (AppUtil.isNetworkAvailable(activity)) {
				DatabaseHelper db = new DatabaseHelper(activity);
				// The lookup is keyed by samAccountName, reportId and the domain name stored with
				// the report data.
				lastSelection = db.getComputerDetails(samAccountName, reportId, DirectoryListData.lookup(reportId).getDomainName()).getObjectGuid();
				
			    GetGroupListTask getUserGroups=new GetGroupListTask(activity, application,lastSelection,samAccountName,reportId);
			    getUserGroups.executeTask();
			} else {
				showNetworkError();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		    
	}
	/**
	 * Same flow as openComputer through getUserDetails, but it also keeps the whole record in
	 * selectedUser before starting the task.
	 */
	public void openUser(String samAccountName) {

		try {
			if (AppUtil.isNetworkAvailable(activity)) {

				DatabaseHelper db = new DatabaseHelper(activity);

				DirectoryEntry userDetails = db.getUserDetails(samAccountName, reportId, DirectoryListData.lookup(reportId).getDomainName());
				selectedUser = userDetails;
				lastSelection = userDetails.getObjectGuid();
				GetGroupListTask getUserGroups = new GetGroupListTask(activity, application,
						lastSelection, samAccountName, reportId);
				getUserGroups.executeTask();
			} else {
				showNetworkError();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes first and then starts a new GroupMembership, so that screen's onCreate recomputes
	 * its counts from the shared data; the slide animation applies to this switch.
	 */
	public void backButton(View view) {

		finish();

		Intent intent = new Intent(this, GroupMembership.class);
		intent.putExtra("reportId",reportId);
		startActivity(intent);
		
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);

	}

	/**
	 * 0 is View.VISIBLE and 8 is View.GONE: the banner shows and the top container hides, and
	 * closeNetworkConnectionText reverses both.
	 */
	public void showNetworkError() {
		RelativeLayout container = (RelativeLayout) this.findViewById(R.id.nonetworkconnection);
		container.setVisibility(0);
		RelativeLayout topcontainer = (RelativeLayout) this.findViewById(R.id.group_top_container);
		topcontainer.setVisibility(8);
	}
	
	public void closeNetworkConnectionText(View view){
		RelativeLayout container = (RelativeLayout) this.findViewById(R.id.nonetworkconnection);
		container.setVisibility(8);
		RelativeLayout topcontainer = (RelativeLayout) this.findViewById(R.id.group_top_container);
		topcontainer.setVisibility(0);
	}

	/**
	 * Does the same as backButton instead of popping the back stack.
	 */
	@Override
	public void onBackPressed() {
		finish();
     	Intent intent = new Intent(this, GroupMembership.class);
		intent.putExtra("reportId",reportId);
		startActivity(intent);
		
		
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
		
     }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_user_list);

		activity = this;

		reportId = getIntent().getStringExtra("reportId");

		userListView = (ListView) findViewById(R.id.groupuserlist);
		application = (AdmpApplication) this.getApplication();

		// Rows come from getGroups of the shared per-report data; the adapter also receives
		// reportId.
		users = DirectoryListData.lookup(reportId).getGroups();
		userAdapter = new ObjectListAdapter(this, R.layout.user_list_item, users,reportId);
		userListView.setAdapter(userAdapter);

		userListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The tapped row's samAccountName is read from its text view, so the row layout
				// must contain samAccountNameTextView; a report of neither type ignores the tap.
				String samAccountName = ((TextView) view.findViewById(R.id.samAccountNameTextView)).getText().toString();
				Log.d("user click", samAccountName);
				if (AppUtil.isUserReport(reportId)) {
					openUser(samAccountName);					
				} else if(AppUtil.isComputerReport(reportId)){
					openComputer(samAccountName);
				}
			}
		});
		TextView title;
		title = (TextView) findViewById(R.id.group_user_title);
		// A reportId of neither type keeps the title from the layout.
		if (AppUtil.isUserReport(reportId)) {
			title.setText(getResources().getString(R.string.admp_users_selected_users));
		}else if(AppUtil.isComputerReport(reportId)){
			title.setText(getResources().getString(R.string.admp_computers_selected_computers));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
