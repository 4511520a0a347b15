/*
 * Computer list for report key "210", fetched through "MobileAPI/ADComputerList", with a header
 * width of 130 and its own total label. Its button rule hides both enable buttons and the right
 * disable button, and shows disableButton only when isUserInDomain(1036L, domain) holds.
 */
package com.calvodex.admp.activities;

import android.os.Bundle;
import android.view.View;

import com.calvodex.admp.R;

import util.AppUtil;

public class AllComputersList extends ComputerListActivity {

	private String reportKey = "210";

	@Override
	public String getReportId() {
		return reportKey;
	}

	@Override
	public String getListType() {
		return "MobileAPI/ADComputerList";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adjustHeaderWidth(130);
	}
	
	@Override
	public void updateTotalCount(int total){
		totalCountText.setText(getResources().getString(
				R.string.admp_computer_total_no_of_computers)+" "+total);
	}
	
	@Override
	public void updateActionButtonVisibility(String domainName){
		super.updateActionButtonVisibility(domainName);
		try {
			enableButtonRight.setVisibility(View.GONE);	
			disableButtonRight.setVisibility(View.GONE);	
			enableButton.setVisibility(View.GONE);	
			if(admpApp.isUserInDomain(1036L,domainName)){
				disableButton.setVisibility(View.VISIBLE);	
			}else{
				disableButton.setVisibility(View.GONE);
			}
		} catch(Exception ne){
			ne.printStackTrace();
			// Only an exception whose message is "NullAuthObject" leads to the login page; any
			// other exception is just printed, and the buttons keep whatever state they had
			// reached.
			if(ne.getMessage()!=null && ne.getMessage().equals("NullAuthObject")){
				AppUtil.goToLoginPage(this);
			}
		
		}
	}
	

}
