/*
 * Stores the activity it is constructed with; its click handler currently performs no action.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.view.View;

public class ProtocolDropDownClickListener implements View.OnClickListener{
	
	/**
	 * Set by the constructor to whatever activity is passed, possibly null.
	 */
	Activity activity = null;
	
	public ProtocolDropDownClickListener(Activity activity){
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
	}
	
	
}
