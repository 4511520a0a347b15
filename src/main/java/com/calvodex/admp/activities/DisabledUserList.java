/*
 * User list for report key "2", fetched through "MobileAPI/ReportResultList", with a header width
 * of 170 and its own total label. It shows the bulk and row enable buttons only when
 * isUserInDomain(1208L, domain) holds, hides every unlock, reset and disable button, and asks for
 * confirmation before a bulk enable.
 */
package com.calvodex.admp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.calvodex.admp.R;

import app.database.DirectoryListData;
import util.AppUtil;

public class DisabledUserList extends UserListActivity {

	private String reportKey = "2";

	@Override
	public void confirmBulkEnable(View senderView) {
		// The tapped view is kept in pendingDeleteView for the OK handler. The dialog opens only
		// when this report's store count is above 0; with 12 users, the text is the confirm
		// string, 12 and the disabled-users string, separated by spaces and ending in a question
		// mark.
		pendingDeleteView = senderView;
		DirectoryListData userStore = DirectoryListData.lookup(reportKey);
		if(userStore.getCount()>0){
			AlertDialog.Builder alert = AppUtil.createAlertBuilder(activity, activity.getResources()
					.getString(R.string.admp_confirm_enable_all)
					+" "
					+ userStore.getCount()
					+" "
					+ activity.getResources().getString(R.string.admp_user_disabled_users)
					+"?");
			alert.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Only OK has a handler, so dismissing the dialog enables nobody.
							enableUser(pendingDeleteView);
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
	public String getObjectType() {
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
				R.string.admp_user_no_of_disabled_users)+" "+total);
	}
	
	@Override
	public void updateMenuVisibility(String domainName){
		super.updateMenuVisibility(domainName);
		try {
			if(app.isUserInDomain(1208L,domainName)){
				enableButton.setVisibility(View.VISIBLE);	
				enableRowButton.setVisibility(View.VISIBLE);
			} else {
				enableButton.setVisibility(View.GONE);
				enableRowButton.setVisibility(View.GONE);
			}

			// These hides run after the enable check, so they apply whichever way it went. An
			// exception thrown by the check skips them.
			unlockButton.setVisibility(View.GONE);	
			unlockRowButton.setVisibility(View.GONE);	
			resetButton.setVisibility(View.GONE);	
			resetRowButton.setVisibility(View.GONE);	
			disableButton.setVisibility(View.GONE);	
			disableRowButton.setVisibility(View.GONE);	
		} catch(Exception ne){
			ne.printStackTrace();
			if(ne.getMessage()!=null && ne.getMessage().equals("NullAuthObject")){
				AppUtil.goToLoginPage(this);
			}
		
		}
	}
	

}
