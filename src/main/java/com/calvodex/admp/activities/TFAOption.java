/*
 * Shows only the second-factor options whose names appear in the comma-free or comma-separated
 * "tFAEnabledModes" text, then, when one is tapped, turns the tapped view's resource name into a
 * screen class name and a factor type and passes them to TfaTask. The task also receives the login
 * details read from the intent, so onCreate must run before openSelected. The static activity
 * field keeps the latest instance for other code to reach.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calvodex.admp.R;

import app.task.TfaTask;

public class TFAOption extends Activity {

	public static Activity activity;

	Intent intent = null;
	private long loginId = 0;
	String username = null;
	String domainName = null;
	boolean isAdmin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tfaoption);
		
		activity = this;
		
		intent = getIntent();
		loginId = intent.getLongExtra("loginId", 0);
		username = intent.getStringExtra("username");
		domainName = intent.getStringExtra("domainName");
		isAdmin = intent.getBooleanExtra("isAdmin", false);
		String tFAEnabledModes = intent.getStringExtra("tFAEnabledModes");
		// Matching is a case-insensitive substring test, so "Google Authenticator, SMS
		// Verification" makes googleLayout and smsOTPLayout visible; the extra must be present.
		if (tFAEnabledModes.toLowerCase().contains("google authenticator"))
			((LinearLayout) findViewById(R.id.googleLayout)).setVisibility(View.VISIBLE);

		if (tFAEnabledModes.toLowerCase().contains("duo security"))
			((LinearLayout) findViewById(R.id.duoLayout)).setVisibility(View.VISIBLE);
		
		if (tFAEnabledModes.toLowerCase().contains("one time password"))
			((LinearLayout) findViewById(R.id.eOTPLayout)).setVisibility(View.VISIBLE);
		
		if (tFAEnabledModes.toLowerCase().contains("rsa authenticator"))
			((LinearLayout) findViewById(R.id.rSALayout)).setVisibility(View.VISIBLE);
		
		if (tFAEnabledModes.toLowerCase().contains("microsoft authenticator"))
			((LinearLayout) findViewById(R.id.msAuthLayout)).setVisibility(View.VISIBLE);

		if (tFAEnabledModes.toLowerCase().contains("sms verification"))
			((LinearLayout) findViewById(R.id.smsOTPLayout)).setVisibility(View.VISIBLE);
	}

	public void openSelected(View v) {
		String classType = "";
		String tfaType = "";
		// getResourceName returns the full "package:id/name" form, so the tests below match the id
		// name; the first matching branch wins.
		String selectedId = TFAOption.this.getResources().getResourceName(v.getId());
		if (selectedId.contains("duo")) {
			classType = "DuoTFA";
			tfaType = "TFA_DUO_AUTHENTICATOR";
		} else if (selectedId.contains("google")) {
			classType = "GoogleTFA";
			tfaType = "TFA_GOOGLE_AUTHENTICATOR";
		} else if (selectedId.contains("eOTP")) {
			classType = "EmailOTPTFA";
			tfaType = "TFA_MAIL_AUTHENTICATOR";
		} else if (selectedId.contains("rSALayout")) {
			classType = "RsaTFA";
			tfaType = "TFA_RSA_AUTHENTICATOR";
		}  else if (selectedId.contains("smsOTP")) {
			classType = "SMSVerificationTFA";
			tfaType = "TFA_SMS_AUTHENTICATOR";
		} else if (selectedId.contains("msAuth")) {
			classType = "MicrosoftTFA";
			tfaType = "TFA_MS_AUTHENTICATOR";
		}

		// A view whose id matches no branch sends empty class and factor strings.
		new TfaTask(Boolean.valueOf(isAdmin), Long.valueOf(loginId), username, domainName, tfaType, classType, this).executeTask();
	}
}
