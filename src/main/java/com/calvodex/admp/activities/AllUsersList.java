/*
 * User list for report key "15", fetched through "MobileAPI/ADUserList", with a header width of
 * 130 and its own total label. After the base menu rules run, every row button and the bulk enable
 * and disable buttons are hidden. resetButton and unlockButton show only when isUserInDomain holds
 * for 1012L and 1015L respectively.
 */
package com.calvodex.admp.activities;

import android.os.Bundle;
import android.view.View;

import com.calvodex.admp.R;

import util.AppUtil;

public class AllUsersList extends UserListActivity {

	private String reportKey = "15";

	@Override
	public String getReportId() {
		return reportKey;
	}

	@Override
	public String getObjectType() {
		return "MobileAPI/ADUserList";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adjustHeaderWidth(130);
	}
	
	@Override
	public void updateTotalCount(int total){
		totalCountText.setText(getResources().getString(
				R.string.admp_users_total_users)+" "+total);
	}
	
	@Override
	public void updateMenuVisibility(String domainName){
		super.updateMenuVisibility(domainName);
		try {
			enableRowButton.setVisibility(View.GONE);	
			disableRowButton.setVisibility(View.GONE);	
			enableButton.setVisibility(View.GONE);	
			disableButton.setVisibility(View.GONE);	
			resetRowButton.setVisibility(View.GONE);	
			unlockRowButton.setVisibility(View.GONE);
			if(!app.isUserInDomain(1012L,domainName)){
				resetButton.setVisibility(View.GONE);
			} else {
				resetButton.setVisibility(View.VISIBLE);
			}
			if(!app.isUserInDomain(1015L,domainName)){
				unlockButton.setVisibility(View.GONE);
			} else {
				unlockButton.setVisibility(View.VISIBLE);
			}
		} catch(Exception ne){
			ne.printStackTrace();
			// A "NullAuthObject" message leads to the login page; any other exception is only
			// printed.
			if(ne.getMessage()!=null && ne.getMessage().equals("NullAuthObject")){
				AppUtil.goToLoginPage(this);
			}
		
		}
	}
}
