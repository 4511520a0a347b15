/*
 * Stores the given activity; its click handler has an empty body, so clicks change nothing.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.view.View;

public class MenuListener implements View.OnClickListener {
	
	Activity activity = null;
	public MenuListener(Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
	}

}
