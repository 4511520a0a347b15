/*
 * Shared by back buttons and back-key handlers: it finishes the activity and, when given a class
 * name, loads that class by reflection and starts it with a slide animation.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvodex.admp.R;

/**
 * Closes the current screen and, if a class name was given, reopens that activity.
 */
public class BackClickListener implements View.OnClickListener {
	Activity activity;
	String prevIntentClass =  null;
	
	public BackClickListener(Activity act,String className)
	{
		this.activity = act;
		this.prevIntentClass = className;
	}

	@Override
	public void onClick(View v) {
		// Finishing first still lets startActivity run, since the activity object remains usable
		// within this call.
		activity.finish();
		
		if(prevIntentClass != null)
		{
			Intent intent;
			try {
				// A name that matches no class is printed and skipped, so the screen closes and
				// nothing reopens.
				intent = new Intent(activity,Class.forName(prevIntentClass));
	        	activity.startActivity(intent);
	        	activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
