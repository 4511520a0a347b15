/*
 * Starts the Settings activity when the home page's settings button is tapped. The calling screen
 * is not finished, so pressing back from Settings returns to it.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.Settings;

/**
 *  on click listener for settings button in the home page
 */
public class SettingsClickListener implements View.OnClickListener{
	
	private Activity activity = null;
	
	/**
	 * The activity is kept so that onClick can start Settings from it and apply the transition to
	 * it.
	 */
	public SettingsClickListener(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, Settings.class);
		// Settings reads this extra to know it was opened from the home page; the value is the
		// string "true".
		intent.putExtra("IsSaveSettingsClicked", "true");
		activity.startActivity(intent);
		// Must follow startActivity to apply the slide animation to this transition.
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}	
}
