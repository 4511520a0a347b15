/*
 * Supplies BaseTfaActivity with the authenticator-app two-factor settings: a rule name, a layout,
 * a ModeUtil mode and the activity.
 */
package com.calvodex.admp.activities;

import app.login.BaseTfaActivity;

import android.app.Activity;
import android.os.Bundle;

import com.calvodex.admp.R;

import app.network.ModeUtil;

public class MicrosoftTFA extends BaseTfaActivity {

	final String tfaName = "TFA_MS_AUTHENTICATOR";
	final int tfaLayoutId = R.layout.microsoft_tfa;
	/**
	 * Set in onCreate after super.onCreate, so getActivity returns null until then.
	 */
	Activity tfaActivity = null;

	@Override
	public String getAuthRule() {
		return tfaName;
	}

	@Override
	public int getLayoutId() {
		return tfaLayoutId;
	}

	@Override
	public Activity getActivity() {
		return tfaActivity;
	}

	@Override
	public String getTfaMode() {
		return ModeUtil.MS_AUTHENTICATOR.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tfaActivity = this;
	}
}
