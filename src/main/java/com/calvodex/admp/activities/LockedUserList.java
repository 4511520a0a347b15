/*
 * Shows the report list of locked users, building on UserListActivity. The value "3" serves as
 * both the report id and the key for the cached DirectoryListData lookup. updateMenuVisibility
 * first lets the parent set up the menu, then hides the enable, disable and reset buttons and
 * shows unlock only when the domain check passes. confirmBulkUnlock asks for confirmation before
 * calling unlockUser.
 */
package com.calvodex.admp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.calvodex.admp.R;

import app.database.DirectoryListData;

import util.AppUtil;

public class LockedUserList extends UserListActivity{

	/**
	 * Both getReportId and the DirectoryListData lookup in confirmBulkUnlock use this value, so
	 * changing it changes both together.
	 */
	private String userType= "3";	

	@Override
	public String getObjectType() {

		return "MobileAPI/ReportResultList";

	}

	@Override
	public void updateMenuVisibility(String domain) {
		
		// The parent runs first, and the overrides below win because they are applied after it.
		super.updateMenuVisibility(domain);
		
		try{

			enableButton.setVisibility(View.GONE);
			enableRowButton.setVisibility(View.GONE);
			disableButton.setVisibility(View.GONE);
			disableRowButton.setVisibility(View.GONE);
			resetButton.setVisibility(View.GONE);
			resetRowButton.setVisibility(View.GONE);

			// The row and bulk unlock controls are shown or hidden as a pair, based on
			// app.isUserInDomain(1015L, domain) for the given domain.
			if(app.isUserInDomain(1015L,domain)){

				unlockButton.setVisibility(View.VISIBLE);
				unlockRowButton.setVisibility(View.VISIBLE);

			}else{

				unlockButton.setVisibility(View.GONE);
				unlockRowButton.setVisibility(View.GONE);
			}
		}catch(Exception e){

			e.printStackTrace();
			
			// A failure whose message is "NullAuthObject" sends the user back to the login page.
			// Any other exception is only printed.
			if("NullAuthObject".equals(e.getMessage())){
				AppUtil.goToLoginPage(LockedUserList.this);
			}

		}
	}

	@Override
	public void updateTotalCount(int count) {

		// Builds the label as the string resource, a space, then the number, for example "<locked
		// users label> 12".
		totalCountText.setText(getResources().getString(R.string.admp_user_no_of_locked_users)+" "+count);

	}


	@Override
	public void confirmBulkUnlock(View view){
		// Stores the view in a field so the dialog's OK listener can pass it to unlockUser later.
		this.pendingDeleteView=view;
		DirectoryListData dirData = DirectoryListData.lookup(userType); 

		// When the cached list is empty, no dialog opens and nothing else happens. With 4 entries,
		// the prompt reads "<confirm text> 4 <locked users text>?".
		if(dirData.getCount() > 0){

			AlertDialog.Builder alert_box = AppUtil.createAlertBuilder(activity, activity.getResources().getString( R.string.admp_confirm_unlock_all )+" "+dirData.getCount()+" "+activity.getResources().getString( R.string.admp_user_locked_users )+"?");

			alert_box.setPositiveButton(getResources().getString( R.string.admp_common_ok_caps ), new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface arg0, int arg1) {

					// Uses the saved pendingDeleteView field, so the listener needs no final local.
					unlockUser(pendingDeleteView);
				}
			});

			AlertDialog alert = alert_box.create();
			alert.show();
		}
	}

	@Override
	public String getReportId() {

		return userType;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		super.adjustHeaderWidth(170);
	}

	

}
