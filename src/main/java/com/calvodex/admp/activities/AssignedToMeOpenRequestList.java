/*
 * Supplies RequestList with the request type "11" and the assigned-to-me message string; creation
 * adds nothing to the base class.
 */
package com.calvodex.admp.activities;

import android.os.Bundle;

import com.calvodex.admp.R;

public class AssignedToMeOpenRequestList extends RequestList {

	private String requestFilter = "11";
	@Override
	public String getSingleRequestMessage() {
		
		return getResources().getString(R.string.admp_workflow_requests_assigned_to_me);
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
