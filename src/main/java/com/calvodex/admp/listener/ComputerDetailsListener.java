package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvodex.admp.AdComputer;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerList;
import com.calvodex.admp.activities.ReportUserDetails;
import com.calvodex.admp.tasks.ComputerDetailsAsyncTask;

/**
 * Report 210 loads computer details asynchronously; other reports open the attribute detail screen
 * directly.
 */
public class ComputerDetailsListener implements View.OnClickListener {
	
	ComputerList computerList;
	AdComputer adComputer;
		
	public ComputerDetailsListener(Activity activity, AdComputer adComputer)
	{
		this.computerList = (ComputerList) activity;
		this.adComputer = adComputer;
	}
	@Override
	public void onClick(View v) {
		
		if(computerList.getReportId().equals("210")){
			ComputerDetailsAsyncTask computerDetailsTask = new ComputerDetailsAsyncTask(computerList);
			AdComputer[] adComputers = {adComputer};
			computerDetailsTask.execute(adComputers);
		}
	else{
		 Intent intent = new Intent(computerList,ReportUserDetails.class);
		 intent.putExtra("attributeString", adComputer.getAttributeList());
		 // The parent class name lets the detail screen return here, since this list is finished.
		 intent.putExtra("parentActivity", computerList.getClass().getName());
		 computerList.startActivity(intent);
		 computerList.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		 computerList.finish(); 
		}
	}
}
