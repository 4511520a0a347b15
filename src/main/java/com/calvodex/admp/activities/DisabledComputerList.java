/*
 * Computer list for report key "203", fetched through "MobileAPI/ReportResultList", with a header
 * width of 170 and its own total label. It shows both enable buttons only when
 * isUserInDomain(1036L, domain) holds, hides both disable buttons, and asks for confirmation
 * before a bulk enable.
 */
package com.calvodex.admp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.calvodex.admp.R;

import app.database.DirectoryListData;
import util.AppUtil;

public class DisabledComputerList extends ComputerListActivity {

	private String reportKey = "203";

	/**
	 * Stores the tapped view in pendingView for the OK handler and opens the dialog only when this
	 * report's store holds at least one computer; with a count of 0 nothing happens. For a count
	 * of 4, the text is the confirm string, 4 and the disabled-computers string, separated by
	 * spaces and ending in a question mark.
	 */
	@Override
	public void confirmBulkEnable(View senderView) {
		pendingView = senderView;
		DirectoryListData computerStore = DirectoryListData.lookup(reportKey);
		if(computerStore.getCount()>0){
			AlertDialog.Builder alert = AppUtil.createAlertBuilder(activity, activity.getResources()
					.getString(R.string.admp_confirm_enable_all)
					+" "
					+ computerStore.getCount()
					+" "
					+ activity.getResources().getString(R.string.admp_computer_disabled_computers)
					+"?");
			alert.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Only OK has a handler, so dismissing the dialog starts nothing.
							enableComputer(pendingView);
						}
					});
			AlertDialog dialog = alert.create();
			dialog.show();
		}
	}

	@Override
	public String getReportId() {
		return reportKey;
	}

	@Override
	public String getListType() {
		return "MobileAPI/ReportResultList";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adjustHeaderWidth(170);
	}
	
	@Override
	public void updateTotalCount(int total){
		totalCountText.setText(getResources().getString(
				R.string.admp_computer_no_of_disabled_computers)+" "+total);
	}
	
	@Override
	public void updateActionButtonVisibility(String domainName){
		super.updateActionButtonVisibility(domainName);
		try {
			disableButtonRight.setVisibility(View.GONE);	
			disableButton.setVisibility(View.GONE);	
			if(admpApp.isUserInDomain(1036L,domainName)){
				enableButton.setVisibility(View.VISIBLE);	
				enableButtonRight.setVisibility(View.VISIBLE);
			} else {
				enableButton.setVisibility(View.GONE);	
				enableButtonRight.setVisibility(View.GONE);	
			}
		} catch(Exception ne){
			ne.printStackTrace();
			if(ne.getMessage()!=null && ne.getMessage().equals("NullAuthObject")){
				AppUtil.goToLoginPage(this);
			}
		
		}
	}
	

}
