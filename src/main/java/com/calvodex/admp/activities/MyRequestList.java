/*
 * A RequestList that reports request type "1" and labels a single request with the created-by-me
 * string.
 */
package com.calvodex.admp.activities;

import android.os.Bundle;

import com.calvodex.admp.R;

public class MyRequestList extends RequestList{

	private String requestFilter="1";

	@Override
	public String getRequestType() {

		return requestFilter;
	}

	@Override
	public String getSingleRequestMessage() {

		return getResources().getString(R.string.admp_workflow_requests_created_by_me);
	}

	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);

	}

}
