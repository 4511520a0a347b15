/*
 * Opens the details of one computer row. Report id 210 hands off to ComputerDetailsTask. Every
 * other report packs the row's raw JSON and name into extras, starts ComputerDetails with a slide
 * animation and finishes this list.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.database.DirectoryUser;
import app.task.ComputerDetailsTask;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerDetails;
import com.calvodex.admp.activities.ComputerListActivity;

/**
 * Report 210 loads computer details asynchronously; other reports open the attribute detail screen
 * directly.
 */
public class ComputerDetailsListener implements View.OnClickListener {
	
	ComputerListActivity computerList;
	DirectoryUser adComputer;
		
	public ComputerDetailsListener(Activity activity, DirectoryUser adComputer)
	{
		this.computerList = (ComputerListActivity) activity;
		this.adComputer = adComputer;
	}
	@Override
	public void onClick(View v) {
		
		// getReportId must not be null, since equals is called on it; for example, "210" goes to
		// the task and "211" opens the screen directly.
		if(computerList.getReportId().equals("210")){
			ComputerDetailsTask computerDetailsTask = new ComputerDetailsTask(computerList, adComputer);
			computerDetailsTask.executeTask();
		}
	else{
		 Intent intent = new Intent(computerList,ComputerDetails.class);
		 intent.putExtra("detailsJSON", adComputer.getRawJson());
		 intent.putExtra("computerName", adComputer.getComputerName());
		 // The parent class name lets the detail screen return here, since this list is finished.
		 intent.putExtra("parentActivity", computerList.getClass().getName());
		 computerList.startActivity(intent);
		 computerList.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		 computerList.finish(); 
		}
	}
}
