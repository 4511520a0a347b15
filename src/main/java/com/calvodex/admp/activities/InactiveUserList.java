/*
 * Inactive-user report screen built on UserListActivity. It supplies report id 1 and the report
 * result endpoint path, labels the total count, and narrows the row actions to disabling alone.
 * confirmBulkDisable asks before disabling every user counted for this report.
 */
package com.calvodex.admp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.calvodex.admp.R;

import app.database.DirectoryListData;

import util.AppUtil;

public class InactiveUserList extends UserListActivity {
	
	/**
	 * Serves both as the DirectoryListData lookup key and as the getReportId value, keeping the
	 * confirmation count and the report in step.
	 */
	private String reportType = "1";
	
	@Override
	public void updateTotalCount(int count) {
		totalCountText.setText(getResources().getString(R.string.admp_user_no_of_inactive_users)+ " "  + count);
	}
	
	@Override
	public String getObjectType() {
		return "MobileAPI/ReportResultList";
	}
	
	@Override
	public String getReportId() {
		return reportType;
	}
	
	public void confirmBulkDisable(View view) {
		// The view is kept in pendingDeleteView for the OK handler to pass to disableUser. With a
		// count of 4, the message is the disable-all text, then 4, then the inactive-users text
		// and a question mark; a count of zero shows nothing.
		this.pendingDeleteView = view;
		DirectoryListData data = DirectoryListData.lookup(reportType);
		if(data.getCount() > 0) {
			AlertDialog.Builder builder =  AppUtil.createAlertBuilder(activity, 
					activity.getResources().getString(R.string.admp_confirm_disable_all) + 
					" " + data.getCount() + " " + 
					activity.getResources().getString(R.string.admp_user_inactive_users) + "?");

			builder.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					disableUser(pendingDeleteView);				
				}
			});		
			builder.create().show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adjustHeaderWidth(170);
	}

	@Override
	public void updateMenuVisibility(String groupSamAccName)	{
		
		// The superclass runs first and this override wins. The disable buttons depend on action
		// id 1208 for the given name, while the enable, unlock and reset buttons are always
		// hidden.
		super.updateMenuVisibility(groupSamAccName);

		try {
			if (app.isUserInDomain(1208L, groupSamAccName)) {
				disableButton.setVisibility(View.VISIBLE);
				disableRowButton.setVisibility(View.VISIBLE);
			} else {
				disableButton.setVisibility(View.GONE);
				disableRowButton.setVisibility(View.GONE);
			}

			enableButton.setVisibility(View.GONE);
			enableRowButton.setVisibility(View.GONE);

			unlockButton.setVisibility(View.GONE);
			unlockRowButton.setVisibility(View.GONE);

			resetButton.setVisibility(View.GONE);
			resetRowButton.setVisibility(View.GONE);
			
		} catch(Exception ex) {
			ex.printStackTrace();
			// Only an exception whose message is NullAuthObject sends the user to login; other
			// errors are printed and the buttons keep whatever was set before the failure.
			if ("NullAuthObject".equals(ex.getMessage())) {
				AppUtil.goToLoginPage(this);
			}
		}
	}
}
