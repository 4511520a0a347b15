/*
 * Supplies RequestList with the request type "0" and the all-requests message string; creation
 * adds nothing to the base class.
 */
package com.calvodex.admp.activities;

import android.os.Bundle;

import com.calvodex.admp.R;

public class AllRequestList extends RequestList {

	private String requestFilter = "0";
	@Override
	public String getSingleRequestMessage() {
		
		return getResources().getString(R.string.admp_workflow_all_requests);
	}


	@Override
	public String getRequestType() {
		return requestFilter;	  
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
