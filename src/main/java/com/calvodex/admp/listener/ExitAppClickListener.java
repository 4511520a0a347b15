/*
 * Starts Login with CLEAR_TOP and NEW_TASK, so any screens above an existing Login in its task are
 * removed. It marks the intent with EXIT_APP for Login to act on, then finishes the current
 * screen.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvodex.admp.activities.Login;

/**
 * Exits the app (the second back press on Login or HomePage): clears the task down to a Login
 * started with EXIT_APP, which finishes at once, and finishes this screen.
 */
public class ExitAppClickListener implements View.OnClickListener {

	private final Activity activity;

	public ExitAppClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, Login.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXIT_APP", true);
		activity.startActivity(intent);
		activity.finish();
	}
}
