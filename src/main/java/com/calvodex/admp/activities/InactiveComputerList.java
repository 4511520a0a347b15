/*
 * Inactive-computer report screen built on ComputerListActivity. It supplies report id 201 and the
 * report result endpoint path, labels the total count, and limits row actions to disabling, which
 * is shown only when isUserInDomain passes action id 1036. confirmBulkDisable asks before
 * disabling every computer counted for this report.
 */
package com.calvodex.admp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.calvodex.admp.R;

import app.database.DirectoryListData;

import util.AppUtil;

public class InactiveComputerList extends ComputerListActivity {
	/**
	 * Used both as the key for DirectoryListData.lookup and as the value of getReportId, so the
	 * two always refer to the same report.
	 */
	private String reportType = "201";
	
	@Override
	public void updateTotalCount(int count)	{
		
		totalCountText.setText(getResources().getString(R.string.admp_computer_no_of_inactive_computers)+ " "  + count);
		
	}
	
	@Override
	public String getListType() {
		return "MobileAPI/ReportResultList";
	}	
	public void confirmBulkDisable(View view) {
		// The view is kept in pendingView so the OK handler can pass it to disableComputer. With a
		// count of zero no dialog appears and nothing happens.
		this.pendingView = view;
		DirectoryListData data = DirectoryListData.lookup(reportType);
		if (data.getCount().intValue() > 0) {
			AlertDialog.Builder builder = AppUtil.createAlertBuilder(activity,
					activity.getResources().getString(R.string.admp_confirm_disable_all) + 
					" " + data.getCount() + " " + 
					activity.getResources().getString(R.string.admp_computer_inactive_computers) + "?");
			
			builder.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					disableComputer(pendingView);
				}
			});
			builder.create().show();
		}
	}
	@Override
	public String getReportId() {
		return reportType;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adjustHeaderWidth(170);
	}
	
	
	@Override
	public void updateActionButtonVisibility(String groupSamAccName) {
		// The superclass sets the buttons first. The enable buttons are then always hidden, and
		// both disable buttons follow the 1036 check for the given name.
		super.updateActionButtonVisibility(groupSamAccName);
		
		try {
			enableButtonRight.setVisibility(View.GONE);
			enableButton.setVisibility(View.GONE);
			if (admpApp.isUserInDomain(1036L, groupSamAccName)) {
				disableButton.setVisibility(View.VISIBLE);
				disableButtonRight.setVisibility(View.VISIBLE);
			} else {
				disableButton.setVisibility(View.GONE);
				disableButtonRight.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Only an exception whose message is NullAuthObject redirects to login; any other
			// error just leaves the buttons as set so far.
			if ("NullAuthObject".equals(ex.getMessage())) {
				AppUtil.goToLoginPage(this);
			}
		}
	}
}
