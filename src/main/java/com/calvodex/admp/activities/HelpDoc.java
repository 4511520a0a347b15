/*
 * Shows help content whose sections depend on which screen opened it, and sends back navigation to
 * that screen. The parentActivity extra is compared with two fully qualified class names. From
 * Settings, the server setup sections show and the build number hides; from HomePage it is the
 * reverse, with the build number appended to its label. The session is checked on start and again
 * on resume.
 */
package com.calvodex.admp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login.BaseActivity;

import com.calvodex.admp.listener.BackClickListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import util.AppUtil;

public class HelpDoc extends BaseActivity {

	Button backButtonView;
	TextView buildNumberText;
	String parentActivity;
	@Override
	public void onBackPressed() {

		// Returns to the class named in the parentActivity extra, the same target the back
		// button's listener uses.
		new BackClickListener(this, parentActivity).onClick(null);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		parentActivity = getIntent().getStringExtra("parentActivity");
		final BackClickListener backListener = new BackClickListener(this, parentActivity);
		LinearLayout serverConfiguration = (LinearLayout) findViewById(R.id.serverConfiguration);
		LinearLayout updateServerSettings = (LinearLayout) findViewById(R.id.updateServerSettings);
		LinearLayout loggingOnLayout = (LinearLayout) findViewById(R.id.loggingOn);
		buildNumberText = (TextView) findViewById(R.id.buildNumber);

		// Any other or missing parentActivity leaves all four views as the layout defines them.
		if (("com.calvodex.admp.activities.Settings").equals(parentActivity)) {
			serverConfiguration.setVisibility(View.VISIBLE);
			updateServerSettings.setVisibility(View.VISIBLE);
			loggingOnLayout.setVisibility(View.VISIBLE);
			buildNumberText.setVisibility(View.GONE);
		} else if (("com.calvodex.admp.activities.HomePage").equals(parentActivity)) {
			serverConfiguration.setVisibility(View.GONE);
			updateServerSettings.setVisibility(View.GONE);
			loggingOnLayout.setVisibility(View.GONE);
			AdmpApplication application = (AdmpApplication) this.getApplication();
			// Appends to the layout's label after a space, e.g. a label Build and build number 12
			// become Build 12.
			buildNumberText.setText(buildNumberText.getText() + " " + application.getBuildNumber());
			buildNumberText.setVisibility(View.VISIBLE);
		}

		backButtonView = (Button) findViewById(R.id.backbutton);
		backButtonView.setOnClickListener(backListener);
	}
	
	@Override
	protected void onStart() {
		// The session is checked before super.onStart and again in onResume, so coming back to
		// this screen runs the check too.
		AdmpApplication application = (AdmpApplication) this.getApplication();
		AppUtil.checkSession(application);
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		AdmpApplication application = (AdmpApplication) this.getApplication();
		super.onPause();

	}

	@Override
	protected void onResume() {
		AdmpApplication application = (AdmpApplication) this.getApplication();
		AppUtil.checkSession(application);
		super.onResume();

	}
}
