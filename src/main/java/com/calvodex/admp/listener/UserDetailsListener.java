package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdUser;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ReportUserDetails;
import com.calvodex.admp.activities.UserList;
import com.calvodex.admp.tasks.UserDetailsAsyncTask;

/**
 * Click handler for one user row. The hosting activity must be a UserList, because the constructor
 * casts it without checking.
 */
public class UserDetailsListener implements View.OnClickListener {

	
	UserList userList=null;
	AdUser adUser=null;
	
	public UserDetailsListener(Activity activity,AdUser aduser){
		
		userList=(UserList) activity;
		this.adUser=aduser;
	}
	
	@Override
	public void onClick(View view) {
		
		// Report "15" loads the details in the background and stays on the list. Every other
		// report opens ReportUserDetails and finishes the list.
		if(userList.getReportId().equals("15"))
		{
			UserDetailsAsyncTask asyncTask=new UserDetailsAsyncTask(userList);
			asyncTask.execute(adUser);
		}
		else
		{
			Intent intent=new Intent(userList,ReportUserDetails.class);
			intent.putExtra("attributeString", adUser.getAttributeList());
			// The list's class name goes along as parentActivity so the details screen can tell
			// which screen opened it.
			String parentActivity=userList.getClass().getName();
			intent.putExtra("parentActivity", parentActivity);
			String time=ADObject.getADObjectForReport(userList.getReportId()).getDomainName();
			intent.putExtra("domainName", time);
			userList.startActivity(intent);
			userList.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			userList.finish();
		}
	}

}
