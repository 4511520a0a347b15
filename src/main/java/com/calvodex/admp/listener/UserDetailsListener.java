/*
 * Opens the details of the user whose row was tapped. Depending on the list's report id, it either
 * starts a UserDetailsTask for that DirectoryEntry, or launches ReportUserDetails with the entry's
 * raw JSON, the list's class name and the report's domain name.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.ReportUserDetails;
import com.calvodex.admp.activities.UserListActivity;

import app.database.DirectoryEntry;
import app.database.DirectoryListData;
import app.task.UserDetailsTask;

/**
 * Click handler for one user row. The hosting activity must be a UserListActivity, because the constructor
 * casts it without checking.
 */
public class UserDetailsListener implements View.OnClickListener {

	
	UserListActivity userList=null;
	/**
	 * Fixed when the row's listener is created, so every click on that row opens this same user.
	 */
	DirectoryEntry adUser=null;
	
	public UserDetailsListener(Activity activity,DirectoryEntry aduser){
		
		userList=(UserListActivity) activity;
		this.adUser=aduser;
	}
	
	@Override
	public void onClick(View view) {
		
		// Report "15" loads the details in the background and stays on the list. Every other
		// report opens ReportUserDetails and finishes the list.
		if(userList.getReportId().equals("15"))
		{
			UserDetailsTask asyncTask=new UserDetailsTask(userList, adUser);
			asyncTask.executeTask();
		}
		else
		{
			Intent intent=new Intent(userList,ReportUserDetails.class);
			intent.putExtra("attributeString", adUser.getRawJson());
			// The list's class name goes along as parentActivity so the details screen can tell
			// which screen opened it.
			String parentActivity=userList.getClass().getName();
			intent.putExtra("parentActivity", parentActivity);
			// The domain name comes from the DirectoryListData of the report the list is showing.
			String time=DirectoryListData.lookup(userList.getReportId()).getDomainName();
			intent.putExtra("domainName", time);
			userList.startActivity(intent);
			userList.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			// Finishing the list after starting the details screen means back from
			// ReportUserDetails does not return to this list instance.
			userList.finish();
		}
	}

}
